/*
 * Runs one background pass on its own thread: it fetches a whitespace-separated control file from
 * the update host and acts on its fields. Depending on them it flags an app update, stores a
 * version code and an error-report toggle, downloads and installs a whole replacement database,
 * and replays two lists of SQL statements. Stored versions come from default shared preferences
 * and are written back only after each step succeeds. Network waits retry without limit, sleeping
 * an hour after an IO failure; stop sets a volatile flag that checkpoints test before ending the
 * owning Service, and queued notifications are shown together at the end.
 */
package com.developer.utsav.magnetdownloader2.database;

import android.app.Service;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.developer.utsav.magnetdownloader2.R;
import com.developer.utsav.magnetdownloader2.helper.AppLogger;
import com.developer.utsav.magnetdownloader2.helper.MyHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Scanner;

/**
 * Tied to one Service; started is set once and never cleared, so a second start on the same
 * instance does nothing even after the pass has ended.
 */
public final class AppDatabaseUpdater {

    /**
     * Used for preferences, string resources, the download directory and stopSelf.
     */
    final Service service;
    /**
     * Cleared when the pass ends, by stopService and by stop, so wakeUp, resume and stop treat
     * null as no worker to reach.
     */
    Thread updateThread;
    public boolean started = false;
    /**
     * Volatile so a stop from another thread is seen by the worker without locking; the worker
     * tests it between steps and in every interrupt handler rather than relying on the interrupt
     * alone.
     */
    volatile boolean stopRequested = false;

    public static String databaseDirectory;

    public AppDatabaseUpdater(Service service) {
        this.service = service;
    }

    /**
     * Synchronized with wakeUp, resume and stop so the worker reference and started are not
     * changed by two callers at once.
     */
    public final synchronized void start(){
        if(started){
            return;
        }
        AppLogger.log(AppLogger.LogLevel.VERBOSE, "Starting AppDBUpdater");
        updateThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // These locals are assigned inside the try below; code after the try only runs
                // when the try completed, because every catch ends in continue or break.
                int wholeDbVersion;
                String[] urlLinkSqlCompat;
                String[] urlLinkSqlLatest;
                int compatsql;
                int newSqlCompatVersion;
                int latestsql;
                int newSqlLatestVersion;
                // Keys are notification titles, values are bodies; insertion order is display
                // order, and a repeated title replaces the body but keeps its first position.
                final LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
                SharedPreferences sharedPrefs =
                        PreferenceManager.getDefaultSharedPreferences(service);
                // File names are appended directly to this value, so it must end with a path
                // separator.
                String updateHost = sharedPrefs.getString("update_host", service.getString(R.string.update_host_url));
                boolean notifications = sharedPrefs.getBoolean(service.getString(R.string.pref_update_notification), true);
                // Read once per pass; it decides whether the one-time notice in the control file
                // has already been shown.
                int shippedNotificationCounter = sharedPrefs.getInt("shipped_notification_counter", 0);
                // Stays true when no whole-database update is needed, so the latest SQL step can
                // still run; it becomes false only when the download or the install fails.
                boolean wholeDbUpdateResult = true;
                Scanner tz_update = null;
                AppDBHelper dbHelper = null;

                AppLogger.log(AppLogger.LogLevel.VERBOSE, "Checking for internal update: WholeDB");
                // Each stored version defaults to 1 when never written, and all three are read
                // before the loop so that retries compare against the same baseline.
                int INTERNAL_VERSION = sharedPrefs.getInt("int_db_key", 1);
                int COMPAT_SQL_VERSION = sharedPrefs.getInt("sql_compat_version_key", 1);
                final int LATEST_SQL_VERSION_C = sharedPrefs.getInt("sql_latest_version_key", 1);
                // The body runs once on success and ends in break; it only repeats through the
                // continue statements in the IO handlers.
                while (true) {
                    try {
                        if (stopRequested) {
                            AppLogger.log(AppLogger.LogLevel.INFO, "Internal update checkAndPerform cancelled");
                            stopService();
                            break;
                        }

                        URL link = new URL(updateHost + "db_updater.txt");
                        // Tokens are split on single whitespace characters, so the integer fields
                        // must be separated by exactly one space or newline. An empty token makes
                        // nextInt throw, and the generic handler then ends the pass.
                        tz_update = new Scanner(link.openStream()).useDelimiter("\\s");

                        //for .apk update
                        if (tz_update.nextInt() > 1) {
                            // Field 1: a value above 1 flags an app update, shown only when update
                            // notifications are enabled.
                            if (notifications)
                                MyHelper.showDownloadUpdateNotification(service, service.getString(R.string.app_name),
                                    "App update available for download");
                        }

                        //disable old apks
                        int versionCodetoDisable = tz_update.nextInt();
                        // Field 2 is stored unchanged under the version-code-to-disable key.
                        PreferenceManager.getDefaultSharedPreferences(service).edit().
                                putInt(service.getString(R.string.sp_versioncode_disable), versionCodetoDisable).
                                apply();

                        //code 3- take acra feedback or not
                        boolean live_acra = tz_update.nextInt() == 1;
                        // Field 3 turns crash reporting on only when it equals 1; any other value
                        // turns it off.
                        PreferenceManager.getDefaultSharedPreferences(service).edit().
                                putBoolean("acra.enable", live_acra).
                                apply();

                        //code 4- check internal updates isLive
                        if (tz_update.nextInt() == 0) {
                            // Field 4 equal to zero ends the pass here, before the whole-database
                            // and SQL steps, and stopService is not called on this path.
                            AppLogger.log(AppLogger.LogLevel.INFO, "Internal updates are not live");
                            tz_update.close();
                            break;
                        }
                        // Fields 5 to 10 in order: whole-database live flag and version, compat
                        // SQL live flag and version, latest SQL live flag and version.
                        int wholedb_live = tz_update.nextInt();
                        wholeDbVersion = tz_update.nextInt();
                        compatsql = tz_update.nextInt();
                        newSqlCompatVersion = tz_update.nextInt();
                        latestsql = tz_update.nextInt();
                        newSqlLatestVersion = tz_update.nextInt();
                        // Used when the control file has no notification line after the integer
                        // fields.
                        String defaultUpdateNotification = service.getString(R.string.database_updation_notification_default); //because tz may not have it in file
                        String databaseUpdateNotification = defaultUpdateNotification;
                        String sqlLatestNotification;

                        //if notification text was added, then use that, else use default & if commands for more notifications are present, add those notifications
                        if (tz_update.hasNextLine()) {
                            // Consumes whatever is left of the integer line, so the next nextLine
                            // reads the following line. Example file: "2 50 1 1 1 3 1 2 1 4", then
                            // "Title$Body", then "7 Title$Body".
                            tz_update.nextLine(); //skipped the not sql part remaining of line instructions
                            // The second line is the whole-database notice in "title$body" form;
                            // it is queued only if that update succeeds.
                            if (tz_update.hasNextLine()) databaseUpdateNotification = tz_update.nextLine();
                            if (tz_update.hasNextLine()) {
                                try {
                                    // The third line starts with a counter followed by a
                                    // "title$body" notice. With stored 6 and file 7 the notice is
                                    // queued and 7 is stored; on the next pass 7 is not below 7,
                                    // so the notice is skipped.
                                    int notificationVersionCounter = tz_update.nextInt();
                                    if (shippedNotificationCounter < notificationVersionCounter)//if not seen before
                                    {
                                        sqlLatestNotification = tz_update.nextLine();
                                        sqlLatestNotification = sqlLatestNotification.trim();
                                        // Splits on a literal dollar sign; s[0] is the title and
                                        // s[1] the body. Text without a dollar sign throws here,
                                        // before the counter is stored, and the handler below only
                                        // prints it.
                                        String[] s = sqlLatestNotification.split("\\$");
                                        linkedHashMap.put(s[0], s[1]);

                                        sharedPrefs.edit().putInt("shipped_notification_counter", notificationVersionCounter).apply();
                                    }
                                } catch (Exception e1) {
                                    // A malformed third line is only printed; the rest of the pass
                                    // continues with the values already read.
                                    e1.printStackTrace();
                                }
                            }
                        }
                        // Closed before the long download so the control-file stream is not held
                        // open meanwhile.
                        tz_update.close();
                        // Installs only when the live flag is 1 and the remote version is strictly
                        // greater than the stored one: stored 3 and remote 4 installs, while
                        // remote 3 skips.
                        if (wholedb_live == 1 && (wholeDbVersion > INTERNAL_VERSION)) {
                            AppLogger.log(AppLogger.LogLevel.INFO, "WholeDB update available-force updating");
                            // Kept for the SQL steps; it stays null when this branch is skipped,
                            // and runSqlUpdate then gets its own instance.
                            dbHelper = AppDBHelper.getInstance(service);
                            if (stopRequested) {
                                AppLogger.log(AppLogger.LogLevel.INFO, "Internal update checkAndPerform cancelled");
                                stopService();
                                break;
                            }
                            boolean downloadDatabaseResult = false;
                            try {
                                // Blocks until a connection opens and retries on failure; it
                                // returns false only on stop or when copying to the file fails.
                                downloadDatabaseResult = downloadDatabase(updateHost + "db_update_latest.db",
                                        getUpdateDirectory(service), "update.db");
                            } catch (Exception e) {
                                MyHelper.reportError(e, "Some error in downloading copying update database", true);
                            }
                            if (downloadDatabaseResult) {
                                //close database, back up, apply the update and set the version
                                wholeDbUpdateResult = applyWholeDbUpdate(service, wholeDbVersion, dbHelper);

                                //add wholeDbUpdate notification
                                if (wholeDbUpdateResult) {
                                    try {
                                        if (notifications) {
                                            // The notice is queued only after a successful
                                            // install; malformed text is reported and does not
                                            // change wholeDbUpdateResult.
                                            String[] s = databaseUpdateNotification.split("\\$");
                                            linkedHashMap.put(s[0], s[1]);
                                        }
                                    } catch (Exception e) {
                                        MyHelper.reportError(e, "Update Notification building error(db)",true);
                                    }
                                }
                            } else {
                                // A false download result can mean cancellation or a copy failure;
                                // cancellation ends the service here, and a copy failure blocks
                                // only the latest SQL step while compat SQL still runs.
                                if (stopRequested) {
                                    AppLogger.log(AppLogger.LogLevel.INFO, "Internal update checkAndPerform cancelled");
                                    stopService();
                                    break;
                                }
                                wholeDbUpdateResult = false;
                            }
                            // The downloaded file is removed whether or not the install succeeded;
                            // the cancel path above leaves before reaching this line.
                            new File(getUpdateDirectory(service) + "update.db").delete();
                        }
                        else
                            AppLogger.log(AppLogger.LogLevel.INFO, "No WholeDB update available/not live for current app main db version");
                    } catch (InterruptedIOException exception) {
                        // InterruptedIOException extends IOException, so it must be caught first.
                        // An interrupt from wakeUp, resume or stop during a blocking read ends up
                        // here; without a stop request the whole check restarts at once from the
                        // control file.
                        if (stopRequested) {
                            AppLogger.log(AppLogger.LogLevel.INFO, "Internal update checkAndPerform cancelled");
                            stopService();
                            break;
                        }
                        AppLogger.log(AppLogger.LogLevel.INFO, "Continuing checking internal updates after was working+was not already interrupted+interrupted that internet available");
                        continue;
                    }catch (IOException e){
                        // Not reported to the crash channel (last argument false); the worker then
                        // waits an hour before fetching the control file again.
                        MyHelper.reportError(e, "WholeDB IOException in checking update", false);
                        try {
                            AppLogger.log(AppLogger.LogLevel.INFO, "Internal update checkAndPerform thread going to sleep");
                            // 3,600,000 ms is one hour; wakeUp or resume can end it early by
                            // interrupting.
                            Thread.sleep(3600000);
                        } catch (InterruptedException e1) {
                            // An interrupted sleep either ends the service on stop or falls
                            // through to an immediate retry.
                            if (stopRequested) {
                                AppLogger.log(AppLogger.LogLevel.INFO, "Internal update checkAndPerform cancelled");
                                stopService();
                                break;
                            }
                            AppLogger.log(AppLogger.LogLevel.INFO, "Continuing checking internal updates after sleep");
                        }
                        continue;
                    } catch (Exception e) {
                        // Any other failure, such as a non-numeric token, ends the pass without
                        // calling stopService.
                        MyHelper.reportError(e, "Some Exception in AppDatabaseUpdater", true);
                        if (tz_update != null)
                            tz_update.close();
                        break;
                    }

                    if (stopRequested) {
                        AppLogger.log(AppLogger.LogLevel.INFO, "Internal update checkAndPerform cancelled");
                        stopService();
                        break;
                    }

                    AppLogger.log(AppLogger.LogLevel.VERBOSE, "Checking for internal update: SQL Update");
                    // Compat SQL does not depend on the whole-database outcome; it needs the live
                    // flag set to 1 and a remote version above the stored one, for example stored
                    // 1 and remote 2.
                    if (COMPAT_SQL_VERSION < newSqlCompatVersion && compatsql == 1) {
                        urlLinkSqlCompat = new String[]{updateHost + "db_update_sql_compat.txt"};
                    } else {
                        urlLinkSqlCompat = null;
                        AppLogger.log(AppLogger.LogLevel.INFO, "SQL Compat: Skipping sql update (not live or already updated).");
                    }
                    if (urlLinkSqlCompat != null) {
                        // The resource id passed as color names the preference key that holds how
                        // many lines of this file were already processed.
                        boolean sqlUpdateCompatResult = runSqlUpdate(service, true,
                                sharedPrefs, dbHelper, urlLinkSqlCompat[0], R.string.compat_sql_executed_flag,
                                linkedHashMap, notifications);
                        // The new version is stored only on success; otherwise the next pass
                        // fetches the file again and skips the lines already counted.
                        if (sqlUpdateCompatResult)
                            sharedPrefs.edit().putInt("sql_compat_version_key",
                                    newSqlCompatVersion).apply();
                    }

                    if (stopRequested) {
                        AppLogger.log(AppLogger.LogLevel.INFO, "Internal update checkAndPerform cancelled");
                        stopService();
                        break;
                    }
                    // Latest SQL also requires wholeDbUpdateResult, so it runs only when the
                    // whole-database step was not needed or succeeded.
                    if (wholeDbUpdateResult && latestsql == 1 && (newSqlLatestVersion > LATEST_SQL_VERSION_C)) {
                        urlLinkSqlLatest = new String[]{updateHost + "db_update_sql_latest.txt"};
                    } else {
                        urlLinkSqlLatest = null;
                        AppLogger.log(AppLogger.LogLevel.INFO, "SQL Latest(Non-compat): Skipping SQL update (latest DB not installed or not live or already updated).");
                    }
                    if (urlLinkSqlLatest != null) {
                        boolean sqlUpdateLatestResult = runSqlUpdate(service, false,
                                sharedPrefs, dbHelper, urlLinkSqlLatest[0], R.string.latest_sql_executed_flag,
                                linkedHashMap, notifications);
                        if (sqlUpdateLatestResult)
                            sharedPrefs.edit().putInt("sql_latest_version_key",
                                    newSqlLatestVersion).apply();
                    }

                    if (stopRequested) {
                        AppLogger.log(AppLogger.LogLevel.INFO, "Internal update checkAndPerform cancelled");
                        stopService();
                        break;
                    }
                    // Shows queued notices in insertion order: the one-time notice, the
                    // whole-database notice, then compat and latest SQL notices.
                    for (String s : linkedHashMap.keySet())
                        MyHelper.showGeneralNotification(service, s, linkedHashMap.get(s));
                    // One full pass is done; the loop never repeats after reaching this point.
                    break;
                }

                // Clearing the reference lets a later stop see no live worker and call stopService
                // itself.
                updateThread = null;
            }
        });
        updateThread.start();
        started = true;
    }

    /**
     * Interrupts only when the worker is in TIMED_WAITING, the state Thread.sleep puts it in, so
     * the one-hour back-off ends early and the retry starts at once.
     */
    public final synchronized void wakeUp(){
        AppLogger.log(AppLogger.LogLevel.VERBOSE, "checking ifSleeping than wakeup");
        if (updateThread != null && updateThread.isAlive() && updateThread.getState() ==
                Thread.State.TIMED_WAITING) {
            updateThread.interrupt();
        }
    }

    /**
     * Unlike wakeUp, this interrupts a live worker in any state; with no stop requested, each
     * handler treats the interrupt as a request to retry at once.
     */
    public final synchronized void resume(){
        AppLogger.log(AppLogger.LogLevel.VERBOSE, "continuing AppDBUpdater update");
        if (updateThread != null && updateThread.isAlive()) {
                updateThread.interrupt();
        }
    }

    /**
     * The flag is set before the interrupt so the handler the interrupt wakes sees it. Without a
     * live worker no checkpoint would ever run, so the service is stopped directly.
     */
    public final synchronized void stop(){
        AppLogger.log(AppLogger.LogLevel.VERBOSE, "stopping AppDBUpdater update");
        stopRequested = true;
        if (updateThread != null && updateThread.isAlive()) {
                updateThread.interrupt();
                // Once this is null, later wakeUp and resume calls do nothing while the
                // interrupted worker finishes on its own.
                updateThread = null;
        }else{
            stopService();
        }
    }

    /**
     * Called from the worker's checkpoints or from stop; it drops the worker reference and asks
     * the owning Service to stop itself.
     */
    final void stopService() {
        updateThread = null;
        service.stopSelf();
    }

    /**
     * Fetches a line-per-statement file, skips the count stored under the key named by color, runs
     * the rest, and stores the new progress. Each line is "SQL$title$body", and the notice part
     * may be omitted. It returns false on stop during the fetch or when the writable database
     * cannot be obtained or used.
     */
    final boolean runSqlUpdate(Service service, boolean isCompatUpdate, SharedPreferences sharedPrefs, AppDBHelper dbHelper,
                               String urlString, int color, LinkedHashMap<String, String> hashMap, boolean notifications){
        URL url;
        Scanner scanner;

        boolean result = true;
        while(true) {
            try {
                url = new URL(urlString);
                // The line separator is the delimiter, so each line is one token and SQL
                // statements may contain spaces.
                scanner = new Scanner(url.openStream()).useDelimiter(System.getProperty("line.separator"));
                break;
            }catch (InterruptedIOException exception) {
                if (stopRequested) {
                    AppLogger.log(AppLogger.LogLevel.INFO, "Internal update checkAndPerform cancelled");
                    // Returning false keeps the caller from storing the new version.
                    return false;
                }
                AppLogger.log(AppLogger.LogLevel.INFO, "Continuing checking internal updates after was working+was not already interrupted+interrupted that internet available");
            }catch(IOException e){
                MyHelper.reportError(e,"SQL Update: Error fetching sqlite statmenents for update. Compat="+isCompatUpdate,false);
                try {
                    AppLogger.log(AppLogger.LogLevel.INFO, "Internal update checkAndPerform thread going to sleep");
                    Thread.sleep(3600000);
                } catch (InterruptedException e1) {
                    if (stopRequested) {
                        AppLogger.log(AppLogger.LogLevel.INFO, "Internal update checkAndPerform cancelled");
                        return false;
                    }
                    AppLogger.log(AppLogger.LogLevel.INFO, "Continuing checking internal updates after sleep");
                }
            }
        }
        // Defaults to 0, so a file that has never been processed is replayed from its first line.
        int alreadyExecutedSqlStatement = sharedPrefs.getInt(service.getString(color),0);
        // If the file is shorter than the stored count, every line is skipped and hasNext below is
        // false; for example, stored 8 with a 6-line file gives nothing to run.
        skipStatements(scanner, alreadyExecutedSqlStatement);  //skip the already read statements
        if (scanner.hasNext()) {
            AppLogger.log(AppLogger.LogLevel.INFO, "SQL update available-force updating. Compat="+isCompatUpdate);
            // Reassigning the parameter does not change the caller's variable, so each call
            // without a helper fetches its own instance.
            if (dbHelper == null) //for compat update
                dbHelper = AppDBHelper.getInstance(service);

            // Counts every line handled in this call, including those whose SQL failed.
            int sqlStatements = 0;
            // Both paths inside end in break, so this outer loop body always runs exactly once.
            while(true) {
                // Collects every failed statement so they are reported together once the file is
                // exhausted.
                StringBuilder exceptionBuilder = null;
                try {
                    SQLiteDatabase database = dbHelper.getWritableDatabase();
                    while (true) {
                        if (!scanner.hasNext())
                        {
                            if (exceptionBuilder != null) {
                                MyHelper.reportError(null,
                                        "SQL Update: Error in executing SQL Statement. Compat="+isCompatUpdate+" # SQL Details # "
                                                + exceptionBuilder.toString(), true);
                            }
                            break;
                        }
                        String sqlNotification = scanner.next();
                        // s[0] is the statement and s[1], s[2] are the notice title and body; a
                        // line without a dollar sign makes the put below throw, which is reported
                        // while the statement still counts as processed.
                        String[] s = sqlNotification.split("\\$");
                        String newSqlStatement = s[0];
                        boolean isExecuted = true;
                        try {
                            // Each statement runs on its own; a failure is recorded and later
                            // lines still run.
                            database.execSQL(newSqlStatement);
                        } catch (Exception e) {
                            if (exceptionBuilder == null) exceptionBuilder = new StringBuilder();
                            //skip notification addition of this
                            exceptionBuilder.append("Exception Message: " + e.getLocalizedMessage() + " & SQL Statement: "
                                    + newSqlStatement + "\n");
                            isExecuted = false;
                        }

                        //add notification in map if sql executed & to be added
                        try {
                            // A notice is queued only for a statement that ran without error and
                            // only when notifications are enabled.
                            if (isExecuted && notifications) {
                                hashMap.put(s[1], s[2]);
                            }
                        } catch (Exception n) {
                            MyHelper.reportError(n,"Update Notification building error(sql)",true);
                        }
                        // The finally block below adds this count to the stored offset, for
                        // example 5 already done plus 3 new gives 8. Failed lines are counted too,
                        // so they are not retried on later passes.
                        sqlStatements++;
                    }
                    break;
                } catch (Exception e) {
                    // Reached when getting the writable database or reading the file throws; the
                    // progress reached so far is still saved by the finally block.
                    MyHelper.reportError(e, "SQL Update: Error in getWritableDatabase for SQL_UPDATE after attempt DB_Update. Compat="+isCompatUpdate, true);
                    result = false;
                    break;
                } finally {
                    //remember how many statements were processed so they are skipped next time
                    sharedPrefs.edit().putInt(service.getString(color),
                            sqlStatements + alreadyExecutedSqlStatement).apply();
                }
            }

            AppLogger.log(AppLogger.LogLevel.INFO, "SQL Update: SQL DB update-executed executable statements. Compat="+isCompatUpdate);
        }
        else
        {
            AppLogger.log(AppLogger.LogLevel.INFO, "No SQL update available skipping. Compat="+isCompatUpdate);
        }
        // Closed on both branches before the result is returned.
        scanner.close();
        return result;
    }

    /**
     * Advances past at most the given number of lines and stops early when the input runs out.
     */
    private static void skipStatements(Scanner scanner, int alreadyExecutedSqlStatemenets) {
        int i=0;
        while(i<alreadyExecutedSqlStatemenets && scanner.hasNext())
        {
            scanner.next();
            i++;
        }
    }

    /**
     * Closes the helper and backs up the current database, installs from the downloaded file, and
     * records the new version through setUpgradedFlags. On any exception it closes the helper
     * again and restores the backup; the backup is deleted in every case, including the early
     * return when the backup fails.
     */
    static boolean applyWholeDbUpdate(Service contxt, int INTERNAL_VERSION_DB, AppDBHelper dbHelper){
        boolean result = true;
        try {
            // Holds the helper's monitor while it is closed and backed up, so code synchronizing
            // on the same helper cannot reopen it between those two steps.
            synchronized (dbHelper) {
                dbHelper.close();
                if (!AppDBHelper.backupOrRestoreDatabase(true)) {
                    MyHelper.reportError(null,"local backup of database failed", true);
                    return false;
                }
            }
            // Reopens the database after the backup so the migration works on a fresh connection.
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // Non-user tables are migrated first from the downloaded file, and that call's result
            // is passed into the user-table migration.
            AppDBHelper.migrateUserTables(database, AppDBHelper.migrateNonUserTables(database,
                    getUpdateDirectory(contxt) + "update.db"));
            // The version from the control file is passed on so the next pass compares against it.
            AppDBHelper.setUpgradedFlags(contxt, INTERNAL_VERSION_DB, false);
            AppLogger.log(AppLogger.LogLevel.INFO, "WholeDB update: upgradation successful- AppWide Version(as shipped might have been updated)-1 & INTERNAL_VERSION-" + INTERNAL_VERSION_DB);
        }catch (Exception e1){
            // Any exception from reopening, migrating or setting flags makes the install count as
            // failed.
            result = false;
            try{
                synchronized (dbHelper) {
                    try {
                        // A failure to close is logged and ignored so the restore below still
                        // runs.
                        dbHelper.close();
                    }catch(Exception ignore){
                        AppLogger.log(AppLogger.LogLevel.WARN, "Ignored Exception message:-" + ignore.getLocalizedMessage());
                        ignore.printStackTrace();
                    }
                    // The restore result is not checked; only an exception from it is reported.
                    AppDBHelper.backupOrRestoreDatabase(false);
                }
            }catch(Exception e){
                MyHelper.reportError(e,"Error: Restoring backup database", true);
            }
            MyHelper.reportError(e1,"WholeDB update: Error upgrading(non-user:attach+drop+copy or user:adding new rows) although download+copy was successfull",true);
        }finally {
            // Runs on success, on failure and after the early return inside the try.
            AppDBHelper.deleteUpdateBackup();
        }
        return result;
    }

    /**
     * Connects in a retry loop like the control-file fetch, then copies the body into directory
     * plus filename, replacing any earlier file. It returns false on stop or on a copy error.
     */
    final boolean downloadDatabase(String urlString, String directory, String filename) {
        boolean result = true;
        AppLogger.log(AppLogger.LogLevel.VERBOSE, "WholeDB update: Downloading & copying database (update)");
        InputStream inputStream;
        FileOutputStream fineOutputStream = null;
        while(true) {
            URLConnection urlConnection;
            try {
                URL url = new URL(urlString);
                // Retries until the connection and its input stream both open, or a stop is
                // requested.
                urlConnection = url.openConnection();
                inputStream = urlConnection.getInputStream();
                break;
            }catch (InterruptedIOException exception) {
                if (stopRequested) {
                    AppLogger.log(AppLogger.LogLevel.INFO, "Internal update checkAndPerform cancelled");
                    return false;
                }
                AppLogger.log(AppLogger.LogLevel.INFO, "Continuing checking internal updates after was working+was not already interrupted+interrupted that internet available");
            }catch (IOException e) {
                // Logged locally rather than reported, then the worker sleeps an hour before
                // retrying.
                AppLogger.log(AppLogger.LogLevel.ERROR, "WholeDB update: Error download database:"+ e.getLocalizedMessage());
                e.printStackTrace();
                try {
                    AppLogger.log(AppLogger.LogLevel.INFO, "Internal update checkAndPerform thread going to sleep");
                    Thread.sleep(3600000);
                } catch (InterruptedException e1) {
                    if (stopRequested) {
                        AppLogger.log(AppLogger.LogLevel.INFO, "Internal update checkAndPerform cancelled");
                        return false;
                    }
                    AppLogger.log(AppLogger.LogLevel.INFO, "Continuing checking internal updates after sleep");
                }
            }
        }
        try {
            // The directory must end with a separator, which getUpdateDirectory supplies.
            String path = directory + filename;
            File f_dir = new File(directory);
            File f_file = new File(path);
            if (!f_dir.exists())
                f_dir.mkdirs();
            if (!f_file.exists())
                f_file.createNewFile();
            // Opened without append, so a leftover file from an earlier pass is overwritten.
            fineOutputStream = new FileOutputStream(path,false);
            int fileLength;
            byte[] buffer_timeout = new byte[1024];
            // Reads up to 1024 bytes at a time until read returns -1 at end of stream.
            while ((fileLength = inputStream.read(buffer_timeout)) > 0) {
                fineOutputStream.write(buffer_timeout, 0, fileLength);
            }

        } catch (IOException e) {
            result = false;
            MyHelper.reportError(e, "WholeDB update: Error copying downloaded update database:" + e.getLocalizedMessage(), true);
        } finally {
            // Errors while closing are printed only and do not change the result.
            try {
                inputStream.close();
                fineOutputStream.flush();
                fineOutputStream.close();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(result) AppLogger.log(AppLogger.LogLevel.INFO, "Update successfully downloaded & copied, now will install");
        return result;
    }

    /**
     * Returns the app's external Downloads directory with a trailing slash, so file names can be
     * appended directly.
     */
    static String getUpdateDirectory(Service contxt){
        return contxt.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)+"/";
    }
}

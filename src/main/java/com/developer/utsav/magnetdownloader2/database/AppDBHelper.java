/*
 * Keeps one shared SQLiteOpenHelper whose database comes from a bundled asset rather than from
 * onCreate. The constructor records the database directory in
 * AppDatabaseUpdater.databaseDirectory, and every static file helper here builds its paths from
 * it, so getInstance must run before them. If database.db is absent, the asset is copied in, and
 * version flags are written to default preferences and reported to BackupManager. onUpgrade copies
 * the asset to update.db, attaches it to replace the urls and download tables, then adds urls_user
 * rows for new urls ids. CorruptionHandler deletes a corrupt file, copies a fresh asset and asks
 * BackupManager for a restore.
 */
package com.developer.utsav.magnetdownloader2.database;

import android.annotation.SuppressLint;
import android.app.backup.BackupManager;
import android.app.backup.RestoreObserver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.developer.utsav.magnetdownloader2.R;
import com.developer.utsav.magnetdownloader2.backup.MyBackupAgent;
import com.developer.utsav.magnetdownloader2.helper.MyHelper;
import com.developer.utsav.magnetdownloader2.helper.AppLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AppDBHelper extends SQLiteOpenHelper {

    /**
     * Set to true once onUpgrade starts; the shown code never reads it back.
     */
    boolean upgrading=false;
    /**
     * Cleared when a migration fails, so that onUpgrade's finally block keeps update.db on disk
     * instead of deleting it.
     */
    boolean cleanupEnabled=true;
    /**
     * The application context, because getInstance passes getApplicationContext. It is used for
     * the asset copies, the preference flags and the restore request made after corruption.
     */
    private final Context appContext;
    /**
     * Written only by getInstance under the class lock. It is volatile so that the unlocked first
     * check in getInstance never sees a partly built helper.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile AppDBHelper instance = null;

    private AppDBHelper(Context context, CorruptionHandler corruptionHandler) {

        // Passing the handler replaces the default corruption handling, so corruption is routed to
        // CorruptionHandler instead.
        super(context, "database.db", null, 1,corruptionHandler);
        AppLogger.log(AppLogger.LogLevel.DEBUG, "DBHelper created(DB setup)-should be called only once-singleton)");
        appContext=context;
        // The parent folder of a dummy database path is the app's database directory. The trailing
        // slash lets file names be appended directly, for example the directory plus "update.db".
        AppDatabaseUpdater.databaseDirectory = context.getDatabasePath("a").getParentFile().toString() + "/";

        AppLogger.log(AppLogger.LogLevel.DEBUG, "Checking DB Exist");
        File databaseFile = new File(AppDatabaseUpdater.databaseDirectory + "database.db");
        boolean dbExist = databaseFile.exists();
        AppLogger.log(AppLogger.LogLevel.DEBUG, "Checked DB Exist-Status: "+dbExist);

        // The copy happens in the constructor, before any open call, so the helper later opens the
        // copied asset rather than creating an empty file.
        if (!dbExist)
            copyFreshDatabase(context);

    }

    /**
     * Double-checked locking means that only the first callers take the lock. Later calls return
     * the published instance without synchronizing.
     */
    public static AppDBHelper getInstance(Context context) {
        AppLogger.log(AppLogger.LogLevel.DEBUG, "AppDBHelper: providing singleton instance");

        if (instance == null) {
            synchronized (AppDBHelper.class) {
                if (instance == null) {

                    // The handler must exist before the super constructor runs, so its
                    // back-reference is filled in right after, before the instance is published.
                    CorruptionHandler corruptionHandler =new CorruptionHandler();
                    AppDBHelper helper = new AppDBHelper(context.getApplicationContext(),corruptionHandler);
                    corruptionHandler.dbHelper = helper;
                    instance = helper;
                }
            }
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        AppLogger.log(AppLogger.LogLevel.DEBUG, "AppDBHelper onCreate called: no code execution");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        upgrading=true;
        AppLogger.log(AppLogger.LogLevel.DEBUG, "Migrating DB from old to new version: OldVer-"+oldVersion+" & NewVer-"+newVersion+" & if failed-fresh db will be installed");

        // Only an increase in version migrates; equal or lower versions leave the database
        // untouched.
        if (newVersion > oldVersion) {

            //copy existing database in assets to database directory
            try{
                // The asset is written as update.db next to the live file. On failure the partial
                // copy is deleted and the method returns before any table is changed.
                copyFileFromAssets(appContext, AppDatabaseUpdater.databaseDirectory, "update.db");
            }catch(Exception e) {
                MyHelper.reportError(e,"onUpgrade: Error copying DB from Assets Directory to Temporary Location# DB-PATH:NAME# "
                        +AppDatabaseUpdater.databaseDirectory+":update.db",true);
                new File(AppDatabaseUpdater.databaseDirectory + "update.db").delete();
                return;
            }
            AppLogger.log(AppLogger.LogLevel.INFO,"OnUpgrade: copying successful");

            //db upgrade
            try {

                // SQLiteOpenHelper calls onUpgrade inside its own transaction, and SQLite refuses
                // ATTACH inside a transaction. That transaction is committed and ended here, then
                // reopened below, so the helper still has one to end after onUpgrade returns.
                db.setTransactionSuccessful();
                db.endTransaction();

                //replace the non-user tables with those of the copied db (attach+drop+copy)
                long userEntires = migrateNonUserTables(db, AppDatabaseUpdater.databaseDirectory+"update.db");

                db.beginTransaction();

                //add rows for the new URLs to the user table
                migrateUserTables(db, userEntires);

                //record the upgraded internal version
                setUpgradedFlags(appContext,1,true);
                AppLogger.log(AppLogger.LogLevel.INFO,"OnUpgrade: upgradation successful- AppWide Version-1" +
                        " & INTERNAL_VERSION-1");
            } catch (Exception exp) {
                // Keeps update.db on disk after a failed migration. The helper ends a transaction
                // after onUpgrade returns, so one is reopened if the failure came while it was closed.
                if (!db.inTransaction())
                    db.beginTransaction();
                cleanupEnabled=false;
                MyHelper.reportError(exp,"onUpgrade: Error upgrading(non-user:attach+drop+copy or user:adding new rows)" +
                        "" +
                        " although copy was successfull",true);

            }finally {
                if(cleanupEnabled)
                    new File(AppDatabaseUpdater.databaseDirectory + "update.db").delete();
            }
        }
    }

    /**
     * Reads each urls row whose _id is at least startID_incl and inserts a matching urls_user row.
     * Its defaults are Require_proxy 0, Status 1, Magic_sort 1, and Sort equal to the _id.
     * SQLiteDatabase.insert reports a failed row by returning -1 rather than throwing, so one
     * rejected row does not stop the loop.
     */
    static void migrateUserTables(SQLiteDatabase databaseUpdated, long startID_incl) {
        AppLogger.log(AppLogger.LogLevel.DEBUG, "Upgrading user tables");

        //query for those rows which were inserted after existing COUNT
        Cursor c = databaseUpdated.query("urls", new String[]{"_id", "Website_name", "Host"},
                "_id" + " >= " + startID_incl, null, null, null, null);

        if (c != null) {
            //create and write insert required rows into user table
            while (c.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("_id", c.getInt(0));
                values.put("Website_name", c.getString(1));
                values.put("Host", c.getString(2));
                values.put("Require_proxy", 0);
                values.put("Status", 1);
                values.put("Sort", c.getInt(0));
                values.put("Magic_sort", 1);
                databaseUpdated.insert("urls_user", null, values);

            }
            //close cursor
            c.close();
        }
    }

    /**
     * Attaches the given file as tempDb and replaces main.urls and main.download with full copies
     * of its tables. CREATE TABLE AS SELECT copies column names and rows, but not keys or indexes.
     * The path is placed inside quotes in the SQL text. The method must run outside a transaction
     * because of the ATTACH.
     */
    public static long migrateNonUserTables(SQLiteDatabase db, String dbUpdateFilePath){
        AppLogger.log(AppLogger.LogLevel.DEBUG, "Upgrading non-user tables");
        //attach the db copied from assets so its tables can be dropped and copied

        db.execSQL("ATTACH DATABASE '" + dbUpdateFilePath + "' AS tempDb");
        db.execSQL("DROP TABLE IF EXISTS main.urls");
        db.execSQL("DROP TABLE IF EXISTS main.download");
        //copy the tables of the attached db
        db.execSQL("CREATE TABLE main.urls AS SELECT * FROM tempDb.urls");
        db.execSQL("CREATE TABLE main.download AS SELECT * FROM tempDb.download");
        db.execSQL("DETACH tempDb");

        // This is counted after the table swap, but urls_user itself is not touched by the swap.
        return DatabaseUtils.queryNumEntries(db, "urls_user");
    }

    /**
     * The preference flags are set only after a successful copy. A failed copy is reported and
     * leaves the flags as they were.
     */
    private static void copyFreshDatabase(Context context) {
        AppLogger.log(AppLogger.LogLevel.DEBUG, "Trying to copying database(from assets) and if successful, will set internal flags");
            try {
                copyFileFromAssets(context, AppDatabaseUpdater.databaseDirectory, "database.db");
            } catch (Exception e) {
                MyHelper.reportError(e,"FreshDB(FirstLaunch): Error copying DB from Assets to Database Dir# DB-PATH:NAME# "
                        +AppDatabaseUpdater.databaseDirectory+":database.db",true);
                return;
            }

        setInternalFlagsAfterCopy(context);
    }

    /**
     * Marks a freshly installed asset: the internal, compat and latest version keys become 1 and
     * both executed flags become 0. apply writes asynchronously, and dataChanged then schedules a
     * backup of the new values.
     */
    static void setInternalFlagsAfterCopy(Context context) {
        AppLogger.log(AppLogger.LogLevel.DEBUG, "DB copied from Asset successful hence now setting up internal flags");
        SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefEditor.putInt("int_db_key", 1);
        prefEditor.putInt("sql_compat_version_key", 1);
        prefEditor.putInt("sql_latest_version_key", 1);
        prefEditor.putInt(context.getString(R.string.compat_sql_executed_flag), 0);
        prefEditor.putInt(context.getString(R.string.latest_sql_executed_flag), 0);
        prefEditor.apply();
        new BackupManager(context).dataChanged();
    }

    /**
     * Sets int_db_key to newInternalVer and always zeroes both executed flags. The compat and
     * latest version keys are reset to 1 only when isInternalUpgrade is true.
     */
    public static void setUpgradedFlags(Context context, int newInternalVer, boolean isInternalUpgrade) {
        AppLogger.log(AppLogger.LogLevel.DEBUG, "OnUpgrade/AppDBUpdater: settingUp upgraded DB");
        SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        prefEditor.putInt("int_db_key", newInternalVer);
        if (isInternalUpgrade) {
            prefEditor.putInt("sql_compat_version_key", 1);
            prefEditor.putInt("sql_latest_version_key", 1);
        }
        prefEditor.putInt(context.getString(R.string.latest_sql_executed_flag), 0);
        prefEditor.putInt(context.getString(R.string.compat_sql_executed_flag), 0);
        prefEditor.apply();
        new BackupManager(context).dataChanged();
    }

    /**
     * Copies a bundled asset into storageDirectory under fileName, creating the directory and file
     * if needed. Read and write failures propagate to the caller, who decides the cleanup.
     */
    private static void copyFileFromAssets(Context context, String storageDirectory, String fileName) throws IOException {

        InputStream inputStream = null; OutputStream myOutput = null;

            try {
                AppLogger.log(AppLogger.LogLevel.DEBUG, "Copying DB from assets to DB dir");
                // The asset read is always database.db; fileName only names the destination, so
                // both update.db and database.db receive the same asset.
                inputStream = context.getAssets().open("database.db");
                String filePath = storageDirectory + fileName;
                File finalDir=new File(storageDirectory);
                File databaseFile = new File(filePath);
                if(!finalDir.exists())
                    finalDir.mkdirs();
                if(!databaseFile.exists())
                    databaseFile.createNewFile();
                // With append set to false, any existing contents are overwritten from the start.
                myOutput = new FileOutputStream(filePath,false);

                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((length = inputStream.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }

            }finally{
                // Errors raised while closing are only printed, so they never hide a copy
                // exception from the try block.
                try {
                    if (inputStream != null)
                        inputStream.close();
                    if (myOutput != null)
                        myOutput.flush();
                    if (myOutput != null)
                        myOutput.close();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

    }

    /**
     * Copies database.db to update.db when backup is true, and update.db back to database.db when
     * it is false. Returns false after reporting an error when the source file is missing;
     * otherwise returns true. IO errors propagate.
     */
    static boolean backupOrRestoreDatabase(boolean backup) throws IOException {
        AppLogger.log(AppLogger.LogLevel.DEBUG, "Performing existing database-"+(backup?"Backup":"Restore")+" for upgradation purpose");
        boolean backResult=true;
        String inputFileName,outputFileName;
        if(backup){
            inputFileName="database.db";
            outputFileName="update.db";
        }else{
            inputFileName="update.db";
            outputFileName="database.db";
        }

        File inputFile=new File(AppDatabaseUpdater.databaseDirectory+inputFileName);
        if(inputFile.exists()) {
            // The input stream is opened before the try block, so it is closed in finally only
            // once the copy has begun.
            InputStream inp = new FileInputStream(AppDatabaseUpdater.databaseDirectory+inputFileName);
            String outFileName = AppDatabaseUpdater.databaseDirectory + outputFileName;
            File directory=new File(AppDatabaseUpdater.databaseDirectory);
            File output=new File(AppDatabaseUpdater.databaseDirectory + outputFileName);
            OutputStream result = null;
            try {
                if (!directory.exists())
                    directory.mkdirs();
                if (!output.exists())
                    output.createNewFile();
                //Open the output db as the output stream
                result = new FileOutputStream(outFileName,false);
                //transfer bytes from the input file to the output file
                byte[] buffer = new byte[1024];
                int length;
                // This uses the same 1024-byte chunk loop as the asset copy, stopping at the end
                // of the stream.
                while ((length = inp.read(buffer)) > 0) {
                    result.write(buffer, 0, length);
                }
                result.flush();
            } finally {
                //Close the streams, also when the copy failed
                if (result != null)
                    result.close();
                inp.close();
            }
        }else{
            MyHelper.reportError(null, "Error: in "+(backup?"Backup":"Restore")+" due to input file being null.", true);
            return false;
        }

        return backResult;

    }

    /**
     * Returns true when update.db is already absent or was deleted. It returns false only when a
     * delete was attempted and failed.
     */
    static boolean deleteUpdateBackup() {
        AppLogger.log(AppLogger.LogLevel.DEBUG,"Deleting existing internal backup after upgradation");
        File backupDBFile=new File(AppDatabaseUpdater.databaseDirectory+"update.db");
        boolean result=true;
        if(backupDBFile.exists())
            result= backupDBFile.delete();
        return result;
    }

    /**
     * Handles SQLite corruption reports for the singleton's database. dbHelper is filled in by
     * getInstance right after construction.
     */
    private static final class CorruptionHandler implements DatabaseErrorHandler{

        private final String logTag=getClass().getSimpleName();
        AppDBHelper dbHelper;

        //default handler is used if this isnt there, which will delete database on corruption bypasing us
        @Override
        public final void onCorruption(SQLiteDatabase dbObj) {

                // Locking on the helper serializes corruption handling with any other code that
                // synchronizes on the same instance.
                synchronized(dbHelper){

                    MyHelper.reportError(null,"Corruption reported by sqlite on database (now closing+deleting+creating" +
                            " default DB+restoring GD backup) DBPath: "+dbObj.getPath(),true);
                    Log.e(logTag, "Corruption reported by sqlite on database, deleting: " + dbObj.getPath());
                    // The corrupt handle is closed before its file is deleted. A failed close is
                    // only logged, so recovery continues.
                    if(dbObj.isOpen()){
                        Log.e(logTag, "Database object for corrupted database is already open, closing");
                        try{
                            dbObj.close();
                        }
                        catch(Exception e){
                            e.printStackTrace();
                            Log.e(logTag, "Exception closing Database object for corrupted database, ignored", e);
                        }
                    }
                    // Closing the helper makes the next access open the newly copied file. While the
                    // helper itself is opening the database it can't be closed, and that open then
                    // retries on the new copy.
                    try {
                        dbHelper.close();
                    } catch (IllegalStateException e) {
                        Log.w(logTag, "helper is opening the database: " + e.getMessage());
                    }
                    //deleting the database file
                    final String fileName = dbObj.getPath();
                    // In-memory and blank paths have no file behind them, so there is nothing to
                    // delete.
                    if (!fileName.equalsIgnoreCase(":memory:") && fileName.trim().length() != 0) {
                        Log.e(logTag,"deleting the database file: " + fileName);
                        try {
                            // Its journal and WAL files go too, so none is applied to the fresh copy.
                            SQLiteDatabase.deleteDatabase(new File(fileName));
                        } catch (Exception e) {
                            // print warning
                            Log.w(logTag,"delete failed: " + e.getMessage());
                        }
                    }
                    // A fresh asset replaces the deleted file, and the preference flags are reset
                    // to their first-install values.
                    copyFreshDatabase(dbHelper.appContext);
                    // request a restore of the backed-up data
                    try {
                        AppLogger.log(AppLogger.LogLevel.DEBUG, "Requesting data backup restor from BackupManager(Google)");
                        // Asks BackupManager to restore the app's backed-up data. Errors are
                        // reported but do not undo the fresh copy.
                        MyBackupAgent.requestRestore(dbHelper.appContext, new RestoreFinishedObserver());
                    }catch(Exception e){
                        MyHelper.reportError(e,"Exception: requesting restore database from BackupManager(Google backup)",true);
                    }
                }

        }

        /**
         * Only logs the outcome of the restore request; an error code of 0 is logged as restored.
         */
        private static final class RestoreFinishedObserver extends RestoreObserver{
            @Override
            public final void restoreFinished(int error){
                super.restoreFinished(error);
                AppLogger.log(AppLogger.LogLevel.INFO, "BackupManager restore result-"+ ((error==0)?"Restored":"Failed"));
            }
        }
    }
}

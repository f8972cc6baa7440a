/*
 * Robolectric tests, at SDK 35, of the data layer. They cover the shipped database copied on first
 * run, the content provider's table and task URIs, EventBus events that update urls_user, and
 * search history written by AppService. They also cover the updater fed by a local UpdateHost, and
 * the backup agent. Each test begins from freshInstall and checks rows through the ContentResolver
 * with countRows; a test that builds AppService keeps its controller in service so the @After
 * destroys it. values, write and field are small builders for ContentValues, files and reflective
 * reads.
 */
package com.developer.utsav.magnetdownloader2;

import android.app.NotificationManager;
import android.app.backup.BackupManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.developer.utsav.magnetdownloader2.backup.MyBackupAgent;
import com.developer.utsav.magnetdownloader2.database.AppDBHelper;
import com.developer.utsav.magnetdownloader2.database.ProviderContract;
import com.developer.utsav.magnetdownloader2.database.tables.TorrentsUser;
import com.developer.utsav.magnetdownloader2.helper.DataModels;
import com.developer.utsav.magnetdownloader2.others.SplashActivity;
import com.developer.utsav.magnetdownloader2.search.SearchResult;
import com.developer.utsav.stubs.UpdateHost;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import static com.developer.utsav.magnetdownloader2.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shipped database, provider, posted events, history saving, updater, backup. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DataTest {
    private MyApplication app;
    private ContentResolver resolver;
    private SharedPreferences prefs;
    /**
     * Stays null in tests that never build AppService; stopService checks for that.
     */
    private ServiceController<AppService> service;

    @Before
    public void setUp() throws Exception {
        app = freshInstall();
        resolver = app.getContentResolver();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @After
    public void stopService() {
        if (service != null) service.destroy();
    }

    @Test
    public void firstRunCopiesTheShippedDatabase() {
        assertTrue(app.getDatabasePath("database.db").exists());
        // After the copy, the stored database version is 1 and the compat SQL flag is 0; the
        // updater test later sees these move to 2 and 1.
        assertEquals(1, prefs.getInt("int_db_key", 0));
        assertEquals(0, prefs.getInt(app.getString(R.string.compat_sql_executed_flag), -1));
        // the loaders' join with a category/sort link column and an explore link column
        Cursor c = resolver.query(ProviderContract.urlsMergeUri, new String[]{"urls._id", "urls.'4_2'", "urls.'3_link'",
                "urls_user.Status"}, "urls_user.Status = 1 AND urls.Disabled = 0", null, "urls_user.Sort ASC");
        // Every active, enabled site must carry a {QUERY} placeholder in column 4_2 and an http
        // link in 3_link; column names starting with a digit are quoted in the projection.
        assertTrue(c.getCount() >= 2);
        while (c.moveToNext()) assertTrue(c.getString(1).contains("{QUERY}") && c.getString(2).startsWith("http"));
        c.close();
    }

    @Test
    public void corruptDatabaseFoundWhileOpeningIsReplacedByTheShippedOne() throws Exception {
        File database = app.getDatabasePath("database.db");
        int sites = countRows(ProviderContract.UrlsColumns.CONTENT_URI, null);
        // The singleton helper is closed first, so the next start has to open the file again
        // instead of reusing a live connection.
        AppDBHelper.getInstance(app).close();
        write(database, "not a database");
        freshInstall(); // the next start opens it
        // Equal site counts before and after show that the garbage file was replaced by a full
        // copy rather than left empty.
        assertEquals(sites, countRows(ProviderContract.UrlsColumns.CONTENT_URI, null));
    }

    @Test
    public void providerAnswersEveryUri() {
        ContentValues star = new ContentValues();
        star.put("Name", "Big Buck Bunny");
        Uri row = resolver.insert(TorrentsUser.contentUri, star);
        star.put("Size", "1 GB");
        assertEquals(1, resolver.update(TorrentsUser.contentUri, star, "_id = ?", new String[]{row.getLastPathSegment()}));
        assertEquals(1, countRows(TorrentsUser.contentUri, "Size = '1 GB'"));
        // A null selection deletes every torrents_user row, which here is the single inserted one.
        assertEquals(1, resolver.delete(TorrentsUser.contentUri, null, null));
        ContentValues group = new ContentValues();
        group.put("Name", "Fast");
        group.put("Ids", "0");
        resolver.insert(ProviderContract.CustomSearchUserColumns.contentUri, group);
        group.put("Ids", "0,1");
        resolver.insert(ProviderContract.CustomSearchUserColumns.contentUri, group);
        // The second insert reuses Name with new Ids; the count checks that one row holds '0,1'.
        assertEquals(1, countRows(ProviderContract.CustomSearchUserColumns.contentUri, "Ids = '0,1'"));
        // Twelve inserts is two more than the ten rows the count below expects to remain.
        for (int i = 0; i < 12; i++) {
            ContentValues search = new ContentValues();
            search.put("Search_query", "query " + i);
            resolver.insert(ProviderContract.HistoryUserColumns.CONTENT_URI, search);
        }
        assertEquals(10, countRows(ProviderContract.HistoryUserColumns.CONTENT_URI, null)); // the history-limit trigger
        // The downloads view has exactly one row per site in urls.
        assertEquals(countRows(ProviderContract.UrlsColumns.CONTENT_URI, null), countRows(ProviderContract.DownloadColumns.contentUri, null));

        ContentValues proxy = new ContentValues();
        proxy.put("Require_proxy", 1);
        proxy.put("Proxy", "127.0.0.1:8080:HTTP");
        assertEquals(2, resolver.update(ProviderContract.userProxyUri, proxy, "Website_name = ?", new String[]{"Beta"}));
        assertEquals(1, countRows(ProviderContract.DownloadColumns.contentUri, "Website_name = 'Beta' AND Require_proxy = 1"));
        // Bulk inserts on these task URIs update urls_user instead of adding rows. Sort and colour
        // match by Website_name and response time by _id, and all three land on _id 1, Beta's row.
        resolver.bulkInsert(ProviderContract.searchOrderUri, new ContentValues[]{values("Website_name", "Beta", "Sort", 0)});
        resolver.bulkInsert(ProviderContract.workingColorUri, new ContentValues[]{values("Website_name", "Beta", "Working_color", 7)});
        resolver.bulkInsert(ProviderContract.responseTimeUri, new ContentValues[]{values("_id", 1, "Response_time", 300)});
        assertEquals(1, countRows(ProviderContract.UrlsUserColumns.contentUri,
                "_id = 1 AND Proxy = '127.0.0.1:8080:HTTP' AND Sort = 0 AND Working_color = 7 AND Response_time = 300"));
        assertNull(resolver.query(ProviderContract.userProxyUri, null, null, null, null)); // task URIs are not tables
    }

    @Test
    public void postedProxyAndResponseTimesReachUrlsUser() throws Exception {
        prefs.edit().putString(app.getString(R.string.sp_universal_proxy_key), "127.0.0.1:3128:HTTP").commit();
        if (!EventBus.getDefault().isRegistered(app)) EventBus.getDefault().register(app); // as SearchActivity does
        // IdValue(1) is expected to give row 1 the universal proxy stored above, with
        // Require_proxy 1; the holder's values set row 2's response time.
        EventBus.getDefault().post(new DataModels.IdValue(1));
        EventBus.getDefault().post(new DataModels.ContentValuesHolder(Arrays.asList(values("_id", 2, "Response_time", 120))));
        // The updates are not checked right after posting; the test polls until both show.
        waitFor(() -> countRows(ProviderContract.UrlsUserColumns.contentUri, "_id = 1 AND Require_proxy = 1 AND Proxy = '127.0.0.1:3128:HTTP'") == 1
                && countRows(ProviderContract.UrlsUserColumns.contentUri, "_id = 2 AND Response_time = 120") == 1);
        // The default EventBus outlives the test, so the application is unregistered to stop it
        // receiving events in later tests.
        EventBus.getDefault().unregister(app);
    }

    @Test
    public void serviceSavesFinishedSearchesAndFlushesOnTaskRemoved() throws Exception {
        service = Robolectric.buildService(AppService.class).create();
        postFinishedSearch("ubuntu");
        // The saved row carries Count 1, the results as JSON (containing ubuntu.iso), category 4
        // and group All for the search postFinishedSearch sent.
        waitFor(() -> countRows(ProviderContract.HistoryUserColumns.CONTENT_URI,
                "Search_query = 'ubuntu' AND Count = 1 AND Json LIKE '%ubuntu.iso%' AND Search_category = 4 AND Search_group = 'All'") == 1);
        // A pending flush with title debian and one queued result is set up, so removing the task
        // must write debian to history before the service stops itself.
        app.hasPendingFlush = true;
        app.torrentListEvent = new DataModels.SearchState();
        app.torrentListEvent.title = "debian";
        // Gson parses "{}" into a SearchResult with no field set from JSON.
        app.queuedTorrents = new ArrayList<>(Arrays.asList(new Gson().fromJson("{}", SearchResult.class)));
        service.get().onTaskRemoved(null);
        assertEquals(1, countRows(ProviderContract.HistoryUserColumns.CONTENT_URI, "Search_query = 'debian' AND Count = 1"));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void updaterAppliesTheHostsUpdateFileAndTheLaunchGateReadsIt() throws Exception {
        File folder = Files.createTempDirectory("updates").toFile();
        // UpdateHost serves these three files from the folder; the SQL line switches site _id 1
        // off, which is checked below.
        write(new File(folder, "db_updater.txt"), "2 1 1 1 1 2 1 2 0 1\nSites$New sites were added\n");
        write(new File(folder, "db_update_sql_compat.txt"), "UPDATE urls_user SET Status = 0 WHERE _id = 1$Beta$Beta was switched off\n");
        File update = new File(folder, "db_update_latest.db");
        // The offered database is the installed one plus a new Epsilon site, so after the swap
        // Epsilon must appear in both urls and urls_user.
        Files.copy(app.getDatabasePath("database.db").toPath(), update.toPath());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(update.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("INSERT INTO urls (Website_name, Host) VALUES ('Epsilon', 'epsilon.example')");
        db.close();
        UpdateHost host = new UpdateHost(folder);
        // Pointing update_host at the local host keeps every updater request inside the test.
        prefs.edit().putString("update_host", host.url()).commit();
        service = Robolectric.buildService(AppService.class).create();
        EventBus.getDefault().post(Integer.valueOf(0)); // network available
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).size() == 3); // app update, whole-database and SQL notifications
        assertEquals(2, prefs.getInt("sql_compat_version_key", 1));
        host.stop();
        assertTrue(prefs.getBoolean("acra.enable", false));
        // Database version 2 and compat flag 1 show that the whole-database update and the SQL
        // line both ran.
        assertEquals(2, prefs.getInt("int_db_key", 1));
        assertEquals(1, prefs.getInt(app.getString(R.string.compat_sql_executed_flag), 0));
        assertEquals(1, countRows(ProviderContract.urlsMergeUri, "urls.Website_name = 'Epsilon' AND urls_user.Website_name = 'Epsilon'"));
        assertEquals(1, countRows(ProviderContract.UrlsUserColumns.contentUri, "_id = 1 AND Status = 0"));
        // the launch gate reads the stored version value: the launcher starts nothing
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent(app)).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void backupAgentKeepsPreferencesAndTheDatabaseFile() throws Exception {
        MyBackupAgent agent = Robolectric.buildBackupAgent(MyBackupAgent.class).create().get();
        // Reflection reaches the dispatcher's private helper map; "file.key" holds the file helper
        // and "sharedpref.key" the preferences helper.
        Map<?, ?> helpers = (Map<?, ?>) field(agent.getDispatcher(), "mHelpers");
        String[] files = (String[]) field(helpers.get("file.key"), "mFiles");
        // The file entry is relative to the agent's files directory, yet it must resolve to the
        // live database path.
        assertEquals(app.getDatabasePath("database.db"), new File(agent.getFilesDir(), files[0]));
        String[] groups = (String[]) field(helpers.get("sharedpref.key"), "mPrefGroups");
        // The default preferences file is named after the package plus _preferences.
        assertEquals(app.getPackageName() + "_preferences", groups[0]);
        MyBackupAgent.requestBackup(app);
        // requestBackup marks the app's backup data as changed, which the shadow BackupManager
        // records.
        assertTrue(shadowOf(new BackupManager(app)).isDataChanged());
    }

    private static ContentValues values(String k1, Object v1, String k2, Object v2) {
        // Both values go in as strings, so Sort 0 is stored as "0".
        ContentValues v = new ContentValues();
        v.put(k1, String.valueOf(v1));
        v.put(k2, String.valueOf(v2));
        return v;
    }

    private static void write(File f, String text) throws Exception {
        // FileOutputStream truncates an existing file, so write replaces its contents rather than
        // appending.
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at o's own class, not its superclasses, so name must be
        // declared there.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}

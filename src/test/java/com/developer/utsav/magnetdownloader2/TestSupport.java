/*
 * Static helpers for this package's Robolectric tests. Robolectric runs main-looper tasks only
 * when a test advances the looper, so idle, sleepAndIdle and waitFor move its clock forward while
 * real threads do their work. freshInstall resets the database singleton and registers the
 * provider. tapDrawerRow and openFromDrawer navigate from SearchActivity and add each controller
 * to the caller's started list, which closeAll later tears down. countRows, latestDialog, press
 * and findView read state back.
 */
package com.developer.utsav.magnetdownloader2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.developer.utsav.magnetdownloader2.database.AppContentProvider;
import com.developer.utsav.magnetdownloader2.database.AppDBHelper;
import com.developer.utsav.magnetdownloader2.helper.DataModels;
import com.developer.utsav.magnetdownloader2.search.SearchActivity;
import com.developer.utsav.magnetdownloader2.search.SearchResult;
import com.developer.utsav.stubs.SiteStub;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Set-up, waiting and look-ups shared by the tests of this package. */
final class TestSupport {
    private TestSupport() {
    }

    /** A fresh install: AppDBHelper is a process singleton, so it is dropped; the provider is registered. */
    static MyApplication freshInstall() throws Exception {
        Field instance = AppDBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the singleton makes the next helper request open this test's fresh database
        // instead of one from an earlier test.
        instance.set(null, null);
        // Registered under the provider's authority, so ContentResolver calls in tests and in app
        // code reach it.
        Robolectric.setupContentProvider(AppContentProvider.class, "com.developer.utsav.magnetdownloader2.provider");
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** Starts the site stand-in and reaches every example site through it as the universal HTTP proxy. */
    static SiteStub startSitesBehindUniversalProxy(MyApplication app) throws Exception {
        SiteStub sites = new SiteStub();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_use_proxy), true)
                .putBoolean(app.getString(R.string.pref_enable_uni_proxy), true)
                .putBoolean(app.getString(R.string.pref_use_uni_proxy_all), true)
                .putString(app.getString(R.string.sp_universal_proxy_key), sites.proxySetting()).commit();
        // Makes the running application apply the new preference values at once.
        app.updatePreferences();
        return sites;
    }

    static Intent launcherIntent(Context app) {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Starts SearchActivity as the launcher path does (kept in started) and taps a row of its left drawer. */
    static SearchActivity tapDrawerRow(List<ActivityController<?>> started, int position) {
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class).setup();
        started.add(search);
        // The setup already ran create, start and resume; the idle lets the drawer build its rows.
        idle(500);
        RecyclerView drawer = search.get().findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        // Scrolling first binds the row; findViewHolderForAdapterPosition returns null for rows
        // that are not laid out.
        drawer.scrollToPosition(position);
        idle(100);
        drawer.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs the tasks the click posted without moving the clock forward.
        idle(0);
        return search.get();
    }

    /** Taps the drawer row and starts the screen it asked for. */
    static <T extends Activity> ActivityController<T> openFromDrawer(List<ActivityController<?>> started, Class<T> screen, int position) {
        // Robolectric records the intent but does not start the activity, so the intent is checked
        // and then built by hand.
        Intent intent = shadowOf(tapDrawerRow(started, position)).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller;
    }

    static void closeAll(List<ActivityController<?>> started) {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        // EventBus.getDefault() is one instance for the whole JVM, so the application's
        // registration would otherwise outlive the test.
        EventBus.getDefault().unregister(RuntimeEnvironment.getApplication());
    }

    /** Types the query in SearchActivity's search box and presses the keyboard's search key. */
    static void searchFor(Activity activity, String query) {
        FloatingSearchView searchView = activity.findViewById(R.id.searchView);
        searchView.setSearchText(query);
        // A key-down of ENTER on the inner text field starts the search.
        searchView.findViewById(com.arlib.floatingsearchview.R.id.search_bar_text)
                .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    static void waitSearchDone() {
        // Polls at least three rounds, so a search that has not yet set isSearching is still
        // waited for; stops after 100 rounds of 100 ms, about 10 s.
        for (int i = 0; i < 100 && (SearchActivity.isSearching || i < 3); i++) sleepAndIdle(100);
    }

    /** The search AppService saves when a search ends (one result "QUERY.iso", category 0, group All). */
    static void postFinishedSearch(String query) {
        DataModels.SearchState search = new DataModels.SearchState();
        search.title = query;
        // Only the name is set, for example "q.iso" for query "q"; Gson leaves the other fields at
        // their defaults.
        search.results = new ArrayList<>(Arrays.asList(new Gson().fromJson("{\"name\":\"" + query + ".iso\"}", SearchResult.class)));
        search.position = 4; // category 0 of the search box
        search.group = "All";
        EventBus.getDefault().post(search);
    }

    static int countRows(Uri uri, String where) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, where, null, null);
        // A null projection and no sort order; only the row count is used.
        int n = c.getCount();
        c.close();
        return n;
    }

    static MaterialDialog latestDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static void press(MaterialDialog dialog, DialogAction which) {
        dialog.getActionButton(which).performClick();
        // Lets the work the button's click handler posted run on the looper.
        idle(100);
    }

    /** The first view under root with the given id (Integer) or of the given class. */
    static View findView(View root, Object idOrClass) {
        // An Integer is compared with the view's id, anything else is used as a class; the search
        // is depth-first and tests the root before its children.
        if (idOrClass instanceof Integer ? root.getId() == (Integer) idOrClass : ((Class<?>) idOrClass).isInstance(root))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findView(((ViewGroup) root).getChildAt(i), idOrClass);
                if (found != null) return found;
            }
        return null;
    }

    static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Real time for the threads (sockets, loaders), then the same time on the main looper. */
    static void sleepAndIdle(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // Sleeps first so background threads make real progress, then runs what they posted.
        idle(ms);
    }

    /** Background work (loaders, EventBus, query handlers) lands on the main looper, idled while waiting. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for up to 20 s; each round gives 50 ms of looper time and 20 ms of real time, and
        // fails with "timed out" once the deadline passes.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(50);
            Thread.sleep(20);
        }
    }
}

/*
 * Drives SearchActivity end to end under Robolectric. Each test gets a fresh install with the
 * SiteStub server behind the universal proxy, launches the screen, and works it through clicks on
 * its views and dialogs. It then checks the application's shared state (searchResults,
 * queuedTorrents, siteNames), the header text, toasts, notifications and started intents. Searches
 * run on a background loader, so tests wait with waitSearchDone or short sleep-and-idle pauses
 * before asserting. Private members such as the loader, its thread and the drawer are reached by
 * reflection.
 */
package com.developer.utsav.magnetdownloader2;

import static com.developer.utsav.magnetdownloader2.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.developer.utsav.magnetdownloader2.database.ProviderContract;
import com.developer.utsav.magnetdownloader2.others.AboutActivity;
import com.developer.utsav.magnetdownloader2.search.ExploreActivity;
import com.developer.utsav.magnetdownloader2.search.ResultsActivity;
import com.developer.utsav.magnetdownloader2.search.SearchActivity;
import com.developer.utsav.magnetdownloader2.search.TorrentWebsite;
import com.developer.utsav.stubs.SiteStub;
import com.mikepenz.materialdrawer.Drawer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The search from SearchActivity, against the torrent-site stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private MyApplication app;
    private SiteStub sites;
    private ActivityController<SearchActivity> controller;
    private SearchActivity activity;

    @Before
    public void start() throws Exception {
        app = freshInstall();
        sites = startSitesBehindUniversalProxy(app);
    }

    @After
    public void stop() {
        // The activity is torn down before the server stops.
        if (controller != null) controller.pause().stop().destroy();
        sites.stop();
    }

    private SearchActivity launch(Intent intent) {
        controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        activity = controller.get();
        // The 300 ms pause lets the screen's start-up loads settle before the test clicks
        // anything.
        sleepAndIdle(300);
        return activity;
    }

    /**
     * The generic return lets callers assign to TextView or View without a cast; a wrong type
     * throws ClassCastException at the assignment.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String headerText() {
        return ((TextView) view(R.id.notification_text)).getText().toString();
    }

    private static int enabledSites() {
        // Counts rows with urls_user.Status 1 and urls.Disabled 0, the number of cards an
        // unfiltered search is expected to produce.
        return countRows(ProviderContract.urlsMergeUri, "urls_user.Status = 1 AND urls.Disabled = 0");
    }

    private Object loader() throws Exception {
        // getDeclaredField only sees fields declared by SearchActivity itself, and setAccessible
        // lets the private field be read.
        Field field = SearchActivity.class.getDeclaredField("loader");
        field.setAccessible(true);
        return field.get(activity);
    }

    @Test
    public void queryFindsACardPerSiteWithRowsAndNotification() {
        launch(new Intent(app, SearchActivity.class));
        searchFor(activity, "bunny");
        waitSearchDone();
        // One TorrentWebsite per enabled site must end up in searchResults, each holding at least
        // one row.
        assertEquals(enabledSites(), app.searchResults.size());
        for (TorrentWebsite site : app.searchResults) assertTrue(site.currentTorrentList.size() > 0);
        assertTrue(app.queuedTorrents.size() > 0);
        assertTrue(headerText().startsWith("Finished"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted for the whole search.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // The drawer's list is reached through the grandparent of the queued-torrents icon; a
        // first child shows rows were bound.
        View drawerRow = ((android.support.v7.widget.RecyclerView) ((View) view(R.id.queued_torrents_icon).getParent()
                .getParent()).findViewById(R.id.recyclerview)).getChildAt(0);
        assertTrue(drawerRow != null);
    }

    @Test
    public void shortQueryShowsTheErrorAndSearchesNothing() {
        launch(new Intent(app, SearchActivity.class));
        // Two characters are rejected with the error toast, and no search starts.
        searchFor(activity, "ub");
        sleepAndIdle(200);
        assertEquals(app.getString(R.string.error_searchview_query), ShadowToast.getTextOfLatestToast());
        assertTrue(!SearchActivity.isSearching);
    }

    @Test
    public void pauseWaitsAndResumeFinishes() throws Exception {
        launch(new Intent(app, SearchActivity.class));
        searchFor(activity, "bunny");
        TextView action = view(R.id.action_icon);
        // action_icon toggles, so this click pauses and the next one resumes.
        action.performClick(); // pause
        assertTrue(headerText().startsWith("Paused"));
        Field threadField = loader().getClass().getDeclaredField("loaderThread");
        threadField.setAccessible(true);
        // Polls up to 50 times at 50 ms, about 2.5 s, until the loader thread exists and is in
        // TIMED_WAITING, the state a timed sleep or wait puts it in.
        for (int i = 0; i < 50 && (threadField.get(loader()) == null
                || ((Thread) threadField.get(loader())).getState() != Thread.State.TIMED_WAITING); i++) sleepAndIdle(50);
        assertEquals(Thread.State.TIMED_WAITING, ((Thread) threadField.get(loader())).getState());
        action.performClick(); // resume
        waitSearchDone();
        assertEquals(enabledSites(), app.searchResults.size());
        assertTrue(headerText().startsWith("Finished"));
    }

    @Test
    public void abortStopsTheSearch() {
        launch(new Intent(app, SearchActivity.class));
        searchFor(activity, "bunny");
        // While a search runs, the sort_icon view acts as the stop control, and the header then
        // begins with Stopped.
        view(R.id.sort_icon).performClick(); // stop
        waitSearchDone();
        assertTrue(!SearchActivity.isSearching);
        assertTrue(headerText().startsWith("Stopped"));
    }

    @Test
    public void filtersChangeTheLinkColumnAndTheSiteSet() throws Exception {
        ContentValues group = new ContentValues();
        group.put("Name", "OnlyBeta");
        group.put("Ids", "1"); // Beta's position in the id-ordered name list
        // Inserted before launch, so the group list the screen loads on start includes it.
        app.getContentResolver().insert(ProviderContract.CustomSearchUserColumns.contentUri, group);
        launch(new Intent(app, SearchActivity.class));
        // Index 1 in both the category and sort dialogs is what makes the search use link column
        // '1_1', as checked below.
        view(R.id.category_button).performClick();
        pick(1);
        view(R.id.sort_button).performClick();
        pick(1);
        view(R.id.action_filter).performClick();
        pick(1); // the first group after "All sites"
        searchFor(activity, "bunny");
        waitSearchDone();
        // Only the grouped site is searched, and its currentPage is its '1_1' link with bunny in
        // place of {QUERY}.
        assertEquals(1, app.searchResults.size());
        android.database.Cursor c = app.getContentResolver().query(ProviderContract.urlsMergeUri,
                new String[]{"urls.'1_1'", "urls.Website_name"}, "urls._id = 1", null, null);
        c.moveToFirst();
        assertEquals(c.getString(1), app.searchResults.get(0).name);
        assertEquals(c.getString(0).replace("{QUERY}", "bunny"), app.searchResults.get(0).currentPage);
        c.close();
    }

    @Test
    public void customGroupSearchesOnlyTheTickedSites() {
        launch(new Intent(app, SearchActivity.class));
        view(R.id.action_filter).performClick();
        press(latestDialog(), DialogAction.NEGATIVE); // Custom
        MaterialDialog custom = latestDialog();
        pick(0);
        pick(2);
        press(custom, DialogAction.NEUTRAL); // Clear
        // Clear unticks both picks.
        assertEquals(0, custom.getSelectedIndices().length);
        press(custom, DialogAction.POSITIVE); // Done with nothing ticked
        // Done with nothing ticked leaves the dialog open.
        assertTrue(custom.isShowing());
        pick(0);
        pick(2);
        press(custom, DialogAction.POSITIVE);
        assertTrue(!custom.isShowing());
        searchFor(activity, "bunny");
        waitSearchDone();
        // Ticking positions 0 and 2 searches exactly those sites, in siteNames order.
        assertEquals(2, app.searchResults.size());
        assertEquals(app.siteNames.get(0), app.searchResults.get(0).name);
        assertEquals(app.siteNames.get(2), app.searchResults.get(1).name);
    }

    /**
     * Lays out the latest dialog's list so its rows exist as children, then clicks one; measure(0,
     * 0) passes UNSPECIFIED specs. The index counts laid-out children, so it matches the list
     * position only while the list is unscrolled.
     */
    private void pick(int index) {
        android.support.v7.widget.RecyclerView list = latestDialog().getRecyclerView();
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(index).performClick();
        sleepAndIdle(0);
    }

    @Test
    public void recentSuggestionComesFromHistoryAndSearches() {
        ContentValues row = new ContentValues();
        row.put("Search_query", "Bunny");
        // The history row is stored as Bunny, while the suggestion below is expected to read
        // bunny.
        app.getContentResolver().insert(ProviderContract.HistoryUserColumns.CONTENT_URI, row);
        launch(new Intent(app, SearchActivity.class));
        FloatingSearchView searchView = view(R.id.searchView);
        // Focusing the search view brings up suggestions; the list is then laid out by hand so its
        // child 0 exists.
        searchView.setSearchFocused(true);
        sleepAndIdle(100);
        android.support.v7.widget.RecyclerView list = searchView.findViewById(com.arlib.floatingsearchview.R.id.suggestions_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 400);
        TextView suggestion = list.getChildAt(0).findViewById(com.arlib.floatingsearchview.R.id.body);
        assertEquals("bunny", suggestion.getText().toString());
        // Clicking the suggestion alone must run a full unfiltered search.
        list.getChildAt(0).performClick();
        waitSearchDone();
        assertEquals(enabledSites(), app.searchResults.size());
    }

    @Test
    public void sharedTextStartsASearch() {
        // A plain-text ACTION_SEND must start a search on launch without any typing.
        Intent send = new Intent(Intent.ACTION_SEND).setClass(app, SearchActivity.class)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "bunny");
        launch(send);
        waitSearchDone();
        assertEquals(enabledSites(), app.searchResults.size());
    }

    @Test
    public void leftDrawerItemsOpenTheirScreens() throws Exception {
        launch(new Intent(app, SearchActivity.class));
        Field drawerField = SearchActivity.class.getDeclaredField("drawer");
        drawerField.setAccessible(true);
        Drawer drawer = (Drawer) drawerField.get(activity);
        int[] positions = {3, 11}; // History, Settings and Starred: their own tests open them from the drawer
        Class<?>[] screens = {ExploreActivity.class, AboutActivity.class};
        for (int i = 0; i < positions.length; i++) {
            // Drawer positions are 1-based against getDrawerItems(), hence the minus one; the
            // listener is called directly instead of through a tap.
            drawer.getOnDrawerItemClickListener().onItemClick(null, positions[i], drawer.getDrawerItems().get(positions[i] - 1));
            // getNextStartedActivity pops the queue, so each pass sees only the intent from its
            // own click.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void rightDrawerRowsScrollToOrOpenASite() {
        launch(new Intent(app, SearchActivity.class));
        searchFor(activity, "bunny");
        waitSearchDone();
        android.support.v7.widget.RecyclerView rows = ((View) view(R.id.queued_torrents_icon).getParent().getParent())
                .findViewById(R.id.recyclerview);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(0).performLongClick(); // scrolls the cards to the site
        rows.getChildAt(1).performClick(); // opens the site's results
        // The second row opens ResultsActivity with stringKey 0 and that site's name in hintKey.
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultsActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(0, results.getIntExtra("stringKey", -1));
        assertEquals(app.searchResults.get(1).name, results.getStringExtra("hintKey"));
    }

    @Test
    public void backShowsTheExitDialog() {
        launch(new Intent(app, SearchActivity.class));
        activity.onBackPressed();
        MaterialDialog dialog = latestDialog();
        assertEquals(app.getString(R.string.app_close_dialog_title), dialog.getTitleView().getText().toString());
        // Confirming the exit dialog starts DummyActivity and finishes the screen.
        dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        assertEquals("com.developer.utsav.magnetdownloader2.others.DummyActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void queuedTorrentsButtonOpensResultsModeOne() {
        launch(new Intent(app, SearchActivity.class));
        searchFor(activity, "bunny");
        waitSearchDone();
        // The queued-torrents button opens ResultsActivity with stringKey 1, where a single site's
        // row uses 0.
        view(R.id.queued_torrents_icon).performClick();
        sleepAndIdle(300);
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultsActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(1, results.getIntExtra("stringKey", -1));
    }
}

/*
 * Robolectric tests, at SDK 35, of ResultsActivity's four modes, ExploreActivity and the download
 * dialog. Before each test, a fresh install starts the stub sites behind the universal proxy and
 * launches SearchActivity, whose shared state the results screens use. Rows reach the screen the
 * ways the app feeds them, with the mode in the "stringKey" extra: app.selectedWebsite for mode 0,
 * app.queuedTorrents for mode 1, a history_user Json row for mode 2, and a site's explore link for
 * mode 3. Helpers read row names from the BaseQuickAdapter on resultsRv and pick dialog items by
 * label suffix.
 */
package com.developer.utsav.magnetdownloader2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.developer.utsav.magnetdownloader2.database.ProviderContract;
import com.developer.utsav.magnetdownloader2.database.tables.TorrentsUser;
import com.developer.utsav.magnetdownloader2.search.ExploreActivity;
import com.developer.utsav.magnetdownloader2.search.ResultsActivity;
import com.developer.utsav.magnetdownloader2.search.SearchActivity;
import com.developer.utsav.magnetdownloader2.search.SearchResult;
import com.developer.utsav.magnetdownloader2.search.TorrentWebsite;
import com.developer.utsav.stubs.SiteStub;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.developer.utsav.magnetdownloader2.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ResultsActivity (modes 0-3), ExploreActivity and the download dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ResultsTest {
    private ContentResolver resolver;
    private MyApplication app;
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Stub site servers, stopped in destroy after every activity has closed.
     */
    private SiteStub sites;

    @Before
    public void appStarted() throws Exception {
        app = freshInstall();
        resolver = app.getContentResolver();
        sites = startSitesBehindUniversalProxy(app);
        // The screens are opened from SearchActivity, which builds the shared lists, pools and dialogs.
        started.add(Robolectric.buildActivity(SearchActivity.class).setup());
        // Half a second of idle runs before any test opens another screen over SearchActivity.
        idle(500);
    }

    @After
    public void destroy() {
        closeAll(started);
        sites.stop();
    }

    @Test
    public void mode0ShowsTheTappedSiteAndAnEmptySiteCloses() throws Exception {
        TorrentWebsite site = new TorrentWebsite(0, "Alpha", 0, "http://alpha.example/", 0, null, null);
        // currentTorrentList is what mode 0 shows for the site held in app.selectedWebsite.
        site.currentTorrentList = results("ubuntu 1", "ubuntu 2");
        ResultsActivity results = open(0, site);
        assertEquals(Arrays.asList("ubuntu 1", "ubuntu 2"), names(rows(results, 2)));
        ActivityController<?> shown = started.get(started.size() - 1);
        shown.recreate(); // rotated: the same site stays on screen
        assertFalse(shown.get().isFinishing());
        assertEquals(Arrays.asList("ubuntu 1", "ubuntu 2"), names(rows((Activity) shown.get(), 2)));

        site.currentTorrentList = new ArrayList<>();
        // The empty site goes through app.selectedWebsite again; mode 0 then finishes during
        // create with the general_error toast. The controller is destroyed here because it never
        // joins started.
        app.selectedWebsite = site;
        ActivityController<ResultsActivity> empty = Robolectric.buildActivity(ResultsActivity.class, intent(0)).create();
        assertTrue(empty.get().isFinishing());
        empty.destroy();
        assertEquals(results.getString(R.string.general_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mode1AppliesThePresetFilterSortedBySeedersAndOffersRefresh() throws Exception {
        // Seeders come from the digits in each name, so "ubuntu 30" has 30 and "debian 5" has 5;
        // the "ubuntu" filter drops debian, and the rest sort by seeders, highest first.
        app.queuedTorrents.addAll(results("debian 5", "ubuntu 7", "ubuntu 30"));
        Intent intent = intent(1).putExtra("stringKey2", "ubuntu").putExtra("intKey", 1);
        ResultsActivity results = start(intent);
        waitFor(() -> names(adapter(results)).equals(Arrays.asList("ubuntu 30", "ubuntu 7")));
        assertEquals(View.VISIBLE, results.findViewById(R.id.button_refresh).getVisibility());
        // Opened again while the search goes on: a refresh shows the results that came since.
        started.get(started.size() - 1).newIntent(intent(1).putExtra("intKey", 1));
        // Without stringKey2 on the new intent, refresh returns all four queued rows: the three
        // from before plus fedora.
        app.queuedTorrents.addAll(results("fedora 2"));
        results.findViewById(R.id.button_refresh).performClick();
        waitFor(() -> adapter(results).getData().size() == 4);
    }

    @Test
    public void mode2ReadsTheHistoryJsonBack() throws Exception {
        ContentValues row = new ContentValues();
        row.put("Search_query", "ubuntu");
        // The results are stored as Gson JSON in the Json column, which mode 2 reads back for the
        // row whose _id is in intKey.
        row.put("Json", new Gson().toJson(results("ubuntu 1", "ubuntu 2")));
        int id = Integer.parseInt(resolver.insert(ProviderContract.HistoryUserColumns.CONTENT_URI, row).getLastPathSegment());
        ResultsActivity results = start(intent(2).putExtra("intKey", id));
        waitFor(() -> adapter(results).getData().size() == 2);
        assertEquals(Arrays.asList("ubuntu 1", "ubuntu 2"), names(adapter(results)));
    }

    @Test
    public void filterKeepsRowsWithEveryWordAndClearsBack() throws Exception {
        ResultsActivity results = mode1("ubuntu desktop amd64", "ubuntu server", "desktop ubuntu");
        FloatingSearchView box = results.findViewById(R.id.floating_search_view);
        box.setSearchFocused(true);
        // Filtering ignores case and word order but needs every word: "ubuntu server" lacks
        // "desktop" and is dropped.
        box.setSearchText("Desktop UBUNTU");
        idle(500);
        waitFor(() -> names(adapter(results)).equals(Arrays.asList("ubuntu desktop amd64", "desktop ubuntu")));
        // Clearing the box brings all three rows back.
        box.findViewById(com.arlib.floatingsearchview.R.id.clear_btn).performClick();
        waitFor(() -> adapter(results).getData().size() == 3);
    }

    @Test
    public void sortDialogOrdersByNameSeedersLeechersAndSize() throws Exception {
        // The constructor's third to fifth arguments are size, seeders and leechers, as results()
        // also shows.
        SearchResult a = new SearchResult("beta", "", "700 MB", "1,200", "3", "");
        SearchResult b = new SearchResult("Alpha", "", "1.5 GB", "15", "40", "");
        SearchResult c = new SearchResult("gamma", "", "2.1 GB", "n/a", "7", "");
        app.queuedTorrents.addAll(Arrays.asList(a, b, c));
        ResultsActivity results = start(intent(1));
        // Expected order for each dialog option. Option 0 sorts by name ignoring case (Alpha,
        // beta, gamma). Option 1 sorts by seeders, highest first, with "1,200" above 15 and "n/a"
        // last. Option 2 sorts by leechers (40, 7, 3). Option 3 sorts by size (2.1 GB, 1.5 GB, 700
        // MB). Option 4 gives back the queued order a, b, c.
        List<List<SearchResult>> orders = Arrays.asList(Arrays.asList(b, a, c), Arrays.asList(a, b, c),
                Arrays.asList(b, c, a), Arrays.asList(c, b, a), Arrays.asList(a, b, c));
        for (int mode = 0; mode < 5; mode++) {
            // The sort dialog is reopened for each option, and the option is tapped by its adapter
            // position, which equals mode.
            results.findViewById(R.id.button_filter).performClick();
            MaterialDialog dialog = latestDialog();
            idle(100);
            dialog.getRecyclerView().findViewHolderForAdapterPosition(mode).itemView.performClick();
            final List<SearchResult> expected = orders.get(mode);
            waitFor(() -> adapter(results).getData().equals(expected));
        }
    }

    @Test
    public void longPressOpensTheRowsLinkAndAggregatorRowsTheirPage() throws Exception {
        SearchResult aggregated = results("ubuntu").get(0);
        aggregated.download = 2;
        aggregated.aggregatorFetchLink = "http://alpha.example/aggregate/1";
        // mode1 accepts a SearchResult and a plain name in one call.
        ResultsActivity results = mode1(aggregated, "debian"); // debian has no page link, as Beta's rows
        RecyclerView list = rows(results, 2);
        // Row order is not assumed: the plain row is found by name, and the other is at 1 - plain.
        int plain = names(list).indexOf("debian");
        list.getChildAt(plain).findViewById(R.id.buttons_holder).performLongClick();
        // A long press on a row without a link starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        list.getChildAt(1 - plain).findViewById(R.id.buttons_holder).performLongClick();
        assertEquals("http://alpha.example/aggregate/1", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void exploreListsSitesThenOptionsAndOpensResultsMode3() throws Exception {
        ActivityController<ExploreActivity> controller = Robolectric.buildActivity(ExploreActivity.class).setup();
        started.add(controller);
        // Four sites are listed both before and after the recreate.
        waitFor(() -> list(controller.get()).getAdapter().getItemCount() == 4);
        controller.recreate(); // rotated before an option is opened
        ExploreActivity explore = controller.get();
        RecyclerView locations = list(explore);
        waitFor(() -> locations.getAdapter().getItemCount() == 4 && locations.getChildCount() >= 2);
        locations.getChildAt(1).findViewById(R.id.btnExploreLocation).performClick(); // Beta
        idle(100);
        RecyclerView options = list(explore);
        // Tapping Beta puts its option list on top as a new fragment, so options must be a
        // different RecyclerView from locations.
        waitFor(() -> options != locations && options.getAdapter().getItemCount() == 4 && options.getChildCount() >= 2);
        options.getChildAt(1).performClick();
        Intent intent = shadowOf(explore).getNextStartedActivity();
        assertEquals(ResultsActivity.class.getName(), intent.getComponent().getClassName());
        // The results intent carries mode 3, the site _id (1) in intKey and the tapped option
        // index (1) in EXTRA_UID.
        assertEquals(3, intent.getIntExtra("stringKey", -1));
        assertEquals(1, intent.getIntExtra("intKey", -1));
        assertEquals(1, intent.getIntExtra(Intent.EXTRA_UID, -1));
        // ExploreActivity goes through stop and restart, as on returning from the results, before
        // back is pressed.
        controller.pause().stop().restart().start().resume(); // back from the results

        // Back pops the options fragment, leaving no back-stack entries.
        explore.onBackPressed();
        idle(100);
        assertEquals(0, explore.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void downloadDialogSavesTheTappedRowToStarred() throws Exception {
        SearchResult torrent = results("ubuntu.iso").get(0);
        torrent.magnet = "magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567";
        // Save to Starred stores this magnet along with the row's name.
        ResultsActivity results = mode1(torrent);
        rows(results, 1).getChildAt(0).findViewById(R.id.buttons_holder).performClick();
        MaterialDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        select(dialog, "Save to Starred");
        Cursor saved = resolver.query(TorrentsUser.contentUri, new String[]{"Name", "Magnet"}, null, null, null);
        assertTrue(saved.moveToFirst());
        assertEquals("ubuntu.iso", saved.getString(0));
        assertEquals(torrent.magnet, saved.getString(1));
        saved.close();
        assertEquals(results.getString(R.string.torrent_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mode3LoadsTheSitesHostSwappedStartLinkAndLoadsMore() throws Exception {
        // Beta's explore link names an old host; Website_proxy swaps in the one the site has now.
        ContentValues moved = new ContentValues();
        // A column name beginning with a digit is quoted in the ContentValues key.
        moved.put("'0_link'", "http://old-beta.example/top?c=1&page=0");
        moved.put("Website_proxy", "beta.example");
        resolver.update(ProviderContract.UrlsColumns.CONTENT_URI, moved, "_id = 1", null);
        Intent intent = intent(3).putExtra("intKey", 1).putExtra(Intent.EXTRA_UID, 0).putExtra("hintKey", "Top movies");
        ActivityController<ResultsActivity> c = Robolectric.buildActivity(ResultsActivity.class, intent).setup();
        started.add(c);
        // The first page fills SiteStub.PAGE_SIZE rows; tapping the footer appends a second page
        // of the same size.
        RecyclerView list = rows(c.get(), SiteStub.PAGE_SIZE);
        assertEquals("Big Buck Bunny 1080p", names(list).get(0)); // Movies by seeders
        list.scrollToPosition(list.getAdapter().getItemCount() - 1); // the footer
        idle(100);
        c.get().findViewById(R.id.footer_text).performClick();
        waitFor(() -> list.getAdapter() != null && names(list).size() == 2 * SiteStub.PAGE_SIZE);
        assertEquals("Cosmos Laundromat", names(list).get(5));
    }

    @Test
    public void aggregatorPageIsFetchedBehindTheLoadingDialog() throws Exception {
        SearchResult torrent = results("Big Buck Bunny 1080p").get(0);
        torrent.download = 2;
        torrent.aggregatorFetchLink = "http://gamma.example/links/0";
        // The selector string holds two parts joined by '$'. After the page is fetched, the dialog
        // lists a Magnet entry with the direct suffix second from last, and a Mirror entry with
        // the link suffix that opens the .torrent URL.
        torrent.aggregatorSelector = "a.go$a.mirror";
        ResultsActivity results = mode1(torrent);
        rows(results, 1).getChildAt(0).findViewById(R.id.buttons_holder).performClick();
        MaterialDialog loading = latestDialog();
        assertEquals(results.getString(R.string.torrent_download_loading_dialog_title), loading.getTitleView().getText().toString());
        // Once the page is fetched, the loading dialog is replaced by a new one; polling for a
        // different, showing dialog waits for that.
        waitFor(() -> latestDialog() != loading && latestDialog().isShowing());
        MaterialDialog dialog = latestDialog();
        assertFalse(loading.isShowing());
        assertTrue(texts(dialog).toString(), texts(dialog).get(texts(dialog).size() - 2).startsWith("Magnet" + results.getString(R.string.aggregator_suffix_direct)));
        select(dialog, "Mirror" + results.getString(R.string.aggregator_suffix_link));
        assertEquals("http://gamma.example/get/0.torrent", shadowOf(app).getNextStartedActivity().getDataString());
        // With neither magnet nor page link, Share and Save hand on the aggregator page.
        rows(results, 1).getChildAt(0).findViewById(R.id.buttons_holder).performClick();
        select(latestDialog(), "Share");
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Big Buck Bunny 1080p\nhttp://gamma.example/links/0", share.getStringExtra(Intent.EXTRA_TEXT));
        rows(results, 1).getChildAt(0).findViewById(R.id.buttons_holder).performClick();
        select(latestDialog(), "Save to Starred");
        Cursor saved = resolver.query(TorrentsUser.contentUri, new String[]{"Link"}, null, null, null);
        assertTrue(saved.moveToFirst());
        assertEquals("http://gamma.example/links/0", saved.getString(0));
        saved.close();
    }

    private static ArrayList<SearchResult> results(String... names) {
        // Seeders are the name's digits, so "ubuntu 30" gets "30" and a name with no digits gets
        // ""; leechers are always "1" and size "1 GB".
        ArrayList<SearchResult> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++)
            list.add(new SearchResult(names[i], "Other", "1 GB", names[i].replaceAll("\\D", ""), "1", ""));
        return list;
    }

    private ResultsActivity mode1(Object... rows) {
        // Each String becomes one generated row and each SearchResult is queued as given, in
        // argument order.
        for (Object row : rows)
            app.queuedTorrents.addAll(row instanceof String ? results((String) row) : Arrays.asList((SearchResult) row));
        // Mode 1 then shows every queued row, since no filter extra is set.
        return start(intent(1));
    }

    private ResultsActivity start(Intent intent) {
        ActivityController<ResultsActivity> c = Robolectric.buildActivity(ResultsActivity.class, intent).setup();
        started.add(c);
        return c.get();
    }

    /** As SearchActivity.openResults: the site travels through the application. */
    private ResultsActivity open(int mode, TorrentWebsite site) {
        app.selectedWebsite = site;
        ActivityController<ResultsActivity> c = Robolectric.buildActivity(ResultsActivity.class,
                intent(mode).putExtra("hintKey", site.name)).setup();
        started.add(c);
        return c.get();
    }

    private Intent intent(int mode) {
        // The mode travels as the int extra "stringKey".
        return new Intent(app, ResultsActivity.class).putExtra("stringKey", mode);
    }

    private static BaseQuickAdapter<?, ?> adapter(Activity results) {
        // Returns null if resultsRv has no adapter yet.
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) results.findViewById(R.id.resultsRv)).getAdapter();
    }

    private static List<String> names(BaseQuickAdapter<?, ?> adapter) {
        List<String> names = new ArrayList<>();
        for (Object row : adapter.getData()) names.add(((SearchResult) row).name);
        return names;
    }

    private static List<String> names(RecyclerView list) {
        return names((BaseQuickAdapter<?, ?>) list.getAdapter());
    }

    private static RecyclerView rows(Activity results, final int n) throws Exception {
        final RecyclerView list = results.findViewById(R.id.resultsRv);
        // Waits for at least n rows, not exactly n, so a footer or later rows may follow.
        waitFor(() -> list.getAdapter().getItemCount() >= n && list.getChildCount() >= n);
        return list;
    }

    /** The list of the fragment on top in ExploreActivity. */
    private static RecyclerView list(ExploreActivity explore) {
        List<Fragment> fragments = explore.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1).getView().findViewById(R.id.recyclerView_magnet_BTSearch);
    }

    private static List<String> texts(MaterialDialog dialog) {
        List<String> texts = new ArrayList<>();
        for (CharSequence item : dialog.getItems()) texts.add(item.toString());
        return texts;
    }

    private static void select(MaterialDialog dialog, String label) {
        int position = -1;
        List<String> texts = texts(dialog);
        // The loop keeps the last match, so when several items end with label, the one furthest
        // down the list is picked.
        for (int i = 0; i < texts.size(); i++) if (texts.get(i).endsWith(label)) position = i;
        assertTrue(label + " in " + texts, position >= 0);
        idle(100);
        // A holder exists only for a bound, laid-out item, hence the idle first and the non-null
        // check.
        RecyclerView.ViewHolder row = dialog.getRecyclerView().findViewHolderForAdapterPosition(position);
        assertNotNull(row);
        row.itemView.performClick();
    }
}

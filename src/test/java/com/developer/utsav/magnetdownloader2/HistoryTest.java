package com.developer.utsav.magnetdownloader2;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.developer.utsav.magnetdownloader2.database.AppContentProvider;
import com.developer.utsav.magnetdownloader2.database.AppDBHelper;
import com.developer.utsav.magnetdownloader2.database.ProviderContract.HistoryUserColumns;
import com.developer.utsav.magnetdownloader2.database.tables.TorrentsUser;
import com.developer.utsav.magnetdownloader2.databinding.ListItemOfflineTorrentAdBinding;
import com.developer.utsav.magnetdownloader2.helper.DataModels;
import com.developer.utsav.magnetdownloader2.others.HistoryActivity;
import com.developer.utsav.magnetdownloader2.others.OfflineActivity;
import com.developer.utsav.magnetdownloader2.search.ResultsActivity;
import com.developer.utsav.magnetdownloader2.search.SearchActivity;
import com.developer.utsav.magnetdownloader2.search.SearchResult;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: History (history_user) and Starred (torrents_user), opened from the left drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HistoryTest {
    private static final int DRAWER_HISTORY = 4, DRAWER_STARRED = 5;
    private ContentResolver resolver;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void freshInstall() throws Exception {
        Field instance = AppDBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Robolectric.setupContentProvider(AppContentProvider.class, "com.developer.utsav.magnetdownloader2.provider");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @After
    public void destroy() {
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        EventBus.getDefault().unregister(RuntimeEnvironment.getApplication());
    }

    @Test
    public void historyListsTheSavedSearchAndOpensItInResults() throws Exception {
        int id = saveSearch("ubuntu");
        HistoryActivity history = open(HistoryActivity.class, DRAWER_HISTORY);
        View row = rows(history, R.id.recycler_view, 1).getChildAt(0);
        assertEquals("ubuntu", text(row, R.id.query));
        assertEquals("1", text(row, R.id.count));
        assertEquals(history.getString(R.string.history_summary_prefix) + ": All", text(row, R.id.summary));
        assertTrue(text(row, R.id.category).endsWith("All"));
        row.findViewById(R.id.content).performClick();
        Intent results = shadowOf(history).getNextStartedActivity();
        assertEquals(ResultsActivity.class.getName(), results.getComponent().getClassName());
        assertEquals(2, results.getIntExtra("stringKey", -1));
        assertEquals(id, results.getIntExtra("intKey", -1));
        assertEquals("ubuntu", results.getStringExtra("hintKey"));
    }

    @Test
    public void undoBringsDeletedSearchesBackAndKeepsThem() throws Exception {
        saveSearch("ubuntu");
        HistoryActivity history = open(HistoryActivity.class, DRAWER_HISTORY);
        RecyclerView list = rows(history, R.id.recycler_view, 1);
        deleteFirstRow(history, list, R.id.content);
        assertEquals(0, list.getAdapter().getItemCount());
        find(history.getWindow().getDecorView(), android.support.design.R.id.snackbar_action).performClick();
        idle(5000); // past the snackbar's own timeout
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, count(HistoryUserColumns.CONTENT_URI));
    }

    @Test
    public void historyClearAllDeletesEverySearch() throws Exception {
        saveSearch("ubuntu");
        HistoryActivity history = open(HistoryActivity.class, DRAWER_HISTORY);
        RecyclerView list = rows(history, R.id.recycler_view, 1);
        shadowOf(history).clickMenuItem(R.id.action_clear);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        waitFor(() -> count(HistoryUserColumns.CONTENT_URI) == 0);
    }

    @Test
    public void starredListsTheSavedTorrentAndTapOpensTheDownloadDialog() throws Exception {
        star("Big Buck Bunny", "1 GB");
        OfflineActivity starred = open(OfflineActivity.class, DRAWER_STARRED);
        View row = rows(starred, R.id.torrentList, 1).getChildAt(0);
        assertEquals("B", text(row, R.id.nameView));
        ListItemOfflineTorrentAdBinding binding = (ListItemOfflineTorrentAdBinding) row.getTag(R.id.BINDING_ID);
        assertEquals("Big Buck Bunny", binding.titleView.getText().toString()); // bound by the binding runtime
        assertEquals("1 GB", binding.subtitleView.getText().toString());
        row.findViewById(R.id.torrentItem).performClick();
        idle(100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void dismissingTheSnackbarDeletesTheStarredTorrent() throws Exception {
        star("Big Buck Bunny", "1 GB");
        OfflineActivity starred = open(OfflineActivity.class, DRAWER_STARRED);
        RecyclerView list = rows(starred, R.id.torrentList, 1);
        deleteFirstRow(starred, list, R.id.torrentItem);
        assertEquals(1, count(TorrentsUser.contentUri)); // kept while undo is offered
        started.get(started.size() - 1).pause(); // leaving the screen dismisses the snackbar
        waitFor(() -> count(TorrentsUser.contentUri) == 0);
        started.get(started.size() - 1).resume();
    }

    @Test
    public void starredClearDatabaseDeletesEveryTorrent() throws Exception {
        star("Big Buck Bunny", "1 GB");
        OfflineActivity starred = open(OfflineActivity.class, DRAWER_STARRED);
        RecyclerView list = rows(starred, R.id.torrentList, 1);
        shadowOf(starred).clickMenuItem(R.id.clear_database);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        waitFor(() -> count(TorrentsUser.contentUri) == 0);
    }

    /** The search AppService saves when a search ends; returns its history_user _id. */
    private int saveSearch(String query) throws Exception {
        org.robolectric.android.controller.ServiceController<AppService> service =
                Robolectric.buildService(AppService.class).create();
        DataModels.SearchState search = new DataModels.SearchState();
        search.title = query;
        search.results = new ArrayList<>(Arrays.asList(new Gson().fromJson("{\"name\":\"" + query + ".iso\"}", SearchResult.class)));
        search.position = 4; // category 0 of the search box
        search.link = "All";
        EventBus.getDefault().post(search);
        waitFor(() -> count(HistoryUserColumns.CONTENT_URI) == 1);
        service.destroy();
        Cursor c = resolver.query(HistoryUserColumns.CONTENT_URI, new String[]{"_id"}, null, null, null);
        c.moveToFirst();
        int id = c.getInt(0);
        c.close();
        return id;
    }

    /** A torrent starred from the download dialog: one torrents_user row. */
    private void star(String name, String size) {
        ContentValues torrent = new ContentValues();
        torrent.put("Name", name);
        torrent.put("Size", size);
        torrent.put("Magnet", "magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567");
        resolver.insert(TorrentsUser.contentUri, torrent);
    }

    /** Starts SearchActivity as the launcher path does and taps the given left-drawer row. */
    private <T extends Activity> T open(Class<T> screen, int drawerPosition) throws Exception {
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class).setup();
        started.add(search);
        idle(500);
        RecyclerView drawer = search.get().findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        drawer.findViewHolderForAdapterPosition(drawerPosition).itemView.performClick();
        Intent intent = shadowOf(search.get()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Long-press the first row (selection mode), then the action mode's delete item. */
    private void deleteFirstRow(Activity activity, RecyclerView list, int clickId) throws Exception {
        list.getChildAt(0).findViewById(clickId).performLongClick();
        idle(100);
        find(activity.getWindow().getDecorView(), android.support.v7.view.menu.ActionMenuItemView.class).performClick();
        idle(1000);
    }

    private RecyclerView rows(Activity activity, int listId, final int n) throws Exception {
        final RecyclerView list = activity.findViewById(listId);
        waitFor(() -> list.getAdapter().getItemCount() == n && list.getChildCount() == n);
        return list;
    }

    private int count(Uri uri) {
        Cursor c = resolver.query(uri, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View find(View root, Object idOrClass) {
        if (idOrClass instanceof Integer ? root.getId() == (Integer) idOrClass : ((Class<?>) idOrClass).isInstance(root))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), idOrClass);
                if (found != null) return found;
            }
        return null;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Background work (loaders, EventBus ASYNC, the query handler) lands on the main looper. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(50);
            Thread.sleep(20);
        }
    }
}

/*
 * Robolectric tests, at SDK 35, of the History and Starred screens opened from SearchActivity's
 * left drawer. History rows come from a real saved search: saveSearch runs AppService and waits
 * for its history_user row. Starred rows are inserted into torrents_user directly. Each test waits
 * with rows until the list shows the expected count, then works it by click, long click, action
 * mode or dialog, and checks both the adapter and the provider. Opened screens gather in started
 * for closeAll.
 */
package com.developer.utsav.magnetdownloader2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.developer.utsav.magnetdownloader2.database.ProviderContract.HistoryUserColumns;
import com.developer.utsav.magnetdownloader2.database.tables.TorrentsUser;
import com.developer.utsav.magnetdownloader2.databinding.ListItemOfflineTorrentAdBinding;
import com.developer.utsav.magnetdownloader2.others.HistoryActivity;
import com.developer.utsav.magnetdownloader2.others.OfflineActivity;
import com.developer.utsav.magnetdownloader2.search.ResultsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.developer.utsav.magnetdownloader2.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** History (history_user) and Starred (torrents_user), opened from the left drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HistoryTest {
    /**
     * Drawer row positions passed to openFromDrawer for the two screens.
     */
    private static final int DRAWER_HISTORY = 4, DRAWER_STARRED = 5;
    private ContentResolver resolver;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        resolver = freshInstall().getContentResolver();
    }

    @After
    public void destroy() {
        closeAll(started);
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
        // Tapping a row opens ResultsActivity in mode 2, with the history _id that saveSearch
        // returned in intKey and the query in hintKey.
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
        // Deleting removes the row from the adapter at once; the snackbar's undo action puts it
        // back.
        deleteFirstRow(history, list, R.id.content);
        assertEquals(0, list.getAdapter().getItemCount());
        findView(history.getWindow().getDecorView(), android.support.design.R.id.snackbar_action).performClick();
        idle(5000); // past the snackbar's own timeout
        // After the timeout, the restored row must still be listed and its history_user row still
        // stored.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, countRows(HistoryUserColumns.CONTENT_URI, null));
    }

    @Test
    public void historyClearAllDeletesEverySearch() throws Exception {
        saveSearch("ubuntu");
        HistoryActivity history = open(HistoryActivity.class, DRAWER_HISTORY);
        RecyclerView list = rows(history, R.id.recycler_view, 1);
        shadowOf(history).clickMenuItem(R.id.action_clear);
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        // The adapter empties as soon as the dialog is confirmed, while the provider delete is
        // awaited separately.
        assertEquals(0, list.getAdapter().getItemCount());
        waitFor(() -> countRows(HistoryUserColumns.CONTENT_URI, null) == 0);
    }

    @Test
    public void starredListsTheSavedTorrentAndTapOpensTheDownloadDialog() throws Exception {
        star("Big Buck Bunny", "1 GB");
        OfflineActivity starred = open(OfflineActivity.class, DRAWER_STARRED);
        View row = rows(starred, R.id.torrentList, 1).getChildAt(0);
        // The name view holds only the first letter of the torrent name.
        assertEquals("B", text(row, R.id.nameView));
        // Title and size are read from the data binding kept in the row's BINDING_ID tag.
        ListItemOfflineTorrentAdBinding binding = (ListItemOfflineTorrentAdBinding) row.getTag(R.id.BINDING_ID);
        assertEquals("Big Buck Bunny", binding.titleView.getText().toString()); // bound by the binding runtime
        assertEquals("1 GB", binding.subtitleView.getText().toString());
        row.findViewById(R.id.torrentItem).performClick();
        idle(100);
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void dismissingTheSnackbarDeletesTheStarredTorrent() throws Exception {
        star("Big Buck Bunny", "1 GB");
        OfflineActivity starred = open(OfflineActivity.class, DRAWER_STARRED);
        RecyclerView list = rows(starred, R.id.torrentList, 1);
        deleteFirstRow(starred, list, R.id.torrentItem);
        assertEquals(1, countRows(TorrentsUser.contentUri, null)); // kept while undo is offered
        started.get(started.size() - 1).pause(); // leaving the screen dismisses the snackbar
        waitFor(() -> countRows(TorrentsUser.contentUri, null) == 0);
        // Resumed again so the controller is back in the resumed state when closeAll runs.
        started.get(started.size() - 1).resume();
    }

    @Test
    public void starredClearDatabaseDeletesEveryTorrent() throws Exception {
        star("Big Buck Bunny", "1 GB");
        OfflineActivity starred = open(OfflineActivity.class, DRAWER_STARRED);
        RecyclerView list = rows(starred, R.id.torrentList, 1);
        shadowOf(starred).clickMenuItem(R.id.clear_database);
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        waitFor(() -> countRows(TorrentsUser.contentUri, null) == 0);
    }

    /** The search AppService saves when a search ends; returns its history_user _id. */
    private int saveSearch(String query) throws Exception {
        // A service of its own is built and destroyed per call, so the history write comes from
        // AppService itself.
        org.robolectric.android.controller.ServiceController<AppService> service =
                Robolectric.buildService(AppService.class).create();
        postFinishedSearch(query);
        // Waiting for exactly one row assumes the history was empty before the call; a second call
        // in the same test would never see a count of 1.
        waitFor(() -> countRows(HistoryUserColumns.CONTENT_URI, null) == 1);
        service.destroy();
        // With one row present, the first cursor row is the saved search.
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

    /**
     * Opens the screen from the given drawer row and records its controller in started.
     */
    private <T extends Activity> T open(Class<T> screen, int drawerPosition) {
        return openFromDrawer(started, screen, drawerPosition).get();
    }

    /** Long-press the first row (selection mode), then the action mode's delete item. */
    private void deleteFirstRow(Activity activity, RecyclerView list, int clickId) throws Exception {
        // The long press starts selection mode with the first row selected; the first
        // ActionMenuItemView found in the window is then clicked as delete.
        list.getChildAt(0).findViewById(clickId).performLongClick();
        idle(100);
        findView(activity.getWindow().getDecorView(), android.support.v7.view.menu.ActionMenuItemView.class).performClick();
        // The one-second idle runs before callers inspect the adapter or tap the snackbar.
        idle(1000);
    }

    private RecyclerView rows(Activity activity, int listId, final int n) throws Exception {
        final RecyclerView list = activity.findViewById(listId);
        // Waits for exactly n adapter items and n laid-out children, so getChildAt(0) is a bound
        // row.
        waitFor(() -> list.getAdapter().getItemCount() == n && list.getChildCount() == n);
        return list;
    }

    private static String text(View row, int id) {
        // Throws ClassCastException if id is not a TextView in that row.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

/*
 * Robolectric tests that open SettingsActivity by tapping a row of SearchActivity's left drawer,
 * then drive its preferences, dialogs and nested list sections. Each test starts from
 * freshInstall, which gives a new database and a registered provider, and puts its activity
 * controllers in started so that destroy can pause, stop and destroy them. Assertions read results
 * back in two ways: from the default SharedPreferences for values the dialogs save, and from the
 * content provider through countRows and names for rows the sections write. Work that the screens
 * hand to loaders or background threads is awaited with waitFor, which idles the main looper
 * between polls.
 */
package com.developer.utsav.magnetdownloader2;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v14.preference.SwitchPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.developer.utsav.magnetdownloader2.database.ProviderContract;
import com.developer.utsav.magnetdownloader2.others.SplashActivity;
import com.developer.utsav.magnetdownloader2.search.SearchActivity;
import com.developer.utsav.magnetdownloader2.settings.Settings;
import com.developer.utsav.magnetdownloader2.settings.SettingsActivity;
import com.developer.utsav.magnetdownloader2.settings.SettingsFragment;
import com.developer.utsav.stubs.SiteStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.developer.utsav.magnetdownloader2.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, opened from SearchActivity's left drawer, and its nested sections. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SettingsTest {
    /**
     * Adapter position of the Settings row in SearchActivity's drawer; tapDrawerRow scrolls to it
     * and clicks it.
     */
    private static final int DRAWER_SETTINGS = 8;
    /**
     * Every controller built for a test (the SearchActivity and then the SettingsActivity), in
     * start order, so closeAll can tear them all down.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity settings;
    private MyApplication app;
    /**
     * Default SharedPreferences of the application; preference clicks and dialogs write here, and
     * assertions read from here directly.
     */
    private SharedPreferences sp;

    @Before
    public void openSettings() throws Exception {
        // Must run before the activities are built, so their first queries go to the new database
        // and the registered provider.
        app = freshInstall();
        sp = PreferenceManager.getDefaultSharedPreferences(app);
        // Goes through the drawer as a user would, and asserts that the intent it sends targets
        // SettingsActivity.
        controller = openFromDrawer(started, SettingsActivity.class, DRAWER_SETTINGS);
        settings = controller.get();
    }

    @After
    public void destroy() {
        // Also unregisters the application from EventBus, so nothing is left for the next test.
        closeAll(started);
    }

    @Test
    public void preferenceListStoresSwitchesAndLeavingUpdatesSettings() {
        // Sort and category are list selections; the three numeric settings are opened as input
        // dialogs, not as two-state switches.
        for (int key : new int[]{R.string.pref_sort, R.string.pref_category}) assertTrue(pref(key) instanceof ListPreference);
        for (int key : new int[]{R.string.pref_torrents_per_card, R.string.pref_conn_timeout, R.string.pref_search_history_limit})
            assertFalse(pref(key) instanceof android.support.v7.preference.TwoStatePreference);
        assertNotNull(pref(R.string.pref_update_notification).getIcon());
        assertTrue(((SwitchPreference) pref(R.string.pref_search_notification)).isChecked());
        // The click flips the switch and writes false at once, yet the Settings singleton still
        // reports true until the screen is left; pause and stop apply the change.
        pref(R.string.pref_search_notification).performClick();
        assertFalse(sp.getBoolean(app.getString(R.string.pref_search_notification), true));
        assertTrue(Settings.getInstance().isNotificationEnabled());
        controller.pause().stop();
        assertFalse(Settings.getInstance().isNotificationEnabled());
        // Brought back to resumed so closeAll can pause and stop it again.
        controller.start().resume();
    }

    @Test
    public void universalProxySwitchNeedsASavedProxyWhichTheDialogSaves() {
        SwitchPreference proxySwitch = (SwitchPreference) pref(R.string.pref_enable_uni_proxy);
        // With no proxy saved, the click leaves the switch off and opens the proxy dialog instead.
        proxySwitch.performClick();
        assertFalse(proxySwitch.isChecked());
        MaterialDialog dialog = dialog();
        fillProxy(dialog, "127.0.0.1", "8080", R.id.dialog_proxy_socks);
        press(dialog, DialogAction.POSITIVE);
        assertEquals("127.0.0.1:8080:SOCKS", sp.getString(app.getString(R.string.sp_universal_proxy_key), null));
        assertTrue(proxySwitch.isChecked());
        // Reopening the setup dialog fills the fields from the saved proxy; the negative button
        // empties the host field and resets the type group to HTTP.
        pref(R.string.pref_setup_uni_proxy).performClick();
        dialog = dialog();
        assertEquals("127.0.0.1", text(dialog.getCustomView(), R.id.dialog_proxy_ip_et));
        press(dialog, DialogAction.NEGATIVE);
        assertEquals("", text(dialog.getCustomView(), R.id.dialog_proxy_ip_et));
        assertEquals(R.id.dialog_proxy_http, ((RadioGroup) dialog.getCustomView().findViewById(R.id.dialog_proxy_type_rg)).getCheckedRadioButtonId());
    }

    @Test
    public void proxyDialogRejectsEmptyBadHostAndBadPort() {
        pref(R.string.pref_setup_uni_proxy).performClick();
        MaterialDialog dialog = dialog();
        // Pressed with both fields empty, so each field gets its empty-value error.
        press(dialog, DialogAction.POSITIVE);
        assertEquals(app.getString(R.string.proxy_dialog_ip_null_error), error(dialog.getCustomView(), R.id.dialog_proxy_ip_et));
        assertEquals(app.getString(R.string.proxy_dialog_port_null_error), error(dialog.getCustomView(), R.id.dialog_proxy_port_et));
        // "bad_host" is not an address, and 70000 is above the port range, which ends at 65535;
        // both fields get validity errors.
        fillProxy(dialog, "bad_host", "70000", R.id.dialog_proxy_http);
        press(dialog, DialogAction.POSITIVE);
        assertEquals(app.getString(R.string.proxy_dialog_ip_validity_error), error(dialog.getCustomView(), R.id.dialog_proxy_ip_et));
        assertEquals(app.getString(R.string.proxy_dialog_port_validity_error), error(dialog.getCustomView(), R.id.dialog_proxy_port_et));
        // An overflowing port gets the same validity error and not a different failure.
        fillProxy(dialog, "127.0.0.1", "99999999999", R.id.dialog_proxy_http); // more digits than an int holds
        press(dialog, DialogAction.POSITIVE);
        assertEquals(app.getString(R.string.proxy_dialog_port_validity_error), error(dialog.getCustomView(), R.id.dialog_proxy_port_et));
        // Every rejected attempt keeps the dialog open and stores nothing under the proxy key.
        assertTrue(dialog.isShowing());
        assertNull(sp.getString(app.getString(R.string.sp_universal_proxy_key), null));
    }

    @Test
    public void numberDialogsSaveTimeoutCardSizeAndHistoryLimitWhichTrimsHistory() throws Exception {
        // number() types the value into the preference's dialog, presses OK, asserts that the
        // dialog closed and returns the saved int.
        assertEquals(20, number(R.string.pref_conn_timeout, "20"));
        assertEquals(3, number(R.string.pref_torrents_per_card, "3"));
        // The stop and start cycle makes the Settings singleton reload, so it reports 20 seconds
        // and 3 per card.
        controller.pause().stop().start().resume();
        assertEquals(20, Settings.getInstance().getTimeoutSeconds());
        assertEquals(3, Settings.getInstance().getListLimit());
        // Eleven inserts leave ten rows, so the default limit trims history on insert.
        for (int i = 0; i < 11; i++) addHistory("q" + i);
        assertEquals(10, countRows(ProviderContract.HistoryUserColumns.CONTENT_URI, null));
        assertEquals(12, number(R.string.pref_search_history_limit, "12"));
        // After raising the limit to 12, one more "more" row is inserted on each poll until the
        // count reaches 12.
        waitFor(() -> {
            addHistory("more");
            return countRows(ProviderContract.HistoryUserColumns.CONTENT_URI, null) == 12;
        });
        // Lowering the limit trims the rows that already exist, with no new insert; the check
        // below shows that the "more" rows, added last, survive.
        assertEquals(10, number(R.string.pref_search_history_limit, "10"));
        waitFor(() -> countRows(ProviderContract.HistoryUserColumns.CONTENT_URI, null) == 10);
        assertTrue(countRows(ProviderContract.HistoryUserColumns.CONTENT_URI, "Search_query = 'more'") > 0);
    }

    @Test
    public void numberDialogsRejectValuesOutOfRange() {
        // Each row holds a preference key, a value its dialog must reject, and the error string it
        // must show.
        int[][] cases = {{R.string.pref_conn_timeout, 4, R.string.conn_timeout_dialog_error},
                {R.string.pref_torrents_per_card, 6, R.string.torrents_per_card_dialog_error},
                {R.string.pref_search_history_limit, 31, R.string.search_history_limit_dialog_error}};
        for (int[] c : cases) {
            pref(c[0]).performClick();
            MaterialDialog dialog = dialog();
            dialog.getInputEditText().setText(String.valueOf(c[1]));
            press(dialog, DialogAction.POSITIVE);
            assertTrue(dialog.isShowing());
            assertEquals(app.getString(c[2]), String.valueOf(dialog.getInputEditText().getError()));
            // After freshInstall no value is stored, so contains stays false only if the rejected
            // value was never written.
            assertFalse(sp.contains(app.getString(c[0])));
            // Closed so that the next case's dialog() finds the newly shown dialog as the latest.
            dialog.dismiss();
        }
    }

    @Test
    public void themeGridSavesThePositionAndRestartsToSplash() {
        pref(R.string.pref_change_theme).performClick();
        // The theme picker is a grid inside the dialog's custom view; four themes are offered.
        GridView grid = dialog().getCustomView().findViewById(R.id.custom_gridview_gridview);
        assertEquals(4, grid.getAdapter().getCount());
        // Choosing position 2 stores 2, sets MyApplication.themeResId to entry 2 of
        // R.array.app_themes, and restarts the app at SplashActivity.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        assertEquals(2, sp.getInt(app.getString(R.string.sp_selected_theme_position_key), 0));
        assertEquals(app.getResources().obtainTypedArray(R.array.app_themes).getResourceId(2, 0), MyApplication.themeResId);
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void defaultLanguageRestartsToSplashAndBackupIsRequested() {
        // The switch sets the static MyApplication.useDefaultLanguage at once and also restarts at
        // SplashActivity.
        pref(R.string.pref_use_default_language).performClick();
        assertTrue(MyApplication.useDefaultLanguage);
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // In this test the backup request shows up only as a toast.
        pref(R.string.pref_backup_user_data).performClick();
        assertEquals(app.getString(R.string.request_backup_toast_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void draggedSearchOrderIsSavedWhenLeaving() throws Exception {
        // Website names in the order of the Sort column, which the search-order section lists and
        // rewrites.
        List<String> before = names("Sort ASC");
        RecyclerView list = section(R.string.pref_search_order, before.size());
        BaseItemDraggableAdapter adapter = (BaseItemDraggableAdapter) list.getAdapter();
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        // Drives the adapter's drag callbacks directly: row 0 is dragged over row 1, so the first
        // two rows swap.
        adapter.onItemDragStart(first);
        adapter.onItemDragMoving(first, list.findViewHolderForAdapterPosition(1));
        adapter.onItemDragEnd(first);
        // The new order is written only when the section is left by back, so the provider is
        // polled until the former second site comes first.
        settings.onBackPressed();
        waitFor(() -> names("Sort ASC").get(0).equals(before.get(1)));
        assertEquals(before.get(0), names("Sort ASC").get(1));
        // Reopening the section lists the saved order, with the former second site on top.
        list = section(R.string.pref_search_order, before.size());
        assertEquals(before.get(1), text(list.getChildAt(0), R.id.custom_settings_text1));
    }

    @Test
    public void searchGroupsAreAddedEditedAndDeletedWithUndo() throws Exception {
        // The custom-search section starts with no groups.
        RecyclerView list = section(R.string.pref_custom_search, 0);
        settings.findViewById(R.id.custom_settings_fab).performClick();
        MaterialDialog input = dialog();
        // The name dialog keeps its positive button disabled while the input is empty.
        assertFalse(input.getActionButton(DialogAction.POSITIVE).isEnabled());
        input.getInputEditText().setText("Fast");
        press(input, DialogAction.POSITIVE);
        MaterialDialog sites = dialog();
        // Index 0 of the site list becomes the stored Ids '0'; the application's groupNames gets
        // the name at the same time.
        sites.setSelectedIndices(new Integer[]{0});
        press(sites, DialogAction.POSITIVE);
        assertEquals(1, countRows(ProviderContract.CustomSearchUserColumns.contentUri, "Name = 'Fast' AND Ids = '0'"));
        assertTrue(app.groupNames.contains("Fast"));
        waitFor(() -> list.getChildCount() == 1);
        settings.findViewById(R.id.custom_settings_fab).performClick();
        input = dialog();
        // A second group named "Fast" is refused with an error on the input, and the dialog is
        // dismissed by hand.
        input.getInputEditText().setText("Fast");
        press(input, DialogAction.POSITIVE);
        assertEquals(app.getString(R.string.custom_search_group_dialog_error), String.valueOf(input.getInputEditText().getError()));
        input.dismiss();

        // Tapping an existing group reopens the site choice; picking indices 0 and 1 rewrites Ids
        // as '0,1'.
        list.getChildAt(0).performClick();
        sites = dialog();
        sites.setSelectedIndices(new Integer[]{0, 1});
        press(sites, DialogAction.POSITIVE);
        waitFor(() -> countRows(ProviderContract.CustomSearchUserColumns.contentUri, "Ids = '0,1'") == 1);

        // The long click starts a selection; after a short idle, the first action-menu item in the
        // window is clicked.
        list.getChildAt(0).performLongClick();
        idle(100);
        findView(settings.getWindow().getDecorView(), android.support.v7.view.menu.ActionMenuItemView.class).performClick();
        // The 6-second idle lets the undo period run out; only then is the row deleted and the
        // name removed from groupNames.
        idle(6000);
        waitFor(() -> countRows(ProviderContract.CustomSearchUserColumns.contentUri, null) == 0);
        assertFalse(app.groupNames.contains("Fast"));
    }

    @Test
    public void websiteStatusSwitchDisablesTheSite() throws Exception {
        List<String> sites = names("Sort ASC");
        RecyclerView list = section(R.string.pref_website_status, sites.size());
        // Turning off the first row's switch sets Status = 0 on exactly that site's row.
        list.getChildAt(0).findViewById(R.id.websites_status_settings_switch).performClick();
        waitFor(() -> countRows(ProviderContract.UrlsUserColumns.contentUri, "Status = 0") == 1);
        assertEquals(1, countRows(ProviderContract.UrlsUserColumns.contentUri, "Status = 0 AND Website_name = '" + sites.get(0) + "'"));
        // A click on the row itself flips it back, so no disabled site is left.
        list.getChildAt(0).performClick();
        waitFor(() -> countRows(ProviderContract.UrlsUserColumns.contentUri, "Status = 0") == 0);
    }

    @Test
    public void perSiteProxyIsSavedAndSitesAreTestedThroughItOnTheStandIn() throws Exception {
        SiteStub stub = new SiteStub();
        try {
            // The universal proxy key gets the SiteStub's proxy setting, which the per-site dialog
            // can load later.
            sp.edit().putString(app.getString(R.string.sp_universal_proxy_key), stub.proxySetting()).commit();
            pref(R.string.pref_use_proxy).performClick(); // on, in this same visit
            List<String> sites = names("Sort ASC");
            RecyclerView list = section(R.string.pref_setup_ind_proxy, sites.size());
            list.getChildAt(0).performLongClick();
            MaterialDialog options = dialog();
            // The long-press menu's second entry opens the per-site proxy dialog.
            options.getRecyclerView().getChildAt(1).performClick();
            MaterialDialog proxy = dialog();
            ((TextView) proxy.getCustomView().findViewById(R.id.proxy_dialog_ip_address)).setText("127.0.0.1");
            ((TextView) proxy.getCustomView().findViewById(R.id.proxy_dialog_port)).setText("99999999999");
            // An overflowing port is rejected here too, and the dialog stays open.
            press(proxy, DialogAction.POSITIVE);
            assertEquals(app.getString(R.string.proxy_dialog_port_validity_error), error(proxy.getCustomView(), R.id.proxy_dialog_port));
            assertTrue(proxy.isShowing());
            // The neutral button loads the saved universal proxy into the fields, so the next
            // positive press stores exactly stub.proxySetting() with Require_proxy = 1.
            press(proxy, DialogAction.NEUTRAL);
            assertEquals("127.0.0.1", text(proxy.getCustomView(), R.id.proxy_dialog_ip_address));
            press(proxy, DialogAction.POSITIVE);
            waitFor(() -> countRows(ProviderContract.UrlsUserColumns.contentUri, "Require_proxy = 1 AND Proxy = '" + stub.proxySetting() + "'") == 1);
            assertEquals(app.getString(R.string.custom_setting_proxy_option_custom_proxy), text(list.getChildAt(0), R.id.custom_settings_text2));

            // Clicking the row tests that site through its proxy; row 0's status background turns
            // 0xFF4CAF50.
            list.getChildAt(0).performClick();
            waitFor(() -> status(list, 0) == 0xFF4CAF50);
            // With network marked unavailable, the menu action tests the remaining rows: row 1
            // turns 0xFFF44336, row 0 keeps its colour, and a connection-problem toast appears.
            SearchActivity.isNetworkAvailable = false;
            shadowOf(settings).clickMenuItem(R.id.action_test_not_passed);
            waitFor(() -> status(list, 1) == 0xFFF44336);
            assertEquals(0xFF4CAF50, status(list, 0));
            assertEquals(app.getString(R.string.search_notification_internet_connection_problem), ShadowToast.getTextOfLatestToast());
            // Leaving saves the tested colour as Working_color for the first site, along with
            // Magic_sort 0.
            settings.onBackPressed();
            waitFor(() -> countRows(ProviderContract.UrlsUserColumns.contentUri, "Working_color = " + 0xFF4CAF50 + " AND Magic_sort = 0 AND Website_name = '" + sites.get(0) + "'") == 1);
        } finally {
            // Stopped even when an assertion fails, so the SiteStub does not outlive the test.
            stub.stop();
        }
    }

    // ---- helpers ----

    private static int status(RecyclerView list, int row) {
        // Status of a row, read from the background of its status view as a ColorDrawable colour.
        android.graphics.drawable.Drawable background = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.custom_settings_status).getBackground();
        // An untested row has no background and reads as 0.
        return background == null ? 0 : ((android.graphics.drawable.ColorDrawable) background).getColor();
    }


    private Preference pref(int key) {
        // Preferences live in the SettingsFragment placed in R.id.frame; key resource ids are
        // turned into key strings here.
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.frame);
        return fragment.findPreference(app.getString(key));
    }

    private RecyclerView section(int key, int rows) throws Exception {
        pref(key).performClick();
        // Runs the fragment transaction the click queued, so the section's RecyclerView exists
        // before it is looked up.
        settings.getSupportFragmentManager().executePendingTransactions();
        idle(100);
        final RecyclerView list = settings.findViewById(R.id.recycler_view);
        // Waits until the adapter count and the laid-out children both equal rows, so
        // getChildAt(i) matches adapter position i.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    private int number(int key, String value) {
        pref(key).performClick();
        MaterialDialog dialog = dialog();
        dialog.getInputEditText().setText(value);
        press(dialog, DialogAction.POSITIVE);
        assertFalse(dialog.isShowing());
        // -1 means nothing was stored under the key.
        return sp.getInt(app.getString(key), -1);
    }

    private static void fillProxy(MaterialDialog dialog, String ip, String port, int type) {
        ((TextView) dialog.getCustomView().findViewById(R.id.dialog_proxy_ip_et)).setText(ip);
        ((TextView) dialog.getCustomView().findViewById(R.id.dialog_proxy_port_et)).setText(port);
        ((RadioGroup) dialog.getCustomView().findViewById(R.id.dialog_proxy_type_rg)).check(type);
    }

    private static MaterialDialog dialog() {
        // Lets the dialog that the last click posted be shown, so it becomes the latest dialog.
        idle(50);
        return latestDialog();
    }

    private void addHistory(String query) {
        ContentValues values = new ContentValues();
        // Only the query text is given; the provider fills in the rest of the row and applies the
        // history limit.
        values.put("Search_query", query);
        app.getContentResolver().insert(ProviderContract.HistoryUserColumns.CONTENT_URI, values);
    }

    private List<String> names(String order) {
        List<String> names = new ArrayList<>();
        // Rows from the Urls table, ordered by the given ORDER BY text, for example "Sort ASC".
        Cursor c = app.getContentResolver().query(ProviderContract.UrlsUserColumns.contentUri, new String[]{"Website_name"}, null, null, order);
        while (c.moveToNext()) names.add(c.getString(0));
        c.close();
        return names;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String error(View root, int id) {
        // String.valueOf turns a missing error into "null", so a comparison fails instead of
        // throwing.
        return String.valueOf(((TextView) root.findViewById(id)).getError());
    }
}

/*
 * Builds one of four settings lists in a shared layout, choosing the section by the code argument
 * read in onCreate. Each section class queries its rows from the content provider in its
 * constructor and builds its own adapter. Changes are written at different times. The search order
 * and the test statuses are saved on background threads in onPause, while website status goes out
 * at once through dbHelper. Only codes 3 and 4 have an options menu, and its items are routed to
 * the section that is set.
 */
package com.developer.utsav.magnetdownloader2.settings;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.developer.utsav.magnetdownloader2.BaseActivity;
import com.developer.utsav.magnetdownloader2.MyApplication;
import com.developer.utsav.magnetdownloader2.R;
import com.developer.utsav.magnetdownloader2.database.ProviderContract;
import com.developer.utsav.magnetdownloader2.helper.Ads;
import com.developer.utsav.magnetdownloader2.helper.MultiSelectableAdapter;
import com.developer.utsav.magnetdownloader2.helper.MyHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The nested settings screens SettingsActivity.switchFragment opens: code 1 search order, 2 custom
 * search groups, 3 per-site proxy and site tests, 4 website status.
 */
public final class CustomFragment extends Fragment {

    /**
     * Taken from the activity in onCreate; the sections reach the content resolver and the
     * application globals through it.
     */
    MyApplication app;
    BaseActivity baseActivity;
    /**
     * Set only by ProxyTestController (code 3), which supplies its callback; null on the other
     * screens.
     */
    Handler handler;
    /**
     * 1 to 4 from the arguments; any value other than 1, 2 or 3 opens the website status screen.
     */
    private int code;
    /**
     * Only the section that matches code is set and the others stay null; onPause and
     * onPrepareOptionsMenu rely on that.
     */
    private DragHandler dragHandler;
    private ProxyTestController proxyController;
    private WebsiteStatusSection statusSection;

    /**
     * The code goes through the arguments Bundle, so it is still there when the system recreates
     * the fragment.
     */
    public static CustomFragment newInstance(int code) {
        CustomFragment fragment = new CustomFragment();
        Bundle args = new Bundle();
        args.putInt("code", code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = (BaseActivity) getActivity();
        app = (MyApplication) baseActivity.getApplication();
        code = getArguments().getInt("code");
        // Only the proxy and website status screens add menu items.
        setHasOptionsMenu(code == 3 || code == 4);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_settings, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.custom_settings_fab);
        int subtitle;
        switch (code) {
            case 1:
                subtitle = R.string.settings_actionbar_subtitle_searchorder;
                dragHandler = new DragHandler(this, recyclerView);
                break;
            case 2:
                subtitle = R.string.settings_actionbar_subtitle_customsearch;
                fab.setVisibility(View.VISIBLE);
                // The section is not kept in a field; it lives on through the listeners it sets on
                // its adapter and the add button.
                new SearchGroupSection(this, recyclerView, fab);
                break;
            case 3:
                subtitle = R.string.settings_actionbar_subtitle_inbuiltproxy;
                proxyController = new ProxyTestController(this, recyclerView);
                break;
            default:
                subtitle = R.string.settings_actionbar_subtitle_websitestatus;
                statusSection = new WebsiteStatusSection(this, recyclerView);
                break;
        }
        ((SettingsActivity) baseActivity).actionBar.setSubtitle(subtitle);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Called only for codes 3 and 4, since setHasOptionsMenu is false otherwise: 3 gets the
        // proxy test menu and 4 the status menu.
        inflater.inflate(code == 3 ? R.menu.menu_custom_proxy : R.menu.menu_website_status, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Null on the status screen, so that menu is left as inflated.
        if (proxyController != null) {
            // While a test runs only cancel is offered.
            menu.findItem(R.id.action_test_all).setVisible(!proxyController.testing);
            menu.findItem(R.id.action_test_not_passed).setVisible(!proxyController.testing);
            menu.findItem(R.id.action_test_not_tested).setVisible(!proxyController.testing);
            menu.findItem(R.id.action_reset_status).setVisible(!proxyController.testing);
            menu.findItem(R.id.action_cancel_test).setVisible(proxyController.testing);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // testAll(notPassed, notTested): (false, false) tests every site, (true, false) the sites
        // not passed and (false, true) the sites never tested.
        if (id == R.id.action_test_all) {
            proxyController.testAll(false, false);
        } else if (id == R.id.action_test_not_passed) {
            proxyController.testAll(true, false);
        } else if (id == R.id.action_test_not_tested) {
            proxyController.testAll(false, true);
        } else if (id == R.id.action_cancel_test) {
            proxyController.cancelTest();
        } else if (id == R.id.action_reset_status) {
            // Reset only clears the statuses on screen; they reach the database when onPause saves
            // the entries.
            for (WebsiteEntry entry : proxyController.entries) {
                entry.status = 0;
            }
            proxyController.adapter.notifyDataSetChanged();
        } else if (id == R.id.action_enable_all) {
            // setAll takes the Status value itself: 1 enables and 0 disables, matching the switch,
            // which is checked for status 1.
            statusSection.setAll(1);
        } else if (id == R.id.action_disable_all) {
            statusSection.setAll(0);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onPause() {
        // Leaving the screen saves what changed: the dragged order, or the sites' test results;
        // after the groups screen SearchActivity.onResume looks its group filter up again.
        app.groupsChanged |= code == 2;
        // changed is cleared before the save starts, so another pause without a new drag writes
        // nothing.
        if (dragHandler != null && dragHandler.changed) {
            dragHandler.changed = false;
            // The save thread gets a copy, so later edits of items cannot reach a write that is
            // already running.
            new Thread(new CustomFragment$1(app, new ArrayList<>(dragHandler.items))).start();
        }
        if (proxyController != null) {
            // The running test is stopped first; the entries are then saved as they stand, whether
            // or not anything changed.
            proxyController.cancelTest();
            new Thread(new CustomFragment$2(app, new ArrayList<>(proxyController.entries), proxyController.statusWorking)).start();
        }
        super.onPause();
    }

    /**
     * Saves the search order: each site's Sort becomes its position in items.
     */
    static void saveSearchOrder(MyApplication app, List items) {
        // Example: items [A, B, C] give A Sort 0, B Sort 1 and C Sort 2, one row per site, keyed
        // by Website_name.
        ContentValues[] values = new ContentValues[items.size()];
        for (int i = 0; i < items.size(); i++) {
            values[i] = new ContentValues();
            values[i].put("Website_name", ((ListItem) items.get(i)).name);
            values[i].put("Sort", i);
        }
        app.getContentResolver().bulkInsert(ProviderContract.searchOrderUri, values);
    }

    /**
     * Saves each site's last test status; sites that passed come first in the magic order.
     */
    static void saveWorkingStatus(MyApplication app, ArrayList entries, int statusWorking) {
        // Example: a site whose status equals statusWorking gets Magic_sort 0, and any other
        // status, including 0 for untested, gets 1.
        ContentValues[] values = new ContentValues[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            WebsiteEntry entry = (WebsiteEntry) entries.get(i);
            values[i] = new ContentValues();
            values[i].put("Website_name", entry.name);
            // Working_color stores the ARGB value the row's strip paints, so the screen shows it
            // again the next time it opens.
            values[i].put("Working_color", entry.status);
            values[i].put("Magic_sort", entry.status == statusWorking ? 0 : 1);
        }
        app.getContentResolver().bulkInsert(ProviderContract.workingColorUri, values);
    }

    static final class ListItem {
        final String name;

        ListItem(String name) {
            this.name = name;
        }
    }

    /**
     * Code 1: the sites in search order; a long press drags a row.
     */
    static final class DragHandler {
        /**
         * Sites in urls_user Sort order; the adapter gets its own copy of this list.
         */
        final List<ListItem> items = new ArrayList<>();
        /**
         * Only onPause reads and clears it; the drag listener is given this handler.
         */
        boolean changed;

        DragHandler(CustomFragment outer, RecyclerView recyclerView) {
            // Sort ascending, so the list opens in the saved search order; a null cursor leaves it
            // empty.
            Cursor cursor = outer.app.getContentResolver().query(ProviderContract.UrlsUserColumns.contentUri,
                    new String[]{"Website_name"}, null, null, "Sort ASC");
            while (cursor != null && cursor.moveToNext()) {
                items.add(new ListItem(cursor.getString(0)));
            }
            if (cursor != null) cursor.close();
            OrderAdapter adapter = new OrderAdapter(new ArrayList<>(items), outer.getString(R.string.settings_search_order_drag_handle));
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemDragAndSwipeCallback(adapter));
            itemTouchHelper.attachToRecyclerView(recyclerView);
            // enableDragItem gets the same ItemTouchHelper that is attached to the RecyclerView,
            // so the drag gestures go to this adapter.
            adapter.enableDragItem(itemTouchHelper);
            adapter.setOnItemDragListener(new CustomFragment$DragHandler$1(this));
            recyclerView.setAdapter(adapter);
        }
    }

    static final class OrderAdapter extends BaseItemDraggableAdapter<ListItem, BaseViewHolder> {
        private final String dragHint;

        OrderAdapter(List<ListItem> data, String dragHint) {
            super(R.layout.row_custom_settings, data);
            this.dragHint = dragHint;
        }

        @Override
        protected void convert(BaseViewHolder holder, ListItem item) {
            // Every row's second line shows the same drag hint text.
            holder.setText(R.id.custom_settings_text1, item.name).setText(R.id.custom_settings_text2, dragHint);
        }
    }

    /**
     * One site on the proxy screen. url comes from the urls '0_link' column, selector from
     * Explore_container and status from Working_color, an ARGB value that is 0 when the site was
     * never tested. testInProgress is 1 while its single-site test runs.
     */
    static final class WebsiteEntry {
        String name;
        String url;
        String selector;
        String proxy;
        int requireProxy;
        int status;
        int testInProgress;
    }

    /**
     * Code 3: per-site proxy and the site tests. A tap tests one site, a long press offers the
     * proxy options; the menu tests all / not passed / not tested sites.
     */
    static final class ProxyTestController {
        final CustomFragment this$0;
        final ArrayList<WebsiteEntry> entries = new ArrayList<>();
        final ProxyAdapter adapter;
        /**
         * Written only through setTesting; the menu, testSite and testAll read it.
         */
        volatile boolean testing;
        /**
         * The universal proxy preference, or null when it was never set.
         */
        final String presetProxy;
        /**
         * When set, every row shows this text in place of its own proxy choice.
         */
        String proxyOverride;
        final boolean useProxy;
        final boolean useGlobalProxy;
        final int timeoutSeconds;
        /**
         * Status values are ARGB colours painted straight onto each row's strip; saveWorkingStatus
         * compares the saved status with statusWorking.
         */
        final int statusWorking = 0xFF4CAF50;
        final int statusNotWorking = 0xFFF44336;
        final int statusError = 0xFFFF9800;
        /**
         * The last test-all run; cancelTest stops it through its running flag.
         */
        private TestTask task;

        ProxyTestController(CustomFragment outer, RecyclerView recyclerView) {
            this$0 = outer;
            NetworkState.init(outer.app);
            // Built in the constructor on the main thread with no Looper given, so messages sent
            // to this handler are handled there.
            outer.handler = new Handler(new CustomFragment$ProxyTestController$1(this));
            // The settings are read once here, so the screen keeps these values until it is
            // created again.
            useProxy = Settings.getInstance().isProxyEnabled();
            useGlobalProxy = Settings.getInstance().isUniversalProxy();
            timeoutSeconds = Settings.getInstance().getTimeoutSeconds();
            presetProxy = PreferenceManager.getDefaultSharedPreferences(outer.app)
                    .getString(outer.getString(R.string.sp_universal_proxy_key), null);
            // With proxies off, or the universal proxy used for every site, a row's own proxy
            // setting does not apply: the rows say so instead.
            if (!useProxy) {
                proxyOverride = outer.getString(R.string.custom_setting_proxy_summary_universal_setting_noproxy);
            } else if (useGlobalProxy) {
                // With one universal proxy for every site, each row shows that proxy; if the
                // preference is unset (null), each row falls back to its own choice.
                proxyOverride = presetProxy;
            }
            // The columns come from both urls and urls_user, so each row brings the site's page
            // data together with the user's proxy and status, in the user's search order.
            Cursor cursor = outer.app.getContentResolver().query(ProviderContract.urlsMergeUri,
                    new String[]{"urls.Website_name", "urls.'0_link'", "urls.Explore_container",
                            "urls_user.Require_proxy", "urls_user.Proxy", "urls_user.Working_color"},
                    null, null, "urls_user.Sort ASC");
            while (cursor != null && cursor.moveToNext()) {
                WebsiteEntry entry = new WebsiteEntry();
                entry.name = cursor.getString(0);
                entry.url = cursor.getString(1);
                entry.selector = cursor.getString(2);
                entry.requireProxy = cursor.getInt(3);
                entry.proxy = cursor.getString(4);
                entry.status = cursor.getInt(5);
                entries.add(entry);
            }
            if (cursor != null) cursor.close();
            // ProxyAdapter uses entries itself as its data, so editing an entry and notifying the
            // adapter redraws that row.
            adapter = new ProxyAdapter(this);
            adapter.setOnItemChildClickListener(new TestSiteClickListener(this));
            // The long-press listener gets the two proxy choice labels: index 0 for no proxy and
            // index 1 for a custom proxy.
            adapter.setOnItemChildLongClickListener(new CustomFragment$ProxyTestController$3(this,
                    new String[]{outer.getString(R.string.custom_setting_proxy_option_no_proxy),
                            outer.getString(R.string.custom_setting_proxy_option_custom_proxy)}));
            recyclerView.setAdapter(adapter);
        }

        /**
         * Per-site proxy dialog: save, clear, or fill from the universal proxy.
         */
        void showProxyDialog(int position, View view) {
            // autoDismiss(false) keeps the dialog open after Clear and Universal, so the form can
            // still be edited before saving.
            MaterialDialog dialog = new MaterialDialog.Builder(this$0.getActivity())
                    .title(R.string.proxy_dialog_title)
                    .customView(R.layout.dialog_proxy_custom, true)
                    .autoDismiss(false)
                    .positiveText(R.string.general_save)
                    .onPositive(new SaveSiteProxyCallback(this, position, view))
                    .negativeText(R.string.general_clear)
                    .onNegative(new ClearProxyFormCallback(this))
                    .neutralText(R.string.proxy_dialog_button_universal)
                    .onNeutral(new FillUniversalProxyCallback(this))
                    .build();
            // The stored proxy has the form address:port:type; "host:8080:SOCKS" fills address
            // host and port 8080, and checks SOCKS.
            String proxy = entries.get(position).proxy;
            RadioGroup radioGroup = (RadioGroup) dialog.getCustomView().findViewById(R.id.proxy_dialog_proxy_type_group);
            radioGroup.check(R.id.proxy_dialog_radio_HTTP);
            if (proxy != null && proxy.length() > 0) {
                String[] split = proxy.split(":");
                ((TextView) dialog.getCustomView().findViewById(R.id.proxy_dialog_ip_address)).setText(split[0]);
                ((TextView) dialog.getCustomView().findViewById(R.id.proxy_dialog_port)).setText(split[1]);
                // HTTP was checked above; any stored type other than exactly "HTTP" switches to
                // SOCKS.
                if (!split[2].equals("HTTP")) radioGroup.check(R.id.proxy_dialog_radio_SOCKS);
            }
            // A finishing activity gets no dialog, and the built dialog is simply dropped.
            if (!this$0.getActivity().isFinishing()) {
                this$0.baseActivity.registerDialog(dialog);
                dialog.show();
            }
        }

        void testSite(int position) {
            WebsiteEntry entry = entries.get(position);
            // A tap is ignored while a test-all runs or while this row is already being tested.
            if (testing || entry.testInProgress == 1) return;
            // Set on the main thread before the thread starts, so the row turns grey at once and a
            // second tap during the test is ignored.
            entry.testInProgress = 1;
            adapter.notifyItemChanged(position);
            new Thread(new CustomFragment$ProxyTestController$7(this, position)).start();
        }

        void testAll(boolean notPassed, boolean notTested) {
            if (testing) return;
            // setTesting comes first, so the menu swaps to cancel and a second testAll returns at
            // once.
            setTesting(true);
            task = new CustomFragment$ProxyTestController$8(this, notPassed, notTested);
            new Thread(task).start();
        }

        /**
         * Only clears the last test-all task's running flag, and does nothing when none has
         * started; single-site test threads are not affected.
         */
        void cancelTest() {
            if (task != null) task.running = false;
        }

        void setTesting(boolean value) {
            testing = value;
            // Invalidating the options menu makes onPrepareOptionsMenu run again and swap the test
            // items for cancel.
            this$0.baseActivity.supportInvalidateOptionsMenu();
        }

        void showNoInternetMessage() {
            MyHelper.showToast(this$0.app, R.string.search_notification_internet_connection_problem);
        }

        abstract class TestTask implements Runnable {
            /**
             * Starts true; cancelTest sets it false.
             */
            volatile boolean running = true;

            TestTask(byte unused) {
            }
        }
    }

    static final class ProxyAdapter extends BaseQuickAdapter<WebsiteEntry, BaseViewHolder> {
        private final ProxyTestController controller;

        ProxyAdapter(ProxyTestController controller) {
            super(R.layout.row_custom_settings, controller.entries);
            this.controller = controller;
        }

        @Override
        protected void convert(BaseViewHolder holder, WebsiteEntry item) {
            // The row label is the override text when it is set; otherwise it is custom proxy for
            // requireProxy 1 and no proxy for any other value.
            String label = controller.proxyOverride != null ? controller.proxyOverride
                    : mContext.getString(item.requireProxy == 1 ? R.string.custom_setting_proxy_option_custom_proxy
                    : R.string.custom_setting_proxy_option_no_proxy);
            holder.setText(R.id.custom_settings_text1, item.name).setText(R.id.custom_settings_text2, label);
            // The status strip shows the last result: grey while testing, clear when never tested.
            holder.getView(R.id.custom_settings_status).setBackgroundColor(item.testInProgress == 1 ? 0xFF9E9E9E : item.status);
            // Taps and long presses are both reported for the whole row and go to the listeners
            // set in the controller's constructor.
            holder.addOnClickListener(R.id.custom_settings_row).addOnLongClickListener(R.id.custom_settings_row);
        }
    }

    /**
     * One custom search group: ids and websites come from the Ids and Websites columns, and
     * websites is shown as the row's second line.
     */
    static final class SearchGroupEntry implements MultiItemEntity {
        long id;
        final String name;
        String ids;
        String websites;

        SearchGroupEntry(String name, String ids, String websites) {
            this.name = name;
            this.ids = ids;
            this.websites = websites;
        }

        @Override
        public int getItemType() {
            return 0;
        }
    }

    static class SearchGroupAdapter extends MultiSelectableAdapter<SearchGroupEntry, BaseViewHolder> {

        SearchGroupAdapter(List<SearchGroupEntry> data, BaseActivity activity, Ads.AdViewPool adViewPool, RecyclerView recyclerView) {
            // A single item type, so the same row layout is passed for both layout arguments.
            super(data, activity, adViewPool, R.layout.row_custom_settings, R.layout.row_custom_settings, recyclerView, true);
        }

        @Override
        public long getItemId(int position) {
            // The id of each row is its custom_search_user _id.
            return getData().get(position).id;
        }

        @Override
        public void bindItem(BaseViewHolder holder, SearchGroupEntry item) {
            holder.setText(R.id.custom_settings_text1, item.name).setText(R.id.custom_settings_text2, item.websites);
            holder.addOnClickListener(R.id.custom_settings_row).addOnLongClickListener(R.id.custom_settings_row);
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            actionMode.getMenuInflater().inflate(R.menu.menu_delete, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returns false because the action menu needs no change after it is created.
            return false;
        }

        @Override
        public void handleActionItem(ActionMode actionMode, MenuItem menuItem) {
        }
    }

    /**
     * Code 2: custom search groups. The button adds one, a tap edits its sites, a long press
     * selects groups for deletion with undo.
     */
    static final class SearchGroupSection {
        final CustomFragment this$0;
        final SearchGroupAdapter adapter;
        final FloatingActionButton addButton;

        SearchGroupSection(CustomFragment outer, RecyclerView recyclerView, FloatingActionButton addButton) {
            this$0 = outer;
            this.addButton = addButton;
            List<SearchGroupEntry> groups = new ArrayList<>();
            // Groups are listed newest first (_id DESC); a null cursor leaves the list empty.
            Cursor cursor = outer.app.getContentResolver().query(ProviderContract.CustomSearchUserColumns.contentUri,
                    new String[]{"_id", "Name", "Ids", "Websites"}, null, null, "_id DESC");
            while (cursor != null && cursor.moveToNext()) {
                SearchGroupEntry entry = new SearchGroupEntry(cursor.getString(1), cursor.getString(2), cursor.getString(3));
                entry.id = cursor.getLong(0);
                groups.add(entry);
            }
            if (cursor != null) cursor.close();
            // The adapter subclass is given the application's linkCache pool and the RecyclerView
            // along with the groups.
            adapter = new CustomFragment$SearchGroupSection$1(this, groups, outer.baseActivity, outer.app.linkCache, recyclerView);
            adapter.setOnItemChildClickListener(new CustomFragment$SearchGroupSection$3(this));
            addButton.setOnClickListener(new CustomFragment$SearchGroupSection$2(this));
        }
    }

    static final class WebsiteStatusEntry {
        final String name;
        int status;

        WebsiteStatusEntry(String name, int status) {
            this.name = name;
            this.status = status;
        }
    }

    /**
     * Code 4: website status; a tap on a row or its switch enables or disables the site.
     */
    static final class WebsiteStatusSection {
        final CustomFragment this$0;
        final StatusAdapter adapter;

        WebsiteStatusSection(CustomFragment outer, RecyclerView recyclerView) {
            this$0 = outer;
            List<WebsiteStatusEntry> sites = new ArrayList<>();
            // Sites in the user's search order, each with its Status value.
            Cursor cursor = outer.app.getContentResolver().query(ProviderContract.UrlsUserColumns.contentUri,
                    new String[]{"Website_name", "Status"}, null, null, "Sort ASC");
            while (cursor != null && cursor.moveToNext()) {
                sites.add(new WebsiteStatusEntry(cursor.getString(0), cursor.getInt(1)));
            }
            if (cursor != null) cursor.close();
            adapter = new StatusAdapter(sites);
            adapter.setOnItemChildClickListener(new CustomFragment$WebsiteStatusSection$1(this));
            recyclerView.setAdapter(adapter);
        }

        /**
         * Updates the rows and redraws them first, then sends one update with the same Status
         * through dbHelper, with token 0, no cookie and no selection.
         */
        void setAll(int status) {
            for (WebsiteStatusEntry entry : adapter.getData()) {
                entry.status = status;
            }
            adapter.notifyDataSetChanged();
            ContentValues contentValues = new ContentValues();
            contentValues.put("Status", status);
            this$0.app.dbHelper.startUpdate(0, null, ProviderContract.UrlsUserColumns.contentUri, contentValues, null, null);
        }
    }

    static final class StatusAdapter extends BaseQuickAdapter<WebsiteStatusEntry, BaseViewHolder> {

        StatusAdapter(List<WebsiteStatusEntry> data) {
            super(R.layout.row_website_status, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, WebsiteStatusEntry item) {
            holder.setText(R.id.custom_settings_text1, item.name);
            ((SwitchCompat) holder.getView(R.id.websites_status_settings_switch)).setChecked(item.status == 1);
            // The row and its switch both report clicks to the listener that WebsiteStatusSection
            // sets.
            holder.addOnClickListener(R.id.websites_status_settings_layout, R.id.websites_status_settings_switch);
        }
    }
}

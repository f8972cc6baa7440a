/*
 * Lists the user's past searches from a content provider and lets the user reopen one as a results
 * screen, delete selected entries, or clear everything. A CursorLoader with id 2 queries the
 * history table, and onLoadFinished posts the cursor on EventBus. loadSearchHistory runs on a
 * background thread, turns the rows into HistoryRecord objects, closes the cursor and posts a
 * HistoryHolder. populateHistoryTorrents then runs on the main thread and appends the records to
 * the history list shared with the adapter. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy, and it moves a shared banner ad into its own layout, padding the list
 * so the last rows can scroll above it.
 */
package com.developer.utsav.magnetdownloader2.others;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.developer.utsav.magnetdownloader2.BaseActivity;
import com.developer.utsav.magnetdownloader2.R;
import com.developer.utsav.magnetdownloader2.database.ProviderContract.HistoryUserColumns;
import com.developer.utsav.magnetdownloader2.helper.Ads;
import com.developer.utsav.magnetdownloader2.helper.AppLogger;
import com.developer.utsav.magnetdownloader2.helper.DataModels;
import com.developer.utsav.magnetdownloader2.helper.MultiSelectableAdapter;
import com.developer.utsav.magnetdownloader2.helper.MyHelper;
import com.developer.utsav.magnetdownloader2.helper.RecyclerViewWithEmptyView;
import com.developer.utsav.magnetdownloader2.search.ResultsActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.Iconics;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator;
import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistoryActivity extends BaseActivity {

    /**
     * Both are children of the container used as the list's empty view; hideLoading switches from
     * the loading view to the empty view.
     */
    private View loadingView;
    private View emptyView;
    private RelativeLayout adContainer;
    private RecyclerViewWithEmptyView recyclerView;
    /**
     * Backing list handed to the adapter in onCreate; it is only changed in place (addAll, clear)
     * and never replaced, so the adapter keeps seeing the same list.
     */
    private final List<HistoryRecord> history = new ArrayList<>();
    /**
     * Set when a row opens ResultsActivity; on return, onResume reattaches the shared banner and
     * redraws the rows.
     */
    private boolean needsRefresh = false;
    private HistoryListAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.log(AppLogger.LogLevel.DEBUG, "called: setting-up");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        adContainer = (RelativeLayout) findViewById(R.id.history_layout);
        recyclerView = (RecyclerViewWithEmptyView) findViewById(R.id.recycler_view);

        // Must follow the two findViewById calls above, because inflateAdView uses both
        // adContainer and recyclerView.
        inflateAdView();

        // The isRegistered check keeps a second register call for the same subscriber from
        // reaching EventBus, which rejects duplicates.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(R.string.drawer_item_history);
        }


        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter must exist before setItemClickEnabled, which sets its listener.
        adapter = new HistoryListAdapter(history, this, myApplication.linkCache, recyclerView);
        setItemClickEnabled(true);
        recyclerView.setAdapter(adapter);

        final View container = findViewById(R.id.container);
        loadingView = container.findViewById(R.id.loading);
        emptyView = container.findViewById(R.id.empty);
        // The whole container, holding both the loading and empty views, serves as the empty view,
        // so the loading indicator shows while the list has no rows.
        recyclerView.setEmptyView(container);


        new VerticalOverScrollBounceEffectDecorator(new RecyclerViewOverScrollDecorAdapter(recyclerView));

        final CursorLoaderCallback callback = new CursorLoaderCallback();
        // Id 2 is used again in onDestroy to look up and destroy this loader.
        getSupportLoaderManager().initLoader(2, null, callback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the adapter's snackbar before the activity leaves the foreground.
        adapter.dismissSnackbar();
    }

    @Override
    protected void onResume() {
        if (needsRefresh) {
            needsRefresh = false;
            inflateAdView();
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * Replaces the loading view with the empty-state view; called both after rows arrive and when
     * the cursor has no rows.
     */
    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        AppLogger.log(AppLogger.LogLevel.DEBUG, "called: Destroy flag, Eventbus unreg, Unreg listeners, Leakcanary watch start,super destroy");
        // Unregistering first stops further bus events from reaching an activity that is being
        // torn down.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        // Removes the row click listener, which holds a reference to this activity.
        setItemClickEnabled(false);
        try {
            history.clear();
            com.developer.utsav.sentinel.Sentinel.noOp();
            com.developer.utsav.sentinel.Sentinel.noOp();
            com.developer.utsav.sentinel.Sentinel.noOp();
            Loader loader = getSupportLoaderManager().getLoader(2);
            com.developer.utsav.sentinel.Sentinel.noOp();
            getSupportLoaderManager().destroyLoader(loader.getId());
        } catch (Exception e) {
            MyHelper.reportError(e, "Probably a refwatcher watch exception: HistporyActivity", true);
        }
        super.onDestroy();
    }

    /**
     * The listener opens ResultsActivity for the clicked record. It passes 2 under "stringKey",
     * the record's database id under "intKey" and its query text under "hintKey". It also sets
     * needsRefresh so the list and ad are refreshed on return.
     */
    private void setItemClickEnabled(boolean enabled) {
        if (enabled) {
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter1, View view, int position) {
                    needsRefresh = true;
                    final Intent intent = new Intent(myApplication, ResultsActivity.class);
                    intent.putExtra("stringKey", 2);
                    intent.putExtra("intKey", adapter.getData().get(position).id);
                    intent.putExtra("hintKey", adapter.getData().get(position).query);
                    startActivity(intent);
                }
            });
        } else {
            adapter.setOnItemChildClickListener(null);
        }
    }

    @Override
    public void inflateAdView() {
        final AdView nativeAdView = myApplication.proxyCache.bannerView;
        if (nativeAdView != null) {
            final int height = nativeAdView.getHeight();

            if (nativeAdView.getParent() != null) {
                if (nativeAdView.getParent() == adContainer) return;
                ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
            }

            final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            nativeAdView.setLayoutParams(lp);

            // With clipToPadding off, rows still draw inside the bottom padding while scrolling,
            // and only the final scroll position stops above the banner.
            recyclerView.setClipToPadding(false);
            recyclerView.setPadding(0, 0, 0, height); // to scroll above the ad container

            // Index 3 places the banner at that child position in adContainer's drawing order.
            adContainer.addView(nativeAdView, 3);
        }
    }


    /**
     * Runs on an EventBus background thread, so cursor reading stays off the main thread. It first
     * fills the adapter's hint list, which bindHistoryItem indexes by each record's category.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void loadSearchHistory(DataModels.RowCursorHolder event) {
        adapter.searchHints.addAll(Arrays.asList(getResources().getStringArray(R.array.search_hints)));

        final Cursor cursor = event.cursor;
        AppLogger.log(AppLogger.LogLevel.DEBUG, "Eventbus: Loading SearchHistory objects");
        final List<HistoryRecord> historyItems = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Column indexes 0 to 4 follow the projection order in onCreateLoader (_id, query,
            // count, category, group); changing one requires changing the other.
            historyItems.add(new HistoryRecord(cursor.getInt(0),
                    cursor.getString(1), cursor.getInt(2), cursor.getInt(3), cursor.getString(4)));
        }
        // This method owns the cursor once it is posted, so it closes it after reading. The result
        // goes back on the bus only if the activity is not finishing.
        cursor.close();
        AppLogger.log(AppLogger.LogLevel.DEBUG, "SearchHistory objects-" + historyItems.toString());
        if (!isFinishing()) {
            EventBus.getDefault().post(new DataModels.HistoryHolder(historyItems));
        }
    }

    /**
     * Main-thread delivery is required because this touches the adapter and views; records are
     * appended to the shared list rather than replacing it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void populateHistoryTorrents(DataModels.HistoryHolder event) {
        AppLogger.log(AppLogger.LogLevel.DEBUG, "Populating SearchHistory objects");
        if (!isFinishing()) {
            history.addAll(event.historyItems);
            adapter.notifyDataSetChanged();
            hideLoading();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_history_activity, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_clear:
                // Confirming deletes every row of the history table, since the selection is null,
                // and then empties the local list right away. The negative callback does nothing.
                showAlertDialog(R.string.alert_dialog_clear_history_title, R.string.alert_dialog_clear_history_text,
                        R.string.general_clear, R.string.general_action_no,
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                myApplication.dbHelper.startDelete(0, null,
                                        HistoryUserColumns.CONTENT_URI, null, null);
                                history.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                            }
                        }, true);
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * A single record of history item
     */
    public static final class HistoryRecord implements MultiItemEntity {
        /**
         * The constructor takes query second, matching cursor column 1, even though the fields are
         * declared in a different order.
         */
        public final int id, count, category;
        public final String query, group;

        public HistoryRecord(int id, String query, int count, int category, String group) {
            this.id = id;
            this.query = query;
            this.count = count;
            this.category = category;
            this.group = group;
        }

        @Override
        public final int getItemType() {
            // Every record reports type 0; view type 1, handled in onCreateDefViewHolder, is never
            // produced by this method.
            return 0;
        }
    }

    /**
     * Builds two row kinds from the same record fields: a plain history row (type 0) and a history
     * row with an embedded native ad (type 1). Deleting selected rows goes through the database
     * with an id list.
     */
    static final class HistoryListAdapter extends MultiSelectableAdapter<HistoryRecord, BaseViewHolder> {

        final BaseActivity activity;
        private final List<String> searchHints;
        private final String summaryPrefix;

        public HistoryListAdapter(List<HistoryRecord> historyPojo, BaseActivity activity,
                           Ads.AdViewPool adViewPool, RecyclerView recyclerView) {
            super(historyPojo, activity, adViewPool, R.layout.row_item_history, R.layout.row_item_history_ad,
                    recyclerView, true);
            this.activity = activity;
            searchHints = new ArrayList<>();
            summaryPrefix = activity.getString(R.string.history_summary_prefix);
        }

        @Override
        protected final BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            final HistoryPojoHolder holder;
            final View view;
            switch (viewType) {
                case 0:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_history, parent, false);
                    if (needsMeasure) measureGap(view);
                    holder = new HistoryPojoHolder(view);
                    // Registering R.id.content for child clicks is what lets the activity's
                    // OnItemChildClickListener receive taps on a row.
                    holder.addOnClickListener(R.id.content);
                    holder.addOnLongClickListener(R.id.content);
                    return holder;
                case 1:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_history_ad, parent, false);
                    holder = new HistoryPojoHolderAd(view);
                    holder.addOnClickListener(R.id.content);
                    holder.addOnLongClickListener(R.id.content);
                    return holder;
            }
            // Any other view type falls back to the base adapter.
            return super.onCreateDefViewHolder(parent, viewType);
        }

        @Override
        public void bindItem(BaseViewHolder holder, HistoryRecord item) {
            switch (holder.getItemViewType()) {
                case 0:
                    bindHistoryItem((HistoryPojoHolder) holder, item);
                    return;

                case 1:
                    HistoryPojoHolderAd holderAd = (HistoryPojoHolderAd) holder;
                    bindHistoryItem(holderAd, item);
                    // Ad rows are recycled, so the container is emptied before the next pooled
                    // native ad is added. If the pool returns null, the row shows only the history
                    // entry.
                    holderAd.adContainer.removeAllViews();
                    final NativeExpressAdView cachedNativeAd = adViewPool.takeNextAdView();
                    if (cachedNativeAd != null) {
                        holderAd.adContainer.addView(cachedNativeAd);
                    }
                    return;
            }
        }

        /**
         * Uses each record's database _id as its item id. If getItem throws, the error is reported
         * and the position is used instead, so position 4 with no item yields id 4.
         */
        @Override
        public final long getItemId(int position) {
            long id;
            try {
                id = getItem(position).id;
            } catch (Exception e) {
                MyHelper.reportError(e, "Error getting item to provide item id in Adapter", true);
                id = position;
            }
            return id;
        }


        private void bindHistoryItem(HistoryPojoHolder holder, HistoryRecord item) {

            final TextView textView = holder.categoryView;
            // A record's category must be a valid index into searchHints, which loadSearchHistory
            // fills from the search_hints array resource.
            textView.setText(searchHints.get(item.category));

            final Iconics.IconicsBuilder builder = new Iconics.IconicsBuilder();
            builder.ctx(textView.getContext());
            // Running the Iconics builder on the view turns any icon tokens in the hint text into
            // icon glyphs.
            builder.on(textView).build();

            holder.queryView.setText(item.query);
            // Summary reads prefix, colon, group; for example, a prefix "Group" and group "Movies"
            // give "Group: Movies".
            holder.summaryView.setText(summaryPrefix + ": " + item.group);
            holder.countView.setText(String.valueOf(item.count));
        }

        @Override
        public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_history_selectable, menu);
            // Sets a white 24 dp trash icon on the first item, so the delete action must stay
            // first in menu_history_selectable.
            menu.getItem(0).setIcon(new IconicsDrawable(activity).icon(FontAwesome.Icon.faw_trash).colorRes(com.mikepenz.materialize.R.color.md_white_1000).sizeDp(24));
            return true;
        }

        @Override
        public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returns false because the action menu needs no changes after creation.
            return false;
        }

        /**
         * Every action item leads to deletion; the item's id is not checked.
         */
        @Override
        public final void handleActionItem(ActionMode mode, MenuItem item) {
            deleteSelectedItems(new UndoCallback(false) {

                @Override
                public void onSnackbarShown() {
                }

                @Override
                public void onSnackbarDismissed() {
                }

                // The items string is put into the IN clause exactly as given; for ids 3, 7 and 9
                // it must read "3,7,9", giving "_id IN (3,7,9)".
                @Override
                public void deleteItems(String items, HashMap<Integer, HistoryRecord> map) {
                    activity.myApplication.dbHelper.startDelete(0, null, HistoryUserColumns
                            .CONTENT_URI, "_id IN (" + items + ")", null);
                }
            });
        }


        public static class HistoryPojoHolderAd extends HistoryPojoHolder {

            private final FrameLayout adContainer;

            public HistoryPojoHolderAd(View itemView) {
                super(itemView);
                adContainer = (FrameLayout) itemView.findViewById(R.id.ad_container);
            }
        }

        public static class HistoryPojoHolder extends BaseViewHolder {

            final TextView categoryView;
            final TextView queryView;
            final TextView summaryView;
            final TextView countView;

            public HistoryPojoHolder(View itemView) {
                super(itemView);
                categoryView = (TextView) itemView.findViewById(R.id.category);
                queryView = (TextView) itemView.findViewById(R.id.query);
                summaryView = (TextView) itemView.findViewById(R.id.summary);
                countView = (TextView) itemView.findViewById(R.id.count);
            }
        }
    }

    /**
     * Implements the raw LoaderCallbacks type, so onLoadFinished receives Object and casts it to a
     * Cursor itself.
     */
    private final class CursorLoaderCallback implements LoaderManager.LoaderCallbacks {

        @Override
        public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
            AppLogger.log(AppLogger.LogLevel.DEBUG, "CursorLoaderCallback: CursorLoader created");
            // Rows come back sorted by query text ignoring case, and the projection order fixes
            // the column indexes read in loadSearchHistory.
            return new CursorLoader(
                    HistoryActivity.this, HistoryUserColumns.CONTENT_URI,
                    new String[]{"_id",
                            "Search_query",
                            "Count",
                            "Search_category",
                            "Search_group"},
                    null, null, "Search_query COLLATE NOCASE ASC"
            );
        }

        @Override
        public final void onLoadFinished(Loader loader, Object data) {
            final Cursor cursor = (Cursor) data;
            AppLogger.log(AppLogger.LogLevel.DEBUG, "CursorLoaderCallback: SearchHistory cursor loaded");
            // A non-empty cursor is handed over on EventBus for background parsing; a null or
            // empty one ends loading at once and shows the empty view.
            if (!isFinishing()) {
                if (cursor != null && cursor.getCount() > 0) {
                    EventBus.getDefault().post(new DataModels.RowCursorHolder(cursor));
                } else {
                    hideLoading();
                }
            }
        }

        @Override
        public final void onLoaderReset(Loader loader) {
        }
    }

}

/*
 * Lists the torrents saved in the user's database table and lets the user open, multi-select
 * delete, or clear them all. Loading runs as a chain of steps. The cursor loader queries the
 * table. Its result is posted on EventBus as a CursorHolder and turned into OfflineTorrent objects
 * on a background thread. Those are posted again as an ItemsHolder and appended on the main thread
 * to the torrents list, which the adapter shares. A shared banner ad is moved into this screen's
 * container, and native ads are taken from a pool for ad rows.
 */
package com.developer.utsav.magnetdownloader2.others;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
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
import com.developer.utsav.magnetdownloader2.BaseActivity;
import com.developer.utsav.magnetdownloader2.MyApplication;
import com.developer.utsav.magnetdownloader2.R;
import com.developer.utsav.magnetdownloader2.database.tables.TorrentsUser;
import com.developer.utsav.magnetdownloader2.helper.AppLogger;
import com.developer.utsav.magnetdownloader2.helper.MultiSelectableAdapter;
import com.developer.utsav.magnetdownloader2.helper.MyHelper;
import com.developer.utsav.magnetdownloader2.helper.RecyclerViewWithEmptyView;
import com.developer.utsav.magnetdownloader2.helper.Ads.AdViewPool;
import com.developer.utsav.magnetdownloader2.helper.DataModels.CursorHolder;
import com.developer.utsav.magnetdownloader2.helper.DataModels.ItemsHolder;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator;
import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OfflineActivity extends BaseActivity{

    /**
     * Backing list passed by reference to the adapter, so adding to or clearing it here changes
     * what the adapter shows once notifyDataSetChanged is called.
     */
    private final List<OfflineTorrent> torrents = new ArrayList<>();

    private RecyclerViewWithEmptyView torrentList;
    private TorrentListAdapterMulti adapter;
    private MyApplication.TorrentDownloadDialogAdapter downloadDialogAdapter;
    private RelativeLayout adContainer;
    private View progressView, emptyStateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.log(AppLogger.LogLevel.e, "called: settingup");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_with_ad);

        adContainer = (RelativeLayout) findViewById(R.id.adContainer);
        torrentList = (RecyclerViewWithEmptyView)findViewById(R.id.torrentList);

        // Needs adContainer and torrentList already looked up, because it adds the banner to one
        // and pads the other.
        inflateAdView();

        // EventBus throws if an already registered subscriber registers again, so the check guards
        // that. Registering before the loader starts means the CursorHolder posted from
        // onLoadFinished has a subscriber to reach.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.drawer_item_starred);
        }

        torrentList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter needs to exist before setItemClickListenerEnabled runs, since that call sets
        // the listener directly on it.
        adapter = new TorrentListAdapterMulti(this.torrents, this, myApplication.linkCache, this.torrentList);
        setItemClickListenerEnabled(true);
        torrentList.setAdapter(adapter);

        View customEmptyView = findViewById(R.id.customEmptyView);
        progressView = customEmptyView.findViewById(R.id.progress);
        emptyStateView = customEmptyView.findViewById(R.id.empty);
        // The custom empty view holds both a progress indicator and an empty message;
        // showEmptyState switches between them.
        torrentList.setEmptyView(customEmptyView);

        new VerticalOverScrollBounceEffectDecorator(new RecyclerViewOverScrollDecorAdapter(torrentList));

        CursorLoaderCallback cursorLoaderCallback = new CursorLoaderCallback();
        // Loader id 1 must match the id looked up in onDestroy to destroy this loader.
        getSupportLoaderManager().initLoader(1, null, cursorLoaderCallback);
        downloadDialogAdapter = new MyApplication.TorrentDownloadDialogAdapter(myApplication.websiteEntries, true);
    }

    private final class CursorLoaderCallback implements LoaderManager.LoaderCallbacks {

        @Override
        public void onLoadFinished(android.support.v4.content.Loader loader, Object o) {
            Cursor data = (Cursor) o;
            AppLogger.log(AppLogger.LogLevel.e, "CursorLoaderCallback: BaseTorrent cursor loaded");
            // Nothing is posted or shown once the activity is finishing. A null or zero-row cursor
            // goes straight to the empty message and never reaches the EventBus chain.
            if(!isFinishing())
                if(data != null && data.getCount() > 0)
                    EventBus.getDefault().post(new CursorHolder(data));
                else
                    showEmptyState();
        }

        @Override
        public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
            AppLogger.log(AppLogger.LogLevel.e, "CursorLoaderCallback: CursorLoader created");
            // Null projection returns every column. Rows are sorted by Name without regard to
            // case, so "apple" comes before "Banana".
            return new CursorLoader(OfflineActivity.this, TorrentsUser.contentUri, null, null, null, "Name COLLATE NOCASE ASC");
        }

        @Override
        public void onLoaderReset(android.support.v4.content.Loader loader) {

        }
    }

    private void showEmptyState() {
        progressView.setVisibility(View.GONE);
        emptyStateView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        AppLogger.log(AppLogger.LogLevel.e, "called: Destroy flag, Eventbus unreg, Unreg listeners, Leakcanary watch start,super destroy");
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        setItemClickListenerEnabled(false);
        // Cleanup runs inside the try so any exception is reported instead of thrown, and
        // super.onDestroy below still runs.
        try {
            torrents.clear();
            downloadDialogAdapter.releaseDialog();
            com.developer.utsav.sentinel.Sentinel.noOp();
            com.developer.utsav.sentinel.Sentinel.noOp();
            com.developer.utsav.sentinel.Sentinel.noOp();
            com.developer.utsav.sentinel.Sentinel.noOp();
            android.support.v4.content.Loader cursorLoader = getSupportLoaderManager().getLoader(1);
            com.developer.utsav.sentinel.Sentinel.noOp();
            // Destroying loader 1 stops it from delivering the cursor again to this activity's
            // callback.
            getSupportLoaderManager().destroyLoader(cursorLoader.getId());
            downloadDialogAdapter = null;
        }catch (Exception e) {
            MyHelper.reportError(e, "Probably a refwatcher watch exception: OfflineActivity", true);
        }
        super.onDestroy();
    }

    private void setItemClickListenerEnabled(boolean enable) {
        // Clicks arrive as child clicks because each holder registers torrentItem through
        // addOnClickListener. Passing false sets the listener to null, which drops the anonymous
        // listener and its reference to this activity.
        if(enable)
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    MyApplication.handleTorrentClick(OfflineActivity.this.adapter.getData().get(position), OfflineActivity.this, downloadDialogAdapter);
                }
            });
        else
            adapter.setOnItemChildClickListener(null);
    }

    @Override
    public void inflateAdView() {
        // The banner is a single shared view kept on the application's proxyCache, so it may still
        // be attached to another screen.
        AdView adView = myApplication.proxyCache.bannerView;
        if(adView != null) {
            // Height is read before the view is detached, so the padding uses its last laid-out
            // height, which is 0 if it has never been laid out.
            int adHeight = adView.getHeight();
            if (adView.getParent() != null) {
                // Already in this container, so the padding and layout params were set on an
                // earlier call.
                if(adView.getParent() == adContainer)
                    return;
                ((ViewGroup) adView.getParent()).removeView(adView);//Remove from current parent
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            adView.setLayoutParams(layoutParams);
            // Bottom padding equal to the ad height lets the last rows scroll up above the banner.
            // Turning off clipToPadding lets rows still draw in the padded area behind it.
            torrentList.setClipToPadding(false);
            torrentList.setPadding(0, 0, 0, adHeight);
            // Inserted at child index 3, so the container must already have at least three
            // children or addView throws.
            adContainer.addView(adView, 3);
        }
    }

    /**
     * ASYNC mode runs this on a background thread, so reading the cursor stays off the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void loadOfflineTorrents(CursorHolder cursorHolder){
        Cursor cursor = cursorHolder.cursor;
        AppLogger.log(AppLogger.LogLevel.e, "Eventbus: Loading BaseTorrent objects");
        List<OfflineTorrent> entries = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Columns are read by position as id, name, size, magnet, torrent, link, which relies
            // on the table's column order because the loader uses a null projection.
            entries.add(new OfflineTorrent(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5)));
        }
        cursor.close();
        AppLogger.log(AppLogger.LogLevel.e, "BaseTorrent objects-" + entries.toString());
        if (!isFinishing())
            EventBus.getDefault().post(new ItemsHolder(entries));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void populateOfflineTorrents(ItemsHolder itemsHolder){
        AppLogger.log(AppLogger.LogLevel.e, "Populating BaseTorrent objects");
        if (!isFinishing()) {
            // Appends rather than replaces, so each delivery adds its rows to whatever the list
            // already holds.
            torrents.addAll(itemsHolder.items);
            adapter.notifyDataSetChanged();
            // Swaps the progress indicator for the empty message now that loading has ended, so
            // the placeholder no longer shows progress if the list is emptied later.
            showEmptyState();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_offline_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.clear_database:
                showAlertDialog(R.string.alert_dialog_clear_saved_torrents_title, R.string.alert_dialog_clear_saved_torrents_text,
                        R.string.general_clear, R.string.general_action_no, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog materialDialog, DialogAction which) {
                                // A null selection deletes every row in the table. The delete runs
                                // asynchronously through dbHelper, while the list on screen is
                                // cleared at once without waiting for it.
                                myApplication.dbHelper.startDelete(0, null, TorrentsUser.contentUri, null, null);
                                torrents.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog materialDialog, DialogAction which) {
                            }
                        }, true);
        }
        // No break or return follows the case, so every item, including clear_database, also goes
        // to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        adapter.dismissSnackbar();
    }

    /**
     * Uses view type 0 for ordinary rows and 1 for rows that also carry a native ad. Both are
     * inflated through data binding, and the binding is stored as a tag on the row view.
     */
    final static class TorrentListAdapterMulti extends MultiSelectableAdapter<OfflineTorrent, BaseViewHolder>{
        final BaseActivity activity;

        private TorrentListAdapterMulti(List<OfflineTorrent> entries, BaseActivity activity, AdViewPool adViewPool, RecyclerView recyclerView) {
            // The two layout ids passed here are the regular and ad-row layouts used by
            // onCreateDefViewHolder for view types 0 and 1.
            super(entries, activity, adViewPool, R.layout.databinding_torrent_known, R.layout.databinding_torrent_known_ad, recyclerView, true);
            this.activity = activity;
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            View view;
            BaseViewHolder baseViewHolder;
            switch (viewType){
                case 0:
                    view = getItemView(R.layout.databinding_torrent_known, parent);
                    if(needsMeasure)
                        measureGap(view);
                    baseViewHolder = new OfflineTorrentHolder(view);
                    // Both row types register click and long click on torrentItem; the click feeds
                    // the activity's child click listener.
                    baseViewHolder.addOnClickListener(R.id.torrentItem);
                    baseViewHolder.addOnLongClickListener(R.id.torrentItem);
                    break;

                case 1:
                    view = getItemView(R.layout.databinding_torrent_known_ad, parent);
                    baseViewHolder = new OfflineTorrentAdHolder(view);
                    baseViewHolder.addOnClickListener(R.id.torrentItem);
                    baseViewHolder.addOnLongClickListener(R.id.torrentItem);
                    break;

                default:
                    // Any view type other than 0 or 1 is handled by the base adapter.
                    baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
            }
            return baseViewHolder;
        }

        @Override
        public long getItemId(int position) {
            try {
                // Returns the database row id, so the id stays with the row rather than its
                // position. On any exception it reports the error and falls back to the position.
                return getItem(position).id;
            } catch (Exception e) {
                MyHelper.reportError(e, "Error getting item to provide item id in Adapter", true);
                return position;
            }
        }

        @Override
        public void bindItem(BaseViewHolder baseViewHolder, OfflineTorrent torrent) {
            OfflineTorrentHolder torrentHolder;
            switch (baseViewHolder.getItemViewType()){
                case 0:
                    torrentHolder = (OfflineTorrentHolder)baseViewHolder;
                    bindTorrentHolder(torrentHolder, torrent);
                    break;

                case 1:
                    OfflineTorrentAdHolder torrentAdHolder = (OfflineTorrentAdHolder)baseViewHolder;
                    // The ad holder extends the plain holder, so the same binding code fills its
                    // torrent fields before the ad is added.
                    bindTorrentHolder(torrentAdHolder, torrent);
                    // A recycled ad row may still hold an earlier ad, so the frame is emptied
                    // first. If the pool has no ad left, the frame stays empty.
                    torrentAdHolder.adContainer.removeAllViews();
                    NativeExpressAdView adView = adViewPool.takeNextAdView();
                    if(adView != null)
                        torrentAdHolder.adContainer.addView(adView);
                    break;
            }
        }

        private static void bindTorrentHolder(OfflineTorrentHolder holder, OfflineTorrent torrent){
            // The tag is set in getItemView when the layout inflates through data binding.
            ViewDataBinding binding = (ViewDataBinding) holder.itemView.getTag(R.id.BINDING_ID);
            binding.setVariable(1, torrent);
            // Runs the bindings now instead of on the next frame, so the row shows the right
            // torrent as soon as it is bound.
            binding.executePendingBindings();
            // Shows the first character of the name in upper case, so "ubuntu" shows "U". The name
            // must be non-null and non-empty, or this throws.
            holder.nameView.setText(String.valueOf(torrent.name.charAt(0)).toUpperCase());
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            actionMode.getMenuInflater().inflate(R.menu.menu_delete,menu);
            // The first item of menu_delete gets a white 24dp trash icon drawn from FontAwesome.
            menu.getItem(0).setIcon(new IconicsDrawable(activity).icon(FontAwesome.Icon.faw_trash).colorRes(com.mikepenz.materialize.R.color.md_white_1000).sizeDp(24));
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false tells ActionMode that the menu was not changed, so the menu from
            // onCreateActionMode is kept as it is.
            return false;
        }

        @Override
        public void handleActionItem(ActionMode actionMode, MenuItem menuItem) {
            deleteSelectedItems(new UndoCallback(false) {
                @Override
                public void onSnackbarShown() {
                }

                @Override
                public void onSnackbarDismissed() {

                }

                @Override
                public void deleteItems(String keys, final HashMap<Integer, OfflineTorrent> deletes) {
                    // keys is put straight into the SQL selection, so it must already be a
                    // comma-separated id list. For example, "3,7" gives _id IN (3,7).
                    activity.myApplication.dbHelper.startDelete(0, null, TorrentsUser.contentUri, "_id IN (" + keys + ")", null);
                }
            });
        }

        public static class OfflineTorrentHolder extends BaseViewHolder {
            final TextView nameView;
            public OfflineTorrentHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.nameView);
            }
        }

        public static class OfflineTorrentAdHolder extends OfflineTorrentHolder {
            private final FrameLayout adContainer;
            public OfflineTorrentAdHolder(View itemView) {
                super(itemView);
                adContainer = (FrameLayout) itemView.findViewById(R.id.adFrame);
            }
        }

        @Override
        protected View getItemView(int layoutResId, ViewGroup parent) {
            View view;
            // If DataBindingUtil gives no binding, the view is inflated the plain way and carries
            // no binding tag.
            ViewDataBinding binding = DataBindingUtil.inflate(mLayoutInflater, layoutResId, parent, false);
            if (binding == null)
                view = super.getItemView(layoutResId, parent);
            else {
                view = binding.getRoot();
                view.setTag(R.id.BINDING_ID, binding);
            }
            return view;
        }
    }
}

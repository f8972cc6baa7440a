/*
 * Shows a list of download sources read from the app's content provider and lets the user drill
 * into one source's explore options, then opens a results screen for the chosen option. The
 * activity hosts SearchLocationsFragment, whose LoadLocationsTask queries the provider on a worker
 * thread and hands the rows to SearchLocationAdapter, which can mix native ad rows into the list.
 * Tapping a row's explore button adds LocationExploreFragment on top, on the back stack; its
 * LoadOptionsTask reads that source's stored id list, and each id indexes the application's
 * sortOptions list. Picking an option sets the activity's resumeRefresh flag and starts
 * ResultsActivity. When the user comes back, onResume re-attaches the shared banner and refreshes
 * the source list.
 */
package com.developer.utsav.magnetdownloader2.search;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.developer.utsav.magnetdownloader2.BaseActivity;
import com.developer.utsav.magnetdownloader2.MyApplication;
import com.developer.utsav.magnetdownloader2.R;
import com.developer.utsav.magnetdownloader2.database.ProviderContract;
import com.developer.utsav.magnetdownloader2.helper.Ads;
import com.developer.utsav.magnetdownloader2.helper.AppLogger;
import com.developer.utsav.magnetdownloader2.helper.MyHelper;
import com.developer.utsav.magnetdownloader2.helper.RecyclerViewWithEmptyView;
import com.developer.utsav.sentinel.Sentinel;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator;
import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter;

public class ExploreActivity extends BaseActivity {

    /**
     * Set in onCreate, either to a new fragment or to the one the fragment manager restored.
     * onResume reads its adapter directly.
     */
    private SearchLocationsFragment searchFragment;
    private FrameLayout fragmentContainer;

    /**
     * Set to true by LocationExploreFragment just before it starts ResultsActivity. onResume
     * consumes it once and clears it, so the ad refresh runs only after such a return.
     */
    private boolean resumeRefresh = false;

    /**
     * Root layout that receives the banner ad. The banner view is shared through the application's
     * proxyCache, so it may still sit in another screen's layout.
     */
    private RelativeLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore);
        adContainer = (RelativeLayout) findViewById(R.id.main_ad_container);
        fragmentContainer = (FrameLayout) findViewById(R.id.search_fragment_container);
        // Must run after both containers are looked up, because inflateAdView uses adContainer and
        // fragmentContainer.
        inflateAdView();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Passing false sets the explore title. The same helper is called with true when a
        // LocationExploreFragment is popped.
        updateActionBar(false);
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation; else the restored one is found by its tag.
        if (savedInstanceState == null) {
            // Create the search fragment and add it to the activity using a fragment transaction.
            searchFragment = new SearchLocationsFragment();
            // The tag "locations" must match the findFragmentByTag lookup in the else branch, or
            // the restored fragment is not found.
            getSupportFragmentManager().beginTransaction().add(R.id.search_fragment_container, searchFragment, "locations").commit();
        } else {
            searchFragment = (SearchLocationsFragment) getSupportFragmentManager().findFragmentByTag("locations");
        }
    }

    /**
     * Moves the shared banner into this screen's layout. If the cache holds no banner, nothing
     * happens. If the banner is already a child of adContainer, it returns early, because adding a
     * view that has a parent throws. Otherwise the banner is detached from its old parent and
     * pinned to the bottom.
     */
    @Override
    public void inflateAdView() {
        final AdView adView = myApplication.proxyCache.bannerView;
        if (adView != null) {
            // Read before any re-parenting: getHeight returns the size from the banner's last
            // layout pass. It is 0 if the banner has never been laid out, and then no bottom
            // padding is added.
            final int mAdViewHeight = adView.getHeight();
            if (adView.getParent() != null) {
                if (adView.getParent() == adContainer) {
                    return;
                }
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            final RelativeLayout.LayoutParams lpAd = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lpAd.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            adView.setLayoutParams(lpAd);
            fragmentContainer.setClipToPadding(false);
            // The bottom padding equals the banner height so the last list rows can scroll clear
            // of the ad. Turning off clipToPadding lets rows still draw behind it while scrolling.
            fragmentContainer.setPadding(0, 0, 0, mAdViewHeight);
            // Inserts at child index 2, so adContainer must already have at least two children, or
            // addView throws.
            adContainer.addView(adView, 2);
        }
    }

    @Override
    protected void onResume() {
        // After ResultsActivity the banner may have been moved into that screen, so it is pulled
        // back here. notifyDataSetChanged makes every row rebind, and ad rows take a fresh ad from
        // the pool in convert.
        if (resumeRefresh) {
            resumeRefresh = false;
            inflateAdView();
            searchFragment.adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        AppLogger.log(AppLogger.LogLevel.e, "called-popping off fragment" +
                "(if open any other ExploreActiivty fragment) or getting back to main activity");
        // With no back stack entries, only the search list is showing, so the activity closes.
        // Otherwise the top LocationExploreFragment is popped and the subtitle it set is cleared.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
            updateActionBar(true);
        }
    }

    /**
     * false sets the explore title. true only clears the subtitle and leaves the title as it is.
     */
    private void updateActionBar(final boolean locationExploreFragment) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (!locationExploreFragment) {
                actionBar.setTitle(R.string.drawer_item_explore);
            } else {
                actionBar.setSubtitle(null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Exceptions from the logging and Sentinel calls are reported instead of thrown, so
        // super.onDestroy is still called.
        try {
            AppLogger.log(AppLogger.LogLevel.e, "called-destroying ExploreActivity(+refwatcher)");
            Sentinel.noOp();
            Sentinel.noOp();
        } catch (final Exception e) {
            MyHelper.reportError(e, "Probable Refwatcher watch exception caught: ExploreActivity", true);
        }
        super.onDestroy();
    }

    public static final class SearchLocationsFragment extends Fragment {

        /**
         * One provider row: locationId comes from _id, name from Website_name, sourceType from
         * Download, and iconCode from Icon_code.
         */
        private static final class LocationEntry implements MultiItemEntity {
            private final int locationId;
            private final String name;
            private final int sourceType;
            private final String iconCode;

            private LocationEntry(final int locationId, final String name, final int sourceType, final String iconCode) {
                this.locationId = locationId;
                this.name = name;
                this.sourceType = sourceType;
                this.iconCode = iconCode;
            }

            @Override
            public int getItemType() {
                // Every entry reports type 0. The ad-row variant (type 1) handled in convert is
                // not chosen by the entry.
                return 0;
            }
        }

        private static final class SearchLocationAdapter extends MyHelper.NativeAdAdapter {

            /**
             * Filled from string resources in onCreateView, before the adapter is attached.
             * bindEntry picks one per row by sourceType.
             */
            String directLabel;
            String indirectLabel;
            String aggregatorLabel;


            @Override
            protected void convert(final BaseViewHolder holder, final Object item) {
                // The cast runs before the type switch, so every data item must be a
                // LocationEntry, ad rows included.
                final LocationEntry data = (LocationEntry) item;
                switch (holder.getItemViewType()) {
                    case 0:
                        bindEntry((SearchlocationHolder) holder, data);
                        break;
                    case 1:
                        // An ad row still shows its entry. The old ad is removed first, so a
                        // recycled holder never keeps the previous ad, and the container is left
                        // empty when the pool returns null.
                        final SearchlocationAdHolder searchLocationAdHolder = (SearchlocationAdHolder) holder;
                        bindEntry(searchLocationAdHolder, data);
                        searchLocationAdHolder.adContainer.removeAllViews();
                        final NativeExpressAdView adView = adViewPool.takeNextAdView();
                        if (adView != null) {
                            searchLocationAdHolder.adContainer.addView(adView);
                        }
                        break;
                }
            }

            /**
             * Extends the plain holder so that bindEntry can fill both row kinds.
             */
            public static class SearchlocationAdHolder extends SearchlocationHolder {

                private final FrameLayout adContainer;

                public SearchlocationAdHolder(final View itemView) {
                    super(itemView);
                    adContainer = (FrameLayout) itemView.findViewById(R.id.ad_container);
                }
            }

            public static class SearchlocationHolder extends BaseViewHolder {

                private final TextView subtitleView;
                private final TextView typeView;
                private final TextView nameView;

                public SearchlocationHolder(final View itemView) {
                    super(itemView);
                    subtitleView = (TextView) itemView.findViewById(R.id.search_location_subtitle);
                    nameView = (TextView) itemView.findViewById(R.id.search_location_name);
                    typeView = (TextView) itemView.findViewById(R.id.search_location_type);
                }
            }

            SearchLocationAdapter(final Ads.AdViewPool adPool, final RecyclerView parentRecyclerView) {
                // The list starts with null data. Rows arrive later through replaceData from
                // LoadLocationsTask.
                super(null, 50, adPool, R.layout.item_search_location, R.layout.item_search_location_ad, parentRecyclerView, false);
            }

            @Override
            protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder baseViewHolder = null;
                switch (viewType) {
                    case 0:
                        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_location, parent, false);
                        if (needsMeasure) {
                            measureGap(view);
                        }
                        baseViewHolder = new SearchlocationHolder(view);
                        baseViewHolder.addOnClickListener(R.id.btnExploreLocation);
                        break;
                    case 1:
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_location_ad, parent, false);
                        baseViewHolder = new SearchlocationAdHolder(view);
                        baseViewHolder.addOnClickListener(R.id.btnExploreLocation);
                        break;
                    default:
                        baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
                        break;
                }
                return baseViewHolder;
            }

            /**
             * Fills name, type label and subtitle. sourceType 0, 1 and 2 map to the direct,
             * indirect and aggregator labels. Any other value leaves typeName null, so the type
             * text is empty. For example, Download = 1 shows indirectLabel.
             */
            private void bindEntry(final SearchlocationHolder baseViewHolder, final LocationEntry data) {
                baseViewHolder.nameView.setText(data.name);
                String typeName = null;
                switch (data.sourceType) {
                    case 0:
                        typeName = directLabel;
                        break;
                    case 1:
                        typeName = indirectLabel;
                        break;
                    case 2:
                        typeName = aggregatorLabel;
                        break;
                }
                baseViewHolder.typeView.setText(typeName);

                // The icon code is set as plain text first. The Iconics builder then processes
                // this text view so the code is rendered as an icon glyph.
                baseViewHolder.subtitleView.setText(data.iconCode);
                final com.mikepenz.iconics.Iconics.IconicsBuilder iconicsBuilder = new com.mikepenz.iconics.Iconics.IconicsBuilder();
                iconicsBuilder.ctx(baseViewHolder.itemView.getContext());
                iconicsBuilder.on(baseViewHolder.subtitleView).build();
            }
        }

        RecyclerViewWithEmptyView recyclerView;
        private SearchLocationAdapter adapter;

        private LoadLocationsTask loadTask;

        /**
         * Weak reference to the application. onCreateView dereferences it to get the ad pool, and
         * onDestroy clears it.
         */
        private WeakReference<MyApplication> appRef;

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
        }

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            appRef = new WeakReference<>((MyApplication) getActivity().getApplication());
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_search, container, false);

            recyclerView = (RecyclerViewWithEmptyView) view.findViewById(R.id.recyclerView_magnet_BTSearch);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            // The application's linkCache serves as the ad view pool for ad rows.
            adapter = new SearchLocationAdapter(appRef.get().linkCache, recyclerView);
            adapter.directLabel = getString(R.string.download_type_direct);
            adapter.indirectLabel = getString(R.string.download_type_indirect);
            adapter.aggregatorLabel = getString(R.string.download_type_aggregator);

            recyclerView.setEmptyView(view.findViewById(R.id.progressBar));
            // The listener is installed before the adapter is attached. onDestroy removes it
            // again.
            setItemChildClickListener(true);
            recyclerView.setAdapter(adapter);
            // add overscroll bouncing to recyclerView
            new VerticalOverScrollBounceEffectDecorator(new RecyclerViewOverScrollDecorAdapter(recyclerView));

            // The task gets only the content resolver and the adapter, never the fragment. A new
            // task starts every time this view is created.
            loadTask = new LoadLocationsTask(getActivity().getContentResolver(), adapter);
            loadTask.execute();

            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        /**
         * true installs a listener that reads the tapped entry and opens its explore fragment.
         * false removes it, which onDestroy relies on.
         */
        private void setItemChildClickListener(final boolean set) {
            if (set) {
                adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(final BaseQuickAdapter baseQuickAdapter, final View view, final int position) {
                        final LocationEntry entry = (LocationEntry) adapter.getItem(position);
                        openLocationExploreFragment(entry.locationId, entry.name);
                    }
                });
            } else {
                adapter.setOnItemChildClickListener(null);
            }
        }

        /**
         * The id and name go into the arguments under "intKey" and "stringKey", which
         * LocationExploreFragment.onCreate reads back. add, not replace, keeps the list
         * underneath. addToBackStack gives ExploreActivity.onBackPressed an entry to pop.
         */
        private void openLocationExploreFragment(final int locationId, final String titleString) {
            AppLogger.log(AppLogger.LogLevel.e, "Opening Explore: LocationExplore fragment-searchLocationId-" + locationId);
            final LocationExploreFragment fragment = new LocationExploreFragment();
            final Bundle arguments = new Bundle();
            arguments.putInt("intKey", locationId);
            arguments.putString("stringKey", titleString);
            fragment.setArguments(arguments);
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.search_fragment_container, fragment).addToBackStack(null).commit();
        }

        @Override
        public void onDestroy() {
            // Any exception in this teardown is reported, and super.onDestroy still runs.
            try {
                // cancel(true) may interrupt the worker. A task cancelled this way skips
                // onPostExecute, so the adapter is not touched after teardown.
                loadTask.cancel(true);

                // drop the click listener so the adapter no longer references this fragment
                setItemChildClickListener(false);
                // Empties the adapter's backing list directly, without notifying the view.
                adapter.getData().clear();

                if (appRef.get() != null) {
                    Sentinel.noOp();
                    Sentinel.noOp();
                    Sentinel.noOp();
                    appRef.clear();
                }
            } catch (final Exception e) {
                MyHelper.reportError(e, "Probable Refwatcher watch exception caught: ExploreActivity SearchLocationFragment", true);
            }
            super.onDestroy();
        }

        /*
         * Static, holding only weak references, so the task keeps no implicit reference
         * to the fragment or its activity while it runs.
         */
        private static final class LoadLocationsTask extends AsyncTask {
            /**
             * Both references are cleared as soon as they are used once: the resolver after the
             * query, the adapter after delivery.
             */
            final WeakReference<SearchLocationAdapter> adapterRef;
            final WeakReference<ContentResolver> resolverRef;

            public LoadLocationsTask(final ContentResolver contentResolver, final SearchLocationAdapter adapter) {
                resolverRef = new WeakReference<>(contentResolver);
                adapterRef = new WeakReference<>(adapter);
            }

            @Override
            protected final Object doInBackground(final Object[] params) {
                return loadLocations();
            }

            @Override
            protected final void onPostExecute(final Object obj) {
                ArrayList<LocationEntry> locations = (ArrayList<LocationEntry>) obj;
                try {
                    if (locations != null) {
                        adapterRef.get().replaceData(locations);
                    }

                    adapterRef.clear();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * Returns an empty list when cancelled before the query, and null when any exception
             * occurs. Otherwise it returns one entry per row, in query order.
             */
            private ArrayList<LocationEntry> loadLocations() {
                ArrayList<LocationEntry> locations = null;
                Cursor cursor = null;
                try {
                    locations = new ArrayList<>();
                    if (!isCancelled()) {
                        // Keeps rows where both disable flags are 0 and Explore_supported is
                        // neither null nor the bound empty string. Rows are sorted by name,
                        // ignoring case. Columns are then read by projection index 0 to 3.
                        cursor = resolverRef.get().query(ProviderContract.UrlsColumns.CONTENT_URI,
                                new String[]{"_id", "Website_name", "Download", "Icon_code"},
                                "Disabled = 0 AND Explore_disabled = 0 AND Explore_supported IS NOT NULL AND Explore_supported != ?",
                                new String[]{""},
                                "Website_name COLLATE NOCASE ASC");
                        // The resolver reference is dropped right after the query, so the running
                        // task no longer holds it.
                        resolverRef.clear();
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                locations.add(new LocationEntry(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getString(3)));
                            }
                            cursor.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    locations = null;
                }
                return locations;
            }
        }
    }

    public static final class LocationExploreFragment extends Fragment {
        private WeakReference<MyApplication> appRef;

        /**
         * The application's shared sortOptions list. The ids loaded for a location are positions
         * in this list.
         */
        private ArrayList<MyApplication.SortOption> items;
        private int locationId;
        private String title;

        private LoadOptionsTask loadTask;

        private ExploreOptionsAdapter adapter;

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            appRef = new WeakReference<MyApplication>(((MyApplication) getActivity().getApplication()));
            items = ((ExploreActivity) getActivity()).myApplication.sortOptions;
            // The keys must match those written by openLocationExploreFragment.
            locationId = getArguments().getInt("intKey");
            title = getArguments().getString("stringKey");
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_search, container, false);

            final RecyclerViewWithEmptyView recyclerView = (RecyclerViewWithEmptyView) view.findViewById(R.id.recyclerView_magnet_BTSearch);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            // The adapter shares the same items list, so option ids resolve against the same
            // objects the click handler uses.
            adapter = new ExploreOptionsAdapter(items);
            recyclerView.setEmptyView(view.findViewById(R.id.progressBar));
            setItemClickListener(true);
            recyclerView.setAdapter(adapter);
            // add overscroll bouncing to recyclerView
            new VerticalOverScrollBounceEffectDecorator(new RecyclerViewOverScrollDecorAdapter(recyclerView));

            // The task needs the location id to select that provider row.
            loadTask = new LoadOptionsTask(getActivity().getContentResolver(), adapter, locationId);
            loadTask.execute();

            return view;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            // Shows the location's name as the subtitle. updateActionBar(true) clears it when this
            // fragment is popped.
            final ActionBar actionBar = ((ExploreActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setSubtitle(title);
            }
            super.onViewCreated(view, savedInstanceState);
        }

        /**
         * On a tap, the host activity is flagged for refresh and ResultsActivity is started.
         * "stringKey" carries the int 3, "intKey" the location id, EXTRA_UID the chosen option's
         * index field, and "hintKey" the location title.
         */
        private void setItemClickListener(final boolean set) {
            if (set) {
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(final BaseQuickAdapter baseQuickAdapter, final View view, final int position) {
                        ((ExploreActivity) getActivity()).resumeRefresh = true;
                        final Intent resultsFinderIntent = new Intent(view.getContext(), ResultsActivity.class);
                        resultsFinderIntent.putExtra("stringKey", 3);
                        resultsFinderIntent.putExtra("intKey", locationId); // LocationId
                        // The adapter item is an Integer position in items, not the option itself.
                        // For example, if the loaded ids are [2, 5], tapping the second row sends
                        // items.get(5).index.
                        resultsFinderIntent.putExtra(Intent.EXTRA_UID, items.get((Integer) adapter.getItem(position)).index); // item index
                        resultsFinderIntent.putExtra("hintKey", title); // item title
                        startActivity(resultsFinderIntent);
                    }
                });
            } else {
                adapter.setOnItemClickListener(null);
            }
        }

        @Override
        public void onDestroy() {
            // Same teardown as the locations fragment: cancel the load, drop the listener, clear
            // the data, and report any exception before super.onDestroy.
            try {
                loadTask.cancel(true);

                // drop the click listener so the adapter no longer references this fragment
                setItemClickListener(false);
                adapter.getData().clear();

                if (appRef.get() != null) {
                    Sentinel.noOp();
                    Sentinel.noOp();
                    Sentinel.noOp();
                    appRef.clear();
                }
            } catch (final Exception e) {
                MyHelper.reportError(e, "Probable Refwatcher watch exception caught: ExploreActivity LocationsExploreFragment", true);
            }
            super.onDestroy();
        }

        /**
         * Like LoadLocationsTask, it holds only weak references, plus the location id copied in at
         * construction.
         */
        private static final class LoadOptionsTask extends AsyncTask {

            final WeakReference<ExploreOptionsAdapter> adapterRef;
            final WeakReference<ContentResolver> resolverRef;
            final int locationId;

            public LoadOptionsTask(final ContentResolver contentResolver, final ExploreOptionsAdapter adapter, final int locationId) {
                resolverRef = new WeakReference<ContentResolver>(contentResolver);
                adapterRef = new WeakReference<ExploreOptionsAdapter>(adapter);
                this.locationId = locationId;
            }

            @Override
            protected final Object doInBackground(final Object[] params) {
                return loadOptionIds();
            }

            @Override
            protected final void onPostExecute(final Object obj) {
                ArrayList<Integer> ids = (ArrayList<Integer>) obj;
                try {
                    // Only a non-empty id list replaces the adapter data. Null or empty results
                    // leave the list as it was.
                    if (ids != null && ids.size() > 0) {
                        adapterRef.get().replaceData(ids);
                    }

                    adapterRef.clear();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * Reads Explore_supported from the row whose _id equals locationId; only the first row
             * counts. A non-empty string is parsed into integers by MyHelper.parseIntList. Returns
             * an empty list when cancelled, when there is no row, or when the value is empty, and
             * null on any exception.
             */
            private ArrayList<Integer> loadOptionIds() {
                ArrayList<Integer> locations = null;
                Cursor cursor = null;
                try {
                    locations = new ArrayList<Integer>();
                    if (!isCancelled()) {
                        cursor = resolverRef.get().query(ProviderContract.UrlsColumns.CONTENT_URI,
                                new String[]{"Explore_supported"},
                                "_id = " + locationId,
                                null, null);
                        resolverRef.clear();
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                final String ids = cursor.getString(0);
                                if (ids != null && ids.length() > 0) {
                                    locations.addAll(MyHelper.parseIntList((ids)));
                                }
                            }
                            cursor.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    locations = null;
                }
                return locations;
            }
        }

        /**
         * The data items are Integer positions in the shared sortOptions list, so one adapter can
         * show any subset of those options.
         */
        private static final class ExploreOptionsAdapter extends BaseQuickAdapter {
            private final ArrayList<MyApplication.SortOption> items;

            private ExploreOptionsAdapter(final ArrayList<MyApplication.SortOption> items) {
                super(R.layout.item_explore_option, null);
                this.items = items;
            }

            @Override
            protected void convert(final BaseViewHolder baseViewHolder, final Object item) {
                // Wraps the recycled row view in a new AdapterHolder on every bind. Its views are
                // looked up again each time instead of being cached in the holder.
                final AdapterHolder holder = new AdapterHolder(baseViewHolder.itemView);
                final Integer data = (Integer) item;
                // Each id must be a valid index into items, or get throws.
                final MyApplication.SortOption option = items.get(data);
                holder.titleView.setText(option.name);
                holder.summaryView.setText(option.value);
                final com.mikepenz.iconics.Iconics.IconicsBuilder iconicsBuilder = new com.mikepenz.iconics.Iconics.IconicsBuilder();
                iconicsBuilder.ctx(holder.itemView.getContext());
                // As in the location rows, the summary text goes through the Iconics builder so
                // icon codes in option.value render as glyphs.
                iconicsBuilder.on(holder.summaryView).build();
            }

            /**
             * Uses the same view ids as the search-location row, so item_explore_option must
             * contain both text views.
             */
            public static class AdapterHolder extends BaseViewHolder {

                private final TextView summaryView;
                private final TextView titleView;

                public AdapterHolder(final View itemView) {
                    super(itemView);
                    summaryView = (TextView) itemView.findViewById(R.id.search_location_subtitle);
                    titleView = (TextView) itemView.findViewById(R.id.search_location_name);
                }
            }
        }
    }
}

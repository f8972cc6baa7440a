/*
 * Shows a list of torrent search results that reaches the screen in one of four ways, picked by
 * the "stringKey" extra. Mode 0 pages through a website session held by the application, mode 1
 * shows the application's combined queued results, mode 2 parses a stored history JSON list, and
 * mode 3 loads a website row from the content provider and then scrapes its first page.
 * handleIntent builds the views once and reuses them for every later intent. TorrentListAdapter
 * keeps the unsorted list, a sorted copy made on a background thread, and a filtered view. A
 * further page is requested by posting currentWebsite on EventBus; startScrapping fetches it off
 * the main thread and posts the rows back to onPageLoaded, while comparisons against getIntent()
 * drop results started for an earlier intent.
 */
package com.developer.utsav.magnetdownloader2.search;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.developer.utsav.sentinel.Sentinel;
import com.developer.utsav.magnetdownloader2.BaseActivity;
import com.developer.utsav.magnetdownloader2.MyApplication;
import com.developer.utsav.magnetdownloader2.R;
import com.developer.utsav.magnetdownloader2.database.ProviderContract;
import com.developer.utsav.magnetdownloader2.helper.Ads;
import com.developer.utsav.magnetdownloader2.helper.AppLogger;
import com.developer.utsav.magnetdownloader2.helper.DataModels;
import com.developer.utsav.magnetdownloader2.helper.MyHelper;
import com.developer.utsav.magnetdownloader2.helper.MyHelperWithoutHugo;
import com.developer.utsav.magnetdownloader2.settings.Settings;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.gson.Gson;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.Iconics;
import com.mikepenz.iconics.IconicsDrawable;

import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator;
import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter;
import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.nodes.Document;

public class ResultsActivity extends BaseActivity {


    /**
     * Mode read from the intent. It is static, so it is shared by every instance of this screen,
     * and resetState, updateLoadingState and onPageLoaded all branch on it.
     */
    private static int mode;
    /**
     * Website session whose pages are loaded here. It comes from myApplication.selectedWebsite in
     * mode 0 or from WebsiteLoader in mode 3, and it is the object posted on EventBus to request
     * its next page.
     */
    private TorrentWebsite currentWebsite;
    /**
     * List handed to the adapter. In modes 0 and 1 it is the application's own list, so resetState
     * only drops this reference; only in mode 2 is it cleared.
     */
    private ArrayList<SearchResult> torrents;
    private TorrentListAdapter adapter;
    private FloatingSearchView searchView;
    private FloatingActionButton sortButton;
    private MaterialProgressBar loadingBar;
    private RecyclerView recyclerView;
    private View footerView;
    private TextView footerText;
    private MaterialProgressBar footerProgressBar;
    private RelativeLayout adContainer;
    private View emptyMessageView;
    private View emptyLoadingView;
    /**
     * Lets setControlsLocked change the views only when the state actually changes, so repeated
     * lock or unlock calls do nothing.
     */
    private boolean controlsLocked = false;
    /**
     * Set while a page request is outstanding, so a second footer tap cannot post the website
     * again before the first request ends.
     */
    private boolean loadingInProgress = false;
    /**
     * Keeps bindListeners idempotent: binding twice or unbinding twice has no effect.
     */
    private boolean listenersBound = false;
    /**
     * True once the first handleIntent has built the views. In modes 0 and 1 a failure calls
     * finish() before this point, so resetState and onDestroy must not touch views or the adapter
     * unless it is set.
     */
    private boolean viewsCreated = false;
    private FloatingActionButton refreshButton;
    /**
     * Read by the scroll listener so the refresh button is only hidden and re-shown while it is
     * meant to be visible.
     */
    private boolean refreshVisible;
    private MyApplication.TorrentDownloadDialogAdapter downloadDialogAdapter;
    /**
     * Size of the combined list at the last refresh. The refresh button only re-applies the list
     * when the list has grown past this.
     */
    private int lastResultCount;
    /**
     * Passed to TorrentSearchScraper.scrapeResults; it is forced on in mode 3 and read from the
     * "isExplore" extra in mode 0.
     */
    private boolean exploreMode;
    /**
     * True while the empty view shows its message holder and hides its spinner;
     * setEmptyViewVisible flips it so each switch is applied once.
     */
    private boolean emptyViewShown = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);
        needNativeAdDeflation = false;

        // EventBus refuses a second registration of the same subscriber, hence the check.
        // Registration is needed for startScrapping and onPageLoaded to receive events.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);


        // false tells handleIntent this is the first intent, so it creates the views and adapter.
        handleIntent(getIntent(), false);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes getIntent() return the new intent. Loaders, the sort handler and the
        // filter compare getIntent() with the intent they captured, so this is what makes their
        // results from the previous intent stale.
        setIntent(intent);
        super.onNewIntent(intent);

        handleIntent(intent, true);

    }

    /**
     * Reads the mode and its data from the intent, builds the views on the first call, fills the
     * adapter, and then binds listeners or starts the loader that fits the mode. For a new intent
     * it first resets the previous state.
     */
    private void handleIntent(Intent intent, boolean newIntent) {


        if (newIntent) {
            // Clears the old list, listeners, footer and query but keeps the views for reuse.
            resetState(true);
        }

        // A missing extra gives 0, so an intent without "stringKey" is treated as a website
        // session.
        mode = intent.getIntExtra("stringKey", 0);
        String hintString = intent.getStringExtra("hintKey");

        switch (mode) {
            case 0:
                AppLogger.log(AppLogger.LogLevel.VERBOSE, "called: settingup views + pageLoading torrentwebsite");
                try {
                    currentWebsite = myApplication.selectedWebsite;
                    // A null selectedWebsite or list throws NullPointerException, and an empty
                    // list throws explicitly; both reach the same catch, which shows an error and
                    // finishes.
                    torrents = currentWebsite.currentTorrentList;
                    if (torrents.size() <= 0)
                        throw new IllegalStateException();
                    exploreMode = intent.getBooleanExtra("isExplore", false);
                } catch (Exception e) {
                    MyHelper.reportError(e, "Cannot load website expanded view", true);
                    MyHelper.showToast(this, R.string.general_error);
                    finish();
                    return;
                }
                break;
            case 1:
                AppLogger.log(AppLogger.LogLevel.VERBOSE, "called: settingup views + combined results");
                // In combined mode the search hint is taken from the application's current event
                // title instead of the "hintKey" extra.
                hintString = myApplication.torrentListEvent.title;
                try {
                    torrents = myApplication.queuedTorrents;
                    // Records the starting size so the refresh button only acts once more results
                    // have been appended to queuedTorrents.
                    lastResultCount = torrents.size();
                    if (lastResultCount <= 0)
                        throw new IllegalStateException();
                } catch (Exception e) {
                    MyHelper.reportError(e, "Cannot load combined results", true);
                    MyHelper.showToast(this, R.string.general_error);
                    finish();
                    return;
                }
                break;
            // Nothing is loaded here; JsonResultsLoader fills the adapter later in the mode switch
            // below.
            case 2:
                AppLogger.log(AppLogger.LogLevel.VERBOSE, "called: settingup views + history results");
                break;
            case 3:
                // Explore mode is always on when a website is opened directly by id.
                exploreMode = true;
                AppLogger.log(AppLogger.LogLevel.VERBOSE, "called: settingup views + exploring search location");
                break;
        }

        // Views and the adapter are created only once; later intents go through the else branch
        // and reuse them.
        if (!newIntent) {
            adContainer = (RelativeLayout) findViewById(R.id.ad_container);
            searchView = (FloatingSearchView) findViewById(R.id.floating_search_view);
            searchView.setLeftActionMode(FloatingSearchView.LEFT_ACTION_MODE_SHOW_HOME);
            sortButton = (FloatingActionButton) findViewById(R.id.button_filter);
            sortButton.setImageDrawable(
                    new IconicsDrawable(this, FontAwesome.Icon.faw_sort_alpha_asc).colorRes(R.color.iconOnPrimaryColor));
            loadingBar = (MaterialProgressBar) findViewById(R.id.main_loading_bar);
            refreshButton = (FloatingActionButton) findViewById(R.id.button_refresh);
            refreshButton.setImageDrawable(new IconicsDrawable(this, FontAwesome.Icon.faw_refresh).colorRes(R.color.iconOnPrimaryColor));

            AppLogger.log(AppLogger.LogLevel.VERBOSE, "Setting up adapter to load torrent array list(from torrent website or combined list in myApp)");

            recyclerView = (RecyclerView) findViewById(R.id.resultsRv);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL, false));
            // The adapter is built on torrents, so in modes 0 and 1 its data and originalData
            // refer to the application's list, and rows appended there are seen by later
            // refreshes.
            adapter = new TorrentListAdapter(torrents, this, myApplication.linkCache, recyclerView);
            adapter.setEmptyView(R.layout.empty_view);
            // The empty view holds both a message holder and a loading spinner holder, which
            // setEmptyViewVisible switches between.
            final View emptyView = adapter.getEmptyView().findViewById(R.id.emptyViewElements);
            emptyView.setVisibility(View.VISIBLE);
            emptyMessageView = emptyView.findViewById(R.id.emptyViewMessageHolder);
            emptyLoadingView = emptyView.findViewById(R.id.emptyViewLoadingSpinnerHolder);
            recyclerView.setAdapter(adapter);
            DividerItemDecoration itemDecor = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            itemDecor.setDrawable(android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.bottom_divider));
            recyclerView.addItemDecoration(itemDecor);

            // Adds an overscroll bounce to the list.
            new VerticalOverScrollBounceEffectDecorator(new RecyclerViewOverScrollDecorAdapter(recyclerView));

            // Built once with the application's website entries and used by every item click;
            // onDestroy releases its dialog.
            downloadDialogAdapter = new MyApplication.TorrentDownloadDialogAdapter(myApplication.websiteEntries, false);

            // Moves the shared banner ad into this screen and pads the list by its height.
            inflateAdView();

            viewsCreated = true;
        } else {
            // Modes 2 and 3 are left empty here because their loaders call replaceResults when
            // they finish.
            switch (mode) {
                case 1:
                case 0:
                    // true tells replaceResults not to bind listeners, because the mode switch
                    // below binds them itself. The adapter shows the list itself, as on the first
                    // intent, so the combined list's later results reach a refresh.
                    adapter.setNewData(torrents);
                    // Besides replacing the data, replaceResults points originalData at the
                    // adapter's list and clears the sorted and filtered flags.
                    adapter.replaceResults(torrents, true);
                    break;
            }

        }

        searchView.setSearchHint(getString(R.string.search_view_filter_hint) + ": " + hintString);
        // The bar starts hidden; setControlsLocked and the filter show it while work is running.
        loadingBar.setVisibility(View.INVISIBLE);


        switch (mode) {
            case 0:
                // A footer is only added when the session has another page to fetch.
                if (currentWebsite.nextPage != null) {
                    inflateFooterView();
                }

                bindListeners(true);
                // Switches the empty view from its message to the spinner.
                setEmptyViewVisible(true);
                break;
            case 1:
                // An optional query in "stringKey2" is put in the search box and applied together
                // with sort mode 1, which orders by seeders, highest first.
                if (intent.hasExtra("stringKey2")) {
                    String query = intent.getStringExtra("stringKey2");
                    searchView.setSearchText(query);
                    // The clear button is made visible along with the prefilled text, so the user
                    // can drop the filter through restoreOriginal.
                    searchView.findViewById(com.arlib.floatingsearchview.R.id.clear_btn).setVisibility(View.VISIBLE);
                    adapter.sortAndFilter(1, query);
                }
                bindListeners(true);
                // The refresh button is only offered when the intent carries "intKey"; its click
                // handler then checks for new results.
                if (intent.hasExtra("intKey")) {
                    setRefreshButtonVisible(true);
                } else {
                    setRefreshButtonVisible(false);
                }
                setEmptyViewVisible(true);
                break;
            case 2:
                // "intKey" selects the history row; the default -1 makes the loader take the
                // newest row.
                new JsonResultsLoader(intent.getIntExtra("intKey", -1),
                        this, adapter).execute();
                break;
            case 3:
                myApplication.torrentCache.showAd();
                // Loads the website row with the id from "intKey", reading the link column for the
                // user id in EXTRA_UID, and then starts the first page load.
                new WebsiteLoader(intent.getIntExtra("intKey", 0),
                        intent.getIntExtra(Intent.EXTRA_UID, 0),
                        this).execute();
                break;
        }

    }

    /**
     * true hides the message holder and shows the spinner; false does the reverse. The
     * emptyViewShown guard keeps repeated calls from touching the views again.
     */
    private void setEmptyViewVisible(boolean visible) {
        if (visible) {
            if (emptyViewShown) {
                emptyViewShown = false;
                emptyMessageView.setVisibility(View.INVISIBLE);
                emptyLoadingView.setVisibility(View.VISIBLE);
            }
        } else {
            if (!emptyViewShown) {
                emptyViewShown = true;
                emptyMessageView.setVisibility(View.VISIBLE);
                emptyLoadingView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Showing the button also installs its click handler; hiding it removes the handler so a
     * hidden button cannot refresh.
     */
    private void setRefreshButtonVisible(boolean visible) {
        if (visible) {
            refreshVisible = true;
            refreshButton.setVisibility(View.VISIBLE);
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: if 40 results were shown and the combined list now holds 55, the
                    // list is re-applied and 55 becomes the new baseline. If it still holds 40,
                    // the button hides itself once the search has stopped.
                    int currentSize = torrents.size();
                    if (lastResultCount < currentSize) {
                        MyHelper.showToast(v.getContext(), R.string.general_refreshing);
                        lastResultCount = currentSize;
                        setControlsLocked(true);
                        // Held on the adapter so the re-application cannot run while a sort thread
                        // is copying originalData.
                        synchronized (adapter) {
                            if (adapter.isSorted && adapter.isFiltered) {
                                adapter.sortAndFilter(adapter.sortMode, adapter.filterQuery);
                            } else if (adapter.isSorted) {
                                adapter.sortAsync(adapter.sortMode);
                            } else if (adapter.isFiltered) {
                                adapter.getFilter().filter(adapter.filterQuery);
                            } else {
                                adapter.notifyDataSetChanged();
                                // This branch has no asynchronous step that would unlock the
                                // controls, so it unlocks them itself after 100 ms.
                                refreshButton.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setControlsLocked(false);
                                    }
                                }, 100);

                            }
                        }
                    } else if (!SearchActivity.isSearching) {
                        setRefreshButtonVisible(false);
                    }
                }
            });
        } else {
            refreshVisible = false;
            if (refreshButton.getVisibility() != View.GONE) {
                refreshButton.setVisibility(View.GONE);
            }
            // Removing the handler as well means a button that is shown again gets a fresh
            // listener from the branch above.
            refreshButton.setOnClickListener(null);
        }
    }

    /**
     * Adds a footer whose text, when tapped, requests the next page. Its progress bar replaces the
     * text while loading.
     */
    private void inflateFooterView() {
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_view_full_screen,
                recyclerView, false);
        footerProgressBar = (MaterialProgressBar) footerView.findViewById(R.id.footer_progress);
        footerText = (TextView) footerView.findViewById(R.id.footer_text);
        Iconics.IconicsBuilder iconicsBuilder = new Iconics.IconicsBuilder();
        iconicsBuilder.ctx(this);
        // Iconics renders icon tokens in the footer text as icons.
        iconicsBuilder.on(footerText).build();
        footerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the current website on EventBus, which starts startScrapping on a
                // background thread, and locks the controls.
                updateLoadingState(true, false, false);
                myApplication.torrentCache.showAd();
            }
        });
        adapter.addFooterView(footerView);
    }

    /**
     * Binds or unbinds the search view, sort dialog and adapter listeners together. Unbinding also
     * removes the footer and clears footerText, so a later page request needs inflateFooterView
     * again.
     */
    private void bindListeners(boolean bind) {
        if (bind) {
            if (!listenersBound) {
                listenersBound = true;
                bindSearchViewListeners(true);
                bindSortDialog(true);
                bindAdapterListeners(true);
            }
        } else {
            if (listenersBound) {
                listenersBound = false;
                bindSearchViewListeners(false);
                bindSortDialog(false);
                bindAdapterListeners(false);
            }
        }
    }

    /**
     * The banner is shared through myApplication.proxyCache, so it is detached from whichever
     * parent holds it and added to this screen's container. The list is padded by the banner's
     * height so its last rows can scroll above it; a banner not yet laid out has height 0 and adds
     * no padding.
     */
    @Override
    public void inflateAdView() {
        AdView adView = myApplication.proxyCache.bannerView;
        if (adView != null) {
            // Height is read before the view is detached, while it still has its last measured
            // size.
            int height = adView.getHeight();
            if (adView.getParent() != null) {
                if (adView.getParent() == adContainer) {
                    // Already in this screen's container, so neither padding nor layout is redone.
                    return;
                } else {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
            }
            adView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            recyclerView.setClipToPadding(false);
            recyclerView.setPadding(0, 0, 0, height);
            adContainer.addView(adView, 0);

        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the banner comes back here after another screen took it.
        inflateAdView();
        super.onResume();
    }

    /**
     * Builds the sort dialog once and stores it on the sort button; the button's tag keeps the
     * last chosen sort index, with -1 meaning none.
     */
    private void bindSortDialog(boolean bind) {
        if (bind) {
            final String[] items = getResources().getStringArray(R.array.sort_mode_entries_text);
            // -1 means no sort item is preselected when the dialog first opens.
            sortButton.setTag(-1);
            final MaterialDialog sortDialog =
                    new MaterialDialog.Builder(this)
                            .title(R.string.pref_sort_title)
                            .items(items)


                            .itemsCallbackSingleChoice((int) sortButton.getTag(), new MaterialDialog.ListCallbackSingleChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                    setControlsLocked(true);
                                    // The choice is stored on the button so the next opening of
                                    // the dialog shows it selected.
                                    sortButton.setTag(which);
                                    // The sort runs on its own thread; its handler message unlocks
                                    // the controls when it finishes.
                                    adapter.sortAsync(which);
                                    // Lists above 500 rows also show the interstitial ad when
                                    // sorting.
                                    if (adapter.getData().size() > 500)
                                        myApplication.torrentCache.showAd();
                                    return true;
                                }
                            }).build();
            // Stored under a keyed tag so the click listener can reach the dialog without a field.
            sortButton.setTag(sortButton.getId(), sortDialog);
            sortButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MaterialDialog sortDialog = (MaterialDialog) sortButton.getTag(sortButton.getId());
                    sortDialog.setSelectedIndex((int) sortButton.getTag());
                    registerDialog(sortDialog);
                    // The dialog is not shown while the activity is finishing, because showing a
                    // dialog on a finishing activity's window can fail.
                    if (!ResultsActivity.this.isFinishing()) {
                        sortDialog.show();
                    }


                }
            });
        } else
            sortButton.setOnClickListener(null);
    }

    @Override
    public void onBackPressed() {
        myApplication.linkCache.onPause();
        super.onBackPressed();


    }

    private void bindSearchViewListeners(boolean bind) {
        if (bind) {
            // Created on the main thread, so the delayed filter runnables run there.
            final Handler handler = new Handler();
            searchView.setOnHomeActionClickListener(new FloatingSearchView.OnHomeActionClickListener() {
                @Override
                public void onHomeClicked() {
                    ResultsActivity.this.onBackPressed();
                }
            });

            searchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
                @Override
                public void onSearchTextChanged(String oldQuery, final String newQuery) {
                    // Debounces typing: each change cancels the pending filter and schedules a new
                    // one, so typing "abc" quickly filters once, for "abc", 400 ms after the last
                    // key.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.getFilter().filter(newQuery);
                            // The filter's publishResults hides the bar again.
                            if (loadingBar.getVisibility() == View.INVISIBLE)
                                loadingBar.setVisibility(View.VISIBLE);
                        }
                    }, 400);

                }
            });
            searchView.setOnClearSearchActionListener(new FloatingSearchView.OnClearSearchActionListener() {
                @Override
                public void onClearSearchClicked() {
                    // Clears the filter and shows the sorted list if there is one, otherwise the
                    // unsorted list.
                    adapter.restoreOriginal();
                }
            });
        } else {
            searchView.setOnHomeActionClickListener(null);
            searchView.setOnQueryChangeListener(null);
            searchView.setOnClearSearchActionListener(null);
        }
    }

    private void bindAdapterListeners(boolean bind) {
        if (bind) {
            // Both row types register their buttons holder for clicks and long clicks in
            // onCreateDefViewHolder, so these listeners fire for that child view.
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // The row is looked up in the adapter's current data, which is the sorted or
                    // filtered list when one is shown.
                    MyApplication.handleTorrentClick((SearchResult) ResultsActivity.this.adapter.getData().get(position),
                            ResultsActivity.this, downloadDialogAdapter);
                }
            });
            adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
                @Override
                public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                    SearchResult searchResult = (SearchResult) ResultsActivity.this.adapter.getData().get(position);
                    // A long press opens the aggregator page when download is 2, otherwise the page link.
                    MyApplication.openUrl(searchResult.download == 2 ? searchResult.aggregatorFetchLink : searchResult.link, view.getContext());
                    return true;
                }
            });
            // Hides the sort button, and the refresh button when it is in use, on scroll in one
            // direction, and shows them on the other.
            recyclerView.addOnScrollListener(new MyHelperWithoutHugo.ScrollDirectionListener() {
                @Override
                public void onHide() {
                    sortButton.hide();
                    if (refreshVisible)
                        refreshButton.hide();
                }

                @Override
                public void onShow() {
                    sortButton.show();
                    if (refreshVisible)
                        refreshButton.show();
                }
            });
        } else {
            // Unbinding drops footerText, so the footer tap listener goes together with the footer
            // itself.
            if (footerText != null) {
                footerText.setOnClickListener(null);
                footerText = null;
            }
            adapter.setOnItemChildClickListener(null);
            adapter.setOnItemChildLongClickListener(null);
            adapter.removeAllFooterView();
            // Clears every scroll listener on the list, not only the one added above.
            recyclerView.clearOnScrollListeners();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            AppLogger.log(AppLogger.LogLevel.VERBOSE, "called: Destroy flag, Eventbus unreg, Unreg listeners, Leakcanary watch start,super destroy");


            // Unregistering stops EventBus from delivering pages to this destroyed instance.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }


            // false makes resetState detach the adapter from this activity rather than prepare it
            // for reuse.
            resetState(false);

            // The download dialog adapter only exists once views were created; a mode 0 or 1
            // failure finishes before that.
            if (viewsCreated) {

                downloadDialogAdapter.releaseDialog();

                Sentinel.noOp();
                Sentinel.noOp();

                downloadDialogAdapter = null;
            }

            // The session belongs to the application, so it is released here for the next screen,
            // but kept for the same screen when it is only recreated.
            if (isFinishing())
                myApplication.selectedWebsite = null;

            Sentinel.noOp();
        } catch (Exception e) {
            MyHelper.reportError(e, "Probably a refwatcher watch exception: ResultsActivity", true);
        }
        // Called outside the try so the framework's destroy still runs when the cleanup above
        // throws.
        super.onDestroy();
    }

    /**
     * For mode 2 the list was parsed from history for this screen alone, so it is emptied. In
     * other modes it belongs to the application (selectedWebsite or queuedTorrents), so only the
     * reference is dropped; clearing it would empty the shared list.
     */
    private void resetState(boolean nonDestructive) {
        //Prevent leaks
        switch (mode) {
            case 2:
                if (torrents != null)
                    torrents.clear();
                break;
            default:
                torrents = null;
                break;
        }
        // Without views there is no adapter to clean.
        if (viewsCreated) {
            // Taken under the adapter's lock, so a running sort ends before its lists go.
            synchronized (adapter) {
                // sortedData is the adapter's own copy, so it can be cleared without touching
                // shared lists.
                if (adapter.sortedData != null) {
                    adapter.sortedData.clear();
                    adapter.sortedData = null;
                }
                adapter.originalData = null;
            }
            // On a new intent the adapter is kept but emptied; on destroy its weak reference is
            // cleared so a pending sort message or filter result no longer reaches this activity.
            if (nonDestructive)
                adapter.setNewData(null);
            else {
                adapter.activityRef.clear();
            }
            // Also removes the footer and scroll listeners, so the next intent rebinds from a
            // clean state.
            bindListeners(false);
            setRefreshButtonVisible(false);
            // UI reset for the incoming intent: spinner off, controls unlocked, no footer, empty
            // query, no sort selection.
            if (nonDestructive) {
                setEmptyViewVisible(false);
                setControlsLocked(false);
                loadingInProgress = false;
                adapter.removeAllFooterView();
                adapter.notifyDataSetChanged();
                searchView.clearQuery();
                searchView.clearSearchFocus();
                // -1 makes the sort dialog open with nothing selected again.
                sortButton.setTag(-1);
            }
        }
    }

    /**
     * loading true starts a page request once; false ends one, removing the footer when finished
     * is true and restoring the footer text otherwise. preserveLock keeps the controls locked when
     * a re-sort or re-filter is still pending and will unlock them itself.
     */
    private void updateLoadingState(boolean loading, boolean finished, boolean preserveLock) {

        try {
            if (loading) {
                // A second call while loading does nothing, so only one website post is in flight.
                if (!loadingInProgress) {
                    loadingInProgress = true;

                    footerText.setVisibility(View.GONE);
                    footerProgressBar.setVisibility(View.VISIBLE);
                    // startScrapping receives this on an EventBus background thread.
                    EventBus.getDefault().post(currentWebsite);
                    setControlsLocked(true);
                }
            } else {
                loadingInProgress = false;
                try {
                    // In explore mode a load that leaves the list empty means the website gave
                    // nothing, so the screen shows an error and closes.
                    if (mode == 3 && adapter.getData().size() <= 0) {
                        MyHelper.showToast(ResultsActivity.this, R.string.general_error);
                        finish();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MyHelper.reportError(e, "Error: closing ResultActivity when exploring & no torrents were fetched", true);
                }

                if (finished) {
                    adapter.removeAllFooterView();
                } else {
                    footerText.setVisibility(View.VISIBLE);
                    footerProgressBar.setVisibility(View.GONE);
                }
                if (!preserveLock)
                    setControlsLocked(false);

            }

        } catch (Exception e) {
            // Any failure here, such as a footer view that is no longer present, ends with the
            // footer removed.
            e.printStackTrace();
            adapter.removeAllFooterView();
        }

    }

    /**
     * Runs on an EventBus background thread. It advances the session to its next page, fetches and
     * scrapes it, and on success posts the rows for onPageLoaded. The loop makes at most two
     * attempts: a parse, scrape or status failure is retried once with retrying set when proxy
     * fallback is on and the universal proxy is off.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void startScrapping(TorrentWebsite activeWebsite) {

        // Captured so the rows and the error path can be dropped if onNewIntent replaced the
        // intent during the load.
        final Intent startIntent = getIntent();
        AppLogger.log(AppLogger.LogLevel.DEBUG, "TW Post: " + activeWebsite.name + " is received in RA");

        AppLogger.log(AppLogger.LogLevel.VERBOSE, "Starting pageLoading next page-" + activeWebsite.name);

        boolean retrying = false;
        // Example: with currentPage p1 and nextPage p2, p2 is fetched, currentPage becomes p2 and
        // nextPage is null until scraping sets it again. The saved p1 and p2 are restored on
        // failure.
        final String pageLink = activeWebsite.currentPage;
        final String nextPageLink = activeWebsite.nextPage;
        activeWebsite.currentPage = activeWebsite.nextPage;
        activeWebsite.nextPage = null;
        // Each pass ends in continue, break or return; only a proxy retry loops again.
        while (!isFinishing()) {
            org.jsoup.Connection.Response response;
            Document document;
            StringBuilder c = new StringBuilder("Website Loading Summary: " +
                    "Website-" + activeWebsite.name + " , " +
                    "PageLink-" + activeWebsite.currentPage + " , " +
                    "IsHit&Try-" + retrying);

            try {
                AppLogger.log(AppLogger.LogLevel.VERBOSE, "1." + activeWebsite.name + "-Starting pageLoading");
                response = SearchActivity.fetchWebsite(activeWebsite.id, activeWebsite.requireProxy, activeWebsite.currentPage,
                        activeWebsite.customProxy, retrying);
                c.append(" , Connected-true");
            } catch (Exception e) {


                MyHelper.reportError(e, "Error: Connecting Website #TorrentWebsite #" + activeWebsite.toString(), false);
                c.append(" , Connected-false");
                // Connection failures always end the loop; the two branches differ only in what
                // they log.
                if (SearchActivity.isNetworkAvailable) {
                    c.append(" , NetworkAvailable-true , RetryingWithProxy(as already retried)-false & Terminating-true");
                    AppLogger.log(AppLogger.LogLevel.WARN, c.toString());
                    break;
                } else {
                    c.append(", NetworkAvailable-false & Terminating-true");
                    AppLogger.log(AppLogger.LogLevel.WARN, c.toString());
                    AppLogger.log(AppLogger.LogLevel.INFO, "SearchResultsLoader: Loading Terminated(internet issue)");
                    break;
                }

            }
            // A finishing screen returns without restoring the page links or showing an error.
            if (isFinishing()) return;
            // Only 200 and 201 are treated as a usable response; anything else goes to the retry
            // check in the else branch.
            if (response != null && (response.statusCode() == HttpURLConnection.HTTP_OK || response.statusCode() == HttpURLConnection.HTTP_CREATED)) {
                c.append(" , ResponseOk-true");

                if (isFinishing()) return;
                try {
                    document = response.parse();
                    c.append(" , ResponseParsed(Document)-true");
                } catch (Exception e) {
                    c.append(" , ResponseParsed(Document)-false");
                    AppLogger.log(AppLogger
                            .LogLevel.ERROR, "Error: parsing document from Website(connected+response ok) #TorrentWebsite:Response #TorrentWebsite-" + activeWebsite.toString() + " & Response-" + response.toString());
                    if (!retrying && Settings.getInstance().isProxyFallback() && !Settings.getInstance().isUniversalProxy()) {
                        c.append(" & RetryingWithProxy-true");
                        AppLogger.log(AppLogger.LogLevel.WARN, c.toString());
                        retrying = true;
                        continue;
                    } else {
                        c.append(" , RetryingWithProxy-false & Terminating-true");
                        AppLogger.log(AppLogger.LogLevel.WARN, c.toString());
                        break;
                    }
                }

                if (isFinishing()) return;

                // Local list for this page only; it shadows the field of the same name.
                ArrayList<SearchResult> torrents = new ArrayList<>();

                try {
                    // Fills the list from the document. nextPage was nulled above, so unless
                    // scraping sets it again, onPageLoaded treats this page as the last one.
                    TorrentSearchScraper.scrapeResults(exploreMode, myApplication, document, activeWebsite, torrents, c);
                } catch (Exception e) {
                    c.append(" , Container+RowsFetched-false");
                    MyHelper.reportError(e,
                            "Error: fetching torrents(container selector issue) from parsed document of Website #TorrentWebsite #" + activeWebsite.toString(), false);
                    if (!retrying && Settings.getInstance().isProxyFallback() && !Settings.getInstance().isUniversalProxy()) {
                        c.append(" & RetryingWithProxy-true");
                        AppLogger.log(AppLogger.LogLevel.WARN, c.toString());
                        retrying = true;
                        continue;
                    } else {
                        c.append(" , RetryingWithProxy-false & Terminating-true");
                        AppLogger.log(AppLogger.LogLevel.WARN, c.toString());
                        break;
                    }
                }

                if (isFinishing()) return;
                if (torrents.size() > 0) {

                    c.append(" , TorrentsLoaded(>0)-true & Populating&Terminating-true");

                    AppLogger.log(AppLogger.LogLevel.VERBOSE, c.toString());

                    // Rows are posted only if the intent is unchanged; onPageLoaded receives them
                    // on the main thread.
                    if (startIntent == this.getIntent() && !ResultsActivity.this.isFinishing())
                        EventBus.getDefault().post(torrents);

                    // A page that only succeeded on the proxy retry also posts the website id as
                    // an IdValue event.
                    if (retrying)
                        EventBus.getDefault().post(new DataModels.IdValue(activeWebsite.id));
                    // Returning skips the restore and error block after the loop.
                    return;
                } else {
                    c.append(" , TorrentsLoaded(>0)-false & Terminating-true");
                    AppLogger.log(AppLogger.LogLevel.WARN, c.toString());
                    // A page with no rows counts as a failure and falls through to the error path.
                    break;
                }
            } else {
                c.append(" , ResponseOk-false");
                AppLogger.log(AppLogger.LogLevel.ERROR, "Error: Getting response from Website(connected) #TorrentWebsite #" + activeWebsite.toString());
                if (!retrying && Settings.getInstance().isProxyFallback() && !Settings.getInstance().isUniversalProxy()) {
                    c.append(" & RetryingWithProxy-true");
                    AppLogger.log(AppLogger.LogLevel.WARN, c.toString());
                    retrying = true;
                    continue;
                } else {
                    c.append(" , RetryingWithProxy-false & Terminating-true");
                    AppLogger.log(AppLogger.LogLevel.WARN, c.toString());
                    break;
                }
            }

        }

        // Restores the saved links so tapping the footer retries the same page. Example: after a
        // failed fetch of p2, currentPage returns to p1 and nextPage to p2.
        if (!isFinishing() && startIntent == getIntent()) {

            activeWebsite.currentPage = pageLink;
            activeWebsite.nextPage = nextPageLink;

            // updateLoadingState touches views, so it is posted to the UI thread from this
            // background thread.
            runOnUiThread(new Runnable() {
                              @Override
                              public void run() {
                                  MyHelper.showToast(ResultsActivity.this, R.string.general_error);
                                  updateLoadingState(false, false, false);
                              }
                          }
            );

        }


    }

    /**
     * EventBus matches events by class, so any ArrayList posted on the bus reaches this method on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageLoaded(ArrayList<SearchResult> torrents) {

        AppLogger.log(AppLogger.LogLevel.INFO, "PageLoaded: populating torrents & settingup next page");

        if (!isFinishing()) {
            boolean appendMode;
            // Locked so a sort thread cannot copy originalData while rows are being appended.
            synchronized (adapter) {
                if (adapter.isSorted && adapter.isFiltered) {
                    // When a sort or filter is active, rows go into originalData and the active
                    // view is rebuilt; that rebuild unlocks the controls, so appendMode keeps them
                    // locked until it does. Example: sorted by seeders with 30 rows plus 20 new
                    // ones, all 50 are re-sorted.
                    adapter.originalData.addAll(torrents);
                    adapter.sortAndFilter(adapter.sortMode, adapter.filterQuery);
                    appendMode = true;
                } else if (adapter.isSorted) {
                    adapter.originalData.addAll(torrents);
                    adapter.sortAsync(adapter.sortMode);
                    appendMode = true;
                } else if (adapter.isFiltered) {
                    adapter.originalData.addAll(torrents);
                    adapter.getFilter().filter(adapter.filterQuery);
                    appendMode = true;
                } else {
                    // With no sort or filter the new rows are appended to the shown list directly,
                    // so controls are unlocked at once.
                    adapter.addData(torrents);
                    setEmptyViewVisible(true);
                    appendMode = false;
                }
            }

            // A null nextPage means this was the last page, so the footer is removed.
            if (currentWebsite.nextPage == null) {
                updateLoadingState(false, true, appendMode);
            } else {
                updateLoadingState(false, false, appendMode);
            }

            // In mode 0 the rows are also added to queuedTorrents, the list that mode 1 shows.
            if (mode == 0) {
                myApplication.queuedTorrents.addAll(torrents);
            }
        }
    }

    @Override
    public Intent getIntent() {
        return super.getIntent();
    }

    /**
     * Locking shows the loading bar and disables the search text, clear button, sort button,
     * footer and refresh button; unlocking reverses all of it. The guard skips calls that would
     * not change the state.
     */
    private void setControlsLocked(boolean locked) {
        if (locked) {
            if (!controlsLocked) {
                controlsLocked = true;
                loadingBar.setVisibility(View.VISIBLE);
                searchView.findViewById(com.arlib.floatingsearchview.R.id.search_bar_text).setEnabled(false);
                searchView.findViewById(com.arlib.floatingsearchview.R.id.clear_btn).setEnabled(false);
                sortButton.setEnabled(false);
                if (footerView != null)
                    footerView.setEnabled(false);
                refreshButton.setEnabled(false);
            }
        } else {
            if (controlsLocked) {
                controlsLocked = false;
                loadingBar.setVisibility(View.INVISIBLE);
                searchView.findViewById(com.arlib.floatingsearchview.R.id.search_bar_text).setEnabled(true);
                searchView.findViewById(com.arlib.floatingsearchview.R.id.clear_btn).setEnabled(true);
                sortButton.setEnabled(true);
                if (footerView != null)
                    footerView.setEnabled(true);
                refreshButton.setEnabled(true);
            }
        }
    }

    /**
     * Reads one website row from the content provider off the main thread, builds a TorrentWebsite
     * from it, then sets it as the session and requests its first page.
     */
    private static final class WebsiteLoader extends AsyncTask {

        private final int websiteId;
        private final int uid;
        /**
         * Held weakly so the task does not keep a destroyed activity alive.
         */
        private final WeakReference<ResultsActivity> activityRef;
        Intent startIntent;

        public WebsiteLoader(int websiteId, int uid, ResultsActivity activity) {
            this.websiteId = websiteId;
            this.uid = uid;
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                // Captured on the UI thread before the background work, for the staleness check in
                // onPostExecute.
                startIntent = activityRef.get().getIntent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        protected Object doInBackground(Object[] objects) {

            return loadWebsite();

        }

        @Override
        protected void onPostExecute(Object s) {

            TorrentWebsite t = (TorrentWebsite) s;
            try {
                // The intent changed while loading, so the result is discarded.
                if (startIntent != activityRef.get().getIntent()) {

                    activityRef.clear();

                } else {
                    if (t != null) {
                        activityRef.get().currentWebsite = t;
                        activityRef.get().torrents = t.currentTorrentList;
                        // replaceResults with false also binds the listeners. Adding the footer
                        // and starting a load then fetches page one through startScrapping.
                        activityRef.get().adapter.replaceResults(activityRef.get().torrents, false);
                        activityRef.get().inflateFooterView();
                        activityRef.get().updateLoadingState(true, false, false);
                    } else {
                        // No row, or a failed read, closes the screen with an error.
                        if (!activityRef.get().isFinishing()) {
                            MyHelper.showToast(activityRef.get(), R.string.general_error);
                            activityRef.get().finish();
                        }
                    }
                    activityRef.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private TorrentWebsite loadWebsite() {
            TorrentWebsite t;
            try {
                // For uid 3 this gives the projection entry urls.'3_link', the user's start link
                // column, which is read at index 3.
                String link = "'" + uid + "_link'";
                // Values below are read by position, so the order of this projection must match
                // the indices used after moveToFirst.
                Cursor cursor = activityRef.get().getContentResolver().query(ProviderContract.urlsMergeUri,
                        new String[]{
                                "urls._id",
                                "urls.Website_name",
                                "urls.Download",
                                "urls." + link,
                                "urls_user.Require_proxy",
                                "urls_user.Proxy",
                                "urls.Crawler_type",

                                "urls.Pagination_type",
                                "urls.Active_page",
                                "urls.Explore_container",
                                "urls.Torrent_start_factor",
                                "urls.Torrent_end_factor",
                                "urls.Name_Column",
                                "urls.Name_Selector",
                                "urls.Category_Column",
                                "urls.Category_Selector",
                                "urls.Size_Column",
                                "urls.Size_Selector",
                                "urls.Seeders_Column",
                                "urls.Seeders_Selector",
                                "urls.Leechers_Column",
                                "urls.Leechers_Selector",
                                "urls.Date_Column",
                                "urls.Date_Selector",
                                "urls.DirectMagneticLink_Column",
                                "urls.DirectMagneticLink_Selector",
                                "urls.DirectTorrentLink_Column",
                                "urls.DirectTorrentLink_Selector",
                                "urls.IndirectFetchLink_Column",
                                "urls.IndirectFetchLink_Selector",
                                "urls.AggregatorFetchLink_Column",
                                "urls.AggregatorFetchLink_Selector",
                                "urls.Icon_code",
                                "urls.Website_proxy"
                        },
                        "urls._id = " + websiteId,
                        null,
                        null);
                // Only the first matching row is used.
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        String startLink = cursor.getString(3);
                        // Index 33 is the last projected column, Website_proxy; the other
                        // arguments are the id, name, download type, start link, proxy requirement
                        // and user proxy.
                        t = new TorrentWebsite(websiteId, cursor.getString(1), cursor.getInt(2), startLink, cursor.getInt(4), cursor.getString(5), cursor.getString(33));
                        // Fields are bound by position: indices 14 and 15 (Category_*) fill the
                        // detail fields, and 22 and 23 (Date_*) fill the category fields.
                        t.parseMode = cursor.getInt(6);
                        t.scrapeType = cursor.getInt(7);
                        t.nextPageSelector = cursor.getString(8);
                        t.rowSelector = cursor.getString(9);

                        t.startIndex = cursor.getInt(10);
                        t.endOffset = cursor.getInt(11);
                        t.titleColumn = cursor.getInt(12);
                        t.titleSelector = cursor.getString(13);
                        t.detailColumn = cursor.getInt(14);
                        t.detailSelector = cursor.getString(15);
                        t.sizeColumn = cursor.getInt(16);
                        t.sizeSelector = cursor.getString(17);
                        t.seedersColumn = cursor.getInt(18);
                        t.seedersSelector = cursor.getString(19);
                        t.leechersColumn = cursor.getInt(20);
                        t.leechersSelector = cursor.getString(21);
                        t.categoryColumn = cursor.getInt(22);
                        t.categorySelector = cursor.getString(23);
                        t.magnetColumn = cursor.getInt(24);
                        t.magnetSelector = cursor.getString(25);
                        t.downloadColumn = cursor.getInt(26);
                        t.downloadSelector = cursor.getString(27);
                        t.linkColumn = cursor.getInt(28);
                        t.linkSelector = cursor.getString(29);
                        t.aggregatorColumn = cursor.getInt(30);
                        t.aggregatorSelector = cursor.getString(31);

                        t.iconCode = cursor.getString(32);

                        // The session starts with an empty list, which the first scraped page
                        // fills.
                        t.currentTorrentList = new ArrayList<>();
                        // nextPage is set to the (host-swapped) start link so the first load fetches page one.
                        t.nextPage = t.currentPage;

                        // The cursor is closed on both the found and not-found paths before
                        // returning.
                        cursor.close();
                        return t;
                    } else {
                        cursor.close();
                        return null;
                    }
                } else return null;


            } catch (Exception e) {
                // Any read failure returns null, which onPostExecute turns into an error and
                // finish().
                e.printStackTrace();
                return null;
            }


        }
    }

    /**
     * Shows result rows through data binding, with type 1 rows carrying a pooled native ad. It
     * keeps three lists: originalData (unsorted, appended to by onPageLoaded), sortedData (a
     * sorted copy made on a background thread) and whatever is currently shown. Sorting, filtering
     * and appending synchronize on the adapter itself.
     */
    static final class TorrentListAdapter extends MyHelper.NativeAdAdapter implements Filterable {

        final WeakReference<ResultsActivity> activityRef;
        final Handler handler;
        /**
         * Volatile because the sort thread and the filter's worker thread write these flags while
         * the main thread reads them.
         */
        volatile boolean isSorted = false;
        volatile boolean isFiltered = false;
        /**
         * Unsorted source rows, and the same list object as the adapter's data after
         * replaceResults.
         */
        List<SearchResult> originalData;
        /**
         * Last sort mode applied, so a refresh or new page can re-sort the same way.
         */
        volatile int sortMode;
        /**
         * Copy of originalData in the last sort order; shown directly when no filter is active.
         */
        volatile List<SearchResult> sortedData;
        /**
         * Last non-empty filter text, re-applied after sorts and appended pages.
         */
        volatile String filterQuery;
        /**
         * Intent at the time the sort started; the handler drops the result if the activity's
         * intent has changed since.
         */
        private Intent lastIntent;

        private TorrentListAdapter(List<SearchResult> data, ResultsActivity activity,
                                   Ads.AdViewPool adViewPool,
                                   RecyclerView insertView) {
            super(data, 50, adViewPool, R.layout.layout_list_item_res, R.layout.layout_ad_res, insertView, false);
            // Refers to the same list that was passed in, so rows the owner appends to it are seen
            // by later sorts and filters.
            originalData = data;

            activityRef = new WeakReference<>(activity);
            // Bound to the activity's main looper, so the sort-finished message is handled on the
            // UI thread.
            handler = new Handler(activityRef.get().getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            try {
                                // A finishing activity gets nothing; a changed intent only gets
                                // its controls unlocked and the stale sort is not shown.
                                if (activityRef.get().isFinishing()) {
                                    return;
                                } else if (activityRef.get().getIntent() != lastIntent) {
                                    activityRef.get().setControlsLocked(false);
                                    return;
                                }
                                // With a filter active, the filter is re-run; it reads sortedData
                                // because isSorted is set, and its publishResults unlocks the
                                // controls. Otherwise the sorted list is shown and the controls
                                // are unlocked here.
                                if (isFiltered) {
                                    getFilter().filter(filterQuery);
                                } else {
                                    setNewData(sortedData);
                                    activityRef.get().setControlsLocked(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            };
        }

        @Override
        protected void convert(BaseViewHolder holder, Object item) {
            SearchResult entry = (SearchResult) item;
            switch (holder.getItemViewType()) {
                case 0:

                    bindTorrentHolder((ResultTorrentHolder) holder, entry);
                    break;
                case 1:
                    ResultTorrentAdHolder adHolder = (ResultTorrentAdHolder) holder;
                    bindTorrentHolder(adHolder, entry);
                    adHolder.adContainer.removeAllViews();
                    NativeExpressAdView adBuddy = adViewPool.takeNextAdView();
                    if (adBuddy != null)
                        adHolder.adContainer.addView(adBuddy);
                    break;

            }
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder;
            switch (viewType) {
                case 0:
                    final View actualView = getItemView(R.layout.layout_list_item_res, parent);
                    if (needsMeasure)
                        measureGap(actualView);
                    holder = new ResultTorrentHolder(actualView);
                    holder.addOnClickListener(R.id.buttons_holder);
                    holder.addOnLongClickListener(R.id.buttons_holder);
                    break;
                case 1:
                    final View adView = getItemView(R.layout.layout_ad_res, parent);
                    holder = new ResultTorrentAdHolder(adView);
                    holder.addOnClickListener(R.id.buttons_holder);
                    holder.addOnLongClickListener(R.id.buttons_holder);

                    break;
                default:
                    holder = super.onCreateDefViewHolder(parent, viewType);
            }

            return holder;
        }

        private static void bindTorrentHolder(ResultTorrentHolder holder, SearchResult entry) {
            // getItemView stores each row's binding under the itemView tag. Executing the pending
            // bindings at once means a recycled row shows its new entry immediately.
            ViewDataBinding binding = (ViewDataBinding) holder.itemView.getTag(R.id.itemView);
            binding.setVariable(2, entry);
            binding.executePendingBindings();
        }

        @Override
        protected View getItemView(int layoutResId, ViewGroup parent) {
            ViewDataBinding binding = DataBindingUtil.inflate(mLayoutInflater, layoutResId, parent, false);
            final View itemView;
            if (binding == null) {
                itemView = super.getItemView(layoutResId, parent);
            } else {
                itemView = binding.getRoot();
                itemView.setTag(R.id.itemView, binding);
            }
            return itemView;
        }

        /**
         * The filter is set before the sort starts, so when the sort ends the handler sees
         * isFiltered and filters the sorted list.
         */
        final void sortAndFilter(int sort, String filter) {
            isFiltered = true;
            filterQuery = filter;
            sortAsync(sort);
        }

        /**
         * Swaps in new rows and makes originalData the adapter's live list, so rows appended later
         * by onPageLoaded land in it. Sort and filter state are reset. With calledFromConstructor
         * false it also binds the activity's listeners, and any failure there, such as a cleared
         * activity reference, is ignored.
         */
        final synchronized void replaceResults(Collection<? extends SearchResult> results,
                                               boolean calledFromConstructor) {
            replaceData(results);
            originalData = getData();
            isSorted = false;
            isFiltered = false;
            if (!calledFromConstructor)
                try {
                    activityRef.get().bindListeners(true);
                } catch (Exception e) {
                }
        }

        /**
         * Drops the filter and shows sortedData if a sort is active, else originalData.
         */
        private synchronized void restoreOriginal() {
            System.out.println("load original");
            isFiltered = false;
            if (isSorted)
                setNewData(sortedData);
            else setNewData(originalData);
        }

        /**
         * Sorts a copy of originalData on a new thread while holding the adapter's lock, then
         * signals the main-thread handler. Modes: 0 name A to Z ignoring case, 1 seeders high to
         * low, 2 leechers high to low, 3 size large to small, 4 size small to large. Any other
         * mode copies the rows without reordering but still marks the list as sorted.
         */
        private void sortAsync(final int mode) {

            try {
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (TorrentListAdapter.this) {
                            // The screen dropped its list while this sort waited for the lock.
                            if (originalData == null)
                                return;
                            // These are set before sorting, so a filter that waits on the lock
                            // will read the finished sortedData.
                            isSorted = true;
                            sortMode = mode;
                            // Sorting a copy keeps originalData in arrival order for later
                            // re-sorts and restoreOriginal.
                            sortedData = new ArrayList<>(originalData);
                            List<SearchResult> data = sortedData;
                            switch (mode) {
                                case 0:
                                    Collections.sort(data, new Comparator<SearchResult>() {
                                        @Override
                                        public int compare(SearchResult lhs, SearchResult rhs) {
                                            return lhs.name.compareToIgnoreCase(rhs.name);
                                        }
                                    });
                                    break;
                                case 1:
                                    Collections.sort(data, new Comparator<SearchResult>() {
                                        @Override
                                        public int compare(SearchResult lhs, SearchResult rhs) {
                                            // The class [\D+] strips every non-digit and '+', so
                                            // "1,234" becomes 1234. rhs is compared first for
                                            // descending order; an empty string or a number beyond
                                            // int range counts as 0.
                                            return toIntOrZero(rhs.seeders.replaceAll("[\\D+]", ""))
                                                    .compareTo(toIntOrZero(lhs.seeders.replaceAll("[\\D+]", "")));
                                        }
                                    });
                                    break;
                                case 2:
                                    Collections.sort(data, new Comparator<SearchResult>() {
                                        @Override
                                        public int compare(SearchResult lhs, SearchResult rhs) {
                                            return toIntOrZero(rhs.leechers.replaceAll("[\\D+]", ""))
                                                    .compareTo(toIntOrZero(lhs.leechers.replaceAll("[\\D+]", "")));
                                        }
                                    });
                                    break;
                                case 3:
                                    // Rows are ranked by unit first, 2 if the size contains "g", 1
                                    // if it contains "m", else 0, largest rank first; equal ranks
                                    // compare the first number, largest first. Example: "1.5 GB"
                                    // comes before "700 MB", and "700 MB" before "1.2 MB". A size
                                    // that starts with a non-digit, such as " 1 GB", matches empty
                                    // first and counts as 0.
                                    final Pattern digitPatterns = Pattern.compile("(\\d*(\\.\\d+)*)");
                                    Collections.sort(data, new Comparator<SearchResult>() {
                                        @Override
                                        public int compare(SearchResult lhs, SearchResult rhs) {

                                            String l = lhs.size.toLowerCase();
                                            Integer lMode = l.contains("g") ? 2 : (l.contains("m") ? 1 : 0);
                                            String r = rhs.size.toLowerCase();
                                            Integer rMode = r.contains("g") ? 2 : (r.contains("m") ? 1 : 0);

                                            int comparison = rMode.compareTo(lMode);
                                            if (comparison == 0) {

                                                Matcher matcher = digitPatterns.matcher(rhs.size);
                                                String rSize = matcher.find() ? matcher.group() : "";
                                                matcher = digitPatterns.matcher(lhs.size);
                                                String lSize = matcher.find() ? matcher.group() : "";

                                                comparison = toDoubleOrZero(rSize).compareTo(toDoubleOrZero(lSize));

                                            }
                                            return comparison;
                                        }
                                    });
                                    break;
                                case 4:
                                    // Same ranking as mode 3 with both comparisons reversed, so it
                                    // runs from the smallest unit and number to the largest.
                                    final Pattern digitPattern = Pattern.compile("(\\d*(\\.\\d+)*)");
                                    Collections.sort(data, new Comparator<SearchResult>() {
                                        @Override
                                        public int compare(SearchResult lhs, SearchResult rhs) {

                                            String l = lhs.size.toLowerCase();
                                            Integer lMode = l.contains("g") ? 2 : (l.contains("m") ? 1 : 0);
                                            String r = rhs.size.toLowerCase();
                                            Integer rMode = r.contains("g") ? 2 : (r.contains("m") ? 1 : 0);

                                            int comparison = lMode.compareTo(rMode);
                                            if (comparison == 0) {

                                                Matcher matcher = digitPattern.matcher(rhs.size);
                                                String rSize = matcher.find() ? matcher.group() : "";
                                                matcher = digitPattern.matcher(lhs.size);
                                                String lSize = matcher.find() ? matcher.group() : "";

                                                comparison = toDoubleOrZero(lSize).compareTo(toDoubleOrZero(rSize));

                                            }
                                            return comparison;
                                        }
                                    });
                                    break;
                            }
                            // Sent while still holding the lock; the handler runs later on the
                            // main thread and reads sortedData and isFiltered there.
                            handler.sendEmptyMessage(0);
                        }
                    }
                });
                // The sort thread only starts, and lastIntent is only recorded, while the activity
                // is not finishing.
                if (!activityRef.get().isFinishing()) {
                    lastIntent = activityRef.get().getIntent();
                    t.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Empty or unparsable text gives 0; for example "1.2.3", which the size pattern can match,
         * fails Double.valueOf and yields 0.
         */
        static Double toDoubleOrZero(String s) {
            if (s.length() <= 0) {
                return 0d;
            }
            try {
                return Double.valueOf(s);
            } catch (Exception e) {
                return 0d;
            }
        }

        /**
         * Empty text or a value Integer.valueOf rejects, such as "99999999999", gives 0 instead of
         * throwing inside the comparator.
         */
        static Integer toIntOrZero(String s) {
            if (s.length() <= 0) {
                return 0;
            }
            try {
                return Integer.valueOf(s);
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public Filter getFilter() {
            return new Filter() {

                Intent requestIntent;

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    System.out.println("publishing results");
                    try {
                        ResultsActivity activity = activityRef.get();
                        if (!activity.isFinishing()) {
                            // The intent changed after filtering began, so the result is dropped
                            // but the controls and loading bar are still reset.
                            if (activity.getIntent() != requestIntent) {
                                activity.setControlsLocked(false);
                                if (activity.loadingBar.getVisibility() == View.VISIBLE)
                                    activity.loadingBar.setVisibility(View.INVISIBLE);
                                return;
                            }
                            // The result becomes the shown list, replacing any sorted or unsorted
                            // list on display.
                            setNewData((List<SearchResult>) results.values);
                            activity.setControlsLocked(false);
                            if (activity.loadingBar.getVisibility() == View.VISIBLE)
                                activity.loadingBar.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Locked so filtering never reads the lists while a sort or an append is
                    // changing them.
                    synchronized (TorrentListAdapter.this) {
                        try {
                            requestIntent = activityRef.get().getIntent();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        System.out.println("performing filtering");
                        List<SearchResult> filteredList;
                        // An empty query clears the filter and shows sortedData or originalData
                        // itself, not a copy.
                        if (constraint.length() == 0) {
                            isFiltered = false;
                            filteredList = isSorted ? sortedData : originalData;
                        } else {
                            isFiltered = true;
                            filterQuery = String.valueOf(constraint);
                            String filterPattern = constraint.toString();
                            filteredList = new ArrayList<>();

                            ArrayList<SearchResult> list;
                            // Filters a snapshot of the sorted list when a sort is active, else of
                            // the unsorted one.
                            if (isSorted) {
                                list = new ArrayList<>(sortedData);
                            } else {
                                list = new ArrayList<>(originalData);
                            }
                            for (SearchResult entry : list) {
                                // Keeps an entry only when MyHelper.containsAllWords accepts its
                                // name for the whole query text.
                                if (MyHelper.containsAllWords(entry.name, filterPattern)) {
                                    filteredList.add(entry);
                                }
                            }
                        }

                        FilterResults results = new FilterResults();
                        results.values = filteredList;

                        return results;
                    }
                }
            };
        }

        /**
         * Row holder for type 1 rows, adding the frame that receives a pooled native ad.
         */
        public static class ResultTorrentAdHolder extends ResultTorrentHolder {

            private final FrameLayout adContainer;

            public ResultTorrentAdHolder(View view) {
                super(view);
                adContainer = (FrameLayout) view.findViewById(R.id.ad_container_res);
            }
        }

        /**
         * Holder for plain type 0 rows; convert casts to it before binding.
         */
        public static class ResultTorrentHolder extends BaseViewHolder {

            public ResultTorrentHolder(View view) {
                super(view);
            }
        }
    }

    /**
     * Reads one saved search's JSON from the history provider off the main thread, parses it into
     * a result list, and hands it to the adapter, or closes the screen with an error when nothing
     * usable is found.
     */
    private static final class JsonResultsLoader extends AsyncTask {

        final int searchId;
        final WeakReference<ResultsActivity> activityRef;
        /**
         * The adapter is held weakly as well, so neither reference keeps the screen alive after it
         * is destroyed.
         */
        final WeakReference<TorrentListAdapter> adapterRef;
        Intent startIntent;

        public JsonResultsLoader(int searchId, ResultsActivity activity, TorrentListAdapter adapter) {
            this.searchId = searchId;
            activityRef = new WeakReference<>(activity);
            adapterRef = new WeakReference<>(adapter);
        }


        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                startIntent = activityRef.get().getIntent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadFromDatabase();

        }

        @Override
        protected void onPostExecute(Object s) {
            ArrayList<SearchResult> array = (ArrayList<SearchResult>) s;
            try {
                // A new intent arrived during the load, so the parsed list is dropped.
                if (startIntent != activityRef.get().getIntent()) {
                    activityRef.clear();
                    adapterRef.clear();
                } else {
                    // A non-empty list replaces the adapter's rows and binds listeners; a null or
                    // empty one closes the screen with an error.
                    if (array != null && array.size() > 0) {
                        adapterRef.get().replaceResults(array, false);
                        adapterRef.get().activityRef.get().setEmptyViewVisible(true);
                    } else {
                        if (!activityRef.get().isFinishing()) {
                            MyHelper.showToast(activityRef.get(), R.string.general_error);
                            activityRef.get().finish();
                        }
                    }
                    activityRef.clear();
                    adapterRef.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private ArrayList<SearchResult> loadFromDatabase() {
            ArrayList<SearchResult> array;
            try {
                Cursor cursor;
                // Id -1 loads the newest entry: the LIMIT is carried in the sort order string, so
                // only the highest _id row comes back.
                if (searchId == -1) {
                    cursor = activityRef.get().getContentResolver().query(ProviderContract.HistoryUserColumns.CONTENT_URI,
                            new String[]{"Json"},
                            null,
                            null,
                            "_id DESC LIMIT 1");
                } else {
                    // A specific entry is selected through a bound argument rather than by pasting
                    // the id into the selection.
                    cursor = activityRef.get().getContentResolver().query(ProviderContract.HistoryUserColumns.CONTENT_URI,
                            new String[]{"Json"},
                            "_id = ?",
                            new String[]{String.valueOf(searchId)},
                            null);
                }
                if (cursor != null && cursor.moveToFirst()) {
                    String json = cursor.getString(0);
                    cursor.close();

                    Gson gson = new Gson();
                    Type type = new com.google.gson.reflect.TypeToken<ArrayList<SearchResult>>() {
                    }.getType();

                    // A null Json column yields a null list, which onPostExecute treats as an
                    // error.
                    if (json == null) array = null;
                    else {
                        // Parsing through a reader with an end-of-document check rejects text that
                        // continues after the array, such as "[] []", with JsonIOException. A
                        // document that is just null parses to null and skips the check.
                        com.google.gson.stream.JsonReader jsonReader = gson.newJsonReader(new StringReader(json));
                        Object object = gson.fromJson(jsonReader, type);
                        if (object != null && jsonReader.peek() != com.google.gson.stream.JsonToken.END_DOCUMENT) throw new com.google.gson.JsonIOException("JSON document was not fully consumed.");
                        array = (ArrayList<SearchResult>) object;
                    }
                } else {
                    if (cursor != null) cursor.close();
                    array = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                array = null;
            }

            return array;
        }

    }
}

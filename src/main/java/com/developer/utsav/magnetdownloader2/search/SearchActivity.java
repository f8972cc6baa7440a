/*
 * Runs the main search screen. A typed query or a tapped explore tile is copied with the sort,
 * category and group filters into one SearchResultsLoader. On its background thread the loader
 * queries the site table through a content provider, then fetches and scrapes each site in turn.
 * Each site that yields rows is added on the UI thread to the shared websites list, which backs
 * both the card list and the right drawer, so both adapters are notified together. Pause, resume,
 * abort and clear all pass through updateSearchState, which keeps isSearching, the drawer buttons,
 * the footer and the status notification in step. Globals on MyApplication are built on a fresh
 * start and kept across a configuration restart, so earlier results can be shown again.
 */
package com.developer.utsav.magnetdownloader2.search;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.developer.utsav.magnetdownloader2.BaseActivity;
import com.developer.utsav.magnetdownloader2.MyApplication;
import com.developer.utsav.magnetdownloader2.R;
import com.developer.utsav.magnetdownloader2.database.AppQueryHandler;
import com.developer.utsav.magnetdownloader2.database.ProviderContract;
import com.developer.utsav.magnetdownloader2.helper.Ads;
import com.developer.utsav.magnetdownloader2.helper.AppLogger;
import com.developer.utsav.magnetdownloader2.helper.DataModels;
import com.developer.utsav.magnetdownloader2.helper.ExpandableHeightGridView;
import com.developer.utsav.magnetdownloader2.helper.FeedbackDialog;
import com.developer.utsav.magnetdownloader2.helper.LinearLayoutManagerWithSmoothScroller;
import com.developer.utsav.magnetdownloader2.helper.MyHelper;
import com.developer.utsav.magnetdownloader2.helper.MyHelperWithoutHugo;
import com.developer.utsav.magnetdownloader2.helper.RecyclerViewWithEmptyView;
import com.developer.utsav.magnetdownloader2.helper.RecyclerViewWithEmptyViewManualCheckFling;
import com.developer.utsav.magnetdownloader2.others.AboutActivity;
import com.developer.utsav.magnetdownloader2.others.DummyActivity;
import com.developer.utsav.magnetdownloader2.others.HistoryActivity;
import com.developer.utsav.magnetdownloader2.others.OfflineActivity;
import com.developer.utsav.magnetdownloader2.settings.Settings;
import com.developer.utsav.magnetdownloader2.settings.SettingsActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator;
import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter;
import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Most fields are package-private so the nested loader, adapters and static startScrapping can
 * reach them through an activity reference. The shared result list, search state and caches live
 * on myApplication, not here.
 */
public class SearchActivity extends BaseActivity {

    /**
     * Static so the static click handler built in setupTorrentList can reach it without an
     * activity reference. It is created near the end of onCreate and set to null in onDestroy, so
     * a torrent click after destruction passes null to handleTorrentClick.
     */
    private static MyApplication.TorrentDownloadDialogAdapter dialogAdapter;
    /**
     * Written on the UI thread in onCreate and by ConnectivityReceiver, and read on the loader
     * thread in startScrapping's connectivity wait loop, so it is volatile so the loader thread
     * sees each new value.
     */
    public static volatile boolean isNetworkAvailable;
    /**
     * Becomes true when a search starts or resumes and false on pause, abort or completion. The
     * drawer's action button reads it to decide whether a press pauses or resumes, and
     * onSearchPaused does nothing while it is false.
     */
    public static boolean isSearching;
    TorrentWebsiteCardAdapter websiteAdapter;
    /**
     * The same list object as myApplication.searchResults, so results outlive a restart of the
     * activity. Both the card adapter and the drawer adapter wrap it, so every change must be
     * followed by notifying both.
     */
    ArrayList<TorrentWebsite> websites;
    /**
     * Localized label of the all-sites choice in the group dialog. The loader compares filterName
     * with it to decide that no site-id filter applies.
     */
    String allSitesTitle;
    /**
     * Label of the group dialog's negative button. When filterName equals it, the loader uses
     * customIds directly and drops the Status condition from its query.
     */
    String customGroupTitle;
    String customTitle;
    private String filterGroupIcon;
    private String playIcon;
    private String pauseIcon;
    /**
     * True only while onCreate rebuilds a screen that already has results from before a restart.
     * It gates re-enabling the drawer buttons, refilling the search text, the footer state and the
     * aborted-search note, and is cleared by setRestoring(false) at the end of onCreate.
     */
    private boolean restoring;
    /**
     * Alias of myApplication.torrentListEvent. updateSearchState writes the new search's title,
     * position, group and sort into it, and when flushing it puts a copy of the queued rows into
     * results and posts a new SearchState built from it.
     */
    DataModels.SearchState savedSearch;
    private LinearLayout adContainer;
    Drawer drawer;
    private TextView sortFilterView;
    private TextView categoryFilterView;
    private TextView filterTextView;
    FloatingSearchView searchView;
    private SwipeRefreshLayout swipeRefresh;
    MaterialProgressBar progressBar;
    private TextView actionButton;
    private View stopButton;
    private View clearButton;
    View topButton;
    View repeatButton;
    View queuedTorrentsButton;
    View savedSearchButton;
    Drawer rightDrawer;
    RecyclerViewWithEmptyViewManualCheckFling websiteRecycler;
    RecyclerViewWithEmptyView drawerRecycler;
    private MyHelperWithoutHugo.ScrollDirectionListener scrollListener;
    ConstraintLayout rootLayout;
    private MaterialProgressBar footerProgress;
    private View footerView;
    private NotificationCompat.Builder notificationBuilder;
    private TextView notificationText;
    ExpandableHeightGridView gridView;
    SearchResultsLoader loader;
    CustomDrawerRecyclerAdapter drawerAdapter;
    /**
     * Registered in onCreate and unregistered in onDestroy through registerConnectivityReceiver.
     * The two calls must stay paired.
     */
    private final ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    // Set when a website's results are opened so its drawer row gets refreshed on return
    boolean pendingItemRefresh = false;
    /**
     * Prepended to explore queries, so a tile whose option value is V puts "#V" in the search box
     * and uses it as the loader query.
     */
    private final String hashPrefix = "#";

    static {
        // Runs once when the class loads, before any instance inflates its layout, so vector
        // drawables referenced from resources can be used by AppCompat views on older platform
        // versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Passes the chosen site to ResultsActivity through myApplication.selectedWebsite instead of
     * the intent. It sets pendingItemRefresh so onResume rebinds that site's drawer row. Both
     * callers store the row index in drawerRecycler's tag before calling.
     */
    void openResults(TorrentWebsite website) {
        pendingItemRefresh = true;
        Intent intent = new Intent(myApplication, ResultsActivity.class);
        myApplication.selectedWebsite = website;
        intent.putExtra("stringKey", 0);
        intent.putExtra("hintKey", website.name);
        // Tells ResultsActivity whether the shown results came from an explore tile or a text
        // query. The flag is taken from the loader's last settings.
        intent.putExtra("isExplore", loader.isExplore);
        startActivity(intent);
    }

    /**
     * Cancels any running load, then ends the search with sinceHistory set. That path also empties
     * the query box, the result list, the queued rows and the notification, which an abort keeps.
     */
    void clearSearch() {
        loader.cancelLoad();
        updateSearchState(false, true, true);
    }

    // Last three searched queries, newest first
    ArrayList<SearchSuggestionItem> loadRecentSuggestions() {
        // The sort string carries the LIMIT because this query call has no limit argument. With
        // _id descending, the three newest history rows come first.
        ArrayList<SearchSuggestionItem> suggestions = new ArrayList<>();
        Cursor cursor = getContentResolver().query(ProviderContract.HistoryUserColumns.CONTENT_URI,
                new String[]{"Search_query", "_id"}, null, null, "_id DESC LIMIT 3");
        // A null cursor yields an empty list, so focusing the search box then shows no
        // suggestions.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is the query text and column 1 the row id, in the order of the
                // projection above. SearchSuggestionItem lowercases the text.
                suggestions.add(new SearchSuggestionItem(cursor.getString(0), cursor.getInt(1)));
            }
            cursor.close();
        }
        return suggestions;
    }

    /**
     * Runs for the launch intent and again from onNewIntent. Any intent that has an action and an
     * EXTRA_TEXT string, such as a text share, fills the box and starts a search at once.
     * performSearch still rejects text shorter than three characters and searches while offline.
     */
    private void handleIntent(Intent intent) {
        if (intent.getAction() != null) {
            String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (sharedText != null) {
                searchView.setSearchText(sharedText);
                // Text set from code goes with an explicit call to show the clear button, as at
                // every other place here that fills the box programmatically.
                searchView.findViewById(com.arlib.floatingsearchview.R.id.clear_btn).setVisibility(View.VISIBLE);
                performSearch(false);
            }
        }
    }

    /**
     * The order of steps matters: the theme before super.onCreate, the globals before the views
     * read them, initLoader before anything can call performSearch, and handleIntent last, once
     * the loader and the views exist.
     */
    @Override
    @SuppressLint("UseValueOf")
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.log(AppLogger.LogLevel.VERBOSE, "called: registering eventbus," +
                "SettingUp Views, registering broadcast, initiating initial Async tasks & initializing Loader");
        allSitesTitle = getString(R.string.search_group_all_sites);
        customGroupTitle = getString(R.string.search_group_custom);
        customTitle = getString(R.string.search_group_custom_title);
        playIcon = getString(R.string.custom_drawer_action_play_icon);
        pauseIcon = getString(R.string.custom_drawer_action_pause_icon);
        filterGroupIcon = getString(R.string.filter_group_icon);
        // Reset on every creation. A search running before a restart is cancelled in onDestroy and
        // is not resumed, and its results are only shown again.
        isSearching = false;
        isNetworkAvailable = MyHelper.isNetworkConnected((Context) this);

        // Initialize the mobile ads SDK
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // The theme preference is applied before super.onCreate because a theme must be set before
        // the window and its views are created.
        myApplication = (MyApplication) getApplication();
        myApplication.loadThemePreference();
        super.onCreate(savedInstanceState);
        loadCurrentColor();
        setContentView(R.layout.activity_main);
        // isRestarting is raised in onDestroy when the destroy is a configuration change. Then the
        // globals built below are still alive and only the entry lists may need reloading.
        if (!myApplication.isRestarting) {
            AppLogger.log(AppLogger.LogLevel.INFO, "Initializing global");
            try {
                // Builds the globals this screen and other screens share. If any step throws, the
                // remaining assignments are skipped and the error is reported, so later globals
                // stay as they were.
                MyApplication.isShuttingDown = false;
                myApplication.siteNames = new ArrayList<>();
                myApplication.groupNames = new ArrayList<>();
                Settings.getInstance();
                myApplication.queuedTorrents = new ArrayList<>();
                myApplication.searchResults = new ArrayList<>();
                myApplication.dbHelper = new AppQueryHandler(myApplication.getContentResolver());
                myApplication.torrentListEvent = new DataModels.SearchState();
                Configuration config = getResources().getConfiguration();
                int smallestDpWidth = config.smallestScreenWidthDp;
                MyHelper.NativeAdAdapter.enableGlobalAds();
                myApplication.magnetCache = new Ads.AdViewPool(myApplication,
                        "ca-app-pub-0000000000000000/0000000000", true, smallestDpWidth);
                myApplication.linkCache = new Ads.AdViewPool(myApplication,
                        "ca-app-pub-0000000000000000/0000000001", false, smallestDpWidth);
                myApplication.torrentCache = new Ads.InterstitialAd(myApplication, config.orientation);
                myApplication.proxyCache = new Ads.BannerAd(myApplication, smallestDpWidth);

                myApplication.websiteEntries = new ArrayList<>();
                MyApplication.loadEntries(myApplication.websiteEntries, this);
                myApplication.sortOptions = new ArrayList<>();
                MyApplication.loadEntries(myApplication.sortOptions, this);
                // Group and site names load asynchronously. Right after a first start, the group
                // dialog can therefore open with a partial or empty list.
                new MyApplication.LoadGroupNamesTask(myApplication.groupNames, myApplication).execute(new Void[0]);
                new MyApplication.LoadSiteNamesTask(myApplication.siteNames, myApplication).execute(new Void[0]);
                myApplication.updatePreferences();
            } catch (Exception e) {
                MyHelper.reportError(e, "Error in initializing global variables in MyApplication", true);
            }
            // Registers the application object only once. onDestroy unregisters it unless the
            // destroy is a restart.
            if (!EventBus.getDefault().isRegistered(myApplication)) {
                EventBus.getDefault().register(myApplication);
            }
        } else {
            // On a restart, the two entry lists are reloaded only if the `languageChanged` flag was
            // raised.
            if (myApplication.languageChanged) {
                // Cleared before reloading, so the reload happens once per language change.
                myApplication.languageChanged = false;
                myApplication.websiteEntries.clear();
                MyApplication.loadEntries(myApplication.websiteEntries, this);
                myApplication.sortOptions.clear();
                MyApplication.loadEntries(myApplication.sortOptions, this);
            }
        }
        // Local aliases of the shared objects. onDestroy nulls these aliases, while the globals
        // keep the objects for the next onCreate.
        websites = myApplication.searchResults;
        savedSearch = myApplication.torrentListEvent;
        boolean firstStartCondition = true;
        // Must follow the assignment of websites, since restoring is computed from isRestarting
        // and whether that list holds any sites.
        setRestoring(firstStartCondition);
        rootLayout = findViewById(R.id.rootLayout);
        sortFilterView = findViewById(R.id.sort_button);
        categoryFilterView = findViewById(R.id.category_button);
        filterTextView = findViewById(R.id.action_filter);
        searchView = findViewById(R.id.searchView);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        progressBar = findViewById(R.id.progress_bar);
        websiteRecycler = findViewById(R.id.recyclerview);
        adContainer = findViewById(R.id.banner_container);
        // When offline this reaches onSearchPaused(true), which returns at once because
        // isSearching was set false above. So a start without network only records the state.
        onConnectivityChanged(isNetworkAvailable);
        // Moves the shared banner into this screen's container. onResume repeats it because
        // another activity may have taken the banner in between.
        inflateAdView();

        AppLogger.log(AppLogger.LogLevel.VERBOSE, "SettingUp navigation drawer");
        com.mikepenz.materialdrawer.AccountHeader accountHeader = new AccountHeaderBuilder()
                .withActivity(this)
                .withSelectionListEnabledForSingleProfile(false)
                .withCompactStyle(true)
                .withOnAccountHeaderSelectionViewClickListener(new com.mikepenz.materialdrawer.AccountHeader.OnAccountHeaderSelectionViewClickListener() {
                    @Override
                    public final boolean onClick(View view, com.mikepenz.materialdrawer.model.interfaces.IProfile profile) {
                        // Tapping the selection area of the compact header only closes the drawer.
                        // Returning true stops the library's own handling of the click.
                        drawer.closeDrawer();
                        return true;
                    }
                })
                .build();
        SectionDrawerItem searchSection_header = new SectionDrawerItem();
        searchSection_header.withDivider(false);
        SectionDrawerItem searchSection = searchSection_header.withName(R.string.drawer_header_search).withSelectable(false);
        PrimaryDrawerItem searchItem = new PrimaryDrawerItem().withName(R.string.drawer_item_search).withIcon(FontAwesome.Icon.faw_search);
        PrimaryDrawerItem exploreItem = new PrimaryDrawerItem().withName(R.string.drawer_item_explore).withIcon(FontAwesome.Icon.faw_archive);
        PrimaryDrawerItem historyItem = new PrimaryDrawerItem().withName(R.string.drawer_item_history).withIcon(FontAwesome.Icon.faw_history);
        PrimaryDrawerItem favoritesItem = new PrimaryDrawerItem().withName(R.string.drawer_item_starred).withIcon(FontAwesome.Icon.faw_star);
        SectionDrawerItem otherSection_header = new SectionDrawerItem();
        otherSection_header.withDivider(false);
        SectionDrawerItem otherSection = otherSection_header.withName(R.string.drawer_header_other).withSelectable(false);
        PrimaryDrawerItem usageTipsItem = new PrimaryDrawerItem().withName(R.string.pref_usage_tips_title).withIcon(FontAwesome.Icon.faw_lightbulb_o).withSelectable(false);
        PrimaryDrawerItem settingsItem = new PrimaryDrawerItem().withName(R.string.drawer_item_settings).withIcon(FontAwesome.Icon.faw_cog);
        PrimaryDrawerItem feedbackItem = new PrimaryDrawerItem().withName(R.string.drawer_item_feedback).withIcon(FontAwesome.Icon.faw_comment).withSelectable(false);
        PrimaryDrawerItem shareItem = new PrimaryDrawerItem().withName(R.string.drawer_item_share).withIcon(FontAwesome.Icon.faw_share_alt).withSelectable(false);
        PrimaryDrawerItem aboutItem = new PrimaryDrawerItem().withName(R.string.drawer_item_about).withIcon(FontAwesome.Icon.faw_info).withSelectable(false);
        // onDrawerItemClicked expects positions one above each item's index in this list: search
        // at 2, explore 3, history 4, starred 5, tips 7, settings 8, feedback 9, share 10 and
        // about 11. Inserting or moving an item shifts every case.
        drawer = new DrawerBuilder()
                .withActivity(this)
                .withDrawerGravity(Gravity.START)
                .withActionBarDrawerToggle(false)
                .withTranslucentStatusBar(true)
                .withCloseOnClick(true)
                .withAccountHeader(accountHeader)
                .addDrawerItems(searchSection, searchItem, exploreItem, historyItem, favoritesItem,
                        otherSection, usageTipsItem, settingsItem, feedbackItem, shareItem, aboutItem).build();
        // Returning false leaves the click unconsumed, so the drawer built with
        // withCloseOnClick(true) closes after the action starts.
        drawer.setOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public final boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                onDrawerItemClicked(position);
                return false;
            }
        });
        // Clears any highlight so the drawer never shows a selected entry for this screen.
        // onResume does it again after the user returns from another screen.
        drawer.deselect();

        // Right drawer listing the websites that returned results
        View exploreView = LayoutInflater.from(this).inflate(R.layout.custom_drawer, null, false);
        // The button fields take roles from their click handlers below, not from the view ids they
        // are found by.
        stopButton = exploreView.findViewById(R.id.sort_icon);
        clearButton = exploreView.findViewById(R.id.search_icon);
        actionButton = exploreView.findViewById(R.id.action_icon);
        topButton = exploreView.findViewById(R.id.explore_icon);
        repeatButton = exploreView.findViewById(R.id.history_icon);
        queuedTorrentsButton = exploreView.findViewById(R.id.queued_torrents_icon);
        queuedTorrentsButton.setOnClickListener(new QueuedTorrentsClickListener(this));
        savedSearchButton = exploreView.findViewById(R.id.saved_search_icon);
        savedSearchButton.setOnClickListener(new SavedSearchClickListener(this));
        // Scrolls the card list back to its first position, where the header sits.
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                websiteRecycler.smoothScrollToPosition(0);
            }
        });
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats a text search with the current box text and filters. setControlsLocked
                // disables this button while the last load was an explore load.
                performSearch(false);
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button both pauses and resumes. updateSearchState swaps its icon between
                // pause and play to match isSearching.
                if (isSearching) {
                    onSearchPaused(false);
                } else {
                    onSearchResumed();
                }
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchAborted();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearch();
            }
        });

        drawerRecycler = exploreView.findViewById(R.id.recyclerview);
        drawerRecycler.setHasFixedSize(true);
        // The tag holds the index of the last opened drawer row. Starting it at 0 means the cast
        // in onResume never meets a null tag.
        drawerRecycler.setTag(0);
        drawerAdapter = new CustomDrawerRecyclerAdapter(websites, this);
        LinearLayoutManager drawerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        drawerRecycler.setLayoutManager(drawerLayoutManager);
        drawerRecycler.setAdapter(drawerAdapter);
        drawerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Stores the row so onResume can rebind it after ResultsActivity returns.
                drawerRecycler.setTag(position);
                openResults((TorrentWebsite) adapter.getData().get(position));
            }
        });
        drawerAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Card positions are offset by the card adapter's header count. With one header,
                // drawer row 0 scrolls the cards to position 1.
                websiteRecycler.smoothScrollToPosition(position + websiteAdapter.getHeaderLayoutCount());
                rightDrawer.closeDrawer();
                return true;
            }
        });
        // Shown by the recycler while the shared list is empty, such as before any search or after
        // a clear.
        drawerRecycler.setEmptyView(exploreView.findViewById(R.id.empty_view));

        // Top padding keeps the drawer content below the translucent status bar
        exploreView.setPadding(0, Math.round(getResources().getDimension(R.dimen.MAIN_drawers_toolbar_height))
                + com.mikepenz.materialize.util.UIUtils.getStatusBarHeight(this, false), 0, 0);
        // The right drawer has no toggle. It is opened by gesture, and closes when a row's
        // long-press handler calls closeDrawer.
        rightDrawer = new DrawerBuilder()
                .withActivity(this)
                .withCustomView(exploreView)
                .withDrawerGravity(Gravity.END)
                .withActionBarDrawerToggle(false)
                .withTranslucentStatusBar(true)
                .withCloseOnClick(true)
                .build();
        // A restored screen has results but no running search, so the scroll, repeat and clear
        // buttons are usable at once.
        if (restoring) {
            topButton.setEnabled(true);
            repeatButton.setEnabled(true);
            clearButton.setEnabled(true);
        }

        AppLogger.log(AppLogger.LogLevel.VERBOSE, "SettingUp search view");
        searchView.setSearchHint(getString(R.string.search_view_search_hint));
        searchView.setLeftActionMode(FloatingSearchView.LEFT_ACTION_MODE_SHOW_HAMBURGER);
        searchView.setOnLeftMenuClickListener(new FloatingSearchView.OnLeftMenuClickListener() {
            @Override
            public void onMenuOpened() {
                drawer.openDrawer();
            }

            @Override
            public void onMenuClosed() {
            }
        });
        searchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
                searchView.setSearchText(searchSuggestion.getBody());
                performSearch(false);
            }

            @Override
            public void onSearchAction(String currentQuery) {
                performSearch(false);
            }
        });
        searchView.setOnFocusChangeListener(new FloatingSearchView.OnFocusChangeListener() {
            @Override
            public void onFocus() {
                searchView.swapSuggestions(loadRecentSuggestions());
            }

            @Override
            public void onFocusCleared() {
                searchView.clearSuggestions();
            }
        });
        searchView.setOnBindSuggestionCallback(new com.arlib.floatingsearchview.suggestions.SearchSuggestionsAdapter.OnBindSuggestionCallback() {
            @Override
            public void onBindSuggestion(View suggestionView, ImageView leftIcon, TextView textView,
                                         SearchSuggestion item, int itemPosition) {
                textView.setText(item.getBody());
            }
        });
        // Puts the title stored for the last search back into the box and shows its clear button.
        if (restoring) {
            searchView.setSearchText(savedSearch.title);
            searchView.findViewById(com.arlib.floatingsearchview.R.id.clear_btn).setVisibility(View.VISIBLE);
        }

        AppLogger.log(AppLogger.LogLevel.VERBOSE, "SettingUp filters");
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String sortPrefix = getString(R.string.filter_sort_icon);
        String categoryPrefix = getString(R.string.filter_categories_icon);
        // The tags hold the selected indices. The preferences store them as strings, with 1 as the
        // default sort and 0 as the default category. A non-numeric value throws here, while an
        // out-of-range one is reset to 0 by setupFilter.
        sortFilterView.setTag(Integer.valueOf(Integer.parseInt(sharedPref.getString(getString(R.string.pref_sort), "1"))));
        setupFilter(sortFilterView, 0, sortPrefix);
        categoryFilterView.setTag(Integer.valueOf(Integer.parseInt(sharedPref.getString(getString(R.string.pref_category), "0"))));
        setupFilter(categoryFilterView, 1, categoryPrefix);
        // -1 means "all sites". Group indices start at 0 and index `groupNames`.
        filterTextView.setTag(Integer.valueOf(-1));
        final TextView filterButTemp = filterTextView;
        final String filterPrefixTemp = filterGroupIcon;
        // The button text is always the icon prefix, a newline and the selected name.
        // performSearch and onResume split on the newline and take the name at index 1.
        filterButTemp.setText(filterPrefixTemp + "\n" + allSitesTitle);
        com.mikepenz.iconics.Iconics.IconicsBuilder filterIconics = new com.mikepenz.iconics.Iconics.IconicsBuilder();
        filterIconics.ctx(filterButTemp.getContext());
        filterIconics.on(filterButTemp).build();
        filterButTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> groups = new ArrayList<>();
                groups.add(allSitesTitle);
                groups.addAll(myApplication.groupNames);
                // The dialog list is the all-sites title followed by the group names, so the
                // preselected row is tag + 1. Tag -1 preselects row 0 and tag 2 preselects row 3.
                MaterialDialog groupDialog = new MaterialDialog.Builder(SearchActivity.this).title(R.string.search_group_custom_title).items(groups)
                        .itemsCallbackSingleChoice((Integer) filterButTemp.getTag() + 1, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public final boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                filterButTemp.setText(filterPrefixTemp + "\n" + text);
                                com.mikepenz.iconics.Iconics.IconicsBuilder iconics = new com.mikepenz.iconics.Iconics.IconicsBuilder();
                                iconics.ctx(filterButTemp.getContext());
                                iconics.on(filterButTemp).build();
                                // Maps the row back to the tag: row 0 gives -1 (all sites) and row
                                // 3 gives group index 2.
                                filterButTemp.setTag(Integer.valueOf(which - 1));
                                return true;
                            }
                        }).negativeText(customGroupTitle)
                        .onNegative(new SearchActivity$14$1(new SearchActivity$14(SearchActivity.this, filterButTemp, filterPrefixTemp))).build();
                // Every dialog is given to registerDialog before it is shown. Showing is skipped
                // while the activity is finishing, so no dialog window is attached to a closing
                // activity.
                registerDialog(groupDialog);
                if (!isFinishing()) {
                    groupDialog.show();
                }
            }
        });

        // Pull-to-refresh is switched off. The swipe layout only serves as an anchor for the
        // filter bar constraints below.
        swipeRefresh.setEnabled(false);

        registerConnectivityReceiver(true);

        // initLoader calls onCreateLoader here when no loader exists, and that assigns the loader
        // field. Each onDestroy destroys the loader, so every creation builds a fresh one.
        getSupportLoaderManager().initLoader(0, null, new SearchLoaderCallbacks());

        Intent resultIntent = new Intent(myApplication, SearchActivity.class);
        // Tapping the notification brings back this activity through a PendingIntent with request
        // code 0 and no flags. Every update reuses this one builder.
        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setContentIntent(PendingIntent.getActivity(myApplication, 0,
                resultIntent, 0)).setSmallIcon(R.drawable.active_icon);

        websiteRecycler.setNestedScrollingEnabled(false);
        websiteRecycler.setLayoutTransition(null);
        websiteRecycler.setFocusableInTouchMode(true);

        final android.support.constraint.ConstraintSet initialConstraints = new android.support.constraint.ConstraintSet();
        final android.support.constraint.ConstraintSet finalConstraints = new android.support.constraint.ConstraintSet();
        // Both sets start as copies of the inflated layout. Only the final set is changed below,
        // so applying the initial set restores the original position of the filter bar.
        initialConstraints.clone(rootLayout);
        finalConstraints.clone(rootLayout);
        // In the final set the filter bar is pinned to the top of the swipe layout
        finalConstraints.connect(R.id.filter_layout, android.support.constraint.ConstraintSet.TOP, R.id.swipe_refresh, android.support.constraint.ConstraintSet.TOP, 0);
        finalConstraints.clear(R.id.filter_layout, android.support.constraint.ConstraintSet.BOTTOM);
        // The scroll listener applies the final set when list scrolling hides the bar and the
        // initial set when it shows it. updateSearchState forces the shown state after a clear.
        scrollListener = new MyHelperWithoutHugo.ScrollDirectionListener() {
            @Override
            public void onShow() {
                initialConstraints.applyTo(rootLayout);
            }

            @Override
            public void onHide() {
                finalConstraints.applyTo(rootLayout);
            }
        };

        websiteRecycler.addOnScrollListener(scrollListener);
        LinearLayoutManagerWithSmoothScroller mLayoutManager = new LinearLayoutManagerWithSmoothScroller
                (this, LinearLayoutManager.VERTICAL, false);
        websiteRecycler.setLayoutManager(mLayoutManager);
        // The card adapter wraps the same list as the drawer adapter and draws native ad views
        // from magnetCache.
        websiteAdapter = new TorrentWebsiteCardAdapter(websites, myApplication.magnetCache,
                websiteRecycler);
        websiteAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                drawerRecycler.setTag(position);
                openResults((TorrentWebsite) adapter.getData().get(position));
            }
        });
        websiteAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                TorrentWebsite website = (TorrentWebsite) adapter.getData().get(position);
                // A long press on a card title shows, as a toast, the page URL that was fetched
                // for that site.
                MyHelper.showToastMessage(SearchActivity.this, website.currentPage);
                return true;
            }
        });
        View emptyView = findViewById(R.id.grid_empty_view);
        websiteRecycler.setEmptyView(emptyView);

        // The explore tiles live inside the list's empty view, so they are visible only while
        // there are no results.
        gridView = emptyView.findViewById(R.id.gridview);
        GridAdapter gridAdapter = new GridAdapter(this, myApplication.sortOptions);
        gridView.setAdapter(gridAdapter);
        gridView.setExpanded(true);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Runs before the new index is stored, so clearActivatedItem still reads the old
                // index and deactivates the old tile.
                clearActivatedItem();
                view.setActivated(true);
                // Two tags on the grid: the plain tag is the tapped index and the tag keyed by the
                // grid's id is that option's value. performSearch reads both for the explore
                // query.
                gridView.setTag(position);
                gridView.setTag(gridView.getId(), myApplication.sortOptions.get(position).value);
                performSearch(true);
            }
        });

        // The footer shows either a progress spinner while searching or a stop view while paused.
        // Tapping the stop view aborts the search.
        View footer = LayoutInflater.from(this).inflate(R.layout.layout_search_footer,
                (ViewGroup) websiteRecycler.getParent(), false);
        footerProgress = footer.findViewById(R.id.footer_progress_bar);
        footerProgress.setVisibility(View.GONE);
        footerView = footer.findViewById(R.id.stop);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchAborted();
            }
        });
        // Restored results have no running search, so both footer parts stay hidden.
        if (restoring) {
            updateFooterState(true, false);
        }
        websiteAdapter.addFooterView(footer);

        View header = LayoutInflater.from(this).inflate(R.layout.layout_search_header,
                (ViewGroup) websiteRecycler.getParent(), false);
        notificationText = header.findViewById(R.id.notification_text);
        // Restored results carry the aborted note with the saved title, since the load that
        // produced them did not survive the restart.
        if (restoring) {
            notificationText.setText(MyHelper.fromHtml(getString(R.string.search_notification_title_aborted, savedSearch.title)));
        }
        websiteAdapter.addHeaderView(header);

        websiteRecycler.setAdapterHelper(websiteAdapter);
        new VerticalOverScrollBounceEffectDecorator(new RecyclerViewOverScrollDecorAdapter
                (websiteRecycler));

        // Restoration is one-shot. This also clears myApplication.isRestarting, so the next
        // destroy decides the flag afresh.
        setRestoring(false);

        // Built from the website entries without its second option set. The static click handler
        // in setupTorrentList reads it at click time.
        dialogAdapter = new MyApplication.TorrentDownloadDialogAdapter(myApplication.websiteEntries, false);
        // Runs last, once the loader and every view exist, so a shared text can start a search
        // straight away.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    /**
     * With true, restoring holds only when the app is restarting and the shared list still has
     * sites. For example, isRestarting with 4 sites gives true, and with 0 sites gives false. With
     * false, both restoring and the application flag are cleared.
     */
    private void setRestoring(boolean intialResotoration) {
        if (intialResotoration) {
            restoring = myApplication.isRestarting && websites.size() > 0;
        } else {
            restoring = false;
            myApplication.isRestarting = false;
        }
    }

    /**
     * Three footer states: reset hides both parts, searching shows only the spinner, and paused
     * shows only the stop view.
     */
    private void updateFooterState(boolean reset, boolean isSearching) {
        if (reset) {
            footerProgress.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
        } else {
            if (isSearching) {
                footerProgress.setVisibility(View.VISIBLE);
                footerView.setVisibility(View.GONE);
            } else {
                footerProgress.setVisibility(View.GONE);
                footerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Deactivates the tile whose index was last stored in the grid's plain tag. Nothing happens
     * before the first tile tap, or when no child view exists at that index.
     */
    final void clearActivatedItem() {
        Object tempIndex_box = gridView.getTag();
        if (tempIndex_box != null) {
            View oldActivatedView = gridView.getChildAt((Integer) tempIndex_box);
            if (oldActivatedView != null) {
                oldActivatedView.setActivated(false);
            }
        }
    }

    /**
     * The single banner view lives on the application and moves between screens. If it is already
     * in this container nothing changes. Otherwise it is removed from its old parent, since a view
     * has one parent, and inserted at index 1. That index needs adContainer to hold at least one
     * child already.
     */
    @Override
    public void inflateAdView() {
        AdView bannerView = myApplication.proxyCache.bannerView;
        if (bannerView != null) {
            if (bannerView.getParent() != null) {
                if (bannerView.getParent() == adContainer) {
                    return;
                }
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            bannerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            adContainer.addView(bannerView, 1);
        }
    }

    /**
     * Posts the builder's current state under notification id 0 when notifications are enabled and
     * the activity is not finishing. It then copies the text callers staged in notificationText's
     * tag into the visible header. Failures are printed and do not stop the search.
     */
    private void updateNotification() {
        try {
            if (Settings.getInstance().isNotificationEnabled() && !isFinishing()) {
                NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mNotifyMgr.notify(0, notificationBuilder.build());
            }
            notificationText.setText((CharSequence) notificationText.getTag());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels notification id 0, the one every post in this activity uses.
     */
    private void cancelNotification() {
        try {
            NotificationManager mNotifyMgr = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
            mNotifyMgr.cancel(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases this instance's references first. Global cleanup runs only when the destroy is not
     * a configuration change. The outer try ends in super.onDestroy, so the activity is destroyed
     * even if a cleanup step throws.
     */
    @Override
    protected void onDestroy() {
        try {
            AppLogger.log(AppLogger.LogLevel.VERBOSE, "called: unregistering broadcast cleaningup & ref watcher watching");
            cancelNotification();
            // Cancelling before the loader is destroyed makes cancelLoadInBackground interrupt a
            // loader thread that is asleep while paused or waiting for the network, so it returns.
            loader.cancelLoad();
            // Drops the local aliases and gives both adapters no data. myApplication still holds
            // the shared list and search state for a restart.
            websites = null;
            savedSearch = null;
            websiteAdapter.setNewData(null);
            drawerAdapter.setNewData(null);
            registerConnectivityReceiver(false);
            dialogAdapter.release();
            // Removes every pending callback on the list's handler, including the interstitial
            // that updateSearchState posts with a two-second delay.
            websiteRecycler.getHandler().removeCallbacksAndMessages(null);
            myApplication.proxyCache.onDestroy();
            myApplication.magnetCache.onDestroy();
            com.developer.utsav.sentinel.Sentinel.noOp();
            com.developer.utsav.sentinel.Sentinel.noOp();
            com.developer.utsav.sentinel.Sentinel.noOp();
            com.developer.utsav.sentinel.Sentinel.noOp();
            com.developer.utsav.sentinel.Sentinel.noOp();
            com.developer.utsav.sentinel.Sentinel.noOp();
            dialogAdapter = null;
            getSupportLoaderManager().destroyLoader(loader.getId());
            // True for rotation and other configuration restarts. The raised flag makes the next
            // onCreate reuse the globals instead of rebuilding them.
            if (isChangingConfigurations()) {
                myApplication.isRestarting = true;
            }
            // On a real exit the application stops receiving bus events and its globals are
            // cleared. clearGlobals sits in finally, so it runs even if unregistering throws.
            if (!myApplication.isRestarting) {
                try {
                    AppLogger.log(AppLogger.LogLevel.INFO, "Cleaning global");
                    if (EventBus.getDefault().isRegistered(myApplication)) {
                        EventBus.getDefault().unregister(myApplication);
                    }
                    Settings.getInstance();
                    com.developer.utsav.sentinel.Sentinel.noOp();
                    com.developer.utsav.sentinel.Sentinel.noOp();
                    com.developer.utsav.sentinel.Sentinel.noOp();
                    com.developer.utsav.sentinel.Sentinel.noOp();
                    if (MyApplication.currentTorrent != null) {
                        com.developer.utsav.sentinel.Sentinel.noOp();
                    }
                    com.developer.utsav.sentinel.Sentinel.noOp();
                    com.developer.utsav.sentinel.Sentinel.noOp();
                    com.developer.utsav.sentinel.Sentinel.noOp();
                    com.developer.utsav.sentinel.Sentinel.noOp();
                    com.developer.utsav.sentinel.Sentinel.noOp();
                    com.developer.utsav.sentinel.Sentinel.noOp();
                    com.developer.utsav.sentinel.Sentinel.noOp();
                    com.developer.utsav.sentinel.Sentinel.noOp();
                    com.developer.utsav.sentinel.Sentinel.noOp();
                    com.developer.utsav.sentinel.Sentinel.noOp();
                } catch (Exception e) {
                    MyHelper.reportError(e, "Error: in refwatching myapplication(globals) in searchActivity", true);
                } finally {
                    myApplication.clearGlobals();
                }
            } else {
                AppLogger.log(AppLogger.LogLevel.INFO, "Skipping clean global");
            }
        } catch (Exception e) {
            MyHelper.reportError(e, "Probably a refwatcher watch exception: SearchActivity", true);
        } finally {
            super.onDestroy();
        }
    }

    /**
     * Repairs the group filter when groups were edited and rebinds the drawer row opened last. The
     * base class's onResume runs at the end, after the banner has been placed.
     */
    @Override
    protected void onResume() {
        // The group tag is an index into groupNames, so after edits the list is re-sorted and the
        // index found again by name. Example: groups [A, C] with C selected (tag 1), then B is
        // added, so sorting gives [A, B, C] and the tag becomes 2. If C was deleted, the filter
        // falls back to all sites with tag -1.
        if (myApplication.groupsChanged) {
            myApplication.groupsChanged = false;
            Collections.sort(myApplication.groupNames);
            // The button text is the icon, a newline and the name, so index 1 is the group name.
            String groupName = filterTextView.getText().toString().split("\n")[1];
            if (myApplication.groupNames.contains(groupName)) {
                filterTextView.setTag(Integer.valueOf(myApplication.groupNames.indexOf(groupName)));
            } else {
                filterTextView.setText(filterGroupIcon + "\n" + allSitesTitle);
                com.mikepenz.iconics.Iconics.IconicsBuilder iconics = new com.mikepenz.iconics.Iconics.IconicsBuilder();
                iconics.ctx(filterTextView.getContext());
                iconics.on(filterTextView).build();
                filterTextView.setTag(Integer.valueOf(-1));
            }
        }
        if (pendingItemRefresh) {
            pendingItemRefresh = false;
            // Rebinds only the row last opened, which refreshes its shown result count after
            // ResultsActivity returns.
            drawerAdapter.notifyItemChanged(((Integer) drawerRecycler.getTag()).intValue());
        }
        drawer.deselect();
        inflateAdView();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Back first closes an open left drawer. Otherwise a dialog offers three buttons. Negative has
     * no callback and only dismisses. Neutral goes to the home screen and leaves this activity
     * alive. Positive starts DummyActivity and finishes this one, which takes the global cleanup
     * path in onDestroy.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            MaterialDialog closeDialog = new MaterialDialog.Builder(this).title(R.string.app_close_dialog_title).content(R.string.app_close_dialog_body)
                    .negativeText(R.string.app_close_dialog_negative).neutralText(R.string.app_close_dialog_neutral).cancelable(true)
                    .positiveText(R.string.general_exit).onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public final void onClick(MaterialDialog dialog, DialogAction which) {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            startActivity(intent);
                        }
                    }).onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public final void onClick(MaterialDialog dialog, DialogAction which) {
                            startActivity(new Intent(myApplication, DummyActivity.class));
                            finish();
                        }
                    }).build();
            registerDialog(closeDialog);
            if (!isFinishing()) {
                closeDialog.show();
            }
        }
    }

    /**
     * Replaces the plain base-context call with the base class's Iconics variant.
     */
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContextIconics(context);
    }

    /**
     * Sets 6 grid columns in landscape and 4 otherwise. It only runs when the activity handles the
     * change itself; a restart instead gets its column count from the layout.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        System.out.println("onConfigurationChanged called");
        super.onConfigurationChanged(configuration);
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gridView.setNumColumns(6);
        } else {
            gridView.setNumColumns(4);
        }
    }

    /**
     * Position 2 is search, this screen, so it does nothing. Positions 7, 9 and 10 open the tips
     * dialog, the feedback dialog or a share chooser and return. Positions 3, 4, 5, 8 and 11 fall
     * through to startActivity with the chosen screen.
     */
    void onDrawerItemClicked(int position) {
        AppLogger.log(AppLogger.LogLevel.VERBOSE, "Drawer position clicked-" + position);
        Intent intent = null;
        switch (position) {
            case 2:
                return;
            case 3:
                intent = new Intent(myApplication, ExploreActivity.class);
                break;
            case 4:
                intent = new Intent(myApplication, HistoryActivity.class);
                break;
            case 5:
                intent = new Intent(myApplication, OfflineActivity.class);
                break;
            case 7:
                MyHelper.showUsageTipsDialog(this);
                return;
            case 8:
                intent = new Intent(myApplication, SettingsActivity.class);
                break;
            case 9:
                FeedbackDialog.show(this);
                return;
            case 10: {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_app_subject));
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_body));
                startActivity(Intent.createChooser(shareIntent, getString(R.string.general_share_with)));
                return;
            }
            case 11:
                intent = new Intent(myApplication, AboutActivity.class);
                break;
            default:
                break;
        }
        startActivity(intent);
    }

    /**
     * Holds one search's parameters as fields. performSearch sets them on the UI thread and
     * loadInBackground reads them on the loader thread, which is why most are volatile. It keeps
     * only a weak reference to the activity. The result type is Void because startScrapping pushes
     * results straight into the activity.
     */
    static final class SearchResultsLoader extends android.support.v4.content.AsyncTaskLoader<Void> {
        volatile String query;
        /**
         * Category index plus 4 for a text search, or the tile index for an explore search.
         * updateSearchState stores it in the saved search state.
         */
        int position;
        int categorySort;
        /**
         * A quoted column name such as '2_1' for category 2 and sort 1. It is appended to "urls."
         * as projection column 3, whose value startScrapping uses as the page URL template.
         */
        volatile String sortColumn;
        volatile boolean isExplore;
        volatile String exploreSortColumn;
        /**
         * Site ids picked for the custom group. They are used only when filterName equals
         * customGroupTitle.
         */
        volatile Integer[] customIds;
        volatile String filterName;
        /**
         * Comma-separated site ids spliced into an IN clause. A null or empty value means no id
         * filter, so every site passing the other conditions is searched.
         */
        String locationIds;
        /**
         * Recorded at the start of each load, so pausing, cancelling and resuming can interrupt or
         * inspect the thread. onSearchResumed reads its state.
         */
        volatile Thread loaderThread;
        /**
         * Checked by the scrape loop before each fetch attempt. cancelLoadInBackground clears it
         * so a cancelled load does not go back to sleep.
         */
        volatile boolean paused = false;
        final String statusPrefix = "urls_user.Status = 1 AND ";
        final WeakReference<SearchActivity> activityRef;

        SearchResultsLoader(Context context) {
            super(context);
            AppLogger.log(AppLogger.LogLevel.VERBOSE, "SearchResultsLoader created");
            activityRef = new WeakReference<>((SearchActivity) context);
        }

        /**
         * Does not call forceLoad, so neither initLoader nor a return to the screen starts a
         * search. Loads start only through onContentChanged.
         */
        @Override
        protected final void onStartLoading() {
            AppLogger.log(AppLogger.LogLevel.VERBOSE, "SearchResultsLoader onStartLoading called");
        }

        /**
         * Resolves the site-id filter, runs one of eight queries for the enabled sites, and then
         * scrapes synchronously on this thread. Every early return leaves the cursor closed and
         * still completes the load.
         */
        @Override
        public final Void loadInBackground() {
            // The activity can be collected while the load waits, so a cleared reference ends the
            // load with nothing done.
            final SearchActivity activity = activityRef.get();
            if (activity == null) {
                return null;
            }
            loaderThread = Thread.currentThread();
            String statusCondition;
            // All sites: no id list and Status = 1. Custom group: the ids picked in the dialog and
            // no Status condition. A named group: the id list stored for that name in the custom
            // search table, plus Status = 1.
            if (filterName.equals(activity.allSitesTitle)) {
                locationIds = null;
                statusCondition = "urls_user.Status = 1 AND ";
            } else if (filterName.equals(activity.customGroupTitle)) {
                // Ids 3 and 7 give "3,7", which becomes "urls._id IN (3,7)" in the query.
                locationIds = TextUtils.join(",", customIds);
                statusCondition = "";
            } else {
                Cursor ids_cursor = null;
                try {
                    ids_cursor = getContext().getContentResolver().query(ProviderContract.CustomSearchUserColumns.contentUri,
                            new String[]{"Ids"}, "Name = ?", new String[]{filterName}, null);
                    if (ids_cursor != null) {
                        // Only the first matching row is read. If no row matches, getString
                        // throws, the catch sets locationIds to null, and the search then covers
                        // every enabled site.
                        ids_cursor.moveToFirst();
                        locationIds = ids_cursor.getString(0);
                    }
                } catch (Exception e) {
                    locationIds = null;
                    MyHelper.reportError(e, "Error getting custom ids from customSearch name in SearchResultsLoader", true);
                } finally {
                    try {
                        if (ids_cursor != null) {
                            ids_cursor.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                statusCondition = "urls_user.Status = 1 AND ";
            }
            AppLogger.log(AppLogger.LogLevel.VERBOSE, "SearchResultsLoader loadInBackground called: " +
                    "Query-" + query + ", CategorySort-" + sortColumn + " & locations-" + locationIds);
            Cursor cursor = null;
            try {
                // The eight queries differ on three points: text or explore, with or without an id
                // list, and magic sort on or off. Explore queries project Explore_container
                // instead of Torrent_container, use exploreSortColumn, and also require
                // Explore_disabled = 0.
                if (!isExplore) {
                    if (locationIds != null && locationIds.length() > 0) {
                        if (Settings.getInstance().isMagicSortEnabled()) {
                            // Magic sort orders by Magic_sort, then puts sites with a measured
                            // response time ahead of those without (IS NULL is false first),
                            // fastest first, and finally by the user's Sort. Without magic sort
                            // only Sort is used.
                            cursor = getContext().getContentResolver().query(ProviderContract.urlsMergeUri,
                                    new String[]{"urls._id", "urls.Website_name", "urls.Download", "urls." + sortColumn,
                                            "urls_user.Require_proxy", "urls_user.Proxy", "urls.Crawler_type",
                                            "urls.Pagination_type", "urls.Active_page", "urls.Torrent_container",
                                            "urls.Torrent_start_factor", "urls.Torrent_end_factor", "urls.Name_Column",
                                            "urls.Name_Selector", "urls.Category_Column", "urls.Category_Selector",
                                            "urls.Size_Column", "urls.Size_Selector", "urls.Seeders_Column",
                                            "urls.Seeders_Selector", "urls.Leechers_Column", "urls.Leechers_Selector",
                                            "urls.Date_Column", "urls.Date_Selector", "urls.DirectMagneticLink_Column",
                                            "urls.DirectMagneticLink_Selector", "urls.DirectTorrentLink_Column",
                                            "urls.DirectTorrentLink_Selector", "urls.IndirectFetchLink_Column",
                                            "urls.IndirectFetchLink_Selector", "urls.AggregatorFetchLink_Column",
                                            "urls.AggregatorFetchLink_Selector", "urls.Icon_code", "urls.Website_proxy"},
                                    "urls._id IN (" + locationIds + ") AND " + statusCondition + "urls.Disabled = 0", null,
                                    "urls_user.Magic_sort ASC, urls_user.Response_time IS NULL, urls_user.Response_time ASC,urls_user.Sort ASC");
                        } else {
                            cursor = getContext().getContentResolver().query(ProviderContract.urlsMergeUri,
                                    new String[]{"urls._id", "urls.Website_name", "urls.Download", "urls." + sortColumn,
                                            "urls_user.Require_proxy", "urls_user.Proxy", "urls.Crawler_type",
                                            "urls.Pagination_type", "urls.Active_page", "urls.Torrent_container",
                                            "urls.Torrent_start_factor", "urls.Torrent_end_factor", "urls.Name_Column",
                                            "urls.Name_Selector", "urls.Category_Column", "urls.Category_Selector",
                                            "urls.Size_Column", "urls.Size_Selector", "urls.Seeders_Column",
                                            "urls.Seeders_Selector", "urls.Leechers_Column", "urls.Leechers_Selector",
                                            "urls.Date_Column", "urls.Date_Selector", "urls.DirectMagneticLink_Column",
                                            "urls.DirectMagneticLink_Selector", "urls.DirectTorrentLink_Column",
                                            "urls.DirectTorrentLink_Selector", "urls.IndirectFetchLink_Column",
                                            "urls.IndirectFetchLink_Selector", "urls.AggregatorFetchLink_Column",
                                            "urls.AggregatorFetchLink_Selector", "urls.Icon_code", "urls.Website_proxy"},
                                    "urls._id IN (" + locationIds + ") AND " + statusCondition + "urls.Disabled = 0", null,
                                    "urls_user.Sort ASC");
                        }
                    } else if (Settings.getInstance().isMagicSortEnabled()) {
                        cursor = getContext().getContentResolver().query(ProviderContract.urlsMergeUri,
                                new String[]{"urls._id", "urls.Website_name", "urls.Download", "urls." + sortColumn,
                                        "urls_user.Require_proxy", "urls_user.Proxy", "urls.Crawler_type",
                                        "urls.Pagination_type", "urls.Active_page", "urls.Torrent_container",
                                        "urls.Torrent_start_factor", "urls.Torrent_end_factor", "urls.Name_Column",
                                        "urls.Name_Selector", "urls.Category_Column", "urls.Category_Selector",
                                        "urls.Size_Column", "urls.Size_Selector", "urls.Seeders_Column",
                                        "urls.Seeders_Selector", "urls.Leechers_Column", "urls.Leechers_Selector",
                                        "urls.Date_Column", "urls.Date_Selector", "urls.DirectMagneticLink_Column",
                                        "urls.DirectMagneticLink_Selector", "urls.DirectTorrentLink_Column",
                                        "urls.DirectTorrentLink_Selector", "urls.IndirectFetchLink_Column",
                                        "urls.IndirectFetchLink_Selector", "urls.AggregatorFetchLink_Column",
                                        "urls.AggregatorFetchLink_Selector", "urls.Icon_code", "urls.Website_proxy"},
                                statusCondition + "urls.Disabled = 0", null,
                                "urls_user.Magic_sort ASC, urls_user.Response_time IS NULL, urls_user.Response_time ASC,urls_user.Sort ASC");
                    } else {
                        cursor = getContext().getContentResolver().query(ProviderContract.urlsMergeUri,
                                new String[]{"urls._id", "urls.Website_name", "urls.Download", "urls." + sortColumn,
                                        "urls_user.Require_proxy", "urls_user.Proxy", "urls.Crawler_type",
                                        "urls.Pagination_type", "urls.Active_page", "urls.Torrent_container",
                                        "urls.Torrent_start_factor", "urls.Torrent_end_factor", "urls.Name_Column",
                                        "urls.Name_Selector", "urls.Category_Column", "urls.Category_Selector",
                                        "urls.Size_Column", "urls.Size_Selector", "urls.Seeders_Column",
                                        "urls.Seeders_Selector", "urls.Leechers_Column", "urls.Leechers_Selector",
                                        "urls.Date_Column", "urls.Date_Selector", "urls.DirectMagneticLink_Column",
                                        "urls.DirectMagneticLink_Selector", "urls.DirectTorrentLink_Column",
                                        "urls.DirectTorrentLink_Selector", "urls.IndirectFetchLink_Column",
                                        "urls.IndirectFetchLink_Selector", "urls.AggregatorFetchLink_Column",
                                        "urls.AggregatorFetchLink_Selector", "urls.Icon_code", "urls.Website_proxy"},
                                statusCondition + "urls.Disabled = 0", null, "urls_user.Sort ASC");
                    }
                } else if (locationIds != null && locationIds.length() > 0) {
                    if (Settings.getInstance().isMagicSortEnabled()) {
                        cursor = getContext().getContentResolver().query(ProviderContract.urlsMergeUri,
                                new String[]{"urls._id", "urls.Website_name", "urls.Download", "urls." + exploreSortColumn,
                                        "urls_user.Require_proxy", "urls_user.Proxy", "urls.Crawler_type",
                                        "urls.Pagination_type", "urls.Active_page", "urls.Explore_container",
                                        "urls.Torrent_start_factor", "urls.Torrent_end_factor", "urls.Name_Column",
                                        "urls.Name_Selector", "urls.Category_Column", "urls.Category_Selector",
                                        "urls.Size_Column", "urls.Size_Selector", "urls.Seeders_Column",
                                        "urls.Seeders_Selector", "urls.Leechers_Column", "urls.Leechers_Selector",
                                        "urls.Date_Column", "urls.Date_Selector", "urls.DirectMagneticLink_Column",
                                        "urls.DirectMagneticLink_Selector", "urls.DirectTorrentLink_Column",
                                        "urls.DirectTorrentLink_Selector", "urls.IndirectFetchLink_Column",
                                        "urls.IndirectFetchLink_Selector", "urls.AggregatorFetchLink_Column",
                                        "urls.AggregatorFetchLink_Selector", "urls.Icon_code", "urls.Website_proxy"},
                                "urls._id IN (" + locationIds + ") AND " + statusCondition
                                        + "urls.Disabled = 0 AND urls.Explore_disabled = 0", null,
                                "urls_user.Magic_sort ASC, urls_user.Response_time IS NULL, urls_user.Response_time ASC,urls_user.Sort ASC");
                    } else {
                        cursor = getContext().getContentResolver().query(ProviderContract.urlsMergeUri,
                                new String[]{"urls._id", "urls.Website_name", "urls.Download", "urls." + exploreSortColumn,
                                        "urls_user.Require_proxy", "urls_user.Proxy", "urls.Crawler_type",
                                        "urls.Pagination_type", "urls.Active_page", "urls.Explore_container",
                                        "urls.Torrent_start_factor", "urls.Torrent_end_factor", "urls.Name_Column",
                                        "urls.Name_Selector", "urls.Category_Column", "urls.Category_Selector",
                                        "urls.Size_Column", "urls.Size_Selector", "urls.Seeders_Column",
                                        "urls.Seeders_Selector", "urls.Leechers_Column", "urls.Leechers_Selector",
                                        "urls.Date_Column", "urls.Date_Selector", "urls.DirectMagneticLink_Column",
                                        "urls.DirectMagneticLink_Selector", "urls.DirectTorrentLink_Column",
                                        "urls.DirectTorrentLink_Selector", "urls.IndirectFetchLink_Column",
                                        "urls.IndirectFetchLink_Selector", "urls.AggregatorFetchLink_Column",
                                        "urls.AggregatorFetchLink_Selector", "urls.Icon_code", "urls.Website_proxy"},
                                "urls._id IN (" + locationIds + ") AND " + statusCondition
                                        + "urls.Disabled = 0 AND urls.Explore_disabled = 0", null, "urls_user.Sort ASC");
                    }
                } else if (Settings.getInstance().isMagicSortEnabled()) {
                    cursor = getContext().getContentResolver().query(ProviderContract.urlsMergeUri,
                            new String[]{"urls._id", "urls.Website_name", "urls.Download", "urls." + exploreSortColumn,
                                    "urls_user.Require_proxy", "urls_user.Proxy", "urls.Crawler_type",
                                    "urls.Pagination_type", "urls.Active_page", "urls.Explore_container",
                                    "urls.Torrent_start_factor", "urls.Torrent_end_factor", "urls.Name_Column",
                                    "urls.Name_Selector", "urls.Category_Column", "urls.Category_Selector",
                                    "urls.Size_Column", "urls.Size_Selector", "urls.Seeders_Column",
                                    "urls.Seeders_Selector", "urls.Leechers_Column", "urls.Leechers_Selector",
                                    "urls.Date_Column", "urls.Date_Selector", "urls.DirectMagneticLink_Column",
                                    "urls.DirectMagneticLink_Selector", "urls.DirectTorrentLink_Column",
                                    "urls.DirectTorrentLink_Selector", "urls.IndirectFetchLink_Column",
                                    "urls.IndirectFetchLink_Selector", "urls.AggregatorFetchLink_Column",
                                    "urls.AggregatorFetchLink_Selector", "urls.Icon_code", "urls.Website_proxy"},
                            statusCondition + "urls.Disabled = 0 AND urls.Explore_disabled = 0", null,
                            "urls_user.Magic_sort ASC, urls_user.Response_time IS NULL, urls_user.Response_time ASC,urls_user.Sort ASC");
                } else {
                    cursor = getContext().getContentResolver().query(ProviderContract.urlsMergeUri,
                            new String[]{"urls._id", "urls.Website_name", "urls.Download", "urls." + exploreSortColumn,
                                    "urls_user.Require_proxy", "urls_user.Proxy", "urls.Crawler_type",
                                    "urls.Pagination_type", "urls.Active_page", "urls.Explore_container",
                                    "urls.Torrent_start_factor", "urls.Torrent_end_factor", "urls.Name_Column",
                                    "urls.Name_Selector", "urls.Category_Column", "urls.Category_Selector",
                                    "urls.Size_Column", "urls.Size_Selector", "urls.Seeders_Column",
                                    "urls.Seeders_Selector", "urls.Leechers_Column", "urls.Leechers_Selector",
                                    "urls.Date_Column", "urls.Date_Selector", "urls.DirectMagneticLink_Column",
                                    "urls.DirectMagneticLink_Selector", "urls.DirectTorrentLink_Column",
                                    "urls.DirectTorrentLink_Selector", "urls.IndirectFetchLink_Column",
                                    "urls.IndirectFetchLink_Selector", "urls.AggregatorFetchLink_Column",
                                    "urls.AggregatorFetchLink_Selector", "urls.Icon_code", "urls.Website_proxy"},
                            statusCondition + "urls.Disabled = 0 AND urls.Explore_disabled = 0", null, "urls_user.Sort ASC");
                }
                // A null cursor ends the load with an error toast. loadInBackground still returns
                // normally, so deliverResult then marks the search finished.
                if (cursor == null) {
                    MyHelper.showToast(activity, R.string.general_error);
                    return null;
                }
                // No enabled site matched the filters. The cursor is closed here because
                // startScrapping never receives it.
                if (cursor.getCount() <= 0) {
                    cursor.close();
                    MyHelper.showToast(activity, R.string.error_none_enabled);
                    return null;
                }
            } catch (Exception e) {
                MyHelper.reportError(e, "Error accessing database", true);
                if (cursor != null) {
                    cursor.close();
                }
                MyHelper.showToast(activity, R.string.general_error);
                return null;
            }
            // Once the load is cancelled the cursor is closed here. Otherwise ownership passes to
            // `startScrapping`, which closes it in its `finally`.
            if (isLoadInBackgroundCanceled()) {
                cursor.close();
            } else {
                // Runs the whole scrape synchronously on this loader thread. loadInBackground
                // returns only after every site has been tried or the load is cancelled.
                SearchActivity.startScrapping(activity, query, cursor, isExplore);
            }
            return null;
        }

        /**
         * Runs on the main thread after loadInBackground returns, including after an early return
         * for a database error. It stages a completed title, ends the search with a full reset
         * that keeps the results on screen, and shows either a no-results toast or the title. An
         * aborted load goes to onCanceled instead, so the aborted title set in onSearchAborted
         * stays.
         */
        @Override
        public final void deliverResult(Void data) {
            super.deliverResult(data);
            SearchActivity activity = activityRef.get();
            if (activity != null) {
                AppLogger.log(AppLogger.LogLevel.VERBOSE, "SearchResultsLoader deliverResult called");
                CharSequence title = MyHelper.fromHtml(activity.getString(R.string.search_notification_title_completed, query));
                activity.notificationBuilder.setContentTitle(title);
                activity.notificationText.setTag(title);
                activity.updateSearchState(false, true, false);
                if (activity.websites.size() <= 0) {
                    MyHelper.showToast((Context) activity, R.string.error_no_results);
                } else {
                    MyHelper.showToastMessage(activity, title);
                }
            }
        }

        /**
         * A cancelled load ends here instead of in deliverResult. Nothing is changed, because
         * onSearchAborted and clearSearch already updated the screen.
         */
        @Override
        public final void onCanceled(Void data) {
            AppLogger.log(AppLogger.LogLevel.VERBOSE, "SearchResultsLoader onCanceled(data) called");
        }

        @Override
        protected final void onStopLoading() {
            AppLogger.log(AppLogger.LogLevel.VERBOSE, "SearchResultsLoader onStopLoading called");
        }

        @Override
        public final void onContentChanged() {
            AppLogger.log(AppLogger.LogLevel.VERBOSE, "SearchResultsLoader onContentChanged called");
            // Logs, then calls `forceLoad()`. `performSearch` starts each search through this method.
            forceLoad();
        }

        /**
         * Clears paused before interrupting, so the pause loop returns instead of sleeping again.
         * The same interrupt wakes a connectivity wait, which then sees the cancellation and
         * returns.
         */
        @Override
        public final void cancelLoadInBackground() {
            paused = false;
            interruptLoading();
        }

        // Wakes the loader thread from a pause or connectivity sleep
        final void interruptLoading() {
            // Nothing happens before the first load has recorded its thread.
            if (loaderThread != null) {
                loaderThread.interrupt();
            }
        }
    }

    /**
     * Walks the site cursor in query order. For each site it builds the page URL, fetches the page
     * with at most one proxy retry, parses and scrapes its rows, and publishes the site when it
     * has any. It owns the cursor and closes it in finally, and posts the measured response times
     * when there are any.
     */
    private static void startScrapping(final SearchActivity activity, String query, Cursor cursor, boolean isExplore) {
        AppLogger.log(AppLogger.LogLevel.VERBOSE, "SearchResultsLoader startScrapping called");
        AppLogger.log(AppLogger.LogLevel.VERBOSE,
                new StringBuilder("0. Scrapping Config # UseProxy-UseUniversalProxy-UniversalProxy # ")
                        .append(Settings.getInstance().isProxyEnabled()).append("-")
                        .append(Settings.getInstance().isUniversalProxy()).append("-")
                        .append(Settings.getInstance().isUniversalProxy()
                                ? String.valueOf(Settings.getInstance().getUniversalProxy()) : "Not using").toString());
        // Posts Integer 1 on the bus when scraping starts. onConnectivityChanged posts Integer 0
        // when the network comes back.
        EventBus.getDefault().post(new Integer(1));
        ArrayList<ContentValues> responseTimes = new ArrayList<>();
        try {
            // count sums published rows and progressValue counts sites started. With 10 sites the
            // notification goes from 0/10 before the first site to 9/10 before the last, and 10/10
            // after the loop.
            int count = 0;
            int progressMax = cursor.getCount();
            int progressValue = 0;
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                String final_link;
                if (!isExplore) {
                    // Site id 19 gets a lowercase query with runs of whitespace joined by hyphens,
                    // plus its first character. "Big Buck" becomes "big-buck" for {QUERY} and "b"
                    // for {Q}. A text query is at least three characters, so charAt(0) is always
                    // present.
                    if (id == 19) {
                        String queryFinal = query.toLowerCase().replaceAll("\\s+", "-");
                        final_link = cursor.getString(3).replace("{QUERY}", queryFinal)
                                .replace("{Q}", String.valueOf(queryFinal.charAt(0)));
                    } else {
                        // The query is substituted URL-encoded (spaces as %20, case kept), so '&',
                        // '#' and '%' in it reach the site as text.
                        final_link = cursor.getString(3).replace("{QUERY}", android.net.Uri.encode(query));
                    }
                } else {
                    // An explore page is fetched from its column value as is, with no
                    // substitution.
                    final_link = cursor.getString(3);
                }
                // The constructor takes columns 1, 2, 4, 5 and 33 together with the built link.
                // The remaining columns are read only after a successful response.
                final TorrentWebsite website = new TorrentWebsite(id, cursor.getString(1), cursor.getInt(2),
                        final_link, cursor.getInt(4), cursor.getString(5), cursor.getString(33));
                if (!activity.loader.isLoadInBackgroundCanceled()) {
                    // Skipped once the load is cancelled. The attempt loop below then returns on
                    // its first check, so no progress update follows.
                    activity.updateScrapeProgress(progressMax, progressValue, count);
                }
                progressValue++;
                // isRetry turns true at most once per site. A failure on the retry ends that site.
                boolean isRetry = false;
                // Each pass is one attempt. break moves on to the next site, continue tries the
                // same site again, and return stops the whole scrape.
                while (true) {
                    StringBuilder localLogDump = new StringBuilder("Website Loading Summary: Website-" + website.name
                            + " , PageLink-" + website.currentPage + " , IsRetry-" + isRetry);
                    if (activity.loader.isLoadInBackgroundCanceled()) {
                        localLogDump.append(" , LoadingCancelled(user)-true & Terminating-true");
                        AppLogger.log(AppLogger.LogLevel.VERBOSE, localLogDump.toString());
                        com.developer.utsav.sentinel.Sentinel.noOp();
                        AppLogger.log(AppLogger.LogLevel.INFO, "SearchResultsLoader loadInBackground stopped(cancelled by user)");
                        return;
                    }
                    long startTime;
                    org.jsoup.Connection.Response response;
                    try {
                        AppLogger.log(AppLogger.LogLevel.VERBOSE, "1." + website.name + "-Starting loading");
                        // Sleeps while paused until the loader thread gets interrupted
                        while (activity.loader.paused) {
                            try {
                                AppLogger.log(AppLogger.LogLevel.INFO, "SearchResultLoader: search pause hence sleeping");
                                // An hour-long sleep serves as an open-ended wait. Resume and
                                // cancel both end it early by interrupting the loader thread.
                                Thread.sleep(3600000L);
                            } catch (InterruptedException e) {
                                // The interrupt also arrives when the loader is stopped. If
                                // the load is cancelled the loop returns. Otherwise the `while`
                                // checks `paused` again and sleeps again if it is still set.
                                if (activity.loader.isLoadInBackgroundCanceled()) {
                                    localLogDump.append(" , LoadingCancelled(user)-true & Terminating-true");
                                    AppLogger.log(AppLogger.LogLevel.VERBOSE, localLogDump.toString());
                                    com.developer.utsav.sentinel.Sentinel.noOp();
                                    AppLogger.log(AppLogger.LogLevel.INFO, "SearchResultsLoader loadInBackground stopped(cancelled by user)");
                                    return;
                                }
                            }
                        }
                        startTime = System.currentTimeMillis();
                        // fetchWebsite picks direct, per-site proxy or universal proxy from the
                        // settings and isRetry. It may return null, which is handled below as a
                        // bad response.
                        response = fetchWebsite(website.id, website.requireProxy, website.currentPage,
                                website.customProxy, isRetry);
                        localLogDump.append(" , Connected-true");
                    } catch (Exception e) {
                        MyHelper.reportError(e, "Error: Connecting Website #TorrentWebsite #" + website.toString(), false);
                        localLogDump.append(" , Connected-false");
                        // After a connection failure the loop waits while the device is offline
                        // or, unless the internet check is skipped, while a reachability test
                        // fails. Each round pauses the search on the UI thread and sleeps up to an
                        // hour. If the network is fine at once, the site is skipped, not retried.
                        boolean isAvailable = false;
                        try {
                            while (!isNetworkAvailable || !Settings.getInstance().isInternetCheckSkipped()
                                    && !MyHelper.isInternetAvailable()) {
                                localLogDump.append(", InternetAvailable(tested)-false & Terminating-true");
                                AppLogger.log(AppLogger.LogLevel.WARNING, localLogDump.toString());
                                AppLogger.log(AppLogger.LogLevel.INFO, "SearchResultsLoader: Loading Terminated(internet issue)");
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.onSearchPaused(true);
                                    }
                                });
                                Thread.sleep(3600000L);
                            }
                            isAvailable = true;
                            localLogDump.append(" , InternetAvailable(tested)-true & Terminating-true");
                            AppLogger.log(AppLogger.LogLevel.WARNING, localLogDump.toString());
                            com.developer.utsav.sentinel.Sentinel.noOp();
                        } catch (InterruptedException e1) {
                            if (activity.loader.isLoadInBackgroundCanceled()) {
                                localLogDump.append(" , LoadingCancelled(user)-true & Terminating-true");
                                AppLogger.log(AppLogger.LogLevel.VERBOSE, localLogDump.toString());
                                com.developer.utsav.sentinel.Sentinel.noOp();
                                AppLogger.log(AppLogger.LogLevel.INFO, "SearchResultsLoader loadInBackground stopped(cancelled by user)");
                                return;
                            }
                        }
                        // An interrupt that is not a cancellation means the user resumed.
                        // isAvailable is still false, so the loop continues and fetches the same
                        // site again with the same isRetry.
                        if (isAvailable) {
                            break;
                        }
                        continue;
                    }
                    // Only 200 and 201 count as success. The response time is recorded before
                    // parsing, so a site that later fails to parse still has its time stored.
                    if (response != null && (response.statusCode() == HttpURLConnection.HTTP_OK || response.statusCode() == HttpURLConnection.HTTP_CREATED)) {
                        long endTime = System.currentTimeMillis();
                        ContentValues values = new ContentValues();
                        values.put("_id", Integer.valueOf(website.id));
                        values.put("Response_time", Long.valueOf(endTime - startTime));
                        responseTimes.add(values);
                        localLogDump.append(" , ResponseOk-true");
                        org.jsoup.nodes.Document document;
                        try {
                            if (false) {
                                throw (InterruptedIOException) null;
                            }
                            document = response.parse();
                            localLogDump.append(" , ResponseParsed(Document)-true");
                        } catch (InterruptedIOException e) {
                            if (activity.loader.isLoadInBackgroundCanceled()) {
                                localLogDump.append(" , LoadingCancelled(user)-true & Terminating-true");
                                AppLogger.log(AppLogger.LogLevel.VERBOSE, localLogDump.toString());
                                com.developer.utsav.sentinel.Sentinel.noOp();
                                AppLogger.log(AppLogger.LogLevel.INFO, "SearchResultsLoader loadInBackground stopped(cancelled by user)");
                                return;
                            }
                            continue;
                        } catch (Exception e) {
                            localLogDump.append(" , ResponseParsed(Document)-false");
                            MyHelper.reportError(e, "Error: parsing document from Website(connected+response ok) "
                                    + "#TorrentWebsite:Response #TorrentWebsite-" + website.toString()
                                    + " & Response-" + response.toString(), false);
                            // A parse failure retries once through fetchWebsite's retry path, but
                            // only when proxy fallback is on and no universal proxy is already in
                            // use. Otherwise the site is dropped.
                            if (!isRetry && Settings.getInstance().isProxyFallback()
                                    && !Settings.getInstance().isUniversalProxy()) {
                                localLogDump.append(" & RetryingWithProxy-true");
                                AppLogger.log(AppLogger.LogLevel.WARNING, localLogDump.toString());
                                isRetry = true;
                                continue;
                            }
                            localLogDump.append(" , RetryingWithProxy-false & Terminating-true");
                            AppLogger.log(AppLogger.LogLevel.WARNING, localLogDump.toString());
                            com.developer.utsav.sentinel.Sentinel.noOp();
                            break;
                        }
                        if (activity.loader.isLoadInBackgroundCanceled()) {
                            localLogDump.append(" , LoadingCancelled(user)-true & Terminating-true");
                            AppLogger.log(AppLogger.LogLevel.VERBOSE, localLogDump.toString());
                            com.developer.utsav.sentinel.Sentinel.noOp();
                            AppLogger.log(AppLogger.LogLevel.INFO, "SearchResultsLoader loadInBackground stopped(cancelled by user)");
                            return;
                        }
                        // These indices follow the projection order in `loadInBackground()`,
                        // which runs 0 to 33. Adding, removing or moving a projected column shifts
                        // every index read here and in the `TorrentWebsite` constructor above.
                        website.parseMode = cursor.getInt(6);
                        website.scrapeType = cursor.getInt(7);
                        website.nextPageSelector = cursor.getString(8);
                        website.rowSelector = cursor.getString(9);
                        website.startIndex = cursor.getInt(10);
                        website.endOffset = cursor.getInt(11);
                        website.titleColumn = cursor.getInt(12);
                        website.titleSelector = cursor.getString(13);
                        website.detailColumn = cursor.getInt(14);
                        website.detailSelector = cursor.getString(15);
                        website.sizeColumn = cursor.getInt(16);
                        website.sizeSelector = cursor.getString(17);
                        website.seedersColumn = cursor.getInt(18);
                        website.seedersSelector = cursor.getString(19);
                        website.leechersColumn = cursor.getInt(20);
                        website.leechersSelector = cursor.getString(21);
                        website.categoryColumn = cursor.getInt(22);
                        website.categorySelector = cursor.getString(23);
                        website.magnetColumn = cursor.getInt(24);
                        website.magnetSelector = cursor.getString(25);
                        website.downloadColumn = cursor.getInt(26);
                        website.downloadSelector = cursor.getString(27);
                        website.linkColumn = cursor.getInt(28);
                        website.linkSelector = cursor.getString(29);
                        website.aggregatorColumn = cursor.getInt(30);
                        website.aggregatorSelector = cursor.getString(31);
                        website.iconCode = cursor.getString(32);
                        // The site's list is created once and cleared before each scrape, so a
                        // retry does not duplicate rows.
                        if (website.currentTorrentList == null) {
                            website.currentTorrentList = new ArrayList<>();
                        }
                        ArrayList<SearchResult> currentTorrentList = website.currentTorrentList;
                        currentTorrentList.clear();
                        try {
                            // Fills currentTorrentList from the parsed document using the
                            // selectors and column numbers set above, appending its own notes to
                            // the log text.
                            TorrentSearchScraper.scrapeResults(isExplore, activity.myApplication, document, website,
                                    currentTorrentList, localLogDump);
                        } catch (Exception e) {
                            localLogDump.append(" , Container+RowsFetched-false");
                            MyHelper.reportError(e, "Error: fetching torrents(container selector issue) " +
                                    "from parsed document of Website #TorrentWebsite #" + website.toString(), false);
                            if (!isRetry && Settings.getInstance().isProxyFallback()
                                    && !Settings.getInstance().isUniversalProxy()) {
                                localLogDump.append(" & RetryingWithProxy-true");
                                AppLogger.log(AppLogger.LogLevel.WARNING, localLogDump.toString());
                                isRetry = true;
                                continue;
                            }
                            localLogDump.append(" , RetryingWithProxy-false & Terminating-true");
                            AppLogger.log(AppLogger.LogLevel.WARNING, localLogDump.toString());
                            com.developer.utsav.sentinel.Sentinel.noOp();
                            break;
                        }
                        if (activity.loader.isLoadInBackgroundCanceled()) {
                            localLogDump.append(" , LoadingCancelled(user)-true & Terminating-true");
                            AppLogger.log(AppLogger.LogLevel.VERBOSE, localLogDump.toString());
                            AppLogger.log(AppLogger.LogLevel.INFO, "SearchResultsLoader loadInBackground stopped(cancelled by user)");
                            com.developer.utsav.sentinel.Sentinel.noOp();
                            return;
                        }
                        int websiteTorrentsSize = website.currentTorrentList.size();
                        // A site with no rows is dropped. Only sites with at least one row reach
                        // the shared list.
                        if (websiteTorrentsSize <= 0) {
                            localLogDump.append(" , TorrentsLoaded(>0)-false & Terminating-true");
                            AppLogger.log(AppLogger.LogLevel.WARNING, localLogDump.toString());
                            com.developer.utsav.sentinel.Sentinel.noOp();
                            break;
                        }
                        // A site that worked only on the retry is posted by id on the bus, as
                        // fetchWebsite does after a fallback success.
                        if (isRetry) {
                            EventBus.getDefault().post(new DataModels.IdValue(website.id));
                        }
                        localLogDump.append(" , LoadingCancelled(user)-false , TorrentsLoaded(>0)-true & Populating&Terminating-true");
                        AppLogger.log(AppLogger.LogLevel.VERBOSE, localLogDump.toString());
                        count += websiteTorrentsSize;
                        // queuedTorrents gathers every published row. updateSearchState copies it
                        // into the saved search at the next flush.
                        activity.myApplication.queuedTorrents.addAll(website.currentTorrentList);
                        // The shared list is changed only on the UI thread, and both adapters are
                        // notified in the same runnable so they never disagree about its size.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.websites.add(website);
                                activity.websiteAdapter.notifyDataSetChanged();
                                activity.drawerAdapter.notifyDataSetChanged();
                            }
                        });
                        break;
                    }
                    // Connected but the response was null or not 200/201. The site is retried once
                    // when proxy fallback applies, and otherwise dropped.
                    localLogDump.append(" , ResponseOk-false");
                    AppLogger.log(AppLogger.LogLevel.ERROR, "Error: Getting response from Website(connected) " +
                            "#TorrentWebsite #" + website.toString());
                    if (isRetry || !Settings.getInstance().isProxyFallback()
                            || Settings.getInstance().isUniversalProxy()) {
                        localLogDump.append(" , RetryingWithProxy-false & Terminating-true");
                        AppLogger.log(AppLogger.LogLevel.WARNING, localLogDump.toString());
                        com.developer.utsav.sentinel.Sentinel.noOp();
                        break;
                    }
                    localLogDump.append(" & RetryingWithProxy-true");
                    AppLogger.log(AppLogger.LogLevel.WARNING, localLogDump.toString());
                    isRetry = true;
                }
            }
            // Final progress after the loop, when progressValue equals progressMax. A cancellation
            // return skips this update.
            activity.updateScrapeProgress(progressMax, progressValue, count);
        } finally {
            AppLogger.log(AppLogger.LogLevel.INFO, "Scrapping complete: closing cursor & saving response time");
            // Runs on every exit, including the cancellation returns inside the loop, so the
            // cursor handed over by loadInBackground is always closed here.
            cursor.close();
            if (responseTimes.size() > 0) {
                EventBus.getDefault().post(new DataModels.ContentValuesHolder(responseTimes));
            }
        }
    }

    /**
     * Inner, non-static receiver, so it can update the static network flag and call
     * onConnectivityChanged on this activity.
     */
    public final class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Ignore the sticky state delivered at registration
            if (!isInitialStickyBroadcast()) {
                // Reads the connection state again through MyHelper instead of reading the
                // broadcast's extras.
                isNetworkAvailable = MyHelper.isNetworkConnected(myApplication);
                onConnectivityChanged(isNetworkAvailable);
            }
        }
    }

    /**
     * Cancels the load and stages an aborted title. updateSearchState(false, true, false) unlocks
     * the controls but keeps the results on screen, unlike clearSearch. The three control handlers
     * are synchronized on the activity.
     */
    final synchronized void onSearchAborted() {
        loader.cancelLoad();
        CharSequence title = MyHelper.fromHtml(getString(R.string.search_notification_title_aborted, loader.query));
        notificationBuilder.setContentTitle(title);
        notificationText.setTag(title);
        updateSearchState(false, true, false);
        MyHelper.showToastMessage(this, title);
    }

    /**
     * Does nothing unless a search is running. Setting loader.paused makes the scrape loop sleep
     * at its next attempt, so a fetch already under way finishes first.
     */
    final synchronized void onSearchPaused(boolean isConnectivityError) {
        if (isSearching) {
            CharSequence title;
            if (isConnectivityError) {
                MyHelper.showToast((Context) this, R.string.error_internet_problem);
                title = TextUtils.concat(MyHelper.fromHtml(getString(R.string.search_notification_title_paused, loader.query)),
                        "\n", MyHelper.fromHtml(getString(R.string.search_notification_internet_connection_problem)));
                // A connectivity pause builds a two-line title: the paused line, then the
                // connection problem. The header shows both lines, while the notification and the
                // toast use only the first.
                String checkNetworkTitle = String.valueOf(title).split("\n")[0];
                notificationBuilder.setContentTitle(checkNetworkTitle).setOngoing(false);
                MyHelper.showToastMessage((Context) this, (CharSequence) checkNetworkTitle);
            } else {
                title = MyHelper.fromHtml(getString(R.string.search_notification_title_paused, loader.query));
                notificationBuilder.setContentTitle(title).setOngoing(false);
                MyHelper.showToastMessage(this, title);
            }
            notificationText.setTag(title);
            loader.paused = true;
            updateSearchState(false, false, false);
        }
    }

    /**
     * If the loader thread is in a timed sleep, from a pause or a connectivity wait, it is woken
     * only when the network is up; with the network down the press does nothing. Otherwise the
     * thread has not reached the pause check yet, and clearing paused is enough.
     */
    final synchronized void onSearchResumed() {
        if (loader.loaderThread.getState() == Thread.State.TIMED_WAITING) {
            if (isNetworkAvailable) {
                loader.paused = false;
                loader.interruptLoading();
                updateSearchState(true, false, false);
            }
        } else {
            loader.paused = false;
            updateSearchState(true, false, false);
        }
    }

    /**
     * filterType 0 is sort and 1 is category. The tag holds the selected index. The dialog is
     * built once and stored under a second tag keyed by its title resource id. Each click reopens
     * it with its selection set from the current tag.
     */
    private void setupFilter(final TextView tempRef, final int filterType,
                             final String actionName) {
        AppLogger.log(AppLogger.LogLevel.VERBOSE, "Setting filter. " +
                "FilterType:" + filterType);
        List<String> dialogDump;
        int dialogTitle;
        switch (filterType) {
            case 0:
                dialogDump = Arrays.asList(getResources().getStringArray(R.array.sort_entries));
                dialogTitle = R.string.pref_sort_title;
                break;
            case 1:
                dialogDump = Arrays.asList(getResources().getStringArray(R.array.category_entries));
                dialogTitle = R.string.pref_category_title;
                break;
            default:
                dialogDump = null;
                dialogTitle = 0;
                break;
        }
        // An index outside the entry array falls back to entry 0. For example, a stored sort of 7
        // with 5 entries makes get(7) throw, so the text shows entry 0 and the tag becomes 0.
        int tempValue = (Integer) tempRef.getTag();
        try {
            tempRef.setText(actionName + "\n" + dialogDump.get(tempValue));
        } catch (Exception e) {
            tempRef.setText(actionName + "\n" + dialogDump.get(0));
            tempRef.setTag(Integer.valueOf(0));
            MyHelper.reportError(e, "Error: setting up static filter", true);
        }
        com.mikepenz.iconics.Iconics.IconicsBuilder iconics = new com.mikepenz.iconics.Iconics.IconicsBuilder();
        iconics.ctx(tempRef.getContext());
        iconics.on(tempRef).build();
        tempRef.setTag(dialogTitle, new MaterialDialog.Builder(this)
                .title(dialogTitle)
                .items(dialogDump).itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public final boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        tempRef.setText(actionName + "\n" + text);
                        com.mikepenz.iconics.Iconics.IconicsBuilder selectedIconics = new com.mikepenz.iconics.Iconics.IconicsBuilder();
                        selectedIconics.ctx(tempRef.getContext());
                        selectedIconics.on(tempRef).build();
                        tempRef.setTag(Integer.valueOf(which));
                        return true;
                    }
                }).build());
        final int title = dialogTitle;
        tempRef.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The selection is set from the tag on every open, so the dialog always matches
                // the button's current value.
                int index = (Integer) tempRef.getTag();
                MaterialDialog lastIndexDialog = (MaterialDialog) tempRef.getTag(title);
                lastIndexDialog.setSelectedIndex(index);
                registerDialog(lastIndexDialog);
                if (!isFinishing()) {
                    lastIndexDialog.show();
                }
            }
        });
    }

    /**
     * true registers for connectivity broadcasts and false unregisters. The calls must be paired,
     * because unregistering a receiver that is not registered throws.
     */
    private void registerConnectivityReceiver(boolean switcher) {
        AppLogger.log(AppLogger.LogLevel.VERBOSE, "Broadcast receivers-Activated-" + switcher);
        if (switcher) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectivityReceiver, intentFilter);
        } else {
            unregisterReceiver(connectivityReceiver);
        }
    }

    /**
     * When connected, it posts Integer 0 on the bus. When the connection is lost, it pauses a
     * running search with the connectivity message. A reconnect does not call onSearchResumed from
     * here.
     */
    @SuppressLint("UseValueOf")
    private void onConnectivityChanged(boolean status) {
        AppLogger.log(AppLogger.LogLevel.INFO, "OnConnectivityChange Connectivity Status-" + status);
        if (status) {
            EventBus.getDefault().post(new Integer(0));
        } else {
            onSearchPaused(true);
        }
    }

    /**
     * Two paths fill the loader fields. Explore uses the tapped tile and text search uses the box,
     * and both read the group name from the filter button text and any custom ids stored on it
     * under the app_name key. Both refuse to start while offline.
     */
    final void performSearch(boolean sinceGrid) {
        AppLogger.log(AppLogger.LogLevel.VERBOSE, "PerformingSearch" +
                "(setting up+than will instruct loader to get results)");
        MyHelper.hideKeyboard(this);
        if (sinceGrid) {
            if (!isNetworkAvailable) {
                MyHelper.showToast((Context) this, R.string.error_no_network_available);
                return;
            }
            // An explore query is "#" plus the tile's value. It is not subject to the
            // three-character minimum.
            String query = hashPrefix + (String) gridView.getTag(gridView.getId());
            searchView.setSearchText(query);
            searchView.findViewById(com.arlib.floatingsearchview.R.id.clear_btn).setVisibility(View.VISIBLE);
            SearchResultsLoader loader = this.loader;
            int position = (Integer) gridView.getTag();
            String filterName = filterTextView.getText().toString().split("\n")[1];
            Integer[] customIds = (Integer[]) filterTextView.getTag(R.string.app_name);

            loader.isExplore = true;
            loader.query = query;
            loader.position = position;
            loader.exploreSortColumn = "'" + position + "_link'";
            loader.filterName = filterName;
            loader.customIds = customIds;
        } else {
            String query = searchView.getQuery();
            if (!isNetworkAvailable) {
                MyHelper.showToast((Context) this, R.string.error_no_network_available);
                return;
            }
            // Queries shorter than three characters are refused with a toast, and the loader is
            // left unchanged.
            if (query.length() < 3) {
                MyHelper.showToast((Context) this, R.string.error_searchview_query);
                return;
            }
            // The accepted query is kept as the search view's tag.
            searchView.setTag(query);
            SearchResultsLoader loader = this.loader;
            int position = (Integer) categoryFilterView.getTag();
            int sort = (Integer) sortFilterView.getTag();
            String filterName = filterTextView.getText().toString().split("\n")[1];
            Integer[] customIds = (Integer[]) filterTextView.getTag(R.string.app_name);

            loader.isExplore = false;
            loader.query = query;
            // Offset by 4, so category 0 is stored as position 4 in the saved state, keeping it
            // apart from explore tile positions.
            loader.position = position + 4;
            loader.categorySort = sort;
            // Category 2 with sort 1 gives the quoted column '2_1'.
            loader.sortColumn = "'" + position + "_" + sort + "'";
            loader.filterName = filterName;
            loader.customIds = customIds;
            clearActivatedItem();
        }
        // The limit is static on the adapter class, so it applies to every card's torrent list
        // bound afterwards.
        LimitedTorrentListAdapter.maxItemCount = Settings.getInstance().getListLimit();
        // The state is updated first, which clears old results, locks the controls and stages the
        // title, and only then is the load forced through onContentChanged.
        updateSearchState(true, true, false);
        this.loader.onContentChanged();
    }

    /**
     * Central state switch. active with fullReset starts a new search; active alone resumes.
     * Inactive with fullReset means finished or aborted; inactive alone means paused. sinceHistory
     * adds a full clear on top of the finished path.
     */
    private void updateSearchState(boolean active, boolean isFullReset, boolean sinceHistory) {
        if (active) {
            isSearching = true;
            if (isFullReset) {
                // Clears MyApplication.currentTorrent at the start of every new search.
                MyApplication.currentTorrent = null;
                if (websites.size() > 0) {
                    websites.clear();
                    websiteAdapter.notifyDataSetChanged();
                    drawerAdapter.notifyDataSetChanged();
                }
                setControlsLocked(true);
                try {
                    CharSequence title = MyHelper.fromHtml(getString(R.string.search_notification_title_searching, loader.query));
                    notificationText.setTag(title);
                    // The progress bar stays indeterminate and the notification ongoing until the
                    // first update from updateScrapeProgress.
                    notificationBuilder.setContentTitle(title).setContentText("0").setProgress(0, 0, true)
                            .setAutoCancel(false).setOngoing(true);
                    MyHelper.showToastMessage(this, title);
                } catch (Exception e) {
                    MyHelper.reportError(e, "error refreshing notification", true);
                }
                // Flush results of the previous search that were not saved yet
                if (myApplication.hasPendingFlush && myApplication.queuedTorrents.size() > 0) {
                    // Copies the previous search's rows into savedSearch and posts a new state
                    // built from it. This must run before queuedTorrents is cleared below.
                    savedSearch.results = new ArrayList<>(myApplication.queuedTorrents);
                    EventBus.getDefault().post(new DataModels.SearchState(savedSearch));
                    myApplication.hasPendingFlush = false;
                }
                // With state saving on, the new search's parameters go into savedSearch now and
                // hasPendingFlush is raised. Its rows are added at the next flush.
                if (Settings.getInstance().isSearchStateSaved()) {
                    myApplication.hasPendingFlush = true;
                    DataModels.SearchState searchState = savedSearch;
                    searchState.title = loader.query;
                    searchState.position = loader.position;
                    searchState.group = loader.filterName;
                    searchState.sortIndex = loader.categorySort;
                }
                // Emptied so queuedTorrents collects only the rows of the search now starting.
                if (myApplication.queuedTorrents.size() > 0) {
                    myApplication.queuedTorrents.clear();
                }
                // The interstitial is shown two seconds after a new search starts. onDestroy
                // removes it if it is still pending.
                websiteRecycler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        myApplication.torrentCache.showAd();
                    }
                }, 2000L);
            } else {
                actionButton.setText(pauseIcon);
                com.mikepenz.iconics.Iconics.IconicsBuilder iconics = new com.mikepenz.iconics.Iconics.IconicsBuilder();
                iconics.ctx(actionButton.getContext());
                iconics.on(actionButton).build();
                CharSequence title = MyHelper.fromHtml(getString(R.string.search_notification_title_searching, loader.query));
                notificationText.setTag(title);
                notificationBuilder.setContentTitle(title).setOngoing(true);
                MyHelper.showToastMessage(this, title);
            }
            progressBar.setVisibility(View.VISIBLE);
            updateFooterState(false, true);
            updateNotification();
        } else {
            isSearching = false;
            progressBar.setVisibility(View.INVISIBLE);
            if (isFullReset) {
                // A finished or aborted search shows the pause icon on a disabled button.
                // `setControlsLocked(false)` just below disables it.
                actionButton.setText(pauseIcon);
                com.mikepenz.iconics.Iconics.IconicsBuilder iconics = new com.mikepenz.iconics.Iconics.IconicsBuilder();
                iconics.ctx(actionButton.getContext());
                iconics.on(actionButton).build();
                try {
                    if (Settings.getInstance().isNotificationEnabled()) {
                        // A finished search shows full progress and a notification the user can
                        // dismiss.
                        notificationBuilder.setProgress(100, 100, false).setOngoing(false).setAutoCancel(true);
                        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotifyMgr.notify(0, notificationBuilder.build());
                    }
                    notificationText.setText((CharSequence) notificationText.getTag());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setControlsLocked(false);
                updateFooterState(true, false);
                // A clear also resets the tiles, buttons, box, list and notification. It flushes
                // any unsaved rows before emptying queuedTorrents, so they still reach the saved
                // state.
                if (sinceHistory) {
                    clearActivatedItem();
                    clearButton.setEnabled(false);
                    topButton.setEnabled(false);
                    repeatButton.setEnabled(false);
                    cancelNotification();
                    searchView.clearQuery();
                    searchView.findViewById(com.arlib.floatingsearchview.R.id.clear_btn).setVisibility(View.GONE);
                    websites.clear();
                    websiteAdapter.notifyDataSetChanged();
                    drawerAdapter.notifyDataSetChanged();
                    if (myApplication.hasPendingFlush && myApplication.queuedTorrents.size() > 0) {
                        myApplication.hasPendingFlush = false;
                        savedSearch.results = new ArrayList<>(myApplication.queuedTorrents);
                        EventBus.getDefault().post(new DataModels.SearchState(savedSearch));
                    }
                    if (myApplication.queuedTorrents.size() > 0) {
                        myApplication.queuedTorrents.clear();
                    }
                    // Forces the filter bar back into view if scrolling had hidden it, and resets
                    // the listener's distance so the next scroll starts from zero.
                    MyHelperWithoutHugo.ScrollDirectionListener scrollDirectionListener = scrollListener;
                    if (!scrollDirectionListener.isShown) {
                        scrollDirectionListener.onShow();
                        scrollDirectionListener.isShown = true;
                        scrollDirectionListener.scrollDistance = 0;
                    }
                }
            } else {
                // A paused search shows the play icon, updates the notification and shows the
                // footer's stop view.
                actionButton.setText(playIcon);
                com.mikepenz.iconics.Iconics.IconicsBuilder iconics = new com.mikepenz.iconics.Iconics.IconicsBuilder();
                iconics.ctx(actionButton.getContext());
                iconics.on(actionButton).build();
                updateNotification();
                updateFooterState(false, false);
            }
        }
    }

    /**
     * true enables stop, pause/resume, clear and top, and enables repeat only for text searches.
     * false disables only stop and the action button, so the navigation buttons stay usable over
     * the results.
     */
    private void setControlsLocked(boolean state) {
        if (state) {
            stopButton.setEnabled(true);
            actionButton.setEnabled(true);
            clearButton.setEnabled(true);
            topButton.setEnabled(true);
            if (loader.isExplore) {
                repeatButton.setEnabled(false);
            } else {
                repeatButton.setEnabled(true);
            }
            actionButton.setText(pauseIcon);
            com.mikepenz.iconics.Iconics.IconicsBuilder iconics = new com.mikepenz.iconics.Iconics.IconicsBuilder();
            iconics.ctx(actionButton.getContext());
            iconics.on(actionButton).build();
        } else {
            stopButton.setEnabled(false);
            actionButton.setEnabled(false);
        }
    }

    /**
     * Called from the loader thread. It posts to the UI thread, which updates the builder's
     * progress and row count only while notifications are enabled.
     */
    private void updateScrapeProgress(final int progressMax, final int progressValue,
                                      final int count) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                try {
                    if (Settings.getInstance().isNotificationEnabled()) {
                        notificationBuilder.setProgress(progressMax, progressValue, false).setContentText(String.valueOf(count));
                        updateNotification();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Proxies off means a direct connection. Proxies on with a universal proxy or a retry uses the
     * universal proxy. Otherwise requireProxy decides: 0 connects directly, 1 uses the site's own
     * "host:port:type" proxy, and any other value returns null.
     */
    public static org.jsoup.Connection.Response fetchWebsite(int id, int requireProxy_User, String currentPage,
                                           String customProxyString, boolean isRetry) throws IOException {
        org.jsoup.Connection.Response response = null;
        StringBuilder logDump = new StringBuilder("Connecting: Link-" + currentPage + ", RequireProxy-" + requireProxy_User
                + ", CustomProxyString-" + customProxyString + ", IsRetry-" + isRetry + " & With Scenario-");
        if (Settings.getInstance().isProxyEnabled()) {
            if (!Settings.getInstance().isUniversalProxy() && !isRetry) {
                Exception failure;
                switch (requireProxy_User) {
                    case 0:
                        try {
                            logDump.append("3.Without proxy(not setup)");
                            AppLogger.log(AppLogger.LogLevel.DEBUG, logDump.toString());
                            return connectWebsite(Settings.getInstance().getTimeoutSeconds(), currentPage, false, null);
                        } catch (Exception e) {
                            failure = e;
                        }
                        break;
                    case 1:
                        try {
                            logDump.append("4.With custom proxy");
                            AppLogger.log(AppLogger.LogLevel.DEBUG, logDump.toString());
                            Proxy proxy = getProxy(customProxyString.split(":"));
                            return connectWebsite(Settings.getInstance().getTimeoutSeconds(), currentPage, true, proxy);
                        } catch (Exception e) {
                            failure = e;
                        }
                        break;
                    default:
                        return response;
                }
                // When the per-site attempt failed and fallback is off, the original failure is
                // rethrown. With fallback on, the universal proxy is tried once and the site id is
                // posted on success.
                if (!Settings.getInstance().isProxyFallback()) {
                    if (failure instanceof IOException) {
                        throw (IOException) failure;
                    }
                    throw (RuntimeException) failure;
                }
                logDump.append("5. 3/4th scenario failed hence retrying with universal proxy");
                AppLogger.log(AppLogger.LogLevel.DEBUG, logDump.toString());
                response = connectWebsite(Settings.getInstance().getTimeoutSeconds(), currentPage, true,
                        Settings.getInstance().getUniversalProxy());
                if (response != null) {
                    EventBus.getDefault().post(new DataModels.IdValue(id));
                }
            } else {
                logDump.append("2.Universal proxy for all");
                AppLogger.log(AppLogger.LogLevel.DEBUG, logDump.toString());
                response = connectWebsite(Settings.getInstance().getTimeoutSeconds(), currentPage, true,
                        Settings.getInstance().getUniversalProxy());
            }
        } else {
            logDump.append("1.Without proxy for all");
            AppLogger.log(AppLogger.LogLevel.DEBUG, logDump.toString());
            response = connectWebsite(Settings.getInstance().getTimeoutSeconds(), currentPage, false, null);
        }
        return response;
    }

    /**
     * Connects through the proxy only when useProxy is true and a proxy is given. A null proxy
     * falls back to a direct connection.
     */
    private static org.jsoup.Connection.Response connectWebsite(int timeout, String currentPage, boolean useProxy, Proxy proxy) throws IOException {
        AppLogger.log(AppLogger.LogLevel.VERBOSE, "2. Connecting website:" + " Link-" + currentPage
                + ", UsingProxy-" + useProxy + " & Proxy-" + proxy);
        // Both branches send a desktop browser user agent and convert the timeout from seconds, so
        // 15 becomes 15000 ms. jsoup's execute throws on HTTP error statuses unless told to ignore
        // them, so such pages reach startScrapping as connection failures.
        return useProxy && proxy != null
                ? org.jsoup.Jsoup.connect(currentPage)
                .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.115 Safari/537.36")
                .timeout(timeout * 1000).proxy(proxy).execute()
                : org.jsoup.Jsoup.connect(currentPage)
                .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.115 Safari/537.36")
                .timeout(timeout * 1000).execute();
    }

    /**
     * Builds an indeterminate progress dialog with the torrent download loading texts. The caller
     * shows and dismisses it.
     */
    public static MaterialDialog createLoadingDialog(Context context) {
        return new MaterialDialog.Builder(context)
                .title(R.string.torrent_download_loading_dialog_title)
                .content(R.string.torrent_download_loading_dialog_body)
                .progress(true, 0).build();
    }

    // Expects "host:port:type", type containing HTTP for an HTTP proxy, otherwise SOCKS
    public static Proxy getProxy(String[] proxyParts) {
        AppLogger.log(AppLogger.LogLevel.VERBOSE, "Getting proxy object");
        // "host:8080:HTTP" gives an HTTP proxy on port 8080, and any type without HTTP, such as
        // "host:1080:SOCKS5", gives SOCKS. Fewer than three parts or a non-numeric port throws.
        Proxy.Type type = proxyParts[2].contains("HTTP") ? Proxy.Type.HTTP : Proxy.Type.SOCKS;
        return new Proxy(type, new InetSocketAddress(proxyParts[0], Integer.parseInt(proxyParts[1])));
    }

    /**
     * Explore tiles. Each shows a sort option's value through Iconics, so icon markup in the value
     * draws as an icon. A holder kept in the view's tag spares repeated lookups when views are
     * reused.
     */
    private static final class GridAdapter extends ArrayAdapter<MyApplication.SortOption> {

        public GridAdapter(Context context, List<MyApplication.SortOption> objects) {
            super(context, R.layout.grid_list_item, 0, objects);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_list_item, parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.label.setText(getItem(position).value);
            com.mikepenz.iconics.Iconics.IconicsBuilder iconics = new com.mikepenz.iconics.Iconics.IconicsBuilder();
            iconics.ctx(convertView.getContext());
            iconics.on(holder.label).build();
            return convertView;
        }

        public static final class ViewHolder {
            final TextView label;

            public ViewHolder(View baseView) {
                label = baseView.findViewById(R.id.icon);
            }
        }
    }

    /**
     * Site cards on top of the native ad adapter. View type 0 is a plain card and type 1 a card
     * with an ad slot filled from the pool. Both show the site name and its torrent rows.
     */
    static final class TorrentWebsiteCardAdapter extends MyHelper.NativeAdAdapter {

        public TorrentWebsiteCardAdapter(List<TorrentWebsite> data, Ads.AdViewPool adPool,
                                         RecyclerView view) {
            super(data, 3, adPool, R.layout.row, R.layout.row_ad, view, false);
        }

        @Override
        protected final void convert(BaseViewHolder viewHolder, Object dataType) {
            TorrentWebsite website = (TorrentWebsite) dataType;
            System.out.println(viewHolder);
            switch (viewHolder.getItemViewType()) {
                case 0:
                    bindWebsite((TorrentWebsiteViewHolder) viewHolder, website);
                    break;
                case 1: {
                    TorrentWebsiteAdViewHolder adViewHolder = (TorrentWebsiteAdViewHolder) viewHolder;
                    bindWebsite(adViewHolder, website);
                    adViewHolder.adCard.removeAllViews();
                    // Clears the slot first, because a recycled holder may still hold an earlier
                    // ad. If the pool has no ad view, the slot stays empty.
                    NativeExpressAdView nativeView = adViewPool.takeNextAdView();
                    if (nativeView != null) {
                        adViewHolder.adCard.addView(nativeView);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * Each card type gets its inner list set up before the holder is built, because the
         * holder's constructor reads the inner adapter from the row's tag. Other view types go to
         * the base adapter.
         */
        @Override
        protected final BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder viewHolder;
            switch (viewType) {
                case 0: {
                    View orgView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row, parent, false);
                    setupTorrentList(parent.getContext(), orgView);
                    TorrentWebsiteViewHolder websiteViewHolder = new TorrentWebsiteViewHolder(orgView);
                    viewHolder = websiteViewHolder;
                    // Title long-press and bottom-block click are routed to the activity's
                    // child-click listeners.
                    websiteViewHolder.addOnLongClickListener(R.id.title);
                    websiteViewHolder.addOnClickListener(R.id.bottom_block);
                    break;
                }
                case 1: {
                    View orgView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ad, parent, false);
                    setupTorrentList(parent.getContext(), orgView);
                    TorrentWebsiteAdViewHolder adViewHolder = new TorrentWebsiteAdViewHolder(orgView);
                    viewHolder = adViewHolder;
                    adViewHolder.addOnLongClickListener(R.id.title);
                    adViewHolder.addOnClickListener(R.id.bottom_block);
                    break;
                }
                default:
                    viewHolder = super.onCreateDefViewHolder(parent, viewType);
                    break;
            }
            return viewHolder;
        }

        /**
         * Sets the row's view id to the site id and hands the site's row list to the inner
         * adapter.
         */
        private static void bindWebsite(TorrentWebsiteViewHolder holder, TorrentWebsite website) {
            holder.itemView.setId(website.id);
            holder.titleView.setText(website.name);
            holder.torrentList.setNewData(website.currentTorrentList);
        }

        // The torrent list adapter is kept as the row's tag for the view holder to pick up
        private void setupTorrentList(Context context, View orgView) {
            // A vertical list with a bottom divider between rows. A click opens the download
            // dialog, and a long press opens the result's page.
            RecyclerView torrentRecycler = (RecyclerView) orgView.findViewById(R.id.torrent_recyclerview);
            torrentRecycler.setLayoutManager(new LinearLayoutManager(context,
                    LinearLayoutManager.VERTICAL, false));
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(orgView.getContext(),
                    DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(android.support.v4.content.ContextCompat.getDrawable(orgView.getContext(), R.drawable
                    .bottom_divider));
            torrentRecycler.addItemDecoration(dividerItemDecoration);
            final LimitedTorrentListAdapter torrentAdapter = new LimitedTorrentListAdapter();
            torrentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Reads the static dialogAdapter at click time, so it uses whatever adapter
                    // the current activity created.
                    MyApplication.handleTorrentClick((SearchResult) torrentAdapter.getData().get(position),
                            view.getContext(), SearchActivity.dialogAdapter);
                }
            });
            torrentAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                @Override
                public final boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                    SearchResult result = (SearchResult) torrentAdapter.getData().get(position);
                    // Results whose link type (`download`) equals 2 open their `aggregatorFetchLink`; all
                    // others open `link`.
                    MyApplication.openUrl(result.download == 2 ? result.aggregatorFetchLink :
                                    result.link,
                            view.getContext());
                    return true;
                }
            });
            torrentRecycler.setAdapter(torrentAdapter);
            // Must run before the holder is built, because TorrentWebsiteViewHolder reads the
            // adapter from this tag.
            orgView.setTag(torrentAdapter);
        }

        /**
         * Adds the ad card that convert fills with a native ad view for type 1 rows.
         */
        public static class TorrentWebsiteAdViewHolder extends TorrentWebsiteViewHolder {

            final CardView adCard;

            public TorrentWebsiteAdViewHolder(View baseView) {
                super(baseView);
                adCard = baseView.findViewById(R.id.ad_card);
            }
        }

        public static class TorrentWebsiteViewHolder extends BaseViewHolder {
            final TextView titleView;
            final LimitedTorrentListAdapter torrentList;

            public TorrentWebsiteViewHolder(View baseView) {
                super(baseView);
                titleView = baseView.findViewById(R.id.title);
                // Works only because setupTorrentList stored the adapter in the row's tag before
                // this constructor runs.
                torrentList = (LimitedTorrentListAdapter) baseView.getTag();
            }
        }

    }

    /**
     * Right-drawer rows showing the site's icon code through Iconics, its name and its result
     * count. Sites added by startScrapping always have a non-null list by then.
     */
    static final class CustomDrawerRecyclerAdapter extends BaseQuickAdapter<TorrentWebsite,
            CustomDrawerRecyclerAdapter.MyViewholder> {

        final Context context;

        public CustomDrawerRecyclerAdapter(List<TorrentWebsite> data, Context context) {
            super(R.layout.custom_drawer_row, data);
            this.context = context;
        }

        @Override
        protected final void convert(MyViewholder holder, TorrentWebsite item) {
            holder.iconView.setText(item.iconCode);
            com.mikepenz.iconics.Iconics.IconicsBuilder iconics = new com.mikepenz.iconics.Iconics.IconicsBuilder();
            iconics.ctx(context);
            iconics.on(holder.iconView).build();
            holder.nameView.setText(item.name);
            // Shows the size of the site's current list, so onResume's rebind updates the count
            // after ResultsActivity.
            holder.countView.setText(String.valueOf(item.currentTorrentList.size()));
        }

        public static class MyViewholder extends BaseViewHolder {

            private final TextView iconView;
            private final TextView nameView;
            private final TextView countView;

            public MyViewholder(View baseView) {
                super(baseView);
                iconView = baseView.findViewById(R.id.icon);
                nameView = baseView.findViewById(R.id.name);
                countView = baseView.findViewById(R.id.count);
            }
        }

    }

    /**
     * Parcelable history suggestion. The body is lowercased when built from a history row and read
     * back as written when built from a parcel. The id keeps the history row id and is not shown.
     */
    static final class SearchSuggestionItem implements SearchSuggestion {

        public static final Parcelable.Creator<SearchSuggestionItem> CREATOR = new Parcelable.Creator<SearchSuggestionItem>() {
            @Override
            public final SearchSuggestionItem createFromParcel(Parcel in) {
                return new SearchSuggestionItem(in);
            }

            @Override
            public final SearchSuggestionItem[] newArray(int size) {
                return new SearchSuggestionItem[size];
            }
        };
        final String body;
        final int id;

        public SearchSuggestionItem(String body, int id) {
            // Lowercasing makes suggestions display and search in lowercase whatever case was
            // typed.
            this.body = body.toLowerCase();
            this.id = id;
        }

        public SearchSuggestionItem(Parcel parcel) {
            body = parcel.readString();
            id = parcel.readInt();
        }

        @Override
        public final String getBody() {
            return body;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeString(body);
            dest.writeInt(id);
        }
    }

    /**
     * Per-card torrent list. Rows are inflated through data binding when the layout supports it,
     * and the binding is stored in the row's tag under R.id.unbinder.
     */
    private static final class LimitedTorrentListAdapter extends MyHelperWithoutHugo.LimitableRecyclerAdapter<SearchResult, LimitedTorrentListAdapter.MyViewholder> {

        LimitedTorrentListAdapter() {
        }

        @Override
        protected final void convert(MyViewholder holder, SearchResult item) {
            ViewDataBinding binding = (ViewDataBinding) holder.itemView.getTag(R.id.unbinder);
            // Sets binding variable 2 to the result and binds immediately, so a recycled row shows
            // the new data in the same pass.
            binding.setVariable(2, item);
            binding.executePendingBindings();
        }

        @Override
        protected final View getItemView(int layoutResId, ViewGroup parent) {
            ViewDataBinding binding = DataBindingUtil.inflate(mLayoutInflater, layoutResId, parent, false);
            View view;
            // A layout without data binding falls back to plain inflation, and convert then finds
            // no binding in the tag.
            if (binding == null) {
                view = super.getItemView(layoutResId, parent);
            } else {
                view = binding.getRoot();
                view.setTag(R.id.unbinder, binding);
            }
            return view;
        }

        public static class MyViewholder extends BaseViewHolder {

            public MyViewholder(View view) {
                super(view);
            }
        }

    }

    /**
     * Only onCreateLoader does work: it stores the new loader in the activity's field. Results
     * reach the screen through the loader's own deliverResult, not onLoadFinished.
     */
    private final class SearchLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        @Override
        public final void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
            AppLogger.log(AppLogger.LogLevel.VERBOSE, "SearchResultsLoader onLoadFinished called");
        }

        @Override
        public final android.support.v4.content.Loader<Void> onCreateLoader(int id, Bundle args) {
            AppLogger.log(AppLogger.LogLevel.VERBOSE, "SearchResultsLoader onCreateLoader called");
            // The loader gets this activity as its context. The loader keeps only a weak reference
            // to it.
            loader = new SearchResultsLoader(SearchActivity.this);
            return loader;
        }

        @Override
        public final void onLoaderReset(android.support.v4.content.Loader loader) {
            AppLogger.log(AppLogger.LogLevel.VERBOSE, "SearchResultsLoader onLoaderReset called");
        }
    }
}

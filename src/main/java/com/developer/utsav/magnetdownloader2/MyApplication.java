/*
 * Keeps the process-wide state the screens share and sets the app up in onCreate: crash reporting
 * first, then language, theme and Settings from the default shared preferences. The download
 * dialog runs as a chain of EventBus events across threads. handleTorrentClick posts a
 * DownloadDialogState when a search result still lacks its links. fetchDownloadLinks then fetches
 * and parses the page on an async thread and posts a DownloadRequest, which showDownloadDialog
 * turns into the dialog on the main thread. TorrentDownloadDialogAdapter maps each dialog position
 * to an action index or an aggregator URL through its actions list, which is rebuilt on every
 * show.
 */
package com.developer.utsav.magnetdownloader2;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import com.developer.utsav.magnetdownloader2.database.AppQueryHandler;
import com.developer.utsav.magnetdownloader2.database.ProviderContract;
import com.developer.utsav.magnetdownloader2.helper.Ads;
import com.developer.utsav.magnetdownloader2.helper.AppLogger;
import com.developer.utsav.magnetdownloader2.database.tables.TorrentsUser;
import com.developer.utsav.magnetdownloader2.helper.DataModels;
import com.developer.utsav.magnetdownloader2.helper.MyHelper;
import com.developer.utsav.magnetdownloader2.others.OfflineTorrent;
import com.developer.utsav.magnetdownloader2.others.SplashActivity;
import com.developer.utsav.magnetdownloader2.search.SearchActivity;
import com.developer.utsav.magnetdownloader2.search.SearchResult;
import com.developer.utsav.magnetdownloader2.search.TorrentWebsite;
import com.developer.utsav.magnetdownloader2.settings.Settings;

import com.mikepenz.iconics.Iconics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Holds the globals the screens share (lists, caches, ads) and the app-wide preferences
 * (theme, language).
 */
public class MyApplication extends Application {

    /**
     * Written by loadThemePreference; it stays AppTheme when the saved entry carries no style
     * resource.
     */
    public static int themeResId = R.style.AppTheme;
    /**
     * Set by clearGlobals and never lowered in this class; volatile so that a thread other than
     * the one that wrote it sees the new value.
     */
    public static volatile boolean isShuttingDown;
    /**
     * Static, unlike the other globals, yet clearGlobals drops it together with them.
     */
    public static SearchResult currentTorrent;
    /** True when the app's own (default) language is used instead of the device language. */
    public static boolean useDefaultLanguage;

    /**
     * Raised by restartToSplash; nothing in this class lowers it again.
     */
    public boolean isRestarting;
    /** Site names (urls.Website_name in _id order): custom group choices. */
    public ArrayList<String> siteNames;
    /** Search group names (custom_search_user.Name). */
    public ArrayList<String> groupNames;
    /**
     * The drawer buttons read its size without a null check, so it must be built before they are
     * clicked; clearGlobals sets it null.
     */
    public ArrayList<SearchResult> queuedTorrents;
    public ArrayList<TorrentWebsite> searchResults;
    public AppQueryHandler dbHelper;
    public DataModels.SearchState torrentListEvent;
    public Ads.AdViewPool magnetCache;
    public Ads.AdViewPool linkCache;
    /**
     * The only global that clearGlobals shuts down (onDestroy) before dropping it; the other
     * caches are only dereferenced.
     */
    public Ads.InterstitialAd torrentCache;
    public Ads.BannerAd proxyCache;
    /** The download dialog's actions (label, icon). */
    public ArrayList<SortOption> websiteEntries;
    /** Explore categories; position n is the urls column 'n_link'. */
    public ArrayList<SortOption> sortOptions;
    public TorrentWebsite selectedWebsite;
    /** Raised when the language changed, so SearchActivity reloads the entry lists. */
    public boolean languageChanged;
    public boolean groupsChanged;
    public int iconColor;
    /** Set by BaseActivity.loadCurrentColor. */
    public int secondaryTextColor;
    public int primaryTextColor;
    public boolean hasPendingFlush;

    @Override
    public void onCreate() {
        super.onCreate();
        // ACRA comes first: MyHelper.reportError loops until a report is handed over. The
        // "acra.enable" preference (AppDatabaseUpdater) switches it; reports go to the receiver
        // that MyHelper.ReportSenderFactory reads from the settings.
        org.acra.ACRA.init(this, new org.acra.config.ConfigurationBuilder(this)
                .setReportType(org.acra.sender.HttpSender.Type.JSON)
                .setReportSenderFactoryClasses(MyHelper.ReportSenderFactory.class));
        // The language flag is a static that LocaleWrapper.wrap reads when an activity builds its
        // base context, so it has to be loaded before any activity starts.
        loadLanguagePreference(this);
        loadThemePreference();
        updatePreferences();
    }

    /** A site (id) that answered only through the universal proxy: it uses that proxy from now on. */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onProxiedSite(DataModels.IdValue site) {
        // Marks the urls_user row whose _id is site.value as needing a proxy and stores the
        // current universal proxy string; if that preference was never set, Proxy is written as
        // null.
        ContentValues values = new ContentValues();
        values.put("Require_proxy", 1);
        values.put("Proxy", PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.sp_universal_proxy_key), null));
        getContentResolver().update(ProviderContract.userProxyUri, values, "_id = ?", new String[]{String.valueOf(site.value)});
    }

    /** Response times of the sites of a search (_id, Response_time), used by the magic sort. */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onResponseTimes(DataModels.ContentValuesHolder times) {
        // The list becomes an array in its own order; an empty list gives an empty bulk insert.
        getContentResolver().bulkInsert(ProviderContract.responseTimeUri, times.rows.toArray(new ContentValues[0]));
    }

    /** Reads the selected theme position (settings theme grid) into themeResId. */
    public void loadThemePreference() {
        // Position 0, the first entry of app_themes, is used when nothing has been saved yet.
        int position = PreferenceManager.getDefaultSharedPreferences(this)
                .getInt(getString(R.string.sp_selected_theme_position_key), 0);
        TypedArray themes = getResources().obtainTypedArray(R.array.app_themes);
        // A stored position past the end of the array (for example 6 with five themes) falls back
        // to index 0, and an entry with no resource falls back to AppTheme.
        themeResId = themes.getResourceId(position < themes.length() ? position : 0, R.style.AppTheme);
        // The TypedArray has to be recycled after use; themeResId already holds a plain int, so
        // nothing refers to the array afterwards.
        themes.recycle();
    }

    public static void loadLanguagePreference(Context context) {
        // The default false keeps the device language until the user picks otherwise.
        useDefaultLanguage = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.pref_use_default_language), false);
    }

    /** Loads the saved preferences into the Settings singleton. */
    public void updatePreferences() {
        Settings.getInstance().load(this);
    }

    /** Drops the globals SearchActivity built; the next SearchActivity builds them again. */
    public void clearGlobals() {
        // Raised before the fields are dropped and left set afterwards.
        isShuttingDown = true;
        siteNames = null;
        groupNames = null;
        queuedTorrents = null;
        searchResults = null;
        dbHelper = null;
        torrentListEvent = null;
        magnetCache = null;
        linkCache = null;
        // onDestroy runs only when an instance exists; the field is set null either way.
        if (torrentCache != null) {
            torrentCache.onDestroy();
        }
        torrentCache = null;
        proxyCache = null;
        websiteEntries = null;
        sortOptions = null;
        selectedWebsite = null;
        currentTorrent = null;
        hasPendingFlush = false;
    }

    /** Restarts the task from the splash screen, keeping the globals (theme or language changed). */
    public void restartToSplash() {
        isRestarting = true;
        Intent intent = new Intent(this, SplashActivity.class);
        // NEW_TASK is required to start an activity from the application context, and together
        // with CLEAR_TASK it finishes every activity of the task, so every screen is rebuilt from
        // the splash with the new theme or language.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /** Opens url in another app; false if nothing can open it. */
    public static boolean openUrl(String url, Context context) {
        // A null url returns false without building an intent, which makes openOrCopy fall back to
        // the clipboard.
        if (url == null) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets this start from a non-activity context, such as the application
            // itself.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            AppLogger.log(AppLogger.LogLevel.WARN, "No app to open " + url);
            return false;
        }
    }

    /**
     * Fills the application's sortOptions with the explore categories (string arrays, so they
     * follow the language), and any other list (websiteEntries) with the download dialog's actions.
     */
    public static void loadEntries(ArrayList<SortOption> entries, Context context) {
        // The list is recognised by identity: only the application's own sortOptions instance gets
        // the explore categories, and any other list, even one with equal contents, gets the
        // dialog actions.
        MyApplication app = (MyApplication) context.getApplicationContext();
        if (entries == app.sortOptions) {
            String[] names = context.getResources().getStringArray(R.array.explore_titles);
            String[] values = context.getResources().getStringArray(R.array.explore_entries);
            // explore_entries must have at least as many items as explore_titles, because both are
            // read at the same index i.
            for (int i = 0; i < names.length; i++) {
                entries.add(new SortOption(names[i], values[i], i));
            }
            return;
        }
        // The download dialog's actions (label, icon); index is the action the dialog runs.
        String[] names = context.getResources().getStringArray(R.array.download_dialog_titles);
        String[] icons = context.getResources().getStringArray(R.array.download_dialog_icons);
        // Index i is the action number that isOffered and onSelection switch on, so the order of
        // download_dialog_titles fixes each row's action: 0 open magnet, 1 torrent file, 2 copy, 3
        // share, 4 open page, 5 save.
        for (int i = 0; i < names.length; i++) {
            entries.add(new SortOption(names[i], icons[i], i));
        }
    }

    /**
     * The download dialog for a search result or a starred torrent. An indirect (download 1) or
     * aggregator (2) result is fetched first, behind the loading dialog, to reach its links.
     */
    public static void handleTorrentClick(OfflineTorrent torrent, Context context, TorrentDownloadDialogAdapter adapter) {
        // Only a SearchResult can need a fetch; starred OfflineTorrent rows open the dialog at
        // once.
        if (torrent instanceof SearchResult && needsFetch((SearchResult) torrent)) {
            MaterialDialog loadingDialog = SearchActivity.createLoadingDialog(context);
            loadingDialog.show();
            // The loading dialog travels inside the event so that fetchDownloadLinks can dismiss
            // it once the network work is done.
            EventBus.getDefault().post(new DataModels.DownloadDialogState(loadingDialog, (SearchResult) torrent, context, adapter));
        } else {
            adapter.show(torrent, context);
        }
    }

    /**
     * For download 1 the row is fetched until a real magnet: link is known. A magnet field that
     * still holds a page URL triggers the fetch; one starting with "magnet:" skips it. For
     * download 2 the row is fetched only once, because a successful fetch always sets
     * aggregatorDownloadLinks, even to an empty map. Any other download value never fetches.
     */
    static boolean needsFetch(SearchResult result) {
        if (result.download == 1)
            return result.magnet == null || !result.magnet.startsWith("magnet:");
        return result.download == 2 && result.aggregatorDownloadLinks == null && result.aggregatorFetchLink != null;
    }

    /**
     * Fetches the indirect page (first magnet and .torrent link) or the aggregator page (every
     * link the part after '$' of the aggregator selector picks), then hands on to the dialog.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void fetchDownloadLinks(DataModels.DownloadDialogState state) {
        SearchResult result = state.torrent;
        try {
            boolean aggregator = result.download == 2;
            // The page is aggregatorFetchLink for an aggregator. Otherwise it is link, or magnet
            // when link is null, because needsFetch sends an indirect row here while its magnet
            // field holds something other than a magnet: link.
            org.jsoup.Connection.Response response = SearchActivity.fetchWebsite(0, 0,
                    aggregator ? result.aggregatorFetchLink : (result.link != null ? result.link : result.magnet), null, false);
            Document document = response.parse();
            if (aggregator) {
                // The selector is the piece after the first '$': "div.list$a.dl" gives "a.dl".
                // Without a '$', every anchor with an href is taken.
                String selector = result.aggregatorSelector != null && result.aggregatorSelector.contains("$")
                        ? result.aggregatorSelector.split("\\$")[1] : "a[href]";
                LinkedHashMap<String, String> links = new LinkedHashMap<>();
                for (Element a : document.select(selector)) {
                    // Magnet hrefs are kept as written. Other hrefs are resolved against the page
                    // URL, and jsoup returns an empty string for one it cannot resolve, which the
                    // length check then skips.
                    String href = a.attr("href").startsWith("magnet:") ? a.attr("href") : a.absUrl("href");
                    // Keys are the dialog labels: link text plus a kind suffix. Two links with the
                    // same text and kind share a key, so the later href replaces the earlier one
                    // but keeps its position in the LinkedHashMap.
                    if (href.length() > 0)
                        links.put(a.text() + getSuffix(href), href);
                }
                // Set even when empty, which stops needsFetch from fetching this row again.
                result.aggregatorDownloadLinks = links;
            } else {
                // Only the first magnet link and the first .torrent link on the page are used.
                Element magnet = document.select("a[href^=magnet:]").first();
                Element file = document.select("a[href$=.torrent]").first();
                if (magnet != null)
                    result.magnet = magnet.attr("href");
                // A .torrent URL the row already had is kept in place of the page's.
                if (file != null && result.torrent == null)
                    result.torrent = file.absUrl("href");
            }
        } catch (Exception e) {
            // Any failure (network, parse, bad selector) is reported, and the dialog still opens
            // with whatever the row already held.
            MyHelper.reportError(e, "Error: fetching download links of " + result, false);
        }
        state.dialog.dismiss();
        // The context is held weakly and may be gone by now; showDownloadDialog checks it on the
        // main thread.
        EventBus.getDefault().post(new DataModels.DownloadRequest(result, state.contextRef.get(), state.adapter));
    }

    /**
     * The suffix tells a direct magnet entry from a page link in the dialog, and keeps the map
     * keys apart when a magnet and a page link share the same text.
     */
    private String getSuffix(String href) {
        return getString(href.startsWith("magnet:") ? R.string.aggregator_suffix_direct : R.string.aggregator_suffix_link);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showDownloadDialog(DataModels.DownloadRequest request) {
        Context context = request.contextRef.get();
        // Nothing is shown if the context was collected or belongs to an activity that is
        // finishing.
        if (context != null && !(context instanceof Activity && ((Activity) context).isFinishing()))
            request.adapter.show(request.torrent, context);
    }

    /**
     * A name with its value: an explore category (label, query word) or a download dialog action
     * (label, icon).
     */
    public static final class SortOption {
        public final String name;
        public final String value;
        /**
         * The position in the source string array, not in any filtered list; the download dialog
         * switches on it.
         */
        public final int index;

        public SortOption(String name, String value, int index) {
            this.name = name;
            this.value = value;
            this.index = index;
        }
    }

    /**
     * Builds the download dialog from the action entries: magnet, torrent file, copy, share, open
     * website and save (not offered for starred rows, offline), then an aggregator's links.
     */
    public static class TorrentDownloadDialogAdapter implements MaterialDialog.ListCallback {
        private final List<SortOption> entries;
        /**
         * True for starred rows, which hides action 5 (save).
         */
        private final boolean offline;
        /**
         * Kept in step with the dialog items: an Integer is an action index and a String is an
         * aggregator URL, so dialog position n runs actions.get(n).
         */
        private final ArrayList<Object> actions = new ArrayList<>();
        private OfflineTorrent torrent;
        private MaterialDialog dialog;

        public TorrentDownloadDialogAdapter(List entries, boolean offline) {
            this.entries = entries;
            this.offline = offline;
        }

        public void show(OfflineTorrent torrent, Context context) {
            // releaseDialog empties actions first. Otherwise entries from the previous dialog
            // would remain and the positions would no longer line up with the items.
            releaseDialog();
            // This must come before the loop, because isOffered reads this field.
            this.torrent = torrent;
            ArrayList<CharSequence> items = new ArrayList<>();
            for (SortOption entry : entries) {
                if (isOffered(entry.index)) {
                    actions.add(entry.index);
                    // entry.value holds the icon markup that Iconics renders, placed in front of
                    // the label with two spaces between them.
                    items.add(new Iconics.IconicsBuilder().ctx(context).on(entry.value + "  " + entry.name).build());
                }
            }
            // Aggregator links come after the fixed actions, in the map's insertion order.
            if (torrent instanceof SearchResult && ((SearchResult) torrent).aggregatorDownloadLinks != null) {
                for (Map.Entry<String, String> link : ((SearchResult) torrent).aggregatorDownloadLinks.entrySet()) {
                    actions.add(link.getValue());
                    items.add(link.getKey());
                }
            }
            dialog = new MaterialDialog.Builder(context).title(torrent.name).items(items).itemsCallback(this).build();
            if (context instanceof BaseActivity)
                ((BaseActivity) context).registerDialog(dialog);
            dialog.show();
        }

        /**
         * Decides which actions apply to the current row. Open (0) and copy (2) need a real
         * magnet: link, so a row whose magnet field is still a page URL offers neither. The
         * torrent file (1) needs a URL, the page (4) needs a link, and save (5) is offered only on
         * the search screens. Share (3) and any index above 5 are always offered.
         */
        private boolean isOffered(int action) {
            switch (action) {
                case 0:
                case 2:
                    return torrent.magnet != null && torrent.magnet.startsWith("magnet:");
                case 1:
                    return torrent.torrent != null;
                case 4:
                    return torrent.link != null;
                case 5:
                    return !offline;
                default:
                    return true;
            }
        }

        @Override
        public void onSelection(MaterialDialog materialDialog, View view, int position, CharSequence text) {
            Context context = materialDialog.getContext();
            // position indexes actions directly, since show adds actions and items in the same
            // order.
            Object action = actions.get(position);
            if (action instanceof String) {
                openOrCopy((String) action, context);
                return;
            }
            // Every entry that is not a String is one of the Integer action indexes added in show.
            switch ((Integer) action) {
                case 0:
                    openOrCopy(torrent.magnet, context);
                    break;
                case 1:
                    openUrl(torrent.torrent, context);
                    break;
                case 2:
                    copyLink(torrent.magnet, context);
                    break;
                case 3:
                    // The shared text is the name followed by the magnet, or by the page link when
                    // there is no magnet.
                    Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                            .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_torrent_subject))
                            .putExtra(Intent.EXTRA_TEXT, torrent.name + "\n" + (torrent.magnet != null ? torrent.magnet : pageLink()));
                    // The chooser title is the text of the clicked dialog item; NEW_TASK covers a
                    // dialog context that is not an activity.
                    context.startActivity(Intent.createChooser(share, text).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
                case 4:
                    openUrl(torrent.link, context);
                    break;
                case 5:
                    // torrents_user is what the Starred screen lists.
                    ContentValues values = new ContentValues();
                    values.put("Name", torrent.name);
                    values.put("Size", torrent.size);
                    values.put("Magnet", torrent.magnet);
                    values.put("Torrent", torrent.torrent);
                    // pageLink falls back to the aggregator page, so a saved aggregator row still
                    // has a page to open.
                    values.put("Link", pageLink());
                    context.getContentResolver().insert(TorrentsUser.contentUri, values);
                    MyHelper.showToast(context, R.string.torrent_saved);
                    break;
            }
        }

        /** The row's page link, or an aggregator row's page where it has neither magnet nor link. */
        private String pageLink() {
            // An aggregator row can have neither magnet nor link, only the page it was fetched
            // from; every other row returns link, which may be null.
            if (torrent.magnet == null && torrent.link == null && torrent instanceof SearchResult)
                return ((SearchResult) torrent).aggregatorFetchLink;
            return torrent.link;
        }

        /** A magnet opens in a torrent app; with none installed it is copied instead. */
        private static void openOrCopy(String link, Context context) {
            if (!openUrl(link, context))
                copyLink(link, context);
        }

        private static void copyLink(String link, Context context) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.download_dialog_magnetic_link), link));
            MyHelper.showToast(context, R.string.download_dialog_link_copied);
        }

        /** Drops the torrent and the action list of the last dialog. */
        public void release() {
            torrent = null;
            actions.clear();
        }

        /** Dismisses the dialog (the screen is going) and releases what it held. */
        public void releaseDialog() {
            // isShowing avoids dismissing a dialog that is already gone; the reference is dropped
            // in both cases.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            dialog = null;
            release();
        }
    }

    /** Loads the search group names (custom_search_user) into the given list. */
    public static final class LoadGroupNamesTask extends LoadNamesTask {
        public LoadGroupNamesTask(ArrayList<String> list, MyApplication app) {
            super(list, app, ProviderContract.CustomSearchUserColumns.contentUri, "Name", "Name");
        }
    }

    /** Loads the site names (urls, in _id order) into the given list. */
    public static final class LoadSiteNamesTask extends LoadNamesTask {
        /**
         * Ordered by _id, so position n follows the urls rows in id order.
         */
        public LoadSiteNamesTask(ArrayList<String> list, MyApplication app) {
            super(list, app, ProviderContract.UrlsColumns.CONTENT_URI, "Website_name", "_id");
        }
    }

    /** Adds the names queryNames reads to the list, if the list is still held. */
    private static class LoadNamesTask extends AsyncTask<Void, Void, ArrayList<String>> {
        /**
         * Weak, so a list the application has dropped is neither kept alive by the task nor
         * filled.
         */
        private final WeakReference<ArrayList<String>> listRef;
        /**
         * Holds the application, which outlives any activity that starts the task.
         */
        private final Context context;
        private final Uri uri;
        private final String column;
        private final String order;

        LoadNamesTask(ArrayList<String> list, MyApplication app, Uri uri, String column, String order) {
            listRef = new WeakReference<>(list);
            context = app;
            this.uri = uri;
            this.column = column;
            this.order = order;
        }

        @Override
        protected ArrayList<String> doInBackground(Void... voids) {
            // Runs on AsyncTask's background thread; queryNames never returns null, so
            // onPostExecute can add the result directly.
            return queryNames(context, uri, column, order);
        }

        @Override
        protected void onPostExecute(ArrayList<String> names) {
            // Runs on the main thread and appends to what the list already holds, so running the
            // task twice on the same list doubles the names.
            ArrayList<String> list = listRef.get();
            if (list != null) list.addAll(names);
        }
    }

    /**
     * Reads a single column in the given order. A null cursor gives an empty list. A query error
     * is logged, and whatever rows were read before it are returned.
     */
    static ArrayList<String> queryNames(Context context, Uri uri, String column, String order) {
        ArrayList<String> names = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, order);
            while (cursor != null && cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } catch (Exception e) {
            AppLogger.log(AppLogger.LogLevel.ERROR, "Loading " + column + ": " + e);
        } finally {
            // The cursor is closed on both the normal path and the error path.
            if (cursor != null) cursor.close();
        }
        return names;
    }
}

/*
 * Value holders that pass results and state between parts of the app: an int, lists of offline
 * torrents, content rows and history records, two cursor wrappers, a search snapshot and two
 * download descriptors. Only SearchState has mutable fields; the others are fixed by their
 * constructors.
 */
package com.developer.utsav.magnetdownloader2.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.afollestad.materialdialogs.MaterialDialog;
import com.developer.utsav.magnetdownloader2.MyApplication;
import com.developer.utsav.magnetdownloader2.others.HistoryActivity;
import com.developer.utsav.magnetdownloader2.others.OfflineTorrent;
import com.developer.utsav.magnetdownloader2.search.SearchResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class DataModels {

    public static final class IdValue {
        public final int value;

        public IdValue(int value) {
            this.value = value;
        }
    }

    public static final class ItemsHolder {
        public final List<OfflineTorrent> items;

        public ItemsHolder(List<OfflineTorrent> items) {
            this.items = items;
        }
    }

    public static final class RowCursorHolder {
        public final Cursor cursor;

        public RowCursorHolder(Cursor cursor) {
            this.cursor = cursor;
        }
    }

    public static final class CursorHolder {
        public final Cursor cursor;

        public CursorHolder(Cursor cursor) {
            this.cursor = cursor;
        }
    }

    public static final class ContentValuesHolder {
        public final List<ContentValues> rows;

        public ContentValuesHolder(List<ContentValues> rows) {
            this.rows = rows;
        }
    }

    public static final class HistoryHolder {
        public final List<HistoryActivity.HistoryRecord> historyItems;

        public HistoryHolder(List<HistoryActivity.HistoryRecord> historyItems) {
            this.historyItems = historyItems;
        }
    }

    public static final class SearchState {
        public String title;
        public ArrayList<SearchResult> results;
        public int sortIndex;
        public int position;
        public String group;

        public SearchState() {
        }

        /**
         * Copies field by field, so the copy shares the same results list object, and adding or
         * removing results through either state changes both.
         */
        public SearchState(SearchState another) {
            title = another.title;
            results = another.results;
            sortIndex = another.sortIndex;
            position = another.position;
            group = another.group;
        }
    }

    public static final class DownloadRequest {
        public final SearchResult torrent;
        /**
         * Held weakly so a pending request does not keep the Context alive; readers must handle
         * get() returning null.
         */
        public final WeakReference<Context> contextRef;
        public final MyApplication.TorrentDownloadDialogAdapter adapter;

        public DownloadRequest(SearchResult torrent, Context context, MyApplication.TorrentDownloadDialogAdapter adapter) {
            this.torrent = torrent;
            contextRef = new WeakReference<>(context);
            this.adapter = adapter;
        }
    }

    public static final class DownloadDialogState {
        public final MaterialDialog dialog;
        public final SearchResult torrent;
        /**
         * Follows the same weak Context rule as DownloadRequest, while the dialog and adapter are
         * held strongly.
         */
        public final WeakReference<Context> contextRef;
        public final MyApplication.TorrentDownloadDialogAdapter adapter;

        public DownloadDialogState(MaterialDialog dialog, SearchResult torrent, Context context, MyApplication.TorrentDownloadDialogAdapter adapter) {
            this.dialog = dialog;
            this.torrent = torrent;
            contextRef = new WeakReference<>(context);
            this.adapter = adapter;
        }
    }
}

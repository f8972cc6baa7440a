/*
 * Holds the content URIs that AppContentProvider registers in its UriMatcher, each built by
 * appending one path segment to a single base URI. Five URIs name tables. urls_merge names the
 * join query, userproxy is handled only by update, and the last three are handled only by
 * bulkInsert. The nested classes implement BaseColumns, which supplies the _ID and _COUNT
 * column-name constants.
 */
package com.developer.utsav.magnetdownloader2.database;

import android.net.Uri;
import android.provider.BaseColumns;

@SuppressWarnings("ConstantConditions")
public final class ProviderContract {

    /**
     * The authority here must equal the provider's MC_AUTHORITY, or the matcher finds no match for
     * any of these URIs.
     */
    private static final Uri baseUri = Uri.parse("content://com.developer.utsav.magnetdownloader2.provider");
    public static final Uri urlsMergeUri=Uri.withAppendedPath(baseUri,"urls_merge");
    public static final Uri userProxyUri=Uri.withAppendedPath(baseUri,"userproxy");
    public static final Uri searchOrderUri=Uri.withAppendedPath(baseUri,"searchOrder");
    public static final Uri workingColorUri=Uri.withAppendedPath(baseUri,"working_color");
    public static final Uri responseTimeUri=Uri.withAppendedPath(baseUri,"response_time");

    public static final class UrlsColumns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(baseUri, "urls");
    }

    public static final class DownloadColumns implements BaseColumns {
        public static final Uri contentUri=Uri.withAppendedPath(baseUri,"download");
    }

    public static final class UrlsUserColumns implements BaseColumns {
        public static final Uri contentUri=Uri.withAppendedPath(baseUri,"urls_user");
    }

    public static final class CustomSearchUserColumns implements BaseColumns{
        public static final Uri contentUri=Uri.withAppendedPath(baseUri,"custom_search_user");
    }

    public static final class HistoryUserColumns implements BaseColumns{
        public static final Uri CONTENT_URI=Uri.withAppendedPath(baseUri,"history_user");
    }

}

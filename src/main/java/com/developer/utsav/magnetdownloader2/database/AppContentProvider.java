/*
 * Exposes the app's SQLite tables through a ContentProvider. A static UriMatcher maps the last
 * path segment of each ProviderContract URI to an integer code, and each CRUD method switches on
 * that code to run the matching SQLiteDatabase call on the shared AppDBHelper. Besides plain table
 * access, it offers a join query over urls and urls_user, an update that writes to two tables, and
 * per-row bulk updates of urls_user keyed by website name or id. Every operation catches
 * exceptions and reports them through MyHelper instead of throwing, so callers see null, 0 or an
 * unchanged URI on failure. onCreate reinstalls the database when an earlier upgrade failed.
 */
package com.developer.utsav.magnetdownloader2.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.Keep;

import com.developer.utsav.magnetdownloader2.database.tables.TorrentsUser;
import com.developer.utsav.magnetdownloader2.helper.AppLogger;
import com.developer.utsav.magnetdownloader2.helper.MyHelper;

@Keep
public class AppContentProvider extends ContentProvider {

    /**
     * Must equal the authority in ProviderContract's base URI, or no URI matches and every call
     * falls into a default branch.
     */
    private static final String MC_AUTHORITY = "com.developer.utsav.magnetdownloader2.provider";

    /**
     * Codes 1 to 6 name single tables and work with query, insert, delete and update. Code 7 is
     * used only by query, code 8 only by update, and codes 9 to 11 only by bulkInsert; any other
     * method receiving them reports the URI as unknown.
     */
    private static final int MC_TABLE_URLS = 1;
    private static final int MC_TABLE_DOWNLOAD = 2;
    private static final int MC_TABLE_URLS_USER = 3;
    private static final int MC_TABLE_TORRENTS_USER = 4;
    private static final int MC_TABLE_CUSTOM_SEARCH_USER = 5;
    private static final int MC_TABLE_HISTORY_USER = 6;
    private static final int MC_JOINS_URLS_MERGE = 7;
    private static final int MC_TASK_REQUIRE_PROXY=8;
    private static final int MC_TASK_SEARCH_ORDER=9;
    private static final int MC_TASK_WORKING_COLOR=10;
    private static final int MC_TASK_RESPONSE_TIME=11;

    private static final UriMatcher uriMatcher;
    static {
        // URIs that were never registered make match() return NO_MATCH (-1), which reaches each
        // switch's default branch.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        //uri , code to return upon matching
        uriMatcher.addURI(MC_AUTHORITY, ProviderContract.UrlsColumns.CONTENT_URI.getLastPathSegment(),MC_TABLE_URLS);
        uriMatcher.addURI(MC_AUTHORITY, ProviderContract.DownloadColumns.contentUri.getLastPathSegment(),MC_TABLE_DOWNLOAD);
        uriMatcher.addURI(MC_AUTHORITY, ProviderContract.UrlsUserColumns.contentUri.getLastPathSegment(),MC_TABLE_URLS_USER);
        uriMatcher.addURI(MC_AUTHORITY, TorrentsUser.contentUri.getLastPathSegment(),MC_TABLE_TORRENTS_USER);
        uriMatcher.addURI(MC_AUTHORITY, ProviderContract.CustomSearchUserColumns.contentUri.getLastPathSegment(),MC_TABLE_CUSTOM_SEARCH_USER);
        uriMatcher.addURI(MC_AUTHORITY, ProviderContract.HistoryUserColumns.CONTENT_URI.getLastPathSegment(),MC_TABLE_HISTORY_USER);

        // Each pattern is the authority plus one path segment, so a URI with a row id appended,
        // such as the one insert returns, matches nothing.
        uriMatcher.addURI(MC_AUTHORITY, ProviderContract.urlsMergeUri.getLastPathSegment(),MC_JOINS_URLS_MERGE);

        uriMatcher.addURI(MC_AUTHORITY, ProviderContract.userProxyUri.getLastPathSegment(),MC_TASK_REQUIRE_PROXY);
        uriMatcher.addURI(MC_AUTHORITY, ProviderContract.searchOrderUri.getLastPathSegment(),MC_TASK_SEARCH_ORDER);
        uriMatcher.addURI(MC_AUTHORITY, ProviderContract.workingColorUri.getLastPathSegment(),MC_TASK_WORKING_COLOR);
        uriMatcher.addURI(MC_AUTHORITY, ProviderContract.responseTimeUri.getLastPathSegment(),MC_TASK_RESPONSE_TIME);
    }

    /**
     * Set in onCreate and used by every operation; getReadableDatabase and getWritableDatabase
     * reopen the database if it was closed.
     */
    private AppDBHelper appDBHelper;

    @Override
    public boolean onCreate() {

        AppLogger.log(AppLogger.LogLevel.DEBUG,"ContentProvider onCreate called");

        appDBHelper = AppDBHelper.getInstance(getContext());

        //Checking for upgrade failure and reacting
        if(appDBHelper.upgrading && !appDBHelper.cleanupEnabled){//in case onUpgrade() failed earlier, the database is installed fresh
            // Stays false unless the reinstall call returns true, in which case the internal flags
            // are set up.
            boolean installed = false;
            try {

                AppLogger.log(AppLogger.LogLevel.WARN,"OnUpgrade failed earlier: fresh installing new DB");
                // Holds the helper's monitor across the close and the reinstall, so other code
                // synchronizing on the same helper waits until both finish.
                synchronized (appDBHelper){
                    // Closing drops the open connection; the next getReadableDatabase or
                    // getWritableDatabase call opens the database again.
                    appDBHelper.close();
                    try {
                        installed = AppDBHelper.backupOrRestoreDatabase(false);
                    } catch (Exception e) {
                        // The exception is swallowed here, so control still reaches the installed
                        // check and the finally block.
                        MyHelper.reportError(e,"Error: onUprade did failed so was fresh installing db-which is now failed",true);
                    }
                }

                if (installed) {
                    AppLogger.log(AppLogger.LogLevel.WARN,"OnUpgrade failed earlier: was fresh installing new DB+installed successful+setting it up now");
                    AppDBHelper.setInternalFlagsAfterCopy(getContext());
                }
            }finally {
                // Runs whether the reinstall succeeded, returned false or threw, so the update
                // backup is deleted in every case.
                AppDBHelper.deleteUpdateBackup();
            }
        }

        // Returns true even when the reinstall failed, so the provider still starts and serves
        // calls.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Stays null for an unknown URI or when the query throws, so callers must check for null
        // before reading.
        Cursor c = null;

        try {
            switch (uriMatcher.match(uri)) {
                case MC_TABLE_URLS:
                    // No groupBy or having clause is passed for any table.
                    c = appDBHelper.getReadableDatabase().query("urls", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case MC_TABLE_DOWNLOAD:
                    c = appDBHelper.getReadableDatabase().query("download", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case MC_TABLE_URLS_USER:
                    c = appDBHelper.getReadableDatabase().query("urls_user", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case MC_TABLE_TORRENTS_USER:
                    c = appDBHelper.getReadableDatabase().query("torrents_user", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case MC_TABLE_CUSTOM_SEARCH_USER:
                    c = appDBHelper.getReadableDatabase().query("custom_search_user", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case MC_TABLE_HISTORY_USER:
                    c = appDBHelper.getReadableDatabase().query("history_user", projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case MC_JOINS_URLS_MERGE:
                    // Both tables have an _id column, so a bare "_id" in the projection, selection
                    // or sort order is ambiguous to SQLite; qualify it as urls._id or
                    // urls_user._id.
                    c = appDBHelper.getReadableDatabase().query("urls INNER JOIN urls_user ON urls._id=urls_user._id"
                            , projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                default:
                    // Only reported, not thrown; the method then returns null.
                    MyHelper.reportError(null,"IllegalArgumentException Cannot query unknown URI #URI#" + uri,true);

            }
        }catch (Exception e) {//SQLiteException
            MyHelper.reportError(e,"Error: ContentProvider query operation # URI # " + uri,true);
        }

        return c;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        try{
            // Stays 0 when the URI is unknown, so the returned URI then ends in "/0".
            long id = 0;
            switch (uriMatcher.match(uri)) {

                case MC_TABLE_URLS:
                    id = appDBHelper.getWritableDatabase().insert("urls", null, values);
                    break;
                case MC_TABLE_DOWNLOAD:
                    id = appDBHelper.getWritableDatabase().insert("download", null, values);
                    break;
                case MC_TABLE_URLS_USER:
                    id = appDBHelper.getWritableDatabase().insert("urls_user", null, values);
                    break;
                case MC_TABLE_TORRENTS_USER:
                    id = appDBHelper.getWritableDatabase().insert("torrents_user", null, values);
                    break;
                case MC_TABLE_CUSTOM_SEARCH_USER:
                    // CONFLICT_REPLACE deletes an existing row that clashes on a unique or primary
                    // key and inserts the new one; the plain insert calls used for the other
                    // tables return -1 on such a clash.
                    id = appDBHelper.getWritableDatabase().insertWithOnConflict("custom_search_user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                    break;
                case MC_TABLE_HISTORY_USER:
                    id = appDBHelper.getWritableDatabase().insert("history_user", null, values);
                    break;
                default:
                    MyHelper.reportError(null, "IllegalArgumentException Cannot insert with unknown URI #URI#" + uri,true);

            }
            // For example, an insert into urls_user that yields row 42 returns .../urls_user/42,
            // and a failed plain insert returns .../urls_user/-1.
            uri = Uri.withAppendedPath(uri, String.valueOf(id));//appending the newly inserted row id to the uri

        }catch (Exception e){
            // If the exception is thrown before the append step, the caller gets back the URI it
            // passed in.
            MyHelper.reportError(e,"Error: ContentProvider insert operation # URI # " + uri,true);
        }

        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Stays 0 for an unknown URI or when the delete throws.
        int rowsDeleted = 0;

        try{
            switch (uriMatcher.match(uri)) {

                case MC_TABLE_URLS:
                    // SQLiteDatabase.delete removes every row in the table when selection is null.
                    rowsDeleted = appDBHelper.getWritableDatabase().delete("urls", selection, selectionArgs);
                    break;
                case MC_TABLE_DOWNLOAD:
                    rowsDeleted = appDBHelper.getWritableDatabase().delete("download", selection, selectionArgs);
                    break;
                case MC_TABLE_URLS_USER:
                    rowsDeleted = appDBHelper.getWritableDatabase().delete("urls_user", selection, selectionArgs);
                    break;
                case MC_TABLE_TORRENTS_USER:
                    rowsDeleted = appDBHelper.getWritableDatabase().delete("torrents_user", selection, selectionArgs);
                    break;
                case MC_TABLE_CUSTOM_SEARCH_USER:
                    rowsDeleted = appDBHelper.getWritableDatabase().delete("custom_search_user", selection, selectionArgs);
                    break;
                case MC_TABLE_HISTORY_USER:
                    rowsDeleted = appDBHelper.getWritableDatabase().delete("history_user", selection, selectionArgs);
                    break;
                default:
                    MyHelper.reportError(null, "IllegalArgumentException: Cannot delete with unknown URI#URI#" + uri,true);

            }
        }catch (Exception e){
            MyHelper.reportError(e,"Error: ContentProvider delete operation # URI # " + uri,true);
        }

        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Stays 0 for an unknown URI, unless the exception comes after the first of the two proxy
        // updates.
        int rowsAffected = 0;

        try {
            switch (uriMatcher.match(uri)) {

                case MC_TABLE_URLS:
                    // A null selection updates every row in the table.
                    rowsAffected = appDBHelper.getWritableDatabase().update("urls", values, selection, selectionArgs);
                    break;
                case MC_TABLE_DOWNLOAD:
                    rowsAffected = appDBHelper.getWritableDatabase().update("download", values, selection, selectionArgs);
                    break;
                case MC_TABLE_URLS_USER:
                    rowsAffected = appDBHelper.getWritableDatabase().update("urls_user", values, selection, selectionArgs);
                    break;
                case MC_TABLE_TORRENTS_USER:
                    rowsAffected = appDBHelper.getWritableDatabase().update("torrents_user", values, selection, selectionArgs);
                    break;
                case MC_TABLE_CUSTOM_SEARCH_USER:
                    rowsAffected = appDBHelper.getWritableDatabase().update("custom_search_user", values, selection, selectionArgs);
                    break;
                case MC_TABLE_HISTORY_USER:
                    rowsAffected = appDBHelper.getWritableDatabase().update("history_user", values, selection, selectionArgs);
                    break;
//----------------------------------proxy updation ----------------------------------------------------------------
                case MC_TASK_REQUIRE_PROXY:
                    // Applies the same values and selection to urls_user and then to download, so
                    // the selection must name only columns that exist in both tables. The two
                    // counts are summed; for example, 3 rows in urls_user and 2 in download return
                    // 5.
                    SQLiteDatabase db=appDBHelper.getWritableDatabase();
                    rowsAffected+=db.update("urls_user",values,selection,selectionArgs);
                    if (values != null) {
                        // If Proxy was the only value, the download update gets empty values and
                        // throws; the catch reports it, and the urls_user count is still returned.
                        values.remove("Proxy"); //not updating this column in other tables
                    }
                    rowsAffected+=db.update("download",values,selection,selectionArgs);
                    break;
                default:
                    MyHelper.reportError(null, "IllegalArgumentException: Cannot update with unknown URI#URI#" + uri,true);

            }

        } catch (Exception e) {
            MyHelper.reportError(e,"Error: ContentProvider update operation # URI # " + uri,true);

        }

        return rowsAffected;
    }

    // Updates rows of urls_user one by one; the key column is taken out of each value set and used in the where clause
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        try {
            switch (uriMatcher.match(uri)) {

                case MC_TASK_SEARCH_ORDER:
                    // Each value set must carry Website_name. It is read and removed so it is not
                    // written as a column, then matched in the where clause. The updates are not
                    // wrapped in a transaction, so an exception partway through leaves the earlier
                    // rows updated.
                    SQLiteDatabase db=appDBHelper.getWritableDatabase();
                    for(ContentValues val:values) {
                        String websiteName=val.getAsString("Website_name");
                        val.remove("Website_name");
                        db.update("urls_user",val,"Website_name"+" = ?",new String[]{websiteName});
                    }

                    break;
                case MC_TASK_WORKING_COLOR:
                    // Same keying by Website_name as the search order case; a value set with no
                    // Website_name binds null, which SQLite rejects, and the catch stops the loop.
                    SQLiteDatabase db2=appDBHelper.getWritableDatabase();
                    for(ContentValues val:values) {
                        String websiteName=val.getAsString("Website_name");
                        val.remove("Website_name");
                        db2.update("urls_user",val,"Website_name"+" = ?",new String[]{websiteName});
                    }

                    break;
                case MC_TASK_RESPONSE_TIME:
                    // Keyed by _id instead of Website_name; _id is removed from each value set so
                    // the key column itself is not rewritten.
                    SQLiteDatabase db3=appDBHelper.getWritableDatabase();
                    for(ContentValues val:values) {
                        String id=val.getAsString("_id");
                        val.remove("_id");
                        db3.update("urls_user",val,"_id"+" = ?",new String[]{id});
                    }

                    break;
                default:
                    MyHelper.reportError(null, "IllegalArgumentException: Cannot bulk insert with unknown URI#URI#" + uri,true);

            }

        } catch (Exception e) {
            MyHelper.reportError(e,"Error: ContentProvider bulkInsert operation # URI # " + uri,true);

        }

        // Returns 0 whatever the number of rows changed, so callers cannot use the result as a
        // count.
        return 0;
    }

}

package com.developer.utsav.magnetdownloader2.database.tables;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The torrents_user table (starred torrents): _id, Name, Size, Magnet, Torrent, Link.
 */
public final class TorrentsUser implements BaseColumns {
    /** Same authority as ProviderContract's URIs (AppContentProvider.MC_AUTHORITY). */
    public static final Uri contentUri = Uri.parse("content://com.developer.utsav.magnetdownloader2.provider/torrents_user");
}

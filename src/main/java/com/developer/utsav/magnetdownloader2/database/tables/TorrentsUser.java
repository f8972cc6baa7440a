package com.developer.utsav.magnetdownloader2.database.tables;

import android.net.Uri;
import android.provider.BaseColumns;

import com.developer.utsav.magnetdownloader2.database.ProviderContract;

/**
 * The torrents_user table (starred torrents): _id, Name, Size, Magnet, Torrent, Link.
 */
public final class TorrentsUser implements BaseColumns {
    public static final Uri contentUri = Uri.withAppendedPath(ProviderContract.baseUri, "torrents_user");
}

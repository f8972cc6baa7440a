/*
 * Lazily made singleton around the application context. init must run before getInstance, which
 * returns null until then. isConnected asks MyHelper.isNetworkConnected afresh on every call.
 */
package com.developer.utsav.magnetdownloader2.settings;

import android.content.Context;

import com.developer.utsav.magnetdownloader2.helper.MyHelper;

/**
 * Connectivity as the system reports it, asked by the per-site proxy tests before they blame a
 * site for a failed request.
 */
public final class NetworkState {
    private static NetworkState instance;
    private final Context context;

    private NetworkState(Context context) {
        this.context = context;
    }

    static synchronized void init(Context context) {
        if (instance == null) {
            // Keeps the application context, not the caller's, and ignores any later init calls.
            instance = new NetworkState(context.getApplicationContext());
        }
    }

    public static NetworkState getInstance() {
        return instance;
    }

    public boolean isConnected() {
        return MyHelper.isNetworkConnected(context);
    }
}

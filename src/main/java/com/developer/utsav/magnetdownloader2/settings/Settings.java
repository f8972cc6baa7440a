/*
 * Holds one eagerly created instance whose fields start with the same defaults that load uses as
 * fallbacks, so values read before the first load match those from empty preferences. load is
 * synchronized and replaces every field from the default SharedPreferences. The getters only
 * return the stored values, except that isUniversalProxy and isProxyFallback also require the
 * universal switch and a stored proxy string. getUniversalProxy parses that string into a new
 * java.net.Proxy on each call.
 */
package com.developer.utsav.magnetdownloader2.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.developer.utsav.magnetdownloader2.R;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * The app's preferences as last loaded (MyApplication.updatePreferences), read from the keys the
 * settings screen writes.
 */
public final class Settings {
    private static final Settings instance = new Settings();

    private boolean notificationEnabled = true;
    private boolean magicSortEnabled = true;
    private boolean proxyEnabled;
    private boolean universalProxyEnabled;
    private boolean universalProxyForAll;
    private boolean proxyFallback;
    private boolean internetCheckSkipped;
    private boolean searchStateSaved = true;
    private int timeoutSeconds = 15;
    private int listLimit = 2;
    private String universalProxy;

    private Settings() {
    }

    public static Settings getInstance() {
        return instance;
    }

    public synchronized void load(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        notificationEnabled = sp.getBoolean(context.getString(R.string.pref_search_notification), true);
        magicSortEnabled = sp.getBoolean(context.getString(R.string.pref_magic_order), true);
        proxyEnabled = sp.getBoolean(context.getString(R.string.pref_use_proxy), false);
        universalProxyEnabled = sp.getBoolean(context.getString(R.string.pref_enable_uni_proxy), false);
        universalProxyForAll = sp.getBoolean(context.getString(R.string.pref_use_uni_proxy_all), false);
        proxyFallback = sp.getBoolean(context.getString(R.string.pref_retry_with_uni_proxy), false);
        internetCheckSkipped = sp.getBoolean(context.getString(R.string.pref_check_internet), false);
        searchStateSaved = sp.getBoolean(context.getString(R.string.pref_search_history), true);
        // These keys must hold int values. SharedPreferences.getInt throws ClassCastException for
        // a value stored as another type.
        timeoutSeconds = sp.getInt(context.getString(R.string.pref_conn_timeout), 15);
        listLimit = sp.getInt(context.getString(R.string.pref_torrents_per_card), 2);
        // A missing key leaves null, which makes isUniversalProxy and isProxyFallback false
        // whatever the switches say.
        universalProxy = sp.getString(context.getString(R.string.sp_universal_proxy_key), null);
    }

    public boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    public boolean isMagicSortEnabled() {
        return magicSortEnabled;
    }

    public boolean isProxyEnabled() {
        return proxyEnabled;
    }

    /** Every site goes through the universal proxy (it is switched on and set for all sites). */
    public boolean isUniversalProxy() {
        // Example: universalProxyEnabled and universalProxyForAll both true but no stored proxy
        // gives false.
        return universalProxyEnabled && universalProxyForAll && universalProxy != null;
    }

    /** A failed site is tried again through the universal proxy. */
    public boolean isProxyFallback() {
        return universalProxyEnabled && proxyFallback && universalProxy != null;
    }

    /** The saved universal proxy "ip:port:TYPE" (TYPE HTTP or SOCKS), null if none. */
    public Proxy getUniversalProxy() {
        if (universalProxy == null || universalProxy.length() == 0) return null;
        String[] parts = universalProxy.split(":");
        Proxy.Type type = parts[2].contains("HTTP") ? Proxy.Type.HTTP : Proxy.Type.SOCKS;
        return new Proxy(type, new InetSocketAddress(parts[0], Integer.parseInt(parts[1])));
    }

    public boolean isInternetCheckSkipped() {
        return internetCheckSkipped;
    }

    /**
     * Value as stored under pref_conn_timeout, 15 when unset.
     */
    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public int getListLimit() {
        return listLimit;
    }

    public boolean isSearchStateSaved() {
        return searchStateSaved;
    }
}

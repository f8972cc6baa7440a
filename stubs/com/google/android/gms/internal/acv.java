// Stand-in for Google Mobile Ads' MobileAdsSettingManager (shrunk name acv), used by the inlined
// MobileAds.initialize in SearchActivity.onCreate: a singleton holding the (local, no-network) ads client.
package com.google.android.gms.internal;

public final class acv {
    /** Lock the initialiser synchronizes on. */
    public static final Object a = new Object();
    private static acv instance;
    /** The ads client, set once by the initialiser. */
    public aan b;

    public static acv a() {
        synchronized (a) {
            if (instance == null)
                instance = new acv();
            return instance;
        }
    }
}

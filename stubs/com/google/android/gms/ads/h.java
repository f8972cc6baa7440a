// Stand-in for Google Mobile Ads' InterstitialAd (shrunk name h): never loads, so show() has nothing to show.
// A load reports "no fill" (code 3) to the listener; nothing goes to the network.
package com.google.android.gms.ads;

import android.content.Context;

public final class h {
    /** The load state the app reads: a() isLoaded, b() isLoading. */
    public final State a = new State();
    private a_2 adListener;

    public h(Context context) {
    }

    /** setAdUnitId */
    public void a(String adUnitId) {
    }

    /** setAdListener */
    public void a(a_2 adListener) {
        this.adListener = adListener;
    }

    /** loadAd */
    public void a(c_2 request) {
        if (adListener != null)
            adListener.a(3);
    }

    /** show */
    public void a() {
    }

    public static final class State {
        private boolean loaded;

        public boolean a() {
            return loaded;
        }

        public boolean b() {
            return false;
        }
    }
}

// Stand-in for Google Mobile Ads' InterstitialAd: never loads, so show() has nothing to show.
// A load reports "no fill" (code 3) to the listener; nothing goes to the network.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Calls the listener at once, inside loadAd; the library reports later, after its request.
     */
    public void loadAd(AdRequest request) {
        if (adListener != null)
            adListener.onAdFailedToLoad(3);
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    public void show() {
    }
}

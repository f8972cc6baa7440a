// Stand-in for the shared part of Google Mobile Ads' AdView / NativeExpressAdView: an empty frame.
// No ads are served and nothing goes to the network: a load reports "no fill" (code 3) to the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class AdViewBase extends FrameLayout {
    private AdListener adListener;

    AdViewBase(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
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

    public void destroy() {
        adListener = null;
    }
}

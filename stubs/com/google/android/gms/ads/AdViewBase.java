// Stand-in for the shared part of Google Mobile Ads' AdView / NativeExpressAdView: an empty frame.
// No ads are served and nothing goes to the network: a load reports "no fill" (code 3) to the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class AdViewBase extends FrameLayout {
    private a_2 adListener;

    AdViewBase(Context context) {
        super(context);
    }

    public void setAdSize(d_2 adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(a_2 adListener) {
        this.adListener = adListener;
    }

    /** loadAd */
    public void a(c_2 request) {
        if (adListener != null)
            adListener.a(3);
    }

    /** destroy */
    public void c() {
        adListener = null;
    }
}

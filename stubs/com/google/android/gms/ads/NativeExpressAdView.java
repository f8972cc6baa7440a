// Stand-in for Google Mobile Ads' NativeExpressAdView: an empty frame, no ads, no network.
package com.google.android.gms.ads;

import android.content.Context;

public final class NativeExpressAdView extends AdViewBase {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}

// Stand-in for Google Mobile Ads' NativeExpressAdView (shrunk name i): an empty frame, no ads, no network.
package com.google.android.gms.ads;

import android.content.Context;

public final class i extends AdViewBase {
    public i(Context context) {
        super(context);
    }
}

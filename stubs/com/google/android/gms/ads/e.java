// Stand-in for Google Mobile Ads' AdView (banner, shrunk name e): an empty frame, no ads, no network.
package com.google.android.gms.ads;

import android.content.Context;

public final class e extends AdViewBase {
    public e(Context context) {
        super(context);
    }
}

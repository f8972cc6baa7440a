// Stand-in for Google Mobile Ads' AdView (banner): an empty frame, no ads, no network.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends AdViewBase {
    public AdView(Context context) {
        super(context);
    }
}

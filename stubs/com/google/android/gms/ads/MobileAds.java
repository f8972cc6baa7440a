// Stand-in for Google Mobile Ads' MobileAds: initialising the SDK does nothing, no ads, no network.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}

// Stand-in for Google Mobile Ads' settings client (shrunk name aan): initialising it does nothing, no network.
package com.google.android.gms.internal;

import android.content.Context;

public class aan {

    /** Builds the client for the context. */
    public static aan a(Context context, boolean remote, aat creator) {
        return new aan();
    }

    /** initialize */
    public void b() {
    }

    /** setAppId: nothing to do, no ads are served. */
    public void a(String appId, Object callbackWrapper) {
    }
}

// Stand-in for Google Mobile Ads' client creator (shrunk name aat): holds the client and context only.
package com.google.android.gms.internal;

import android.content.Context;

public final class aat {
    public aat(aan client, Context context) {
    }
}

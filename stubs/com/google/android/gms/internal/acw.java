// Stand-in for Google Mobile Ads' initialisation callback (shrunk name acw): nothing to run.
package com.google.android.gms.internal;

import android.content.Context;

public final class acw {
    public acw(acv settings, Context context) {
    }
}

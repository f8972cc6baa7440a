// Stand-in for Google Mobile Ads' internal logger (shrunk name io): error log to logcat.
package com.google.android.gms.internal;

import android.util.Log;

public final class io {
    public static void c(String message, Throwable t) {
        Log.e("Ads", message, t);
    }
}

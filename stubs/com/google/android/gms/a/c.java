// Stand-in for Google Mobile Ads' ObjectWrapper (shrunk name com.google.android.gms.a.c): wraps nothing.
package com.google.android.gms.a;

public final class c {
    public static Object a(Object object) {
        return object;
    }
}

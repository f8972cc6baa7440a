// Stand-in for Google Mobile Ads' client factory (shrunk name aaw): hands out a plain local client.
package com.google.android.gms.internal;

public final class aaw {
    public static aan b() {
        return new aan();
    }
}

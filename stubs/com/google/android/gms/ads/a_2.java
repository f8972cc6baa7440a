// Stand-in for Google Mobile Ads' AdListener (shrunk name a_2): the callbacks the app overrides, all no-ops.
package com.google.android.gms.ads;

public abstract class a_2 {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void e() {
    }

    public void f() {
    }

    public void g() {
    }

    public void h() {
    }

    public void i() {
    }
}

// Stand-in for Google Mobile Ads' AdRequest (shrunk name c_2) and its Builder (c_2.a); holds the test devices only.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class c_2 {
    public final List<String> testDevices;

    c_2(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static final class a {
        private final List<String> testDevices = new ArrayList<>();

        public a a(String testDevice) {
            testDevices.add(testDevice);
            return this;
        }

        public c_2 a() {
            return new c_2(testDevices);
        }
    }
}

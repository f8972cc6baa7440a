package com.android.a.a;

public final class a {
    public static final class a_2 {
        /**
         * A compile-time constant, so callers compile its value in directly.
         */
        public static final int dataBinding = 2131755016;
    }
}

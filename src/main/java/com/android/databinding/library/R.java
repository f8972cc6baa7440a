package com.android.databinding.library;

public final class R {
    public static final class id {
        /**
         * A compile-time constant, so callers compile its value in directly.
         */
        public static final int dataBinding = 2131755016;
    }
}

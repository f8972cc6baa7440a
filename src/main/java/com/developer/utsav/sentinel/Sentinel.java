package com.developer.utsav.sentinel;

/**
 * Placeholder whose members do nothing.
 */
public final class Sentinel {
    public static final Sentinel instance = new Sentinel();

    /**
     * Private, so instance is the only object of this class.
     */
    private Sentinel() {
    }

    public static void noOp() {
    }
}

/*
 * Application for every test: it clears four static fields of ACRA through reflection before
 * MyApplication.onCreate runs, so each test's application sets ACRA up from scratch. It also
 * restores the JVM's default uncaught-exception handler, which was captured when the class loaded.
 * If a field name is wrong, startup fails with IllegalStateException.
 */
package com.developer.utsav.magnetdownloader2;

import org.acra.ACRA;

import java.lang.reflect.Field;

/**
 * The application of every test (robolectric.properties): ACRA keeps its set-up in statics, which
 * outlive each test's application in one JVM, so they are cleared before MyApplication sets ACRA up.
 */
public class TestMyApplication extends MyApplication {
    /**
     * Captured once, when the class loads, before any application's set-up has run.
     */
    private static final Thread.UncaughtExceptionHandler JVM_HANDLER = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void onCreate() {
        try {
            // Cleared before super.onCreate, because the statics survive from the previous test in
            // the same JVM.
            for (String name : new String[]{"mApplication", "configProxy", "errorReporterSingleton", "mPrefListener"}) {
                Field field = ACRA.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Restored before super.onCreate, so every application starts from the JVM's own handler
        // and not from one left by an earlier test.
        Thread.setDefaultUncaughtExceptionHandler(JVM_HANDLER);
        super.onCreate();
    }
}

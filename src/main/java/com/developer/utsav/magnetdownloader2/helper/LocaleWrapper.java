/*
 * Returns the context unchanged unless useDefaultLanguage is set. Otherwise it copies the current
 * configuration, sets English as its locale and builds a configuration context from it, so only
 * the locale differs.
 */
package com.developer.utsav.magnetdownloader2.helper;

import android.content.Context;
import android.content.res.Configuration;

import com.developer.utsav.magnetdownloader2.MyApplication;

import java.util.Locale;

/**
 * Gives an activity's base context the app's default language when the user chose it
 * (MyApplication.useDefaultLanguage), else leaves the device language.
 */
public final class LocaleWrapper {
    private LocaleWrapper() {
    }

    public static Context wrap(Context context) {
        if (!MyApplication.useDefaultLanguage) return context;
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(Locale.ENGLISH);
        return context.createConfigurationContext(config);
    }
}

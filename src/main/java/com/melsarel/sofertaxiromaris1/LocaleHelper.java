/*
 * Copies a context's configuration with the locale set to the given language code and returns a
 * new context built from it, leaving the original context unchanged.
 */
package com.melsarel.sofertaxiromaris1;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleHelper {
    /**
     * Returns a context whose resources use the given language.
     */
    public static Context onAttach(Context context, String language) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(language));
        return context.createConfigurationContext(config);
    }
}

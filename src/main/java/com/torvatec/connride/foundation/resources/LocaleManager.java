/*
 * Eager singleton whose Context backs the static getString; setLocale replaces that Context with
 * one configured for the requested locale.
 */
package com.torvatec.connride.foundation.resources;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public final class LocaleManager {
    private static final LocaleManager INSTANCE = new LocaleManager();

    private Context context;
    private Locale locale;

    private LocaleManager() {}

    public static LocaleManager getInstance() {
        return INSTANCE;
    }

    public static String getString(int id) {
        // Turns each literal backslash-n pair into a newline; needs setContext or setLocale to
        // have run first.
        return INSTANCE.context.getString(id).replace("\\n", "\n");
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setLocale(Context appContext, Locale locale) {
        // Rebuilds only on a locale change; the first call always rebuilds because this.locale
        // starts null.
        if(!locale.equals(this.locale)) {
            Configuration config = new Configuration(appContext.getResources().getConfiguration());
            config.setLocale(locale);
            this.context = appContext.createConfigurationContext(config);
            this.locale = locale;
        }
    }
}

/*
 * Lazily created singleton whose Context serves string lookups; setContext must run before
 * getString or getFormattedString, and the format step uses String.format with the default locale.
 */
package com.torvatec.connride.foundation.resources;

import android.content.Context;

public final class StringResources {

    private static StringResources instance;

    private Context context;

    private StringResources() {}

    public static StringResources getInstance() {
        if (instance == null) {
            instance = new StringResources();
        }
        return instance;
    }

    public static String getString(int id) {
        return StringResources.getInstance().lookupString(id);
    }

    public static String getFormattedString(int id, String... args) {
        final String str = StringResources.getString(id);
        return format(str, args);
    }

    public static String format(String str, String... args) {
        // Arguments fill placeholders in order, so format("%s km", "5") gives "5 km"; a missing
        // argument throws.
        return String.format(str, args);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String lookupString(int id) {
        // Throws NullPointerException while context is unset.
        return context.getString(id);
    }
}

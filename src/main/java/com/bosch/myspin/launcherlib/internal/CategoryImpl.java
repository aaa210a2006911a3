/*
 * Wraps one category name from a whitelist entry; AppImpl builds one per name.
 */
package com.bosch.myspin.launcherlib.internal;

import com.bosch.myspin.launcherlib.Category;

import java.util.Locale;

/** A category of the whitelist, known by its default (English) name; the whitelist gives no translations. */
class CategoryImpl implements Category {

    private final String defaultName;

    CategoryImpl(String defaultName) {
        this.defaultName = defaultName;
    }

    @Override
    public String getLocalizedName(Locale locale) {
        // Always null, so callers fall back to getDefaultName.
        return null;
    }

    @Override
    public String getDefaultName() {
        return defaultName;
    }

    @Override
    public boolean equals(Object o) {
        // Two categories are equal when their names are, and hashCode uses the same name, so a set
        // keeps one per name.
        return o instanceof CategoryImpl && ((CategoryImpl) o).defaultName.equals(defaultName);
    }

    @Override
    public int hashCode() {
        return defaultName.hashCode();
    }

    @Override
    public String toString() {
        return defaultName;
    }
}

package com.bosch.myspin.launcherlib;

import java.util.Locale;

/** A category of apps of the app list, such as "Navigation". */
public interface Category {

    /** The category's name in the given locale's language, null when there is no translation. */
    String getLocalizedName(Locale locale);

    String getDefaultName();
}

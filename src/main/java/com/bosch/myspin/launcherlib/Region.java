package com.bosch.myspin.launcherlib;

import android.os.Parcelable;

import java.util.Locale;

/** A region of the whitelist: it decides which apps the app list offers. */
public interface Region extends Parcelable {

    String getIsoCode();

    String getLocalizedName(Locale locale);
}

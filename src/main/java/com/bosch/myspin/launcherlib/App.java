package com.bosch.myspin.launcherlib;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.util.Set;

/** An app of the mySPIN app list: a whitelisted app of the current region. */
public interface App {

    /** How an app is started on the head unit. The controller switches on the declaration order. */
    enum AppType { NATIVE, VIRTUAL, WEB }

    /** What the launcher shows of an app. */
    interface AppRepresentation {
        Drawable getAppIcon();
    }

    String getIdentifier();

    String getDefaultName();

    boolean isInstalled();

    /** When the app became available on the whitelist, in milliseconds since the epoch. */
    long getAvailableSince();

    Set<Category> getCategories();

    AppRepresentation getAppRepresentation();

    /** An intent that opens the app's store page: the store app, or the web page with {@code webUrl}. */
    Intent getStoreIntent(Context context, boolean webUrl);

    /** The app's place in the head unit's direct app start list, -1 when it has none. */
    int getDirectAppStartIndex();

    void setDirectAppStartIndex(int index);

    AppType getAppType();

    String getVirtualAppClassName();

    String getWebAppClassName();

    Object getWebAppProperties();
}

/*
 * Builds one whitelisted app from a JSON entry of the whitelist service, as AppListManagerImpl
 * does for each entry it loads. Install state and icon are looked up through the package manager
 * on every call, while the direct app start index is set later, before MySpinServiceLauncher sends
 * it to the service.
 */
package com.bosch.myspin.launcherlib.internal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bosch.myspin.launcherlib.App;
import com.bosch.myspin.launcherlib.Category;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An app of the whitelist. A native app is installed when the phone has its package; a virtual
 * app is a screen of the launcher app itself and so always installed.
 */
class AppImpl implements App {

    private final Context context;
    private final String identifier;
    private final String defaultName;
    private final AppType appType;
    private final String virtualAppClassName;
    private final long availableSince;
    private final Set<Category> categories = new LinkedHashSet<>();
    /**
     * Stays -1 until setDirectAppStartIndex is called; MySpinServiceLauncher sends whatever value
     * is held when the service starts.
     */
    private int directAppStartIndex = -1;

    AppImpl(Context context, JSONObject entry) {
        this.context = context.getApplicationContext();
        identifier = entry.optString("identifier");
        defaultName = entry.optString("name");
        // A missing type means NATIVE; a name that AppType lacks makes valueOf throw
        // IllegalArgumentException out of the constructor.
        appType = AppType.valueOf(entry.optString("type", "NATIVE"));
        virtualAppClassName = entry.optString("className", null);
        availableSince = entry.optLong("availableSince");
        JSONArray names = entry.optJSONArray("categories");
        // The null check lets an entry without categories give an empty set, and equal names
        // collapse, so Music, News, Music gives Music then News.
        for (int i = 0; names != null && i < names.length(); i++) {
            categories.add(new CategoryImpl(names.optString(i)));
        }
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getDefaultName() {
        return defaultName;
    }

    @Override
    public boolean isInstalled() {
        if (appType != AppType.NATIVE) {
            return true;
        }
        try {
            context.getPackageManager().getPackageInfo(identifier, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public long getAvailableSince() {
        return availableSince;
    }

    @Override
    public Set<Category> getCategories() {
        return categories;
    }

    @Override
    public AppRepresentation getAppRepresentation() {
        // The icon is fetched each time the representation is asked; a non-native app shows this
        // app's own package icon, and a missing package gives the default activity icon.
        return () -> {
            PackageManager packageManager = context.getPackageManager();
            try {
                return packageManager.getApplicationIcon(appType == AppType.NATIVE ? identifier : context.getPackageName());
            } catch (PackageManager.NameNotFoundException e) {
                return packageManager.getDefaultActivityIcon();
            }
        };
    }

    @Override
    public Intent getStoreIntent(Context context, boolean webUrl) {
        // The context argument is unused; webUrl picks the web store page over the market scheme,
        // both keyed by the identifier.
        Uri uri = Uri.parse(webUrl ? "https://play.google.com/store/apps/details?id=" + identifier
                : "market://details?id=" + identifier);
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    @Override
    public int getDirectAppStartIndex() {
        return directAppStartIndex;
    }

    @Override
    public void setDirectAppStartIndex(int index) {
        directAppStartIndex = index;
    }

    @Override
    public AppType getAppType() {
        return appType;
    }

    @Override
    public String getVirtualAppClassName() {
        return virtualAppClassName;
    }

    @Override
    public String getWebAppClassName() {
        return null;
    }

    @Override
    public Object getWebAppProperties() {
        return null;
    }

    @Override
    public String toString() {
        return "AppImpl{" + identifier + ", " + appType + "}";
    }
}

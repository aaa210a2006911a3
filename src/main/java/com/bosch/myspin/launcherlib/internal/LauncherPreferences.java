/*
 * Stores launcher settings and the latest head-unit (IVI) details in one private SharedPreferences
 * file, shared through a single process-wide instance obtained from getInstance. Setters write
 * through an editor and apply asynchronously. Getters read values back with a fallback: null for
 * package and region values, an empty string for IVI details and an empty set for keyboards. As an
 * IviInfoListener, onIviInfoAvailable replaces all stored IVI details with the non-empty values of
 * each incoming Bundle, which the IVI getters then expose to readers such as MySpinInfoImpl.
 */
package com.bosch.myspin.launcherlib.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.bosch.myspin.launcherlib.R;
import com.bosch.myspin.serversdk.IviInfoListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Facade class for access to the launcher lib shared preferences.
 * Allows to retrieve and set specific preset values.
 */
public class LauncherPreferences implements IviInfoListener {

    /**
     * Backing store for every key below, opened once in the constructor with MODE_PRIVATE.
     */
    private final SharedPreferences preferences;
    /**
     * Created lazily by the first getInstance call and kept for the life of the process; every
     * later call returns it, whatever context is passed.
     */
    private static LauncherPreferences instance;
    /**
     * Application context, used here only to resolve the default UDP port resource.
     */
    private final Context context;

    public static LauncherPreferences getInstance(Context context) {
        if (instance == null) {
            // The application context is passed so the long-lived instance does not hold on to an
            // Activity or Service; the constructor repeats the same call.
            instance = new LauncherPreferences(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @return preferred region or null if none is set
     */
    final String getPreferredRegion() {
        return preferences.getString("com.bosch.myspin.PREF_PREFERRED_REGION", null);
    }

    /**
     * Sets the current preferred region.
     */
    public final void setPreferredRegion(String region) {
        preferences.edit()
                .putString("com.bosch.myspin.PREF_PREFERRED_REGION", region)
                .apply();
    }

    /**
     * @return A package name of the favorite navigation application or null if no favorite one is defined.
     */
    public final String getFavoriteNavigationPackage() {
        return preferences.getString("com.bosch.myspin.PREF_FAVORITE_NAVIGATION_PACKAGE", null);
    }

    /**
     * Sets a package name of the favorite navigation application.
     * @param packageName A package name or null to clear it.
     */
    public final void setFavoriteNavigationPackage(String packageName) {
        // A null name removes the key, so getFavoriteNavigationPackage falls back to its null
        // default.
        if (null == packageName) {
            preferences.edit()
                    .remove("com.bosch.myspin.PREF_FAVORITE_NAVIGATION_PACKAGE")
                    .apply();
        } else {
            preferences.edit()
                    .putString("com.bosch.myspin.PREF_FAVORITE_NAVIGATION_PACKAGE", packageName)
                    .apply();
        }
    }

    public final String getAutoStartAppPackageName() {
        return preferences.getString("com.bosch.myspin.PREF_AUTO_START_APP_PACKAGE_NAME", null);
    }

    /**
     * Sets package name of the app to be started automatically.
     * @param autoStartAppPackageName A package name or {@code null} to clear it.
     */
    public final void setAutoStartAppPackageName(String autoStartAppPackageName) {
        if (autoStartAppPackageName == null) {
            preferences.edit().remove("com.bosch.myspin.PREF_AUTO_START_APP_PACKAGE_NAME").apply();
        } else {
            preferences.edit().putString("com.bosch.myspin.PREF_AUTO_START_APP_PACKAGE_NAME", autoStartAppPackageName).apply();
        }
    }

    /**
     * Gets the UDP listener port, falling back to the default port resource.
     * @return port number
     */
    final int getUdpBroadcastPort() {
        // The port is stored as a string and parsed here; with nothing stored, the resource
        // default is parsed instead. For example, a stored "5000" yields 5000, and a non-numeric
        // value makes Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(preferences.getString("com.bosch.myspin.DEBUG_PREF_UDP_LISTENER_PORT",
                context.getResources().getString(R.string.default_wifi_upd_listener_port)));
    }

    public final String getIviProtocolVersion() {
        // The IVI getters default to an empty string rather than null, and MySpinInfoImpl treats
        // that empty string as an unknown part.
        return preferences.getString("com.bosch.myspin.PREF_IVI_PROTOCOL_VERSION", "");
    }

    public final String getIviMainmicroVersion() {
        return preferences.getString("com.bosch.myspin.PREF_IVI_MAINMICRO_VERSION", "");
    }

    public final String getIviSubmicroVersion() {
        return preferences.getString("com.bosch.myspin.PREF_IVI_SUBMICRO_VERSION", "");
    }

    public final String getIviCansignalVersion() {
        return preferences.getString("com.bosch.myspin.PREF_IVI_CANSIGNAL_VERSION", "");
    }

    public final String getIviInfotainmentName() {
        return preferences.getString("com.bosch.myspin.PREF_IVI_INFOTAINMENT_NAME", "");
    }

    final String getOemDataAppPackage() {
        return preferences.getString("com.bosch.myspin.PREF_OEM_DATA_APP_PACKAGE", null);
    }

    public final void setOemDataAppPackage(String oemDataAppPackage) {
        if (oemDataAppPackage == null) {
            preferences.edit()
                    .remove("com.bosch.myspin.PREF_OEM_DATA_APP_PACKAGE")
                    .apply();
        } else {
            preferences.edit()
                    .putString("com.bosch.myspin.PREF_OEM_DATA_APP_PACKAGE", oemDataAppPackage)
                    .apply();
        }
    }

    final Set getPreferredKeyboards() {
        // Falls back to a new empty set, so callers get a set even when no keyboards were saved.
        return preferences.getStringSet("com.bosch.myspin.PREF_PREFERRED_KEYBOARDS", new HashSet());
    }

    public final void setPreferredKeyboards(HashSet<String> preferredKeyboards) {
        preferences.edit()
                .putStringSet("com.bosch.myspin.PREF_PREFERRED_KEYBOARDS", preferredKeyboards)
                .apply();
    }

    /**
     * Private, so instances come only from getInstance and all callers share one preferences view.
     */
    private LauncherPreferences(Context context) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences(
                "com.bosch.myspin.launcherlib.LAUNCHER_LIB_SHARED_PREFERENCE", Context.MODE_PRIVATE);

    }

    @Override
    public final void onIviInfoAvailable(Bundle eventData) {
        // Clears every IVI key first, including both firmware entries, so no value from an earlier
        // head unit survives when the new Bundle omits it.
        SharedPreferences.Editor writableEditor = preferences.edit();
        writableEditor.remove("com.bosch.myspin.PREF_IVI_PROTOCOL_VERSION");
        writableEditor.remove("com.bosch.myspin.PREF_IVI_MAINMICRO_VERSION");
        writableEditor.remove("com.bosch.myspin.PREF_IVI_SUBMICRO_VERSION");
        writableEditor.remove("com.bosch.myspin.PREF_IVI_CANSIGNAL_VERSION");
        writableEditor.remove("com.bosch.myspin.PREF_IVI_INFOTAINMENT_NAME");
        writableEditor.remove("com.bosch.myspin.PREF_IVI_FIRMWARE_VERSION_E");
        writableEditor.remove("com.bosch.myspin.PREF_IVI_FIRMWARE_VERSION_F");
        // commit writes the removals synchronously, so they are persisted before the new values
        // are queued by the second editor.
        writableEditor.commit();
        writableEditor = preferences.edit();
        // Each Bundle key is read as a string; keys not matched in the switch below are ignored.
        Set<String> keys = eventData.keySet();
        for (String key : keys) {
            String value = eventData.getString(key);
            // Missing or empty values are skipped, which leaves the key removed so its getter
            // returns "". For example, a Bundle holding only a protocol version of "2" leaves
            // every other IVI getter returning "".
            if (value == null || value.isEmpty()) {
                continue;
            }
            // Maps each EXTRA_ key to its PREF_ counterpart; the firmware E and F values are
            // stored here as well.
            switch (key) {
                case "com.bosch.myspin.EXTRA_IVI_PROTOCOL_VERSION":
                    writableEditor.putString("com.bosch.myspin.PREF_IVI_PROTOCOL_VERSION", value);
                    break;
                case "com.bosch.myspin.EXTRA_IVI_CANSIGNAL_VERSION":
                    writableEditor.putString("com.bosch.myspin.PREF_IVI_CANSIGNAL_VERSION", value);
                    break;
                case "com.bosch.myspin.EXTRA_IVI_FIRMWARE_VERSION_E":
                    writableEditor.putString("com.bosch.myspin.PREF_IVI_FIRMWARE_VERSION_E", value);
                    break;
                case "com.bosch.myspin.EXTRA_IVI_FIRMWARE_VERSION_F":
                    writableEditor.putString("com.bosch.myspin.PREF_IVI_FIRMWARE_VERSION_F", value);
                    break;
                case "com.bosch.myspin.EXTRA_IVI_MAINMICRO_VERSION":
                    writableEditor.putString("com.bosch.myspin.PREF_IVI_MAINMICRO_VERSION", value);
                    break;
                case "com.bosch.myspin.EXTRA_IVI_SUBMICRO_VERSION":
                    writableEditor.putString("com.bosch.myspin.PREF_IVI_SUBMICRO_VERSION", value);
                    break;
                case "com.bosch.myspin.EXTRA_IVI_INFOTAINMENT_NAME":
                    writableEditor.putString("com.bosch.myspin.PREF_IVI_INFOTAINMENT_NAME", value);
                    break;
                default:
                    break;
            }
        }
        // apply queues the write to disk asynchronously, while the in-memory preferences show the
        // new values to the getters at once.
        writableEditor.apply();
    }


    public final void setAppListEnabled(boolean enabled) {
        preferences.edit().putBoolean("com.bosch.myspin.PREF_APP_LIST_ENABLED", enabled).apply();
    }

    public final boolean isRegionServiceEnabled() {
        return preferences.getBoolean("com.bosch.myspin.PREF_APP_LIST_ENABLED", true);
    }

    public final void setAnalyticsEnabled(boolean enabled) {
        preferences.edit().putBoolean("com.bosch.myspin.PREF_ANALYTICS_ENABLED", enabled).apply();
    }

    public final boolean isAnalyticsServiceEnabled() {
        return preferences.getBoolean("com.bosch.myspin.PREF_ANALYTICS_ENABLED", true);
    }

    public final void setNewsEnabled(boolean enabled) {
        preferences.edit().putBoolean("com.bosch.myspin.PREF_NEWS_ENABLED", enabled).apply();
    }

    public final boolean isNewsServiceEnabled() {
        return preferences.getBoolean("com.bosch.myspin.PREF_NEWS_ENABLED", true);
    }

    public final String getRegionIsoCode() {
        return preferences.getString("com.bosch.myspin.PREF_REGION_ISO_CODE", null);
    }

    public final void setRegionIsoCode(String isoCode) {
        preferences.edit().putString("com.bosch.myspin.PREF_REGION_ISO_CODE", isoCode).apply();
    }

    public final String getWhitelistName() {
        return preferences.getString("com.bosch.myspin.PREF_WHITELIST_NAME", null);
    }

    public final void setWhitelistName(String whitelistName) {
        preferences.edit().putString("com.bosch.myspin.PREF_WHITELIST_NAME", whitelistName).apply();
    }
}

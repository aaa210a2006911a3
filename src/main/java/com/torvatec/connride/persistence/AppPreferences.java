/*
 * A process-wide singleton wraps one SharedPreferences file and gives typed get and put access to
 * it. init(Context) opens the file once and then runs the settings setup. Until then, every getter
 * returns the caller's default and contains() returns false. The float, int, long and boolean
 * getters replace an entry stored under another type with the default. String lists are stored as
 * JSON text through Gson. Writes go through getEditor(), which opens the file itself if needed;
 * the Immediate variants commit synchronously and the rest apply asynchronously.
 */
package com.torvatec.connride.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvatec.connride.navigation.model.GeoPosition;
import com.torvatec.connride.persistence.settings.AppSettings;
import com.torvatec.connride.persistence.settings.RouteSettingsKt;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * This manager is responsible for all kind of persistent settings.
 */
public final class AppPreferences {

    /**
     * Stays null until init() opens the file; every reader checks it so it can be called before
     * initialization.
     */
    private SharedPreferences preferences;
    /**
     * Kept so getEditor() can open the file later with the last context passed to init().
     */
    private Context context;
    private static AppPreferences instance;

    private AppPreferences() {
    }

    /**
     * Only creates the object; the store is not opened until init() is called.
     */
    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    /**
     * A fixed coordinate that is not read from the preferences file.
     */
    public GeoPosition getDefaultPosition() {
        return new GeoPosition(48.192199, 11.579067);
    }

    /**
     * SharedPreferences.getFloat throws ClassCastException when the key holds a non-float value.
     * That case is handled below, so the caller still receives defaultValue.
     */
    public float getFloat(final String key, final float defaultValue) {
        float value = defaultValue;
        try {
            if (preferences != null) {
                value = preferences.getFloat(key, defaultValue);
            }
        } catch (final ClassCastException e) {
            // The assignment in the try threw, so value still equals defaultValue; writing it
            // replaces the mistyped entry, and later reads succeed.
            putFloat(key, value);
        }
        return value;
    }

    public int getInt(final String key, final int defaultValue) {
        int value = defaultValue;
        try {
            if (preferences != null) {
                value = preferences.getInt(key, defaultValue);
            }
        } catch (final ClassCastException e) {
            putInt(key, value);
        }
        return value;
    }

    public long getLong(final String key, final long defaultValue) {
        long value = defaultValue;
        try {
            if (preferences != null) {
                value = preferences.getLong(key, defaultValue);
            }
        } catch (final ClassCastException e) {
            putLong(key, value);
        }
        return value;
    }

    public String getString(final String key, final String defaultValue) {
        String value = defaultValue;
        if (preferences != null) {
            value = preferences.getString(key, defaultValue);
        }
        return value;
    }

    /**
     * The list is read from a JSON string. A missing key, an empty string or malformed JSON yields
     * defaultValue; for example, a stored value of ["a","b"] returns a two-element list.
     */
    public List<String> getStringList(final String key, final List<String> defaultValue) {
        if (preferences == null) {
            return defaultValue;
        }

        final String result = preferences.getString(key, null);
        if (result == null || result.isEmpty()) {
            return defaultValue;
        }

        final Gson gson = new Gson();
        try {
            // The raw ArrayList.class target means Gson fills the list with whatever element types
            // the JSON holds.
            return gson.fromJson(result, ArrayList.class);
        } catch (final JsonSyntaxException e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(final String key, final boolean defaultValue) {
        boolean value = defaultValue;
        try {
            if (preferences != null) {
                value = preferences.getBoolean(key, defaultValue);
            }
        } catch (final ClassCastException e) {
            putBoolean(key, value);
        }
        return value;
    }

    public boolean contains(final String key) {
        return preferences != null && preferences.contains(key);
    }

    /**
     * The context is refreshed on every call, but the file is opened and the settings are
     * initialized only on the first call.
     */
    public void init(final Context context) {
        this.context = context;
        if (preferences != null) {
            return;
        }
        // MODE_PRIVATE limits the file to this app.
        preferences = context.getSharedPreferences("bmw_welvitix_sharedPreferences", Context.MODE_PRIVATE);
        // This runs after preferences is assigned, so the route-default code that receives this
        // instance reads and writes the real store.
        initializeSettings();
    }

    public void putFloat(final String key, final float value) {
        getEditor().putFloat(key, value).apply();
    }

    public void putInt(final String key, final int value) {
        getEditor().putInt(key, value).apply();
    }

    public void putLong(final String key, final long value) {
        getEditor().putLong(key, value).apply();
    }

    public void putString(final String key, final String value) {
        getEditor().putString(key, value).apply();
    }

    public void putStringList(final String key, final List<String> value) {
        final String valueAsString = new Gson().toJson(value);
        getEditor().putString(key, valueAsString).apply();
    }

    public void putBoolean(final String key, final boolean value) {
        getEditor().putBoolean(key, value).apply();
    }

    /**
     * commit() writes to disk before returning, unlike apply(), which updates memory at once and
     * persists in the background; the boolean result is not used.
     */
    public void putStringImmediate(final String key, final String value) {
        getEditor().putString(key, value).commit();
    }

    public void putBooleanImmediate(final String key, final boolean value) {
        getEditor().putBoolean(key, value).commit();
    }

    /**
     * Listeners registered before init() are silently dropped.
     */
    public void registerListener(final SharedPreferences.OnSharedPreferenceChangeListener listener) {
        if (preferences != null) {
            preferences.registerOnSharedPreferenceChangeListener(listener);
        }
    }

    public void remove(final String key) {
        final SharedPreferences.Editor editor = getEditor();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Has no effect before init().
     */
    public void clear() {
        if (preferences != null) {
            preferences.edit().clear().apply();
        }
    }

    private void initializeSettings() {
        AppSettings.clearLegacySettings();
        RouteSettingsKt.applyRouteDefaults(this);
    }

    public void unregisterListener(final SharedPreferences.OnSharedPreferenceChangeListener listener) {
        if (preferences != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(listener);
        }
    }

    /**
     * Lazily opens the store with the saved context, so the put methods work even if init() has
     * not run yet.
     */
    private SharedPreferences.Editor getEditor() {
        if (preferences == null) {
            init(context);
        }
        return preferences.edit();
    }
}

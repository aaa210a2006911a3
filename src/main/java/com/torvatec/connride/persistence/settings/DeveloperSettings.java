/*
 * Holds the app's developer and debug switches; most are bound to one key constant, read with a
 * per-getter default and written by a setter. Three live-data objects are built from
 * AppPreferences when the class is first loaded, so any first use of a member needs
 * AppPreferences.getInstance() to work. Search behaviour has two tiers: with the
 * override-search-mode flag set, stored developer values count; otherwise the result follows
 * whether the TrialSettings state is UNRESTRICTED. Enum-valued settings are persisted as a string
 * code, a constant name or an ordinal, and the getters must decode with the same scheme their
 * setters used.
 */
package com.torvatec.connride.persistence.settings;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.lifecycle.NonNullLiveData;

import com.torvatec.connride.WelviTixApplication;
import com.torvatec.connride.StringResources;
import com.torvatec.connride.navigation.component.Search;
import com.torvatec.connride.persistence.AppPreferences;
import com.torvatec.connride.persistence.SharedPreferencesLiveData;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Static accessors for developer and debug settings. Setters write through AppPreferences and the
 * getters read the stored values back (the caller's literal is the default); the VDS getters read the
 * default SharedPreferences.
 */
public class DeveloperSettings {

    private static final String DEVELOPER_SETTINGS_NAVIGATION_MODE = "developer_settings_navigation_mode";
    private static final String DEVELOPER_SETTINGS_SHOW_MAP_SAFE_AREA_OVERLAY = "developer_settings_show_map_safe_area_overlay";
    private static final String DEVELOPER_SETTINGS_ENABLE_ELECTRIC_VEHICLE = "developer_settings_enable_electric_vehicle";
    private static final String DEVELOPER_SETTINGS_OUTSIDE_OF_MAP_SEARCH_ENABLED = "developer_settings_outside_of_map_search_enabled";
    private static final String DEVELOPER_SETTINGS_OVERRIDE_SEARCH_MODE_ENABLED = "developer_settings_override_search_mode_enabled";
    private static final String DEVELOPER_SETTINGS_RESTRICT_SEARCH_AREA_ENABLED = "developer_settings_restrict_search_area_enabled";
    private static final String DEVELOPER_SETTINGS_SHOW_LOCK_SCREEN_WHEN_LOCKED = "developer_settings_show_lock_screen_when_locked";
    private static final String DEVELOPER_SETTINGS_SHOW_MAP_CONTROLS_ON_ICC = "developer_settings_show_map_controls_on_icc";
    private static final String DEVELOPER_SETTINGS_SHOW_MAP_CONTROLS_ON_LOCKSCREEN = "developer_settings_show_map_controls_on_lockscreen";
    private static final String DEVELOPER_SETTINGS_SHOW_MAP_ZOOM_CONTROLS_ON_ICC = "developer_settings_show_map_zoom_controls_on_icc";
    private static final String DEVELOPER_SETTINGS_SHOW_SKIP_WAYPOINT_POPUP = "developer_settings_show_skip_waypoint_popup";
    private static final String DEVELOPER_DISABLE_AUTO_CONNECT = "developer_disable_auto_connect";
    private static final String DEVELOPER_SETTINGS_CHECK_HOCKEYAPP_UPDATES = "developer_settings_check_hockeyapp_updates";
    private static final String DEVELOPER_SETTINGS_DEBUG_MARKER_WITH_AUDIO = "developer_settings_debug_marker_with_audio";
    private static final String DEVELOPER_SETTINGS_ENABLE_AUDIO_WHILE_ICC_DISCONNECTED = "developer_settings_enable_audio_while_icc_disconnected";
    private static final String DEVELOPER_SETTINGS_ENABLE_CLOSE_CONNECTION_ON_ICC = "developer_settings_enable_close_connection_on_icc";
    private static final String DEVELOPER_SETTINGS_ENABLE_EVENTCENTER_LOGGING = "developer_settings_enable_eventcenter_logging";
    private static final String DEVELOPER_SETTINGS_ICC_HOST_NAME = "developer_settings_icc_host_name";
    private static final String DEVELOPER_SETTINGS_ICC_HOST_PORT = "developer_settings_icc_host_port";
    private static final String DEVELOPER_SETTINGS_IGNORE_REVER_VERSION = "developer_settings_ignore_rever_version";
    private static final String DEVELOPER_SETTINGS_IMPORT_GPX_IMPORT_ROUTE_AS_WAYPOINTS = "developer_settings_import_gpx_import_route_as_waypoints";
    private static final String DEVELOPER_SETTINGS_LOCK_SCREEN_CLOSABLE = "developer_settings_lock_screen_closable";
    private static final String DEVELOPER_SETTINGS_MIRROR_MODE_ENABLED = "developer_settings_mirror_mode_enabled";
    private static final String DEVELOPER_SETTINGS_DEVELOPER_OPTIONS_VISIBLE = "developer_settings_developer_options_visible";
    private static final String DEVELOPER_SETTING_NAKIT_HTTPS_LOG_LEVEL = "developer_setting_nakit_https_log_level";
    private static final String DEVELOPER_SETTING_ENABLE_NAKIT_HTTPS_LOGGING = "developer_setting_enable_nakit_https_logging";
    private static final String DEVELOPER_SETTINGS_ENABLE_NAVKIT_LOGGING = "developer_settings_enable_navkit_logging";
    private static final String DEVELOPER_SETTINGS_TRIAL_OVERRIDE = "developer_settings_trial_override";
    private static final String DEVELOPER_SETTINGS_EXECUTION_MODE = "developer_settings_execution_mode";
    private static final String DEVELOPER_OFFLINE_NOTIFICATION_DEBUG_INTERVAL = "developer.offline_notification_debug_interval";
    private static final String DEVELOPER_SETTINGS_RESTRICT_SEARCH_RADIUS = "developer_settings_restrict_search_radius";
    private static final String DEVELOPER_SETTINGS_SIMULATION_SPEED = "developer_settings_simulation_speed";
    private static final String DEVELOPER_SETTINGS_TTS_VOICE_STREAM = "developer_settings_tts_voice_stream";
    private static final String DEVELOPER_SETTINGS_SENSOR_OVERRIDE = "developer_settings_sensor_override";
    private static final String DEVELOPER_SETTINGS_DAY_THRESHOLD = "developer_settings_day_threshold";
    private static final String DEVELOPER_SETTINGS_NIGHT_THRESHOLD = "developer_settings_night_threshold";

    /**
     * The third argument is the stored navigation mode (true when unset), read once here during
     * class initialization. The value is then mapped to its negation, so it is true while
     * navigation mode is off.
     */
    private static final NonNullLiveData<Boolean> navigationModeInverse =
            new SharedPreferencesLiveData<>(
                    AppPreferences.getInstance(), DEVELOPER_SETTINGS_NAVIGATION_MODE, isNavigationMode())
                    .map(value -> !value);
    /**
     * Passes false, the same literal isShowMapSafeAreaOverlay uses as its default, so both read an
     * unset key the same way.
     */
    private static final NonNullLiveData<Boolean> showMapSafeAreaOverlay =
            new SharedPreferencesLiveData<>(
                    AppPreferences.getInstance(), DEVELOPER_SETTINGS_SHOW_MAP_SAFE_AREA_OVERLAY, false);
    /**
     * Watches the key written by setEnableElectricVehicle and read by isEnableElectricVehicle,
     * both false when unset. The alias below is this same object, not a second observer.
     */
    public static final NonNullLiveData<Boolean> enableElectricVehicle =
            new SharedPreferencesLiveData<>(
                    AppPreferences.getInstance(), DEVELOPER_SETTINGS_ENABLE_ELECTRIC_VEHICLE, false);
    /** The EV features switch under the name the map settings and the EV use case read it. */
    public static final NonNullLiveData<Boolean> isEnableEvFeaturesLiveData = enableElectricVehicle;


    public static boolean isOutsideOfMapSearchEnabled() {
        // The stored developer value counts only while the override is set, and it defaults to
        // true; otherwise it is ignored.
        if (isOverrideSearchModeEnabled()) {
            return DeveloperSettings.recordBooleanSetting(DEVELOPER_SETTINGS_OUTSIDE_OF_MAP_SEARCH_ENABLED,
                    true);
        } else {
            // Without the override, the result is true exactly when the trial state is
            // UNRESTRICTED; every other trial state yields false.
            return TrialSettings.getInstance().getTrialState() == TrialSettings.TrialState.UNRESTRICTED;
        }
    }


    public static boolean isOverrideSearchModeEnabled() {
        return recordBooleanSetting(DEVELOPER_SETTINGS_OVERRIDE_SEARCH_MODE_ENABLED, false);
    }


    /**
     * Defaults to true, so navigation mode is on and navigationModeInverse holds false until the
     * key is set to false.
     */
    public static boolean isNavigationMode() {
        return recordBooleanSetting(DEVELOPER_SETTINGS_NAVIGATION_MODE, true);
    }


    public static boolean isRestrictSearchAreaEnabled() {
        return recordBooleanSetting(DEVELOPER_SETTINGS_RESTRICT_SEARCH_AREA_ENABLED, true);
    }


    public static boolean isShowLockScreenWhenLocked() {
        return recordBooleanSetting(DEVELOPER_SETTINGS_SHOW_LOCK_SCREEN_WHEN_LOCKED, false);
    }

    public static boolean isShowMapControlsOnIcc() {
        return recordBooleanSetting(DEVELOPER_SETTINGS_SHOW_MAP_CONTROLS_ON_ICC, true);
    }

    public static boolean isShowMapControlsOnLockscreen() {
        return recordBooleanSetting(DEVELOPER_SETTINGS_SHOW_MAP_CONTROLS_ON_LOCKSCREEN, false);
    }


    /**
     * Reads the same key as the showMapSafeAreaOverlay live data, with the same false default.
     */
    public static boolean isShowMapSafeAreaOverlay() {
        return recordBooleanSetting(DEVELOPER_SETTINGS_SHOW_MAP_SAFE_AREA_OVERLAY, false);
    }

    public static boolean isShowMapZoomControlsOnIcc() {
        return recordBooleanSetting(DEVELOPER_SETTINGS_SHOW_MAP_ZOOM_CONTROLS_ON_ICC, false);
    }

    public static boolean isShowSkipWaypointPopup() {
        return recordBooleanSetting(DEVELOPER_SETTINGS_SHOW_SKIP_WAYPOINT_POPUP, false);
    }


    public static boolean isVdsLimitTo1Hz() {
        boolean result = false;
        try {
            // Reads the default SharedPreferences rather than AppPreferences, under a literal key
            // with no setter in this class. Any exception leaves the result false, such as a
            // ClassCastException when the key holds a non-boolean, or requireInstance failing.
            result = PreferenceManager.getDefaultSharedPreferences(WelviTixApplication.requireInstance())
                    .getBoolean("developer.vds.limit_to_1hz", false);
        } catch (Exception e) {
            //NOP
        }
        return result;
    }

    /**
     * Returns the same object as observeIsSimulatedNavigation, so observers of either see
     * identical values.
     */
    public static NonNullLiveData<Boolean> getNavigationModeInverse() {
        return navigationModeInverse;
    }

    /** True while guidance runs simulated, i.e. navigation mode is off. */
    public static NonNullLiveData<Boolean> observeIsSimulatedNavigation() {
        return navigationModeInverse;
    }

    public static NonNullLiveData<Boolean> getShowMapSafeAreaOverlay() {
        return showMapSafeAreaOverlay;
    }

    /**
     * Like every boolean setter here, this writes one key through AppPreferences. The matching
     * is-getter reads it back and falls back to its own default only while the key is unset.
     */
    public static void setDisableAutoConnect(boolean  value) {
        AppPreferences.getInstance().putBoolean(DEVELOPER_DISABLE_AUTO_CONNECT, value);
    }

    public static void setCheckHockeyappUpdates(boolean  value) {
        AppPreferences.getInstance().putBoolean(DEVELOPER_SETTINGS_CHECK_HOCKEYAPP_UPDATES, value);
    }
    public static void setDebugMarkerWithAudio(boolean  value) {
        AppPreferences.getInstance().putBoolean(DEVELOPER_SETTINGS_DEBUG_MARKER_WITH_AUDIO, value);
    }
    public static void setEnableAudioWhileIccDisconnected(boolean  value) {
        AppPreferences.getInstance().putBoolean(DEVELOPER_SETTINGS_ENABLE_AUDIO_WHILE_ICC_DISCONNECTED, value);
    }
    public static void setEnableCloseConnectionOnIcc(boolean  value) {
        AppPreferences.getInstance().putBoolean(DEVELOPER_SETTINGS_ENABLE_CLOSE_CONNECTION_ON_ICC, value);
    }
    public static void setEnableElectricVehicle(boolean  value) {
        AppPreferences.getInstance().putBoolean(DEVELOPER_SETTINGS_ENABLE_ELECTRIC_VEHICLE, value);
    }
    public static void setEnableEventcenterLogging(boolean  value) {
        AppPreferences.getInstance().putBoolean(DEVELOPER_SETTINGS_ENABLE_EVENTCENTER_LOGGING, value);
    }
    /**
     * Stores the string unchanged, without validation; getIccHostName returns its literal host
     * only while this key is unset.
     */
    public static void setIccHostName(String value) {
        AppPreferences.getInstance().putString(DEVELOPER_SETTINGS_ICC_HOST_NAME, value);
    }
    /**
     * Stored unchanged as an int, with no range check; getIccHostPort falls back to 7000 when the
     * key is unset.
     */
    public static void setIccHostPort(int value) {
        AppPreferences.getInstance().putInt(DEVELOPER_SETTINGS_ICC_HOST_PORT, value);
    }
    public static String getIccHostName() {
        // A stored empty string is returned as is; the literal applies only to an absent key.
        return recordStringSetting(DEVELOPER_SETTINGS_ICC_HOST_NAME, "192.168.169.100");
    }
    public static int getIccHostPort() {
        return recordIntSetting(DEVELOPER_SETTINGS_ICC_HOST_PORT, 7000);
    }
    public static void setIgnoreReverVersion(boolean  value) {
        AppPreferences.getInstance().putBoolean(DEVELOPER_SETTINGS_IGNORE_REVER_VERSION, value);
    }
    public static void setImportGpxImportRouteAsWaypoints(boolean  value) {
        AppPreferences.getInstance().putBoolean(DEVELOPER_SETTINGS_IMPORT_GPX_IMPORT_ROUTE_AS_WAYPOINTS, value);
    }
    public static void setLockScreenClosable(boolean  value) {
        AppPreferences.getInstance().putBoolean(DEVELOPER_SETTINGS_LOCK_SCREEN_CLOSABLE, value);
    }
    public static void setMirrorModeEnabled(boolean  value) {
        AppPreferences.getInstance().putBoolean(DEVELOPER_SETTINGS_MIRROR_MODE_ENABLED, value);
    }
    /**
     * This class has no setter for this key, so it reads false until the key holds true.
     */
    public static boolean isDeveloperOptionsVisible() {
        return recordBooleanSetting(DEVELOPER_SETTINGS_DEVELOPER_OPTIONS_VISIBLE, false);
    }
    public static void setNakitHttpsLogLevel(int value) {
        AppPreferences.getInstance().putInt(DEVELOPER_SETTING_NAKIT_HTTPS_LOG_LEVEL, value);
    }
    /**
     * One of the few switches here that defaults to true when unset, along with event-center and
     * nakit HTTPS logging.
     */
    public static boolean isCheckHockeyappUpdates() {
        return recordBooleanSetting(DEVELOPER_SETTINGS_CHECK_HOCKEYAPP_UPDATES, true);
    }
    public static void setEnableNakitHttpsLogging(boolean  value) {
        AppPreferences.getInstance().putBoolean(DEVELOPER_SETTING_ENABLE_NAKIT_HTTPS_LOGGING, value);
    }
    public static int getNakitHttpsLogLevel() {
        // The level 100 applies only until setNakitHttpsLogLevel stores a value.
        return recordIntSetting(DEVELOPER_SETTING_NAKIT_HTTPS_LOG_LEVEL, 100);
    }
    public static void setEnableNavkitLogging(boolean  value) {
        AppPreferences.getInstance().putBoolean(DEVELOPER_SETTINGS_ENABLE_NAVKIT_LOGGING, value);
    }

    /**
     * The trial check stays in force: a stored override is not read, so this is always NO_OVERRIDE.
     */
    public static DebugOverrideTrialState getTrialOverride() {
        String stringCode = DebugOverrideTrialState.NO_OVERRIDE.getStringCode();
        // The lookup cannot return null here because VALUES_BY_CODE holds an entry for every
        // constant.
        return DebugOverrideTrialState.lookupByStringCode(stringCode);
    }

    /**
     * Each constant carries a lower-case string code, which is what setTrialOverride persists;
     * lookupByStringCode maps a code back to its constant.
     */
    public enum DebugOverrideTrialState {
        NO_OVERRIDE("no_override"),
        TRIAL("trial"),
        EXPIRED("expired"),
        UNRESTRICTED("unrestricted");


        /**
         * Sized to the constant count (4). The static block fills it after the constants exist,
         * because enum constants are initialized before the enum's other static fields.
         */
        private static final Map<String, DebugOverrideTrialState> VALUES_BY_CODE =
                new HashMap<String, DebugOverrideTrialState>(DebugOverrideTrialState.values().length);

        static {
            // The codes are distinct, so no put overwrites an earlier entry; a new constant with a
            // duplicate code would replace the older mapping.
            for (DebugOverrideTrialState value : DebugOverrideTrialState.values()) {
                VALUES_BY_CODE.put(value.mStringCode, value);
            }
        }

        private final String mStringCode;

        private DebugOverrideTrialState(String stringCode) {
            this.mStringCode = stringCode;
        }

        public String getStringCode() {
            return mStringCode;
        }

        public static DebugOverrideTrialState lookupByStringCode(String stringCode) {
            // Returns null for a code that matches no constant, including null itself, since
            // HashMap.get accepts a null key.
            return VALUES_BY_CODE.get(stringCode);
        }

    }

    public static void setTrialOverride(DebugOverrideTrialState value) {
        // A null value throws NullPointerException from getStringCode before anything is written.
        AppPreferences.getInstance().putString(
                DEVELOPER_SETTINGS_TRIAL_OVERRIDE,
                value.getStringCode()
        );
        // Called after the write, so the update is triggered only once the new code is stored.
        TrialSettings.getInstance().updateTrialSettings();
    }

    public static void setNavigationMode(boolean value) {
        // Writes the key that isNavigationMode and navigationModeInverse read, so the inverse
        // becomes the negation of this argument.
        AppPreferences.getInstance().putBoolean(
                DEVELOPER_SETTINGS_NAVIGATION_MODE,
                value
        );
    }

    public static Search.SearchExecutionMode getExecutionMode() {
        final Search.SearchExecutionMode defaultValue = Search.SearchExecutionMode.BOTH;
        if (isOverrideSearchModeEnabled()) {
            Search.SearchExecutionMode[] allModes = Search.SearchExecutionMode.values();
            int mode = defaultValue.ordinal();
            // With the override on, the stored ordinal picks the mode, defaulting to BOTH's
            // ordinal. For example, a stored 0 yields values()[0], the first declared constant.
            mode = DeveloperSettings.recordIntSetting(DEVELOPER_SETTINGS_EXECUTION_MODE, mode);
            // An ordinal outside 0 to values().length - 1 throws ArrayIndexOutOfBoundsException.
            // Reordering the SearchExecutionMode constants changes which mode a stored number
            // means.
            return allModes[mode];
        } else {
            // Without the override, the stored mode is ignored: UNRESTRICTED gets BOTH and every
            // other trial state is limited to ONBOARD_ONLY.
            if (TrialSettings.getInstance().getTrialState() == TrialSettings.TrialState.UNRESTRICTED) {
                return defaultValue;
            } else {
                return Search.SearchExecutionMode.ONBOARD_ONLY;
            }
        }
    }

    /**
     * Persisted by constant name, so renaming a constant leaves previously stored values
     * unreadable by getTtsVoiceStream.
     */
    public enum DebugTtsStreamState {
        PHONE,
        MEDIA,
        NOTIFICATION,
    }

    public static DebugTtsStreamState getTtsVoiceStream() {
        String stringCode = DebugTtsStreamState.PHONE.name();
        stringCode = DeveloperSettings.recordStringSetting(DEVELOPER_SETTINGS_TTS_VOICE_STREAM, stringCode);
        // valueOf is case-sensitive and throws IllegalArgumentException for a stored string naming
        // no constant; PHONE's name is used while the key is unset.
        return DebugTtsStreamState.valueOf(stringCode);
    }



    /*--------------------------------------------------------------------------------------------*
     * Private implementation
     *--------------------------------------------------------------------------------------------*/

    private static int recordIntSetting(String key, int defaultValue) {
        // This and the two helpers below only read: each returns the AppPreferences value for key,
        // or defaultValue when the key is absent.
        return AppPreferences.getInstance().getInt(key, defaultValue);
    }


    private static String recordStringSetting(String key, String defaultValue) {
        return AppPreferences.getInstance().getString(key, defaultValue);
    }

    private static boolean recordBooleanSetting(String key, boolean defaultValue) {
        return AppPreferences.getInstance().getBoolean(key, defaultValue);
    }

    public static void setExecutionMode(Search.SearchExecutionMode mode) {
        // Stores the ordinal rather than the name, matching the array index getExecutionMode uses
        // to decode it.
        AppPreferences.getInstance().putInt(
                DEVELOPER_SETTINGS_EXECUTION_MODE,
                mode.ordinal()
        );
    }

    public static void setOfflineNotificationDebugInterval(boolean value) {
        // Read back by isOfflineNotificationDebugInterval, which gives false while the key is
        // unset.
        AppPreferences.getInstance().putBoolean(
                DEVELOPER_OFFLINE_NOTIFICATION_DEBUG_INTERVAL,
                value
        );
    }

    public static int getRestrictSearchRadius() {
        // Returns 1,000,000 until setRestrictSearchRadius stores a value; neither side applies a
        // range check.
        return DeveloperSettings.recordIntSetting(
                DEVELOPER_SETTINGS_RESTRICT_SEARCH_RADIUS,
                1_000_000
        );
    }

    public static void setRestrictSearchAreaEnabled(boolean value) {
        AppPreferences.getInstance().putBoolean(
                DEVELOPER_SETTINGS_RESTRICT_SEARCH_AREA_ENABLED,
                value
        );
    }

    public static void setRestrictSearchRadius(int value) {
        AppPreferences.getInstance().putInt(
                DEVELOPER_SETTINGS_RESTRICT_SEARCH_RADIUS,
                value
        );
    }

    /** With the override on, the map scheme uses the fixed light thresholds instead of the defaults below. */
    public static boolean isSensorOverride() {
        return recordBooleanSetting(DEVELOPER_SETTINGS_SENSOR_OVERRIDE, false);
    }

    /** Light sensor reading at or above which the automatic map scheme turns to day. */
    public static float defaultDayThreshold() {
        // Reads the stored int and widens it to float, so only whole values occur; for example, an
        // unset key gives 150.0f.
        return recordIntSetting(DEVELOPER_SETTINGS_DAY_THRESHOLD, 150);
    }

    /** Light sensor reading at or below which the automatic map scheme turns to night. */
    public static float defaultNightThreshold() {
        // Same int-to-float widening as the day threshold; an unset key gives 100.0f.
        return recordIntSetting(DEVELOPER_SETTINGS_NIGHT_THRESHOLD, 100);
    }

    public static int getSimulationSpeed() {
        // Defaults to 100 until setSimulationSpeed stores a value, which is kept unchanged with no
        // range check.
        return DeveloperSettings.recordIntSetting(
                DEVELOPER_SETTINGS_SIMULATION_SPEED,
                100
        );
    }

    public static void setShowLockScreenWhenLocked(boolean value) {
        AppPreferences.getInstance().putBoolean(DEVELOPER_SETTINGS_SHOW_LOCK_SCREEN_WHEN_LOCKED, value);
    }

    public static void setShowMapControlsOnIcc(boolean value) {
        AppPreferences.getInstance().putBoolean(DEVELOPER_SETTINGS_SHOW_MAP_CONTROLS_ON_ICC, value);
    }

    public static void setShowMapControlsOnLockscreen(boolean value) {
        AppPreferences.getInstance().putBoolean(DEVELOPER_SETTINGS_SHOW_MAP_CONTROLS_ON_LOCKSCREEN, value);
    }

    public static void setShowMapSafeAreaOverlay(boolean value) {
        AppPreferences.getInstance().putBoolean(DEVELOPER_SETTINGS_SHOW_MAP_SAFE_AREA_OVERLAY, value);
    }

    public static void setShowMapZoomControlsOnIcc(boolean value) {
        AppPreferences.getInstance().putBoolean(DEVELOPER_SETTINGS_SHOW_MAP_ZOOM_CONTROLS_ON_ICC, value);
    }

    public static void setShowSkipWaypointPopup(boolean value) {
        AppPreferences.getInstance().putBoolean(DEVELOPER_SETTINGS_SHOW_SKIP_WAYPOINT_POPUP, value);
    }

    public static void setSimulationSpeed(int value) {
        AppPreferences.getInstance().putInt(
                DEVELOPER_SETTINGS_SIMULATION_SPEED,
                value
        );
    }

    public static void setTtsVoiceStream(DebugTtsStreamState value) {
        // Stores name(), the exact form getTtsVoiceStream passes to valueOf; a null value throws
        // before anything is written.
        AppPreferences.getInstance().putString(
				DEVELOPER_SETTINGS_TTS_VOICE_STREAM,
                value.name()
        );
    }

    public static void setOutsideOfMapSearchEnabled(boolean value) {
        // Takes effect in isOutsideOfMapSearchEnabled only while the override-search-mode flag is
        // set.
        AppPreferences.getInstance().putBoolean(
                DEVELOPER_SETTINGS_OUTSIDE_OF_MAP_SEARCH_ENABLED,
                value
        );
    }

    public static void setOverrideSearchModeEnabled(boolean value) {
        // Switches isOutsideOfMapSearchEnabled and getExecutionMode from the trial-state rules to
        // the stored developer values.
        AppPreferences.getInstance().putBoolean(
                DEVELOPER_SETTINGS_OVERRIDE_SEARCH_MODE_ENABLED,
                value
        );
    }

    public static boolean isDisableAutoConnect() {
        return recordBooleanSetting(DEVELOPER_DISABLE_AUTO_CONNECT, false);
    }


    public static boolean isEnableCloseConnectionOnIcc() {
        return recordBooleanSetting(DEVELOPER_SETTINGS_ENABLE_CLOSE_CONNECTION_ON_ICC, false);
    }

    public static boolean isDebugMarkerWithAudio() {
        return recordBooleanSetting(DEVELOPER_SETTINGS_DEBUG_MARKER_WITH_AUDIO, false);
    }

    public static boolean isEnableAudioWhileIccDisconnected() {
        // While the key is unset, the result is true when isNavigatorApp() is true and false
        // otherwise; once set, the stored value wins either way.
        boolean isNavigator = WelviTixApplication.requireInstance().isNavigatorApp();
        return recordBooleanSetting(DEVELOPER_SETTINGS_ENABLE_AUDIO_WHILE_ICC_DISCONNECTED, isNavigator);
    }

    public static boolean isEnableElectricVehicle() {
        return recordBooleanSetting(DEVELOPER_SETTINGS_ENABLE_ELECTRIC_VEHICLE, false);
    }

    public static boolean isEnableEventcenterLogging() {
        return recordBooleanSetting(DEVELOPER_SETTINGS_ENABLE_EVENTCENTER_LOGGING, true);
    }

    public static boolean isIgnoreReverVersion() {
        return recordBooleanSetting(DEVELOPER_SETTINGS_IGNORE_REVER_VERSION, false);
    }

    public static boolean isImportGpxImportRouteAsWaypoints() {
        return recordBooleanSetting(DEVELOPER_SETTINGS_IMPORT_GPX_IMPORT_ROUTE_AS_WAYPOINTS, false);
    }


    public static boolean isLockScreenClosable() {
        return recordBooleanSetting(DEVELOPER_SETTINGS_LOCK_SCREEN_CLOSABLE, false);
    }

    public static boolean isEnableNakitHttpsLogging() {
        return recordBooleanSetting(DEVELOPER_SETTING_ENABLE_NAKIT_HTTPS_LOGGING, true);
    }

    public static boolean isEnableNavkitLogging() {
        return recordBooleanSetting(DEVELOPER_SETTINGS_ENABLE_NAVKIT_LOGGING, false);
    }


    public static boolean isOfflineNotificationDebugInterval() {
        return DeveloperSettings.recordBooleanSetting(DEVELOPER_OFFLINE_NOTIFICATION_DEBUG_INTERVAL, false);

    }

    public static VdsSubscriptionSet getVdsSubscriptionSet() {
        VdsSubscriptionSet vdsSubscriptionSet;
        // The fallback comes from a string resource, upper-cased with Locale.ROOT so case mapping
        // does not depend on the device locale. This valueOf is outside the try, so a resource
        // naming no constant throws to the caller.
        String subscriptionSet = WelviTixApplication.requireInstance().getString(StringResources.defaultVdsSubscriptionSet);
        vdsSubscriptionSet = VdsSubscriptionSet.valueOf(subscriptionSet.toUpperCase(Locale.ROOT));
        // Any exception in this block leaves the resource value in place; for example, an unknown
        // stored name like "fast" makes valueOf throw.
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(WelviTixApplication.requireInstance());
            // Reads a literal key from the default SharedPreferences, with the resource value's
            // name as fallback; for example, resource "race" with stored "all" gives ALL.
            subscriptionSet = preferences.getString("developer.vds.subscription_set", vdsSubscriptionSet.name());
            // A null string keeps the resource value instead of reaching toUpperCase.
            if (subscriptionSet != null) {
                vdsSubscriptionSet = VdsSubscriptionSet.valueOf(subscriptionSet.toUpperCase(Locale.ROOT));
            }
        } catch (Exception e) {
            //NOP
        }

        return vdsSubscriptionSet;
    }


    /**
     * The resource and the stored preference must match one of these names after upper-casing; for
     * example, "basic" becomes BASIC.
     */
    public enum VdsSubscriptionSet {
        BASIC,
        RACE,
        ALL
    }


}

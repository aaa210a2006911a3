/*
 * Persists user-facing settings in a caller-supplied SharedPreferences through typed preference
 * delegates, each under a fixed key with a default. The enum setting is stored by name and parsed
 * back with a fallback, and reset clears the entire file.
 */
package com.torvatec.connride.mona.data.settings

import android.content.SharedPreferences
import com.torvatec.connride.prefs.SharedPreferencesProvider
import com.torvatec.connride.prefs.booleanPref
import com.torvatec.connride.prefs.enumPref
import com.torvatec.connride.prefs.intPref
import com.torvatec.connride.prefs.longPref
import com.torvatec.connride.prefs.stringListPref

class MonaSettingsRepositoryImpl(override val preferences: SharedPreferences) : MonaSettings,
        SharedPreferencesProvider {

    override var isAutoEnableWifi by booleanPref("isAutoEnableWifi", default = false)

    /**
     * The type is nullable with a null default, so readers must handle the case where no sort
     * order is stored.
     */
    override var appSortOrder: List<String>? by stringListPref("appSortOrder", list = null)

    override var showTutorialPopup by booleanPref("showTutorialPopup", default = true)

    override var lastExternalAppLaunchTime by longPref("lastExternalAppLaunchTime", default = 0)

    override var enableMySpinWhenScreenLocked by booleanPref(
            "enableMySpinWhenScreenLocked", default = true)

    // Unknown stored names fall back to NONE
    override var skipWaypointZoomMode: SkipWaypointZoomMode by enumPref(
            "skipWaypointZoomMode", defaultValue = SkipWaypointZoomMode.NONE,
            valueOf = { skipWaypointZoomMode ->
                try {
                    // valueOf throws for any name that is not an exact constant; for example, a
                    // lowercase "none" falls to the catch.
                    SkipWaypointZoomMode.valueOf(skipWaypointZoomMode)
                } catch (e: IllegalArgumentException) {
                    SkipWaypointZoomMode.NONE
                }
            })

    override var skipWaypointDelay by intPref("skipWaypointDelay", default = 0)

    override fun reset() {
        // Clears all keys in memory at once, and the disk write follows asynchronously.
        preferences.edit().clear().apply()
    }
}

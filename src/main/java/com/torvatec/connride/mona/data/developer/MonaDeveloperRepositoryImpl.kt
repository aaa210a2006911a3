/*
 * Backs developer toggles with a SharedPreferences instance supplied by the caller and exposed as
 * the SharedPreferencesProvider member. Each property is delegated to a typed preference helper
 * under a fixed key with its own default. The nullable colour scheme is stored by enum name and
 * parsed back with a tolerant lambda. reset wipes the whole preferences file in one edit.
 */
package com.torvatec.connride.mona.data.developer

import android.content.SharedPreferences
import com.torvatec.connride.foundation.BikeDescription
import com.torvatec.connride.prefs.SharedPreferencesProvider
import com.torvatec.connride.prefs.booleanPref
import com.torvatec.connride.prefs.enumPref

class MonaDeveloperRepositoryImpl(override val preferences: SharedPreferences) : DeveloperRepository, SharedPreferencesProvider {
    override var isAutostartEnabled by booleanPref("isAutostartEnabled", default = true)
    override var isWifiDirectDisabled by booleanPref("isWifiDirectDisabled", default = false)
    // Unknown stored names fall back to the default (null)
    override var colorScheme: BikeDescription.BikeCategory? by enumPref("colorScheme", defaultValue = null, valueOf = { value ->
        try {
            // Enum.valueOf needs the exact, case-sensitive constant name, so a name that is no
            // longer in BikeCategory throws and is caught below.
            BikeDescription.BikeCategory.valueOf(value)
        } catch (e: IllegalArgumentException) {
            null
        }
    })
    override var isHideMySpinLockScreen by booleanPref("isHideMySpinLockScreen", default = false)
    override var isMySpinHomeAppEnabled by booleanPref("isMySpinHomeAppEnabled", default = true)
    override var isMySpinMonaAppEnabled by booleanPref("isMySpinMonaAppEnabled", default = true)
    override var isMySpinCoreAppEnabled by booleanPref("isMySpinCoreAppEnabled", default = false)
    override var isRouteInfoInSplitEnabled by booleanPref("isRouteInfoInSplitEnabled", default = true)
    override var forceShowPairingTutorialPopup by booleanPref("forceShowPairingTutorialPopup", default = false)
    override var isMySpinWhitelistEnabled by booleanPref("isMySpinWhitelistEnabled", default = true)
    override var enableAlternativeRoutesToWaypoint by booleanPref("enableAlternativeRoutesToWaypoint", default = false)
    override var showGuidingInformation by booleanPref("showGuidingInformation", default = true)
    override var showLabelsOfFavoriteMapMarkers by booleanPref("showLabelsOfFavoriteMapMarkers", default = false)

    override fun reset() {
        // clear() removes every key in this file, including keys written by other code. apply()
        // takes effect in memory at once and writes to disk asynchronously.
        preferences.edit().clear().apply()
    }
}

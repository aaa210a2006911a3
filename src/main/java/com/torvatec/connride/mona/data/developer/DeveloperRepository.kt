/*
 * Declares the mona developer switches as read-write properties plus reset; as a
 * SharedPreferencesProvider, any implementation also carries that interface's members.
 */
package com.torvatec.connride.mona.data.developer

import com.torvatec.connride.foundation.BikeDescription
import com.torvatec.connride.prefs.SharedPreferencesProvider

/**
 * The mona developer settings, stored by [MonaDeveloperRepositoryImpl].
 */
interface DeveloperRepository : SharedPreferencesProvider {
    var isAutostartEnabled: Boolean
    var isWifiDirectDisabled: Boolean
    /**
     * Nullable, unlike every other setting here, so an implementation must allow no category.
     */
    var colorScheme: BikeDescription.BikeCategory?
    var isHideMySpinLockScreen: Boolean
    var isMySpinHomeAppEnabled: Boolean
    var isMySpinMonaAppEnabled: Boolean
    var isMySpinCoreAppEnabled: Boolean
    var isRouteInfoInSplitEnabled: Boolean
    var forceShowPairingTutorialPopup: Boolean
    var isMySpinWhitelistEnabled: Boolean
    var enableAlternativeRoutesToWaypoint: Boolean
    var showGuidingInformation: Boolean
    var showLabelsOfFavoriteMapMarkers: Boolean

    fun reset()
}

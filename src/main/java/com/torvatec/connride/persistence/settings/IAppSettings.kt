package com.torvatec.connride.persistence.settings

import androidx.lifecycle.LiveData
import com.torvatec.connride.navigation.model.BaseMap

/**
 * Interface for reading and setting application settings.
 */
interface IAppSettings {
    // region Status Card
    /**
     * Order of the status cards, stored as a list of identifiers.
     *
     * Defaults to an empty list.
     */
    var statusCardOrder: List<String>
    // endregion

    fun isBaseMapUpdateNotificationShown(baseMap: BaseMap): Boolean

    /**
     * Records that the update notification was shown for this base map. The record is kept per map
     * file and version, so a newer version of the same map counts as not shown again.
     */
    fun setBaseMapUpdateNotificationShown(baseMap: BaseMap)

    /**
     * Current selection of graph values. It is updated by setSelectedGraphValues.
     */
    val selectedGraphValuesLiveData: LiveData<List<String>>

    /**
     * Persists the selection and publishes it to selectedGraphValuesLiveData.
     */
    fun setSelectedGraphValues(value: List<String>)

    // region Operating Manual
    /**
     * Controls whether or not to show the hint about the redirection to the installation
     * part of the operating manual.
     *
     * Defaults to **true**.
     */
    var isOperatingManualInstallationRedirectionHintShown: Boolean

    /**
     * Controls whether or not to show the hint about the redirection to the accessories
     * part of the operating manual.
     *
     * Defaults to **true**.
     */
    var isOperatingManualAccessoriesRedirectionHintShown: Boolean

    /**
     * Controls whether or not to show the hint about the redirection to the operating manual.
     *
     * Defaults to **true**.
     */
    var isOperatingManualRedirectionHintShown: Boolean
    // endregion

    // region Service Portal
    /**
     * Controls whether or not to show the hint about the redirection to the service portal.
     *
     * Defaults to **true**.
     */
    var isServicePortalRedirectionHintShown: Boolean
    // endregion

    // region App update
    /**
     * The version code of the latest app version that is relevant to the user,
     * or `null` if none was stored.
     */
    val latestAppVersionCode: Int?

    /**
     * Stores [latestAppVersionCode].
     */
    fun setLatestAppVersionCode(value: Int)

    /**
     * Stores the version name of the latest app version that is relevant to the user.
     */
    fun setLatestAppVersionName(versionName: String)
    // endregion

    // region Race Position Marker

    /**
     * Enable/disable showing the distance in the race position marker.
     *
     * Defaults to **true**.
     */
    var isRacePositionMarkerDistanceEnabled: Boolean

    /**
     * Enable/disable showing the date in the race position marker.
     *
     * Defaults to **false**.
     */
    var isRacePositionMarkerDateEnabled: Boolean
    // endregion

    // region Last Connected Date
    /**
     * Enable/disable showing the last connected date as a relative date.
     *
     * Defaults to **true**.
     */
    var isLastConnectedRelativeDateEnabled: Boolean
    // endregion

    // region Map update notification dialog date

    /**
     * Time at which the map update dialog was last shown.
     *
     * Defaults to 0.
     */
    var lastMapUpdateDialogShownTime: Long

    // endregion

    /**
     * Version name of the app for which the allow recording hint was last shown.
     *
     * Defaults to an empty string.
     */
    var allowRecordingShownVersionName: String

    /**
     * The last version for which the onboarding was shown.
     *
     * Defaults to an empty string.
     */
    var onboardingShownVersionName: String

    /**
     * Defaults to **false**.
     */
    var isNewsletterNotificationShown: Boolean

    /**
     * Defaults to **false**.
     */
    var isShowProjectionPermissionSettings: Boolean

    /**
     * The status screen's switches for guidance, the map and the speed warning. Default to
     * **true**, **true** and **false**.
     */
    var isGuidanceEnabled: Boolean
    var isMapEnabled: Boolean
    var isSpeedWarningEnabled: Boolean
}

package com.torvatec.connride.mona.data.settings

/**
 * The mona user settings, as MonaSettingsRepositoryImpl keeps them.
 */
interface MonaSettings {
    var isAutoEnableWifi: Boolean
    var appSortOrder: List<String>?
    var showTutorialPopup: Boolean
    var lastExternalAppLaunchTime: Long
    var enableMySpinWhenScreenLocked: Boolean
    var skipWaypointZoomMode: SkipWaypointZoomMode
    var skipWaypointDelay: Int

    fun reset()
}

/*
 * Contract for a head-up display connection: connecting and disconnecting, connection callbacks,
 * and pushing route announcements, maneuvers, distance and time to destination. It also applies
 * visibility, device, grid and brightness settings. Visibility settings are persisted and grid
 * changes are animated unless callers pass false.
 */
package com.torvatec.connride.feature.hud

import com.torvatec.connride.feature.conhub.fragment.settings.hud.HudDeviceSettings
import com.torvatec.connride.feature.conhub.fragment.settings.hud.HudVisibilitySettings

interface HudController {

    fun connect()
    fun getDeviceName(): String?
    fun disconnect()
    fun isConnected(): Boolean
    fun addConnectionListener(listener: ((isConnected: Boolean) -> Unit)?)
    fun updateRoute(announcement: String?, maneuver: String?, remainingDistance: Long?)
    fun setTimeToDestination(timeToDestination: Long?)
    fun setVisibilitySettings(configuration: HudVisibilitySettings, persist: Boolean = true)
    fun setHudOption(settings: HudDeviceSettings)
    fun setShowBackgroundGrid(showBackgroundGrid: Boolean, animate: Boolean = true)
    fun isActive(): Boolean
    fun reset()

    fun getSupportedModes(): List<String>?
    fun setAutoBrightness(enableAutoBrightness: Boolean)
}

package com.torvatec.connride.feature.hud

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.torvatec.connride.feature.conhub.device.ConHubDeviceType
import com.torvatec.connride.feature.conhub.persistence.ConHubDb
import com.torvatec.connride.feature.conhub.persistence.entity.ConHubDeviceEntity

/**
 * The HUD glasses that ConHub knows and the place of their picture, kept with each device in ConHub's
 * database (the offsets that the HUD settings page also edits). A device keeps one place, so its
 * state has one orientation entry.
 */
class HudRepository {

    /** Set on the main thread as the database's list comes; the pages save from a background thread. */
    @Volatile
    private var glasses: List<ConHubDeviceEntity> = emptyList()

    private val glassesLiveData: LiveData<List<Pair<String, String>>> = ConHubDb.getAllDevices().map { devices ->
        glasses = devices.filter { it.deviceType == ConHubDeviceType.HUD }
        glasses.map { it.macAddress to it.name }
    }

    /** The glasses' MAC addresses and names; [findSettings] reads what it last gave. */
    fun observeDevices(): LiveData<List<Pair<String, String>>> = glassesLiveData

    fun findSettings(macAddress: String): HudScreenState? =
        glasses.firstOrNull { it.macAddress == macAddress }?.let {
            HudScreenState(0, listOf(HudOrientationPosition(it.hudScreenOffsetX, it.hudScreenOffsetY)))
        }

    fun saveSettings(macAddress: String, settings: HudScreenState) {
        val position = settings.activePosition
        glasses.firstOrNull { it.macAddress == macAddress }?.let {
            ConHubDb.insertOrReplace(it.copy(hudScreenOffsetX = position.horizontalAlign, hudScreenOffsetY = position.verticalAlign))
        }
    }
}

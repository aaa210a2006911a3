/*
 * Shows the HUD brightness as a list of fixed percentage steps, marks the step nearest the stored
 * brightness, and applies a newly chosen step. createItems builds one ChoiceItem per entry of
 * brightnessLevels, and each item's callback leads to setBrightnessIndex. That method compares the
 * choice against the stored value, updates which items are checked, saves the new settings through
 * ConHubService and then pushes them to HudController. deviceId is read once, at construction; if
 * it is null, or no settings are stored for it, choosing a step changes nothing.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.conhub.settings

import android.view.LayoutInflater
import androidx.core.util.Consumer
import com.torvatec.cnrd.feature.cradle.CradleResourceIds2
import com.torvatec.connride.feature.conhub.fragment.settings.hud.HudDeviceSettings
import com.torvatec.connride.feature.conhub.service.ConHubService
import com.torvatec.connride.feature.cradle.model.settings.SettingsItem
import com.torvatec.connride.feature.hud.HudController
import org.koin.java.standalone.KoinJavaComponent
import org.koin.standalone.KoinComponent
import java.util.Locale
import kotlin.math.abs

@ExperimentalUnsignedTypes
internal class BrightnessSettingsFragment : SettingsListFragment(), KoinComponent {

    /**
     * Both services are looked up in Koin again on every access rather than kept in a field.
     */
    private val brightnessDeviceRepository: HudController
        get() = KoinJavaComponent.get(HudController::class.java)
    private val deviceService: ConHubService
        get() = KoinJavaComponent.get(ConHubService::class.java)

    /**
     * The offered percentages; a level's position in this list is the index that items and
     * setBrightnessIndex use.
     */
    private val brightnessLevels = listOf(0, 20, 40, 60, 80, 100)

    private val deviceId = brightnessDeviceRepository.getDeviceName()

    /**
     * Does a linear scan for the level with the smallest absolute difference, and the strict <
     * keeps the lower index on ties. For example, a stored 50 gives diffs 50, 30, 10, 10, 30, 50,
     * so 40 (index 2) wins over 60. Missing settings count as 0, which gives index 0.
     */
    private fun findClosestBrightnessIndex(): Int {
        val currentBrightness = findHudSettings()?.brightnessPercent
            ?: 0

        var index = 0
        var minDiff = Integer.MAX_VALUE
        brightnessLevels.forEachIndexed { levelIndex, brightnessLevel ->
            val diff = abs(currentBrightness - brightnessLevel)
            if (diff < minDiff) {
                minDiff = diff
                index = levelIndex
            }
        }
        return index
    }

    private fun findHudSettings(): HudDeviceSettings? {
        return deviceId
            ?.let { deviceId -> deviceService.findHudSettings(deviceId) }
    }

    private fun setBrightnessIndex(index: Int) {
        // Re-picking the level already closest to the stored value is a no-op, and non-choice
        // items are ignored.
        if (index == findClosestBrightnessIndex() || items[index] !is SettingsItem.ChoiceItem) return

        val deviceId = deviceId ?: return
        val hudSettings = findHudSettings() ?: return

        // Every choice item is told the chosen index so it can update its own state.
        items.forEach { if (it is SettingsItem.ChoiceItem) it.select(index) }

        setSelectedIndex(index)

        // copy keeps the other HUD settings and stores brightness as a fraction, so 60 becomes
        // 0.6f.
        val newSettings = hudSettings.copy(brightness = brightnessLevels[index] / 100f)

        // The settings are saved before they are applied to the HUD.
        deviceService
            .saveHudSettings(
                deviceId,
                newSettings
            )

        brightnessDeviceRepository.setHudOption(newSettings)
    }

    override fun getTitle() = getString(CradleResourceIds2.brightnessTitle).uppercase(Locale.ROOT)

    override fun createItems(inflater: LayoutInflater) {
        // Labels read like "40%". The selected flag calls findClosestBrightnessIndex once per
        // item, so the stored settings are re-read for each item.
        items = brightnessLevels.mapIndexed { index, brightnessLevel ->
            SettingsItem.ChoiceItem(
                inflater,
                "$brightnessLevel%",
                Consumer { setBrightnessIndex(it) },
                index,
                selected = index == findClosestBrightnessIndex()
            )
        }
    }
}

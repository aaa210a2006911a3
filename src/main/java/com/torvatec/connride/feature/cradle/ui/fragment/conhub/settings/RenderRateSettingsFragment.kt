/*
 * Lists every HudScreenRenderRate constant as a choice, marks the stored one, and applies a newly
 * chosen rate. Each item's list position equals its enum ordinal, which is how setRenderRateIndex
 * maps an index back to a constant through values()[index]. A change is written into the fetched
 * settings object itself, saved through ConHubService and then sent to HudController. deviceId is
 * read once, at construction; without it, or without stored settings, nothing is saved.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.conhub.settings

import android.view.LayoutInflater
import androidx.core.util.Consumer
import com.torvatec.cnrd.feature.cradle.CradleResourceIds2
import com.torvatec.connride.feature.conhub.fragment.settings.hud.HudScreenRenderRate
import com.torvatec.connride.feature.conhub.fragment.settings.hud.HudVisibilitySettings
import com.torvatec.connride.feature.conhub.service.ConHubService
import com.torvatec.connride.feature.cradle.model.settings.SettingsItem
import com.torvatec.connride.feature.hud.HudController
import org.koin.java.standalone.KoinJavaComponent
import org.koin.standalone.KoinComponent
import java.util.Locale

@ExperimentalUnsignedTypes
internal class RenderRateSettingsFragment : SettingsListFragment(), KoinComponent {

    private val renderRateDeviceRepository: HudController
        get() = KoinJavaComponent.get(HudController::class.java)
    private val deviceService: ConHubService
        get() = KoinJavaComponent.get(ConHubService::class.java)
    /**
     * Read once when the fragment is constructed; if it is null, no settings are read or saved.
     */
    private val deviceId = renderRateDeviceRepository.getDeviceName()

    private fun findCurrentRenderRateIndex(): Int {
        // Returns the stored rate's ordinal, falling back to 0 (the first constant) when the
        // device or its settings are missing.
        return findHudSettings()?.screenRenderRate?.ordinal
            ?: 0
    }

    private fun findHudSettings(): HudVisibilitySettings? {
        return deviceId
            ?.let { deviceId -> deviceService.findJacketSettings(deviceId) }
    }

    private fun setRenderRateIndex(index: Int) {
        // Choosing the rate that is already stored, or a non-choice item, returns immediately.
        if (index == findCurrentRenderRateIndex() || items[index] !is SettingsItem.ChoiceItem) return

        val deviceId = deviceId ?: return
        val hudSettings = findHudSettings() ?: return

        items.forEach { if (it is SettingsItem.ChoiceItem) it.select(index) }

        setSelectedIndex(index)

        // The index is always a valid enum position, because the items were built from values() in
        // the same order. The fetched object is changed in place rather than copied.
        hudSettings.screenRenderRate = HudScreenRenderRate.values()[index]

        // The settings are saved before they are applied to the HUD.
        deviceService
            .saveJacketSettings(
                deviceId,
                hudSettings
            )

        renderRateDeviceRepository.setVisibilitySettings(
            hudSettings
        )
    }

    override fun getTitle() = getString(CradleResourceIds2.renderRateTitle).uppercase(Locale.ROOT)

    override fun createItems(inflater: LayoutInflater) {
        items = HudScreenRenderRate.values().mapIndexed { index, screenRenderRate ->
            val titleResId = when (screenRenderRate) {
                HudScreenRenderRate.EFFICIENT -> CradleResourceIds2.renderRateEfficient
                HudScreenRenderRate.ANIMATION -> CradleResourceIds2.renderRateAnimation
                HudScreenRenderRate.NORMAL -> CradleResourceIds2.renderRateNormal
                HudScreenRenderRate.FAST -> CradleResourceIds2.renderRateFast
            }
            SettingsItem.ChoiceItem(
                inflater,
                getString(titleResId),
                Consumer { setRenderRateIndex(it) },
                index,
                selected = index == findCurrentRenderRateIndex()
            )
        }
    }
}

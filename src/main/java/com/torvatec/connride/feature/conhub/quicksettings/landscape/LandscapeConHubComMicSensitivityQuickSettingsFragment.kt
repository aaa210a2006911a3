/*
 * Shows the headset microphone sensitivity levels as vertical spinner pages, one per
 * MicrophoneSensitivityLevel entry, and keeps the pager aligned with the headset configuration.
 * While the view is started, the configuration flow is collected, and a changed basic
 * configuration updates the cached sensitivity and moves the pager. A page the user chooses is
 * sent to the BLE model through the base class's throttled runner, unless it matches the cached
 * level. Page positions equal enum ordinals throughout.
 */
package com.torvatec.connride.feature.conhub.quicksettings.landscape

import com.torvatec.cnrd.feature.conhub.ConHubStrings
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.torvatec.connride.feature.comheadset.IComHeadsetCalls
import com.torvatec.connride.lib.comheadset.ComHeadsetBleModel
import com.torvatec.connride.lib.comheadset.constants.status.MicrophoneSensitivityLevel
import kotlinx.coroutines.launch
import com.torvatec.connride.foundation.resources.ResourceStrings
import org.koin.android.ext.android.get
import java.util.logging.Logger

internal class LandscapeConHubComMicSensitivityQuickSettingsFragment : LandscapeConHubQuickSettingsSpinnerFragment() {
    val logger = Logger.getLogger("LandscapeConHubComMicSensitivityQuickSettingsFragment")

    /**
     * Resolved from the component scope on every access, so no reference is held between calls.
     */
    private val comHeadsetService: IComHeadsetCalls
        get() = get()

    /**
     * Null when the holder or model is absent, and every use goes through safe calls, so syncing
     * then falls back and choices send nothing.
     */
    private val comBleModel: ComHeadsetBleModel?
        get() = comHeadsetService.comHeadsetModelHolder?.comBleModel

    /**
     * Captured once at construction and null if no configuration exists yet; only the collector in
     * onViewCreated refreshes it.
     */
    private var sensitivity = comBleModel?.getConfigurationFlow()?.value?.basicConfiguration

    /**
     * Built in enum order so a page index equals the level's ordinal, which syncing, the collector
     * and onPageChosen all rely on.
     */
    private val pageItems = MicrophoneSensitivityLevel.entries.map {
        SpinnerItem.create(
            ResourceStrings.getString(
                when (it) {
                    MicrophoneSensitivityLevel.LOW -> ConHubStrings.micSensitivityLow
                    MicrophoneSensitivityLevel.MEDIUM -> ConHubStrings.micSensitivityMedium
                    MicrophoneSensitivityLevel.HIGH -> ConHubStrings.micSensitivityHigh
                }
            )
        )
    }.toList()

    override fun syncPagerToLevel() {
        // Falls back to page 1, the second entry, when the model, configuration or level is null.
        viewPagerBinding.viewPager.currentItem = comBleModel?.getConfigurationFlow()?.value?.basicConfiguration?.microphoneSensitivityLevel?.ordinal
            ?: 1
    }

    override fun getPageItems(): List<SpinnerItem> = pageItems

    override fun onPageChosen(position: Int) {
        // skip when the page already matches the current level
        if (sensitivity.let { it != null && position == it.microphoneSensitivityLevel?.ordinal }) return
        // The page index is mapped back to a level through entries, and quick successive choices
        // replace the pending call, so only the last is sent.
        runThrottled({ comBleModel?.changeMicrophoneSensitivity(MicrophoneSensitivityLevel.entries[position]) })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return, so the pager isn't moved
            // while the view is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                comBleModel?.getConfigurationFlow()?.collect {
                    val basicConfiguration = it?.basicConfiguration ?: return@collect
                    // Comparing the whole basic configuration means a change in any of its fields
                    // re-applies the page.
                    if (sensitivity != basicConfiguration) {
                        // Updated before the pager moves, so if that move leads to onPageChosen,
                        // the check there finds a match and nothing is sent back.
                        sensitivity = basicConfiguration
                        logger.finest("Microphone sensitivity level: ${basicConfiguration.microphoneSensitivityLevel.ordinal}")
                        viewPagerBinding.viewPager.currentItem = basicConfiguration.microphoneSensitivityLevel.ordinal
                    }
                }
            }
        }
    }
}

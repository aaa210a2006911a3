/*
 * Presents the headset's microphone gain levels as uppercase spinner pages and keeps the selected
 * page in step with the headset configuration. Labels are built in enum order, so a page position
 * equals a gain level ordinal. The pager is moved to the reported level both on sync and from a
 * collector tied to the view lifecycle. A chosen page is sent to the BLE model only when it
 * differs from the last cached configuration.
 */
package com.torvatec.connride.feature.conhub.quicksettings.landscape

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.torvatec.connride.feature.comheadset.IComHeadsetCalls
import com.torvatec.connride.lib.comheadset.ComHeadsetBleModel
import com.torvatec.connride.lib.comheadset.constants.status.MicrophoneGainLevel
import com.torvatec.cnrd.feature.conhub.ConHubStrings
import com.torvatec.connride.lib.comheadset.ComHeadsetProperties
import org.koin.android.ext.android.get
import java.util.logging.Logger
import kotlinx.coroutines.launch
import com.torvatec.connride.foundation.resources.ResourceStrings

internal class LandscapeConHubComMicGainLevelQuickSettingsFragment : LandscapeConHubQuickSettingsSpinnerFragment() {
    val logger: Logger = Logger.getLogger(LandscapeConHubComMicGainLevelQuickSettingsFragment::class.java.simpleName)

    private val levelLabels: List<SpinnerItem>
    /**
     * Last configuration seen. A chosen page is compared against it, and so is each emitted value,
     * so redundant writes and pager moves are skipped.
     */
    private var gainSettings: ComHeadsetProperties.BasicConfiguration? = headsetBleModel?.getConfigurationFlow()?.value?.basicConfiguration

    /**
     * Has no backing field, so the component is resolved again on every access.
     */
    private val headsetCalls get() = get<IComHeadsetCalls>()
    private val headsetBleModel: ComHeadsetBleModel? get() = headsetCalls.comHeadsetModelHolder?.comBleModel

    override fun getPageItems() = levelLabels

    init {
        // Mapping follows the order of entries, which lets onPageChosen turn a position back into
        // a level with entries[position].
        levelLabels = MicrophoneGainLevel.entries.map { microphoneGainLevel ->
            SpinnerItem.create(
                ResourceStrings.getString(
                        when (microphoneGainLevel) {
                            MicrophoneGainLevel.LOW -> ConHubStrings.micGainLevelLow
                            MicrophoneGainLevel.MEDIUM -> ConHubStrings.micGainLevelMedium
                            MicrophoneGainLevel.HIGH -> ConHubStrings.micGainLevelHigh
                        },
                    )
                    .uppercase(),
            )
        }.toList()
    }

    override fun syncPagerToLevel() {
        // Falls back to page 1 when there is no model, flow value or configuration.
        viewPagerBinding.viewPager.setCurrentItem(
            headsetBleModel?.getConfigurationFlow()?.value?.basicConfiguration?.microphoneGainLevel?.ordinal ?: 1,
        )
    }

    override fun onPageChosen(position: Int) {
        // A null cache gives a null ordinal, which never equals the position, so the level is
        // always written in that case.
        if (gainSettings?.microphoneGainLevel?.ordinal != position) {
            runThrottled({
                headsetBleModel?.setMicrophoneGainLevel(MicrophoneGainLevel.entries[position])
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED and restarts each time it
            // returns there.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                headsetBleModel?.getConfigurationFlow()?.collect { properties ->
                    properties?.basicConfiguration?.let { basicConfiguration ->
                        if (gainSettings != basicConfiguration) {
                            gainSettings = basicConfiguration
                            logger.finest("Microphone gain level: ${basicConfiguration.microphoneGainLevel.ordinal}")
                            viewPagerBinding.viewPager.setCurrentItem(basicConfiguration.microphoneGainLevel.ordinal)
                        }
                    }
                }
            }
        }
    }
}

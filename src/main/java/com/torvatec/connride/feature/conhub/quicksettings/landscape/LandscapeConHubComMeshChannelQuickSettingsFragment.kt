/*
 * Shows mesh intercom channels as numbered spinner pages and keeps the visible page in step with
 * the headset's BLE model. The last device status seen is cached in selectedChannel, read first in
 * init and later replaced by a collector that runs while the view is started. A picked page is
 * sent to the headset only when it differs from the cached channel, while restoreSelection reads
 * the model's current state directly.
 */
package com.torvatec.connride.feature.conhub.quicksettings.landscape

import com.torvatec.connride.lib.comheadset.ComHeadsetProperties
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.torvatec.connride.feature.comheadset.IComHeadsetCalls
import com.torvatec.connride.lib.comheadset.ComHeadsetBleModel
import com.torvatec.connride.lib.comheadset.constants.status.MeshChannel
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get

/**
 * Displays and holds selected mesh channel.
 */
internal class LandscapeConHubComMeshChannelQuickSettingsFragment : LandscapeConHubQuickSettingsSpinnerFragment() {
    private var selectedChannel: ComHeadsetProperties.MeshStatus? = null

    /**
     *  Holds descriptions of available channel units.
     */
    private val channelDescriptions: List<SpinnerItem> = MeshChannel.entries
        .map {
            // Labels are one-based, so the entry with ordinal 0 shows as "1".
            SpinnerItem.create((it.ordinal + 1).toString())
        }
        .toList()

    private fun findBleModel(): ComHeadsetBleModel? =
        getComHeadsetCalls()
            .comHeadsetModelHolder
            ?.comBleModel

    private fun getComHeadsetCalls(): IComHeadsetCalls = get()

    init {
        val bleModel = findBleModel()
        selectedChannel = bleModel?.getConfigurationFlow()?.value?.meshStatus
    }

    override fun syncPagerToLevel() {
        val viewPager = viewPagerBinding.viewPager
        val channel = findBleModel()?.getConfigurationFlow()?.value?.meshStatus?.meshChannel

        // With no model, state or channel, the first page is shown.
        viewPager.setCurrentItem(channel?.ordinal ?: 0)
    }

    override fun getPageItems(): List<SpinnerItem> = channelDescriptions

    override fun onPageChosen(position: Int) {
        // True only when a cached status has a channel whose ordinal equals position, e.g. cached
        // ordinal 2 and position 2 return early; a missing cache or channel yields false, so the
        // change is sent.
        val notYetLoadedOrEqual = selectedChannel
            ?.meshChannel
            ?.ordinal
            ?.let { it == position }
            ?: false

        if (notYetLoadedOrEqual) {
            return
        }

        runThrottled({
            findBleModel()?.setChannelOpenMeshIntercom(MeshChannel.fromIndex(position))
        })
    }

    @SuppressLint("RepeatOnLifecycleWrongUsage")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection restarts each time the view reaches STARTED and is cancelled on stop;
            // with no model found, nothing is collected until the next start.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                val bleModel = findBleModel() ?: return@repeatOnLifecycle

                bleModel
                    .getConfigurationFlow()
                    ?.collect { value ->
                        value?.meshStatus?.let { deviceStatus ->
                            if (deviceStatus != selectedChannel) {
                                // Updating the cache before moving the pager means an onPageChosen
                                // for that same position sees it as equal and sends nothing back.
                                selectedChannel = deviceStatus
                                deviceStatus.meshChannel?.let {
                                    viewPagerBinding.viewPager.setCurrentItem(it.ordinal)
                                }
                            }
                        }
                    }
            }
        }
    }
}

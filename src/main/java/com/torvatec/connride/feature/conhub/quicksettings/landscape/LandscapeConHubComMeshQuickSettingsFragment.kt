/*
 * Shows a two-state spinner page for switching the mesh intercom on or off and keeps it in step
 * with the headset's reported status. The headset model is looked up again on each use and is null
 * when the com-headset feature is unavailable, so every action then does nothing. A page chosen by
 * the user starts or stops the intercom, and status updates collected while STARTED move the
 * pager. The cached meshState lets each direction skip changes the other has already applied.
 */
package com.torvatec.connride.feature.conhub.quicksettings.landscape

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.torvatec.connride.lib.comheadset.ComHeadsetProperties
import com.torvatec.cnrd.feature.conhub.ConHubStrings
import com.torvatec.connride.foundation.resources.ResourceStrings
import org.koin.android.ext.android.get
import com.torvatec.connride.feature.FeatureAvailability
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.comheadset.IComHeadsetCalls
import com.torvatec.connride.lib.comheadset.ComHeadsetBleModel
import com.torvatec.connride.lib.comheadset.constants.status.MeshIntercomStatus
import kotlinx.coroutines.launch

internal class LandscapeConHubComMeshQuickSettingsFragment : LandscapeConHubQuickSettingsSpinnerFragment() {

    /**
     * Resolves the calls component only when COM_HEADSET is available and returns null otherwise.
     */
    private fun findComHeadsetCalls(): IComHeadsetCalls? {
        return if (FeatureAvailability.isAvailable(FeatureId.COM_HEADSET)) {
            get<IComHeadsetCalls>()
        } else {
            null
        }
    }

    private fun findBleModel(): ComHeadsetBleModel? = findComHeadsetCalls()?.comHeadsetModelHolder?.comBleModel

    // Set initial state which will ensure to not trigger state changes that are already applied.
    private var meshState: ComHeadsetProperties.MeshStatus? = findBleModel()?.getConfigurationFlow()?.value?.meshStatus

    override fun syncPagerToLevel() {
        // The page index is the status ordinal, and it falls back to page 0 when there is no model
        // or status.
        viewPagerBinding.viewPager.setCurrentItem(findBleModel()?.getConfigurationFlow()?.value?.meshStatus?.meshIntercomStatus?.ordinal ?: 0)
    }

    /**
     * There is one item per entry in declaration order, so a page position equals that entry's
     * ordinal, and only ON gets the "on" label.
     */
    private val statusItems = MeshIntercomStatus.entries.map { status ->
        val statusDescription = ResourceStrings.getString(
            if (status == MeshIntercomStatus.ON) ConHubStrings.meshIntercomOn else ConHubStrings.meshIntercomOff
        )
        SpinnerItem.create(statusDescription)
    }.toList()

    override fun getPageItems(): List<SpinnerItem> = statusItems

    override fun onPageChosen(position: Int) {
        if (meshState?.meshIntercomStatus?.ordinal == position) {
            // Ignore if current state has already position state applied.
            return
        }
        runThrottled({
            if (position == MeshIntercomStatus.ON.ordinal) {
                findBleModel()?.startMeshIntercom()
            } else {
                findBleModel()?.stopMeshIntercom()
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                findBleModel()?.getConfigurationFlow()?.collect { comHeadsetStatusWithTimestamps ->
                    val meshConnectionStatusState = comHeadsetStatusWithTimestamps?.meshStatus
                    // A null status is skipped, and meshState is stored before the pager moves so
                    // that a page choice this causes matches in onPageChosen and sends nothing
                    // back.
                    if (meshConnectionStatusState == null || meshState == meshConnectionStatusState) {
                        // Ignore if current state has already the position state applied.
                        return@collect
                    }

                    meshState = meshConnectionStatusState

                    val meshIntercomStatus = meshConnectionStatusState.meshIntercomStatus

                    // Set correct position.
                    if (meshIntercomStatus != null) {
                        viewPagerBinding.viewPager.setCurrentItem(
                            meshIntercomStatus.ordinal
                        )
                    }
                }
            }
        }
    }
}

/*
 * Offers photo and video recording modes as spinner pages and keeps them in step with the stored
 * camera mode. Pages come from the enum in declaration order, so a page position equals an enum
 * ordinal. Choosing a page writes the matching recording mode to CameraSettingsStore and then
 * records the enum value in QuickSettingsValues. Restoring reads QuickSettingsValues' camera value
 * back and moves the pager to its ordinal.
 */
package com.torvatec.connride.feature.conhub.quicksettings.landscape

import IceInternal.c0_2
import com.torvatec.connride.feature.camera.CameraRecordingMode
import com.torvatec.connride.feature.conhub.quicksettings.QuickSettingsValues
import com.torvatec.cnrd.feature.conhub.ConHubStrings
import camerasettings.CameraSettingsProvider
import camerasettings.CameraSettingsStore
import com.torvatec.connride.foundation.resources.ResourceStrings
import org.koin.android.ext.android.getKoin

/**
 * Handles camera settings like photo or video.
 */
internal class LandscapeConHubCameraQuickSettingsFragment : LandscapeConHubQuickSettingsSpinnerFragment() {

    init {
        c0_2.a(getKoin().get<CameraSettingsProvider>())
    }

    /**
     *  Holds descriptions of available recording modes.
     */
    private val descriptions: List<SpinnerItem> =
            CameraQuickSettingsValues.values().map { SpinnerItem.create(it.toDescription()) }.toList()

    /**
     * Declaration order is the page order: descriptions, chosen pages and restored positions all
     * rely on ordinals, so reordering entries changes which page means which mode.
     */
    enum class CameraQuickSettingsValues {
        CAMERA_RECORDING_MODE_PHOTO,
        CAMERA_RECORDING_MODE_VIDEO;

        /**
         * Map screen texts to a [CameraRecordingMode].
         */
        fun toRecordingMode() = when (this) {
            CameraQuickSettingsValues.CAMERA_RECORDING_MODE_PHOTO -> CameraRecordingMode.PHOTO
            CameraQuickSettingsValues.CAMERA_RECORDING_MODE_VIDEO -> CameraRecordingMode.VIDEO
        }

        /**
         * Screen text describing this value.
         */
        fun toDescription(): String = ResourceStrings.getString(
                when (this) {
                    CameraQuickSettingsValues.CAMERA_RECORDING_MODE_PHOTO -> ConHubStrings.cameraModePhoto
                    CAMERA_RECORDING_MODE_VIDEO -> ConHubStrings.cameraModeVideo
                })
    }

    override fun syncPagerToLevel() {
        viewPagerBinding.viewPager.setCurrentItem(QuickSettingsValues.getCameraQuickSettings().ordinal)
        // Bound to viewLifecycleOwner, so the observer goes away with the view; if modeLiveData
        // returns null, only the initial position is set.
        CameraSettingsStore.modeLiveData()?.observe(viewLifecycleOwner) {
            viewPagerBinding.viewPager.setCurrentItem(QuickSettingsValues.getCameraQuickSettings().ordinal)
        }
    }

    override fun getPageItems(): List<SpinnerItem> {
        return descriptions
    }

    override fun onPageChosen(position: Int) {
        // Position indexes the enum directly, e.g. page 1 gives CAMERA_RECORDING_MODE_VIDEO and
        // thus CameraRecordingMode.VIDEO.
        val newQuickSettingsValue = CameraQuickSettingsValues.values()[position]
        CameraSettingsStore.setMode(newQuickSettingsValue.toRecordingMode())
        QuickSettingsValues.setCameraRecordingMode(newQuickSettingsValue)
        newQuickSettingsValue.toRecordingMode()
    }
}

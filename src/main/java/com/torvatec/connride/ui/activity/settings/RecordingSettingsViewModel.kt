/*
 * Holds the three switches of the recording settings screen: background location, the feature
 * switch and storage. Each setter first checks app-version acceptance, permissions and the
 * background-location gate. It then either writes a private source live data or asks the delegate
 * to request a permission or show a message, and onActivityResult finishes those requests by
 * checking the permission again. Each public toggle mirrors its source and writes changes to
 * RecordingSettings, and refreshState rebuilds all three from the saved settings and current
 * permissions.
 */
package com.torvatec.connride.ui.activity.settings

import android.app.Activity
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.persistence.settings.SettingsDefaults.RecordingSettings
import com.torvatec.connride.ui.viewmodel.DelegatingViewModel
import com.torvatec.connride.utils.AppVersionUtil
import com.torvatec.connride.utils.PermissionsUtil

class RecordingSettingsViewModel : DelegatingViewModel<RecordingSettingsViewModel.RecordingSettingsListener>() {

    /**
     * Starts from the saved value with no permission check; refreshState adds that check.
     */
    private val backgroundLocationEnabled = MutableLiveData(RecordingSettings.isBackgroundLocationEnabled)
    private val featureEnabled = MutableLiveData(RecordingSettings.isFeatureEnabled)
    private val storageEnabled = MutableLiveData(RecordingSettings.isStorageEnabled)

    /**
     * When the permission is missing it asks with request code 100, so the toggle changes only
     * later, in onActivityResult.
     */
    private fun enableBackgroundLocation() {
        if (PermissionsUtil.Permission.BACKGROUND_LOCATION.isGranted()) {
            backgroundLocationEnabled.value = true
        } else {
            delegate?.requestBackgroundLocation(100)
        }
    }

    interface RecordingSettingsListener {
        fun requestStorage(requestCode: Int)
        fun requestBackgroundLocation(requestCode: Int)
        fun showPermissionDenied()
        fun showVersionUpdateRequired()
    }

    /**
     * Stores the value if it differs from the saved setting and forwards it to [liveData].
     */
    private fun syncBackgroundLocationSetting(liveData: MediatorLiveData<Boolean>, value: Boolean) {
        if (RecordingSettings.isBackgroundLocationEnabled != value) {
            RecordingSettings.isBackgroundLocationEnabled = value
        }
        // Assigned even when unchanged, so observers see every value the source emits.
        liveData.value = value
    }

    /**
     * Stores the value if it differs from the saved setting and forwards it to [liveData].
     */
    private fun syncFeatureSetting(liveData: MediatorLiveData<Boolean>, value: Boolean) {
        if (RecordingSettings.isFeatureEnabled != value) {
            RecordingSettings.isFeatureEnabled = value
        }
        liveData.value = value
    }

    /**
     * Stores the value if it differs from the saved setting and forwards it to [liveData].
     */
    private fun syncStorageSetting(liveData: MediatorLiveData<Boolean>, value: Boolean) {
        if (RecordingSettings.isStorageEnabled != value) {
            RecordingSettings.isStorageEnabled = value
        }
        liveData.value = value
    }

    /**
     * A MediatorLiveData only listens to its source while it has active observers, so saved
     * settings change only while something observes this toggle.
     */
    val backgroundLocationToggle: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(backgroundLocationEnabled) { value ->
            syncBackgroundLocationSetting(this, value)
        }
    }

    val featureToggle: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(featureEnabled) { value ->
            syncFeatureSetting(this, value)
        }
    }

    val storageToggle: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(storageEnabled) { value ->
            syncStorageSetting(this, value)
        }
    }

    /**
     * Turning on needs the legacy-version check first, while turning off needs no check and leaves
     * the feature and storage toggles as they are.
     */
    fun setBackgroundLocationEnabled(value: Boolean) {
        if (value) {
            if (AppVersionUtil.isLegacyVersionAccepted()) {
                enableBackgroundLocation()
            } else {
                delegate?.showVersionUpdateRequired()
            }
        } else {
            backgroundLocationEnabled.value = false
        }
    }

    fun setFeatureEnabled(value: Boolean) {
        // Only an explicit true passes, so a change while background location is off or unset is
        // dropped without any message.
        if (backgroundLocationEnabled.value == true) {
            featureEnabled.value = value
        }
    }

    fun setStorageEnabled(value: Boolean) {
        // Only an explicit false blocks here; a null value lets the change through.
        if (backgroundLocationEnabled.value == false) {
            return
        }
        if (value) {
            if (PermissionsUtil.Permission.READ_EXTERNAL_STORAGE.isGranted()) {
                storageEnabled.value = true
            } else {
                // Request code 200 matches the storage branch in onActivityResult.
                delegate?.requestStorage(200)
            }
        } else {
            storageEnabled.value = false
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int) {
        // resultCode is read only for 6758, and for the permission codes the permission is checked
        // again, so a denial leaves the toggle unchanged.
        when (requestCode) {
            // background location permission request
            100 -> {
                if (PermissionsUtil.Permission.BACKGROUND_LOCATION.isGranted()) {
                    backgroundLocationEnabled.value = true
                }
            }
            // legacy version confirmation
            6758 -> {
                if (resultCode == Activity.RESULT_OK) {
                    RecordingSettings.setAcceptedVersionName("4.0.1")
                    // Even after acceptance, this may still request the permission with code 100.
                    enableBackgroundLocation()
                } else {
                    delegate?.showPermissionDenied()
                    // Resets all toggles to the saved, permission-checked state, so the shown
                    // switch goes back to its earlier value.
                    refreshState()
                }
            }
            // storage permission request
            200 -> {
                if (PermissionsUtil.Permission.READ_EXTERNAL_STORAGE.isGranted()) {
                    storageEnabled.value = true
                }
            }
        }
    }

    /**
     * Re-reads the stored settings and checks for granted permissions.
     */
    fun refreshState() {
        // For example, a saved true with the permission since revoked gives false, which an
        // observed toggle then writes back to the settings.
        backgroundLocationEnabled.value =
            RecordingSettings.isBackgroundLocationEnabled && PermissionsUtil.Permission.BACKGROUND_LOCATION.isGranted()
        featureEnabled.value = RecordingSettings.isFeatureEnabled
        storageEnabled.value =
            RecordingSettings.isStorageEnabled && PermissionsUtil.Permission.READ_EXTERNAL_STORAGE.isGranted()
    }
}

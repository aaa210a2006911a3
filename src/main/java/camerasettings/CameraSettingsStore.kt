package camerasettings

import androidx.lifecycle.LiveData
import com.torvatec.connride.feature.camera.CameraRecordingMode

/**
 * The camera settings that the camera quick-settings page reads and sets (written from its
 * callers): those of the provider handed in as the page is made; before that there is no mode to
 * watch and a chosen mode goes nowhere.
 */
object CameraSettingsStore {

    private var provider: CameraSettingsProvider? = null

    fun attach(provider: CameraSettingsProvider) {
        this.provider = provider
    }

    fun modeLiveData(): LiveData<CameraRecordingMode>? = provider?.recordingMode

    fun setMode(mode: CameraRecordingMode) {
        provider?.setRecordingMode(mode)
    }
}

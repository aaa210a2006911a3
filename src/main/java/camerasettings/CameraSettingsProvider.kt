package camerasettings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.feature.camera.CameraRecordingMode
import recording.CameraRecordingSettings

/**
 * The camera's settings as the camera quick-settings page hands them to [CameraSettingsStore]
 * (written from its callers): the recording mode, kept in [CameraRecordingSettings], whose LiveData
 * tells of each change. No camera device is in the build: this is the app's side of its settings.
 */
class CameraSettingsProvider {

    private val mode = MutableLiveData(CameraRecordingSettings.recordingMode)

    val recordingMode: LiveData<CameraRecordingMode> get() = mode

    /** Stores the mode first, so that an observer of [recordingMode] reads it back from the settings. */
    fun setRecordingMode(value: CameraRecordingMode) {
        CameraRecordingSettings.recordingMode = value
        mode.value = value
    }
}

package recording

import com.torvatec.connride.feature.camera.CameraRecordingMode
import com.torvatec.connride.persistence.AppPreferences

/**
 * The camera's recording mode, one for the whole app (written from its callers, the camera's quick
 * settings): kept in AppPreferences under the mode's name; video until a mode is chosen.
 */
object CameraRecordingSettings {

    private const val KEY_RECORDING_MODE = "camera_recording_mode"

    var recordingMode: CameraRecordingMode
        get() {
            val name = AppPreferences.getInstance().getString(KEY_RECORDING_MODE, null)
            return CameraRecordingMode.entries.firstOrNull { it.name == name } ?: CameraRecordingMode.VIDEO
        }
        set(value) = AppPreferences.getInstance().putString(KEY_RECORDING_MODE, value.name)
}

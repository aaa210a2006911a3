package com.torvatec.connride.persistence.settings

import androidx.lifecycle.NonNullMutableLiveData
import com.torvatec.connride.event.events.SettingUpdateMessage
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.persistence.AppPreferences

/**
 * The trip recording settings: whether trips, speed and pictures are recorded, the recording terms
 * accepted, and the three choices of the recording settings screen (a trip's minimum distance and
 * duration, the longest break within a trip), each stored as the index of its option.
 */
object SettingsDefaults {

    private val preferences: AppPreferences get() = AppPreferences.getInstance()

    object RecordingSettings {
        private const val KEY_TRIP_RECORDING = "recording_settings_trip_recording_enabled"
        private const val KEY_SPEED_RECORDING = "recording_settings_speed_recording_enabled"
        private const val KEY_AUTO_EMBED_PICTURES = "recording_settings_auto_embed_pictures_enabled"
        private const val KEY_ACCEPTED_VERSION = "recording_settings_accepted_version_name"
        private const val KEY_AUTO_UPLOAD = "recording_settings_auto_upload_enabled"

        /** The version whose recording terms were accepted; empty until they are. */
        @JvmStatic
        fun defaultAcceptedVersion(): String = preferences.getString(KEY_ACCEPTED_VERSION, "")

        @JvmStatic
        fun setAcceptedVersionName(versionName: String) = preferences.putString(KEY_ACCEPTED_VERSION, versionName)

        @JvmStatic
        fun isTripRecordingEnabled(): Boolean = preferences.getBoolean(KEY_TRIP_RECORDING, false)

        @JvmStatic
        fun setTripEnabled(enabled: Boolean) {
            preferences.putBoolean(KEY_TRIP_RECORDING, enabled)
            isTripRecordingEnabledLiveData.setOrPostValue(enabled)
            // The recorded trips' tab updates its header on this message.
            SettingUpdateMessage.post(SettingUpdateMessage.UpdateType.UPDATE_TYPE_RECORDING)
        }

        /** The trip recording setting as it changes through [setTripEnabled]. */
        val isTripRecordingEnabledLiveData: NonNullMutableLiveData<Boolean> by lazy { NonNullMutableLiveData(isTripRecordingEnabled()) }

        /** Whether recorded trips are uploaded without asking; reported in the feedback mail. */
        @JvmStatic
        fun isAutoUploadEnabled(): Boolean = preferences.getBoolean(KEY_AUTO_UPLOAD, false)

        @JvmStatic
        fun isSpeedRecordingEnabled(): Boolean = preferences.getBoolean(KEY_SPEED_RECORDING, false)

        @JvmStatic
        fun isSpeedEnabled(): Boolean = isSpeedRecordingEnabled()

        @JvmStatic
        fun isAutoEmbedPicturesEnabled(): Boolean = preferences.getBoolean(KEY_AUTO_EMBED_PICTURES, false)

        @JvmStatic
        fun isAutoEmbedPictures(): Boolean = isAutoEmbedPicturesEnabled()

        @JvmStatic
        fun setAutoEmbedPictures(enabled: Boolean) {
            preferences.putBoolean(KEY_AUTO_EMBED_PICTURES, enabled)
            // ActivityEngine starts or stops the camera job on this message.
            SettingUpdateMessage.post(SettingUpdateMessage.UpdateType.UPDATE_TYPE_AUTO_EMBED_PICTURES)
        }

        /** The names of the recording settings screen: speed recording, embedded pictures, background location. */
        var isFeatureEnabled: Boolean
            get() = isSpeedRecordingEnabled()
            set(value) {
                preferences.putBoolean(KEY_SPEED_RECORDING, value)
                SettingUpdateMessage.post(SettingUpdateMessage.UpdateType.UPDATE_TYPE_SPEED_RECORDING)
            }
        var isStorageEnabled: Boolean
            get() = isAutoEmbedPicturesEnabled()
            set(value) { setAutoEmbedPictures(value) }
        var isBackgroundLocationEnabled: Boolean
            get() = preferences.getBoolean("recording_settings_background_location_enabled", false)
            set(value) { preferences.putBoolean("recording_settings_background_location_enabled", value) }
    }

    /** The shortest distance, in kilometres, that a recorded trip keeps. */
    object DistanceSettings {
        private const val KEY = "recording_settings_min_trip_distance_index"

        @JvmStatic
        val options = intArrayOf(0, 1, 2, 5, 10, 20)

        const val DEFAULT = 1

        @JvmStatic
        var value: Int
            get() = preferences.getInt(KEY, DEFAULT)
            set(index) = preferences.putInt(KEY, index)

        @JvmStatic
        val tripDistance: TripDistance get() = TripDistance.ofKilometers(options[value])
    }

    /** The shortest duration, in minutes, that a recorded trip keeps. */
    object ExpiryMinutesSettings {
        private const val KEY = "recording_settings_min_trip_duration_index"

        @JvmStatic
        val options = intArrayOf(0, 2, 5, 10, 15, 30)

        const val DEFAULT = 2

        @JvmStatic
        var value: Int
            get() = preferences.getInt(KEY, DEFAULT)
            set(index) = preferences.putInt(KEY, index)

        @JvmStatic
        val expiryMinutes: Int get() = options[value]
    }

    /** The longest break, in minutes, after which a recorded trip ends. */
    object BreakTimeSettings {
        private const val KEY = "recording_settings_max_break_time_index"

        @JvmStatic
        val options = intArrayOf(5, 10, 15, 30, 60, 90, 120, 180)

        const val DEFAULT = 3

        @JvmStatic
        var value: Int
            get() = preferences.getInt(KEY, DEFAULT)
            set(index) = preferences.putInt(KEY, index)

        @JvmStatic
        fun getBreakTimeMinutes(): Int = options[value]
    }
}

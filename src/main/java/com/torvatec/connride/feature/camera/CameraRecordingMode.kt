package com.torvatec.connride.feature.camera

/** What the camera records: a photo or a video. */
enum class CameraRecordingMode {
    PHOTO,
    VIDEO
}

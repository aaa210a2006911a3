package com.torvatec.connride.feature.dirc.data

/**
 * The types of the items the cloud keeps for a user, by the type names its answers carry.
 */
enum class CloudObject {
    CloudBike,
    CloudPlace,
    CloudPlannedRoute,
    CloudRecordedTrack,
    CloudRecordedTrackPicture,
    CloudUserAction
}

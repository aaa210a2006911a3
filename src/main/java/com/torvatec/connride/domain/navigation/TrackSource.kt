/*
 * Tells where a track came from: saved, imported, imported as waypoints, or recorded, each with
 * its track id, or unknown.
 */
package com.torvatec.connride.domain.navigation

sealed class TrackSource {
    data class Saved(val trackId: Long) : TrackSource()
    data class Imported(val trackId: Long) : TrackSource()
    data class ImportedAsWaypoints(val trackId: Long) : TrackSource()
    data class Recorded(val trackId: Long) : TrackSource()
    object UnknownTrackSource : TrackSource()
}

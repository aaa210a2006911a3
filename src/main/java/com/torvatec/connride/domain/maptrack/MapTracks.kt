/*
 * Serializable holder for a list of map tracks, empty by default.
 */
package com.torvatec.connride.domain.maptrack

import kotlinx.serialization.Serializable

@Serializable
data class MapTracks(val mapTracks: List<MapTrack> = emptyList())

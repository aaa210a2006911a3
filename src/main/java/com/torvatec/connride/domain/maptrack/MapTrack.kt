/*
 * One map track in the list that MapTracks stores. Its fields (the planned route or recording it
 * shows, colour, visibility) are read only by MapTrackRepository, which stays out of the build.
 */
package com.torvatec.connride.domain.maptrack

import kotlinx.serialization.Serializable

@Serializable
class MapTrack

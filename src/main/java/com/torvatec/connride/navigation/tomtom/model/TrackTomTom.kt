/*
 * Adds an optional internal track id to a route-calculation Track, so two tracks with the same
 * base state but different ids are told apart; copy, equals, hashCode and toString all carry that
 * id along with the base track's state.
 */
package com.torvatec.connride.navigation.tomtom.model

import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.model.GeoPosition

/**
 * A [Track] for TomTom.
 * @param trackId The internal track id.
 */
class TrackTomTom @JvmOverloads constructor(
    polyline: List<GeoPosition>,
    val trackId: Int? = null
) : RouteCalculationOptions.Track(polyline) {

    /**
     * The copy gets a new list from toList, so it does not share the list object with this track,
     * and it keeps the same trackId.
     */
    public override fun copy(): RouteCalculationOptions.Track = TrackTomTom(polyline.toList(), trackId)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class is compared, so an instance of a subclass never equals a TrackTomTom,
        // even with the same fields.
        if (other?.javaClass != TrackTomTom::class.java) return false
        if (!super.equals(other)) return false

        other as TrackTomTom

        if (trackId != other.trackId) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // A null trackId adds 0, so null and 0 hash the same while equals still tells them apart.
        result = 31 * result + (trackId ?: 0)
        return result
    }

    override fun toString(): String {
        return "TrackTomTom(trackId=$trackId, polyline=${polyline.size} points, title=$title)"
    }
}

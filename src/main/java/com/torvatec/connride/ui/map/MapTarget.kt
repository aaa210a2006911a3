/*
 * Defines what the map can have selected. Singletons cover no selection, the current location and
 * the destination. Two classes cover a waypoint by index and a search result by place. Each class
 * compares only its single field, so two waypoints with equal indices, or two results with equal
 * places, count as the same target.
 */
package com.torvatec.connride.ui.map

import com.torvatec.connride.persistence.room.entity.Place

sealed class MapTarget {
    object NoSelection : MapTarget()
    /**
     * index is a var that equals and hashCode read, so it must not change while a Waypoint is a
     * key in a hashed collection.
     */
    class Waypoint(var index: Int) : MapTarget() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Waypoint) return false

            if (index != other.index) return false

            return true
        }

        override fun hashCode(): Int {
            return index.hashCode()
        }

        override fun toString(): String {
            return "Waypoint(index=$index)"
        }
    }

    object CurrentLocation : MapTarget()
    object Destination : MapTarget()
    class SearchResult(val place: Place) : MapTarget() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SearchResult) return false

            // Equality here relies entirely on Place.equals.
            if (place != other.place) return false

            return true
        }

        override fun hashCode(): Int {
            return place.hashCode()
        }

        override fun toString(): String {
            return "SearchResult(place=$place)"
        }
    }

}

/*
 * A route waypoint as WaypointPlaceExtension names it: only the kind of icon that a waypoint
 * place shows, DEFAULT unless another is given.
 */
package com.torvatec.connride.persistence.room.entity

class Waypoint {
    enum class WaypointIcon {
        DEFAULT,
    }
}

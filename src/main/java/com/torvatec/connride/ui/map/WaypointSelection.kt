/*
 * Names a selected route point by type and an optional index, and records whether the selection
 * came from the map or from a list.
 */
package com.torvatec.connride.ui.map

class WaypointSelection(val type: Type, val index: Int? = null) {

    /**
     * source is left out of equals and hashCode, so two selections that differ only in source
     * compare equal.
     */
    var source = Source.MAP

    enum class Type {
        DEPARTURE, DESTINATION, WAYPOINT
    }

    enum class Source {
        MAP, LIST
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WaypointSelection) return false

        if (type != other.type) return false
        if (index != other.index) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        // A null index hashes as 0; for example, WAYPOINT with null and WAYPOINT with 0 share a
        // hash code, but equals still tells them apart.
        result = 31 * result + (index?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "WaypointSelection(type=$type, index=$index)"
    }
}

package com.torvatec.connride.navigation.model

/**
 * Class holds information about a map update.
 */
class MapUpdateInfo(private val regions: List<MapRegion>, private val baseMapUpdate: Boolean, private val oldMap: BaseMap?, private val newMap: BaseMap?) {

    /**
     * In case of base map update, the old map is referenced.
     *
     * @return the [BaseMap] that was active before
     */
    fun getOldMap(): BaseMap? {
        return oldMap
    }

    /**
     * In case of base map update, the new map is referenced.
     *
     * @return the new [BaseMap]
     */
    fun getNewMap(): BaseMap? {
        return newMap
    }

    /**
     * The regions of this update.
     *
     * @return the map regions
     */
    fun getRegions(): List<MapRegion> {
        return regions
    }

    /**
     * `True` in case this is an update of the base map. In this case the container class contains also the
     * [getOldMap] and [getNewMap].
     *
     * @return `true` in case this is an update of the base map, `false` otherwise.
     */
    fun isBaseMapUpdate(): Boolean {
        // Stored as given; nothing here ensures that oldMap and newMap are set when this is true
        // or null when it is false.
        return baseMapUpdate
    }

    /**
     * All four fields take part. Regions use list equality, so the same regions in a different
     * order are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is MapUpdateInfo) {
            return false
        }
        if (regions != other.regions) {
            return false
        }
        if (baseMapUpdate != other.baseMapUpdate) {
            return false
        }
        if (oldMap != other.oldMap) {
            return false
        }
        if (newMap != other.newMap) {
            return false
        }
        return true
    }

    /**
     * Mirrors equals: the flag adds 1 or 0, and a null map adds 0.
     */
    override fun hashCode(): Int {
        var result = regions.hashCode()
        result = 31 * result + (if (baseMapUpdate) 1 else 0)
        result = 31 * result + (oldMap?.hashCode() ?: 0)
        result = 31 * result + (newMap?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MapUpdateInfo(regions=$regions, isBaseMapUpdate=$baseMapUpdate, oldMap=$oldMap, newMap=$newMap)"
    }
}

/*
 * Describes one bike image as bytes, a URL or a color, typed by an int-valued Type; with all
 * defaults it is an id-0 COLOR_TILE.
 */
package com.torvatec.connride.persistence.room.entity

import java.util.Date

data class BikeImage(
    val id: Long = 0,
    val bikeId: Long? = null,
    val bikeColor: String? = null,
    val bikeImage: ByteArray? = null,
    val imageUrl: String? = null,
    val lastModified: Date? = null,
    val type: Type = Type.COLOR_TILE
) {
    enum class Type(val value: Int) {
        COLOR_TILE(1),
        RIDER_VIEW(2),
        SIDE_VIEW(3)
    }
}

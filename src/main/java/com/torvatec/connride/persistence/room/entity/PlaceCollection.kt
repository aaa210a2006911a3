/*
 * Pairs a place id with one of three collection kinds and a sort position, and converts stored
 * integer codes back into kinds.
 */
package com.torvatec.connride.persistence.room.entity

data class PlaceCollection(
    val placeId: Long,
    val collectionType: PlaceCollection.CollectionType,
    val sortIndex: Int
) {
    enum class CollectionType constructor(val value: Int) {
        FAVORITES(1), HISTORY(2), LAST_DESTINATIONS(3);

        companion object {
            /**
             * Returns null for any code outside 1 to 3, so callers must handle unknown stored
             * values.
             */
            fun fromValue(value: Int): PlaceCollection.CollectionType? {
                return when (value) {
                    1 -> FAVORITES
                    2 -> HISTORY
                    3 -> LAST_DESTINATIONS
                    else -> null
                }
            }
        }
    }

}

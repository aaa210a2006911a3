/*
 * Records an object deleted or merged away by its unique id, type and version, with the id
 * defaulting to 0. Types map to fixed ints in both directions: value gives the int and fromValue
 * turns it back.
 */
package com.torvatec.connride.persistence.room.entity

data class DeletableObject(
    val id: Long = 0,
    val uniqueId: String,
    val type: DeletableObjectType,
    val version: Int,
) {
    /** The deleted object under the names the repositories give its fields. */
    constructor(objectUID: String, deletableObjectType: DeletableObjectType, cloudVersion: Int) :
        this(uniqueId = objectUID, type = deletableObjectType, version = cloudVersion)

    enum class DeletableObjectType(val value: Int) {
        Unknown(0),
        DeletedPlace(1),
        DeletedRecordedTrack(2),
        DeletedBike(3),
        DeletedPlannedRoute(4),
        DeletedRecordedTrackPicture(5),
        MergedRecordedTrack(6);

        companion object {
            /**
             * Any int outside 1..6 becomes Unknown, so fromValue(0) and fromValue(42) both give
             * Unknown.
             */
            fun fromValue(value: Int): DeletableObjectType {
                return when (value) {
                    1 -> DeletedPlace
                    2 -> DeletedRecordedTrack
                    3 -> DeletedBike
                    4 -> DeletedPlannedRoute
                    5 -> DeletedRecordedTrackPicture
                    6 -> MergedRecordedTrack
                    else -> Unknown
                }
            }
        }
    }
}

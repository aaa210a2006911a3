/*
 * Describes a deletion or merge record for a synced item, tagged with an integer type code and a
 * version.
 */
package com.torvatec.motorrad.backendcommunication.models.sync

data class DeletableObject(
    val id: Long = 0,
    val uniqueId: String,
    val type: DeletableObjectType,
    val version: Int
) {
    /**
     * An empty companion object lets extension functions be called on DeletableObject itself.
     */
    companion object {}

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
             * Maps an integer code back to its constant, so 0 and unlisted codes such as 7 or -1
             * all give Unknown.
             */
            fun fromValue(value: Int) = when (value) {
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

/*
 * Defines the common shape of synced cloud records: a numeric id, a string itemId, and an optional
 * version and deleted flag.
 */
package com.torvatec.motorrad.backendcommunication.models.sync

interface CloudItem {
    enum class CloudItemType {
        BIKE,
        PLACE,
        PLANNED_ROUTE,
        RECORDED_TRACK,
        RECORDED_TRACK_PICTURE
    }

    val id: Long
    val itemId: String?
    val version: Int?
    val deleted: Boolean?
}

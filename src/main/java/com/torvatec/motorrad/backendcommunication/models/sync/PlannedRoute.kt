/*
 * Models a planned route as a serializable sync object shared through CloudItem, with nullable
 * fields defaulting to null so partial payloads still decode. The id and isSynced fields are
 * @Transient, so they are never written and take 0 and true on decode, while deleted and version
 * map to the "_deleted" and "_version" keys.
 */
package com.torvatec.motorrad.backendcommunication.models.sync

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Data class representing the SyncObject "PlannedRoute"
 */
@Serializable
data class PlannedRoute(

    @Transient
    override val id: Long = 0,

    val createdTimestamp: Long? = null,
    @SerialName("_deleted")
    override val deleted: Boolean? = null,
    val duration: Long? = null,
    val endLocation: Location? = null,
    override val itemId: String? = null,
    val length: Long? = null,
    val routeFileName: String? = null,
    val routeFileSize: Int? = null,
    val routePreferences: RoutePreferences? = null,
    val source: String? = null,
    val startLocation: Location? = null,
    val title: String? = null,
    @SerialName("_version")
    override val version: Int? = null,

    /**
     * this flag is used to identify if the item was loaded from the cloud or from the local database
     * if the item was loaded from the local database than the value is false; the default value is true
     */
    @Transient
    val isSynced: Boolean = true
) : CloudItem {

    /**
     * Prints only identity, size and timing fields, leaving out locations, preferences, title and
     * source.
     */
    override fun toString(): String {
        return "createdTimeStamp: $createdTimestamp, itemId: $itemId, version: $version, routeName: " +
            "$routeFileName, length: $length, duration: $duration"
    }

    /**
     * Its fields have no defaults, so with default Json settings each key must appear, though it
     * may be null.
     */
    @Serializable
    data class Location(
        val lat: Double?,
        val lon: Double?,
        val name: String?,
    )
}

/*
 * Describes a saved place exchanged with the sync backend as a CloudItem, where only the
 * non-transient fields travel in JSON and the rest stay local.
 */
package com.torvatec.motorrad.backendcommunication.models.sync

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Transient fields such as id, street and isSynced are skipped when encoding and take their
 * defaults on decode, so a freshly decoded Place has id 0 and isSynced true. The deleted and
 * version fields use the wire names _deleted and _version.
 */
@Serializable
data class Place(
    @Transient
    override val id: Long = 0,
    val address: String? = null,
    val collectionTypes: List<CollectionType>? = null,
    @SerialName("_deleted")
    override val deleted: Boolean? = null,
    val externalProviderData: String? = null,
    val externalProviderType: String? = null,
    override val itemId: String? = null,
    val lat: Double? = null,
    val lon: Double? = null,
    val title: String? = null,
    @SerialName("_version")
    override val version: Int? = 0,
    val favoriteCreatedTimestamp: Long? = null,
    @Transient
    val street: String? = null,
    @Transient
    val postalCode: String? = null,
    @Transient
    val city: String? = null,
    @Transient
    val country: String? = null,
    @Transient
    val isSynced: Boolean = true,
) : CloudItem {
}

/*
 * Lists the kinds of synced collections, and each constant serializes to the same string its value
 * property holds.
 */
package com.torvatec.motorrad.backendcommunication.models.sync

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class CollectionType(val value: String) {
    /**
     * SerialName sets the JSON name while value is a separate copy, so a rename must change both.
     */
    @SerialName("searchHistory")
    SearchHistory("searchHistory"),

    @SerialName("lastDestination")
    LastDestination("lastDestination"),

    @SerialName("favoriteDestination")
    FavoriteDestination("favoriteDestination"),

    @SerialName("unknown")
    Unknown("unknown")
}

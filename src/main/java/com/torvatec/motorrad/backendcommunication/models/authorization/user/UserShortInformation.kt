/*
 * Serializable short user profile of nullable strings: name, email, home market,
 * correspondence language, profile picture and gcid.
 */
package com.torvatec.motorrad.backendcommunication.models.authorization.user

import kotlinx.serialization.Serializable

@Serializable
data class UserShortInformation(
    val username: String?,
    val email: String?,
    val homeMarket: String?,
    val correspondLanguageIso: String?,
    val profilePicture: String? = null,
    val gcid: String? = null
)

/*
 * Serializable short user profile of five nullable strings: name, email, home market,
 * correspondence language and gcid.
 */
package com.torvatec.motorrad.backendcommunication.models.authorization.user

import kotlinx.serialization.Serializable

@Serializable
data class UserShortInformation(
    val name: String?,
    val email: String?,
    val homeMarket: String?,
    val correspondLanguageISO: String?,
    val gcid: String?
)

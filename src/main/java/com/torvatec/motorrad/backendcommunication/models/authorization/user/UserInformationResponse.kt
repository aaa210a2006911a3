/*
 * Serializable response wrapping one nullable business partner, which has no default value.
 */
package com.torvatec.motorrad.backendcommunication.models.authorization.user

import kotlinx.serialization.Serializable

@Serializable
data class UserInformationResponse(val businessPartner: BusinessPartner?)

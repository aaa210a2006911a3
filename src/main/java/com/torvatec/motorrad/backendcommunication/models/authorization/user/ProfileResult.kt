/*
 * Outcome of reading or changing the customer profile.
 */
package com.torvatec.motorrad.backendcommunication.models.authorization.user

sealed class ProfileResult {
    data class ProfileSuccess(val businessPartner: BusinessPartner) : ProfileResult()
    data class ProfileFailure(val message: String?) : ProfileResult()
}

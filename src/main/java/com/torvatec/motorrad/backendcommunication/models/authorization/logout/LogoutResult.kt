/*
 * Outcome of a logout (token revocation).
 */
package com.torvatec.motorrad.backendcommunication.models.authorization.logout

sealed class LogoutResult {
    data class LogoutSuccess(val response: LogoutResponse?) : LogoutResult()
    data class LogoutFailure(val message: String?) : LogoutResult()
}

/*
 * Outcome of a user id fetch: a nullable id, or an error message with an optional HTTP code.
 */
package com.torvatec.connride.feature.dirc.data.model

sealed class UserIdResult {
    data class Success(val userId: String?) : UserIdResult()
    data class DataFetchingError(val errorMessage: String?, val httpCode: Int?) : UserIdResult()
}

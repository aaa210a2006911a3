/*
 * Either a possibly-null token or an error message from a token fetch.
 */
package com.torvatec.connride.feature.dirc.data.model

sealed class TokenResult {
    data class Success(val token: String?) : TokenResult()
    data class DataFetchingError(val error: String?) : TokenResult()
}

/*
 * Outcomes of a hashed-gcid fetch. Both Success and FailedGcidFetchingError still carry the token
 * info.
 */
package com.torvatec.connride.feature.dirc.data.model

sealed class HashedGcidResult {
    /**
     * hashedGcid is a var that defaults to null, so it can be set later.
     */
    data class Success(val tokenInfo: LoginTokenInformation, var hashedGcid: String?= null) :
        HashedGcidResult()

    data class FailedGcidFetchingError(
        val tokenInfo: LoginTokenInformation,
        val errorMessage: String?, val httpCode: Int?
    ) : HashedGcidResult()

    data class DataFetchingError(val errorMessage: String?, val httpCode: Int?) : HashedGcidResult()
    object Unknown : HashedGcidResult()
}

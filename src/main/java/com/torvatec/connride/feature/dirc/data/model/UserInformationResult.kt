/*
 * Outcome of fetching customer information: the response data, or an error with an optional
 * message.
 */
package com.torvatec.connride.feature.dirc.data.model

import com.torvatec.connride.feature.dirc.network.n.CustomerData

sealed class UserInformationResult {
    data class Success(val userInformationResponse: CustomerData) : UserInformationResult()
    data class DataFetchingError(val errorMessage: String?) : UserInformationResult()
}

/*
 * Requests a mapping token from the backend and maps the raw response to the domain token; errors
 * are not caught here.
 */
package com.torvatec.connride.feature.v2b.data

import com.torvatec.connride.feature.v2b.domain.MappingToken
import com.torvatec.motorrad.backendcommunication.api.V2BBackendApi
import com.torvatec.motorrad.backendcommunication.models.v2b.TokenRequest

internal suspend fun requestToken(request: TokenRequest): MappingToken {
    val tokenResponse = V2BBackendApi.requestToken(request)
    return V2BMapper.toMappingToken(response = tokenResponse)
}

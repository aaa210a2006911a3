/*
 * Asks the backend for a precondition check and maps its first response to a domain result, or
 * returns null when no response arrives.
 */
package com.torvatec.connride.feature.v2b.data

import com.torvatec.connride.feature.v2b.domain.PreconditionCheckResult
import com.torvatec.motorrad.backendcommunication.api.V2BBackendApi
import com.torvatec.motorrad.backendcommunication.models.v2b.PreconditionCheckRequest

internal suspend fun checkPrecondition(request: PreconditionCheckRequest): PreconditionCheckResult? {
    val response = V2BBackendApi.preconditionCheck(request).firstOrNull()
    return response?.let { V2BMapper.toPreconditionCheckResult(it) }
}

/*
 * Sends a mapping deletion to the backend; nothing is caught here, so any exception reaches the
 * caller.
 */
package com.torvatec.connride.feature.v2b.data

import com.torvatec.motorrad.backendcommunication.api.V2BBackendApi
import com.torvatec.motorrad.backendcommunication.models.v2b.DeleteMappingRequest

internal suspend fun deleteMapping(request: DeleteMappingRequest) {
    V2BBackendApi.deleteMapping(request)
}

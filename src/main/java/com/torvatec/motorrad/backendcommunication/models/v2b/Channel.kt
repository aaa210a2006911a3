/*
 * Kotlinx-serializable wrapper that nests a single motorbikeLsc record.
 */
package com.torvatec.motorrad.backendcommunication.models.v2b

import kotlinx.serialization.Serializable

@Serializable
data class Channel(
    val motorbikeLsc: MotorbikeLsc
) {

    /**
     * Both fields may hold null inside their Value wrappers.
     */
    @Serializable
    data class MotorbikeLsc(
        val triggerReason: Value<String?>,
        val timestampOfDataCollection: Value<Long?>
    )
}

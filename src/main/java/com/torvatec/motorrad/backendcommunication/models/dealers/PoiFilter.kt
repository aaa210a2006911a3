/*
 * Serializable filter model whose defaulted fields let decoding succeed when keys are absent.
 */
package com.torvatec.motorrad.backendcommunication.models.dealers

import kotlinx.serialization.Serializable

@Serializable
data class PoiFilter(
    val losCatRef: String = "",
    val name: String = "",
    val type: String = ""
)

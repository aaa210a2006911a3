/*
 * Required list of parameters; @Keep stops Android code shrinking from removing this class.
 */
package com.torvatec.motorrad.backendcommunication.models.nonconnectedvehicles

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class CustomExtension(
    val parameters: List<Parameter>
)

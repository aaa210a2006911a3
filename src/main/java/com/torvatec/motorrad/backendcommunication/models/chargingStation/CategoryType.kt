/*
 * Lists the category kinds for a LOS property. toString returns value, which matches each
 * constant's name.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

/**
 *  The category for this LOS property.
 */
@Serializable
public enum class CategoryType(public val value: String) {

    LOS("LOS"),
    MGU("MGU"),
    PROVIDER_ONTOLOGY("PROVIDER_ONTOLOGY");

    override fun toString(): String {
        return value
    }
}

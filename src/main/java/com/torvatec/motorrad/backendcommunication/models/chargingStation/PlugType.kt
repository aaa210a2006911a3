/*
 * Enumerates plug connector kinds, each carrying a string value identical to its constant name.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
@Suppress("unused")
enum class PlugType(val value: String) {
    HOUSEHOLD("HOUSEHOLD"),
    TYP1("TYP1"),
    TYP2("TYP2"),
    TYP3("TYP3"),
    TYPCN("TYPCN"),
    TYPCNDC("TYPCNDC"),
    CEE("CEE"),
    CHADEMO("CHADEMO"),
    COMBOTYP1("COMBOTYP1"),
    COMBOTYP2("COMBOTYP2");

    /**
     * Returns value, so string templates and concatenation print the same text as the constant
     * name.
     */
    override fun toString(): String {
        return value
    }
}

/*
 * Enumerates parking type codes for charging station data. Each constant keeps its code in value,
 * which is the same as the constant name, and toString returns it.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
public enum class ParkingTypes(
    public val value: String,
) {
    MECHANICAL("MECHANICAL"),
    PD("PD"),
    UP("UP"),
    PG("PG"),
    MP("MP"),
    PRIV("PRIV"),
    AUPG("AUPG"),
    MSTOR("MSTOR"),
    OAP("OAP"),
    SPEPG("SPEPG"),
    SPG("SPG"),
    ONS("ONS"),
    APG("APG"),
    NCOV("NCOV"),
    GATE("GATE"),
    COV("COV"),
    CURB("CURB"),
    PCOV("PCOV"),
    LIT("LIT"),
    OFFS("OFFS"),
    ;

    override fun toString(): String = value
}

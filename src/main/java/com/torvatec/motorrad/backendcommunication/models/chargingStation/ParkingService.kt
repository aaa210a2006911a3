/*
 * Enumerates parking service codes for charging station data. Each constant keeps its code string
 * in value, and toString returns that string, so string templates and logs show the code itself.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

@Serializable
public enum class ParkingService(
    public val value: String,
) {
    CHRGSP("CHRGSP"),
    BOOKING("BOOKING"),
    NOCUSTONLY("NOCUSTONLY"),
    PERS("PERS"),
    DISABLED("DISABLED"),
    SECURE("SECURE"),
    WOMAN("WOMAN"),
    VP("VP"),
    JUIBAR("JUIBAR"),
    LARGE("LARGE"),
    ROOM("ROOM"),
    OIL("OIL"),
    TOI("TOI"),
    ATM("ATM"),
    URENT("URENT"),
    WAIT("WAIT"),
    BIKERENT("BIKERENT"),
    BOOTSH("BOOTSH"),
    BREP("BREP"),
    BUGRENT("BUGRENT"),
    CRENT("CRENT"),
    ATTSITE("ATTSITE"),
    SUV("SUV"),
    FAMILY("FAMILY"),
    BAKERY("BAKERY"),
    ELEV("ELEV"),
    HANDAC("HANDAC"),
    MRENT("MRENT"),
    SHOP("SHOP"),
    WPS("WPS"),
    FPS("FPS"),
    MPS("MPS"),
    CHARGE("CHARGE"),
    MOTOR("MOTOR"),
    PARKMARK("PARKMARK"),
    BATCH("BATCH"),
    PR("PR"),
    ALCO("ALCO"),
    PC("PC"),
    PF("PF"),
    PK("PK"),
    BISTRO("BISTRO"),
    CCTV("CCTV"),
    DRIVENOW("DRIVENOW"),
    CSHARE("CSHARE"),
    CWASH("CWASH"),
    DEFI("DEFI"),
    REST("REST"),
    /**
     * The semicolon ends the constant list so that the toString override can follow. In this enum
     * every value is the same as its constant name.
     */
    ;

    override fun toString(): String = value
}

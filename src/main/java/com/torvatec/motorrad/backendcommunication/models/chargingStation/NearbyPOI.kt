/*
 * Describes a point of interest, decoded with kotlinx.serialization. Every property is nullable
 * with a null default, so a payload missing any key still decodes, and callers must handle null
 * for each field. Amenities are limited to the constants of the nested enum.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.Serializable

/**
 * DTO for NearbyPOI
 *
 * @property providerId The id of Provider of the place data
 * @property providerPlaceId Id of the place at the provider
 * @property title The name of POI
 * @property category POI Category
 * @property amenetiesProvided Amentities of POI
 */
@Serializable
data class NearbyPOI(
    val providerId: Int? = null,
    val providerPlaceId: String? = null,
    val title: String? = null,
    val category: PoiCategory? = null,
    val amenetiesProvided: List<AmenetiesProvided>? = null
) {

    /**
     * Amenities provided at a POI.
     */
    enum class AmenetiesProvided(val value: String) {

        /**
         * Each constant's value repeats its name exactly. kotlinx.serialization encodes an enum by
         * its constant name by default, so renaming a constant changes its wire text even if value
         * is left unchanged.
         */
        AIRP("AIRP"),

        ATM("ATM"),

        ATTSITE("ATTSITE"),

        BAR("BAR"),

        BIKERENT("BIKERENT"),

        BMW("BMW"),

        BOOTSH("BOOTSH"),

        BREP("BREP"),

        BUGRENT("BUGRENT"),

        CCTV("CCTV"),

        CHURCH("CHURCH"),

        CIN("CIN"),

        CMS("CMS"),

        COSM("COSM"),

        CRENT("CRENT"),

        CREP("CREP"),

        CSHARE("CSHARE"),

        CWASH("CWASH"),

        DEFI("DEFI"),

        DRIVENOW("DRIVENOW"),

        ELEV("ELEV"),

        FAIRGROUND("FAIRGROUND"),

        FAMILY("FAMILY"),

        GOLF("GOLF"),

        HAIR("HAIR"),

        HANDAC("HANDAC"),

        HEALTH("HEALTH"),

        HOTEL("HOTEL"),

        /**
         * Constants run alphabetically, so inserting a new one shifts the ordinal of every
         * constant after it.
         */
        LARGE("LARGE"),

        LAYBY("LAYBY"),

        MED("MED"),

        MRENT("MRENT"),

        MUSEUM("MUSEUM"),

        OIL("OIL"),

        PARK("PARK"),

        PBUILD("PBUILD"),

        PF("PF"),

        PHAR("PHAR"),

        PK("PK"),

        POLICE("POLICE"),

        POST("POST"),

        PR("PR"),

        PTRANS("PTRANS"),

        REST("REST"),

        ROOM("ROOM"),

        SCHOOL("SCHOOL"),

        SHOP("SHOP"),

        SIGHT("SIGHT"),

        SPORTS("SPORTS"),

        TAXI("TAXI"),

        THEA("THEA"),

        TOI("TOI"),

        URENT("URENT"),

        VP("VP"),

        WAIT("WAIT"),

        WIFI("WIFI"),

        WOMAN("WOMAN"),

        /**
         * OTHER breaks the alphabetical order as the last constant, so it holds the highest
         * ordinal.
         */
        OTHER("OTHER")
    }
}

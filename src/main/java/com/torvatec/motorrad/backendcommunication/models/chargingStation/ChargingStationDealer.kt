/*
 * Models a dealer record attached to a charging station as a kotlinx.serialization data class, so
 * a JSON dealer object decodes straight into it. Every property has a default, so a payload that
 * omits a key still decodes, with BMW for brand and null for the rest. Each nested enum pairs its
 * wire code, set by @SerialName, with the same string in value.
 */
package com.torvatec.motorrad.backendcommunication.models.chargingStation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Nullable lists keep two cases apart: null means the key was missing or null, while an empty list
 * means the payload sent an array with no codes.
 */
@Serializable
data class ChargingStationDealer(
    val brand: VehicleBrand = VehicleBrand.BMW,
    val foreignIds: DealerForeignIds? = null,
    val aftersalesServices: List<AftersalesServices>? = null,
    val onlineSales: List<OnlineSales>? = null,
    val requestServices: List<RequestServices>? = null,
    val distributionCategory: DistributionCategory? = null,
    val distributionTypes: List<DistributionTypes>? = null,
    val outletType: OutletType? = null,
    val businessType: List<BusinessType>? = null,
    val naviPublished: Boolean? = null,
) {
    // Enums
    enum class AftersalesServices(val value: String) {
        @SerialName("BA")
        BA("BA"),
        @SerialName("HV")
        HV("HV"),
        @SerialName("CR")
        CR("CR"),
        @SerialName("RB")
        RB("RB"),
        @SerialName("PHEV")
        PHEV("PHEV"),
        @SerialName("1")
        ONE("1"),
        @SerialName("2")
        TWO("2"),
        @SerialName("3")
        THREE("3"),
        @SerialName("4")
        FOUR("4"),
        @SerialName("5")
        FIVE("5")
    }

    /**
     * businessType holds a list of these, so one dealer can carry several codes at once.
     */
    enum class BusinessType(val value: String) {
        /**
         * This code is the text "false" matched as an enum name, not a JSON boolean.
         */
        @SerialName("false")
        FALSE("false"),
        @SerialName("EX")
        EX("EX"),
        @SerialName("MS")
        MS("MS"),
        @SerialName("PR")
        PR("PR"),
        @SerialName("VG")
        VG("VG"),
        @SerialName("WR")
        WR("WR"),
        @SerialName("MC")
        MC("MC"),
        @SerialName("AT")
        AT("AT"),
        @SerialName("HV")
        HV("HV"),
        @SerialName("CR")
        CR("CR"),
        @SerialName("RB")
        RB("RB")
    }

    /**
     * distributionCategory holds at most one of these codes, unlike the list-typed fields.
     */
    enum class DistributionCategory(val value: String) {
        @SerialName("EH")
        EH("EH"),
        @SerialName("NL")
        NL("NL"),
        @SerialName("IMP")
        IMP("IMP"),
        @SerialName("MSF")
        MSF("MSF"),
        @SerialName("CIC")
        CIC("CIC"),
        @SerialName("INT")
        INT("INT")
    }

    enum class DistributionTypes(val value: String) {
        @SerialName("F")
        F("F"),
        @SerialName("T")
        T("T"),
        @SerialName("G")
        G("G")
    }

    enum class OutletType(val value: String) {
        @SerialName("FU")
        FU("FU"),
        @SerialName("SE")
        SE("SE"),
        @SerialName("SA")
        SA("SA"),
        @SerialName("PO")
        PO("PO"),
        @SerialName("UC")
        UC("UC"),
        @SerialName("SP")
        SP("SP"),
        @SerialName("TD")
        TD("TD")
    }

    /**
     * requestServices keeps these entries in the order the payload lists them.
     */
    enum class RequestServices(val value: String) {
        @SerialName("CBS")
        CBS("CBS"),
        @SerialName("CPS")
        CPS("CPS"),
        @SerialName("FON")
        FON("FON"),
        @SerialName("RFA")
        RFA("RFA"),
        @SerialName("RFC")
        RFC("RFC"),
        @SerialName("RFD")
        RFD("RFD"),
        @SerialName("RFI")
        RFI("RFI"),
        @SerialName("RFO")
        RFO("RFO"),
        @SerialName("RFP")
        RFP("RFP"),
        @SerialName("RFS")
        RFS("RFS"),
        @SerialName("RFSF")
        RFSF("RFSF"),
        @SerialName("RID")
        RID("RID"),
        @SerialName("SLG")
        SLG("SLG"),
        @SerialName("SON")
        SON("SON"),
        @SerialName("STL")
        STL("STL"),
        @SerialName("TDA")
        TDA("TDA"),
        @SerialName("WWYM")
        WWYM("WWYM")
    }
}

/*
 * Holds one snapshot of bike readings in which every reading is nullable and null means the bike
 * has not reported it. Callers can reset it in place with clear(). It crosses Android process
 * boundaries as a Parcelable whose whole payload is a single JSON string. writeToParcel encodes
 * the string with the generated kotlinx serializer, and CREATOR decodes it back. A missing string
 * becomes a default instance with timestamp 0, and a warning is logged.
 */
package com.torvatec.connride.lin

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

@Keep
@Serializable
public data class BikeData(
    var timestamp: Long,
    var engineSpeed: Int? = null,
    var engineTemperatureDegreesCelcius: Float? = null,
    var vehicleSpeedMetersPerSecond: Float? = null,
    var averageSpeedMetersPerSecond: Float? = null,
    var leanAngle: Float? = null,
    var outsideTemperatureDegreesCelcius: Float? = null,
    var fuelLevelLiters: Float? = null,
    var tirePressureFrontBar: Float? = null,
    var tirePressureRearBar: Float? = null,
    var averageConsumptionForRangeCalculationLitersPer100Km: Float? = null,
    var averageConsumption1LitersPer100Km: Float? = null,
    var averageConsumption2LitersPer100Km: Float? = null,
    var currentConsumptionLitersPer100Km: Float? = null,
    var trip1Meters: Int? = null,
    var trip2Meters: Int? = null,
    var tripAutoMeters: Int? = null,
    var totalMileageMeters: Int? = null,
    var rangeMeters: Int? = null,
    var absType: Int? = null,
    var shortVin: String? = null,
    var serviceDate: Long? = null,
    var serviceRangeMeters: Int? = null,
    var displayBrightnessPercent: Float? = null,
    var absStatus: AbsStatus? = null,
    var ascStatus: AscStatus? = null,
    var gear: Gear? = null,
    var throttleGripAnglePercent: Float? = null,
    var batteryVoltage: Float? = null,
    var warningLightRed: WarningLight? = null,
    var warningLightYellow: WarningLight? = null,
    var fuelLevelWarningLight: FuelLevelWarningLight? = null,
    var oilLevel: OilLevel? = null,
    val availability: BikeDataAvailability = BikeDataAvailability(),
    // The LSC's V2B mapping and network registration status, where the bike reports them.
    var lscMappingStatus: LscMappingStatus? = null,
    var lscRegistrationStatus: LscRegistrationStatus? = null,
    // The LSC's own state, as the cradle's LIN simulator page shows it; no frame in the tree decodes it yet.
    var lscState: LscState? = null,
    // The electric bike's and the instrument cluster's readings that k06's developer page shows; no frame in the tree
    // decodes them yet, so they stay null until data carries them.
    var vehicleStatus: VehicleStatus? = null,
    var chargeLevel: Int? = null,
    var dischargeStatus: SerialDischargeStatus? = null,
    var currentPower: Float? = null,
    var energyLevel: Float? = null,
    var popupCluster: DisplayPopupInstrumentCluster? = null,
    var displayList: List<String>? = null
) : Parcelable {

    // Resets every reading and the availability flags but leaves timestamp unchanged, so the same
    // instance can be refilled. A field added to the constructor must also be added here, or it
    // will survive a clear.
    public fun clear() {
        engineSpeed = null
        engineTemperatureDegreesCelcius = null
        vehicleSpeedMetersPerSecond = null
        averageSpeedMetersPerSecond = null
        leanAngle = null
        outsideTemperatureDegreesCelcius = null
        fuelLevelLiters = null
        tirePressureFrontBar = null
        tirePressureRearBar = null
        averageConsumptionForRangeCalculationLitersPer100Km = null
        averageConsumption1LitersPer100Km = null
        averageConsumption2LitersPer100Km = null
        currentConsumptionLitersPer100Km = null
        trip1Meters = null
        trip2Meters = null
        tripAutoMeters = null
        totalMileageMeters = null
        rangeMeters = null
        absType = null
        shortVin = null
        serviceDate = null
        serviceRangeMeters = null
        displayBrightnessPercent = null
        absStatus = null
        ascStatus = null
        gear = null
        throttleGripAnglePercent = null
        batteryVoltage = null
        warningLightRed = null
        warningLightYellow = null
        fuelLevelWarningLight = null
        oilLevel = null
        lscMappingStatus = null
        lscRegistrationStatus = null
        lscState = null
        vehicleStatus = null
        chargeLevel = null
        dischargeStatus = null
        currentPower = null
        energyLevel = null
        popupCluster = null
        displayList = null

        // availability is a val, so it is emptied in place rather than replaced, and holders of
        // that object see the change.
        availability.clear()
    }

    // 0 means the parcel carries no file descriptors or other special objects.
    override fun describeContents(): Int {
        return 0
    }

    // Bike data travels through the parcel as a single JSON string.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The JSON includes availability and all enums, which are encoded by constant name.
        // Renaming a constant therefore changes the encoded form, and createFromParcel can no
        // longer decode strings that use the old name.
        dest?.writeString(Json.encodeToString(serializer(), this))
    }

    public enum class AbsStatus {
        deactivated,
        active,
        malfunction,
        notInitialized,
        readyToUse,
        fallbackMode,
        corneringBrakeMalfunction
    }

    public enum class AscStatus {
        deactivated,
        controlActive,
        malfunction,
        notInitialized,
        readyToUse,
        adaptionActive,
    }

    // Each constant is a distinct gear state, and null means no gear is reported.
    public enum class Gear {
        reverse,
        reverseInactive,
        neutral,
        first,
        second,
        third,
        fourth,
        fifth,
        sixth
    }

    public enum class WarningLight {
        off,
        blinking,
        on
    }

    public enum class FuelLevelWarningLight {
        off,
        on
    }

    public enum class OilLevel {
        ok,
        notOk
    }

    // Together with LscRegistrationStatus, these constants keep their prefixed names because those
    // names are the values written to JSON.
    public enum class LscMappingStatus {
        MappingStatus_Unknown,
        MappingStatus_TransmissionTokenFailed,
        MappingStatus_LscEnabled,
        MappingStatus_LscDisabled
    }

    public enum class LscState {
        LscState_Unknown,
        LscState_Inactive,
        LscState_Active
    }

    public enum class VehicleStatus {
        HighVariant,
        Reserved
    }

    // The values of these two are named nowhere in the tree.
    public enum class SerialDischargeStatus

    // Neither this enum nor SerialDischargeStatus declares any constants, so popupCluster and
    // dischargeStatus can only ever hold null.
    public enum class DisplayPopupInstrumentCluster

    public enum class LscRegistrationStatus {
        NetworkRegistrationStatus_Unknown,
        NetworkRegistrationStatus_NotRegistered,
        NetworkRegistrationStatus_Registered
    }

    // Android looks up this object by the name CREATOR to rebuild instances. It must read exactly
    // the one string that writeToParcel writes.
    public companion object CREATOR : Parcelable.Creator<BikeData> {
        override fun createFromParcel(`in`: Parcel): BikeData {
            // Only a null string takes the fallback path. For example, an empty parcel yields
            // BikeData(0), with timestamp 0, every reading null and a fresh availability object,
            // after the warning is logged.
            return `in`.readString()?.let { Json.decodeFromString<BikeData>(it) } ?: BikeData(0).also {
                BikeDataLogger.logger.warning { defaultMessage() }
            }
        }

        /**
         * Android uses this to allocate typed arrays when it unparcels lists of BikeData. Every
         * slot starts as null.
         */
        override fun newArray(size: Int): Array<BikeData?> {
            return arrayOfNulls(size)
        }

        /**
         * This text is the warning that createFromParcel logs when it falls back to default
         * values.
         */
        private fun defaultMessage(): String {
            return "Bike data could not be parsed. Use default values for bike data."
        }
    }
}

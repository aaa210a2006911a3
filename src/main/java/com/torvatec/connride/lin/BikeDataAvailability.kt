/*
 * Holds one mutable flag per bike data value, such as speed, temperatures, consumption, trip
 * distances, service data and warning lights, and each flag starts as true. The class is
 * serializable, and clear() puts every flag back to its default, so one instance can be reset and
 * reused instead of being rebuilt.
 */
package com.torvatec.connride.lin

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/**
 * With kotlinx.serialization, a field missing from the decoded input takes its default of true.
 * Fields that still hold the default are left out of the output unless the format is set to encode
 * defaults.
 */
@Serializable
@Keep
data class BikeDataAvailability(
    var engineSpeed: Boolean = true,
    var engineTemperatureDegreesCelcius: Boolean = true,
    var vehicleSpeedMetersPerSecond: Boolean = true,
    var averageSpeedMetersPerSecond: Boolean = true,
    var leanAngle: Boolean = true,
    var outsideTemperatureDegreesCelcius: Boolean = true,
    var fuelLevelLiters: Boolean = true,
    var tirePressureFrontBar: Boolean = true,
    var tirePressureRearBar: Boolean = true,
    var averageConsumptionForRangeCalculationLitersPer100Km: Boolean = true,
    var averageConsumption1LitersPer100Km: Boolean = true,
    var averageConsumption2LitersPer100Km: Boolean = true,
    var currentConsumptionLitersPer100Km: Boolean = true,
    var trip1Meters: Boolean = true,
    var trip2Meters: Boolean = true,
    var tripAutoMeters: Boolean = true,
    var totalMileageMeters: Boolean = true,
    var rangeMeters: Boolean = true,
    var serviceDate: Boolean = true,
    var serviceRangeMeters: Boolean = true,
    var displayBrightnessPercent: Boolean = true,
    var absStatus: Boolean = true,
    var ascStatus: Boolean = true,
    var gear: Boolean = true,
    var throttleGripAnglePercent: Boolean = true,
    var batteryVoltage: Boolean = true,
    var warningLightRed: Boolean = true,
    var warningLightYellow: Boolean = true,
    var fuelLevelWarningLight: Boolean = true,
    var oilLevel: Boolean = true,
) {
    /**
     * Resets in place, so every holder of this reference sees the change. Afterwards the instance
     * equals BikeDataAvailability() under the data class equals. A new constructor property must
     * also be added here, or clear() leaves that property as it was.
     */
    fun clear() {
        engineSpeed = true
        engineTemperatureDegreesCelcius = true
        vehicleSpeedMetersPerSecond = true
        averageSpeedMetersPerSecond = true
        leanAngle = true
        outsideTemperatureDegreesCelcius = true
        fuelLevelLiters = true
        tirePressureFrontBar = true
        tirePressureRearBar = true
        averageConsumptionForRangeCalculationLitersPer100Km = true
        averageConsumption1LitersPer100Km = true
        averageConsumption2LitersPer100Km = true
        currentConsumptionLitersPer100Km = true
        trip1Meters = true
        trip2Meters = true
        tripAutoMeters = true
        totalMileageMeters = true
        rangeMeters = true
        serviceDate = true
        serviceRangeMeters = true
        displayBrightnessPercent = true
        absStatus = true
        ascStatus = true
        gear = true
        throttleGripAnglePercent = true
        batteryVoltage = true
        warningLightRed = true
        warningLightYellow = true
        fuelLevelWarningLight = true
        oilLevel = true
    }

    /**
     * The empty companion gives the serializer() method that kotlinx.serialization generates, and
     * any extension functions, a place on the type's name.
     */
    companion object
}

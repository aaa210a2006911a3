/*
 * Answers, field by field, whether a bike data sample differs from the snapshot that BikeDataStore
 * keeps as previousBikeData. Each check reads that snapshot at call time, so results reflect the
 * last BikeDataStore.updateBikeData call, which moved the prior latest sample into it. The sample
 * to test is passed in, usually the store's latest. Comparison uses Kotlin equality, so any
 * difference in value counts, including a change to or from null.
 */
package com.torvatec.connride.feature.cradle.bikedata

import com.torvatec.connride.lin.BikeData

@ExperimentalUnsignedTypes
object BikeDataChangeDetector {
    /**
     * A null argument behaves like a sample whose field is null. The result is true when the
     * snapshot has a pressure, and false when the snapshot is missing or also has none.
     */
    fun hasFrontTirePressureChanged(data: BikeData?): Boolean {
        return data?.tirePressureFrontBar != BikeDataStore.previousBikeData?.tirePressureFrontBar
    }

    fun hasRearTirePressureChanged(data: BikeData?): Boolean {
        return data?.tirePressureRearBar != BikeDataStore.previousBikeData?.tirePressureRearBar
    }

    /**
     * A null availability object and a null leanAngle flag inside it compare the same, so
     * switching between those two does not count as a change.
     */
    fun hasLeanAngleAvailabilityChanged(data: BikeData?): Boolean {
        return data?.availability?.leanAngle != BikeDataStore.previousBikeData?.availability?.leanAngle
    }

    fun hasLeanAngleChanged(data: BikeData?): Boolean {
        return data?.leanAngle != BikeDataStore.previousBikeData?.leanAngle
    }

    fun hasRangeChanged(data: BikeData?): Boolean {
        return data?.rangeMeters != BikeDataStore.previousBikeData?.rangeMeters
    }

    fun hasTrip1Changed(data: BikeData?): Boolean {
        return data?.trip1Meters != BikeDataStore.previousBikeData?.trip1Meters
    }

    fun hasTotalMileageChanged(data: BikeData?): Boolean {
        return data?.totalMileageMeters != BikeDataStore.previousBikeData?.totalMileageMeters
    }

    fun hasAverageConsumptionChanged(data: BikeData?): Boolean {
        return data?.averageConsumption1LitersPer100Km != BikeDataStore.previousBikeData?.averageConsumption1LitersPer100Km
    }

    fun hasEngineSpeedChanged(data: BikeData?): Boolean {
        return data?.engineSpeed != BikeDataStore.previousBikeData?.engineSpeed
    }

    /**
     * Converts metres per second to km/h, so 10 m/s gives 36 km/h, and a null speed stays null.
     */
    fun getVehicleSpeedKmh(data: BikeData): Float? {
        return data.vehicleSpeedMetersPerSecond?.let { it * 3.6f }
    }

    /**
     * Compares the raw metres-per-second values, not the km/h figure from the method above.
     */
    fun hasVehicleSpeedChanged(data: BikeData?): Boolean {
        return data?.vehicleSpeedMetersPerSecond != BikeDataStore.previousBikeData?.vehicleSpeedMetersPerSecond
    }

    fun hasFuelLevelChanged(data: BikeData?): Boolean {
        return data?.fuelLevelLiters != BikeDataStore.previousBikeData?.fuelLevelLiters
    }

    fun hasEngineTemperatureChanged(data: BikeData?): Boolean {
        return data?.engineTemperatureDegreesCelcius != BikeDataStore.previousBikeData?.engineTemperatureDegreesCelcius
    }

    fun hasVehicleStatusChanged(data: BikeData?): Boolean {
        return data?.vehicleStatus != BikeDataStore.previousBikeData?.vehicleStatus
    }

    fun hasBatteryVoltageChanged(data: BikeData?): Boolean {
        return data?.batteryVoltage != BikeDataStore.previousBikeData?.batteryVoltage
    }

    fun hasChargeLevelChanged(data: BikeData?): Boolean {
        return data?.chargeLevel != BikeDataStore.previousBikeData?.chargeLevel
    }

    fun hasDischargeStatusChanged(data: BikeData?): Boolean {
        return data?.dischargeStatus != BikeDataStore.previousBikeData?.dischargeStatus
    }

    fun hasCurrentPowerChanged(data: BikeData?): Boolean {
        return data?.currentPower != BikeDataStore.previousBikeData?.currentPower
    }

    fun hasEnergyLevelChanged(data: BikeData?): Boolean {
        return data?.energyLevel != BikeDataStore.previousBikeData?.energyLevel
    }

    fun hasWarningLightRedChanged(data: BikeData?): Boolean {
        return data?.warningLightRed != BikeDataStore.previousBikeData?.warningLightRed
    }

    fun hasWarningLightYellowChanged(data: BikeData?): Boolean {
        return data?.warningLightYellow != BikeDataStore.previousBikeData?.warningLightYellow
    }

    fun hasPopupClusterChanged(data: BikeData?): Boolean {
        return data?.popupCluster != BikeDataStore.previousBikeData?.popupCluster
    }

    fun hasLscMappingStatusChanged(data: BikeData?): Boolean {
        return data?.lscMappingStatus != BikeDataStore.previousBikeData?.lscMappingStatus
    }
}

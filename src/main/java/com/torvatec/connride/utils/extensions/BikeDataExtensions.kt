/*
 * Converts a BikeData snapshot into a MotorbikeData record through MotorbikeDataUtil setters keyed
 * by MotorbikeDataKey. Numeric readings become Floats or Ints, distances go from meters to
 * kilometers, speed goes from m/s to km/h, and the service date goes from epoch milliseconds to a
 * DateTime. Status enums pass through private mappers to SystemState, Gear and EngineOilLevel.
 * Fields that are null are not written.
 */
package com.torvatec.connride.utils.extensions

import WelviTix.Date
import WelviTix.DateTime
import WelviTix.EngineOilLevel
import WelviTix.Gear
import WelviTix.MotorbikeData
import WelviTix.MotorbikeDataUtil
import WelviTix.MotorbikeDataUtil.MotorbikeDataKey
import WelviTix.SystemState
import WelviTix.Time

import com.torvatec.connride.lin.BikeData

import java.util.Calendar

/**
 * The divisor is a Float so that metersToKilometers does float division rather than integer
 * division.
 */
private const val METERS_IN_KILOMETERS = 1000f

/**
 * Builds a fresh MotorbikeData on each call. Every setter sits inside a null check, so an absent
 * reading leaves its key unset rather than storing a default.
 */
fun BikeData.toMotorbikeData(): MotorbikeData {
  return MotorbikeData().apply {
    engineSpeed?.let{ MotorbikeDataUtil.setInteger(this, MotorbikeDataKey.RIDING_ENGINESPEED, it.toInt()) }
    engineTemperatureDegreesCelcius?.let{ MotorbikeDataUtil.setFloat(this, MotorbikeDataKey.SENSORS_ENGINETEMPERATURE, it.toFloat())}
    // m/s to km/h
    vehicleSpeedMetersPerSecond?.let{ MotorbikeDataUtil.setFloat(this, MotorbikeDataKey.RIDING_VEHICLESPEED, it.toFloat() * 3.6f)}
    leanAngle?.let{ MotorbikeDataUtil.setFloat(this, MotorbikeDataKey.SENSORS_BANKINGANGLE, it.toFloat())}
    outsideTemperatureDegreesCelcius?.let{ MotorbikeDataUtil.setFloat(this, MotorbikeDataKey.SENSORS_OUTSIDETEMPERATURE, it.toFloat())}
    oilLevel?.let{ MotorbikeDataUtil.setKeyValue(this, MotorbikeDataKey.SENSORS_ENGINEOILLEVEL, it.toEngineOilLevel())}
    tirePressureFrontBar?.let{ MotorbikeDataUtil.setFloat(this, MotorbikeDataKey.SENSORS_TIREPRESSUREFRONT, it.toFloat())}
    tirePressureRearBar?.let{ MotorbikeDataUtil.setFloat(this, MotorbikeDataKey.SENSORS_TIREPRESSUREREAR, it.toFloat())}
    averageConsumptionForRangeCalculationLitersPer100Km?.let{ MotorbikeDataUtil.setFloat(this, MotorbikeDataKey.ENERGY_AVERAGECONSUMPTIONCOMBUSTION, it.toFloat())}
    averageConsumption1LitersPer100Km?.let{ MotorbikeDataUtil.setFloat(this, MotorbikeDataKey.ENERGY_AVGCONSUMPTIONTRIP1, it.toFloat())}
    averageConsumption2LitersPer100Km?.let{ MotorbikeDataUtil.setFloat(this, MotorbikeDataKey.ENERGY_AVGCONSUMPTIONTRIP2, it.toFloat())}
    currentConsumptionLitersPer100Km?.let{ MotorbikeDataUtil.setFloat(this, MotorbikeDataKey.ENERGY_ACTUALCONSUMPTIONCOMBUSTION, it.toFloat())}
    // Converted with toInt() and then metersToKilometers, so 12345 m gives 12.345 km. Trip 2,
    // total mileage, range and service range follow the same path.
    trip1Meters?.let{ MotorbikeDataUtil.setFloat(this, MotorbikeDataKey.RIDING_TRIP1, it.toInt().metersToKilometers())}
    trip2Meters?.let{ MotorbikeDataUtil.setFloat(this, MotorbikeDataKey.RIDING_TRIP2, it.toInt().metersToKilometers())}
    totalMileageMeters?.let{ MotorbikeDataUtil.setFloat(this, MotorbikeDataKey.RIDING_TOTALMILEAGE, it.toInt().metersToKilometers())}
    rangeMeters?.let{ MotorbikeDataUtil.setFloat(this, MotorbikeDataKey.ENERGY_RANGE, it.toInt().metersToKilometers())}
    // Treated as epoch milliseconds and split into fields in the device's default time zone,
    // because Calendar.getInstance() uses that zone.
    serviceDate?.let{
      val date = Calendar.getInstance()
      date.timeInMillis = it.toLong()
      MotorbikeDataUtil.setKeyValue(this, MotorbikeDataKey.SYSTEM_NEXTSERVICEDUEDATE, date.toDateTime())
    }
    serviceRangeMeters?.let{ MotorbikeDataUtil.setFloat(this, MotorbikeDataKey.SYSTEM_DISTANCETONEXTSERVICE, it.toInt().metersToKilometers())}
    absStatus?.let{ MotorbikeDataUtil.setKeyValue(this, MotorbikeDataKey.RIDING_ABSBRAKING, it.toSystemState())}
    ascStatus?.let{ MotorbikeDataUtil.setKeyValue(this, MotorbikeDataKey.RIDING_ASCCONTROL, it.toSystemState())}
    gear?.let{ MotorbikeDataUtil.setKeyValue(this, MotorbikeDataKey.RIDING_GEAR, it.toGear())}
    // Clamped to 0..100, so a reading of 120 is stored as 100 and -5 as 0.
    throttleGripAnglePercent?.let{ MotorbikeDataUtil.setFloat(this, MotorbikeDataKey.RIDING_THROTTLEVALUE, it.toFloat().coerceIn(0f, 100f)) }
  }
}

/**
 * Float division, so 999 gives 0.999 and 2500 gives 2.5.
 */
private fun Int.metersToKilometers(): Float {
  return this / METERS_IN_KILOMETERS
}

/**
 * The when has no else branch, so a new AbsStatus constant stops compilation until it is mapped.
 * Fallback mode reports On, and both malfunction kinds report Fault.
 */
private fun BikeData.AbsStatus.toSystemState(): SystemState {
  return when(this) {
    BikeData.AbsStatus.deactivated,
    BikeData.AbsStatus.notInitialized -> SystemState.SystemState_Off
    BikeData.AbsStatus.readyToUse,
    BikeData.AbsStatus.fallbackMode -> SystemState.SystemState_On
    BikeData.AbsStatus.active -> SystemState.SystemState_Active
    BikeData.AbsStatus.malfunction,
    BikeData.AbsStatus.corneringBrakeMalfunction -> SystemState.SystemState_Fault
  }
}

/**
 * Exhaustive like the ABS mapper, and both control activity and adaption activity report Active.
 */
private fun BikeData.AscStatus.toSystemState(): SystemState {
  return when(this) {
    BikeData.AscStatus.deactivated,
    BikeData.AscStatus.notInitialized -> SystemState.SystemState_Off
    BikeData.AscStatus.readyToUse -> SystemState.SystemState_On
    BikeData.AscStatus.controlActive,
    BikeData.AscStatus.adaptionActive -> SystemState.SystemState_Active
    BikeData.AscStatus.malfunction -> SystemState.SystemState_Fault
  }
}

/**
 * Calendar.MONTH counts from 0, hence the +1 (January 0 becomes 1). Year and hour are narrowed to
 * Short and the other fields to Byte, which all fit their ranges.
 */
private fun Calendar.toDateTime(): DateTime {
  return DateTime(
    Date(
        this.get(Calendar.YEAR).toShort(),
        this.get(Calendar.MONTH).plus(1).toByte(),
        this.get(Calendar.DAY_OF_MONTH).toByte()
    ),
    Time(
        this.get(Calendar.HOUR_OF_DAY).toShort(),
        this.get(Calendar.MINUTE).toByte(),
        this.get(Calendar.SECOND).toByte()
    )
  )
}

/**
 * A one-to-one mapping in which neutral reports as idling and reverse keeps its active/inactive
 * split.
 */
private fun BikeData.Gear.toGear(): Gear {
  return when(this) {
    BikeData.Gear.reverse -> Gear.Gear_ReverseActive
    BikeData.Gear.reverseInactive -> Gear.Gear_ReverseInactive
    BikeData.Gear.neutral -> Gear.Gear_Idling
    BikeData.Gear.first -> Gear.Gear_1
    BikeData.Gear.second -> Gear.Gear_2
    BikeData.Gear.third -> Gear.Gear_3
    BikeData.Gear.fourth -> Gear.Gear_4
    BikeData.Gear.fifth -> Gear.Gear_5
    BikeData.Gear.sixth -> Gear.Gear_6
  }
}

private fun BikeData.OilLevel.toEngineOilLevel(): EngineOilLevel {
  return when(this) {
    BikeData.OilLevel.ok -> EngineOilLevel.EngineOilLevel_Invalid
    BikeData.OilLevel.notOk -> EngineOilLevel.EngineOilLevel_Check
  }
}

/*
 * Holds one recorded sample of a ride, tied to a segment by segmentId, with map-matched and raw
 * GPS readings plus energy, riding and sensor values, nearly all nullable. Derived properties in
 * the class body pick one position, elevation, heading and speed from these sources once, at
 * construction. Being body properties, they are left out of the data class's equals, hashCode,
 * toString and copy. toGeoPosition turns the chosen values into a GeoPosition, or null when no
 * position is usable.
 */
package com.torvatec.connride.persistence.room.entity

import com.torvatec.connride.navigation.model.GeoPosition
import java.util.Date

data class RecordedTrackPoint(
  val id: Long = 0L,
  val timestamp: Date = Date(),

  val segmentId: Long,

  val positionMapMatchedLatitude: Float? = null,
  val positionMapMatchedLongitude: Float? = null,
  val positionMapMatchedElevation: Float? = null,
  val positionMapMatchedHeading: Float? = null,
  val positionMapMatchedHorizontalAccuracy: Int? = null,
  val positionMapMatchedVerticalAccuracy: Int? = null,
  val positionMapMatchedSpeed: Float? = null,

  val positionRawLatitude: Float? = null,
  val positionRawLongitude: Float? = null,
  val positionRawElevation: Float? = null,
  val positionRawHeading: Float? = null,
  val positionRawHorizontalAccuracy: Int? = null,
  val positionRawVerticalAccuracy: Int? = null,
  val positionRawSpeed: Float? = null,
  val positionRawStatus: Int? = null,

  val energyActualConsumptionCombustion: Float? = null,
  val energyAverageConsumptionCombustion: Float? = null,
  val energyAverageConsumptionElectric: Float? = null,
  val energyAverageConsumptionForRangeCalculationCombustion: Float? = null,
  val energyEnergyLevel: Float? = null,
  val energyRange: Int? = null,

  val ridingAbsBraking: Int? = null,
  val ridingAscControl: Int? = null,
  val ridingEngineSpeed: Int? = null,
  val ridingGear: Int? = null,
  val ridingThrottleValue: Float? = null,
  val ridingTotalMileage: Int? = null,
  val ridingTrip1: Int? = null,
  val ridingTrip2: Int? = null,
  val ridingVehicleSpeed: Float? = null,

  val sensorsAccelerationLateral: Float? = null,
  val sensorsAccelerationLongitudinal: Float? = null,
  val sensorsAccelerationVertical: Float? = null,
  val sensorsBankingAngle: Float? = null,
  val sensorsBreakPressureFront: Float? = null,
  val sensorsBreakPressureRear: Float? = null,
  val sensorsEngineTemperature: Float? = null,
  val sensorsOutsideTemperature: Float? = null,
  val sensorsTirePressureFront: Float? = null,
  val sensorsTirePressureRear: Float? = null,
) {
  // A position at exactly (0, 0) is treated as missing
  private val hasMapMatchedPosition = positionMapMatchedLatitude != null && positionMapMatchedLongitude != null &&
      (positionMapMatchedLatitude != 0f || positionMapMatchedLongitude != 0f)
  // Same rule as the map-matched check, so raw (0, 0) is rejected, while (0, 11.5) counts.
  private val hasRawPosition = positionRawLatitude != null && positionRawLongitude != null &&
      (positionRawLatitude != 0f || positionRawLongitude != 0f)

  // Map-matched values are preferred, raw values are the fallback
  val latitude =
    if (!hasMapMatchedPosition) if (hasRawPosition) positionRawLatitude else null else positionMapMatchedLatitude

  // Uses the same flag as latitude, so latitude and longitude always come from the same source and
  // never mix raw with map-matched.
  val longitude =
    if (!hasMapMatchedPosition) if (hasRawPosition) positionRawLongitude else null else positionMapMatchedLongitude

  // True exactly when either position check passed.
  val hasPosition = latitude != null && longitude != null

  // Chosen per field, apart from the position source: map-matched (48.1, 11.5) with null elevation
  // and raw elevation 520 gives elevation 520 from raw.
  val elevation = if (positionMapMatchedElevation == null) positionRawElevation else positionMapMatchedElevation

  val heading = if (positionMapMatchedHeading == null) positionRawHeading else positionMapMatchedHeading

  // Vehicle speed first, then map-matched speed, then raw speed
  val speed =
    if (ridingVehicleSpeed != null) ridingVehicleSpeed else if (positionMapMatchedSpeed == null) positionRawSpeed else positionMapMatchedSpeed

  fun toGeoPosition(): GeoPosition? {
    val lat = latitude?.toDouble()
    val lng = longitude?.toDouble()
    // A missing elevation is passed on as NaN rather than dropping the point.
    val alt = elevation?.toDouble() ?: Double.NaN
    return if (lat != null && lng != null) {
      GeoPosition(lat, lng, alt).apply {
        // The qualified this is needed inside apply, where speed and heading name GeoPosition's
        // own properties; missing values become NaN.
        this.speed = this@RecordedTrackPoint.speed ?: Float.NaN
        this.heading = this@RecordedTrackPoint.heading?.toDouble() ?: Double.NaN
      }
    } else {
      // Without a position the result is null, even if riding or sensor readings exist.
      null
    }
  }
}

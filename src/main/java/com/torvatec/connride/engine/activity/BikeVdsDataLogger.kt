/*
 * Collects motorbike data messages into one running track point and writes it to the track point
 * table at most once per 1000 ms, but only while a segment is set. Each message is merged field by
 * field into currentData, and the sensor extremes and ABS/ASC activity seen since the last write
 * build up in minMaxValues. At write time the latest position is read, the extremes are folded in,
 * and the point is inserted either on the calling thread or through a worker thread's queue.
 * setSegmentAndBike must set a segment before anything is written; it also decides whether
 * acceleration and banking angle are tracked and starts or stops the worker thread. Changes to
 * currentData, minMaxValues and segment are made while holding the instance lock.
 */
package com.torvatec.connride.engine.activity

import WelviTix.MotorbikeData
import WelviTix.SystemState
import WelviTix.VehicleType
import android.database.sqlite.SQLiteException
import com.torvatec.connride.connectivity.service.MotorbikeDataService
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.event.events.LocationInfo
import com.torvatec.connride.foundation.BikeDescription
import com.torvatec.connride.navigation.model.MapPosition
import com.torvatec.connride.persistence.room.dao.RouteSegmentDao
import com.torvatec.connride.persistence.room.dao.TrackPointDao
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.RecordedTrackPoint
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import com.torvatec.connride.persistence.settings.SettingsDefaults
import com.torvatec.connride.utils.ActionThread
import com.torvatec.connride.utils.extensions.asHexUpper
import kotlinx.coroutines.withContext
import java.util.Date
import java.util.logging.Level
import kotlin.math.absoluteValue

/**
 * Handler to log data received from a motorbike into the activity database.
 *
 * Not all VDS data is logged separately.
 * Instead, minimum and maximum values in regards to a timestamp are calculated for the following VDS values:
 * - Banking angle
 * - Acceleration values
 * - ABS braking
 * - ASC control
 */
class BikeVdsDataLogger(
    private val recordedTrackPointDao: TrackPointDao,
    private val recordedTrackSegmentDao: RouteSegmentDao,
    private val useLoggerThread: Boolean
) : MotorbikeDataService.MotorbikeDataCallback.MotorbikeDataListener {
    /**
     * Segment that new points are tied to. While it is null, incoming data is still merged but
     * nothing is written. Only setSegmentAndBike changes it, and it does so under the instance
     * lock.
     */
    private var segment: RecordedTrackSegment? = null
    /**
     * Running snapshot of the latest known value of every field. Each merge or position update
     * replaces it with a copy, and a field missing from a message keeps its previous value. A
     * segmentId of 0 is used while no segment id is known; logData sets the real id on each point
     * it writes.
     */
    private var currentData: RecordedTrackPoint = RecordedTrackPoint(segmentId = 0)
    /**
     * Time of the last write in milliseconds. Because it starts at 0, the first call made with a
     * segment writes at once, provided its timestamp is at least 1000.
     */
    private var lastLogTimestamp: Long = 0
    private var speedEnabled = true
    /**
     * When non-null, inserts are queued on this thread instead of running on the caller's thread.
     * setSegmentAndBike starts and stops it only when useLoggerThread is true.
     */
    var loggerThread: ActionThread? = null
    /**
     * Set from the bike type in setSegmentAndBike. When false, acceleration and banking angle are
     * neither merged nor folded from extremes, so those fields keep whatever currentData already
     * held.
     */
    private var logAccelerationAndBankingAngle: Boolean = true
    /**
     * While true, logData keeps currentData after a write, so all values carry into the next
     * point. A fresh point is started only when this is false.
     */
    private var resetPending = true
    /**
     * Extremes and activity flags gathered since the last write. It is replaced by a new instance
     * after each direct insert or accepted enqueue.
     */
    private var minMaxValues: MinMaxValues = MinMaxValues()

    /**
     * True once setSegmentAndBike has set a segment; points are written only while this holds.
     */
    val hasSegment get() = segment != null

    val isSpeedEnabled get() = speedEnabled

    /**
     * Mutable accumulator that mergeMotorbikeData fills in. A null bound means no value of that
     * kind has arrived since the last write. The two flags latch: once set to true they stay true
     * until logData replaces the whole instance.
     */
    private data class MinMaxValues(
        var maxBankingAngle: Float? = null,
        var minBankingAngle: Float? = null,
        var maxAccelerationVertical: Float? = null,
        var minAccelerationVertical: Float? = null,
        var maxAccelerationLateral: Float? = null,
        var minAccelerationLateral: Float? = null,
        var maxAccelerationLongitudinal: Float? = null,
        var minAccelerationLongitudinal: Float? = null,
        var ascControlWasActive: Boolean = false,
        var absBrakingWasActive: Boolean = false
    )

    /**
     * Copies the current position into currentData just before a write. Map-matched fields are
     * always overwritten and become null when the position lacks them. Raw fields keep their
     * previous values unless a GPS fix is attached. When called from logMotorbikeData, the lock is
     * already held.
     */
    @Synchronized
    private fun updateFromPosition() {
        /**
         * With no location info at all, every position field of currentData stays as it was.
         */
        val position = LocationInfo.getLocationInfo()?.mapPosition ?: return

        var positionRawLatitude = currentData.positionRawLatitude
        var positionRawLongitude = currentData.positionRawLongitude
        var positionRawElevation = currentData.positionRawElevation
        var positionRawHeading = currentData.positionRawHeading
        var positionRawHorizontalAccuracy = currentData.positionRawHorizontalAccuracy
        var positionRawVerticalAccuracy = currentData.positionRawVerticalAccuracy
        var positionRawSpeed = currentData.positionRawSpeed
        var positionRawStatus = currentData.positionRawStatus

        /**
         * A STATIC position yields no map-matched coordinates, so latitude and longitude stay null
         * for it.
         */
        var positionMapMatchedLatitude = if (position.positionType != MapPosition.PositionType.STATIC) {
            position.latitude.toFloat()
        } else {
            null
        }
        var positionMapMatchedLongitude = if (position.positionType != MapPosition.PositionType.STATIC) {
            position.longitude.toFloat()
        } else {
            null
        }
        val positionMapMatchedElevation = if (position.hasElevation()) position.elevation.toFloat() else null
        val positionMapMatchedHeading = if (position.hasHeading()) position.heading.toFloat() else null
        val positionMapMatchedHorizontalAccuracy = if (position.hasAccuracy()) position.accuracy else null
        /**
         * With speed disabled, the map-matched speed is stored as null, which clears any earlier
         * value.
         */
        val positionMapMatchedSpeed = if (isSpeedEnabled && position.hasSpeed()) position.speed else null

        /**
         * Raw values come only from the attached GPS fix. If there is none, the raw fields from
         * the previous snapshot are kept, including a raw speed stored before speed was disabled.
         */
        position.gpsLocation?.let {
            positionRawStatus = position.gpsStatus
            positionRawLatitude = it.latitude.toFloat()
            positionRawLongitude = it.longitude.toFloat()
            positionRawElevation = if (it.hasAltitude()) it.altitude.toFloat() else null
            positionRawHeading = if (it.hasBearing()) it.bearing else null
            // Accuracies are truncated to whole numbers, so 4.7 becomes 4.
            positionRawHorizontalAccuracy = if (it.hasAccuracy()) it.accuracy.toInt() else null
            positionRawVerticalAccuracy = if (it.hasVerticalAccuracy()) it.verticalAccuracyMeters.toInt() else null
            positionRawSpeed = if (isSpeedEnabled && it.hasSpeed()) it.speed else null
        }

        // Zero coordinates are treated as missing, so remove such values to avoid storing wrong data in database
        if (positionMapMatchedLatitude == 0F
            && positionMapMatchedLongitude == 0F
        ) {
            positionMapMatchedLatitude = null
            positionMapMatchedLongitude = null
        }
        /**
         * Same rule for raw coordinates: only a pair that is zero on both sides is removed, and a
         * single zero coordinate is kept.
         */
        if (positionRawLatitude == 0F
            && positionRawLongitude == 0F
        ) {
            positionRawLatitude = null
            positionRawLongitude = null
        }

        currentData = currentData.copy(
            positionMapMatchedLatitude = positionMapMatchedLatitude,
            positionMapMatchedLongitude = positionMapMatchedLongitude,
            positionMapMatchedElevation = positionMapMatchedElevation,
            positionMapMatchedHeading = positionMapMatchedHeading,
            positionMapMatchedHorizontalAccuracy = positionMapMatchedHorizontalAccuracy,
            positionMapMatchedSpeed = positionMapMatchedSpeed,
            positionRawLatitude = positionRawLatitude,
            positionRawLongitude = positionRawLongitude,
            positionRawElevation = positionRawElevation,
            positionRawHeading = positionRawHeading,
            positionRawHorizontalAccuracy = positionRawHorizontalAccuracy,
            positionRawVerticalAccuracy = positionRawVerticalAccuracy,
            positionRawSpeed = positionRawSpeed,
            positionRawStatus = positionRawStatus
        )
    }

    /**
     * Replaces each of the four sensor values with whichever of the latest value, window minimum
     * and window maximum has the largest magnitude, keeping its sign. Example: latest banking
     * angle 5, minimum -40, maximum 12 gives maxAbs(-40, 12) = -40, then maxAbs(5, -40) = -40, so
     * the point stores -40. On equal magnitudes the latest value wins. ABS and ASC are stored as
     * active if they were active at any moment in the window, even if the last message said
     * otherwise.
     */
    private fun withMinMaxValues(recordedTrackPoint: RecordedTrackPoint, minMaxValues: MinMaxValues): RecordedTrackPoint {
        var sensorsBankingAngle = recordedTrackPoint.sensorsBankingAngle
        var sensorsAccelerationLateral = recordedTrackPoint.sensorsAccelerationLateral
        var sensorsAccelerationLongitudinal = recordedTrackPoint.sensorsAccelerationLongitudinal
        var sensorsAccelerationVertical = recordedTrackPoint.sensorsAccelerationVertical
        // When sensor logging is off, the four values pass through unchanged. The merge then
        // leaves the window bounds for them empty.
        if (logAccelerationAndBankingAngle) {
            sensorsBankingAngle = maxAbsFloat(
                recordedTrackPoint.sensorsBankingAngle,
                maxAbsFloat(minMaxValues.minBankingAngle, minMaxValues.maxBankingAngle)
            )
            sensorsAccelerationVertical = maxAbsFloat(
                recordedTrackPoint.sensorsAccelerationVertical,
                maxAbsFloat(
                    minMaxValues.minAccelerationVertical,
                    minMaxValues.maxAccelerationVertical
                )
            )
            sensorsAccelerationLateral = maxAbsFloat(
                recordedTrackPoint.sensorsAccelerationLateral,
                maxAbsFloat(minMaxValues.minAccelerationLateral, minMaxValues.maxAccelerationLateral)
            )
            sensorsAccelerationLongitudinal = maxAbsFloat(
                recordedTrackPoint.sensorsAccelerationLongitudinal,
                maxAbsFloat(
                    minMaxValues.minAccelerationLongitudinal,
                    minMaxValues.maxAccelerationLongitudinal
                )
            )
        }
        return recordedTrackPoint.copy(
            ridingAbsBraking = if (minMaxValues.absBrakingWasActive) {
                SystemState.SystemState_Active.value()
            } else {
                recordedTrackPoint.ridingAbsBraking
            },
            ridingAscControl = if (minMaxValues.ascControlWasActive) {
                SystemState.SystemState_Active.value()
            } else {
                recordedTrackPoint.ridingAscControl
            },

            sensorsAccelerationLateral = sensorsAccelerationLateral,
            sensorsAccelerationLongitudinal = sensorsAccelerationLongitudinal,
            sensorsAccelerationVertical = sensorsAccelerationVertical,
            sensorsBankingAngle = sensorsBankingAngle
        )
    }

    /**
     * Null-tolerant maximum: a null side yields the other side, and two nulls yield null.
     * Examples: (null, 3) gives 3, (5, 3) gives 5, and (3, 3) gives the second. Any comparison
     * with NaN is false, so a NaN in a yields b.
     */
    private fun maxFloat(a: Float?, b: Float?): Float? {
        return if (a == null || (b != null && !(a > b))) {
            b
        } else {
            a
        }
    }

    /**
     * Mirror of maxFloat for the minimum: (null, 3) gives 3, (2, 5) gives 2, and equal values or a
     * NaN in a yield b.
     */
    private fun minFloat(a: Float?, b: Float?): Float? {
        return if (a == null || (b != null && !(a < b))) {
            b
        } else {
            a
        }
    }

    /**
     * Returns the argument with the larger absolute value, keeping its sign. (-7, 5) gives -7, (2,
     * -2) gives 2 because equal magnitudes keep a, and (null, x) gives x.
     */
    fun maxAbsFloat(a: Float?, b: Float?): Float? {
        return if (a == null || (b != null && a.absoluteValue < b.absoluteValue)) {
            b
        } else {
            a
        }
    }

    /**
     * Writes one point per window of at least 1000 ms, measured from the last write that went
     * through; force skips that check. Example: with the last write at 10000, a call at 10999 is
     * skipped and a call at 11000 writes. The point is built from currentData with the given
     * timestamp and segment id, after the position refresh, with the window's extremes folded in.
     */
    private fun logData(withSegment: RecordedTrackSegment, currentTimestamp: Long, force: Boolean = false) {
        if (force || (currentTimestamp - lastLogTimestamp) >= 1000) {
            updateFromPosition()
            // The point is fully built before it is queued. Later merges only replace currentData,
            // so they cannot change what gets inserted.
            val recordedTrackPoint =
                withMinMaxValues(
                    currentData.copy(
                        timestamp = Date(currentTimestamp),
                        segmentId = withSegment.id
                    ),
                    minMaxValues.copy()
                )

            // If the queue rejects the task, the method returns before minMaxValues and
            // lastLogTimestamp are reset. The extremes keep growing, and the next message tries
            // again. Without a logger thread, the insert runs on the calling thread while the
            // instance lock is held.
            loggerThread?.let {
                if (!it.enqueue { insertTrackPoint(recordedTrackPoint) }) {
                    logger.finest("LoggerThread queue is full, skip logging the new data")
                    return
                }
            } ?: insertTrackPoint(recordedTrackPoint)

            // When resetPending is true, every field carries over and is written again in later
            // points until new data replaces it.
            if (!resetPending) {
                currentData = RecordedTrackPoint(segmentId = 0)
            }
            // Starts a new extremes window; the ABS and ASC flags are cleared here.
            minMaxValues = MinMaxValues()
            lastLogTimestamp = currentTimestamp
        }
    }

    /**
     * A failed insert is logged and the point is dropped, with no retry. Only SQLiteException is
     * caught, so other exceptions reach the caller or the worker thread.
     */
    private fun insertTrackPoint(recordedTrackPoint: RecordedTrackPoint) {
        try {
            recordedTrackPointDao.insertPointWithId(recordedTrackPoint)
        } catch (e: SQLiteException) {
            logger.log(Level.WARNING, "Could not insert RecordedTrackPoint", e)
        }
    }

    /**
     * Overlays one message onto currentData. A field changes only when its group is present, the
     * field is present and it carries a value; otherwise the previous value stays. A message with
     * a single field therefore leaves the rest of the snapshot intact. All updates are built in
     * locals and applied with one copy at the end.
     */
    @Synchronized
    private fun mergeMotorbikeData(motorbikeData: MotorbikeData) {
        var energyActualConsumptionCombustion = currentData.energyActualConsumptionCombustion
        var energyAverageConsumptionCombustion = currentData.energyAverageConsumptionCombustion
        var energyAverageConsumptionElectric = currentData.energyAverageConsumptionElectric
        var energyAverageConsumptionForRangeCalculationCombustion = currentData.energyAverageConsumptionForRangeCalculationCombustion
        var energyEnergyLevel = currentData.energyEnergyLevel
        var energyRange = currentData.energyRange
        var ridingAbsBraking = currentData.ridingAbsBraking
        var ridingAscControl = currentData.ridingAscControl
        var ridingEngineSpeed = currentData.ridingEngineSpeed
        var ridingGear = currentData.ridingGear
        var ridingThrottleValue = currentData.ridingThrottleValue
        var ridingTotalMileage = currentData.ridingTotalMileage
        var ridingTrip1 = currentData.ridingTrip1
        var ridingTrip2 = currentData.ridingTrip2
        var ridingVehicleSpeed = currentData.ridingVehicleSpeed
        var sensorsAccelerationLateral = currentData.sensorsAccelerationLateral
        var sensorsAccelerationLongitudinal = currentData.sensorsAccelerationLongitudinal
        var sensorsAccelerationVertical = currentData.sensorsAccelerationVertical
        var sensorsBankingAngle = currentData.sensorsBankingAngle
        var sensorsBreakPressureFront = currentData.sensorsBreakPressureFront
        var sensorsBreakPressureRear = currentData.sensorsBreakPressureRear
        var sensorsEngineTemperature: Float? = currentData.sensorsEngineTemperature
        var sensorsOutsideTemperature: Float? = currentData.sensorsOutsideTemperature
        var sensorsTirePressureFront: Float? = currentData.sensorsTirePressureFront
        var sensorsTirePressureRear: Float? = currentData.sensorsTirePressureRear

        if (motorbikeData.hasEnergy()) {
            val energy = motorbikeData.energy
            if (energy.hasActualConsumptionCombustion() && energy.actualConsumptionCombustion.hasValue()) {
                energyActualConsumptionCombustion = energy.actualConsumptionCombustion.value
            }
            if (energy.hasAverageConsumptionCombustion() && energy.averageConsumptionCombustion.hasValue()) {
                energyAverageConsumptionCombustion = energy.averageConsumptionCombustion.value
            }
            if (energy.hasAverageConsumptionElectric() && energy.averageConsumptionElectric.hasValue()) {
                energyAverageConsumptionElectric = energy.averageConsumptionElectric.value
            }
            if (energy.hasAverageConsumptionForRangeCalculationCombustion() && energy.averageConsumptionForRangeCalculationCombustion.hasValue()) {
                energyAverageConsumptionForRangeCalculationCombustion = energy.averageConsumptionForRangeCalculationCombustion.value
            }
            if (energy.hasEnergyLevel() && energy.energyLevel.hasValue()) {
                energyEnergyLevel = energy.energyLevel.value
            }
            if (energy.hasRange() && energy.range.hasValue()) {
                // Range is scaled by 1000 and truncated to Int, so 12.3456 becomes 12345. Kotlin's
                // toInt saturates, so values beyond the Int range clamp to Int.MAX_VALUE or
                // Int.MIN_VALUE.
                energyRange = (energy.range.value * 1000).toInt()
            }
        }

        if (motorbikeData.hasRiding()) {
            val riding = motorbikeData.riding
            // The ABS state is stored as its enum value. The window flag latches true on the first
            // Active report and is not cleared by later inactive ones.
            if (riding.hasAbsBraking() && riding.absBraking.hasValue()) {
                ridingAbsBraking = riding.absBraking.value.value()
                if (!minMaxValues.absBrakingWasActive) {
                    minMaxValues.absBrakingWasActive = riding.absBraking.value == SystemState.SystemState_Active
                }
            }
            if (riding.hasAscControl() && riding.ascControl.hasValue()) {
                ridingAscControl = riding.ascControl.value.value()
                if (!minMaxValues.ascControlWasActive) {
                    minMaxValues.ascControlWasActive = riding.ascControl.value == SystemState.SystemState_Active
                }
            }
            if (riding.hasEngineSpeed() && riding.engineSpeed.hasValue()) {
                ridingEngineSpeed = riding.engineSpeed.value
            }
            if (riding.hasGear() && riding.gear.hasValue()) {
                ridingGear = riding.gear.value.value()
            }
            if (riding.hasThrottleValue() && riding.throttleValue.hasValue()) {
                ridingThrottleValue = riding.throttleValue.value
            }
            if (riding.hasTotalMileage() && riding.totalMileage.hasValue()) {
                // Mileage and both trips use the same scale-by-1000 truncation as range.
                ridingTotalMileage = (riding.totalMileage.value * 1000).toInt()
            }
            if (riding.hasTrip1() && riding.trip1.hasValue()) {
                ridingTrip1 = (riding.trip1.value * 1000).toInt()
            }
            if (riding.hasTrip2() && riding.trip2.hasValue()) {
                ridingTrip2 = (riding.trip2.value * 1000).toInt()
            }
            // When speed is disabled, the previous vehicle speed in the snapshot is kept, not
            // cleared.
            if (speedEnabled && riding.hasVehicleSpeed() && riding.vehicleSpeed.hasValue()) {
                // Stored in km/h, as the head unit sends it and the trip's figures read it.
                ridingVehicleSpeed = riding.vehicleSpeed.value
            }
        }

        if (motorbikeData.hasSensors()) {
            val sensors = motorbikeData.sensors
            // Acceleration, banking angle and their window bounds are updated only when
            // hasSensorBox returned true for the bike. The remaining sensor fields below are
            // merged for every bike.
            if (logAccelerationAndBankingAngle) {
                if (sensors.hasAccelerationLateral() && sensors.accelerationLateral.hasValue()) {
                    sensorsAccelerationLateral = sensors.accelerationLateral.value
                    // Each reading widens the window bounds. The first reading after a reset sets
                    // both bounds to itself, because a null bound yields the other side.
                    minMaxValues.apply {
                        maxAccelerationLateral =
                            maxFloat(maxAccelerationLateral, sensorsAccelerationLateral)
                        minAccelerationLateral =
                            minFloat(minAccelerationLateral, sensorsAccelerationLateral)
                    }
                }
                if (sensors.hasAccelerationLongitudinal() && sensors.accelerationLongitudinal.hasValue()) {
                    sensorsAccelerationLongitudinal = sensors.accelerationLongitudinal.value
                    minMaxValues.apply {
                        maxAccelerationLongitudinal =
                            maxFloat(maxAccelerationLongitudinal, sensorsAccelerationLongitudinal)
                        minAccelerationLongitudinal =
                            minFloat(minAccelerationLongitudinal, sensorsAccelerationLongitudinal)
                    }
                }
                if (sensors.hasAccelerationVertical() && sensors.accelerationVertical.hasValue()) {
                    sensorsAccelerationVertical = sensors.accelerationVertical.value
                    minMaxValues.apply {
                        maxAccelerationVertical =
                            maxFloat(maxAccelerationVertical, sensorsAccelerationVertical)
                        minAccelerationVertical =
                            minFloat(minAccelerationVertical, sensorsAccelerationVertical)
                    }
                }
                if (sensors.hasBankingAngle() && sensors.bankingAngle.hasValue()) {
                    sensorsBankingAngle = sensors.bankingAngle.value
                    minMaxValues.apply {
                        maxBankingAngle = maxFloat(maxBankingAngle, sensorsBankingAngle)
                        minBankingAngle = minFloat(minBankingAngle, sensorsBankingAngle)
                    }
                }
            }
            if (sensors.hasBreakPressureFront() && sensors.breakPressureFront.hasValue()) {
                sensorsBreakPressureFront = sensors.breakPressureFront.value
            }
            if (sensors.hasBreakPressureRear() && sensors.breakPressureRear.hasValue()) {
                sensorsBreakPressureRear = sensors.breakPressureRear.value
            }
            if (sensors.hasEngineTemperature() && sensors.engineTemperature.hasValue()) {
                sensorsEngineTemperature = sensors.engineTemperature.value
            }
            if (sensors.hasOutsideTemperature() && sensors.outsideTemperature.hasValue()) {
                sensorsOutsideTemperature = sensors.outsideTemperature.value
            }
            if (sensors.hasTirePressureFront() && sensors.tirePressureFront.hasValue()) {
                sensorsTirePressureFront = sensors.tirePressureFront.value
            }
            if (sensors.hasTirePressureRear() && sensors.tirePressureRear.hasValue()) {
                sensorsTirePressureRear = sensors.tirePressureRear.value
            }
        }
        // One copy applies every merged field, so code holding the lock never sees currentData
        // half updated.
        currentData = currentData.copy(
            energyActualConsumptionCombustion = energyActualConsumptionCombustion,
            energyAverageConsumptionCombustion = energyAverageConsumptionCombustion,
            energyAverageConsumptionElectric = energyAverageConsumptionElectric,
            energyAverageConsumptionForRangeCalculationCombustion = energyAverageConsumptionForRangeCalculationCombustion,
            energyEnergyLevel = energyEnergyLevel,
            energyRange = energyRange,
            ridingAbsBraking = ridingAbsBraking,
            ridingAscControl = ridingAscControl,
            ridingEngineSpeed = ridingEngineSpeed,
            ridingGear = ridingGear,
            ridingThrottleValue = ridingThrottleValue,
            ridingTotalMileage = ridingTotalMileage,
            ridingTrip1 = ridingTrip1,
            ridingTrip2 = ridingTrip2,
            ridingVehicleSpeed = ridingVehicleSpeed,
            sensorsAccelerationLateral = sensorsAccelerationLateral,
            sensorsAccelerationLongitudinal = sensorsAccelerationLongitudinal,
            sensorsAccelerationVertical = sensorsAccelerationVertical,
            sensorsBankingAngle = sensorsBankingAngle,
            sensorsBreakPressureFront = sensorsBreakPressureFront,
            sensorsBreakPressureRear = sensorsBreakPressureRear,
            sensorsEngineTemperature = sensorsEngineTemperature,
            sensorsOutsideTemperature = sensorsOutsideTemperature,
            sensorsTirePressureFront = sensorsTirePressureFront,
            sensorsTirePressureRear = sensorsTirePressureRear
        )
    }

    /**
     * The wall clock at arrival becomes the point timestamp.
     */
    override fun onMotorbikeData(bikeData: MotorbikeData) {
        logMotorbikeData(bikeData, System.currentTimeMillis())
    }

    /**
     * Merges even when no segment is set, so the snapshot is current when a segment arrives.
     * Extremes merged meanwhile go into the first point written after that. Callers may pass their
     * own timestamps, which the 1000 ms window compares against the last write.
     */
    @Synchronized
    fun logMotorbikeData(motorbikeData: MotorbikeData, timestamp: Long) {
        mergeMotorbikeData(motorbikeData)
        segment?.let { logData(it, timestamp) }
    }

    /**
     * Connection changes do not affect logging; the snapshot keeps its values across a reconnect.
     */
    override fun onConnected() {}
    override fun onDisconnected() {}

    /**
     * Switches logging to a new segment and bike, or stops writes with a null segment. It suspends
     * while the old segment is hidden. The segment and snapshot are swapped under the lock, but
     * the sensor flag is set afterwards outside it, so data merged in between still uses the
     * previous flag.
     */
    suspend fun setSegmentAndBike(segmentToLog: RecordedTrackSegment?, bikeToLog: Bike?) {
        // The speed setting is read again on every call, so a changed setting takes effect here
        // even when the segment stays the same.
        setSpeedEnabled(SettingsDefaults.RecordingSettings.isSpeedEnabled())
        // A different segment, including switching to or from null, starts a fresh point tied to
        // the new id. The previous segment is hidden first. The DAO call runs on the IO dispatcher,
        // and the caller waits for it before the new segment is set.
        val segmentChanged = segmentToLog?.id != this.segment?.id
        // Segments are compared by id, so passing a new object for the same segment keeps the
        // current snapshot, and null to null counts as unchanged.
        if (segmentChanged) {
            this.segment?.let {
                withContext(CoroutineDispatchers.io()) {
                    recordedTrackSegmentDao.updateSegmentVisibility(it.id, false)
                }
            }
        }
        synchronized(this) {
            if (segmentChanged) {
                // A null segment gets segmentId 0.
                currentData = RecordedTrackPoint(segmentId = segmentToLog?.id ?: 0)
            }
            this.segment = segmentToLog
        }
        // A missing bike is checked as VehicleType_Unknown.
        logAccelerationAndBankingAngle = BikeDescription.instance.hasSensorBox(bikeToLog?.vehicleType ?: VehicleType.VehicleType_Unknown.value())

        // The identifier is written as uppercase hex in the log line.
        val bikeStr = if (bikeToLog == null) "null" else "(" +
                "id=${bikeToLog.id}, " +
                "typeKey=${bikeToLog.typeKey}, " +
                "identifier=${bikeToLog.identifier.asHexUpper()})"
        logger.info("Logging track: segment=$segmentToLog, bike=$bikeStr, logAccelerationAndBankingAngle=$logAccelerationAndBankingAngle")

        // Without worker threads, loggerThread is left untouched, so inserts run on the thread
        // that delivers data unless loggerThread was assigned from outside.
        if (!useLoggerThread) return

        // A thread is started only when none exists or the last one was interrupted, so switching
        // between two non-null segments reuses the running thread. A null segment quits the thread
        // and drops the reference.
        if (segmentToLog != null && (loggerThread == null || (loggerThread?.isInterrupted == true))) {
            logger.info("Starting data logger thread")
            loggerThread = ActionThread("BikeVdsDataLogger", 1).apply { start() }
        } else if (segmentToLog == null && loggerThread != null) {
            logger.info("Stopping data logger thread")
            loggerThread?.quit2()
            loggerThread = null
        }
    }

    /**
     * Affects later merges and position updates only; a vehicle speed already held in currentData
     * is not cleared here.
     */
    fun setSpeedEnabled(enableSpeed: Boolean) {
        speedEnabled = enableSpeed
    }
}

/*
 * Handles each incoming MotorbikeData sample: it drops samples that look corrupt, cleans the rest,
 * stores changed bike figures and passes each sample on to listeners. processBikeData runs these
 * steps in a fixed order: ICC-only side updates, the all-zero check, acceleration scaling,
 * MotorbikeDataSanitizer, the RidingInfo update, persistBikeInfo, and then every registered
 * listener. persistBikeInfo builds an updated copy of RidingInfo.currentBike one field at a time.
 * It keeps the old value unless the new one differs by more than a per-field threshold, and it
 * writes to the database only when at least one field changed. Listeners live in a copy-on-write
 * set, so a listener can be added while a sample is being dispatched.
 */
package com.torvatec.connride.engine.icc.service

import com.torvatec.connride.engine.icc.IccEngine
import WelviTix.DateTime
import WelviTix.MotorbikeData
import WelviTix.MotorbikeDataUtil
import com.torvatec.connride.connectivity.service.MotorbikeDataService
import com.torvatec.connride.engine.activity.BikeVdsDataLogger
import com.torvatec.connride.engine.icc.service.BikeDataFunnel.BikeDataSource
import com.torvatec.connride.event.events.IccInfo
import com.torvatec.connride.event.events.RidingInfo
import com.torvatec.connride.feature.cradle.CradleHolder
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.v2b.V2BFeatureCalls
import com.torvatec.connride.foundation.BikeDescription
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.utils.extensions.toDate
import com.torvatec.connride.utils.log.DebugLogger
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.math.abs
import kotlin.math.roundToInt
import org.koin.java.standalone.KoinJavaComponent

/**
 * Passing unitTest as true skips registering the debug and VDS loggers, so no listener is fetched
 * from Koin at construction.
 */
class MotorbikeInfoHandler(unitTest: Boolean = false) {
    /**
     * Resolved from Koin lazily, only when persistBikeInfo first has a change to write.
     */
    private val databaseLazy = KoinJavaComponent.inject(WelviTixDatabaseController::class.java)
    private val databaseController get() = databaseLazy.value


    /**
     * Being a set, registering the same listener twice still delivers each sample to it once.
     */
    private val listeners = CopyOnWriteArraySet<MotorbikeDataService.MotorbikeDataCallback.MotorbikeDataListener>()

    fun addListener(listener: MotorbikeDataService.MotorbikeDataCallback.MotorbikeDataListener) {
        listeners.add(listener)
    }

    /**
     * A sample is discarded only when all four of these keys read as exactly 0.
     */
    private val zeroCheckKeys = listOf(
        MotorbikeDataUtil.MotorbikeDataKey.ENERGY_ENERGYLEVEL,
        MotorbikeDataUtil.MotorbikeDataKey.RIDING_TRIP1,
        MotorbikeDataUtil.MotorbikeDataKey.RIDING_TOTALMILEAGE,
        MotorbikeDataUtil.MotorbikeDataKey.SENSORS_OUTSIDETEMPERATURE
    )

    init {
        if (!unitTest) {
            addListener(DebugLogger.getInstance())
            addListener(KoinJavaComponent.get(BikeVdsDataLogger::class.java))
        }
    }

    private fun scaleLongitudinalAcceleration(bikeData: MotorbikeData, longitudinalAccelerationScaleFactor: Int) {
        // A factor of 1 is a no-op. Scaling happens before sanitizing, so the scaled value faces
        // the -2 to 2 range: 0.3 with a factor of 10 becomes 3.0 and is then cleared.
        if (longitudinalAccelerationScaleFactor != 1 && bikeData.hasSensors() && bikeData.sensors.hasAccelerationLongitudinal() && bikeData.sensors.accelerationLongitudinal.hasValue()) {
            bikeData.sensors.accelerationLongitudinal.value *= longitudinalAccelerationScaleFactor
        }
    }

    fun processBikeData(motorbikeData: MotorbikeData, source: BikeDataSource, longitudinalAccelerationScaleFactor: Int = 1) {
        // Only ICC samples update the system time, the LSC status and V2B. These run before the
        // zero check, so they also see samples that are then discarded.
        if (source == BikeDataSource.ICC) {
            IccInfo.updateSystemTime(motorbikeData)
            IccEngine.getInstance().updateLscStatus(motorbikeData)
            // The V2B feature, switched on, keeps the LSC status that the head unit's data carries (the mapping's poll reads it).
            if (Features.isFeatureEnabled(FeatureId.V2B)) KoinJavaComponent.get(V2BFeatureCalls::class.java).updateBikeData(motorbikeData, true, null)
        }
        // Check that not all values are 0 after converting into float
        // This indicates corrupted bike data
        if (zeroCheckKeys.all {
                // A missing key reads as NaN and fails this test. For example, a sample with
                // energy level, trip and mileage at 0 but no outside temperature is still
                // processed.
                MotorbikeDataUtil.getFloat(motorbikeData, it, Float.NaN).let {
                    value -> !value.isNaN() && value == 0f
                }
            }) {
            MotorbikeInfoLogger.fine("Ignoring zero-values bike data")
            return
        }
        scaleLongitudinalAcceleration(motorbikeData, longitudinalAccelerationScaleFactor)
        // Sanitizing first means out-of-range fields reach neither RidingInfo nor persistence;
        // persistBikeInfo reads them as missing and keeps the stored value.
        MotorbikeDataSanitizer.sanitize(motorbikeData)
        RidingInfo.updateFromBikeData(motorbikeData)
		persistBikeInfo(motorbikeData, source)
		// Every listener receives the same object, already scaled and sanitized.
		listeners.forEach { listener -> listener.onMotorbikeData(motorbikeData) }
	}

    /**
     * Persists the relevant data of the bike
     *
     * @param bikeData The new bike data
     */
    @Synchronized
    fun persistBikeInfo(bikeData: MotorbikeData?, source: BikeDataSource) {
        // Calls are serialized on this handler; with no current bike there is nothing to update.
        val connectedBike = RidingInfo.currentBike ?: return
        // Each accepted field replaces this with a new copy, and reference inequality with
        // connectedBike later shows that something changed.
        var updatedConnectedBike = connectedBike
        val bikeDescription = BikeDescription.instance
        val isElectric = bikeDescription.isElectricVehicle(updatedConnectedBike.vehicleType)

        // A missing value reads as -1 and fails the >= 0 test. Distances are stored times 1000 and
        // replaced only when they move by more than 100 units: with 12000 stored, 12.0625 gives
        // 12062 (difference 62, kept) while 12.25 gives 12250 (written).
        val totalMileage = MotorbikeDataUtil.getFloat(bikeData, MotorbikeDataUtil.MotorbikeDataKey.RIDING_TOTALMILEAGE, -1f)
        if (totalMileage >= 0f && isLongChanged(updatedConnectedBike.totalMileage, (totalMileage * 1000).toLong(), 100)) {
            updatedConnectedBike = updatedConnectedBike.copy(totalMileage = (totalMileage * 1000).toLong())
        }

        val trip1Distance = MotorbikeDataUtil.getFloat(bikeData, MotorbikeDataUtil.MotorbikeDataKey.RIDING_TRIP1, -1f)
        if (trip1Distance >= 0f && isLongChanged(updatedConnectedBike.trip1, (trip1Distance * 1000).toLong(), 100)) {
            updatedConnectedBike = updatedConnectedBike.copy(trip1 = (trip1Distance * 1000).toLong())
        }

        // Electric bikes use state of charge, others use energy level; the -1 default rounds to -1
        // and is skipped.
        val fuelLevel = MotorbikeDataUtil.getFloat(bikeData, if (isElectric) MotorbikeDataUtil.MotorbikeDataKey.ENERGY_STATEOFCHARGE else MotorbikeDataUtil.MotorbikeDataKey.ENERGY_ENERGYLEVEL, -1f).roundToInt()
        // For the level, any difference at all counts as a change.
        if (fuelLevel >= 0 && isIntChanged(updatedConnectedBike.fuelLevel, fuelLevel)) {
            updatedConnectedBike = updatedConnectedBike.copy(fuelLevel = fuelLevel)
        }

        val remainingRange = MotorbikeDataUtil.getFloat(bikeData, if (isElectric) MotorbikeDataUtil.MotorbikeDataKey.ENERGY_RANGEELECTRIC else MotorbikeDataUtil.MotorbikeDataKey.ENERGY_RANGE, -1f)
        if (remainingRange >= 0f && isLongChanged(updatedConnectedBike.remainingRange, (remainingRange * 1000).toLong(), 100)) {
            updatedConnectedBike = updatedConnectedBike.copy(remainingRange = (remainingRange * 1000).toLong())
        }

        val tirePressureFront = MotorbikeDataUtil.getFloat(bikeData, MotorbikeDataUtil.MotorbikeDataKey.SENSORS_TIREPRESSUREFRONT, -1f)
        // Tire pressure must move by more than 0.1 to be stored.
        if (tirePressureFront >= 0f && isFloatChanged(updatedConnectedBike.tirePressureFront, tirePressureFront, 0.1f)) {
            updatedConnectedBike = updatedConnectedBike.copy(tirePressureFront = tirePressureFront)
        }

        val tirePressureRear = MotorbikeDataUtil.getFloat(bikeData, MotorbikeDataUtil.MotorbikeDataKey.SENSORS_TIREPRESSUREREAR, -1f)
        if (tirePressureRear >= 0f && isFloatChanged(updatedConnectedBike.tirePressureRear, tirePressureRear, 0.1f)) {
            updatedConnectedBike = updatedConnectedBike.copy(tirePressureRear = tirePressureRear)
        }

        // A zero year or month has already been cleared by the sanitizer, and a converted time of
        // 0 ms is skipped as well.
        val nextServiceDueDate = MotorbikeDataUtil.getKeyValue<DateTime>(bikeData, MotorbikeDataUtil.MotorbikeDataKey.SYSTEM_NEXTSERVICEDUEDATE, null)?.toDate()
        if (nextServiceDueDate != null && nextServiceDueDate.time != 0L &&
                (updatedConnectedBike.nextServiceDueDate == null || updatedConnectedBike.nextServiceDueDate != nextServiceDueDate)) {
            updatedConnectedBike = updatedConnectedBike.copy(nextServiceDueDate = nextServiceDueDate)
        }

        // Read with a null default, so a missing key skips this block. Unlike the other fields,
        // negative distances are accepted here, and the threshold is 1000 units.
        MotorbikeDataUtil.getFloat(bikeData, MotorbikeDataUtil.MotorbikeDataKey.SYSTEM_DISTANCETONEXTSERVICE, null)?.let { distanceToService ->
            val distanceToServiceLong = (distanceToService * 1000).toLong()
            if (isLongChanged(updatedConnectedBike.nextServiceRemainingDistance, distanceToServiceLong, 1000)) {
                updatedConnectedBike = updatedConnectedBike.copy(nextServiceRemainingDistance = distanceToServiceLong)
            }
        }

        // Identity comparison: a write happens only when a copy was made above.
        if (connectedBike !== updatedConnectedBike) {
            // The bike is written in a transaction and re-read, so the holder matching the source
            // receives the stored row; other sources update only the database. The second lambda
            // does nothing.
            databaseController.launchInTransaction({
                it.garageDao().updateBike(updatedConnectedBike)
                when (source) {
                    BikeDataSource.ICC -> IccInfo.bike = it.garageDao().getBikeById(updatedConnectedBike.id)
                    BikeDataSource.CRADLE -> CradleHolder.bikeEntity = it.garageDao().getBikeById(updatedConnectedBike.id)
                    else -> {}
                }
            }, {})
        }
    }

    /**
     * A null old value always counts as changed, and the threshold is exclusive, so a change of
     * exactly 0.1 is ignored.
     */
    private fun isFloatChanged(oldValue: Float?, newValue: Float, minChangeThreshold: Float): Boolean {
        return oldValue == null || abs(oldValue - newValue) > minChangeThreshold
    }

    private fun isIntChanged(oldValue: Int?, newValue: Int): Boolean {
        return oldValue == null || oldValue != newValue
    }

    /**
     * Same rule as isFloatChanged, applied to Long values and a Long threshold.
     */
    private fun isLongChanged(oldValue: Long?, newValue: Long, minChangeThreshold: Long): Boolean {
        return oldValue == null || abs(oldValue - newValue) > minChangeThreshold
    }

}

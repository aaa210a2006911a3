/*
 * Clears MotorbikeData fields whose values lie outside fixed plausible ranges, changing the passed
 * object in place. sanitize is the only public entry point. It walks a fixed list of keys and
 * pairs each with one of the private ranges through clearOutOfRange, and sends the two date keys
 * through clearZeroDate. Both helpers read the value with MotorbikeDataUtil.getKeyValue and remove
 * a present but rejected value with clearKeyValue. Absent keys stay absent and accepted values are
 * left as they are. Beyond the constant ranges, no state is kept between calls.
 */
package com.torvatec.connride.engine.icc.service

import WelviTix.DateTime
import WelviTix.MotorbikeData
import WelviTix.MotorbikeDataUtil

/**
 *  Sanitizes values of [MotorbikeData] object.
 */
object MotorbikeDataSanitizer {
    private val energyLevelRange = 0f..100f
    /**
     * Accepts every float, infinities included, but not NaN, since NaN fails the bound
     * comparisons; keys paired with this range are cleared only when they hold NaN.
     */
    private val unboundedFloatRange = Float.NEGATIVE_INFINITY..Float.POSITIVE_INFINITY
    /**
     * Spans every Int value, so keys checked against it are kept whatever their value.
     */
    private val unboundedIntRange = Int.MIN_VALUE..Int.MAX_VALUE
    private val combustionConsumptionRange = 0f..300f
    private val electricConsumptionRange = 0f..300f
    /**
     * Only the upper bound is enforced here, so any value up to 10000 is kept, negatives included.
     */
    private val chargingTimeRange = Int.MIN_VALUE..10000
    private val rangeKmRange = 0f..1000f
    private val lapTriggerRange = 0..Int.MAX_VALUE
    private val engineSpeedRange = 0..30000
    private val totalMileageRange = 0..1000000
    private val trip1Range = 0..1000000
    private val vehicleSpeedRange = 0f..500f
    private val accelerationRange = -2f..2f
    private val bankingAngleRange = -85f..85f
    private val brakePressureRange = 0f..100f
    private val engineTemperatureRange = -50f..300f
    private val outsideTemperatureRange = -100f..100f
    private val tirePressureRange = 0f..100f
    /**
     * As with charging time, only the upper limit of 65000 applies; negative distances pass.
     */
    private val distanceToServiceRange = Float.NEGATIVE_INFINITY..65000f

    /**
     * Clears a date whose year or month is 0, while the day is not examined; a key with no value
     * reads as null and is left alone.
     */
    private fun clearZeroDate(bikeData: MotorbikeData,  key: MotorbikeDataUtil.MotorbikeDataKey) {
        val date: DateTime? = MotorbikeDataUtil.getKeyValue(bikeData, key, null)
        date?.let {
            if (it.date.year.toInt() == 0 || it.date.month.toInt() == 0) {
                MotorbikeDataUtil.clearKeyValue(bikeData, key)
            }
        }
    }

    /**
     * Bounds are inclusive: with 0f..100f an energy level of exactly 100 is kept and 100.5 is
     * cleared. A missing key reads as null and is skipped.
     */
    private fun <T : Comparable<T>> clearOutOfRange(bikeData: MotorbikeData, key: MotorbikeDataUtil.MotorbikeDataKey, range: ClosedRange<T>) {
        MotorbikeDataUtil.getKeyValue<T>(bikeData, key, null)?.let {
            if (!range.contains(it)) {
                MotorbikeDataUtil.clearKeyValue(bikeData, key)
            }
        }
    }

    /**
     * Each key is checked on its own and no check reads another key, so one bad field never
     * removes others and the order of these calls does not change the result.
     */
    fun sanitize(bikeData: MotorbikeData) {
        clearOutOfRange(bikeData, MotorbikeDataUtil.MotorbikeDataKey.ENERGY_ACTUALCONSUMPTIONCOMBUSTION, combustionConsumptionRange)
        clearOutOfRange(bikeData, MotorbikeDataUtil.MotorbikeDataKey.ENERGY_AVERAGECONSUMPTIONCOMBUSTION, combustionConsumptionRange)
        clearOutOfRange(bikeData, MotorbikeDataUtil.MotorbikeDataKey.ENERGY_AVERAGECONSUMPTIONELECTRIC, electricConsumptionRange)
        clearOutOfRange(bikeData, MotorbikeDataUtil.MotorbikeDataKey.ENERGY_AVERAGECONSUMPTIONFORRANGECALCULATIONCOMBUSTION, combustionConsumptionRange)
        // Trip averages use the electric consumption range, which has the same 0 to 300 bounds as
        // the combustion one.
        clearOutOfRange(bikeData, MotorbikeDataUtil.MotorbikeDataKey.ENERGY_AVGCONSUMPTIONTRIP1, electricConsumptionRange)
        clearOutOfRange(bikeData, MotorbikeDataUtil.MotorbikeDataKey.ENERGY_AVGCONSUMPTIONTRIP2, electricConsumptionRange)
        clearOutOfRange(bikeData, MotorbikeDataUtil.MotorbikeDataKey.ENERGY_CHARGINGTIMEESTIMATIONELECTRIC, chargingTimeRange)
        clearOutOfRange(bikeData, MotorbikeDataUtil.MotorbikeDataKey.ENERGY_ENERGYCHARGE, unboundedFloatRange)
        clearOutOfRange(bikeData, MotorbikeDataUtil.MotorbikeDataKey.ENERGY_ENERGYDISCHARGE, unboundedFloatRange)
        clearOutOfRange(bikeData, MotorbikeDataUtil.MotorbikeDataKey.ENERGY_ENERGYLEVEL, energyLevelRange)
        clearOutOfRange(bikeData, MotorbikeDataUtil.MotorbikeDataKey.ENERGY_RANGE, rangeKmRange)
        clearOutOfRange(bikeData, MotorbikeDataUtil.MotorbikeDataKey.ENERGY_RANGEELECTRIC, rangeKmRange)
        clearOutOfRange(bikeData, MotorbikeDataUtil.MotorbikeDataKey.ENERGY_STATEOFCHARGE, energyLevelRange)
        clearOutOfRange(bikeData, MotorbikeDataUtil.MotorbikeDataKey.RIDING_AMOUNTOFLAPTRIGGER, lapTriggerRange)
        clearOutOfRange(bikeData, MotorbikeDataUtil.MotorbikeDataKey.RIDING_ENGINESPEED, engineSpeedRange)
        clearOutOfRange(bikeData, MotorbikeDataUtil.MotorbikeDataKey.RIDING_MILEAGESINCELAPTRIGGER, unboundedIntRange)
        // Throttle value reuses the 0 to 100 energy level range.
        clearOutOfRange(bikeData, MotorbikeDataUtil.MotorbikeDataKey.RIDING_THROTTLEVALUE, energyLevelRange)
        clearOutOfRange(bikeData, MotorbikeDataUtil.MotorbikeDataKey.RIDING_TIMESINCELAPTRIGGER, unboundedFloatRange)
        clearOutOfRange(bikeData, MotorbikeDataUtil.MotorbikeDataKey.RIDING_TOTALMILEAGE, totalMileageRange)
        clearOutOfRange(bikeData, MotorbikeDataUtil.MotorbikeDataKey.RIDING_TRIP1, trip1Range)
        // Trip 2 shares trip 1's 0 to 1000000 limit.
        clearOutOfRange(bikeData, MotorbikeDataUtil.MotorbikeDataKey.RIDING_TRIP2, trip1Range)
        clearOutOfRange(bikeData, MotorbikeDataUtil.MotorbikeDataKey.RIDING_VEHICLESPEED, vehicleSpeedRange)
        clearOutOfRange(bikeData, MotorbikeDataUtil.MotorbikeDataKey.SENSORS_ACCELERATIONLATERAL, accelerationRange)
        clearOutOfRange(bikeData, MotorbikeDataUtil.MotorbikeDataKey.SENSORS_ACCELERATIONLONGITUDINAL, accelerationRange)
        clearOutOfRange(bikeData, MotorbikeDataUtil.MotorbikeDataKey.SENSORS_ACCELERATIONVERTICAL, unboundedFloatRange)
        clearOutOfRange(bikeData, MotorbikeDataUtil.MotorbikeDataKey.SENSORS_BANKINGANGLE, bankingAngleRange)
        clearOutOfRange(bikeData, MotorbikeDataUtil.MotorbikeDataKey.SENSORS_BREAKPRESSUREFRONT, brakePressureRange)
        clearOutOfRange(bikeData, MotorbikeDataUtil.MotorbikeDataKey.SENSORS_BREAKPRESSUREREAR, brakePressureRange)
        clearOutOfRange(bikeData, MotorbikeDataUtil.MotorbikeDataKey.SENSORS_ENGINETEMPERATURE, engineTemperatureRange)
        clearOutOfRange(bikeData, MotorbikeDataUtil.MotorbikeDataKey.SENSORS_OUTSIDETEMPERATURE, outsideTemperatureRange)
        clearOutOfRange(bikeData, MotorbikeDataUtil.MotorbikeDataKey.SENSORS_TIREPRESSUREFRONT, tirePressureRange)
        clearOutOfRange(bikeData, MotorbikeDataUtil.MotorbikeDataKey.SENSORS_TIREPRESSUREREAR, tirePressureRange)
        // Dates are tested for zero year or month rather than against a range.
        clearZeroDate(bikeData, MotorbikeDataUtil.MotorbikeDataKey.SYSTEM_DATETIME)
        clearOutOfRange(bikeData, MotorbikeDataUtil.MotorbikeDataKey.SYSTEM_DISTANCETONEXTSERVICE, distanceToServiceRange)
        clearZeroDate(bikeData, MotorbikeDataUtil.MotorbikeDataKey.SYSTEM_NEXTSERVICEDUEDATE)
    }
}

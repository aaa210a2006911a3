/*
 * Builds the MotorbikeData requests for the head unit from two fixed key lists. The capability
 * query uses the seven electric keys alone. The subscription uses the thirty-three base keys, plus
 * the electric ones when both flags hold. Every request is a new MotorbikeData in which each
 * listed key gets a default UpdatePolicy through MotorbikeDataUtil, and one shared instance is
 * reached through getInstance().
 */
package com.torvatec.connride.engine.icc.service

import WelviTix.MotorbikeData
import WelviTix.MotorbikeDataUtil
import WelviTix.MotorbikeDataUtil.MotorbikeDataKey
import WelviTix.UpdatePolicy

/**
 * The bike data properties that the app reads from the head unit and subscribes to: each request
 * is a [MotorbikeData] in which every wanted property carries an [UpdatePolicy].
 */
class MotorbikeProperties private constructor() {

    /** The electric properties: a head unit that refuses to read them has no electric features. */
    val queryProperties: MotorbikeData
        get() = request(ELECTRIC_KEYS)

    /** The properties to subscribe to; the electric ones only when the bike and the head unit have them. */
    fun getSubscribeProperties(supportsElectric: Boolean, isElectric: Boolean): MotorbikeData =
        request(if (supportsElectric && isElectric) BASE_KEYS + ELECTRIC_KEYS else BASE_KEYS)

    /**
     * A fresh object is returned on each call, so a caller that changes one request does not touch
     * the next. For example, supportsElectric true with isElectric false yields the 33 base keys,
     * and both true yields 40.
     */
    private fun request(keys: List<MotorbikeDataKey>) = MotorbikeData().also { data ->
        keys.forEach { MotorbikeDataUtil.setUpdatePolicy(data, it, UpdatePolicy()) }
    }

    companion object {
        /**
         * This list is also the whole capability query, and none of these keys appears again in
         * BASE_KEYS, so the combined subscription has no duplicates.
         */
        private val ELECTRIC_KEYS = listOf(
            MotorbikeDataKey.ENERGY_STATEOFCHARGE,
            MotorbikeDataKey.ENERGY_RANGEELECTRIC,
            MotorbikeDataKey.ENERGY_CHARGINGMODE,
            MotorbikeDataKey.ENERGY_CHARGINGTIMEESTIMATIONELECTRIC,
            MotorbikeDataKey.ENERGY_AVERAGECONSUMPTIONELECTRIC,
            MotorbikeDataKey.ENERGY_ENERGYCHARGE,
            MotorbikeDataKey.ENERGY_ENERGYDISCHARGE
        )

        /**
         * These are subscribed whatever the flags say: riding, energy, sensor and system values,
         * 33 keys in all.
         */
        private val BASE_KEYS = listOf(
            MotorbikeDataKey.RIDING_VEHICLESPEED,
            MotorbikeDataKey.RIDING_ENGINESPEED,
            MotorbikeDataKey.RIDING_GEAR,
            MotorbikeDataKey.RIDING_THROTTLEVALUE,
            MotorbikeDataKey.RIDING_TOTALMILEAGE,
            MotorbikeDataKey.RIDING_TRIP1,
            MotorbikeDataKey.RIDING_TRIP2,
            MotorbikeDataKey.RIDING_ABSBRAKING,
            MotorbikeDataKey.RIDING_ASCCONTROL,
            MotorbikeDataKey.RIDING_AMOUNTOFLAPTRIGGER,
            MotorbikeDataKey.RIDING_MILEAGESINCELAPTRIGGER,
            MotorbikeDataKey.RIDING_TIMESINCELAPTRIGGER,
            MotorbikeDataKey.ENERGY_ENERGYLEVEL,
            MotorbikeDataKey.ENERGY_RANGE,
            MotorbikeDataKey.ENERGY_ACTUALCONSUMPTIONCOMBUSTION,
            MotorbikeDataKey.ENERGY_AVERAGECONSUMPTIONCOMBUSTION,
            MotorbikeDataKey.ENERGY_AVERAGECONSUMPTIONFORRANGECALCULATIONCOMBUSTION,
            MotorbikeDataKey.ENERGY_AVGCONSUMPTIONTRIP1,
            MotorbikeDataKey.ENERGY_AVGCONSUMPTIONTRIP2,
            MotorbikeDataKey.SENSORS_ACCELERATIONLATERAL,
            MotorbikeDataKey.SENSORS_ACCELERATIONLONGITUDINAL,
            MotorbikeDataKey.SENSORS_ACCELERATIONVERTICAL,
            MotorbikeDataKey.SENSORS_BANKINGANGLE,
            MotorbikeDataKey.SENSORS_BREAKPRESSUREFRONT,
            MotorbikeDataKey.SENSORS_BREAKPRESSUREREAR,
            MotorbikeDataKey.SENSORS_ENGINEOILLEVEL,
            MotorbikeDataKey.SENSORS_ENGINETEMPERATURE,
            MotorbikeDataKey.SENSORS_OUTSIDETEMPERATURE,
            MotorbikeDataKey.SENSORS_TIREPRESSUREFRONT,
            MotorbikeDataKey.SENSORS_TIREPRESSUREREAR,
            MotorbikeDataKey.SYSTEM_DATETIME,
            MotorbikeDataKey.SYSTEM_NEXTSERVICEDUEDATE,
            MotorbikeDataKey.SYSTEM_DISTANCETONEXTSERVICE
        )

        /**
         * It is created eagerly with the companion, after the key lists, and since the constructor
         * is private this is the only instance.
         */
        private val instance = MotorbikeProperties()

        @JvmStatic
        fun getInstance() = instance
    }
}

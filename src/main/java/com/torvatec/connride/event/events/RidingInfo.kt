/*
 * Combines the ICC, cradle and navigator connections into one riding view. It holds a shared
 * RidingData filled from MotorbikeData, the last accepted position, the current bike and one
 * merged connection status. updateFromBikeData overwrites only the fields present in a message and
 * posts EVENT_TYPE_BIKE_UPDATED when any was present. updatePosition and clearPosition keep a
 * position only while at least one source is connected, and reset puts the riding state back to
 * its defaults.
 */
package com.torvatec.connride.event.events

import WelviTix.ChargingMode
import WelviTix.Gear
import WelviTix.MotorbikeData
import WelviTix.MotorbikeDataUtil

import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.feature.cradle.CradleHolder
import com.torvatec.connride.feature.navigator.Navigator
import com.torvatec.connride.foundation.measure.Speed
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.persistence.room.entity.Bike

object RidingInfo {

    /**
     * A single instance that updateFromBikeData and reset change in place.
     */
    @JvmStatic
    val state = RidingData()
    fun clearPosition() {
        // The position is kept while any of the three sources is still connected.
        if (!IccInfo.isConnected && !CradleHolder.isBikeConnected() && !Navigator.getConnectionStatus()) {
            lastPosition = null
        }
    }

    /** Puts the riding state back to its defaults and clears the position once no source is connected. */
    @JvmStatic
    fun reset() {
        state.vehicleSpeed = Speed.factory.ofKmh(0.0)
        state.gear = Gear.Gear_Unknown
        state.chargingMode = ChargingMode.ChargingMode_SwitchOff
        clearPosition()
    }

    /**
     * Priority is the ICC bike, then the cradle bike, then the navigator's active entity; null
     * when none exists.
     */
    @JvmStatic
    val currentBike: Bike? get() = IccInfo.bike ?: CradleHolder.bikeEntity ?: Navigator.getActiveNavigationEntity()

    /**
     * Returns the combined connection state of the ICC, the cradle and the navigator.
     */
    @JvmStatic
    val connectionStatus: ConnectionStatus get() = when {
        // Connected wins over connecting, and the navigator counts only as connected or not; e.g.
        // ICC connecting while the navigator is connected gives CONNECTION_STATUS_CONNECTED.
        IccInfo.isConnected || CradleHolder.isBikeConnected() || Navigator.getConnectionStatus() -> ConnectionStatus.CONNECTION_STATUS_CONNECTED
        IccInfo.isConnecting || CradleHolder.isBikeReady() -> ConnectionStatus.CONNECTION_STATUS_CONNECTING
        else -> ConnectionStatus.CONNECTION_STATUS_DISCONNECTED
    }

    @JvmStatic
    var lastPosition: GeoPosition? = null
        /**
         * Only updatePosition and clearPosition write it.
         */
        private set

    @JvmStatic
    val isConnected get() = (connectionStatus == ConnectionStatus.CONNECTION_STATUS_CONNECTED)
    @JvmStatic
    val isDisconnected get() = (connectionStatus == ConnectionStatus.CONNECTION_STATUS_DISCONNECTED)

    @JvmStatic
    fun updateFromBikeData(bikeData: MotorbikeData) {
        var changed = false

        // Absent keys give null and leave the field as it was; the float is taken as km/h.
        MotorbikeDataUtil.getFloat(bikeData, MotorbikeDataUtil.MotorbikeDataKey.RIDING_VEHICLESPEED, null)?.let {
            state.vehicleSpeed = Speed.factory.ofKmh(it.toDouble()).also { changed = true }
        }
        MotorbikeDataUtil.getKeyValue<Gear>(bikeData, MotorbikeDataUtil.MotorbikeDataKey.RIDING_GEAR, null)?.let {
            state.gear = it.also { changed = true }
        }
        MotorbikeDataUtil.getKeyValue<ChargingMode>(bikeData, MotorbikeDataUtil.MotorbikeDataKey.ENERGY_CHARGINGMODE, null)?.let {
            state.chargingMode = it.also { changed = true }
        }
        // changed is set whenever a key is present, even if its value equals the current one, so
        // identical updates still post the event.
        if (changed) EventBus.postEvent(EventType.EVENT_TYPE_BIKE_UPDATED, null, false)
    }

    @JvmStatic
    fun updatePosition(position: GeoPosition) {

        // Ignore invalid positions
        if (!position.isValid) return

        // Ignore positions at null island
        if (position.latitude == 0.0 && position.longitude == 0.0) return

        // Ignore the position if no data source is connected
        if (!(IccInfo.isConnected || CradleHolder.isBikeConnected() || Navigator.getConnectionStatus())) return

        // Reached only for a valid position other than (0,0) while a source is connected; a
        // rejected position keeps the previous value.
        lastPosition = position
    }

    /**
     * Data holder class for the current riding state
     */
    class RidingData(
            var vehicleSpeed: Speed = Speed.factory.ofKmh(0.0),
            var gear: Gear = Gear.Gear_Unknown,
            var chargingMode: ChargingMode = ChargingMode.ChargingMode_SwitchOff
    ) {

        override fun toString(): String =
                " vehicleSpeed = $vehicleSpeed\n" +
                        " gear = ${gear.name}\n" +
                        " chargingMode = $chargingMode"

        /**
         * Value equality over all three fields, matching hashCode.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RidingData) return false

            if (vehicleSpeed != other.vehicleSpeed) return false
            if (gear != other.gear) return false
            if (chargingMode != other.chargingMode) return false

            return true
        }

        override fun hashCode(): Int {
            var result = vehicleSpeed.hashCode()
            result = 31 * result + gear.hashCode()
            result = 31 * result + chargingMode.hashCode()
            return result
        }

    }
}

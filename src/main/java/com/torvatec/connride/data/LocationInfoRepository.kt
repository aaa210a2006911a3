/*
 * Publishes the current position, its validity, the tunnel flag, the map speed limit and whether
 * any app receives location as LiveData. Positions reach handlePosition from the positioning
 * component's map-position listener, which is registered once navigation is initialized. The app
 * flag is seeded from AppInfo and then refreshed by an EventBus listener on app messages. Validity
 * starts false and changes only when a fix's validity differs from the stored one.
 */
package com.torvatec.connride.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.event.Event
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.event.events.AppMessage
import com.torvatec.connride.event.events.LocationInfo
import com.torvatec.connride.foundation.measure.Speed
import com.torvatec.connride.livedata.newMutableLiveData
import com.torvatec.connride.livedata.setValueSafely
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.component.Positioning
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.MapPosition
import com.torvatec.connride.utils.extensions.navigation.whenNavigationInitialized

/**
 * A central component which provides access to base location/position.
 */
class LocationInfoRepository(eventCenter: EventBus) {

    /**
     * Kept in a field so the same listener instance is the one registered with positioning.
     */
    private val positionListener = Positioning.MapPositionListener(this::handlePosition)
    private val position: MutableLiveData<GeoPosition> = newMutableLiveData()
    private val validity: MutableLiveData<Boolean> = newMutableLiveData()
    private val appActive: MutableLiveData<Boolean> = newMutableLiveData()
    private val inTunnel: MutableLiveData<Boolean> = newMutableLiveData()
    private val speedLimitData: MutableLiveData<Speed> = newMutableLiveData()

    private val eventListener = object : EventBus.EventListener {
        override fun onEvent(aEvent: Event) {
            if (aEvent.type == EventType.EVENT_TYPE_APP_MESSAGE && AppMessage.isAppMessage(aEvent)) {
                val location = AppInfo.hasLocation()
                // only update if the value has changed
                if (appActive.value != location) {
                    // The listener is not called on the main loop, so the value is posted rather
                    // than set directly.
                    appActive.postValue(location)
                }
            }
        }

        override fun getEventTypes() = mutableListOf<EventType>(EventType.EVENT_TYPE_APP_MESSAGE)

        override fun isCallInMainLoop() = false
    }

    init {
        // The start value is false until a valid position fix arrives.
        validity.setValue(false)
        // Seeded directly so the flag is correct before the first app message arrives.
        appActive.setValue(AppInfo.hasLocation())
        val navigation = NavigationManager.getInstance()
        navigation.whenNavigationInitialized {
            // The position is left unset if positioning or its map position is null, while the
            // tunnel flag falls back to false in that case.
            it.positioning?.mapPosition?.let { p -> position.setValueSafely(p) }
            inTunnel.setValueSafely(it.positioning?.mapPosition?.isInTunnel ?: false)
            it.positioning?.addMapPositionListener(positionListener)
        }
        eventCenter.register(eventListener)
    }

    /**
     * An invalid fix changes only the validity flag; position, tunnel and speed limit keep their
     * last valid values. For example, a valid fix followed by an invalid one posts false, and the
     * position stays at the valid fix.
     */
    private fun handlePosition(position: MapPosition) {
        if (position.isValid) {
            this.position.setValueSafely(position)
            this.inTunnel.setValueSafely(position.isInTunnel)
            // The map's limit in km/h; NaN (the map has none) gives -1 km/h, as LocationInfo does.
            this.speedLimitData.setValueSafely(Speed.factory.ofKmh(if (position.speedLimit.isNaN()) -1.0 else position.speedLimit.toDouble()))
        }
        if (validity.value != position.isValid) {
            validity.postValue(position.isValid)
        }
    }

    val positionLiveData: LiveData<GeoPosition> get() = position

    val inTunnelLiveData: LiveData<Boolean> get() = inTunnel

    /** The speed limit at the current valid position. */
    val speedLimit: LiveData<Speed> get() = speedLimitData

    val validityLiveData: LiveData<Boolean> get() = validity

    val appActiveLiveData: LiveData<Boolean> get() = appActive

    /** @return true, if position is valid */
    fun isValid(): Boolean {
        // Gives false if no validity value has been set.
        return validity.value ?: false
    }

    /** @return true, if any app retrieves location updates */
    fun isAppActive(): Boolean {
        // Reads AppInfo directly instead of appActiveLiveData, so it can differ from the LiveData
        // until a posted value arrives.
        return AppInfo.hasLocation()
    }
}

/*
 * Derives electric-vehicle state for the selected and connected bikes from stored BikeTypeInfo,
 * with BikeDescription as fallback, and combines it with developer and map settings into public
 * LiveData for EV status, range display, remaining range and charging state. Properties initialize
 * top-down, so each must follow those it uses; the init block then keeps the remaining range
 * pushed to NavigationManager.
 */
package com.torvatec.connride.domain.bike

import WelviTix.ChargingMode
import androidx.lifecycle.LiveData
import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.Observer
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.event.Event
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.subscription.EventLiveData
import com.torvatec.connride.event.events.RidingInfo
import com.torvatec.connride.foundation.BikeDescription
import com.torvatec.connride.livedata.combine
import com.torvatec.connride.livedata.combineLatest
import com.torvatec.connride.livedata.distinctUntilChanged
import com.torvatec.connride.livedata.map
import com.torvatec.connride.livedata.switchMap
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.persistence.room.dao.BikeTypeInfoDao
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.BikeTypeInfo
import com.torvatec.connride.persistence.settings.DeveloperSettings
import com.torvatec.connride.persistence.settings.IMapSettings
import com.torvatec.connride.usecase.execute
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ElectricVehicleUseCase(connectedBikeUseCase: ConnectedBikeUseCase,
                             bikeRepository: BikeRepository2,
                             typeInfoDao: BikeTypeInfoDao,
                             eventCenter: EventBus,
                             mapSettings: IMapSettings) {
    private val activeBike: LiveData<Bike?> = bikeRepository.selectedBikeLiveData.distinctUntilChanged()
    private val connectedBike: LiveData<Bike?> = execute(connectedBikeUseCase).distinctUntilChanged()

    /**
     * Re-subscribes to the type info record whenever the active bike changes; with no bike it
     * observes id 0.
     */
    private val activeBikeVehicleInfo : LiveData<BikeTypeInfo?> = activeBike.switchMap {
        typeInfoDao.observeRecord(it?.id ?: 0L)
    }.distinctUntilChanged()

    private val connectedBikeVehicleInfo : LiveData<BikeTypeInfo?> = connectedBike.switchMap {
        typeInfoDao.observeRecord(it?.id ?: 0L)
    }.distinctUntilChanged()

    private val isBikeConnected : LiveData<Boolean> = connectedBike.map { it != null }

    /**
     * The developer flag's value is ignored and only forces a recompute; without type info, the
     * vehicle type decides, using 0 when no bike is selected.
     */
    val activeBikeIsElectricVehicle : NonNullLiveData<Boolean> = combine(activeBikeVehicleInfo, DeveloperSettings.isEnableEvFeaturesLiveData) { bikeInfo, _ ->
        return@combine bikeInfo?.isElectricVehicle ?:
        BikeDescription.getInstance().isElectricVehicle(activeBike.value?.vehicleType ?: 0)
    }

    private val connectedBikeIsElectricVehicle : NonNullLiveData<Boolean> = combine(connectedBikeVehicleInfo, DeveloperSettings.isEnableEvFeaturesLiveData) { bikeInfo, _ ->
        return@combine bikeInfo?.isElectricVehicle ?:
        BikeDescription.getInstance().isElectricVehicle(connectedBike.value?.vehicleType ?: 0)
    }

    /**
     * The developer flag alone turns the range on; otherwise the connected bike must be electric
     * and the setting on, so EV true with setting false gives false.
     */
    val showReachableRangeOnMap : NonNullLiveData<Boolean>  = combine(connectedBikeIsElectricVehicle, mapSettings.showReachableRange, DeveloperSettings.isEnableEvFeaturesLiveData) { isConnectedBikeAnElectricVehicle, showReachableRange, evFeaturesEnabled ->
        evFeaturesEnabled || isConnectedBikeAnElectricVehicle && showReachableRange
    }

    enum class BatteryChargingState {
        // Do not show the battery charging state
        UNAVAILABLE,
        // The battery is currently not charging
        OFF,
        // The battery is being loaded
        CHARGING;

        companion object {
            /**
             * Only ChargingMode_DcHvCharging maps to CHARGING; every other mode maps to OFF.
             */
            fun fromChargingMode(mode: ChargingMode) = when (mode) {
                ChargingMode.ChargingMode_DcHvCharging -> CHARGING
                else -> OFF
            }
        }
    }

    /**
     * Emits a state read from RidingInfo on each bike-updated event, not from the event itself.
     */
    inner class BatteryChargingStateObserver(eventCenter: EventBus) : EventLiveData<BatteryChargingState>(
        eventCenter,
        EventType.EVENT_TYPE_BIKE_UPDATED
    ) {
        init {
            // postValue applies later, so onActive also sets the value directly.
            postValue(chargingState)
        }

        private val chargingState: BatteryChargingState
            get() = BatteryChargingState.fromChargingMode(RidingInfo.state.chargingMode)

        override fun onActive() {
            value = chargingState
            super.onActive()
        }

        /**
         * Events that leave the derived state unchanged are dropped, so repeated updates emit
         * nothing.
         */
        override fun matches(event: Event): Boolean {
            return chargingState != value
        }

        override fun transform(event: Event): BatteryChargingState {
            return chargingState
        }
    }

    /**
     * The developer switch is read only when an input changes, so toggling it alone emits nothing;
     * a missing bike or null range yields 0.
     */
    val electricVehicleRemainingRange : NonNullLiveData<Int> = combine(bikeRepository.selectedBikeLiveData, activeBikeIsElectricVehicle) { bike, isElectricVehicle ->
        if ((DeveloperSettings.isEnableElectricVehicle() || isElectricVehicle) && bike != null) bike.remainingRange?.toInt() ?: 0 else 0
    }

    /**
     * Must be created before batteryChargingState, whose initializer uses it.
     */
    private val bikeUpdateObserver : BatteryChargingStateObserver = BatteryChargingStateObserver(eventCenter)

    /**
     * Inputs may be null until their sources emit; a null flag falls to UNAVAILABLE, and so does a
     * connected EV with no state yet.
     */
    val batteryChargingState: LiveData<BatteryChargingState> =
        combineLatest(activeBikeIsElectricVehicle, isBikeConnected, bikeUpdateObserver) { bike, connected, state ->
            when {
                bike == true && connected == false -> BatteryChargingState.OFF
                bike == true && connected == true  -> state ?: BatteryChargingState.UNAVAILABLE
                else -> BatteryChargingState.UNAVAILABLE
            }
        }.distinctUntilChanged()

    /**
     * Ranges emitted before NavigationManager is initialized are dropped, not queued.
     */
    private val electricVehicleRemainingRangeObserver = Observer<Int> { remainingRangeMeters ->
        if (NavigationManager.isInitialized()) {
            GlobalScope.launch(CoroutineDispatchers.dispatcher()) {
                NavigationManager.getInstance().setRemainingRange(remainingRangeMeters)
            }
        }
    }

    init {
        // observeForever keeps the range chain active without any lifecycle owner.
        electricVehicleRemainingRange.observeForever(electricVehicleRemainingRangeObserver)
    }
}

package com.torvatec.connride.ui.maintenance

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.Event
import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.repository.DistanceUnitSetting
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.usecase.execute

/**
 * Backs the maintenance details screen: the active bike's service state (next service date and
 * the distance left until it, in the chosen distance unit), and the events that open the manuals
 * and the dealer services.
 */
class MaintenanceDetailsViewModel internal constructor(
    distanceUnitSetting: DistanceUnitSetting,
    activeBikeUseCase: ActiveBikeUseCase
) : ViewModel() {

    val maintenance: LiveData<Bike?> = activeBikeUseCase.observeActiveBike()

    val distanceUnit: LiveData<DistanceUnit> = execute(distanceUnitSetting)

    private val manualsEvents = MutableLiveData<Event<Unit>>()
    val manualsEvent: LiveData<Event<Unit>> get() = manualsEvents

    private val dealerEvents = MutableLiveData<Event<Unit>>()
    val dealerEvent: LiveData<Event<Unit>> get() = dealerEvents

    fun onManualsClicked() {
        manualsEvents.value = Event(Unit)
    }

    fun onDealerClicked() {
        dealerEvents.value = Event(Unit)
    }
}

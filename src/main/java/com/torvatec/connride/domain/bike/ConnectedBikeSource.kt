/*
 * Mirrors the connected bike from ConnectedBikeUseCase, executed once at construction, into one
 * mediator that re-emits only on id changes, with the same rules as the active-bike source.
 */
package com.torvatec.connride.domain.bike

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.usecase.UseCase

class ConnectedBikeSource(private val connectedBikeUseCase: ConnectedBikeUseCase) : UseCase<Unit, Bike?>() {
    private fun syncConnectedBike(mediator: MediatorLiveData<Bike?>, bike: Bike?) {
        if (bike?.id != mediator.value?.id) {
            mediator.value = bike
        } else if (mediator.value == null) {
            // Sets null again when both are null so observers still get a first value.
            mediator.setValue(null)
        }
    }

    private val connectedBikeLiveData: MediatorLiveData<Bike?> = MediatorLiveData()

    init {
        connectedBikeLiveData.addSource(connectedBikeUseCase.execute(Unit)) {
            syncConnectedBike(connectedBikeLiveData, it)
        }
    }

    override fun createLiveData(parameters: Unit): LiveData<Bike?> {
        return connectedBikeLiveData
    }

}

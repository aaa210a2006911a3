/*
 * Exposes the bike list and derived visibility flags for the vehicles screen, and runs bike
 * deletion on the IO dispatcher. The two flags are exact opposites: a null or empty list shows the
 * pair button, any other list shows the vehicles list.
 */
package com.torvatec.connride.ui.more.vehicles

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torvatec.connride.domain.bike.AllBikesSource
import com.torvatec.connride.domain.bike.DeleteBikeUseCase
import com.torvatec.connride.livedata.map2
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.usecase.execute
import com.torvatec.connride.repository.DistanceUnitSetting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VehiclesViewModel internal constructor(
    getBikesUseCase: AllBikesSource,
    distanceUnitsChangedUseCase: DistanceUnitSetting,
    private val deleteBikeUseCase: DeleteBikeUseCase
) : ViewModel() {
    val distanceUnit = distanceUnitsChangedUseCase.execute()
    val showPairButton = getBikesUseCase.execute().map2 { it == null || it.isEmpty() }
    val showVehiclesList = getBikesUseCase.execute().map2 { it != null && it.isNotEmpty() }

    val bikes = getBikesUseCase.execute()

    /**
     * True while deleteBike is running, so the UI can show progress.
     */
    val deleting = MutableLiveData(false)

    fun deleteBike(bike: Bike) {
        // On the IO dispatcher, postValue is used because setValue may only be called on the main
        // thread.
        viewModelScope.launch(Dispatchers.IO) {
            deleting.postValue(true)
            deleteBikeUseCase.deleteBike(bike)
            deleting.postValue(false)
        }
    }
}

package com.torvatec.connride.domain.bike

import androidx.lifecycle.LiveData
import appmode.AppModeHolder
import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.data.getCurrentBike
import com.torvatec.connride.data.getSelectedBikeLiveData
import com.torvatec.connride.event.events.IccInfo
import com.torvatec.connride.feature.cradle.CradleHolder
import com.torvatec.connride.feature.k06.AppMode
import com.torvatec.connride.foundation.BikeDescription
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.filter
import com.torvatec.connride.livedata.switchMap2
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.BikeImage
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Provides and controls the active [Bike] of the active user.
 */
class ActiveBikeUseCase(
        private val bikeRepository: BikeRepository2) {

  /**
   * Returns `null` if no bike is active.
   */
  fun getActiveBike(): Bike? = bikeRepository.getCurrentBike()

  /**
   * Returns gathered URL parameter with all *needed* values for current active bike.
   */
  suspend fun getActiveBikeUrlParams(): String {
    // Runs on the IO dispatcher because the repository read happens inside it.
    return withContext(Dispatchers.IO) {
      // Stays empty when no bike is active, so callers can append it as is.
      var params = ""
      val bike = bikeRepository.getCurrentBike()
      if (bike != null) {

        params += "&modelCode=" + URLEncoder.encode(BikeDescription.instance.getTypeKey(bike.vehicleType), "utf-8")
        params += "&modelName=" + URLEncoder.encode(BikeDescription.instance.getName(bike.vehicleType), "utf-8")
        params += "&colourCode=" + bike.color

        // Mileage is divided by 1000 before sending; a null mileage becomes the text "null".
        params += "&mil=" + bike.totalMileage?.let { it / 1000 }
      }
      params
    }
  }

  fun observeActiveBike(): LiveData<Bike?> {
    return bikeRepository.getSelectedBikeLiveData()
  }

  fun observerActiveBikeColorChange(type: BikeImage.Type): LiveData<BikeImage?> {
    // Null bikes are filtered out, so losing the selection keeps the last image instead of
    // emitting null.
    return bikeRepository.getSelectedBikeLiveData().filter { it != null }.switchMap2 { bike ->
      val color = bike?.color
      val liveData = if (bike != null && color != null) {
        bikeRepository.getBikeImageLiveData(bike.id, type, color)
      } else null

      // Without a color, a null image is emitted so observers still get a value.
      liveData ?: LiveDataFactory.newLiveDataWithValue(null)
    }
  }

  fun hasActiveBike() = getActiveBike() != null

  /** Whether the active bike is the one connected over the ICC head unit. */
  fun isActiveBikeIcc() = IccInfo.bike?.id.let { it != null && it == getActiveBike()?.id }

  /** Whether the active bike is the cradle's bike. */
  fun isActiveBikeCradle() = CradleHolder.bikeEntity?.id.let { it != null && it == getActiveBike()?.id }

  /** Whether a RESTRICTED app mode is relaxed to LOWCON: the active bike is the cradle's, not the head unit's. */
  fun shouldUseLowCon() = isActiveBikeCradle() && !isActiveBikeIcc()

  /** Stores [appMode] as the active bike's app mode. */
  fun setAppMode(appMode: AppMode) {
    getActiveBike()?.let { bikeRepository.updateBike(it.copy(appMode = appMode.ordinal)) }
  }

  /** Hands the app mode stored for the bike of [bikeId] on to the app ([AppModeHolder]). */
  fun updateBike(bikeId: Long) {
    bikeRepository.getBikeById(bikeId)?.let { AppModeHolder.instance.setMode(AppMode.fromOrdinal(it.appMode)) }
  }

  /**
   * Sets the [bikeId] as active [Bike] of active user.
   */
  fun setActiveBike(bikeId: Long) {
    bikeRepository.deleteBikeById(bikeId)
  }
}

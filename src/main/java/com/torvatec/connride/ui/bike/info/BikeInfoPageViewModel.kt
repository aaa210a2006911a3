/*
 * Turns one bike's stored record into LiveData values for an info screen. The by-id use case's
 * bike stream is cleaned up into `bike`: tire pressures below 0.2 bar are dropped and trip1 is
 * rounded. Nearly every other field is derived from `bike` with map2 or switchMap2, so any change
 * to the bike refreshes them. The distance and pressure texts are MediatorLiveData fed by both the
 * bike and the unit setting, so a change to either reformats the string. setToActiveBike reads the
 * current bike value, so it does nothing until `bike` has produced a non-null bike.
 */
package com.torvatec.connride.ui.bike.info

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.torvatec.connride.R
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import com.torvatec.connride.domain.bike.BikeByIdUseCase
import com.torvatec.connride.domain.bike.ConnectedBikeUseCase
import com.torvatec.connride.domain.trip.TracksByBikeUseCase
import com.torvatec.connride.feature.vehicle.VehicleImageDao
import com.torvatec.connride.foundation.format.DistanceFormatter
import com.torvatec.connride.foundation.format.DurationFormatter
import com.torvatec.connride.foundation.format.PressureFormatter
import com.torvatec.connride.foundation.measure.Pressure
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.foundation.resources.StringResources
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.distinctUntilChanged3
import com.torvatec.connride.livedata.map2
import com.torvatec.connride.livedata.switchMap2
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.BikeImage
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.units.PressureUnit
import com.torvatec.connride.usecase.execute
import com.torvatec.connride.repository.DistanceUnitSetting
import com.torvatec.connride.repository.PressureUnitSetting
import com.torvatec.connride.utils.extensions.database.getDescription
import com.torvatec.connride.utils.extensions.database.isDefaultName
import com.torvatec.connride.utils.extensions.database.isGenericBrandModel
import java.text.SimpleDateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.standalone.KoinComponent

class BikeInfoPageViewModel internal constructor(
    private val resources: Resources,
    bikeId: Long,
    getBikeUseCase: BikeByIdUseCase,
    tripsForBikeUseCase: TracksByBikeUseCase,
    distanceUnitsChangedUseCase: DistanceUnitSetting,
    pressureUnitsChangedUseCase: PressureUnitSetting,
    connectedBikeUseCase: ConnectedBikeUseCase,
    val vehicleInfoUseCase: VehicleImageDao,
    private val activeBikeUseCase: ActiveBikeUseCase
) : ViewModel(), KoinComponent {
    /**
     * Reduces the connected bike to its id, which is null when no bike is connected.
     */
    private val connectedBikeId: LiveData<Long?> = connectedBikeUseCase.execute()
        .map2 { it?.id }

    val isConnected: LiveData<Boolean> = connectedBikeId
        .map2 { it != null }

    /**
     * Each emitted bike is copied with tirePressureFront and tirePressureRear set to the bar value
     * as Float, or null when validPressureOrNull rejects it. For example, 0.15 bar becomes null
     * and 2.4 bar becomes 2.4f. trip1 becomes roundedMeters of trip1Distance, and a missing
     * distance counts as TripDistance(0.0).
     */
    val bike: LiveData<Bike?> = getBikeUseCase.execute(bikeId)
        .map2 {
            it?.copy(
                tirePressureFront = it.frontTirePressure.validPressureOrNull()?.valueIn(PressureUnit.BAR)?.toFloat(),
                tirePressureRear = it.rearTirePressure.validPressureOrNull()?.valueIn(PressureUnit.BAR)?.toFloat(),
                trip1 = (it.trip1Distance ?: TripDistance(0.0)).roundedMeters()
            )
        }

    /**
     * Switches to the side-view image stream for each new bike value and decodes the whole byte
     * array. A null image or null bytes give a null bitmap.
     */
    val bikeBitmap: LiveData<Bitmap?> =
        bike.switchMap2 { getBikeUseCase.getBikeImageLiveData(it, BikeImage.Type.SIDE_VIEW) }
            .map2 { image: BikeImage? -> image?.bikeImage?.let { BitmapFactory.decodeByteArray(it, 0, it.count()) } }
            .distinctUntilChanged3()

    /**
     * A null bike counts as having no original name.
     */
    val hasOriginalName = bike.map2 { bike: Bike? -> if (bike == null) false else !bike.isDefaultName() }

    val vehicleTypeName = bike.map2 { bike: Bike? ->
        val description = bike?.getDescription()
        // Null is returned for generic brand/model bikes even when a description exists.
        if (bike.isGenericBrandModel()) null else description
    }

    /**
     * Holds the newest `created` value among the bike's trips. It is null for a null list and also
     * for an empty one, because maxByOrNull returns null on an empty list.
     */
    private val lastTripDate = tripsForBikeUseCase.execute(bikeId).map2 { bikeTrips: List<RecordedTrack>? -> bikeTrips?.maxByOrNull { it.created }?.created }

    val distanceUnit: LiveData<DistanceUnit> = distanceUnitsChangedUseCase.execute()

    val pressureUnit: LiveData<PressureUnit> = pressureUnitsChangedUseCase.execute()

    /**
     * True when any stored image belongs to this bike id, has exactly this color string and
     * carries image bytes.
     */
    private fun hasMatchingBikeImage(imageList: List<BikeImage>, bikeId: Long, bikeColor: String): Boolean {
        return imageList.any { image ->
            image != null && image.bikeId == bikeId && image.bikeColor == bikeColor && image.bikeImage != null
        }
    }

    /**
     * Emits false for a null bike. Otherwise the image list is read on Dispatchers.IO. A matching
     * stored image gives false; with no match, the value comes from observeImageDownloaded for the
     * bike. The builder runs in viewModelScope's context and is restarted for each new bike value.
     */
    val isBikeImageLoading = bike.switchMap2 { bike ->
        if (bike == null) {
            LiveDataFactory.newLiveDataWithValue(false)
        } else {
            liveData(viewModelScope.coroutineContext) {
                withContext(Dispatchers.IO) {
                    val imageList = vehicleInfoUseCase.getImagesForVehicle(bike.id)
                    // A bike with no color is compared as the empty string.
                    if (hasMatchingBikeImage(imageList, bike.id, bike.color ?: "")) {
                        emitSource(LiveDataFactory.newLiveDataWithValue(false))
                    } else {
                        emitSource(vehicleInfoUseCase.observeImageDownloaded(bike.id))
                    }
                }
            }
        }
    }

    /**
     * The bike source reads distanceUnit.value, which stays null until the unit setting emits;
     * until then the text shows GLOBAL_NO_VALUE. The unit source covers later setting changes.
     */
    val odometerText: MediatorLiveData<String> = LiveDataFactory.newMediatorLiveData<String>().apply {
        addSource(bike) { b ->
            value = formatDistance(b?.mileage, distanceUnit.value)
        }
        addSource(distanceUnit) { unit ->
            value = formatDistance(bike.value?.mileage, unit)
        }
    }

    /**
     * Uses the raw trip1Distance, not the rounded trip1 field set in the copy.
     */
    val totalDistanceText: MediatorLiveData<String> = LiveDataFactory.newMediatorLiveData<String>().apply {
        addSource(this@BikeInfoPageViewModel.bike) { bike ->
            value = formatDistance(bike?.trip1Distance, distanceUnit.value)
        }
        addSource(distanceUnit) { unit ->
            value = formatDistance(bike.value?.trip1Distance, unit)
        }
    }

    /**
     * Follows the same two-source pattern for nextServiceDistance.
     */
    val serviceDistanceText: MediatorLiveData<String> = LiveDataFactory.newMediatorLiveData<String>().apply {
        addSource(this@BikeInfoPageViewModel.bike) { bike ->
            value = formatDistance(bike?.nextServiceDistance, distanceUnit.value)
        }
        addSource(distanceUnit) { unit ->
            value = formatDistance(bike.value?.nextServiceDistance, unit)
        }
    }

    /**
     * Formats the date with the default locale's short date style. A missing due date shows
     * GLOBAL_NO_VALUE.
     */
    val nextServiceDate: LiveData<String> = bike.map2 {
        it?.nextServiceDueDate?.let { date -> SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT).format(date) } ?: StringResources.getString(R.string.GLOBAL_NO_VALUE)
    }

    val totalDrivingTimeString = bike.map2 {
        if (it != null) {
            // totalConnectedDuration is multiplied by 1000 before formatting, so a stored 90 is
            // passed as 90000. A null bike is formatted as 0L.
            DurationFormatter(resources).format(
                it.totalConnectedDuration * 1000,
                false,
                true,
                true,
                false
            )
        } else {
            DurationFormatter(resources).format(0L)
        }
    }

    /**
     * A pressure missing from either source, or a unit that has not yet been emitted, yields the
     * no-value text.
     */
    val frontTirePressureText: MediatorLiveData<String> = LiveDataFactory.newMediatorLiveData<String>().apply {
        addSource(bike) { b ->
            value = formatPressure(b?.frontTirePressure, pressureUnit.value)
        }
        addSource(pressureUnit) { unit ->
            value = formatPressure(bike.value?.frontTirePressure, unit)
        }
    }

    val rearTirePressureText: MediatorLiveData<String> = LiveDataFactory.newMediatorLiveData<String>().apply {
        addSource(bike) { b ->
            value = formatPressure(b?.rearTirePressure, pressureUnit.value)
        }
        addSource(pressureUnit) { unit ->
            value = formatPressure(bike.value?.rearTirePressure, unit)
        }
    }

    /**
     * True when either normalized pressure passed the 0.2 bar check in the copy above.
     */
    val showTirePressure = bike.map2 {
        (it?.tirePressureFront != null || it?.tirePressureRear != null)
    }

    // Pressures below 0.2 bar are treated as missing
    private fun Pressure?.validPressureOrNull(): Pressure? {
        // The check is strict: 0.1 bar becomes null, while exactly 0.2 bar is kept.
        return when {
            this == null -> null
            this.valueIn(PressureUnit.BAR) < 0.2 -> null
            else -> this
        }
    }

    /**
     * If the distance or the unit is null, the result is the GLOBAL_NO_VALUE string instead of a
     * formatted distance.
     */
    private fun formatDistance(distance: TripDistance?, unit: DistanceUnit?): String =
        if (distance == null || unit == null) {
            resources.getString(R.string.GLOBAL_NO_VALUE)
        } else {
            DistanceFormatter(resources).formatDistance(distance, unit)
        }

    private fun formatPressure(pressure: Pressure?, unit: PressureUnit?): String =
        if (pressure == null || unit == null) {
            resources.getString(R.string.GLOBAL_NO_VALUE)
        } else {
            val pressureValue = pressure.valueIn(unit)
            // The value is given one decimal in the default locale, and the unit label follows
            // after a space. For example, 2.4 in the chosen unit gives "2.4" followed by a space
            // and the label.
            val formatted = String.format("%.1f", pressureValue)
            val unitLabel = PressureFormatter(resources).unitLabel(unit)

            "$formatted $unitLabel"
        }

    fun setToActiveBike() {
        // Returns without doing anything when no bike is loaded yet.
        val id = bike.value?.id ?: return
        // The write runs on the IO dispatcher and is cancelled along with viewModelScope.
        viewModelScope.launch(CoroutineDispatchers.IO) {
            activeBikeUseCase.setActiveBike(id)
        }
    }
}

/*
 * Drives a trip details screen for one trip id. Trip data arrives from the fetch use case as a
 * stream of results, and the ViewModel keeps the last successful one. Feature flags and the image
 * list are derived from that data. UI requests are posted as Event values for the screen to act
 * on. Rename, delete, speed-erase and route options all read the current tripDetailsLiveData
 * value, so they have nothing to work on until a trip has loaded. onCleared releases the observer
 * registered for tripId.
 */
package com.torvatec.connride.ui.trip.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.mapToNonNull
import androidx.lifecycle.NonNullMutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.Event

import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.domain.navigation.RoutePlanningUtils
import com.torvatec.connride.domain.trip.EraseSpeedDataUseCase
import com.torvatec.connride.domain.trip.InsertTripImageUseCase
import com.torvatec.connride.domain.trip.TrackRenamer
import com.torvatec.connride.domain.trip.TrackType
import com.torvatec.connride.domain.trip.TripDeleter
import com.torvatec.connride.domain.trip.details.TripDetails
import com.torvatec.connride.domain.trip.details.TripDetailsResult
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.exporter.TripExporter
import com.torvatec.connride.feature.dirc.DircFeatureTripDetailsUseCase
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.distinctUntilChanged
import com.torvatec.connride.livedata.map2
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.connride.ui.trip.BaseDetailsViewModel
import com.torvatec.connride.ui.trip.CheckForMissingMapsAlongTrackUseCase
import com.torvatec.connride.units.AccelerationUnit
import com.torvatec.connride.usecase.execute
import com.torvatec.connride.repository.DistanceUnitSetting
import com.torvatec.connride.repository.SpeedUnitSetting
import com.torvatec.connride.repository.TemperatureUnitSetting

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TripDetailsViewModel(
    val tripId: Long,
    private val fetchTripUseCase: DircFeatureTripDetailsUseCase,
    private val insertTripImageUseCase: InsertTripImageUseCase,
    private val deleteTripUseCase: TripDeleter,
    private val eraseSpeedDataUseCase: EraseSpeedDataUseCase,
    private val renameTripUseCase: TrackRenamer,
    speedUnitsChangedUseCase: SpeedUnitSetting,
    distanceUnitsChangedUseCase: DistanceUnitSetting,
    temperatureUnitsChangedUseCase: TemperatureUnitSetting,
    checkForMissingMapsAlongTrackUseCase: CheckForMissingMapsAlongTrackUseCase
) : BaseDetailsViewModel<BaseDetailsViewModel.DetailsState>(missingMapsUseCase = checkForMissingMapsAlongTrackUseCase) {

    val speedUnit = speedUnitsChangedUseCase.execute()

    val distanceUnit = distanceUnitsChangedUseCase.execute()

    val temperatureUnit = temperatureUnitsChangedUseCase.execute()

    /**
     * Fixed at G; nothing in this class changes it.
     */
    val accelerationUnit: LiveData<AccelerationUnit> = LiveDataFactory.newLiveDataWithValue(AccelerationUnit.G)

    /**
     * Loading is bound to viewModelScope, and onCleared undoes the registration for the same
     * tripId.
     */
    val tripDetailsState = fetchTripUseCase.getTripDetails(tripId, viewModelScope)

    var tripDetails: TripDetails? = null

    // Holds on to the last successfully loaded trip details.
    val tripDetailsLiveData = tripDetailsState.map2 { result ->
        if (result is TripDetailsResult.Success) {
            tripDetails = result.data
        }
        // Non-success results re-emit the cached value, so Success(A) followed by a failure still
        // yields A; before any success this is null.
        tripDetails
    }

    /** The map buttons: usable while the sheet leaves them uncovered; recenter shows off the position; follow mode. */
    val mapButtonsEnabled = LiveDataFactory.newNonNullMutableLiveData(true)
    val recenterVisible = LiveDataFactory.newNonNullMutableLiveData(false)
    val followingPosition = LiveDataFactory.newNonNullMutableLiveData(false)

    fun setRecenterVisible(visible: Boolean) = recenterVisible.setOrPostValue(visible)

    fun setFollowingPosition(following: Boolean) = followingPosition.setOrPostValue(following)

    /**
     * Writable only here; the screen reads it through isDeletingLive.
     */
    private val isDeleting: NonNullMutableLiveData<Boolean> = NonNullMutableLiveData(false)
    val isDeletingLive: NonNullLiveData<Boolean>
        get() = isDeleting

    /**
     * False while no details are loaded; a null isSupportedVehicle counts as supported, so only
     * elevation data is then required.
     */
    val hasCockpitViewData = tripDetailsLiveData.mapToNonNull {
        (it?.hasElevationData ?: false) && (it?.isSupportedVehicle ?: true)
    }

    /**
     * Mirrors hasAltitudeChange and stays null while details are null.
     */
    val hasSpeedData = tripDetailsLiveData.map2 { it?.hasAltitudeChange }

    private val imagesChanged = LiveDataFactory.newMutableLiveData<Boolean>()

    /**
     * Fed both by new trip details and by the imagesChanged flag; see ImagesLiveData.
     */
    val images: LiveData<List<RecordedTrackImage>?> = ImagesLiveData()

    /**
     * Null and empty lists both give false.
     */
    val hasImages = images.map2 { it != null && it.isNotEmpty() }

    val selectedImage: MutableLiveData<Event<RecordedTrackImage?>> = LiveDataFactory.newMutableLiveData()

    val tripName = LiveDataFactory.newMutableLiveData<Event<String?>>()

    val tripExportRequest = LiveDataFactory.newMutableLiveData<Event<TripExporter.TripFormat>>()

    val tripIdEvent = LiveDataFactory.newMutableLiveData<Event<Long>>()

    val routeCalculationRequest = LiveDataFactory.newMutableLiveData<Event<RouteCalculationOptions>>()

    private val navigateEventData = LiveDataFactory.newMutableLiveData<Event<Unit>>()
    val navigateEvent: LiveData<Event<Unit>>
        get() = navigateEventData

    override fun onCleared() {
        super.onCleared()

        // Pairs with the getTripDetails call made for the same tripId.
        fetchTripUseCase.removeObserver(tripId)
    }

    fun insertImage(image: RecordedTrackImage) {
        viewModelScope.launch {
            insertTripImageUseCase.insertRecordedTrackImage(image, tripId)
        }
    }

    fun openMap() {
        navigateEventData.postValue(Event(Unit))
    }

    fun requestRouteCalculation() {
        routeCalculationRequest.postValue(Event(createRouteOptions()))
    }

    fun setSelectedImage(image: RecordedTrackImage? = null) {
        selectedImage.postValue(Event(image))
    }

    fun setDeleting(deleting: Boolean) {
        isDeleting.postValue(deleting)
    }

    fun requestExport(format: TripExporter.TripFormat) {
        tripExportRequest.postValue(Event(format))
    }

    fun requestTripId() {
        tripIdEvent.postValue(Event(tripId))
    }

    fun loadTripName() {
        // Posts a null title if no trip details have loaded yet.
        tripName.postValue(Event(tripDetailsLiveData.value?.title))
    }

    /**
     * Returns the Job; does nothing when details or their trip are missing.
     */
    fun updateName(title: String) = viewModelScope.launch {
        tripDetailsLiveData.value?.trip?.run {
            renameTripUseCase.renameTrack(this, title)
        }
    }

    fun setImagesChanged(changed: Boolean) {
        imagesChanged.postValue(changed)
    }

    /**
     * Analytics are sent before the deletion runs and even if it then finds no track.
     */
    fun deleteTrip(logAnalytics: Boolean = true): LiveData<Boolean> {
        if (logAnalytics) {
            AnalyticsMessage.trackTripDeleted(1, TrackType.RECORDED)

        }
        // The returned LiveData only ever receives true, after a completed delete; it stays empty
        // when no details or trip are loaded.
        return MutableLiveData<Boolean>().also {
            viewModelScope.launch {
                // viewModelScope runs on the main thread, so setValue can be used here and after
                // withContext returns.
                isDeleting.value = true
                withContext(CoroutineDispatchers.io) {
                    val trackDetails = tripDetailsLiveData.value ?: return@withContext
                    val track = trackDetails.trip ?: return@withContext
                    deleteTripUseCase.deleteTrack(track)

                    // Posted because this line runs on the io dispatcher.
                    it.postValue(true)
                }
                // Reached after either early return, so the flag resets whether or not a track was
                // deleted.
                isDeleting.value = false
            }

        }
    }

    fun eraseSpeedData() {
        // Skipped entirely when no trip is loaded.
        tripDetailsLiveData.value?.trip?.let {
            eraseSpeedDataUseCase.execute(it)
        }
    }

    private fun createRouteOptions() =
        RoutePlanningUtils.createTripOptions(tripDetailsLiveData.value)

    /**
     * Keeps the image list of the current trip details, re-emitting on new details or whenever
     * imagesChanged emits.
     */
    private inner class ImagesLiveData : MediatorLiveData<List<RecordedTrackImage>?>() {

        init {
            addSource(tripDetailsLiveData) { tripDetails -> updateImages(tripDetails) }
            // The flag's value is ignored; any emission forces a re-read of the current details'
            // images.
            addSource(imagesChanged.distinctUntilChanged()) { updateImages(tripDetailsLiveData.value, true) }
        }

        // Re-emits the images when forced, otherwise only when the list differs from the current one.
        private fun updateImages(tripDetails: TripDetails?, forceChange: Boolean = false) {
            // Starting from a null value, details with null trackImages compare equal and leave
            // images null; a non-null list or a forced update sets a list, using an empty one when
            // trackImages is null.
            if (forceChange || tripDetails?.trackImages != value) {
                value = tripDetails?.trackImages ?: emptyList()
            }
        }
    }
}

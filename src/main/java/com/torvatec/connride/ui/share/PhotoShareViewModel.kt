/*
 * Loads one trip's details and unit settings, keeps the accessible photos of that trip, and
 * renders the selected photo into a shareable JPEG. The `images` list feeds `selectedImage`
 * through `onImagesLoaded`, and `currentTrip` holds the crop position for that image.
 * `createPhoto` sends both through Picasso with crop, size and overlay transformations into a
 * `FileSaveTarget`. Results reach the UI as one-shot `Event` values. `createPhoto` and
 * `emitImageAndTrip` do nothing until an image has been selected.
 */
package com.torvatec.connride.ui.share

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.Event
import com.torvatec.connride.domain.trip.InsertTripImageUseCase
import com.torvatec.connride.domain.trip.details.FetchTripDetailsUseCase
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.livedata.map2
import com.torvatec.connride.livedata.newMutableLiveData
import com.torvatec.connride.livedata.newMutableLiveDataWithValue
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.connride.units.AccelerationUnit
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.usecase.execute
import com.torvatec.connride.repository.DistanceUnitSetting
import com.torvatec.connride.repository.SpeedUnitSetting
import com.torvatec.connride.repository.TemperatureUnitSetting
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import kotlinx.coroutines.launch
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PhotoShareViewModel(
    private val tripId: Long,
    private val selectedImageId: Long,
    private val recordingOnly: Boolean,
    getTripDetailsUseCase: FetchTripDetailsUseCase,
    speedUnitsChangedUseCase: SpeedUnitSetting,
    distanceUnitsChangedUseCase: DistanceUnitSetting,
    temperatureUnitsChangedUseCase: TemperatureUnitSetting,
    private val insertTripImageUseCase: InsertTripImageUseCase
) : ViewModel() {

    /**
     * Source for `images`, which in turn picks the initial selection.
     */
    val tripDetails = getTripDetailsUseCase.execute(tripId)

    val speedUnit = speedUnitsChangedUseCase.execute()

    val distanceUnit = distanceUnitsChangedUseCase.execute()

    /**
     * Metric distance settings map to meters and all other settings to feet. A null setting also
     * gives feet.
     */
    val altitudeUnit = distanceUnit.map2 {
        if (it?.isMetric == true) DistanceUnit.M else DistanceUnit.FT
    }

    val temperatureUnit = temperatureUnitsChangedUseCase.execute()

    val accelerationUnit = AccelerationUnit.G

    /**
     * Empty when `AppInfo` reports no external storage read access, and also when the details or
     * their `trackImages` are null. Otherwise only images with `isAccessible` set are kept.
     */
    val images = tripDetails.map2 {
        if (AppInfo.hasReadExternalStorage()) {
            it?.trackImages
                ?.filter { image -> image.isAccessible }
                .orEmpty()
        } else {
            emptyList()
        }
    }

    /**
     * Set from `images` through `onImagesLoaded` and by `selectImage`.
     */
    val selectedImage = MediatorLiveData<RecordedTrackImage>()

    /**
     * Crop position for the selected image, passed to `CropTransformation`. `selectImage` resets
     * it to null.
     */
    val currentTrip = newMutableLiveData<CropPosition?>()

    val loading = newMutableLiveDataWithValue(false)

    val imageAndTripEvents = newMutableLiveData<Event<Pair<RecordedTrackImage, CropPosition?>>>()

    private val _shareFailedEvents = newMutableLiveData<Event<Unit>>()
    val shareFailedEvents: LiveData<Event<Unit>>
        get() = _shareFailedEvents

    private val _shareStartedEvents = newMutableLiveData<Event<Unit>>()
    val shareStartedEvents: LiveData<Event<Unit>>
        get() = _shareStartedEvents

    private val _navigateUpEvents = newMutableLiveData<Event<Unit>>()
    val navigateUpEvents: LiveData<Event<Unit>>
        get() = _navigateUpEvents

    private val _shareFileEvents = newMutableLiveData<Event<File>>()
    val shareFileEvents: LiveData<Event<File>>
        get() = _shareFileEvents

    private val _dismissedEvents = newMutableLiveData<Event<Unit>>()
    val dismissedEvents: LiveData<Event<Unit>>
        get() = _dismissedEvents

    val isForRecordedTrack
        get() = recordingOnly

    /**
     * Keeps a strong reference to the Picasso target while the load runs. The target's callback
     * clears it.
     */
    private var pendingShareTarget: FileSaveTarget? = null

    init {
        // Every new `images` value runs the selection again.
        selectedImage.addSource(images) { onImagesLoaded(selectedImage, it) }
    }

    /**
     * Sets `loading` first and clears it on every exit. With no selected image or no `uriString`,
     * it returns before any file is created.
     */
    fun createPhoto(shareDir: File, overlayView: View) {
        loading.postValue(true)
        val sourceImageFilePath = selectedImage.value?.uriString ?: run {
            loading.postValue(false)
            return
        }
        val imageSource = File(sourceImageFilePath)
        // The share file for a source named "ride.jpg" is "ride_<yyyyMMdd_HHmmss>_shared.jpg" in
        // `shareDir`.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val shareFilename = imageSource.nameWithoutExtension + "_$timeStamp" + "_shared.jpg"
        val shareFile = File(shareDir, shareFilename)
        // On completion, loading ends. A file event is posted only for a non-null file, so a null
        // result posts no share or failure event here.
        val fileSaveTarget = FileSaveTarget(outputFile = shareFile) { uploadFile ->
            loading.postValue(false)
            if (uploadFile != null) {
                _shareFileEvents.postValue(Event(uploadFile))
            }
            pendingShareTarget = null
        }
        pendingShareTarget = fileSaveTarget
        // Memory cache reads and writes are skipped, so each render decodes the image again.
        // Transformations apply in order: crop, then size limit, then the overlay drawn on top of
        // the result.
        fileSaveTarget?.let { saveTarget ->
            Picasso.get()
                .load(selectedImage.value?.uri)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .transform(CropTransformation(currentTrip.value))
                .transform(MaxSizeTransformation())
                .transform(OverlayTransformation(overlayView))
                .into(saveTarget)
        }
    }

    fun insertRecordedTrackImage(image: RecordedTrackImage) {
        // Tied to `viewModelScope`, so the insert is cancelled when the view model is cleared.
        viewModelScope.launch {
            insertTripImageUseCase.insertRecordedTrackImage(image, tripId)
        }
    }

    fun notifyDismissed() {
        _dismissedEvents.postValue(Event(Unit))
    }

    fun emitImageAndTrip() {
        // Sends nothing without a selection. The crop position may be null.
        val image = selectedImage.value ?: return
        imageAndTripEvents.postValue(Event(image to currentTrip.value))
    }

    fun notifyShareStarted() {
        _shareStartedEvents.postValue(Event(Unit))
    }

    fun notifyShareFailed() {
        _shareFailedEvents.postValue(Event(Unit))
    }

    fun notifyNavigateUp() {
        _navigateUpEvents.postValue(Event(Unit))
    }

    /**
     * Resets the crop, since a crop position belongs to the previously selected image. Both values
     * are posted asynchronously.
     */
    fun selectImage(image: RecordedTrackImage) {
        selectedImage.postValue(image)
        setCurrentTrip(null)
    }

    fun setCurrentTrip(cropPosition: CropPosition?) {
        currentTrip.postValue(cropPosition)
    }

    private fun onImagesLoaded(
        selected: MediatorLiveData<RecordedTrackImage>,
        list: List<RecordedTrackImage>?
    ) {
        // A null or empty list leaves the current selection unchanged.
        if (list.isNullOrEmpty()) return

        // An id of -1 picks the last image. For any other id, `find` yields null if that id is not
        // among the accessible images, which clears the selection.
        selected.value = if (selectedImageId != -1L) {
            list.find { it.id == selectedImageId }
        } else {
            list.last()
        }
    }
}

/*
 * Backs a screen that edits one bike, chosen by its id. It publishes the bike's model name, its
 * current name and color, and a list of color tiles built from stored images, all as LiveData.
 * Room flows for the bike, its color-tile images and its side-view images are combined, debounced
 * and decoded into ColorTile objects on the IO dispatcher. editBikeState and bikeColorPosition
 * derive the ordered color codes and the selected index from those tiles. An init coroutine
 * records the name and color present on entry, and onChildFragmentDisappear compares against them
 * to send analytics, while color and name edits are written through the DAOs and return to the UI
 * via the observed sources.
 */
package com.torvatec.connride.ui.more.editbike

import android.graphics.BitmapFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.data.bike.BikeImageLoader
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.feature.vehicle.VehicleImageDao
import com.torvatec.connride.foundation.BikeDescription
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.awaitNextValue
import com.torvatec.connride.livedata.combineLatest2
import com.torvatec.connride.livedata.distinctUntilChanged3
import com.torvatec.connride.livedata.filter
import com.torvatec.connride.livedata.map2
import com.torvatec.connride.livedata.switchMap2
import com.torvatec.connride.persistence.room.dao.BikeDao
import com.torvatec.connride.persistence.room.dao.BikeImageDao
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.BikeImage
import com.torvatec.connride.persistence.room.entity.toLogString
import com.torvatec.connride.ui.widget.BikeColorPicker
import com.torvatec.connride.ui.widget.ColorTile
import com.torvatec.connride.utils.extensions.loggerDelegate
import com.torvatec.connride.utils.extensions.orDefault
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

class EditBikeViewModel(
    val bikeId: Long,
    private val bikeDao: BikeDao,
    private val bikeImageDao: BikeImageDao,
    private val vehicleInfoUseCase: VehicleImageDao
) : ViewModel() {

    private val logger by loggerDelegate()

    /**
     * Emits null while the bike is missing or has no vehicle type, otherwise the display name
     * BikeDescription gives for that type.
     */
    val bikeModelName = bikeDao.observeBike(bikeId).map2 {
        val type = it?.vehicleType ?: return@map2 null
        BikeDescription.instance.getName(type)
    }

    val bikeNameInput = LiveDataFactory.newMutableLiveData<String>()

    // Color when entering the screen
    private var selectedColor = ""
    /**
     * Set once in init from the stored name and compared later in onChildFragmentDisappear to
     * decide whether a rename is tracked.
     */
    private var bikeName = ""

    /**
     * The getter builds a new combined LiveData on every access, so each caller observes its own
     * chain; null values from either source count as false.
     */
    val bikeLoadingState
        get() = vehicleInfoUseCase.observeImageDownloaded(bikeId).distinctUntilChanged3().combineLatest2(
            vehicleInfoUseCase.observeHasImages(bikeId).distinctUntilChanged3()
        ) { loading: Boolean?, failed: Boolean? ->
            // The first source is true while the bike's images download, the second once their download failed.
            BikeLoadingState(isLoading = loading.orDefault(false), isError = failed.orDefault(false))
        }

    init {
        viewModelScope.launch(CoroutineDispatchers.io()) {
            val daoBike = bikeDao.getBikeById(bikeId)
            bikeName = daoBike?.name ?: ""
            // A stored color wins; if the bike exists without one, the first color defined for its
            // vehicle type is used and written back. For example, a null color with defined colors
            // [A, B] stores and records "A". A missing bike leaves selectedColor empty.
            selectedColor = (daoBike?.color ?: daoBike?.let {
                val defaultColor = BikeDescription.instance.getColors(it.vehicleType)?.firstOrNull()
                defaultColor?.let { color -> bikeDao.updateBikeNickname(bikeId, color) }
                defaultColor
            }).orEmpty()
            vehicleInfoUseCase.deleteImage(bikeId, selectedColor)
        }
    }

    /**
     * Null emissions are dropped so combine and awaitNextValue only ever see an existing bike.
     */
    private val bikeFlow = bikeDao.observeBikeFlow(bikeId)
        .filter { it != null }.distinctUntilChanged()

    /**
     * Tiles wait for at least one image and rebuild only when the list of image ids changes, not
     * when other fields of the same rows change.
     */
    private val imageIdsFlow = bikeImageDao.getColorTileImages(bikeId)
        .filter { it.isNotEmpty() }
        .distinctUntilChangedBy { bikeImages ->
            bikeImages.map { it.id }
        }

    private val bikeImagesFlow = bikeImageDao.getSideViewImages(bikeId).distinctUntilChanged()

    /**
     * The 400 ms debounce collapses bursts where several of the three sources update together, and
     * bitmap decoding runs on IO before the result is exposed as LiveData bound to viewModelScope.
     */
    val colorTiles = combine(
        bikeFlow,
        imageIdsFlow,
        bikeImagesFlow
    ) { bike, bikeColorImages, bikeImages ->
        require(bike != null) // checked via filter

        // Tiles are ordered by their color's position in the vehicle type's defined list; unknown
        // colors get index -1 and sort first. With defined [red, blue] and images [blue, red,
        // green], the result is green, red, blue.
        val definedColors = BikeDescription.instance.getColors(bike.vehicleType).orEmpty()
        bikeColorImages
            .sortedBy { definedColors.indexOf(it.bikeColor) }
            .mapNotNull { bikeImage ->
                bikeImage.bikeImage?.let {
                    val bitmap = BitmapFactory.decodeByteArray(it, 0, it.size)
                    // A tile is FINISHED only when a side-view image of the same color has
                    // non-null bytes, otherwise LOADING.
                    val hasAsset = bikeImages.firstOrNull { bImage -> bImage.bikeColor == bikeImage.bikeColor }
                        ?.bikeImage != null

                    ColorTile(
                        color = bikeImage.bikeColor ?: return@let null,
                        bitmap = bitmap,
                        loadingState = if (hasAsset) BikeImageLoader.LoadingState.FINISHED else BikeImageLoader.LoadingState.LOADING,
                        selectionState =
                            if (bikeImage.bikeColor == bike.color) BikeColorPicker.SelectionState.SELECTED_FINISHED
                            else BikeColorPicker.SelectionState.NOT_SELECTED
                    )
                } ?: run {
                    logger.warning("Bike image byte array for $bikeImage from ${bike.toLogString()} is null")
                    return@mapNotNull null
                }
            }
    }.debounce(400).flowOn(CoroutineDispatchers.io()).asLiveData(viewModelScope.coroutineContext).distinctUntilChanged3()

    private val selectedColorImage = bikeDao.observeBike(bikeId).switchMap2 { bike ->
        val color = bike?.color
        if (bike != null && color != null) {
            bikeImageDao.observeImage(bike.id, BikeImage.Type.SIDE_VIEW, color)
        } else {
            LiveDataFactory.newLiveDataWithValue(null)
        }
    }.map2 {
        val byteArray = it?.bikeImage ?: return@map2 null
        BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
    }.distinctUntilChanged3()

    /**
     * Null while the bike is missing; colorCodes keeps tile order, so its indexes match those used
     * by bikeColorPosition and onColorIndexSelected.
     */
    val editBikeState =
        bikeDao.observeBike(bikeId).combineLatest2(colorTiles) { bike, colorTiles ->
            if (bike == null) return@combineLatest2 null
            EditBikeState(
                bikeId = bike.id,
                bikeName = bike.name.orEmpty(),
                colorCodes = colorTiles?.map { it.color }.orEmpty()
            )
        }.distinctUntilChanged3()

    /**
     * Index of the bike's color within editBikeState's codes; null results and -1 (a color with no
     * tile) are filtered out. With codes [red, blue] and color blue, it emits 1.
     */
    val bikeColorPosition = bikeDao.observeBike(bikeId).combineLatest2(editBikeState) { bike, editBikeState ->
        val bikeColor = bike?.color ?: return@combineLatest2 null
        bike ?: return@combineLatest2 null
        logger.fine("Bike color changed to ${bike.color}")
        editBikeState?.colorCodes?.indexOf(bikeColor)
    }.filter { it != null && it >= 0 }.distinctUntilChanged3()

    /**
     * A repeat of the last color handed to onColorChanged is ignored without touching the
     * database.
     */
    private var lastColor = ""

    fun onColorChanged(color: String?) {
        if (color == null || color == lastColor) return
        lastColor = color
        // Both writes run in this order inside one IO coroutine.
        viewModelScope.launch(CoroutineDispatchers.io()) {
            bikeDao.updateBikeNickname(bikeId, color)
            vehicleInfoUseCase.updateImageUrl(bikeId, color)
        }
    }

    fun onColorIndexSelected(decideColor: Int) {
        // Before the first state, or for an out-of-range index, nothing happens.
        val color = editBikeState.value?.colorCodes?.getOrNull(decideColor) ?: return
        onColorChanged(color)
    }

    fun onChildFragmentDisappear() {
        viewModelScope.launch(CoroutineDispatchers.io()) {
            val bike = bikeFlow.asLiveData(coroutineContext).awaitNextValue() ?: return@launch
            // Waits for one non-null bike, trims whitespace and control characters before
            // comparing names, and tracks a name change and a color change independently.
            if (bike.name?.trim { it <= ' ' } != bikeName) AnalyticsMessage.trackBikeNameChanged(bike)
            if (bike.color != selectedColor) AnalyticsMessage.trackBikeColorChanged(bike, "BikeEditScreen")
        }
    }

    fun saveBikeName(name: String) {
        viewModelScope.launch(CoroutineDispatchers.io()) {
            val bike = bikeFlow.asLiveData(coroutineContext).awaitNextValue() ?: return@launch

            // Empty input falls back to the model name for the vehicle type, and nothing is
            // written when the result equals the stored name.
            var bikeName = name.ifEmpty { BikeDescription.instance.getName(bike.vehicleType) }
            if (bikeName == bike.name) return@launch
            bikeDao.updateBikeName(bike.copy(name = bikeName).id, bikeName)
        }
    }
}

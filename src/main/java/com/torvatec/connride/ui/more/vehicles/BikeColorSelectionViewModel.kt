/*
 * Builds the color-picker tiles for one bike by combining the bike with its stored color tile
 * images, decoding each image into a bitmap and ordering tiles by the vehicle type's color list.
 * The two source flows drop nulls, empty lists and repeats, so combine emits only after both have
 * a usable value and rebuilds the whole tile list whenever either changes. The mapping runs on the
 * background dispatcher through flowOn and is then exposed as LiveData bound to the ViewModel
 * scope. bikeModelName separately maps the bike to a name looked up from its vehicle type.
 */
package com.torvatec.connride.ui.more.vehicles

import android.graphics.BitmapFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.data.bike.BikeImageLoader
import com.torvatec.connride.domain.bike.BikeByIdUseCase
import com.torvatec.connride.foundation.BikeDescription
import com.torvatec.connride.livedata.distinctUntilChanged3
import com.torvatec.connride.livedata.map2
import com.torvatec.connride.persistence.room.dao.BikeImageDao
import com.torvatec.connride.persistence.room.entity.BikeImage
import com.torvatec.connride.ui.widget.BikeColorPicker
import com.torvatec.connride.ui.widget.ColorTile
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn

class BikeColorSelectionViewModel(
    private val bikeId: Long,
    getBikeUseCase: BikeByIdUseCase,
    bikeImageDao: BikeImageDao
) : ViewModel() {
    /**
     * Emits null while no bike exists for this id, and otherwise the name for the bike's vehicle
     * type.
     */
    val bikeModelName: LiveData<String?> = getBikeUseCase.execute(bikeId).map2 { bike ->
        return@map2 bike?.let {
            BikeDescription.getInstance().getName( bike.vehicleType)
        }
    }

    /**
     * Nulls are filtered here so that combine below waits for a real bike.
     */
    private val bikeFlow = getBikeUseCase.bikeFlowById(bikeId)
        .filter { it != null }
        .distinctUntilChanged()

    /**
     * An empty image list is skipped, so tiles are not rebuilt as an empty list.
     */
    private val bikeImages = bikeImageDao.getColorTileImages(bikeId)
        .filter { it.isNotEmpty() }
        .distinctUntilChanged()

    val colorTiles: LiveData<List<ColorTile>> = bikeFlow
        .combine(bikeImages) { bike, images ->
            require(bike != null)
            val colors = BikeDescription.getInstance().getColors(bike.vehicleType).orEmpty()
            // Sort images by their position in the color list of the bike's vehicle type.
            val sortedImages = images.sortedWith(Comparator { colorA, colorB ->
                val posA = colors.indexOf(colorA.bikeColor)
                val posB = colors.indexOf(colorB.bikeColor)
                posA.compareTo(posB)
            })
            buildList {
                sortedImages.forEach { image ->
                    val imageData = image.bikeImage
                    val tile = if (imageData != null) {
                        val bitmap =
                            BitmapFactory.decodeByteArray(imageData, 0, imageData.size)

                        // A tile counts as finished only once a side-view image is stored for its
                        // color; a null color is looked up as the empty string.
                        val loadingState = if (bikeImageDao.getImage(bike.id, BikeImage.Type.SIDE_VIEW, image.bikeColor ?: "")?.bikeImage != null) {
                            BikeImageLoader.LoadingState.FINISHED
                        } else {
                            BikeImageLoader.LoadingState.LOADING
                        }

                        val state = if (image.bikeColor == bike.color) {
                            BikeColorPicker.SelectionState.SELECTED_FINISHED
                        } else {
                            BikeColorPicker.SelectionState.NOT_SELECTED
                        }

                        // An image without a color yields no tile, and the check below skips it.
                        image.bikeColor?.let { ColorTile(it, bitmap, loadingState, state) }
                    } else {
                        null
                    }

                    if (tile != null) {
                        add(tile)
                    }
                }
            }
        }
        .flowOn(CoroutineDispatchers.background())
        .asLiveData(viewModelScope.coroutineContext)
        .distinctUntilChanged3()
}

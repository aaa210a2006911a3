/*
 * Serves one bike's side-view image in one color to a single page, as a decoded bitmap stream and
 * as a flag for showing progress. The bitmap comes from the repository's image LiveData. The flag
 * first checks the image cache off the main thread. If the image is not cached, it combines the
 * download, pending-entry and bitmap streams instead.
 */
package com.torvatec.connride.ui.more.editbike

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.feature.vehicle.VehicleImageDao
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.combineLatest3
import com.torvatec.connride.livedata.distinctUntilChanged
import com.torvatec.connride.livedata.map
import com.torvatec.connride.persistence.room.entity.BikeImage
import com.torvatec.connride.utils.extensions.orDefault
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SideViewViewModel(
    private val bikeId: Long,
    private val bikeColor: String,
    private val vehicleInfoUseCase: VehicleImageDao,
    private val bikeRepository: BikeRepository2
) : ViewModel() {

    /**
     * Decodes the stored bytes on each emission; a missing entry or missing bytes yields a null
     * bitmap.
     */
    fun getBikeBitmap(): LiveData<Bitmap?> {
        return bikeRepository.getBikeImageLiveData(bikeId, BikeImage.Type.SIDE_VIEW, bikeColor)
            .map { bikeImage ->
                bikeImage?.bikeImage?.let { bikeImageBytes ->
                    BitmapFactory.decodeByteArray(bikeImageBytes, 0, bikeImageBytes.size)
                }
            }
            .distinctUntilChanged()
    }

    /**
     * Runs in the ViewModel's scope; an empty color skips the cache lookup and counts as not
     * cached.
     */
    fun isBikeLoading(): LiveData<Boolean> {
        return liveData(viewModelScope.coroutineContext) {
            withContext(Dispatchers.IO) {
                // If cache contains image, no need to display the progress.
                val imageCached = if (bikeColor.isNotEmpty()) {
                    val image = vehicleInfoUseCase.getImageByUrl(bikeId, bikeColor)
                    image?.bikeImage != null
                } else {
                    false
                }

                // A cached image never needs progress, so a constant false source is emitted.
                if (imageCached) {
                    emitSource(LiveDataFactory.newLiveDataWithValue(false))
                } else {
                    // True while any image row for this bike and color exists without bytes; a
                    // null list counts as false.
                    val imageLoadingSource = vehicleInfoUseCase.observeAllImages().map { imagesList ->
                        imagesList?.any { image ->
                            image.bikeId == bikeId &&
                                    image.bikeColor == bikeColor &&
                                    image.bikeImage == null
                        } ?: false
                    }

                    // Builds a second bitmap stream of its own; only a null bitmap counts as not
                    // loaded, e.g. with no error, a pending row and no bitmap, the combined flag
                    // is true until a bitmap arrives.
                    val bitmapNotLoadedSource = getBikeBitmap().map { bitmap ->
                        bitmap == null
                    }

                    // Loading is shown while no bitmap is available yet and either the first source
                    // or a pending image entry for this bike and color reports true.
                    emitSource(combineLatest3(vehicleInfoUseCase.observeImageDownloaded(bikeId),
                        imageLoadingSource,
                    bitmapNotLoadedSource,
                    { hasError, imageLoading, bitmapNotLoaded ->
                        (hasError.orDefault(false) || imageLoading.orDefault(false)) && bitmapNotLoaded.orDefault(false)
                    }))
                }
            }
        }
    }

}

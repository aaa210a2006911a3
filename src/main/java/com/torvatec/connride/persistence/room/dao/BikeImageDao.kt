/*
 * Stores and reads bike images keyed by bike id, image type and colour. getColorTileImages and
 * getSideViewImages are fixed-type shortcuts over observeImages and return its Flow unchanged.
 */
package com.torvatec.connride.persistence.room.dao

import androidx.lifecycle.LiveData
import com.torvatec.connride.persistence.room.entity.BikeImage
import kotlinx.coroutines.flow.Flow
import org.koin.standalone.KoinComponent

abstract class BikeImageDao : KoinComponent {

    abstract fun insertImage(image: BikeImage): Long

    abstract fun deleteImage(image: BikeImage)

    abstract fun getImages(bike: Long, type: BikeImage.Type): List<BikeImage>

    abstract fun observeImages(bike: Long, type: BikeImage.Type): Flow<List<BikeImage>>

    /**
     * Adds bikeColor to the lookup key, so it returns a single image rather than a list.
     */
    abstract fun getImage(bike: Long, type: BikeImage.Type, bikeColor: String): BikeImage?

    abstract fun observeImage(bike: Long, type: BikeImage.Type, bikeColor: String): LiveData<BikeImage?>

    fun getColorTileImages(bikeId: Long): Flow<List<BikeImage>> {
        return observeImages(bikeId, BikeImage.Type.COLOR_TILE)
    }

    fun getSideViewImages(bikeId: Long): Flow<List<BikeImage>> {
        return observeImages(bikeId, BikeImage.Type.SIDE_VIEW)
    }

    /**
     * The colour argument falls back to "NOCOLOR" when callers omit it. The Int result comes from
     * the deletion itself.
     */
    abstract fun deleteNotValidImages(
        bikeId: Long,
        validImageUrls: List<String>,
        bikeColor: String = "NOCOLOR"
    ): Int
}

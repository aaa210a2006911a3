/*
 * Declares abstract lookups, updates, deletions and LiveData streams for RecordedTrackImage rows,
 * keyed by id, URL, bike or sync state, plus two concrete helpers built on them. New images can be
 * inserted from outside subclasses only through insertImageWithId, because insertImage is
 * protected.
 */
package com.torvatec.connride.persistence.room.dao

import androidx.lifecycle.LiveData
import com.torvatec.connride.livedata.distinctUntilChanged
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage

abstract class ImageDao {

    abstract fun queryImageById(imageId: Long): RecordedTrackImage?

    abstract fun queryImageByUrl(url: String): RecordedTrackImage?

    abstract fun queryImagesByBike(bikeId: Long): List<RecordedTrackImage>

    /**
     * Returns the id the new row received; insertImageWithId puts that id into the returned image.
     */
    protected abstract fun insertImage(image: RecordedTrackImage): Long

    abstract fun queryUniqueIdsLive(): LiveData<List<String>>

    fun observeUniqueIds(): LiveData<List<String>>  {
        // Wraps queryUniqueIdsLive in the project's distinctUntilChanged extension; both are
        // public, so callers choose which stream they subscribe to.
        return queryUniqueIdsLive().distinctUntilChanged()
    }

    abstract fun queryPendingImages(): List<RecordedTrackImage>

    abstract fun observeAllImages(): LiveData<List<RecordedTrackImage>>

    abstract fun queryAllImages(): List<RecordedTrackImage>

    abstract fun updateImage(image: RecordedTrackImage)

    abstract fun deleteImage(image: RecordedTrackImage)

    abstract fun deleteAllImages()

    abstract fun deleteImagesByUrl(url: String)

    abstract fun observeImagesByBike(bikeId: Long): LiveData<List<RecordedTrackImage>>

    abstract fun observePendingImages(): LiveData<List<RecordedTrackImage>>

    // Inserts the image and returns a copy carrying the generated id
    fun insertImageWithId(image: RecordedTrackImage): RecordedTrackImage {
        return image.copy(id = insertImage(image))
    }

    abstract fun queryImagesByCloudState(synced: Boolean): List<RecordedTrackImage>
}

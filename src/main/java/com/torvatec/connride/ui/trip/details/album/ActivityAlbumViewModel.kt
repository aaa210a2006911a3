/*
 * Exposes the trip's track and its images as LiveData read from the repository for the constructor
 * tripId, and runs image inserts and deletes on the IO dispatcher inside viewModelScope, so
 * pending work is cancelled when the ViewModel is cleared.
 */
package com.torvatec.connride.ui.trip.details.album

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torvatec.connride.domain.trip.DeleteTripImageUseCase
import com.torvatec.connride.domain.trip.InsertTripImageUseCase
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ActivityAlbumViewModel(
  private var tripId: Long,
  private val insertTripImageUseCase: InsertTripImageUseCase,
  private val deleteTripImageUseCase: DeleteTripImageUseCase,
  private val recordedTrackRepository: RecordedTrackRepository
) : ViewModel() {

  val recordedTrack: LiveData<RecordedTrack?> = recordedTrackRepository.observeTrack(tripId)
  /**
   * Only this class can replace the holder; observers get the image returned by a successful
   * insert.
   */
  var selectedImage = MutableLiveData<RecordedTrackImage>()
    private set
  val images: LiveData<List<RecordedTrackImage>> = recordedTrackRepository.observeAllTrackImages(tripId)

  fun deleteImage(recordedTrackImage: RecordedTrackImage) {
    viewModelScope.launch {
      withContext(Dispatchers.IO) {
        deleteTripImageUseCase.deleteTripImage(recordedTrackImage)
      }
    }
  }

  /**
   * The tripId parameter shadows the constructor property, so the image is stored under the
   * caller's id.
   */
  fun insertImage(tripId: Long, recordedTrackImage: RecordedTrackImage) {
    viewModelScope.launch {
      withContext(Dispatchers.IO) {
        // A null result leaves selectedImage unchanged; postValue is needed because this block
        // runs off the main thread.
        insertTripImageUseCase.insertRecordedTrackImage(recordedTrackImage, tripId)?.let {
          selectedImage.postValue(it)
        }
      }
    }
  }
}

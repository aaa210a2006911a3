/*
 * Erases the speed data of a recorded track and reports completion through LiveData. The work runs
 * in GlobalScope on the IO dispatcher, so it is not cancelled along with the caller.
 */
package com.torvatec.connride.domain.trip

import androidx.lifecycle.LiveData
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.usecase.UseCase
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EraseSpeedDataUseCase(
        private val recordedTrackRepository: RecordedTrackRepository
): UseCase<RecordedTrack, Boolean>() {
    override fun createLiveData(parameters: RecordedTrack): LiveData<Boolean> {
        val resultLiveData = LiveDataFactory.newMutableLiveData<Boolean>()
        GlobalScope.launch {
            withContext(CoroutineDispatchers.io()) {
                recordedTrackRepository.eraseAllSpeedDataForTrack(parameters.id)
                // postValue is needed because this runs off the main thread; the LiveData only
                // ever receives true, and receives nothing if the erase throws.
                resultLiveData.postValue(true)
                AnalyticsMessage.trackSpeedErased()
            }
        }
        return resultLiveData
    }
}

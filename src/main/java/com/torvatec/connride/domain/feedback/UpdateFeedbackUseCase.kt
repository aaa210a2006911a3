/*
 * Maintains the counters that FeedbackUseCase reads. When the current version is newer than the
 * last-used one, it resets them and records the new version. After that, a stored connected
 * distance of a bike acts as the baseline. Each later bike emission adds the difference from that
 * baseline to the total driven kilometers and then moves the baseline forward, so no distance is
 * counted twice. A connected bike only sets the baseline. Its absence triggers a background load
 * of the current bike, which is then applied.
 */
package com.torvatec.connride.domain.feedback

import androidx.lifecycle.LiveData
import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.data.getCurrentBike
import com.torvatec.connride.data.feedback.FeedbackStore
import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import com.torvatec.connride.domain.bike.ConnectedBikeUseCase
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.usecase.UseCase
import com.torvatec.connride.usecase.execute
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

class UpdateFeedbackUseCase(
        private val feedbackRepo: FeedbackStore,
        private val bikeRepo: BikeRepository2,
        private val activeBikeUseCase: ActiveBikeUseCase,
        private val connectedBikeUseCase: ConnectedBikeUseCase
) : UseCase<Unit, Unit>() {

    override fun createLiveData(parameters: Unit): LiveData<Unit> {
        if (needsSync()) {
            // App starts restart at 1, so the current launch is counted.
            resetFeedbackCounters()
            feedbackRepo.setLastUsedAppVersion(feedbackRepo.getCurrentVersion())
        }

        return LiveDataFactory.newMediatorLiveData<Unit>().apply {
            addSource(connectedBikeUseCase.execute()) { bike ->
                // No connected bike: load the current bike from the repository in the background.
                if (bike == null) {
                    // GlobalScope is not tied to the observer's lifecycle, so this work finishes
                    // even if observation stops.
                    GlobalScope.launch {
                        applyFeedback(bikeRepo.getCurrentBike())
                    }
                } else {
                    // Only resets the baseline and adds nothing to the total.
                    saveKilometers(bike)
                }
            }
            addSource(activeBikeUseCase.observeActiveBike()) { bike ->
                applyFeedback(bike)
            }
        }
    }

    private fun resetFeedbackCounters() {
        feedbackRepo.setShown(false)
        feedbackRepo.setTotalDrivenKilometers(0)
        feedbackRepo.setAppStarts(1)
    }

    private fun saveKilometers(bike: Bike?) {
        // A null bike or distance stores null, which disables accumulation in applyFeedback until
        // a non-null baseline is saved.
        feedbackRepo.setInitialConnectedDistance(bike?.connectedDistance?.kilometers?.roundToInt())
    }

    /**
     * Example: baseline 1200, bike reports 1235.4 km, which rounds to 1235. That gives a delta of
     * 35, and with a previous total of 10 the new total is 45. The baseline then becomes 1235. A
     * null bike adds 0 and clears the baseline.
     */
    private fun applyFeedback(bike: Bike?) {
        val initialKilometers = feedbackRepo.getInitialConnectedDistance()
        if (initialKilometers != null) {
            val totalKilometers = bike?.connectedDistance?.kilometers?.roundToInt() ?: initialKilometers
            val drivenKilometers = totalKilometers - initialKilometers
            val previouslyDrivenKilometers = feedbackRepo.getTotalDrivenKilometers()
            feedbackRepo.setTotalDrivenKilometers(previouslyDrivenKilometers + drivenKilometers)
        }

        saveKilometers(bike)
    }

    /**
     * Returns true when no version was recorded. Otherwise it compares the versions after dropping
     * patch and pre-release, so 2.3.5 against 2.3.1 gives false and 2.4.0 against 2.3.9 gives
     * true.
     */
    fun needsSync(): Boolean {
        // Ensure our current and last-used version has no patch version.
        return feedbackRepo.getLastUsedAppVersion()?.let { lastUsedVersion ->
            val currentVersion = feedbackRepo.getCurrentVersion().apply {
                patch = 0
                preRelease = null
            }
            lastUsedVersion.apply {
                patch = 0
                preRelease = null
            }
            currentVersion > lastUsedVersion
        } ?: true
    }

    fun suppressFeedback() {
        // Marks the prompt as shown, which makes FeedbackUseCase emit false until a version
        // upgrade resets the flag.
        return feedbackRepo.setShown(true)
    }
}

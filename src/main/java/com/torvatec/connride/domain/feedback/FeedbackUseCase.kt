/*
 * Decides whether to show the feedback prompt by combining the active bike, the shown flag, the
 * app-start count and the driven kilometers into one boolean stream. A bike needs enough
 * kilometers; without one, the app-start count decides. The returned mediator also subscribes to
 * UpdateFeedbackUseCase, so the counters feeding this decision only update while the result is
 * observed.
 */
package com.torvatec.connride.domain.feedback

import androidx.lifecycle.LiveData
import com.torvatec.connride.data.feedback.FeedbackStore
import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.combineLatest
import com.torvatec.connride.usecase.UseCase
import com.torvatec.connride.usecase.execute

class FeedbackUseCase constructor(
    private val feedbackRepo: FeedbackStore,
    private val activeBikeUseCase: ActiveBikeUseCase,
    private val updateFeedbackUseCase: UpdateFeedbackUseCase
) : UseCase<Unit, Boolean>() {

    override fun createLiveData(parameters: Unit): LiveData<Boolean> {
        // Once shown is true, every result is false. With an active bike, 120 km gives true
        // whatever the app starts. Without one, 15 starts give true and 14 give false.
        val checkShowFeedback = combineLatest(
            activeBikeUseCase.observeActiveBike(),
            feedbackRepo.getShownLiveData(),
            feedbackRepo.getAppStartsLiveData(),
            feedbackRepo.getTotalKilometersLiveData()
        ) { activeBike, shown, appStarts, totalKilometers ->
            shown != true && (activeBike != null && hasEnoughKilometers(totalKilometers) || activeBike == null && hasEnoughAppStarts(appStarts))
        }

        val showFeedbackLiveData = LiveDataFactory.newMediatorLiveData<Boolean>()
        showFeedbackLiveData.addSource(checkShowFeedback) { showFeedback ->
            if (showFeedbackLiveData.value != showFeedback) {
                // Coerces a null result to false. A null arriving while the value is still null
                // fails the check above and emits nothing.
                showFeedbackLiveData.value = showFeedback == true
            }
        }
        // Observed only to keep the feedback counters updated
        showFeedbackLiveData.addSource(updateFeedbackUseCase.execute()) { }
        return showFeedbackLiveData
    }

    private fun hasEnoughKilometers(kilometers: Int?): Boolean {
        logger.fine("Total kilometers: $kilometers")
        // Null kilometers never qualify. The threshold is inclusive.
        return kilometers != null && kilometers >= 100
    }

    private fun hasEnoughAppStarts(appStarts: Int?): Boolean {
        logger.fine("App starts: $appStarts")
        // Null counts never qualify. The threshold is inclusive.
        return appStarts != null && appStarts >= 15
    }
}

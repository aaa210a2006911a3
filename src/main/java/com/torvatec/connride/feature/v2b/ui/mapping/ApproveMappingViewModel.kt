/*
 * Drives the mapping-approval screen. It reads the mapping id from saved state and loads the
 * subscriber count once at creation. After each precondition check it decides whether to enqueue
 * the subscription worker and which screen replaces the current one. onMappingApproved and the
 * login collector both lead into startSubscribeMappingWorker, which checks the preconditions again
 * itself. The secondary-subscribing flag is written to the settings repository before each check,
 * so the login path can read it back later.
 */
package com.torvatec.connride.feature.v2b.ui.mapping

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import com.torvatec.connride.domain.v2b.GetV2bStateUseCase
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.feature.v2b.MappingStatusMapper
import com.torvatec.connride.feature.v2b.MappingStrings
import com.torvatec.connride.feature.v2b.ScreenNavigator
import com.torvatec.connride.feature.v2b.data.SubscribeMappingWorker
import com.torvatec.connride.feature.v2b.data.V2BRepository
import com.torvatec.connride.feature.v2b.datastore.V2BFeatureSettingsRepository
import com.torvatec.connride.feature.v2b.domain.MappingApprovalResult
import com.torvatec.connride.feature.v2b.domain.PreconditionsUseCase
import com.torvatec.connride.feature.v2b.domain.SetNeverShowEligibilityUseCase
import com.torvatec.connride.feature.v2b.domain.subscriberCount
import com.torvatec.connride.feature.v2b.ui.mappingIdOf
import com.torvatec.connride.feature.v2b.ui.primaryOf
import com.torvatec.connride.utils.extensions.lazyLogger
import java.util.logging.Logger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class ApproveMappingViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val settingsRepository: V2BFeatureSettingsRepository,
    private val repository: V2BRepository,
    private val setNeverShowEligibilityUseCase: SetNeverShowEligibilityUseCase,
    private val getV2bStateUseCase: GetV2bStateUseCase,
    private val preconditionsUseCase: PreconditionsUseCase,
    private val loginStatusUseCase: LoginStatusUseCase,
    private val workManager: WorkManager,
    private val navigator: ScreenNavigator,
) : ViewModel() {

    companion object {
        /**
         * Counts 1 through 6 inclusive select the in-range string. A count of 0, which the init
         * block stores when the check fails, selects the out-of-range string, as does any count of
         * 7 or more.
         */
        val VALID_SUBSCRIBER_RANGE = 1..6
    }

    private val logger: Logger by lazyLogger("ApproveMappingViewModel")

    val mappingId: String = savedStateHandle.mappingIdOf()

    val isPrimary: Boolean = savedStateHandle.primaryOf() != true

    /**
     * Stays null until the init coroutine stores a count. Null is not in VALID_SUBSCRIBER_RANGE,
     * so subscriberStatusRes reports out-of-range until then.
     */
    private val subscriberCountState: MutableStateFlow<Int?> = MutableStateFlow(null)
    val nonNullSubscriberFlow: Flow<Int> = subscriberCountState.filterNotNull()

    /**
     * Recomputed on every read from the current value: 3 gives the in-range string and 0 gives the
     * out-of-range one.
     */
    val subscriberStatusRes: Int
        get() = if (subscriberCountState.value in VALID_SUBSCRIBER_RANGE) {
            MappingStrings.subscribersInRange
        } else {
            MappingStrings.subscribersOutOfRange
        }

    init {
        logger.finest("init block")

        viewModelScope.launch {
            // A failed Result becomes null through getOrNull, and the emit below then falls back
            // to a count of 0.
            val precondition =
                repository.checkPrecondition(mappingId, settingsRepository.isSecondarySubscribing()).getOrNull()

            subscriberCountState.emit(precondition?.subscriberCount() ?: 0)
            logger.finest("numSubscribers: ${subscriberCountState.value}")
        }
    }

    /**
     * Checks the preconditions and either starts the subscription or navigates to the resulting screen.
     */
    fun onMappingApproved(isSecondary: Boolean = false) {
        // The flag is stored synchronously, before the coroutine starts, so a later login-driven
        // start reads this choice.
        settingsRepository.setSecondarySubscribing(isSecondary)

        viewModelScope.launch {
            // Ownership is passed as not accepted here, so any result other than Success goes
            // straight to its own screen.
            when (val result = preconditionsUseCase.invoke(mappingId, isSecondary, false)) {
                is MappingApprovalResult.Success -> {
                    startSubscribeMappingWorker(isSecondary = isSecondary)
                }
                else -> {
                    navigator.replace(MappingStatusMapper.map(result))
                }
            }
        }
    }

    fun setNeverShowEligibility(neverShowEligibility: Boolean) =
        setNeverShowEligibilityUseCase.invoke(neverShowEligibility)

    fun startSubscribeMappingWorker(isSecondary: Boolean, ownershipAccepted: Boolean = false) {
        settingsRepository.setSecondarySubscribing(isSecondary)

        viewModelScope.launch {
            // we also check the preconditions here
            val preconditionState = preconditionsUseCase.invoke(
                mappingId,
                isSecondary,
                ownershipAccepted,
            )

            if (preconditionState is MappingApprovalResult.Success) {
                // If work under this unique name is still pending, the new request is chained
                // after it. If that earlier chain failed or was cancelled, it is replaced instead.
                workManager.enqueueUniqueWork(
                    "mapping_worker_name",
                    ExistingWorkPolicy.APPEND_OR_REPLACE,
                    SubscribeMappingWorker.createWorkRequest(
                        savedStateHandle.mappingIdOf(),
                        isSecondary
                    )
                )
            }
            if (preconditionState is MappingApprovalResult.SelectOwnership) {
                logger.warning("We shouldn't get PreconditionState.SelectOwnership here; check number of subscribers")
            }

            // Navigation runs for every result, including Success after the work is enqueued.
            navigator.replace(MappingStatusMapper.map(preconditionState))
        }
    }

    fun trackV2bWelcomeDialogDismiss() {
        viewModelScope.launch {
            // first() takes only the current state snapshot and stops collecting.
            val state = getV2bStateUseCase.invoke().first()
            AnalyticsMessage.v2bWelcomeDialogDismissed(
                state.featureStatus(),
                state.accountStatus(),
                state.vehicleStatus(),
            )
        }
    }

    /**
     * Waits until the user is logged in and then starts the subscription.
     */
    fun observeLoginAndContinue() {
        viewModelScope.launch {
            // collect keeps suspending while the flow emits, so every true login value starts the
            // subscription again.
            loginStatusUseCase.observeLoginStatus().map { it == LoginStatusUseCase.LoginStatus.LOGGED_IN }.collect(LoginStatusCollector())
        }
    }

    private inner class LoginStatusCollector : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            handleLoginStatus(value)
        }

        private fun handleLoginStatus(loginStatus: Boolean) {
            logger.info("loginStatus: $loginStatus")
            if (loginStatus) {
                // Uses the flag stored by the last approval or start call, with ownershipAccepted
                // left at false.
                startSubscribeMappingWorker(settingsRepository.isSecondarySubscribing())
            }
        }
    }
}

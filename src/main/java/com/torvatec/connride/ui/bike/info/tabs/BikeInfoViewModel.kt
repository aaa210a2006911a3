package com.torvatec.connride.ui.bike.info.tabs

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.j_2
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.feature.v2b.Subscriber
import com.torvatec.connride.feature.v2b.SubscriberGroup
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * The model of the bike screen's V2B tab (BikeInfoV2bFragment and its BikeInfoV2b composable): the bike's mapping
 * subscribers, whether a mapping can be approved or removed, errors and loading, and the events that lead to the
 * dialog, the profile or the market picker. The tab adds it as its lifecycle observer: it is told when the tab shows
 * (onEnter, at start) and when it hides (onExit, at stop).
 *
 * Its two models fill it from either end: the preview model (BikeInfoTabV2bPreviewViewModel) gives the values the
 * tab shows, the app's model (BikeInfoTabV2bViewModel) gives the mapping's flows, events and actions, from which
 * the values shown are read here. Every default is a getter, as the subclasses' fields are not set yet while this
 * class is built.
 */
abstract class BikeInfoViewModel : ViewModel(), DefaultLifecycleObserver {
    open val enabledFlow: Flow<Boolean> get() = flowOf(true)
    open val approvalStateFlow: Flow<Boolean> get() = getApprovalLoadingState()
    /** Approving is offered while the bike is not mapped to the rider and the phone is online. */
    open val canApprove: Flow<Boolean>
        get() = combine(getMappingStatusFlow(), getInternetConnectedFlow()) { mapped, online -> !mapped && online }
    open val canRemove: Flow<Boolean> get() = isDeleteLoading().map { !it }
    open val hasErrors: Flow<Boolean> get() = getInternetConnectedFlow().map { !it }
    open val loading: StateFlow<Boolean> get() = getSubscribersLoadingFlow()
    open val showDialogEvent: LiveData<Unit> get() = getMessageEvents()
    open val profileClicks: Flow<Unit> get() = emptyFlow()
    open val marketPickerClicks: Flow<Unit> get() = emptyFlow()
    open val subscribers: Flow<SubscriberGroup?> get() = getMappingFlow()

    open fun onEnter() = Unit
    open fun onExit() = Unit
    /** Asks for the approval's confirmation (getApprovalEvents), which then approves (onApproveMapping). */
    open fun onApprove() = requestApproval()
    /** Asks for the removal's confirmation (getDeletionEvents), which then removes the subscriber (onDeleteMapping). */
    open fun onSubscriberClick(subscriber: Subscriber) = requestDeletion()

    open fun getSubscribersLoadingFlow(): StateFlow<Boolean> = MutableStateFlow(false)
    open fun getInternetConnectedFlow(): Flow<Boolean> = flowOf(true)
    open fun getApprovalEvents(): Flow<Unit> = emptyFlow()
    open fun getDeletionEvents(): Flow<Unit> = emptyFlow()
    open fun isDeleteLoading(): StateFlow<Boolean> = MutableStateFlow(false)
    open fun getMessageEvents(): LiveData<Unit> = j_2()
    open fun getMappingFlow(): Flow<SubscriberGroup?> = flowOf(null)
    open fun getMappingStatusFlow(): Flow<Boolean> = flowOf(false)
    open fun getApprovalLoadingState(): Flow<Boolean> = flowOf(false)
    open fun getLoginStatusFlow(): Flow<LoginStatusUseCase.LoginStatus> = flowOf(LoginStatusUseCase.LoginStatus.LOGGED_IN)
    open fun onApproveMapping() = Unit
    open fun onDeleteMapping(subscriber: Subscriber) = Unit
    open fun requestApproval() = Unit
    open fun requestDeletion() = Unit

    override fun onStart(owner: LifecycleOwner) = onEnter()

    override fun onStop(owner: LifecycleOwner) = onExit()
}

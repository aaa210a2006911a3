package com.torvatec.connride.ui.bike.info.tabs

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.torvatec.connride.feature.v2b.Subscriber
import com.torvatec.connride.feature.v2b.SubscriberGroup
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * The model of the bike screen's V2B tab (BikeInfoV2bFragment and its BikeInfoV2b composable): the bike's mapping
 * subscribers, whether a mapping can be approved or removed, errors and loading, and the events that lead to the
 * dialog, the profile or the market picker. The tab adds it as its lifecycle observer: it is told when the tab shows
 * (onEnter, at start) and when it hides (onExit, at stop).
 */
abstract class BikeInfoViewModel : ViewModel(), DefaultLifecycleObserver {
    abstract val enabledFlow: Flow<Boolean>
    abstract val approvalStateFlow: Flow<Boolean>
    abstract val canApprove: Flow<Boolean>
    abstract val canRemove: Flow<Boolean>
    abstract val hasErrors: Flow<Boolean>
    abstract val loading: StateFlow<Boolean>
    abstract val showDialogEvent: LiveData<Unit>
    abstract val profileClicks: Flow<Unit>
    abstract val marketPickerClicks: Flow<Unit>
    abstract val subscribers: Flow<SubscriberGroup?>

    abstract fun onEnter()
    abstract fun onExit()
    abstract fun onApprove()
    abstract fun onSubscriberClick(subscriber: Subscriber)

    override fun onStart(owner: LifecycleOwner) = onEnter()

    override fun onStop(owner: LifecycleOwner) = onExit()
}

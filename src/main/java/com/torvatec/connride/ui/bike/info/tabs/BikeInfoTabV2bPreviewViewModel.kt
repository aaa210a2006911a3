/*
 * Supplies fixed data for a preview of the bike info V2b tab. Every flag and click flow emits a
 * constant value. Subscribers emits one group with one entry in the first list and two in the
 * second. Only the approval state ever changes: onApprove switches it to true for two seconds and
 * then back to false. The enter, exit and subscriber callbacks do nothing.
 */
package com.torvatec.connride.ui.bike.info.tabs

import androidx.lifecycle.j_2
import androidx.lifecycle.viewModelScope
import com.torvatec.connride.feature.v2b.Subscriber
import com.torvatec.connride.feature.v2b.SubscriberGroup
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import com.torvatec.connride.persistence.room.entity.Bike

class BikeInfoTabV2bPreviewViewModel : BikeInfoViewModel() {

    override val enabledFlow: Flow<Boolean> = flowOf(false)
    /**
     * A getter is used because approvalState is declared further down; an initializer here would
     * read that field before it is set.
     */
    override val approvalStateFlow: Flow<Boolean> get() = approvalState
    override val canApprove: Flow<Boolean> get() = flowOf(true)
    override val canRemove: Flow<Boolean> get() = flowOf(true)
    override val hasErrors: Flow<Boolean> get() = flowOf(false)
    override val loading: StateFlow<Boolean> get() = MutableStateFlow(false)
    override val showDialogEvent get() = j_2<Unit>()
    override val profileClicks: Flow<Unit> get() = flowOf(Unit)
    override val marketPickerClicks: Flow<Unit> get() = flowOf(Unit)

    private val bikeDetails: Flow<Bike?> = flowOf(Bike())
    /**
     * The flow builder runs again for each collector, so every collector gets its own single
     * emission of the same group.
     */
    override val subscribers: Flow<SubscriberGroup?> = flow {
        emit(
            SubscriberGroup(
                "AAAAAAAAAAAAA",
                listOf(Subscriber("1", "User 1", "test@mail.example")),
                listOf(Subscriber("1", "User 2", "test2@mail.example"),
                Subscriber("1", "Lorem ipsum dolor sit amet, consetetur sadipscing elitr, sed diam nonumy eirmod tempor invidunt ut labore et dolore magna aliquyam erat, sed diam voluptua. ", "test3@mail.example"))
            )
        ) }

    private val approvalState: MutableStateFlow<Boolean> = MutableStateFlow( false )

    override fun onEnter() { }
    override fun onExit() { }

    /**
     * The reset runs in viewModelScope, so it is cancelled with the view model. A second call
     * within 2000 ms starts another coroutine, and the first one still sets false two seconds
     * after the first call.
     */
    override fun onApprove() {
        viewModelScope.launch {
            approvalState.tryEmit( true )

            delay( 2000 )

            approvalState.tryEmit( false )
        }
    }

    override fun onSubscriberClick(subscriber: Subscriber) = Unit

}

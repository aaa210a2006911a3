/*
 * Decides which screen to show when the flow opens. A screen restored from the SavedStateHandle
 * takes priority; otherwise, if the bike is unmapped, a one-time mapping check runs. The check
 * fetches the vehicle list and either posts a bike-mapped event or replaces the current screen
 * with the mapping screen, while loading reports progress.
 */
package com.torvatec.connride.feature.v2b.ui

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torvatec.connride.event.EventType
import com.torvatec.connride.feature.v2b.ScreenNavigator
import com.torvatec.connride.feature.v2b.ScreenTarget
import com.torvatec.connride.feature.v2b.data.V2BRepository
import events.EventBus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

class RootViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val repository: V2BRepository,
    private val navigator: ScreenNavigator,
) : ViewModel() {

    /**
     * A getter, so the ID is read from the handle on every access.
     */
    private val bikeId get() = getBikeId(savedStateHandle)

    private val loadingState = MutableStateFlow(false)

    /**
     * True only when no mapping is saved. Nothing shown here changes it after construction.
     */
    private val unmappedState = MutableStateFlow(!isMappingSaved(savedStateHandle))

    init {
        val restoredScreen = getScreenFromSavedStateHandle(savedStateHandle)
        // A restored screen skips the mapping check entirely.
        if (restoredScreen != null) {
            navigator.pushForward(restoredScreen)
        } else {
            viewModelScope.launch {
                // With a saved mapping, unmappedState starts false, so the collect below waits and
                // startMapping does not run.
                if (isMappingSaved(savedStateHandle)) {
                    navigator.pushForward(ScreenTarget.MAPPING)
                }
                // Start the mapping once, as soon as the bike is reported as unmapped.
                unmappedState.filter { it }.take(1).collect {
                    loadingState.emit(true)
                    startMapping()
                }
            }
        }
    }

    /**
     * Read-only view that is true while the vehicle request is in flight.
     */
    val loading: Flow<Boolean>
        get() = loadingState

    private suspend fun startMapping() {
        loadingState.emit(true)

        val result = repository.requestVehicles(suppressNotification = true)
        loadingState.emit(false)
        val vehicles = result.getOrNull()

        // A failed request gives null, so the subscriber checks decide instead.
        val vinAlreadySaved = vehicles != null && vehicles.contains(bikeId)
        // The branches are tried in order, so the repository checks run only when the bike ID is
        // not in the list.
        when {
            vinAlreadySaved -> {
                // The bike ID already exists in the fetched list, hence it's already mapped. Post event.
                EventBus.post(EventType.EVENT_TYPE_BIKE_MAPPED)
            }

            repository.shouldAddPrimarySubscriber() -> {
                // Post event.
                EventBus.post(EventType.EVENT_TYPE_BIKE_MAPPED)
            }

            repository.shouldAddSecondarySubscriber() -> {
                // Post event.
                EventBus.post(EventType.EVENT_TYPE_BIKE_MAPPED)
            }

            else -> {
                // Subscriber mapping process is starting.
                navigator.replace(ScreenTarget.MAPPING)
            }
        }
    }
}

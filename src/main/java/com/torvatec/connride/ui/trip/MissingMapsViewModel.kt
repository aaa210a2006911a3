/*
 * Turns one progress stream from the missing-maps check along a track into the values the screen
 * binds to: whether the search is running, its percent, the missing map names, their summed
 * download size and their count. Every derived value is mapped from `state`, so they all update
 * together whenever the use case publishes progress. Button handlers forward to the attached
 * `View` delegate and do nothing when none is attached.
 */
package com.torvatec.connride.ui.trip

import androidx.lifecycle.NonNullLiveData
import com.torvatec.connride.navigation.util.MapRegionUtils
import com.torvatec.connride.ui.viewmodel.DelegatingViewModel

class MissingMapsViewModel(private val checkForMissingMapsAlongTrackUseCase: CheckForMissingMapsAlongTrackUseCase) :
    DelegatingViewModel<MissingMapsViewModel.View>() {

    interface View {
        fun closeScreen()

        fun showMissingMapsDialog()
    }

    val useCase: CheckForMissingMapsAlongTrackUseCase
        get() = checkForMissingMapsAlongTrackUseCase

    val state: NonNullLiveData<CheckForMissingMapsAlongTrackUseCase.Progress> =
        checkForMissingMapsAlongTrackUseCase.progress

    val searchInProgress: NonNullLiveData<Boolean> =
        state.map { !it.finished }

    val searchProgress: NonNullLiveData<Int> =
        state.map { it.percent }

    /**
     * Names are sorted, and at most ten are joined one per line; with twelve missing maps the text
     * is ten names followed by a line holding the default truncation marker "...".
     */
    val missingMapsNames: NonNullLiveData<String> =
        state.map { progress ->
            MapRegionUtils.sortByName(progress.missingMaps)
                .map { it.name }
                .joinToString(separator = "\n", limit = 10)
        }

    val missingMapsSize: NonNullLiveData<Long> =
        state.map { progress ->
            progress.missingMaps
                .sumOf { it.downloadSize }
        }

    val missingMapsCount: NonNullLiveData<Int> =
        state.map { it.missingMaps.size }

    fun onCloseClicked() {
        delegate?.closeScreen()
    }

    fun onContinueClicked() {
        // Continue is ignored until progress reports the search finished, so the dialog never
        // opens on a partial list.
        if (!searchInProgress.value) {
            delegate?.showMissingMapsDialog()
        }
    }
}

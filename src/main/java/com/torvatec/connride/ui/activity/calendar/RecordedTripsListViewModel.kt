/*
 * Extends the shared recorded-trips model for the list screen. It adds a title, a date filter, and
 * a confirm toolbar driven by the selection mode. The mode is mapped into toolbar visibility and
 * into a label with an action. The toolbar also reuses the base class's confirm-enabled state.
 */
package com.torvatec.connride.ui.activity.calendar

import androidx.lifecycle.LiveData
import androidx.lifecycle.NonNullLiveData
import com.torvatec.connride.StringResources
import com.torvatec.connride.domain.trip.DisplayRecordedTracksUseCase
import com.torvatec.connride.domain.trip.TrackSelector
import com.torvatec.connride.domain.trip.TripDeleter
import com.torvatec.connride.feature.dirc.DircFeatureSyncStatusUseCase
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.ui.activity.ActivityContentSelectionMode
import com.torvatec.connride.ui.activity.RecordedTripsViewModel
import com.torvatec.connride.ui.activity.tabs.recorded.RecordedTripsTabDelegate
import com.torvatec.connride.ui.viewmodel.ConfirmToolbarViewModel
import com.torvatec.connride.ui.widget.toolbar.ConfirmToolbar
import org.joda.time.LocalDate

class RecordedTripsListViewModel(
    displayRecordedTracksUseCase: DisplayRecordedTracksUseCase,
    mergeTripsUseCase: TrackSelector,
    deleteTripUseCase: TripDeleter,
    dircFeatureSyncStatusUseCase: DircFeatureSyncStatusUseCase,
    delegate: RecordedTripsTabDelegate
) : RecordedTripsViewModel(
    displayRecordedTracksUseCase,
    mergeTripsUseCase,
    deleteTripUseCase,
    dircFeatureSyncStatusUseCase,
    delegate
) {

    /**
     * Holds the screen title; it stays empty until setTitle is called.
     */
    private val titleLiveData = LiveDataFactory.newMutableLiveData<String>()

    val confirmToolbarViewModel: ConfirmToolbarViewModel

    /**
     * Declared above init, so it is already set when the toolbar model is built. In NONE the label
     * id is 0 and the toolbar is hidden anyway.
     */
    private val confirmToolbarAction: NonNullLiveData<Pair<Int, ConfirmToolbar.ConfirmAction?>> = selectionMode.map {
        val string = when (it) {
            ActivityContentSelectionMode.NONE -> 0
            ActivityContentSelectionMode.MERGE -> StringResources.confirm_toolbar_merge
            ActivityContentSelectionMode.DELETE -> StringResources.confirm_toolbar_delete
        }

        val confirmAction = when (it) {
            ActivityContentSelectionMode.NONE -> ConfirmToolbar.ConfirmAction.CHECKMARK
            ActivityContentSelectionMode.MERGE -> ConfirmToolbar.ConfirmAction.CHECKMARK
            // Only delete mode shows the delete action; merge and none use the checkmark.
            ActivityContentSelectionMode.DELETE -> ConfirmToolbar.ConfirmAction.DELETE
        }

        return@map Pair(string, confirmAction)
    }

    init {
        confirmToolbarViewModel = ConfirmToolbarViewModel(
            selectionMode.map { it!=ActivityContentSelectionMode.NONE },
            isConfirmEnabled,
            confirmToolbarAction
        )
        LiveDataFactory.newNonNullLiveData(false)
    }

    val title: LiveData<String>
        get() = titleLiveData

    fun selectDate(date: LocalDate?) {
        // Narrows the tracks the use case displays to the given day.
        displayRecordedTracksUseCase.setDateFilter(date)
    }

    fun setTitle(title: String?) {
        // postValue lets callers on any thread set the title. If several posts arrive before the
        // main thread runs, only the last one is delivered.
        titleLiveData.postValue(title)
    }
}

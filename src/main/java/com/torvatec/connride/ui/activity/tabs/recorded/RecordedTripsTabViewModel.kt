package com.torvatec.connride.ui.activity.tabs.recorded

import com.torvatec.connride.domain.trip.DisplayRecordedTracksUseCase
import com.torvatec.connride.domain.trip.TrackSelector
import com.torvatec.connride.domain.trip.TripDeleter
import com.torvatec.connride.feature.dirc.DircFeatureSyncStatusUseCase
import com.torvatec.connride.ui.activity.RecordedTripsViewModel
import com.torvatec.connride.ui.viewmodel.TutorialViewModel

/**
 * Passes every dependency to RecordedTripsViewModel unchanged. It adds only the tutorial state and
 * the empty-search flag.
 */
class RecordedTripsTabViewModel(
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

    val tutorialViewModel = TutorialViewModel()

    // True when the list is empty while a search text is set; null if no list is available yet
    val emptyState: Boolean? get() = tracksWithDateDividersLiveData.value?.run {
        // Read on each access, so it follows the current list and search text. A null or empty
        // search text counts as no search, which gives false.
        isEmpty() && displayRecordedTracksUseCase.searchText.isNullOrEmpty().not()
    }
}

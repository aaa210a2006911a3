package com.torvatec.connride.ui.activity

import com.torvatec.connride.model.StringResource
import com.torvatec.connride.persistence.room.entity.PlannedTrack

/**
 * Interface through which the view model communicates with its view.
 */
interface ActivityNavigator {

    /**
     * Called when the recorded trips menu is being clicked.
     */
    fun onRecordedTripsMenu()

    /**
     * Called when a given recorded trip is selected.
     */
    fun onRecordedTripSelected(id: Long)

    /**
     * Called when a given planned route was selected.
     */
    fun onPlannedTrackSelected(id: Long, source: PlannedTrack.Source)

    /**
     * Called when a message shall be displayed.
     */
    fun showMessage(message: StringResource)

    /**
     * Called when a given content view needs to be displayed.
     */
    fun showContentView(viewType: ActivityContentViewType)

    /**
     * Called when the delete request was made.
     */
    fun onDeleteRequested()

    /**
     * Called when the merge request was triggered.
     */
    fun onMergeRequested()

    /**
     * Called when the selection was cancelled by the user.
     */
    fun onSelectionCancelled()

    /**
     * Called when the search bar is supposed to be hidden.
     */
    fun onSearchBack()

    /**
     * Called when the search is supposed to be interrupted.
     */
    fun onSearchClosed()
}

/*
 * Holds the state of the activity screen by combining three content models: a recorded-trips tab,
 * a planned-routes tab and a calendar. A mediator picks the active content from the selected tab
 * and the selection flag. The toolbar, search bar and tab-switcher values are derived from
 * whichever content is active through switchMap, so they follow it when it changes. Callbacks from
 * the child view models and the search bar become calls on the navigator delegate, and with no
 * delegate they do nothing. The search text is kept here so it carries over when the active
 * content changes.
 */
package com.torvatec.connride.ui.activity

import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.setIfChanged
import androidx.lifecycle.switchMap
import androidx.lifecycle.LiveEvent
import androidx.lifecycle.NonNullMediatorLiveData
import com.torvatec.connride.StringResources
import com.torvatec.connride.domain.plannedroute.GetPlannedRoutesUseCase
import com.torvatec.connride.domain.plannedroute.PlannedRouteDeleter
import com.torvatec.connride.domain.trip.DisplayRecordedTracksUseCase
import com.torvatec.connride.domain.trip.TrackSelector
import com.torvatec.connride.domain.trip.TripDeleter
import com.torvatec.connride.feature.dirc.DircFeatureSyncStatusUseCase
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.model.StringResource
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.repository.DistanceUnitSetting
import com.torvatec.connride.ui.activity.calendar.RecordedTripsCalendarViewModel
import com.torvatec.connride.ui.activity.search.ActivitySearchBarViewModel
import com.torvatec.connride.ui.activity.search.ActivitySearchDelegate
import com.torvatec.connride.ui.activity.tabs.planned.PlannedRoutesViewModel
import com.torvatec.connride.ui.activity.tabs.planned.PlannedTrackListener
import com.torvatec.connride.ui.activity.tabs.recorded.RecordedTripsTabDelegate
import com.torvatec.connride.ui.activity.tabs.recorded.RecordedTripsTabViewModel
import com.torvatec.connride.ui.viewmodel.ConfirmToolbarViewModel
import com.torvatec.connride.ui.viewmodel.DelegatingViewModel
import com.torvatec.connride.ui.widget.toolbar.ConfirmToolbar

/**
 * Stores and controls the state of the activity screen.
 */
class ActivityViewModel(
    displayRecordedRecordedTracksUseCase: DisplayRecordedTracksUseCase,
    getPlannedRoutesUseCase: GetPlannedRoutesUseCase,
    deletePlannedRoutesUseCase: PlannedRouteDeleter,
    mergeTripsUseCase: TrackSelector,
    deleteTripUseCase: TripDeleter,
    distanceUnitsChangedUseCase: DistanceUnitSetting,
    dircFeatureSyncStatusUseCase: DircFeatureSyncStatusUseCase,
) : DelegatingViewModel<ActivityNavigator>() {

    /**
     * The three listeners are declared before the child view models because Kotlin runs property
     * initializers in declaration order; declared later, they would still be null when passed to
     * the constructors below.
     */
    private val searchListener = createSearchListener()

    private val recordedListener = createRecordedListener()

    private val plannedListener = createPlannedListener()

    /**
     * Storing the current search text.
     */
    private var searchText = ""

    /**
     * Manages the data to be displayed in the calendar view.
     */
    private val calendarViewModel = RecordedTripsCalendarViewModel(displayRecordedRecordedTracksUseCase)

    /**
     * Receives recordedListener, whose callbacks are forwarded to the navigator delegate.
     */
    private val recordedViewModel = RecordedTripsTabViewModel(
        displayRecordedRecordedTracksUseCase,
        mergeTripsUseCase,
        deleteTripUseCase,
        dircFeatureSyncStatusUseCase,
        recordedListener
    )

    private val plannedViewModel = PlannedRoutesViewModel(
        getPlannedRoutesUseCase,
        distanceUnitsChangedUseCase,
        deletePlannedRoutesUseCase,
        dircFeatureSyncStatusUseCase,
        plannedListener,
    )

    /**
     * Value which is true if the calendar content replaces the content of the selected tab.
     */
    private val selectionActive = LiveDataFactory.newNonNullMutableLiveData(value = false)

    /**
     * Value which holds the content of the selected tab.
     */
    private val selectedContent = LiveDataFactory.newNonNullMutableLiveData<ActivityState>(recordedViewModel)

    /**
     * Content currently shown: the calendar content if [selectionActive] is set,
     * otherwise the content of the selected tab.
     */
    private val activeContent = LiveDataFactory.newNonNullMediator<ActivityState>(recordedViewModel).apply {
        // A change in either source re-runs refresh. Switching tabs while the calendar is shown
        // updates selectedContent but keeps the calendar active until selectionActive turns false.
        addNonNullSource(selectedContent) { refresh() }
        addNonNullSource(selectionActive) { refresh() }
    }

    /**
     * Title text and confirm action of the confirm toolbar for the current selection mode.
     */
    private val toolbarConfirmActionPair: NonNullLiveData<Pair<Int, ConfirmToolbar.ConfirmAction?>> =
        activeContent.switchMap { content ->
            content.selectionMode.map {
                // NONE yields title 0 with a checkmark; isVisible below maps NONE to false, so the
                // toolbar is hidden in that mode.
                when (it) {
                    ActivityContentSelectionMode.NONE -> Pair(0, ConfirmToolbar.ConfirmAction.CHECKMARK)
                    ActivityContentSelectionMode.MERGE ->
                        Pair(StringResources.MERGE_SELECTION_TITLE, ConfirmToolbar.ConfirmAction.CHECKMARK)
                    // Only DELETE switches the confirm action to the delete icon; MERGE keeps the
                    // checkmark.
                    ActivityContentSelectionMode.DELETE ->
                        Pair(StringResources.DELETE_SELECTION_TITLE, ConfirmToolbar.ConfirmAction.DELETE)
                }
            }
        }

    /**
     * View model of the confirm toolbar which is shown while a selection mode is active.
     */
    private val confirmToolbarViewModel = ConfirmToolbarViewModel(
        isVisible = activeContent.switchMap { it.selectionMode.map { selected -> selected != ActivityContentSelectionMode.NONE } },
        isConfirmActionEnabled = activeContent.switchMap { it.isConfirmEnabled },
        titleResIdConfirmActionPair = toolbarConfirmActionPair,
    )

    /**
     * Flag indicating whether the tab switcher is currently displayed. It is displayed when
     * the confirm toolbar is not displayed.
     */
    private val tabSwitcherVisible = confirmToolbarViewModel.isVisible.map { !it }

    /**
     * Event which triggers a change of the selected activity tab.
     */
    private val selectedTabType = LiveEvent<ActivityFragment.ActivityTabType>()

    /**
     * View model of the search bar.
     */
    private val searchBarViewModel = ActivitySearchBarViewModel(
        activeContent.switchMap { it.contentViewType },
        activeContent.switchMap { it.isSearchBarVisible },
        searchListener
    )

    /**
     * Chooses calendarViewModel when selectionActive is true, otherwise the selected tab, and
     * publishes it through activeContent.
     */
    private fun refresh() {
        activeContent.setValue(
            if (selectionActive.value) {
                calendarViewModel
            } else {
                selectedContent.value
            }
        )
        // Reapplies the stored search text to the newly active content; for example, text typed
        // while the recorded tab is shown is passed to the planned view model after switching to
        // it.
        activeContent.value.setSearchText(searchText)
    }

    private fun createSearchListener() = object : ActivitySearchDelegate {
        override fun onCloseClicked() {
            // Flips selectionActive, which through refresh swaps the active content between the
            // calendar and the selected tab.
            selectionActive.setValue(selectionActive.value.not())
        }

        // With no delegate attached, the elvis operator returns Unit, so the callback does
        // nothing; the other delegate-forwarding overrides use the same pattern.
        override fun onBackClicked() = delegate?.onSearchBack() ?: Unit

        override fun onSearchButtonClicked() = delegate?.onSelectionCancelled() ?: Unit

        override fun onFocusChanged(focused: Boolean) {}

        override fun onSearchTextChanged(text: String) {
            // Stored before being applied so that refresh can hand the same text to whatever
            // content becomes active next.
            searchText = text
            activeContent.value.setSearchText(text)
        }

        override fun onCalendarClicked() = delegate?.onSearchClosed() ?: Unit

        // A null view type skips the delegate call.
        override fun onMoreOptionsClicked(currentViewType: ActivityContentViewType?) =
            currentViewType?.let { delegate?.showContentView(it) } ?: Unit
    }

    private fun createPlannedListener() = object : PlannedTrackListener {
        override fun onOpen() = delegate?.onMergeRequested() ?: Unit
        override fun onDelete() = delegate?.onDeleteRequested() ?: Unit
        override fun onShare() = delegate?.onSelectionCancelled() ?: Unit
        override fun onTrackAdded(id: Long, source: PlannedTrack.Source) = delegate?.onPlannedTrackSelected(id, source) ?: Unit
    }

    private fun createRecordedListener() = object : RecordedTripsTabDelegate {
        override fun onMergeRequested() = delegate?.onMergeRequested() ?: Unit
        override fun onDeleteRequested() = delegate?.onDeleteRequested() ?: Unit
        override fun onTripSelected(id: Long) = delegate?.onRecordedTripSelected(id) ?: Unit
        override fun onSyncRequested() = delegate?.onRecordedTripsMenu() ?: Unit
        override fun onTripClicked(stringResource: StringResource) = delegate?.showMessage(stringResource) ?: Unit
    }

    /**
     * Only emits a one-off event for the view; the active content changes through onTabSelected,
     * not here.
     */
    fun selectTab(tabType: ActivityFragment.ActivityTabType) {
        selectedTabType.setEvent(tabType)
    }

    fun getSearchBarViewModel(): ActivitySearchBarViewModel = searchBarViewModel

    fun getCalendarViewModel(): RecordedTripsCalendarViewModel = calendarViewModel

    fun getToolbarViewModel(): ConfirmToolbarViewModel = confirmToolbarViewModel

    fun getActiveContent(): NonNullMediatorLiveData<ActivityState> = activeContent

    fun getPlannedViewModel(): PlannedRoutesViewModel = plannedViewModel

    fun getRecordedViewModel(): RecordedTripsTabViewModel = recordedViewModel

    fun getSelectedTabType(): LiveEvent<ActivityFragment.ActivityTabType> = selectedTabType

    fun isTabSwitcherVisible(): NonNullLiveData<Boolean> = tabSwitcherVisible

    fun isSelectionActive(): NonNullLiveData<Boolean> = selectionActive

    /**
     * setIfChanged keeps a re-selection of the current tab from triggering refresh; any tab type
     * other than RECORDED or PLANNED leaves the content as it is.
     */
    fun onTabSelected(selectedTabType: ActivityFragment.ActivityTabType) {
        when(selectedTabType) {
            ActivityFragment.ActivityTabType.RECORDED -> selectedContent.setIfChanged(recordedViewModel)
            ActivityFragment.ActivityTabType.PLANNED -> selectedContent.setIfChanged(plannedViewModel)
            else -> Unit
        }
    }

    /**
     * Acts on whichever content is active, including the calendar; an implementation that keeps
     * ActivityState's empty default ignores the call.
     */
    fun cancelSelection() = activeContent.value.clearSelection()

    /**
     * Setting the current value again does nothing, so refresh runs only on a real change.
     */
    fun setSelectionActive(value: Boolean) {
        selectionActive.setIfChanged(value)
    }

    /**
     * Like cancelSelection, the mode goes to the active content, so while the calendar is active
     * it does not reach the tab view models.
     */
    fun setSelectionMode(mode: ActivityContentSelectionMode) {
        activeContent.value.setSelectionMode(mode)
    }
}

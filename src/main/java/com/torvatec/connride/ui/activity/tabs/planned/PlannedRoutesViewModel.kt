/*
 * Backs the planned-routes tab: it joins the filtered route list with the distance unit setting
 * and turns each route into a display item on a background coroutine. It also tracks a selection
 * mode and a count of selected items, and from these derives the confirm, import and no-results
 * flags. In delete mode, clicks toggle items. Confirming shows a popup, and the chosen tracks are
 * then deleted off the main thread, with the delegate told before and after. Search text is kept
 * locally and also passed to the use case as a filter.
 */
package com.torvatec.connride.ui.activity.tabs.planned

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torvatec.connride.R
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.domain.plannedroute.GetPlannedRoutesUseCase
import com.torvatec.connride.domain.plannedroute.PlannedRouteDeleter
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.feature.dirc.DircFeatureSyncStatusUseCase
import com.torvatec.connride.foundation.resources.StringResources
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.combineLatest
import com.torvatec.connride.livedata.distinctUntilChanged
import com.torvatec.connride.livedata.map
import com.torvatec.connride.livedata.switchMap
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.ui.activity.ActivityContentSelectionMode
import com.torvatec.connride.ui.activity.ActivityContentViewType
import com.torvatec.connride.ui.activity.ActivityState
import com.torvatec.connride.ui.dialog.PopupDialogController
import com.torvatec.connride.ui.dialog.PopupDialogFragment
import com.torvatec.connride.ui.viewmodel.TutorialViewModel
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.usecase.execute
import com.torvatec.connride.repository.DistanceUnitSetting
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.standalone.KoinComponent

class PlannedRoutesViewModel(
    private val getPlannedRoutesUseCase: GetPlannedRoutesUseCase,
    private val distanceUnitsChangedUseCase: DistanceUnitSetting,
    private val deletePlannedRoutesUseCase: PlannedRouteDeleter,
    dircFeatureSyncStatusUseCase: DircFeatureSyncStatusUseCase,
    private val delegate: PlannedTrackListener
) : ViewModel(), ActivityState, KoinComponent {

    companion object {
        /**
         * Held in the companion, so every instance of this ViewModel shows its dialogs through one
         * controller.
         */
        private val popupDialogController = PopupDialogController()
    }

    // region public properties

    override val contentViewType: NonNullLiveData<ActivityContentViewType> =
        LiveDataFactory.newNonNullLiveData(ActivityContentViewType.PLANNED)

    /**
     * Based on the unfiltered route list, so the search bar stays visible even when a query
     * filters out every route.
     */
    override val isSearchBarVisible = getPlannedRoutesUseCase.getPlannedRoutes().map { it.isNotEmpty() }

    override val selectionMode = LiveDataFactory
        .newNonNullMutableLiveData(ActivityContentSelectionMode.NONE)

    private val selectedItemsCount = LiveDataFactory
        .newNonNullMutableLiveData(0)

    /**
     * Recomputed only when the count changes; selectionMode is read here rather than observed.
     */
    override val isConfirmEnabled = selectedItemsCount.map {
        selectionMode.value == ActivityContentSelectionMode.DELETE && it > 0
    }

    @get:JvmName("tutorialViewModelValue")
    val tutorialViewModel = TutorialViewModel()

    // endregion

    // region private properties

    @get:JvmName("searchQueryValue")
    var searchQuery: String? = ""

    /**
     * True unless both flags are exactly true, with null counting as not true. For example,
     * querying=true with downloading=null gives true, while true and true gives false. Repeated
     * equal results are not re-emitted.
     */
    @get:JvmName("syncStatusValue")
    val syncStatus =
        combineLatest(
            dircFeatureSyncStatusUseCase.querying,
            dircFeatureSyncStatusUseCase.downloadingFiles,
            { isQuerying, isDownloadingFiles -> isQuerying != true || isDownloadingFiles != true }
        ).distinctUntilChanged()

    @get:JvmName("itemsValue")
    val items = createPlannedTracksLiveData()

    /**
     * Recomputed on each new item list and reads the current search query. An empty list with an
     * empty query gives false, so the no-results text appears only for a non-empty query.
     */
    private val shouldShowNoResultsText = items.map {
        it.isNullOrEmpty() && !getSearchQuery().isNullOrEmpty()
    }

    /**
     * The import button shows only while no selection mode is active.
     */
    @get:JvmName("showImportButtonValue")
    val showImportButton: NonNullLiveData<Boolean> = selectionMode.map {
        it == ActivityContentSelectionMode.NONE
    }

    // endregion

    // region public functions

    fun getSyncStatus(): LiveData<Boolean> = syncStatus

    fun getItems(): LiveData<List<PlannedTrackItem>> = items

    fun getSearchQuery() = searchQuery

    fun getShouldShowNoResultsText() = shouldShowNoResultsText

    fun getShowImportButton() = showImportButton

    fun getTutorialViewModel() = tutorialViewModel

    fun importRoutes() {
        delegate.onShare()
    }

    /**
     * Returns true when the click was used to toggle selection. In NONE mode it opens the track
     * through the delegate and returns false. A position outside the list opens nothing.
     */
    fun onItemClick(position: Int): Boolean {
        return if (selectionMode.value == ActivityContentSelectionMode.NONE) {
            getTrackAt(position)?.let {
                delegate.onTrackAdded(it.id, it.source)
            }
            false
        } else {
            toggleItemAt(position)
            true
        }
    }

    // endregion

    // region private functions

    private fun toggleItemAt(position: Int) {
        // The selected flag is changed on the existing item, so no new list is emitted, and the
        // count moves by exactly one to stay equal to the number of flagged items.
        items.value?.getOrNull(position)?.let {
            if (it.selected) {
                it.selected = false
                selectedItemsCount.value = selectedItemsCount.value - 1
            } else {
                it.selected = true
                selectedItemsCount.value = selectedItemsCount.value + 1
            }
        }
    }

    /**
     * The Delete button captures the list as it was when the dialog was built, so later selection
     * changes do not affect what gets deleted.
     */
    private fun showDeleteConfirmation(selectedItems: List<PlannedTrack>) {
        PopupDialogFragment().apply {
            setMessage(StringResources.getString(R.string.SID_CE_CR_APP_CONFIRM_DELETE_ROUTES))
            addButton(
                StringResources.getString(R.string.SID_CE_CR_APP_DELETE),
                listener = View.OnClickListener { onDeleteConfirmed(selectedItems, it) })
            addButton(StringResources.getString(R.string.SID_CE_CR_APP_CANCEL_UPPERCASE), true)
        }.also {
            popupDialogController.showDialog(it)
        }
    }

    /**
     * Deletion is launched before the mode is reset; switching to NONE then clears flags and
     * resets the count to zero.
     */
    private fun onDeleteConfirmed(selectedItems: List<PlannedTrack>, dialog: View) {
        deleteRoutes(selectedItems)
        setSelectionMode(ActivityContentSelectionMode.NONE)
    }

    private fun createPlannedTracksLiveData(): LiveData<List<PlannedTrackItem>> {

        // Either source emitting pairs its value with the latest of the other. switchMap swaps in
        // a freshly loaded list, and clearSelection runs at that moment while items still holds
        // the old list, so each filter or unit change drops the selection.
        return combineLatest(
            getPlannedRoutesUseCase.getFilteredPlannedRoutes(),
            distanceUnitsChangedUseCase.execute()
        ) { plannedRoutes, distanceUnit ->
            plannedRoutes to distanceUnit
        }.switchMap { pair ->
            loadPlannedTrackItems(pair?.second, pair?.first).also {
                clearSelection()
            }
        }
    }

    private fun deleteRoutes(plannedTracks: List<PlannedTrack>) {
        if (plannedTracks.isNotEmpty()) {
            // GlobalScope keeps the deletion running after this ViewModel is cleared. The delegate
            // sees onOpen before the delete and onDelete after it, both on the main thread.
            GlobalScope.launch(CoroutineDispatchers.main()) {
                delegate.onOpen()

                withContext(CoroutineDispatchers.io()) { deletePlannedRoutesUseCase.deletePlannedRoutes(plannedTracks) }

                // One analytics message per source. For example, two tracks from one source and
                // one from another give two messages, with counts 2 and 1.
                plannedTracks.groupBy {
                    it.source
                }.forEach { map ->
                    AnalyticsMessage.trackTripDeleted(
                        map.value.size,
                        AnalyticsMessage.trackTypeOf(map.key)
                    )
                }

                // Runs only after the IO deletion has returned, back on the main dispatcher.
                delegate.onDelete()
            }
        }
    }

    private fun getTrackAt(position: Int): PlannedTrack? = items.value?.getOrNull(position)?.plannedTrack

    private fun loadPlannedTrackItems(
        distanceUnit: DistanceUnit?,
        plannedTracks: List<PlannedTrack>?
    ): MutableLiveData<List<PlannedTrackItem>> {
        // The LiveData is returned empty at once and filled later by postValue. If either the
        // tracks or the unit is null, nothing is posted. Each item starts expanded only if DELETE
        // mode is active at build time, and the work is cancelled with viewModelScope.
        return MutableLiveData<List<PlannedTrackItem>>().also { liveData ->
            viewModelScope.launch(CoroutineDispatchers.background()) {
                plannedTracks?.let { tracks ->
                    distanceUnit?.let { unit ->
                        liveData.postValue(tracks.map {
                            PlannedTrackItem(
                                plannedTrack = it,
                                departureDestinationPair = getPlannedRoutesUseCase.fetchTrackEndpoints(it),
                                distanceUnit = unit,
                                trackPointCount = getPlannedRoutesUseCase.fetchTrackPointCount(it).toInt(),
                                wayPointCount = getPlannedRoutesUseCase.fetchWaypointCount(it).toInt()
                            ).apply { expanded = selectionMode.value == ActivityContentSelectionMode.DELETE }
                        })
                    }
                }
            }
        }
    }

    /**
     * Called both from the switchMap and from setSelectionMode, so it is synchronized on the
     * instance.
     */
    @Synchronized
    override fun clearSelection() {
        items.value?.forEach { it.selected = false }
        selectedItemsCount.setOrPostValue(0)
    }

    /**
     * With no list loaded yet, this yields an empty list rather than null.
     */
    private fun getSelectedTracks() = items.value?.filter { it.selected }?.map { it.plannedTrack }
        ?: emptyList()

    // endregion

    // region override functions

    override fun setSearchText(text: String?) {
        // Stored first, so that shouldShowNoResultsText, which reads it whenever the items change,
        // sees the new text.
        searchQuery = text
        getPlannedRoutesUseCase.setFilterText(text)
    }

    override fun confirmSelection() {
        if (selectionMode.value == ActivityContentSelectionMode.DELETE) {
            // With nothing selected the dialog still appears, and confirming deletes nothing
            // because deleteRoutes ignores an empty list.
            showDeleteConfirmation(getSelectedTracks())
        }
    }

    override fun setSelectionMode(mode: ActivityContentSelectionMode) {
        // Existing items are re-expanded in place to match the new mode, since
        // loadPlannedTrackItems only applies the mode to lists it builds.
        selectionMode.value = mode
        items.value?.forEach { it.expanded = mode == ActivityContentSelectionMode.DELETE }
        if (mode == ActivityContentSelectionMode.NONE) {
            clearSelection()
        }
    }

    // endregion

}

/*
 * Turns the recorded tracks supplied by the display use case into list items with selected,
 * expanded, selectable and hasRoute flags, puts a month divider before each new month, and
 * publishes the list, the selected count, the empty state and whether confirming is enabled as
 * LiveData. The selection mode (NONE, MERGE or DELETE) decides what a tap does: in NONE it opens
 * the trip through the delegate, otherwise it toggles the item's selection. Confirming shows a
 * popup dialog whose button starts a merge or delete coroutine and then resets the mode to NONE.
 * The item objects are shared mutable state: trackItems, the list in tracksToShowLiveData and the
 * divider list all hold the same instances, so a flag change made here or inside a coroutine is
 * visible in every list without a new emission.
 */
package com.torvatec.connride.ui.activity

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torvatec.connride.R
import com.torvatec.connride.domain.trip.DisplayRecordedTracksUseCase
import com.torvatec.connride.domain.trip.TrackSelector
import com.torvatec.connride.domain.trip.TripDeleter
import com.torvatec.connride.domain.trip.TrackType
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.feature.dirc.DircFeatureSyncStatusUseCase
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.distinctUntilChanged2
import com.torvatec.connride.livedata.map2
import com.torvatec.connride.livedata.switchMap2
import com.torvatec.connride.model.StringResource
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import com.torvatec.connride.persistence.settings.SettingsDefaults
import com.torvatec.connride.ui.dialog.PopupDialogController
import com.torvatec.connride.ui.dialog.PopupDialogFragment
import com.torvatec.connride.ui.activity.tabs.recorded.RecordedTripsTabDelegate
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.foundation.resources.StringResources
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.Interval
import org.joda.time.YearMonth
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import java.util.Date

open class RecordedTripsViewModel(
    protected val displayRecordedTracksUseCase: DisplayRecordedTracksUseCase,
    protected val mergeTripsUseCase: TrackSelector,
    protected val deleteTripUseCase: TripDeleter,
    dircFeatureSyncStatusUseCase: DircFeatureSyncStatusUseCase,
    protected val delegate: RecordedTripsTabDelegate
) : ViewModel(), ActivityState, KoinComponent {

    /**
     * The search bar shows only while the use case currently displays at least one track.
     */
    override val isSearchBarVisible = displayRecordedTracksUseCase.displayedTracks.map { it.isNotEmpty() }
    override val contentViewType = LiveDataFactory.newNonNullLiveData(ActivityContentViewType.RECORDED)
    private val trackRepository by inject<RecordedTrackRepository>()

    /**
     * Starts in NONE, so taps open trips until another mode is set.
     */
    private val selectionModeLiveData = LiveDataFactory.newNonNullMutableLiveData(ActivityContentSelectionMode.NONE)

    override val selectionMode: NonNullLiveData<ActivityContentSelectionMode>
        get() = selectionModeLiveData

    // Number of currently selected trip items
    private val selectedCountLiveData = LiveDataFactory.newNonNullMutableLiveData(0)

    /**
     * The last generated item list; it supplies the previous selection when items are rebuilt, and
     * it is served unchanged while a query is running.
     */
    private var trackItems = emptyList<RecordedTrackItem>()

    /**
     * Filled from getAllTrackIds when items are rebuilt; an item whose id is in this list is not
     * expanded, and in MERGE mode it cannot be selected.
     */
    private var selectedTrackIds: List<Long> = emptyList()

    private val selectedTrackIdsMutableLiveData = LiveDataFactory.newMutableLiveDataWithValue(selectedTrackIds)

    val selectedTrackIdsLiveData: LiveData<List<Long>>
        get() = selectedTrackIdsMutableLiveData

    /**
     * While querying is true the list is frozen at the last generated items; once it is false,
     * every change of the displayed tracks rebuilds the items from the previous selection.
     */
    private val tracksToShowLiveData = dircFeatureSyncStatusUseCase.querying.switchMap2 { isQuerying ->
        when (isQuerying) {
            true -> LiveDataFactory.newLiveDataWithValue(trackItems)
            // NOT querying
            else -> Transformations.switchMap(displayRecordedTracksUseCase.displayedTracks) { tracks ->
                generateTripViewModels(trackItems, tracks) }
        }
    }

    /**
     * A null or -1 id maps to -1. Any other id is first removed from selectedTrackIds, and in
     * MERGE mode its item is expanded and its list position is emitted; in other modes the result
     * is -1.
     */
    private val trackPositionToUpdateLiveData = dircFeatureSyncStatusUseCase.trackIdOfLastDownloadedFile.switchMap2 { downloadedTrackId ->
        if ((downloadedTrackId == null) || (downloadedTrackId == -1L)) {
            LiveDataFactory.newLiveDataWithValue(-1)
        } else {
            selectedTrackIds = selectedTrackIds.filterNot { it == downloadedTrackId }
            selectedTrackIdsMutableLiveData.postValue(selectedTrackIds)
            when (selectionModeLiveData.value) {
                ActivityContentSelectionMode.MERGE -> {
                    findItemPosition(downloadedTrackId)
                }
                else -> {
                    LiveDataFactory.newLiveDataWithValue(-1)
                }
            }
        }
    }

    /**
     * The input is in display order, so a divider is added whenever the month changes. For
     * example, two tracks from one month followed by one from the next month give [divider, track,
     * track, divider, track]; a null list gives an empty list.
     */
    private val tracksWithDividersLiveData = tracksToShowLiveData.map2 {  trackItemsList ->
        val tripsWithDateDividers = mutableListOf<RecordedItem>()
        var currentMonth: YearMonth? = null
        trackItemsList?.forEach {
            val trackMonth = YearMonth(it.track.created)
            if (trackMonth != currentMonth) {
                tripsWithDateDividers.add(RecordedTracksDateDivider(trackMonth))
                currentMonth = trackMonth
            }
            tripsWithDateDividers.add(it)
        }
        tripsWithDateDividers.toList()
    }

    /**
     * Starts as true and is recomputed whenever the recording setting, the selection mode or the
     * shown tracks change; generateTripViewModels also posts to it directly.
     */
    private val emptyStateLiveData = LiveDataFactory.newNonNullMediator(true)
    open val emptyStateVisibleLiveData: LiveData<Boolean>
        get() = emptyStateLiveData.distinctUntilChanged2()

    /**
     * Recomputed only when the count changes. Every change of mode runs setSelectionMode, which
     * sets the count again. In MERGE mode a count of 1 gives false and 2 gives true; in DELETE
     * mode a count of 1 is enough.
     */
    private val selectedActionEnabledLiveData = selectedCountLiveData.map {
        when (selectionMode.value) {
            ActivityContentSelectionMode.NONE -> false
            ActivityContentSelectionMode.MERGE -> it > 1
            ActivityContentSelectionMode.DELETE -> it > 0
        }
    }

    override val isConfirmEnabled: NonNullLiveData<Boolean>
        get() = selectedActionEnabledLiveData

    val trackPositionLiveData: LiveData<Int>
        get() = trackPositionToUpdateLiveData

    val tracksWithDateDividersLiveData: LiveData<List<RecordedItem>>
        get() = tracksWithDividersLiveData

    /**
     * Kept here as well so getSearchText can return it; setSearchText also forwards it to the use
     * case, which filters the displayed tracks.
     */
    private var searchText: String? = ""

    init {
        emptyStateLiveData.addNonNullSource(SettingsDefaults.RecordingSettings.isTripRecordingEnabledLiveData) {
            updateEmptyState()
        }
        emptyStateLiveData.addNonNullSource(selectionMode) { updateEmptyState() }
        emptyStateLiveData.addLiveDataSource(tracksToShowLiveData) { updateEmptyState() }
    }

    override fun setSearchText(text: String?) {
        searchText = text
        displayRecordedTracksUseCase.searchText = text
    }

    open fun getSearchText(): String? {
        return searchText
    }

    /**
     * Returns true only when the tap toggled a selection. Divider rows and positions outside the
     * list fail the getOrNull/as? cast, so in NONE mode they do nothing and still return false.
     */
    fun onTrackClicked(itemPosition: Int): Boolean {
        if (selectionModeLiveData.value == ActivityContentSelectionMode.NONE) {
            (tracksWithDividersLiveData.value?.getOrNull(itemPosition) as? RecordedTrackItem)?.track?.let {
                delegate.onTripSelected(it.id)
            }
            return false
        } else {
            toggleTrackSelection(itemPosition)
            return true
        }
    }

    fun clearDircState() {
        delegate.onSyncRequested()
    }

    override fun confirmSelection() {
        when (selectionMode.value) {
            ActivityContentSelectionMode.MERGE -> showMergeConfirmation(getSelectedTrips())
            ActivityContentSelectionMode.DELETE -> showDeleteConfirmation(getSelectedTrips())
            else -> {}
        }
    }

    /**
     * The mode is set before the items are updated because updateItemStates reads
     * selectionMode.value to decide whether items that are not expanded stay usable.
     */
    override fun setSelectionMode(mode: ActivityContentSelectionMode) {
        selectionModeLiveData.setValue(mode)
        when (mode) {
            ActivityContentSelectionMode.NONE -> {
                clearSelection2()
            }
            else -> {
                updateItemStates(
                    tracks = tracksToShowLiveData.value,
                    delete = mode == ActivityContentSelectionMode.DELETE
                )
            }
        }
    }

    /**
     * Unfinished tracks get no route after the reset, so they stay unselectable until items are
     * rebuilt.
     */
    @Synchronized
    private fun clearSelection2() {
        tracksToShowLiveData.value?.forEach {
            it.selected = false
            it.hasRoute = it.track.finished != null
        }
        selectedCountLiveData.setValue(0)
    }

    private fun getSelectedTrips(): List<RecordedTrack> {
        return tracksToShowLiveData.value?.filter { it.selected }?.map { it.track } ?: emptyList()
    }

    /**
     * A missing timestamp makes the interval open-ended: a null end becomes Long.MAX_VALUE and a
     * null start becomes Long.MIN_VALUE.
     */
    private fun toEndMillis(date: Date?) = date?.time ?: Long.MAX_VALUE
    private fun toStartMillis(date: Date?) = date?.time ?: Long.MIN_VALUE

    /**
     * True only when recording is enabled, the shown list exists and is empty, and no selection
     * mode is active; a null list gives false.
     */
    private fun updateEmptyState() {
        emptyStateLiveData.setValue(
            SettingsDefaults.RecordingSettings.isTripRecordingEnabled() &&
            tracksToShowLiveData.value?.isEmpty() == true &&
            selectionMode.value == ActivityContentSelectionMode.NONE
        )
    }

    /**
     * The returned LiveData receives the index only if the track is found; otherwise it never gets
     * a value. The index counts divider rows, so it matches adapter positions. An item that is not
     * expanded is expanded here. It keeps a route if nothing is selected, and otherwise only if
     * none of the selected tracks overlaps it.
     */
    private fun findItemPosition(trackToFind: Long): LiveData<Int> {
        val liveData = LiveDataFactory.newMutableLiveData<Int>()
        val list = tracksWithDividersLiveData.value ?: return liveData
        val trackItems = list.filterIsInstance<RecordedTrackItem>()
        trackItems.firstOrNull { it.track.id == trackToFind }?.let { item ->
            val index = list.indexOf(item)
            viewModelScope.launch(CoroutineDispatchers.main) {
                if (item.expanded.not()) {
                    item.expanded = true
                    if (selectedCountLiveData.value <= 0) {
                        item.hasRoute = true
                    } else {
                        val selectedIds = trackItems.filter { it.selected }.map { it.track.id }
                        val overlapIds = trackRepository.getOverlappingTrackIdsForTracks(listOf(item.track.id))
                        item.hasRoute = !selectedIds.intersect(overlapIds).any()
                    }
                }
                liveData.postValue(index)
            }
        }
        return liveData
    }

    @Synchronized
    private fun updateItemStates(tracks: List<RecordedTrackItem>?, delete: Boolean) {
        if (tracks != null) {
            for (track in tracks) {
                track.expanded = selectedTrackIds.contains(track.track.id).not()
                val useItem = track.expanded || selectionMode.value != ActivityContentSelectionMode.MERGE
                track.selected = track.selected && useItem
                track.selectable = delete
                track.hasRoute = track.hasRoute && useItem
            }
        }
        selectedCountLiveData.setValue(tracksToShowLiveData.value?.count { it.selected } ?: 0)
    }

    /**
     * Returns the divider-list positions of the items whose hasRoute changed, so the caller can
     * refresh only those rows. It must be called after the item's selected flag has been toggled.
     */
    suspend fun updateMergeableStatesOf(item: RecordedTrackItem): List<Int> {
        // Calculates which tracks can not be selected while this one is selected
        val updatedItems = mutableListOf<Int>()
        val trackList = tracksWithDateDividersLiveData.value ?: return updatedItems
        val overlapIds = trackRepository.getOverlappingTrackIdsForTracks(listOf(item.track.id))
        val overlapItems = trackList.filterIsInstance<RecordedTrackItem>()
            .filter { overlapIds.contains(it.track.id) }

        // After a selection, every overlapping item loses its route; only the items that had a
        // route before are reported.
        if (item.selected) {
            // Reset selectability of all overlapping trips
            for (otherItem in overlapItems) {
                if (otherItem.hasRoute) {
                    updatedItems.add(trackList.indexOf(otherItem))
                }
                otherItem.hasRoute = false
            }
        } else {
            // Recalculate selectability against the trips that are still selected
            val selectedIds = trackList.filterIsInstance<RecordedTrackItem>()
                .filter { it.selected }.map { it.track.id }
            // After a deselection, an overlapping item gets its route back only if it is finished
            // and none of the tracks still selected overlaps it.
            val selectedOverlapIds =
                trackRepository.getOverlappingTrackIdsForTracks(selectedIds)
            for (otherItem in overlapItems) {
                val prevItemRoute = otherItem.hasRoute
                otherItem.hasRoute = otherItem.track.finished != null && !selectedOverlapIds.contains(otherItem.track.id)
                if (prevItemRoute != otherItem.hasRoute) {
                    updatedItems.add(trackList.indexOf(otherItem))
                }
            }
        }
        return updatedItems
    }

    /**
     * The delete button runs the closure from onDeleteConfirmed; cancel just closes the dialog.
     */
    private fun showDeleteConfirmation(tracks: List<RecordedTrack>) {
        PopupDialogFragment().apply {
            setMessage(StringResources.getString(R.string.SID_CE_CR_APP_CONFIRM_DELETE_RIDES))
            addButton(StringResources.getString(R.string.SID_CE_CR_APP_DELETE), listener = View.OnClickListener(onDeleteConfirmed(tracks)))
            addButton(StringResources.getString(R.string.SID_CE_CR_APP_CANCEL_UPPERCASE), gray = true)
        }.let {
            popupDialogController.showDialog(it)
        }
    }

    /**
     * The tracks are captured when the dialog is built, so later changes to the selection do not
     * alter what gets deleted.
     */
    private fun onDeleteConfirmed(tracks: List<RecordedTrack>): (View) -> Unit {
        return {
            deleteTracks(tracks)
            setSelectionMode(ActivityContentSelectionMode.NONE)
        }
    }

    private fun showMergeConfirmation(tracks: List<RecordedTrack>) {
        // Fewer than two tracks shows no dialog, which matches the confirm rule for MERGE mode.
        if (tracks.size >= 2) {
            PopupDialogFragment().apply {
                setMessage(StringResources.getString(R.string.SID_CE_CR_APP_CONFIRM_MERGE_RIDES))
                addButton(StringResources.getString(R.string.SID_CE_CR_APP_MERGE), listener = View.OnClickListener(onMergeConfirmed(tracks)))
                addButton(StringResources.getString(R.string.SID_CE_CR_APP_CANCEL_UPPERCASE), gray = true)
            }.let {
                popupDialogController.showDialog(it)
            }
        }
    }

    private fun onMergeConfirmed(tracks: List<RecordedTrack>): (View) -> Unit {
        return {
            mergeTrips(tracks)
            setSelectionMode(ActivityContentSelectionMode.NONE)
        }
    }

    /**
     * Deselecting is always allowed, but selecting requires hasRoute. The count moves by one in
     * either direction, and taps that change nothing leave it untouched.
     */
    private fun toggleTrackSelection(itemPosition: Int) {
        (tracksWithDividersLiveData.value?.getOrNull(itemPosition) as? RecordedTrackItem)?.apply {
            if (selected) {
                selected = false
                selectedCountLiveData.setValue( selectedCountLiveData.value - 1)
            } else if (hasRoute) {
                selected = true
                selectedCountLiveData.setValue( selectedCountLiveData.value + 1)
            }
        }
    }

    /**
     * Runs in GlobalScope, so it outlives this ViewModel. The deletions run one after another on
     * the io dispatcher, while the delegate calls and the analytics run on main. An empty list
     * does nothing.
     */
    private fun deleteTracks(tracks: List<RecordedTrack>) {
        if (tracks.isEmpty().not()) {
            GlobalScope.launch(CoroutineDispatchers.main) {
                delegate.onMergeRequested()
                withContext(CoroutineDispatchers.io) {
                    tracks.forEach {
                        deleteTripUseCase.deleteTrack(it)
                    }
                }
                AnalyticsMessage.trackTripDeleted(tracks.size, TrackType.RECORDED)
                delegate.onDeleteRequested()
            }
        }
    }

    private suspend fun doTripsOverlap(trip1: RecordedTrack, trip2: RecordedTrack): Boolean {
        val trip1Start = trip1.created.time
        // An unfinished trip, or one whose finish is before its creation, is treated as running up
        // to Long.MAX_VALUE, so the Interval always has end >= start.
        val trip1End = trip1.finished?.time?.takeIf { trip1.created.time <= it } ?: Long.MAX_VALUE
        val trip2Start = trip2.created.time
        val trip2End = trip2.finished?.time?.takeIf { trip2.created.time <= it } ?: Long.MAX_VALUE
        // Joda intervals are half-open: a trip from 0 to 100 and one from 100 to 200 do not
        // overlap, so the segment check is skipped.
        val outerOverlap = Interval(trip1Start, trip1End).overlaps(Interval(trip2Start, trip2End))
        return if (outerOverlap.not()) {
            false
        } else {
            withContext(CoroutineDispatchers.io) {
                // Checks every pair of segments and returns true at the first overlap. The
                // segments of trip2 are loaded again for each segment of trip1.
                for (segment1: RecordedTrackSegment in trackRepository.getSegmentsForTrack(trip1.id)) {
                    val segment1StartName = toStartMillis(segment1.startTimestamp)
                    val segment1EndName = toEndMillis(segment1.endTimestamp)
                    val interval1 = Interval(segment1StartName, segment1EndName)
                    for (segment2: RecordedTrackSegment in trackRepository.getSegmentsForTrack(trip2.id)) {
                        val interval2 = Interval(toStartMillis(segment2.startTimestamp), toEndMillis(segment2.endTimestamp))
                        if (interval1.overlaps(interval2)) {
                            return@withContext true
                        }
                    }
                }
                false
            }
        }
    }

    private suspend fun tripOverlapsAny(trip: RecordedTrack, otherTrips: List<RecordedTrack>): Boolean {
        // Check if the trip specified overlaps with any trip in the list
        for (other in otherTrips) {
            if (doTripsOverlap(trip, other)) {
                return true
            }
        }
        return false
    }

    /**
     * Each trip is compared only with the trips after it. Three trips give the pairs (0,1), (0,2)
     * and (1,2), and the check stops at the first overlap.
     */
    private suspend fun tracksOverlapAny(trips: List<RecordedTrack>): Boolean {
        // Check if there is any overlap between the trips specified
        return trips.withIndex().any { (index, trip) ->
            val remainingTrips = trips.subList(index + 1, trips.size)
            tripOverlapsAny(trip, remainingTrips)
        }
    }

    /**
     * The returned LiveData stays empty until the coroutine posts the new items. Only items that
     * were selected and had a route carry their selection over.
     */
    private fun generateTripViewModels(
            tripViewModels: List<RecordedTrackItem>,
            tripRecords: List<RecordedTrack>
    ): LiveData<List<RecordedTrackItem>> {
        // Creates a new set of tripViewModels based on the trip records specified using the
        // selection state in the previous track view models
        val updatedTripViewModels = LiveDataFactory.newMutableLiveData<List<RecordedTrackItem>>()
        val selectedTrips = tripViewModels.filter { it.selected && it.hasRoute }.map { it.track }
        viewModelScope.launch(CoroutineDispatchers.main) {
            val viewModels = mutableListOf<RecordedTrackItem>()
            selectedTrackIds = withContext(CoroutineDispatchers.io) { trackRepository.getAllTrackIds() }
            selectedTrackIdsMutableLiveData.postValue(selectedTrackIds)
            // Selection logic
            val selectedIds = selectedTrips.map { it.id }
            for (trip in tripRecords) {
                val tripViewModel = RecordedTrackItem(track = trip)
                tripViewModel.expanded = selectedTrackIds.contains(trip.id).not()
                val useItem = tripViewModel.expanded || selectionMode.value != ActivityContentSelectionMode.MERGE
                tripViewModel.selected = selectedIds.contains(trip.id) && useItem
                // A selected item keeps its route. An unselected item gets one only if it overlaps
                // none of the previously selected trips. Either way, the item must be usable in
                // the current mode.
                tripViewModel.hasRoute = (if (!tripViewModel.selected) !tripOverlapsAny(trip, selectedTrips) else true) && useItem
                viewModels.add(tripViewModel)
            }
            // Stored before posting so that the next rebuild, and the frozen list served while
            // querying, use these same instances.
            trackItems = viewModels.toList()
            emptyStateLiveData.postValue(viewModels.isEmpty())
            updatedTripViewModels.postValue(viewModels)
        }
        return updatedTripViewModels
    }

    /**
     * Merging is refused when any two of the given trips overlap; in that case the error text is
     * passed to delegate.onTripClicked. The check needs repository reads, so it runs in a
     * coroutine that outlives this ViewModel.
     */
    fun mergeTrips(tracks: List<RecordedTrack>) {
        GlobalScope.launch(CoroutineDispatchers.main) {
            if (tracksOverlapAny(tracks)) {
                delegate.onTripClicked(StringResource(R.string.SID_CE_CR_APP_MERGE_OVERLAP_ERROR))
            } else {
                delegate.onMergeRequested()
                mergeTripsUseCase.selectTrack(tracks)
                AnalyticsMessage.trackTripMerged(tracks.size)
                delegate.onDeleteRequested()
            }
        }
    }

    companion object {
        /**
         * Held in the companion object, so every instance of this ViewModel shows its dialogs
         * through the same controller.
         */
        private val popupDialogController = PopupDialogController()
    }
}

/*
 * Builds the calendar view of recorded tracks. The displayed tracks from the use case are mapped
 * into months, each holding its days with an icon. The search bar shows only while there is at
 * least one day, and search text goes back to the use case, which drives the tracks again. The
 * content type is fixed to the calendar, and selection is inert.
 */
package com.torvatec.connride.ui.activity.calendar

import androidx.lifecycle.NonNullLiveData
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.domain.trip.DisplayRecordedTracksUseCase
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.ui.activity.ActivityContentSelectionMode
import com.torvatec.connride.ui.activity.ActivityContentViewType
import com.torvatec.connride.ui.activity.ActivityState
import com.torvatec.connride.ui.activity.calendar.MonthView.DayViewProperties
import org.joda.time.LocalDate
import org.joda.time.YearMonth

class RecordedTripsCalendarViewModel(
    private val displayRecordedTracksUseCase: DisplayRecordedTracksUseCase,
) : ActivityState {

    /**
     * The source every derived value here is computed from.
     */
    val tracks = displayRecordedTracksUseCase.displayedTracks

    /**
     * Each month is paired with its days, and each day is paired with how it is drawn; this is
     * recomputed whenever the tracks change.
     */
    val items: NonNullLiveData<List<Pair<YearMonth, List<Pair<LocalDate, DayViewProperties>>>>> =
        tracks.map { generateCalendarList(it) }

    private val viewType = LiveDataFactory.newNonNullLiveData(ActivityContentViewType.CALENDAR)

    /**
     * An empty track list gives no months, which hides the search bar.
     */
    private val hasContent = items.map { it.isNotEmpty() }

    override val isSearchBarVisible: NonNullLiveData<Boolean>
        get() = hasContent

    override val contentViewType: NonNullLiveData<ActivityContentViewType>
        get() = viewType

    override val selectionMode
        = LiveDataFactory.newNonNullMutableLiveData(ActivityContentSelectionMode.NONE)

    /**
     * Backed by a value fixed at false when the model is built. The getter reads it lazily, so
     * declaring it below is harmless.
     */
    override val isConfirmEnabled: NonNullLiveData<Boolean>
        get() = selectionActive

    private val selectionActive = LiveDataFactory.newNonNullLiveData(false)

    /**
     * Both selection overrides defer to the interface's default behaviour.
     */
    override fun clearSelection() {
        super<ActivityState>.clearSelection()
    }

    override fun setSelectionMode(mode: ActivityContentSelectionMode) {
        super<ActivityState>.setSelectionMode(mode)
    }

    /**
     * Hands the text to the use case, which updates the displayed tracks and thus items.
     */
    override fun setSearchText(s: String?) {
        displayRecordedTracksUseCase.searchText = s
    }

    private fun generateCalendarList(list: List<RecordedTrack>): List<Pair<YearMonth,List<Pair<LocalDate, DayViewProperties>>>> {
        // Tracks are keyed by the local calendar day of their creation time, and the sorted map
        // orders those days ascending.
        val groupedByDate = list.groupByTo(sortedMapOf()) { LocalDate.fromDateFields(it.created) }

        val mappedByDay = groupedByDate.mapValues {
            val filteredTracks = it.value.filter { it.favorite }
            val hasFavorites = filteredTracks.isNotEmpty()
            // the day icon depends on whether the day has favorites and more than one track
            val resource = when {
                // For example, a day with three tracks, one of them a favorite, gets this icon. A
                // day with one favorite track gets the next one.
                hasFavorites && it.value.size>1 -> DrawableRes.calendar_day_favorites_multiple
                hasFavorites -> DrawableRes.calendar_day_favorite
                (it.value.size>1) -> DrawableRes.calendar_day_multiple
                else -> DrawableRes.calendar_day_single
            }

            // Every day that has tracks is marked with true.
            return@mapValues DayViewProperties(resource, true)
        }

        val dateDescComparator = compareBy<Pair<LocalDate, DayViewProperties>> { it.first }

        // This orders days from earliest to latest; groupBy keeps that order, so days within each
        // month stay ascending.
        val firstSorting = mappedByDay.toList().sortedWith(dateDescComparator)

        val groupedByYearMonth = firstSorting.groupBy { it.first.run { YearMonth(year, monthOfYear) } }
        // Months are ordered newest first. With tracks on the 3rd and 10th of one month and the
        // 5th of the next, the later month comes first, then the earlier month with days 3 and 10.
        return groupedByYearMonth.toList().sortedByDescending { it.first }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecordedTripsCalendarViewModel) return false

        if (displayRecordedTracksUseCase != other.displayRecordedTracksUseCase) return false

        return true
    }

    override fun hashCode() = displayRecordedTracksUseCase.hashCode()

    override fun toString() = "RecordedTripsCalendarViewModel(displayRecordedTracksUseCase=$displayRecordedTracksUseCase)"
}

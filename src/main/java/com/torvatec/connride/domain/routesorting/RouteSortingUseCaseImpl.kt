/*
 * Builds the lists of planned routes and recorded tracks shown to the user, filtered by name text
 * (and, for recorded tracks, by day) and then sorted and split into groups under header items.
 * Each output flow combines repository data, the current sorting, the distance unit and filter
 * state flows, so any change to one of them rebuilds the list. The filter setters push values into
 * those state flows. When a distance sorting is requested without a valid current location,
 * nothing is emitted and the repository's sorting is reset to the default instead. The sortItems
 * helper then orders the items and adds headers by month, first letter or distance band.
 */
package com.torvatec.connride.domain.routesorting

import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import com.torvatec.connride.data.LocationInfoRepository
import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.domain.routesorting.RouteSorting.ByDate
import com.torvatec.connride.domain.routesorting.RouteSorting.ByDistance
import com.torvatec.connride.domain.routesorting.RouteSorting.ByName
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.units.DistanceUnit.MILE
import com.torvatec.connride.utils.containsText
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combineTransform
import org.joda.time.LocalDate
import settings.UnitSettings
import java.util.Locale
import java.util.logging.Logger

/**
 * Serves as both the filter input and the list output side of the use case; unless another is
 * passed, it uses the shared RouteSortingRepository.instance.
 */
class RouteSortingUseCaseImpl(
    private val plannedRouteRepository: PlannedRouteRepository,
    private val recordedTrackRepository: RecordedTrackRepository,
    private val locationInfoRepository: LocationInfoRepository,
    private val unitSettings: UnitSettings,
    private val routeSortingRepository: RouteSortingRepository = RouteSortingRepository.instance,
) : RouteSortingUseCase.RouteSortingFilters, RouteSortingUseCase.RouteSortingOutputs {

    /**
     * Latest values passed to the setters, kept beside the state flows that actually drive the
     * lists.
     */
    private var plannedFilter: String? = null
    private var recordedFilter: String? = null
    private var dateFilter: LocalDate? = null

    /**
     * Starting at null lets each combine below run before any filter is set; tryEmit on a
     * StateFlow always succeeds, and a value equal to the current one triggers no rebuild.
     */
    private val plannedFilterFlow = MutableStateFlow<String?>(null)
    private val recordedFilterFlow = MutableStateFlow<String?>(null)
    private val dateFilterFlow = MutableStateFlow<LocalDate?>(null)

    /**
     * Exposes the selected day as LiveData.
     */
    override val dateFilterLiveData: LiveData<LocalDate?> = dateFilterFlow.asLiveData()

    override fun setPlannedFilter(text: String?) {
        plannedFilter = text
        plannedFilterFlow.tryEmit(text)
    }

    /**
     * combineTransform waits until every source has emitted once, then reruns the block on each
     * new value from any of them.
     */
    override val plannedItems: Flow<List<SortedRouteListItem>> = combineTransform(
        plannedRouteRepository.plannedTracks().asFlow(),
        routeSortingRepository.plannedRouteSorting().asFlow(),
        unitSettings.observeDistanceUnit().asFlow(),
        plannedFilterFlow
    ) { plannedRoutes, routeSorting, distanceUnit, filterText ->
        if (routeSorting.isSortingIsAllowed()) {
            // A null or blank filter keeps every route; the distance stays null here and is filled
            // in only by the ByDistance branch of sortItems.
            emit(plannedRoutes
                .filter { filterText.isNullOrBlank() || it.name().containsText(filterText) }
                .map {
                    SortedRouteListItem.RouteItem.Planned(
                        plannedTrack = it,
                        drivenDistanceInKm = null
                    )
                }
                .sortItems(distanceUnit, routeSorting))
        } else {
            // No list is emitted in this case, so collectors keep the previous list.
            routeSortingRepository.setPlannedRouteSorting(RouteSorting.defaultSorting)
        }
    }

    override fun setRecordedFilter(text: String?) {
        recordedFilter = text
        recordedFilterFlow.tryEmit(text)
    }

    override val recordedItems: Flow<List<SortedRouteListItem>> = combineTransform(
        recordedTrackRepository.recordedTracks().asFlow(),
        routeSortingRepository.recordedTrackSorting().asFlow(),
        unitSettings.observeDistanceUnit().asFlow(),
        recordedFilterFlow,
        dateFilterFlow
    ) { recordedTracks, routeSorting, distanceUnit, recordedFilter, dateFilter ->
        if (routeSorting.isSortingIsAllowed()) {
            // Tracks without an end date are kept out of the sorted list; at most one of them is
            // prepended below.
            emit(recordedTracks
                .filter { it.endDate() != null }
                .filter { item -> recordedFilter.isNullOrBlank() || item.name().containsText(recordedFilter) }
                .filter { dateFilter == null || LocalDate.fromDateFields(it.date()) == dateFilter }
                .map {
                    SortedRouteListItem.RouteItem.Recorded(
                        recordedTrack = it,
                        drivenDistanceInKm = null
                    )
                }
                .sortItems(distanceUnit, routeSorting)
                .let {
                    // A track without an end date goes on top, but only if it is the only one
                    val unfinishedDrivings = recordedTracks.singleOrNull { it.endDate() == null }?.let {
                        // singleOrNull yields null when there are none or several unfinished
                        // tracks, so two unfinished tracks both disappear; the one shown is not
                        // checked against the name or date filters and gets no header.
                        listOf(
                            SortedRouteListItem.RouteItem.Recorded(
                                recordedTrack = it,
                                drivenDistanceInKm = null
                            )
                        )
                    } ?: emptyList()
                    // The unfinished track sits above the first header of the sorted list.
                    unfinishedDrivings + it
                })
        } else {
            routeSortingRepository.setRecordedTrackSorting(RouteSorting.defaultSorting)
        }
    }

    override fun setDateFilter(date: LocalDate?) {
        dateFilter = date
        dateFilterFlow.tryEmit(date)
    }

    /**
     * Returns false only for a ByDistance sorting while the current location is invalid; every
     * other sorting is allowed whatever the location.
     */
    private fun RouteSorting.isSortingIsAllowed(): Boolean {
        val result = !(locationInfoRepository.currentLocation().isValid.not() && this is ByDistance)
        if (result.not()) {
            LOGGER.warning { "Current location invalid: Resetting sorting to ByDate" }
        }
        return result
    }

    // Puts a header before the first item and before every item that starts a new group
    private fun List<SortedRouteListItem.RouteItem>.addHeaderItems(
        isNewGroup: (previousItem: SortedRouteListItem.RouteItem, currentItem: SortedRouteListItem.RouteItem) -> Boolean,
        createHeader: (currentItem: SortedRouteListItem.RouteItem) -> SortedRouteListItem,
    ): List<SortedRouteListItem> =
        fold(emptyList()) { accumulatedItems, currentItem ->
            val previousItem = accumulatedItems.lastOrNull() as? SortedRouteListItem.RouteItem
            // The last accumulated element is always a route item after the first step, so it
            // serves as the previous item; an empty list folds to an empty list. Example: months
            // Jan, Jan, Mar give [header Jan, Jan, Jan, header Mar, Mar].
            accumulatedItems +
                if (previousItem != null && !isNewGroup(previousItem, currentItem)) {
                    listOf(currentItem)
                } else {
                    listOf(
                        createHeader(currentItem),
                        currentItem
                    )
                }
        }

    /**
     * Only the month of year is compared, so adjacent items from the same month of different years
     * share one header.
     */
    private fun List<SortedRouteListItem.RouteItem>.addDateGroupsHeaderItems(): List<SortedRouteListItem> =
        addHeaderItems(
            { previousItem, currentItem -> previousItem.date.monthOfYear() != currentItem.date.monthOfYear() },
            { currentItem -> SortedRouteListItem.DateHeaderItem(date = currentItem.date) }
        )

    private fun List<SortedRouteListItem.RouteItem>.groupItemsByDistance(
        ascending: Boolean,
        distanceUnit: DistanceUnit,
    ): List<SortedRouteListItem> {

        // The band limit is in the chosen unit: 30 for miles, 50 otherwise. With km, 50.0 falls in
        // the lower band and 50.1 in the upper.
        val smallDistanceMax = if (distanceUnit == MILE) 30 else 50

        // Items with no distance are appended after both bands whatever the direction.
        val noDistance = this.filter { item -> item.drivenDistanceInKm == null }

        val lessThan100 = this.filter { item ->
            item.drivenDistanceInKm?.first?.let { distance ->
                distance in 0.0..smallDistanceMax.toDouble()
            } ?: false
        }

        val moreThan100 = this.filter { item ->
            item.drivenDistanceInKm?.first?.let { distance ->
                distance > smallDistanceMax
            } ?: false
        }

        // filter keeps the order of the already sorted list, so each band stays sorted.
        val small = if (lessThan100.isNotEmpty()) {
            listOf(SortedRouteListItem.DistanceHeaderItem(intermediateDistance = "0 - $smallDistanceMax", unit = unitSettings.distanceUnit())) + lessThan100
        } else {
            emptyList()
        }

        val larged = if (moreThan100.isNotEmpty()) {
            listOf(SortedRouteListItem.DistanceHeaderItem(intermediateDistance = "> $smallDistanceMax", unit = unitSettings.distanceUnit())) + moreThan100
        } else {
            emptyList()
        }

        // Ascending puts the lower band first; descending puts the upper band first, matching the
        // direction of the sort done before this call.
        return if (ascending) {
            small + larged
        } else {
            larged + small
        } + noDistance
    }

    private fun List<SortedRouteListItem.RouteItem>.addLetterGroupsHeaderItems(): List<SortedRouteListItem> =
        addHeaderItems(
            { previousItem, currentItem -> previousItem.name.firstOrNull()?.lowercaseChar() != currentItem.name.firstOrNull()?.lowercaseChar() },
            { currentItem -> SortedRouteListItem.LetterHeaderItem(currentItem.name.firstOrNull()?.uppercaseChar() ?: ' ') }
        )

    /**
     * Declared suspend and called from inside the combineTransform blocks; only ByDistance
     * computes distances, the other branches reuse the items as given.
     */
    private suspend fun List<SortedRouteListItem.RouteItem>.sortItems(distanceUnit: DistanceUnit, routeSorting: RouteSorting) =
           when (routeSorting) {
                is ByDate ->
                    this
                        .let {
                            if (routeSorting.isAscending) {
                                // sortedBy is stable, so items with equal dates keep their
                                // filtered order.
                                it.sortedBy { item -> item.date }
                            } else {
                                it.sortedByDescending { item -> item.date }
                            }
                        }
                        .addDateGroupsHeaderItems()
                is ByName ->
                    this
                        .let {
                            if (routeSorting.isAscending) {
                                // Lowercasing with Locale.ROOT makes the name order ignore case
                                // and not depend on the device locale.
                                it.sortedBy { item -> item.name.lowercase(Locale.ROOT) }
                            } else {
                                it.sortedByDescending { item -> item.name.lowercase(Locale.ROOT) }
                            }
                        }
                        .addLetterGroupsHeaderItems()
                is ByDistance ->
                    this
                        .map { item ->
                            val drivenDistanceInKm =
                                item.calculateDistance(
                                    distanceUnit,
                                    locationInfoRepository,
                                    plannedRouteRepository,
                                    recordedTrackRepository
                                )
                            // Items are rebuilt with the computed distance paired with the unit it
                            // was computed in, which the sort and the banding read.
                            when (item) {
                                is SortedRouteListItem.RouteItem.Planned -> {
                                    SortedRouteListItem.RouteItem.Planned(
                                        plannedTrack = item.plannedTrack,
                                        drivenDistanceInKm = Pair(drivenDistanceInKm, distanceUnit)
                                    )
                                }
                                is SortedRouteListItem.RouteItem.Recorded -> {
                                    SortedRouteListItem.RouteItem.Recorded(
                                        recordedTrack = item.recordedTrack,
                                        drivenDistanceInKm = Pair(drivenDistanceInKm, distanceUnit)
                                    )
                                }
                            }
                        }
                        .let {
                            if (routeSorting.isAscending) {
                                // With a null key sortedBy puts those items first and
                                // sortedByDescending puts them last; groupItemsByDistance then
                                // moves them to the end in both cases.
                                it.sortedBy { item -> item.drivenDistanceInKm?.first }
                            } else {
                                it.sortedByDescending { item -> item.drivenDistanceInKm?.first }
                            }
                        }
                        .groupItemsByDistance(routeSorting.isAscending, distanceUnit)
            }

    companion object {
        /**
         * The logger is named after the RouteSortingUseCase interface.
         */
        private val LOGGER = Logger.getLogger(RouteSortingUseCase::class.java.simpleName)
    }
}

/*
 * Backs a route sorting settings screen for either planned or recorded routes, as chosen once by
 * settingsFor. A user choice maps to a repository sorting with a fixed direction, and it is
 * written only when it differs from the stored one. The selected sorting is read back by combining
 * the stored sorting with the position stream. When the position is invalid, a distance sorting is
 * reset to date order. positionInvalid exposes the same position check to the view.
 */
package com.torvatec.connride.ui.activity.tabs

import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import com.torvatec.connride.data.LocationInfoRepository
import com.torvatec.connride.domain.routesorting.RouteSorting
import com.torvatec.connride.domain.routesorting.RouteSortingRepository
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.parcelize.Parcelize

class RouteSortingSettingsViewModel(
    private val settingsFor: SettingsFor,
    private val locationInfoRepository: LocationInfoRepository,
    private val routesSortingRepository: RouteSortingRepository = RouteSortingRepository.get()
) : ViewModel() {

    val positionInvalid : LiveData<Boolean> = locationInfoRepository.positionFlow()
            .map { !it.isValid() }.asLiveData()

    /**
     * Sets sorting mode for given parameters
     *
     * @param mode mode of sorting (by name, by date, by distance)
     * @param isChecked whether the item was checked; nothing is changed otherwise
     */
    fun setSorting(mode: Sorting, isChecked: Boolean) {
        if (!isChecked) return

        // Each choice maps to a fixed direction: date is not descending, and name and distance are
        // ascending.
        val routeSortingMode : RouteSorting = when(mode) {
            Sorting.ByDate -> RouteSorting.ByDate(isDescending = false)
            Sorting.ByName -> RouteSorting.ByName(isAscending = true)
            Sorting.ByDistance -> RouteSorting.ByDistance(isAscending = true)
        }

        when (settingsFor) {
            SettingsFor.Planned -> {
                // Writes only when the stored sorting differs, so picking the current choice again
                // sets nothing.
                if (routesSortingRepository.getPlannedRoutesSorting() != routeSortingMode) {
                    routesSortingRepository.setPlannedRoutesSorting(routeSortingMode)
                }
            }
            SettingsFor.Recorded -> {
                if (routesSortingRepository.getRecordedRoutesSorting() != routeSortingMode) {
                    routesSortingRepository.setRecordedRoutesSorting(routeSortingMode)
                }
            }
        }
    }

    fun getSelectedSorting() : LiveData<Sorting> {
            val sortingItemMode = when(settingsFor) {
                SettingsFor.Planned -> routesSortingRepository.plannedRoutesSorting.asFlow()
                SettingsFor.Recorded -> routesSortingRepository.recordedRoutesSorting.asFlow()
            }
        // Re-evaluates whenever either the stored sorting or the position emits.
        return combine(
                sortingItemMode,
                locationInfoRepository.positionFlow()
        ) { sorting, position -> when (sorting) {
                is RouteSorting.ByName -> Sorting.ByName
                is RouteSorting.ByDate -> Sorting.ByDate
                is RouteSorting.ByDistance -> if (position.isValid()) {
                    Sorting.ByDistance
                } else {
                    // Distance sorting needs a valid position, so fall back to sorting by date
                    when(settingsFor) {
                        // Stores date order in place of distance, and this emission reports ByDate.
                        SettingsFor.Planned -> routesSortingRepository.setPlannedRoutesSorting(RouteSorting.ByDate(false))
                        SettingsFor.Recorded -> routesSortingRepository.setRecordedRoutesSorting(RouteSorting.ByDate(false))
                    }
                    Sorting.ByDate
                }
            }
        }.asLiveData()
    }

    /**
     * Sorting choices shown in the UI, without a sort direction.
     */
    enum class Sorting { ByDate, ByName, ByDistance }

    @Parcelize
    enum class SettingsFor: Parcelable { Planned, Recorded }

    companion object
}

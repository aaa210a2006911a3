/*
 * Lists the remaining waypoints and the destination of the active route, each with a formatted
 * time and distance. Three LiveData sources are combined so that a change to any of them rebuilds
 * the whole list through buildWaypoints: the route, the route progress taken from navigation
 * events, and the distance unit. distinctUntilChanged on the result skips lists equal to the
 * previous one. setupContent seeds the adapter with the current value, then observes with the view
 * lifecycle and pushes each new list through updateAdapter.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.list

import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvatec.cnrd.feature.cradle.CradleResourceIds
import com.torvatec.cnrd.feature.cradle.DrawableRes
import com.torvatec.connride.data.GuidingRepository
import com.torvatec.connride.data.settings.UnitRepository
import com.torvatec.connride.event.events.navigation.GuidingInfo
import com.torvatec.connride.foundation.format.DistanceFormatter
import com.torvatec.connride.foundation.format.DurationFormatter
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.livedata.combineLatest
import com.torvatec.connride.livedata.distinctUntilChanged
import com.torvatec.connride.livedata.map
import com.torvatec.connride.navigation.model.GeocodedPosition
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.navigation.model.waypointInfosAfter
import com.torvatec.connride.navigation.model.waypointPositionsAfter
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.units.UnitType
import kotlin.time.ExperimentalTime
import org.koin.java.standalone.KoinJavaComponent

class CradleShowWaypointsFragment : CradleListFragment() {

    /**
     * Each Lazy is resolved on the first read of its delegated property. That read happens during
     * construction, because the later field initializers use both repositories.
     */
    private val guidingRepositoryLazy = KoinJavaComponent.inject(GuidingRepository::class.java)

    private val settingsLazy = KoinJavaComponent.inject(UnitRepository::class.java)

    private val guidingRepository: GuidingRepository by guidingRepositoryLazy

    private val settings: UnitRepository by settingsLazy

    private val distanceUnitData = settings.observeDistanceUnit().distinctUntilChanged()

    private var navigationStateData: LiveData<Route?> = guidingRepository.routeLiveData.distinctUntilChanged()

    /**
     * A null navigation event becomes null progress, so buildWaypoints emits only the destination
     * row.
     */
    private var positionData: LiveData<GuidingInfo.RouteProgress?> = guidingRepository.navigationEventLiveData.map { it?.routeProgress }

    /**
     * The lambda can receive null values; buildWaypoints returns an empty list when the unit or
     * the route is missing.
     */
    private val waypointsData = combineLatest(navigationStateData, positionData, distanceUnitData) { route, position, unit ->
        buildWaypoints(unit, route, position)
    }.distinctUntilChanged()

    @ExperimentalTime
    override fun setupContent(onFinished: () -> Unit) {
        binding.headerIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), DrawableRes.waypointsHeaderIcon))
        binding.headerText.text = getString(CradleResourceIds.currentNavigationInfo).uppercase()
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // Before the combined LiveData has a value, the adapter starts with an empty list.
        binding.recyclerView.adapter = WaypointListAdapter(waypointsData.value ?: emptyList())

        waypointsData.observe(viewLifecycleOwner) { waypoints ->
            updateAdapter(waypoints ?: emptyList())
        }

        onFinished()
    }

    private fun updateAdapter(waypoints: List<WaypointListAdapter.WaypointInformation>) {
        // Updates are skipped until the base class reports that view creation has finished.
        if (!isViewCreationFinished) {
            return
        }
        (binding.recyclerView.adapter as WaypointListAdapter).setWaypoints(waypoints)
    }

    /**
     * Rows are display-only, so selecting one does nothing.
     */
    override fun onItemSelected(position: Int) {
    }

    private fun buildWaypoints(
        unit: DistanceUnit?,
        route: Route?,
        progress: GuidingInfo.RouteProgress?
    ): List<WaypointListAdapter.WaypointInformation> {
        unit ?: return emptyList()
        route ?: return emptyList()
        // M and KM give metric formatting, and any other unit gives imperial.
        val unitType = when(unit) {
            DistanceUnit.M, DistanceUnit.KM -> UnitType.METRIC
            else-> UnitType.IMPERIAL
        }
        // Fragment.resources requires the fragment to be attached, so rebuilds are only valid
        // while it is.
        val durationFormatter = DurationFormatter(resources)
        val distanceFormatter = DistanceFormatter(resources)
        val result = ArrayList<WaypointListAdapter.WaypointInformation>()
        progress?.let {
            val currentPosition = progress.currentPosition
            currentPosition?.let {
                val timeToDestination = progress.timeToDestination
                // If the current position is not found on the route, index 0 is used, which lists
                // the waypoints after the route start.
                val currentPositionIndex: Int = route.indexOf(currentPosition)?.toInt() ?: 0
                val waypoints = route.waypointInfosAfter(currentPositionIndex)
                // Every waypoint position must be a GeocodedPosition, or the cast throws.
                val waypointPositions = route.waypointPositionsAfter(currentPositionIndex).map { it as GeocodedPosition }

                // zip pairs waypoints with positions and stops at the shorter list. Time example:
                // with 1200 s to the destination and a waypoint whose remainingTime is 900, the
                // waypoint is 300 s away. Times are in seconds, so they are multiplied by 1000
                // before formatting.
                result += waypoints.zip(waypointPositions).map { (waypoint, position) ->
                    val timeToWaypoint = timeToDestination - waypoint.remainingTime
                    // The distance ridden so far is the route's length less the distance still to the destination.
                    val distanceToWaypoint = waypoint.endDistanceFromStart - (route.lengthInMeters - progress.distanceToDestination.roundedMeters().toInt())
                    // Worked distance: a 10000 m route with 6000 m to go means 4000 m ridden, so a
                    // waypoint ending 7000 m from the start is 3000 m ahead.
                    WaypointListAdapter.WaypointInformation(
                        address = position.address,
                        title = position.title,
                        timeToWaypoint = durationFormatter.format(timeToWaypoint * 1000L),
                        distanceToWaypoint = distanceFormatter.formatForUnitType(distance = TripDistance.factory.ofMeters(distanceToWaypoint), unit = unitType)
                    )
                }
            }
        }
        // The destination row is added whenever the calculation options hold a destination, even
        // without progress. The destination must be a GeocodedPosition.
        route.routeCalculationOptions?.destination?.let { destination ->
            val destinationAddress = (destination as GeocodedPosition).address
            // The row shows the route's total duration and length; seconds are converted to
            // milliseconds for the formatter.
            val time = durationFormatter.format(route.durationInSeconds * 1000L)
            val distance = distanceFormatter.formatForUnitType(distance = TripDistance.factory.ofMeters(route.lengthInMeters), unit = unitType)
            result.add(
                WaypointListAdapter.WaypointInformation(
                    address = destinationAddress,
                    title = destination.title,
                    timeToWaypoint = time,
                    distanceToWaypoint = distance
                )
            )
        }

        // Waypoint rows come first, and the destination row, if any, comes last.
        return result
    }
}

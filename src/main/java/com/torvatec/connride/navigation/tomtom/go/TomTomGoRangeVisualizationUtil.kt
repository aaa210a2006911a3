/*
 * Feeds matched positions and the remaining range into a throttled calculation of the reachable
 * area, and publishes the resulting boundary as RangeResult values. start combines both streams so
 * that each new value of either one calls maybeRefreshRange. That method filters by validity,
 * time, movement and range change, then launches one calculation at a time on the IO dispatcher.
 * lastPosition, lastPositionTime and lastRefreshTime are shared between that filter and the
 * launched calculation.
 */
package com.torvatec.connride.navigation.tomtom.go

import androidx.lifecycle.asFlow
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.MapPosition
import com.torvatec.connride.navigation.tomtom.go.util.GeoConverter
import com.obsatro.quantity.Distance
import com.obsatro.sdk.location.Place
import com.obsatro.sdk.routing.options.ItineraryPoint
import com.obsatro.sdk.routing.options.RangeCalculationOptions
import com.obsatro.sdk.routing.options.description.QueryOptions
import com.obsatro.sdk.routing.range.Budget
import com.obsatro.sdk.routing.range.RangeBoundary
import com.obsatro.sdk.vehicle.Vehicle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import positioning.MatchedPositionProvider
import reachability.RangeResult
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import java.util.logging.Logger
import kotlin.math.abs

internal class TomTomGoRangeVisualizationUtil(
    private val matchedPositionProvider: MatchedPositionProvider,
    private val rangeCalculator: TomTomGoMapComponent,
    private val scope: CoroutineScope,
) {
    private val log: Logger = Logger.getLogger("ReachableRangeService")
    /**
     * Set while a calculation is running and cleared in its completion handler, whatever the
     * outcome.
     */
    private val refreshing: AtomicBoolean = AtomicBoolean(false)
    private var lastPosition: GeoPosition? = null
    /**
     * Holds the range, in meters, of the last accepted refresh, and is -1 before the first one.
     */
    private var lastPositionTime: Long = -1L
    private var lastRefreshTime: Long = 0L

    /**
     * replay = 1 lets a collector that subscribes late receive the latest boundary at once.
     */
    private val rangeFlow = MutableSharedFlow<RangeResult>(replay = 1)

    val rangeResults: Flow<RangeResult> = rangeFlow

    fun start() {
        // Cancelling first means repeated start calls leave only one collector running.
        rangeJob?.cancel()
        rangeJob = combine(
            matchedPositionProvider.matchedPositions(),
            rangeCalculator.remainingRange().asFlow()
        ) { position: MapPosition, range: Long? ->
            range ?: return@combine

            maybeRefreshRange(position, range)
        }.launchIn(scope)
    }

    fun stop() {
        // Only the collection stops; a calculation already launched in scope runs on and can still
        // emit.
        rangeJob?.cancel()
    }

    private var rangeJob: Job? = null

    private fun maybeRefreshRange(position: MapPosition, range: Long) {
        if (!position.isValid) {
            return
        }

        // Refresh at most every second
        if (System.currentTimeMillis() - lastRefreshTime < 1000) {
            return
        }

        // With no earlier position the move is Double.MAX_VALUE, so the first valid update always
        // passes this check.
        val relativeMove: Double = abs(
            lastPosition?.distanceTo(position) ?: Double.MAX_VALUE
        )

        // If the position moved at most 1000 and the range changed by less than 1000 meters,
        // return and don't update the position.
        if (relativeMove <= 1000.0 && abs(lastPositionTime - range) < 1000) {
            return
        }

        // Do not execute the calculation if it's already running
        if (refreshing.getAndSet(true)) {
            return
        }

        // The coroutine reads lastPositionTime and lastRefreshTime directly, and they stay fixed
        // while it runs because refreshing blocks further updates.
        lastPosition = position
        lastPositionTime = range
        lastRefreshTime = System.currentTimeMillis()

        scope.launch(Dispatchers.IO) {
            val tomTomPosition = GeoConverter.toGeoPoint(position)
            val rangeResult = rangeCalculator
                .calculator()
                .calculateRange(
                    RangeCalculationOptions(
                        ItineraryPoint(
                            place = Place(
                                coordinate = tomTomPosition,
                            )
                        ),
                        setOf(Budget.Distance(Distance.Companion.meters(lastPositionTime))),
                        Vehicle.Car(),
                        null,
                        Date(lastRefreshTime),
                        null,
                        QueryOptions(),
                    )
                )

            if (rangeResult.isSuccess()) {
                // Only the first boundary is used, and only when it is a polygon; otherwise an
                // empty point list is still emitted.
                val importantPolygonPoints =
                    (rangeResult.value().boundaries.values.firstOrNull() as? RangeBoundary.Polygon)?.points
                        ?: emptyList()

                rangeFlow.emit(
                    value = RangeResult(
                        GeoConverter.toGeoPosition(GeoConverter.toGeoPoint(position)),
                        importantPolygonPoints,
                    )
                )
            }

            // Failures are only logged, so subscribers keep the last successful result.
            if (rangeResult.isFailure()) {
                log.severe("Failed to request range, error: ${rangeResult.failure().message}")
            }
        }.invokeOnCompletion {
            refreshing.set(false)
        }
    }

    companion object
}

/*
 * Converts a distance range on a projected route into a RouteWindow, listing the NDS arc keys and
 * their distances that the range covers. The route projection extractor supplies the map positions
 * with their arc distances.
 */
package com.obsatro.sdk.map.display.visualization.navigation.lanelevel.application

import com.obsatro.quantity.Distance
import com.obsatro.sdk.map.display.visualization.navigation.internal.NdsArcSelector
import com.obsatro.sdk.map.display.visualization.navigation.lanelevel.domain.RouteWindow
import com.obsatro.sdk.mapreferences.MapPosition
import com.obsatro.sdk.mapreferences.nds.NdsMapPosition
import com.obsatro.sdk.navigation.routeprojection.ProjectedRoute
import com.obsatro.sdk.navigation.routeprojection.RouteProjectionExtractor

/**
 * Throws IllegalStateException when the position is not an NDS position.
 */
private fun MapPosition.asNdsMapPosition(): NdsMapPosition =
    this as? NdsMapPosition ?: error("MapPosition has to be NdsMapPosition")

/**
 * A null projection or an empty extraction yields a default RouteWindow(). Otherwise the window
 * offsets copy the range bounds, and each arc comes from one extracted position, in extraction
 * order.
 */
fun makeRouteWindow(projectedRoute: ProjectedRoute?, searchRange: ClosedRange<Distance>): RouteWindow =
    projectedRoute
        ?.let { route ->
            RouteProjectionExtractor.extract(
                route.sections,
                searchRange.start,
                searchRange.endInclusive,
                NdsArcSelector.DEFAULT
            )
        }
        ?.takeIf { it.isNotEmpty() }
        ?.let { mapPositions ->
            RouteWindow(
                startOffset = searchRange.start,
                endOffset = searchRange.endInclusive,
                arcs = mapPositions.map { (position, arcDistance) ->
                    val ndsMapPosition = position.asNdsMapPosition()

                    RouteWindow.RouteWindowArc(
                        arcKey = ndsMapPosition.arcInfo.arcKey,
                        distance = arcDistance
                    )
                }
            )
        }
        ?: RouteWindow()

package com.torvatec.connride.navigation.model

/**
 * The position of the first waypoint after the given waypoint index.
 *
 * @param waypointIndex The index of the current waypoint.
 */
fun Route.firstWaypointPosition(waypointIndex: Int): GeoPosition? = waypointPositionsAfter(waypointIndex).firstOrNull()

/**
 * The first waypoint info after the given waypoint index.
 *
 * @param waypointIndex The index of the current waypoint.
 */
fun Route.firstWaypointInfo(waypointIndex: Int): WaypointInfo? = waypointInfosAfter(waypointIndex).firstOrNull()

/**
 * Lists the [WaypointInfo] for all waypoints after the given waypoint.
 *
 * @param waypointIndex The index of the current waypoint.
 */
fun Route.waypointInfosAfter(waypointIndex: Int): List<WaypointInfo> = waypointInfos.filter { it.index > waypointIndex }

/**
 * Lists the positions of all waypoints after the given waypoint.
 *
 * @param waypointIndex The index of the current waypoint.
 */
fun Route.waypointPositionsAfter(waypointIndex: Int): List<GeoPosition> =
    options?.let {
        // zip pairs infos and waypoints by list position and stops at the shorter list. The filter
        // uses WaypointInfo.index, not the position. With indices 0, 1, 2 and waypointIndex 0, the
        // waypoints paired with indices 1 and 2 are returned. Without options the result is empty.
        waypointInfos.zip(it.waypoints).filter { it.first.index > waypointIndex }.map { it.second }
    } ?: emptyList()

/** The index of the route's shape point closest to [position]; null for a route without points. */
fun Route.findClosestPolylineIndex(position: GeoPosition): Long? =
    (0 until pointCount).minByOrNull { positionAt(it).distanceTo(position) }?.toLong()

/**
 * The shape points from [startIndex] to [endIndex] (-1: the last point), every [step]th of them
 * and always the last; null when the range holds no point.
 */
fun Route.getPolylineSection(startIndex: Int, endIndex: Int, step: Int): List<GeoPosition>? {
    val end = if (endIndex < 0) pointCount - 1 else minOf(endIndex, pointCount - 1)
    if (startIndex < 0 || startIndex > end) return null
    val indices = (startIndex..end step maxOf(step, 1)).toMutableList()
    if (indices.last() != end) indices.add(end)
    return indices.map { positionAt(it) }
}

/**
 * Positions on the route every [stepInMeters] metres of its shape, from [offsetInMeters] to
 * [endOffsetInMeters] (-1: the route's end), that end always the last (samples closer to it than
 * half a step are dropped); null when the range holds no point.
 */
fun Route.sampleCoordinates(offsetInMeters: Int, endOffsetInMeters: Int, stepInMeters: Int): List<GeoPosition>? {
    if (pointCount == 0) return null
    val legs = (1 until pointCount).map { positionAt(it - 1) to positionAt(it) }
    val shapeLength = legs.sumOf { (from, to) -> from.distanceTo(to) }
    val end = if (endOffsetInMeters < 0) shapeLength else minOf(endOffsetInMeters.toDouble(), shapeLength)
    if (offsetInMeters > end) return null
    val step = maxOf(stepInMeters, 1)
    val offsets = generateSequence(offsetInMeters.toDouble()) { it + step }.takeWhile { it < end - step / 2.0 } + end
    return offsets.map { offset -> positionAlong(legs, offset) ?: positionAt(0) }.toList()
}

/** The position [offset] metres along [legs], on the leg that holds it; null without legs. */
private fun positionAlong(legs: List<Pair<GeoPosition, GeoPosition>>, offset: Double): GeoPosition? {
    var travelled = 0.0
    for ((from, to) in legs) {
        val length = from.distanceTo(to)
        if (offset <= travelled + length || (from to to) == legs.last()) {
            val fraction = if (length > 0) ((offset - travelled) / length).coerceIn(0.0, 1.0) else 0.0
            return GeoPosition(from.latitude + (to.latitude - from.latitude) * fraction, from.longitude + (to.longitude - from.longitude) * fraction)
        }
        travelled += length
    }
    return null
}

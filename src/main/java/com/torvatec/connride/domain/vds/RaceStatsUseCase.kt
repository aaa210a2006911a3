/*
 * Turns a recorded track's segments into a time-ordered list of chart rows, one per point that has
 * a position. Points from all segments are merged and sorted by timestamp. Each point then becomes
 * a TripDetailsItem whose duration counts from the first point and whose distance accumulates
 * across segments. Wherever the sorted sequence moves to another segment, two zeroed placeholder
 * rows are inserted between the neighbours to mark the gap. observeRaceStats rebuilds the whole
 * list on every emission of the repository's segment data.
 */
package com.torvatec.connride.domain.vds

import WelviTix.SystemState
import androidx.lifecycle.LiveData
import com.torvatec.connride.foundation.measure.Acceleration
import com.torvatec.connride.foundation.measure.Speed
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.livedata.mapNotNull
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.entity.RecordedTrackPoint
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegmentWithPoints
import com.torvatec.connride.ui.trip.details.TripDetailsItem
import org.koin.standalone.KoinComponent

class RaceStatsUseCase(private val vdsRepository: RecordedTrackRepository) : KoinComponent {

    private fun buildRaceStats(segments: List<RecordedTrackSegmentWithPoints>?): List<TripDetailsItem> {
        // Null segments or no positioned points yield an empty list; sortedWith is stable, so
        // points with equal timestamps keep their flattened order.
        val points = segments?.flatMap { it.points.filter { it.hasPosition } }
                ?.sortedWith(StartTimeComparator())
        if (points.isNullOrEmpty()) return emptyList()

        return buildList {
            // Baseline odometer reading for the current segment; it falls back to 0 when no point
            // has a mileage.
            var minimumTotalMileageInSegment = points.firstOrNull { it.ridingTotalMileage != null }
                ?.ridingTotalMileage ?: 0
            // Starts non-null so the first point keeps the baseline above; a null here means the
            // previous point had no mileage.
            var lastTotalMileageInSegment: Int? = 0
            val startTime = points.first().timestamp.time
            val combinedMileageSlot = points.first().segmentId
            var currentSegmentId = combinedMileageSlot
            var totalMileage = 0
            var mileageOfPreviousSegments = 0
            val placeholdersToBeInserted = mutableListOf<Int>()
            points.forEachIndexed { i, p ->
                if (p.segmentId != currentSegmentId) {
                    // i is never 0 here, because the first point already belongs to
                    // currentSegmentId; the index marks where the new segment begins in the
                    // unpadded list.
                    placeholdersToBeInserted.add(i)
                    currentSegmentId = p.segmentId
                    minimumTotalMileageInSegment = p.ridingTotalMileage ?: 0
                    // Distance reached so far carries over: readings 1000 then 1050 in one segment
                    // give 50, and a following segment starting at 2000 then reports 50, not 1050.
                    mileageOfPreviousSegments = totalMileage
                }
                // A point without mileage gets total = mileageOfPreviousSegments, and the next
                // reading becomes the baseline, so counting in the segment restarts from there.
                if (lastTotalMileageInSegment == null) {
                    p.ridingTotalMileage?.let { minimumTotalMileageInSegment = it }
                }
                lastTotalMileageInSegment = p.ridingTotalMileage
                // Mileage driven since the start of the segment, added to the distance of the previous segments
                totalMileage = (p.ridingTotalMileage ?: minimumTotalMileageInSegment) -
                        minimumTotalMileageInSegment + mileageOfPreviousSegments
                val tripDetailsItem = TripDetailsItem(
                    duration = p.timestamp.time - startTime,
                    date = p.timestamp,
                    speed = p.speed?.let { Speed.ofKmh(it.toFloat()) },
                    throttle = p.ridingThrottleValue,
                    rpm = p.ridingEngineSpeed,
                    distance = TripDistance.ofMeters(totalMileage),
                    acceleration = p.sensorsAccelerationLongitudinal?.let { Acceleration.of(it.toFloat()) },
                    position = p.toGeoPosition(),
                    rating = p.sensorsBankingAngle,
                    absBraking = p.ridingAbsBraking == SystemState.SystemState_Active.value(),
                    assistant = p.ridingAscControl == SystemState.SystemState_Active.value()
                )
                add(tripDetailsItem)
            }
            // Non-local return out of the inline buildList block; toMutableList copies the rows
            // built so far so placeholders can be inserted by index.
            return insertPlaceholders(placeholdersToBeInserted, toMutableList())
        }
    }

    // Returns a TripDetailsItem that can be displayed as a placeholder for a Segment Gap
    private fun createPlaceholder(source: TripDetailsItem): TripDetailsItem {
        // Keeps the neighbour's duration, date, distance and latitude/longitude, using 0.0 for a
        // missing position, and zeroes every measured value and flag.
        return TripDetailsItem(
            duration = source.duration,
            date = source.date,
            speed = Speed.ofKmh(0),
            throttle = 0.0f,
            rpm = 0,
            distance = source.distance,
            acceleration = Acceleration.of(0),
            position = GeoPosition(source.position?.latitude ?: 0.0, source.position?.longitude ?: 0.0, 0.0),
            rating = 0.0f,
            absBraking = false,
            assistant = false
        )
    }

    /**
     * Each earlier pair of insertions shifts later indexes by two, hence index + addIndex * 2; for
     * indexes [3, 5] in seven rows, the passes pad at 3 and then at 7, leaving original rows 4 and
     * 5 at 6 and 9.
     */
    private fun insertPlaceholders(indexes: List<Int>, chain: MutableList<TripDetailsItem>): List<TripDetailsItem> {
        indexes.forEachIndexed { addIndex, index ->
            val currentIndexAlignedToPreviousAdd = index + addIndex * 2
            val one = chain[currentIndexAlignedToPreviousAdd - 1]
            val two = chain[currentIndexAlignedToPreviousAdd]

            // Both adds use the same index, so the second pushes the first right: the order
            // becomes one, placeholder of one, placeholder of two, two.
            chain.add(currentIndexAlignedToPreviousAdd, createPlaceholder(two))
            chain.add(currentIndexAlignedToPreviousAdd, createPlaceholder(one))
        }

        return chain.toList()
    }

    fun observeRaceStats(trackId: Long): LiveData<List<TripDetailsItem>> =
        vdsRepository.observeSegmentsWithPoints(trackId).mapNotNull { buildRaceStats(it) }

    // Compare the start time of the RecordedTrackPoints
    private class StartTimeComparator : Comparator<RecordedTrackPoint> {
        override fun compare(p1: RecordedTrackPoint, p2: RecordedTrackPoint): Int {
            // Earlier timestamps sort first, giving the ascending order that the duration and
            // distance calculations depend on.
            return compareValues(p1.timestamp, p2.timestamp)
        }
    }
}

/*
 * Sends polylines to PoiSearchTask as tracks and removes all stored tracks, each through a chain
 * of callbacks. Deleting first fetches the id list and, on result code 0, passes it to
 * deleteTracks. Failures in that chain are only logged and never reach the caller. Importing
 * splits the polyline into chunks of at most 4096 points. Each chunk's callback starts the next
 * chunk with the track id it got back, so chunks are sent one after another. The completion gets
 * the last returned id, or null when a chunk fails.
 */
package com.torvatec.connride.navigation.tomtom.util

import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.tomtom.interaction.tasks.PoiSearchTask
import com.torvatec.connride.navigation.tomtom.listeners.ResultArrayListener
import com.torvatec.connride.navigation.tomtom.listeners.TrackDeleteListener
import com.torvatec.connride.navigation.tomtom.listeners.TrackImportListener
import com.obsatro.reflection2.iTrack.iTrack
import java.util.logging.Logger
import kotlin.math.min

object TrackImporter {
    private val logger = Logger.getLogger("ImportedTracksHelper")

    /**
     * Returns right away; the lookup and deletion happen later in the callbacks, and no result is
     * reported to the caller.
     */
    fun deleteAllTracks() {
        PoiSearchTask.getInstance().getTracks(GetTracksCallback())
    }

    private class GetTracksCallback : ResultArrayListener {
        override fun onValuesReceived(resultCode: Short, trackIdList: IntArray) {
            // A nonzero code goes through onFail, so it is logged the same way as a reported
            // failure.
            if (resultCode.toInt() != 0) {
                onFail("trackResult not successful")
            } else {
                PoiSearchTask.getInstance().deleteTracks(trackIdList, DeleteTracksCallback())
            }
        }

        override fun onFail(error: String?) {
            logger.warning("GetTracks onFail: $error")
        }
    }

    private class DeleteTracksCallback : TrackDeleteListener {
        override fun onFail(error: String?) {
            logger.warning("DeleteTracks onFail: $error")
        }

        override fun onDeleteResult(resultCode: Short, deletedTrackIdList: IntArray) {
            if (resultCode.toInt() != 0) {
                onFail("deleteResult not successful")
            } else {
                // Only the count is logged; it is not compared with the ids that were requested.
                logger.info("Successfully deleted ${deletedTrackIdList.size} tracks")
            }
        }
    }

    /**
     * An empty polyline calls completion(null) at once, without contacting PoiSearchTask.
     */
    fun importTrack(polyline: List<GeoPosition>, completion: (Int?) -> Unit) {
        importChunks(polyline, completion)
    }


    private fun importPoints(
        polyline: List<GeoPosition>,
        completion: (Int?) -> Unit,
        trackId: Int?,
        fromIndex: Int,
        toIndex: Int
    ) {
        // toIndex is exclusive, so length is the chunk size, at most 4096.
        val length = toIndex - fromIndex
        val chunkPoints: Array<iTrack.TiTrackPoint?> =
            arrayOfNulls<iTrack.TiTrackPoint>(length)

        for (i in 0 until length) {
            val coord = iTrack.TiTrackWGS84CoordinatePair(
                polyline[fromIndex + i].latitudeMicroDegrees,
                polyline[fromIndex + i].longitudeMicroDegrees
            )
            // Each point carries only its micro-degree coordinate pair; the other two TiTrackPoint
            // arguments are null.
            chunkPoints[i] = iTrack.TiTrackPoint(coord, null, null)
        }
        PoiSearchTask.getInstance().importTrack(
            chunkPoints,
            trackId,
            ImportTrackCallback(
                polyline,
                completion,
                toIndex
            )
        )
    }

    // Imports the polyline in chunks of at most 4096 points; each following chunk is added to the returned track id.
    private fun importChunks(
        polyline: List<GeoPosition>,
        completion: (Int?) -> Unit,
        trackId: Int? = null,
        fromIndex: Int = 0
    ) {
        if (fromIndex >= polyline.size) {
            completion(trackId)
        } else {
            // For 10000 points the chunks are 0–4096, 4096–8192 and 8192–10000; the last one holds
            // 1808 points.
            val toIndex = fromIndex + min(polyline.size - fromIndex, 4096)
            logger.info("Importing track chunk (points $fromIndex to $toIndex)")
            importPoints(polyline, completion, trackId, fromIndex, toIndex)
        }
    }


    private class ImportTrackCallback(
        private val polyline: List<GeoPosition>,
        private val completion: (Int?) -> Unit,
        private val endIndex: Int
    ): TrackImportListener {
        /**
         * skippedPoints is only logged; skipped points do not stop the import.
         */
        override fun onImportResult(resultCode: Short, trackId: Int?, skippedPoints: Array<iTrack.TiTrackPoint?>) {
            logger.fine(
                "ImportTrack ImportResult: $resultCode, trackId: $trackId, skippedPoints length: ${
                    skippedPoints.size
                }"
            )
            // On code 0 the id returned by this import is used for the next chunk. Any other code
            // stops the remaining chunks and reports null.
            if (resultCode.toInt() == 0) {
                importChunks(polyline, completion, trackId, endIndex)
            } else {
                completion(null)
            }
        }

        /**
         * A failure also ends the whole import with null. Chunks that were already imported are
         * not removed here.
         */
        override fun onFail(error: String) {
            logger.severe("ImportTrack ImportResult onFail: $error")
            completion(null)
        }
    }
}

package com.torvatec.connride.domain.trip

import android.app.Activity
import com.torvatec.connride.exporter.TripExporter.TripFormat

/**
 * Holds one track id, activity and format so the whole export and share can run later by invoking
 * the block.
 */
internal class ExportAndShareTripBlock(
        private val shareTripUseCase: ShareTripUseCase,
        private val trackId: Long,
        private val activity: Activity,
        private val format: TripFormat
) {
    // Looks up the track by id and shares it; false when no such track exists
    suspend operator fun invoke(): Boolean {
        val track = shareTripUseCase.recordedTrackRepository.getTrackById(trackId) ?: return false
        return shareTripUseCase.exportAndShareTrip(activity, track, format)
    }

}

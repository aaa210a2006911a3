/*
 * The segments of recorded rides and their protobuf files (implemented by the app).
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories

import com.torvatec.motorrad.backendcommunication.models.sync.SegmentFile
import com.torvatec.motorrad.backendcommunication.models.sync.TrackSegment
import java.io.InputStream

interface RecordedTrackSegmentRepository {
    suspend fun deleteCloudReferences(): Unit
    /**
     * Takes the string unique id, not a numeric row id, and null means no stored segment matches.
     */
    suspend fun findById(uniqueId: String): TrackSegment?
    suspend fun updateFile(segment: TrackSegment, inputStream: InputStream): Boolean
    suspend fun saveSegment(segment: TrackSegment): Int
    suspend fun getAllSegments(): List<TrackSegment>
    /**
     * Receives the whole segment, not just a name.
     */
    suspend fun deleteByName(segment: TrackSegment): Int
    /**
     * Nullable here, unlike PlannedRouteRepository.generateFile, so callers must handle a segment
     * that yields no file.
     */
    suspend fun generateFile(trackSegment: TrackSegment): SegmentFile?
}

/*
 * The app's planned routes and their protobuf files as cloud sync reads and changes them
 * (implemented by the app).
 */
package com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories

import com.torvatec.motorrad.backendcommunication.models.sync.PlannedRoute
import com.torvatec.motorrad.backendcommunication.models.sync.SegmentFile
import java.io.InputStream

interface PlannedRouteRepository {
    suspend fun deleteCloudReferences(): Unit
    suspend fun deleteAll(): Int
    suspend fun getPlannedRouteWithoutPoints(): List<PlannedRoute>
    suspend fun delete(plannedRoute: PlannedRoute): Int
    /**
     * Looks a route up by its string unique id, and null means no local route has it.
     */
    suspend fun getPlannedRoute(uniqueID: String): PlannedRoute?
    suspend fun update(plannedRoute: PlannedRoute): Int
    suspend fun updatePlannedRoutes(plannedRoutes: List<PlannedRoute>): Int
    suspend fun deleteRoutesWithMissingPoint(): Boolean
    suspend fun getNotSyncedPlannedRoutes(): List<PlannedRoute>
    /**
     * The route's file content arrives as an InputStream, and the Boolean result is the
     * implementation's report of whether storing it worked.
     */
    suspend fun updateFile(plannedRoute: PlannedRoute, inputStream: InputStream): Boolean
    /**
     * Unlike RecordedTrackSegmentRepository.generateFile, this returns a non-null SegmentFile, so
     * an implementation cannot report a missing file by returning null.
     */
    suspend fun generateFile(plannedRoute: PlannedRoute): SegmentFile
}

/*
 * Exports a planned route to a file in a chosen format and hands that file to the format's
 * exporter for sharing. Loading by id, exporting and sharing form one chain. A missing route, or
 * an IOException while writing, gives false rather than an exception.
 */
package com.torvatec.connride.domain.plannedroute

import android.app.Activity
import android.content.Context
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.exporter.TripExporter
import com.torvatec.connride.exporter.TripExporter.TripFormat
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.logging.Level
import java.util.logging.Logger
import kotlinx.coroutines.withContext

/**
 * Shares a planned route.
 */
class SharePlannedRouteUseCase(
    private val context: Context,
    private val plannedRouteRepository: PlannedRouteRepository
) {

    /**
     * Returns false when no route is stored for the id.
     */
    suspend fun sharePlannedRouteById(activity: Activity, id: Long, format: TripFormat): Boolean =
        when (val plan = plannedRouteRepository.loadPlannedRoute(id)) {
            null -> false
            else -> sharePlannedRoute(activity, plan, format)
        }

    suspend fun sharePlannedRoute(activity: Activity, plan: PlannedTrack, format: TripFormat): Boolean {
        // Export runs first; if no file was written, sharing is skipped and the method returns
        // false.
        val nfo = exportPlannedRoute(plan, format) ?: return false
        val exporter = TripExporter.forFormat(format)
        exporter.sharePlannedTrack(activity, plan, nfo)
        return true
    }

    suspend fun exportPlannedRoute(plan: PlannedTrack, format: TripFormat): File? {
        val exporter = TripExporter.forFormat(format)
        // File creation and writing run on the IO dispatcher. A null title is passed on as an
        // empty string.
        return withContext(CoroutineDispatchers.io) {
            val nfo = exporter.createExportFile(context, plan.title ?: "", plan.created)
            return@withContext try {
                // use closes the stream even when the export throws. Only an IOException raised
                // inside this block is logged and turned into null.
                FileOutputStream(nfo).use { fos ->
                    exporter.exportPlannedTrack(plan, fos)
                    nfo
                }
            } catch (ie: IOException) {
                logger.log(Level.SEVERE, "Unable to export route", ie)
                null
            }
        }
    }
}

/**
 * One file-level logger is shared by all instances of the use case.
 */
private val logger = Logger.getLogger("SharePlannedRouteUseCase")

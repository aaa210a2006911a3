/*
 * Runs route importing off the caller's thread on the IO dispatcher and reports each outcome as a
 * DataResult. findCandidates picks an importer from the uri and lists what it can import.
 * importCandidate and importPlannedRoute build an importer from a candidate's format and record
 * analytics timing before the import and success or failure after it. Every call creates its own
 * RouteImporterFactory, so no importer state is kept between calls.
 */
package com.torvatec.connride.domain.trip

import android.net.Uri
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.data.DataResult
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.importer.IRouteImporter.RouteImporterError
import com.torvatec.connride.importer.RouteImporterFactory
import com.torvatec.connride.importer.datamodel.IRouteImportCandidate
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.utils.extensions.getDisplayName
import kotlinx.coroutines.withContext

class ImportRoutesUseCase {

    suspend fun findCandidates(uri: Uri): DataResult<List<IRouteImportCandidate>> =
        withContext(CoroutineDispatchers.io()) {
            try {
                // A null importer or a null candidate list both fall through to the failure below,
                // which names the extension: "ride.xyz" gives 'xyz', a name without a dot gives
                // "[none]", and a null display name gives "[unknown]".
                RouteImporterFactory().createImporterForUri(uri)?.listCandidates(uri)
                    ?: uri.getDisplayName()?.substringAfterLast(".", missingDelimiterValue = "[none]")
                        .let {
                            // Returning from withContext here makes the Failure the block's
                            // result, so the let never yields a value of its own.
                            return@withContext DataResult.Failure(
                                RouteImporterError.UnsupportedFormat("Unsupported format: couldn't find a suitable importer for uri with extension '${it ?: "[unknown]"}'")
                            )
                        }
            } catch (e: SecurityException) {
                // Only SecurityException is turned into a MissingPermission failure; any other
                // exception from the factory or importer propagates to the caller.
                DataResult.Failure(
                    RouteImporterError.MissingPermission("Unsupported format: couldn't read from uri '$uri'")
                )
            }
        }

    suspend fun importCandidate(candidate: IRouteImportCandidate): DataResult<PlannedTrack> {
        AnalyticsMessage.trackTripImportedTime()
        val response = withContext(CoroutineDispatchers.io()) {
            with(RouteImporterFactory().createImporterForFormat(candidate.format)) {
                importTrack(candidate)
            }
        }

        when (response) {
            is DataResult.Success -> {
                AnalyticsMessage.trackTripImported(true, null)
            }
            is DataResult.Failure -> {
                // The safe cast reports a null error when the failure's error is not a
                // RouteImporterError.
                AnalyticsMessage.trackTripImported(false, response.error as? RouteImporterError)
            }
        }

        return response
    }

    suspend fun importPlannedRoute(
        route: IRouteImportCandidate,
        track: IRouteImportCandidate
    ): DataResult<PlannedTrack> {
        AnalyticsMessage.trackTripImportedTime()
        val response = withContext(CoroutineDispatchers.io()) {
            // The importer is chosen by the route's format alone; the track candidate is passed
            // along to the same importer.
            with(RouteImporterFactory().createImporterForFormat(route.format)) {
                importTrackPair(route, track)
            }
        }

        when (response) {
            is DataResult.Success -> {
                AnalyticsMessage.trackTripImported(true, null)
            }
            is DataResult.Failure -> {
                AnalyticsMessage.trackTripImported(false, response.error as? RouteImporterError)
            }
        }

        return response
    }
}

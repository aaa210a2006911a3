/*
 * Converts planned routes between the backend sync model (PlannedRoute) and the local Room entity
 * (PlannedTrack), and moves route point data in and out as gzip-compressed protobuf files. Every
 * public operation switches to Dispatchers.IO before touching the DAO or streams. Downloaded
 * metadata flows through update or updatePlannedRoutes, which upsert tracks by local id or item
 * id. Point data then arrives through updateFile and the importer. Outgoing data is read back as
 * PlannedRoute lists or exported by generateFile. Failures are mostly caught and reported as 0,
 * false or an empty SegmentFile rather than thrown.
 */
package com.torvatec.connride.feature.dirc.data

import com.torvatec.connride.exporter.TripExporterProtobuf
import com.torvatec.connride.generated.PlannedRouteProtos
import com.torvatec.connride.importer.RouteImporterProtobuf
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.persistence.room.dao.PlannedTrackDao
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.persistence.room.entity.PlannedTrack.Source
import com.torvatec.connride.utils.extensions.lazyLogger
import com.torvatec.motorrad.backendcommunication.models.sync.PlannedRoute
import com.torvatec.motorrad.backendcommunication.models.sync.RoutePreferences
import com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories.PlannedRouteRepository
import com.torvatec.motorrad.backendcommunication.models.sync.SegmentFile
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import org.koin.core.parameter.parametersOf
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.Date
import java.util.UUID
import java.util.logging.Logger
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlannedRoutesRepository(
    private val plannedRouteDao: PlannedTrackDao, private val routeImporterProtobuf: RouteImporterProtobuf
) : PlannedRouteRepository, KoinComponent {

    private val logger: Logger by "PlannedRoutesRepository".lazyLogger()
    /**
     * Injected through Koin with IncludeImages.NONE, so files produced by generateFile never embed
     * images.
     */
    private val tripExporter: TripExporterProtobuf by inject { parametersOf(TripExporterProtobuf.IncludeImages.NONE) }

    /**
     * A missing coordinate becomes NaN rather than failing, and toPlannedRoute turns NaN back into
     * null, so an absent coordinate survives a round trip.
     */
    private fun PlannedRoute.Location.toGeoPosition(): GeoPosition {
        return GeoPosition(lat ?: Double.NaN, lon ?: Double.NaN)
    }

    /**
     * Null, "Unknown" and any unrecognised string all fall back to IMPORTED.
     */
    private fun toSource(source: String?): Source {
        return when (source) {
            "Imported" -> Source.IMPORTED
            "Imported_As_Waypoints" -> Source.IMPORTED_AS_WAYPOINTS
            "Planned" -> Source.PLANNED
            "Unknown" -> Source.IMPORTED
            else -> Source.IMPORTED
        }
    }

    /**
     * Each source is sent by its name as toSource reads it back.
     */
    private fun toSourceName(source: Source): String {
        return when (source) {
            Source.IMPORTED -> "Imported"
            Source.IMPORTED_AS_WAYPOINTS -> "Imported_As_Waypoints"
            Source.PLANNED -> "Planned"
        }
    }

    /**
     * A missing creation timestamp becomes the current time, and a missing length or duration
     * becomes 0. The literal true argument is fixed for every converted route, whatever the
     * incoming route carries.
     */
    fun PlannedRoute.toPlannedTrack(): PlannedTrack {
        return PlannedTrack(
            id,
            title,
            toSource(source),
            createdTimestamp?.let { Date(it) } ?: Date(),
            length ?: 0,
            duration ?: 0,
            toRouteCalculationOptions(),
            itemId,
            version,
            true,
            routeFileName,
            routeFileSize
        )
    }

    /**
     * When options is null, the route gets no start, end or preferences. NaN coordinates are sent
     * as null, and the third location field is always null.
     */
    fun PlannedTrack.toPlannedRoute(): PlannedRoute {
        return PlannedRoute(
            id = id,
            version = cloudVersion,
            createdTimestamp = created.time,
            duration = estimatedDurationInSeconds,
            endLocation = options?.destination?.let { destination ->
                PlannedRoute.Location(
                    destination.latitude.takeIf { !it.isNaN() },
                    destination.longitude.takeIf { !it.isNaN() },
                    null,
                )
            },
            itemId = uniqueId,
            length = estimatedLengthInMeters,
            routeFileName = filename,
            routeFileSize = filesize,
            routePreferences = options.toRoutePreferences(),
            source = toSourceName(source),
            startLocation = options?.start?.let { start ->
                PlannedRoute.Location(
                    start.latitude.takeIf { !it.isNaN() },
                    start.longitude.takeIf { !it.isNaN() },
                    null,
                )
            },
            title = title,
            isSynced = isSynced
        )
    }

    /**
     * Each enum is written by its name, for example ALLOW. toLevel and the parsing in
     * toRouteCalculationOptions read those names back case-insensitively.
     */
    fun RouteCalculationOptions?.toRoutePreferences(): RoutePreferences? {
        if (this == null) return null
        return RoutePreferences(
            dirtRoads = routeAvoidances.dirtRoads.name,
            ferries = routeAvoidances.ferries.name,
            hilliness = hilliness.name,
            motorways = routeAvoidances.motorways.name,
            tollRoads = routeAvoidances.tollRoads.name,
            tunnels = routeAvoidances.tunnels.name,
            // The cloud's names (RoutePreferences' enums, in the same order), which the parsing reads back
            type = RoutePreferences.RouteOptimization.values()[routeOptimization.ordinal].name,
            windingness = RoutePreferences.Windingness.values()[windingness.ordinal].name
        )
    }

    /**
     * Null gives null, so callers can apply their own default. A non-null string that matches no
     * Level name makes valueOf throw IllegalArgumentException, which inside update ends in the
     * catch and a result of 0.
     */
    fun String?.toLevel(): RouteCalculationOptions.RouteAvoidances.Level? {
        return this?.let { RouteCalculationOptions.RouteAvoidances.Level.valueOf(it.uppercase()) }
    }

    /**
     * Missing start or end locations become GeoPosition.INVALID. Every preference string is
     * matched case-insensitively with a per-field default, so a route with routePreferences = null
     * yields the builder's avoidances, FAST, MEDIUM and IGNORE.
     */
    fun PlannedRoute.toRouteCalculationOptions(): RouteCalculationOptions {
        val startPosition = startLocation?.toGeoPosition() ?: GeoPosition.INVALID
        val endPosition = endLocation?.toGeoPosition() ?: GeoPosition.INVALID

        val routePreferences = routePreferences

        // Without stored preferences the builder falls back to its own defaults
        val routeAvoidances = RouteCalculationOptions.RouteAvoidances.RouteAvoidancesBuilder(
            routePreferences?.let {
                // These fallbacks only apply when preferences exist but a single field is null.
                // Most fields default to ALLOW, while dirtRoads defaults to FORBID.
                RouteCalculationOptions.RouteAvoidances(
                    motorways = it.motorways.toLevel() ?: RouteCalculationOptions.RouteAvoidances.Level.ALLOW,
                    ferries = it.ferries.toLevel() ?: RouteCalculationOptions.RouteAvoidances.Level.ALLOW,
                    tunnels = it.tunnels.toLevel() ?: RouteCalculationOptions.RouteAvoidances.Level.ALLOW,
                    tollRoads = it.tollRoads.toLevel() ?: RouteCalculationOptions.RouteAvoidances.Level.ALLOW,
                    dirtRoads = it.dirtRoads.toLevel() ?: RouteCalculationOptions.RouteAvoidances.Level.FORBID
                )
            }
        ).build()

        // Example: type "Winding" lowercases to "winding" and selects WINDING. Null or an unknown
        // type such as "scenic" selects FAST.
        val routeOptimization = when (routePreferences?.type?.lowercase()) {
            "fast" -> RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_FASTEST
            "shortest" -> RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_SHORTEST
            "eco" -> RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_ECO
            "winding" -> RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_CURVY
            else -> RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_FASTEST
        }

        // Only "high" and "low" are recognised; everything else, including "medium" and null,
        // gives MEDIUM.
        val windingness = when (routePreferences?.windingness?.lowercase()) {
            "high" -> RouteCalculationOptions.Windingness.WINDINGNESS_HIGH
            "low" -> RouteCalculationOptions.Windingness.WINDINGNESS_LOW
            else -> RouteCalculationOptions.Windingness.WINDINGNESS_MEDIUM
        }

        // Unlike the two whens above, an unknown non-null hilliness string throws from valueOf
        // instead of falling back.
        val hilliness = routePreferences?.hilliness?.uppercase()?.let { RouteCalculationOptions.Hilliness.valueOf(it) }
            ?: RouteCalculationOptions.Hilliness.IGNORE

        return RouteCalculationOptions(
            startPosition,
            endPosition,
            routeAvoidances = routeAvoidances,
            routeOptimization = routeOptimization,
            windingness = windingness,
            hilliness = hilliness
        )
    }

    override suspend fun deleteCloudReferences() {
        withContext(Dispatchers.IO) {
            plannedRouteDao.clearPlannedTracks()
        }
    }

    /**
     * Returns 1 whatever number of rows the DAO removed.
     */
    override suspend fun deleteAll() = withContext(Dispatchers.IO) {
        plannedRouteDao.deleteAllPlannedTracks()
        1
    }

    override suspend fun getPlannedRouteWithoutPoints(): List<PlannedRoute> = withContext(Dispatchers.IO) {
        plannedRouteDao.getAllPlannedTracks().map {
            it.toPlannedRoute()
        }
    }

    /**
     * Routes are deleted by item id, not local id. A null item id deletes nothing and returns 0.
     * Otherwise the result is 1 even if no row matched.
     */
    override suspend fun delete(plannedRoute: PlannedRoute) = withContext(Dispatchers.IO) {
        val uniqueId = plannedRoute.itemId
        uniqueId?.let { plannedRouteDao.deleteTracksByName(it) }
        uniqueId?.let { 1 } ?: 0
    }

    /**
     * The parameter is looked up as an item id.
     */
    override suspend fun getPlannedRoute(uniqueID: String): PlannedRoute? = withContext(Dispatchers.IO) {
        plannedRouteDao.getPlannedTrackByName(uniqueID)?.let { it.toPlannedRoute() }
    }

    /**
     * Upserts one route and returns 1 on success, 0 otherwise. Example: id 0 and item id matching
     * stored track 7 gives a copy with id 7 that is updated in place. With id 0 and no match, the
     * track is inserted. With id > 0, the route is written with its own id.
     */
    override suspend fun update(plannedRoute: PlannedRoute): Int {
        return withContext(Dispatchers.IO) {
            try {
                val routeId = plannedRoute.id
                val itemId = plannedRoute.itemId
                // A route without a local id is matched to an existing track by its item id
                val existingTrack: PlannedTrack? =
                    if (routeId > 0) plannedRouteDao.getPlannedTrack(routeId)
                    else itemId?.let { plannedRouteDao.getPlannedTrackByName(it) }

                // The existing track is used only to borrow its id; its other fields are replaced
                // by the incoming route.
                val updatedRoute = if (routeId > 0 || existingTrack == null) plannedRoute else plannedRoute.copy(
                    id = existingTrack.id
                )
                val plannedTrack = updatedRoute.toPlannedTrack()
                // An update counts when it does not throw. An insert counts when the returned
                // entity received a positive id.
                val isSuccess =
                    if (plannedTrack.id > 0) plannedRouteDao.updatePlannedTrack(plannedTrack).let { true }
                    else plannedRouteDao.copyPlannedTrack(plannedTrack).id > 0

                if (isSuccess) {
                    1
                } else {
                    0
                }
            } catch (e: Exception) {
                // Any exception, including enum parsing failures from the conversions, is logged
                // and turned into 0 instead of propagating.
                logger.severe("Couldn't update route because of $e, returning 0")
                0
            }
        }
    }

    /**
     * Routes are upserted one after another, and the 1/0 results are summed into the number of
     * successful updates. Because update catches its own failures, one bad route does not stop the
     * rest.
     */
    override suspend fun updatePlannedRoutes(plannedRoutes: List<PlannedRoute>): Int = withContext(Dispatchers.IO) {
        plannedRoutes.fold(0) { total, downloadedPlannedRoute -> total + update(downloadedPlannedRoute) }
    }

    /**
     * Always reports true; an exception from the DAO propagates instead.
     */
    override suspend fun deleteRoutesWithMissingPoint(): Boolean = withContext(Dispatchers.IO) {
        plannedRouteDao.deleteCompletedTracks()
        true
    }

    /**
     * Lists tracks whose sync flag is false, that is, routes whose local state has not been sent
     * yet.
     */
    override suspend fun getNotSyncedPlannedRoutes(): List<PlannedRoute> = withContext(Dispatchers.IO) {
        plannedRouteDao.getTracksByFlag(false).map { it.toPlannedRoute() }
    }

    override suspend fun updateFile(plannedRoute: PlannedRoute, inputStream: InputStream): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                // The stream must hold gzip-compressed protobuf. use closes the gzip stream, which
                // also closes the caller's input stream.
                val plannedRouteToImport = GZIPInputStream(inputStream).use { gzipInputStream ->
                    PlannedRouteProtos.PlannedRoute.parseFrom(gzipInputStream)
                }
                // The importer receives the parsed points together with the route's metadata as a
                // PlannedTrack, so both describe the same route.
                routeImporterProtobuf.importRouteOptionsAndPoints(plannedRouteToImport, plannedRoute.toPlannedTrack())
                logger.fine("PlannedRoute file successfully downloaded")
                true
            } catch (e: Exception) {
                logger.severe("Reading PlannedRoute ${plannedRoute.id} file failed with error ${e.message}")
                false
            }
        }
    }

    override suspend fun generateFile(plannedRoute: PlannedRoute): SegmentFile {
        return withContext(Dispatchers.IO) {
            try {
                // An existing file name is reused so the upload replaces the same file. Otherwise
                // a random UUID name with a .proto.gzip suffix is created.
                val filename = plannedRoute.routeFileName ?: "${UUID.randomUUID()}.proto.gzip"
                val byteArrayOutputStream = ByteArrayOutputStream()
                // Closing the gzip stream through use writes the gzip trailer, so it must finish
                // before toByteArray. Reading the bytes earlier would give a truncated archive.
                GZIPOutputStream(byteArrayOutputStream).use {
                    tripExporter.exportPlannedTrack(plannedRoute.toPlannedTrack(), it)
                }

                SegmentFile(byteArrayOutputStream.toByteArray(), filename).also {
                    logger.info("generated file [ size = ${it.bytes?.size}, name = ${it.name}")
                }
            } catch (e: Exception) {
                logger.info("Generate PlannedRoute file failed with error ${e.message}")
                // Failure is reported as a SegmentFile with null bytes and null name rather than
                // an exception, so callers must check both.
                SegmentFile(null, null)
            }
        }
    }
}

/*
 * Inserts a small recorded trip, with one segment and three points, into the app's database and
 * runs it through TripExporter in three formats. The protobuf bytes are parsed back by
 * TripImporter2 into a second trip. The Rever JSON file is checked and shared so that it opens in
 * that app. The GPX file is checked, shared through a chooser and imported as a planned route;
 * that route is then exported as protobuf, deleted and imported again. Database work runs on
 * Dispatchers.IO via io, and after each test the app is reset and FileProvider's cached roots are
 * cleared.
 */
package com.torvatec.connride.exporter

import com.torvatec.connride.resetApp
import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.torvatec.connride.data.DataResult
import com.torvatec.connride.generated.TripProtos
import com.torvatec.connride.generated.PlannedRouteProtos
import com.torvatec.connride.importer.RouteImporterFactory
import com.torvatec.connride.importer.RouteImporterProtobuf
import com.torvatec.connride.importer.TripImporter2
import java.io.ByteArrayOutputStream
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackPoint
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.standalone.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A recorded trip, exported and shared as the trip screen does, and imported back as a planned route. */
@RunWith(RobolectricTestRunner::class)
class TripExportImportTest {

    @After
    fun stop() {
        resetApp()
        clearFileProviderRoots()
    }

    // FileProvider keeps the roots it read in a static cache, and each Robolectric test has its own data folder.
    private fun clearFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    // The app reads and writes its database off the main thread.
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * A getter, so each use asks the container for the database controller again.
     */
    private val db get() = KoinJavaComponent.get(WelviTixDatabaseController::class.java).database

    private fun recordTrip(): RecordedTrack {
        // The insert returns the track with its assigned id, which the segment needs as trackId;
        // each point uses the segment's id in the same way.
        val track = db.recordedTrackDao().insertTrackWithId(RecordedTrack(customTitle = "Alps"))
        val segment = db.recordedTrackSegmentDao().insertSegmentWithId(RecordedTrackSegment(trackId = track.id))
        // Three points, so every format below is expected to carry exactly 3.
        listOf(47.1f to 11.1f, 47.2f to 11.3f, 47.3f to 11.5f).forEach { (lat, lon) ->
            db.recordedTrackPointDao().insertPointWithId(
                RecordedTrackPoint(segmentId = segment.id, positionRawLatitude = lat, positionRawLongitude = lon))
        }
        return track
    }

    /** The protobuf file, as the backup and the cloud write it, is read back by the trip importer as a new trip. */
    @Test
    fun recordedTripExportsAsProtobufAndImportsBackAsTrip() {
        val app = RuntimeEnvironment.getApplication()
        // All of this runs inside io, since both the DAOs and the importer touch the database.
        io {
            val exporter = TripExporter.forFormat(TripExporter.TripFormat.PROTOBUF)
            val bytes = ByteArrayOutputStream().also { exporter.exportRecordedTrack(recordTrip(), it) }.toByteArray()
            // The importer stores the parsed trip as a new track, so the count is 2: the trip from
            // recordTrip and the copy.
            val copy = TripImporter2(app).importTrip(TripProtos.Trip.parseFrom(bytes))
            assertEquals("Alps", copy.title)
            assertEquals(2, db.recordedTrackDao().countTracks())
            val segments = db.recordedTrackSegmentDao().querySegmentsForTrack(copy.id)
            // Points are summed over all of the copy's segments, so 3 means every exported point
            // came back, however the importer splits them into segments.
            assertEquals(3, segments.sumOf { db.recordedTrackPointDao().queryPointsForTrack(it.id).size })
        }
    }

    /** The Rever export: the trip as the JSON that the Rever app reads, opened in that app. */
    @Test
    fun recordedTripExportsForReverAndOpensInRever() {
        val app = RuntimeEnvironment.getApplication()
        val exporter = TripExporter.forFormat(TripExporter.TripFormat.REVER)
        // The file name is built from the track's title and creation time; the track and the file
        // leave io as a pair.
        val (track, file) = io {
            val track = recordTrip()
            val file = exporter.createExportFile(app, track.title, track.created)
            file.outputStream().use { exporter.exportRecordedTrack(track, it) }
            track to file
        }
        // The file is read outside io because only the file, not the database, is touched.
        val json = JSONObject(file.readText())
        // The JSON keys are literal strings that contain brackets and are read as they stand.
        assertEquals("Alps", json.getString("route[title]"))
        assertTrue(json.getJSONObject("route[data]").length() > 0)

        // The cache is cleared again before sharing so FileProvider reads its roots for this
        // test's data folder instead of cached ones.
        clearFileProviderRoots()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        exporter.shareRecordedTrack(activity, track, file)
        // The Rever share starts that app directly: the next started intent names its package and
        // carries a content URI from the app's FileProvider.
        val open = shadowOf(activity).nextStartedActivity
        assertEquals("com.reverllc.rever", open.component?.packageName)
        assertEquals("com.torvatec.connride.fileprovider", open.data?.authority)
    }

    @Test
    fun recordedTripExportsAsGpxSharesAndImportsBackAsPlannedRouteThatRoundTripsAsProtobuf() {
        val app = RuntimeEnvironment.getApplication()
        val exporter = TripExporter.forFormat(TripExporter.TripFormat.GPX)
        val (track, file) = io {
            val track = recordTrip()
            val file = exporter.createExportFile(app, track.title, track.created)
            file.outputStream().use { exporter.exportRecordedTrack(track, it) }
            track to file
        }
        val gpx = file.readText()
        assertTrue(gpx, gpx.contains("<name>Alps</name>"))
        // One trkpt per recorded point, so 3.
        assertEquals(3, Regex("<trkpt lat=").findAll(gpx).count())

        clearFileProviderRoots()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        exporter.shareRecordedTrack(activity, track, file)
        // The GPX share goes through a chooser, so the send intent is the chooser's EXTRA_INTENT.
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/gpx+xml", send.type)
        assertEquals("com.torvatec.connride.fileprovider", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)?.authority)

        // The importer is chosen from a file URI to the exported GPX, not from the shared content
        // URI.
        val uri = Uri.fromFile(file)
        val importer = RouteImporterFactory().createImporterForUri(uri)!!
        // The cast throws ClassCastException if listing does not return Success, which fails the
        // test.
        val candidates = (importer.listCandidates(uri) as DataResult.Success).value
        io {
            // The selector lambda picks the first candidate; the Success value is the new planned
            // route's id.
            val routeId = (importer.importSelected(candidates) { it.firstOrNull() } as DataResult.Success).value
            assertEquals("Alps", db.plannedTrackDao().getPlannedTrack(routeId)?.title)
            assertEquals(3, db.plannedTrackTrackpointDao().getTrackpointsForTrack(routeId).size)

            // The route as protobuf, as the backup and the cloud keep it, comes back through the route importer.
            val bytes = ByteArrayOutputStream().also {
                TripExporter.forFormat(TripExporter.TripFormat.PROTOBUF).exportPlannedTrack(db.plannedTrackDao().getPlannedTrack(routeId)!!, it)
            }.toByteArray()
            // Deleting the route first means that the title and points checked below can only come
            // from the protobuf import.
            db.plannedTrackDao().deleteTrackById(routeId)
            // The protobuf route importer is taken from the container, as the app wires it.
            val back = KoinJavaComponent.get(RouteImporterProtobuf::class.java)
                .importRoute(PlannedRouteProtos.PlannedRoute.parseFrom(bytes))!!
            assertEquals("Alps", db.plannedTrackDao().getPlannedTrack(back.id)?.title)
            assertEquals(3, db.plannedTrackTrackpointDao().getTrackpointsForTrack(back.id).size)
        }
    }
}

/*
 * Runs a full backup and restore round trip in the started app. Bikes, a favourite place, a
 * recorded trip, a planned route and a distance-unit setting are written, then exported to a ZIP
 * in the cache directory. Everything is then wiped and the setting changed, and the same ZIP is
 * imported again. pick() drives BackupRestoreBase.handleActivityResult the way a returning file
 * picker would, with 525 after the data is stored and 526 after it is wiped, and blocks on the
 * status callbacks. The final asserts read each kind back from the database and the settings.
 */
package com.torvatec.connride.utils.backup

import com.torvatec.connride.setUpStart
import com.torvatec.connride.resetApp
import com.torvatec.connride.waitFor
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.PlaceCollection
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackPoint
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import com.torvatec.connride.persistence.settings.UnitSettings
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.utils.extensions.database.addToCollection
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.standalone.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The backup of bikes, settings, places, trips and routes into a ZIP file, and its restore, in the running app. */
@RunWith(RobolectricTestRunner::class)
class BackupRestoreTest {

    /**
     * resetApp runs after each test, so the next one starts from a fresh app.
     */
    @After
    fun stop() = resetApp()

    /**
     * A getter, so the database comes from the Koin context current at each call, which is the one
     * setUpStart started.
     */
    private val db get() = KoinJavaComponent.get(WelviTixDatabaseController::class.java).database

    /**
     * Runs a suspending block on the IO dispatcher and blocks the test thread until it returns its
     * value.
     */
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /** Hands the picked file to the result handler as the screens do, and waits for its final status. */
    private fun pick(requestCode: Int, file: File): Boolean {
        // Stays null until a final status arrives; it is set to true only when that status equals
        // a success for this file's name.
        var done: Boolean? = null
        // Each callback ignores statuses still in progress and returns true; handled is the
        // method's own answer to whether it accepted the request code.
        val handled = BackupRestoreBase.handleActivityResult(RuntimeEnvironment.getApplication(), requestCode, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(file)),
            { status -> if (!status.backupInProgress) done = status == BackupStatus(backupSucceeded = true, backupFilename = file.name); true },
            { status -> if (!status.restoreInProgress) done = status == RestoreStatus(restoreSucceeded = true, restoreFilename = file.name); true })
        // Waits until a callback has delivered a final status.
        waitFor("final status") { done != null }
        // Fails if the request code was not handled or if the final status was not a success.
        return handled && done!!
    }

    @Test
    fun backupZipRestoresBikesSettingsPlacesTripsAndRoutes() {
        setUpStart()
        val units = KoinJavaComponent.get(UnitSettings::class.java)
        // Set to MILE before the backup so that, after the switch to KM, reading MILE back proves
        // the setting came from the ZIP.
        units.distanceUnit = DistanceUnit.MILE
        io {
            // The identifier bytes are the key that getBikeByImage later uses to find this bike
            // after the restore.
            db.bikeDao().duplicateBike(Bike(identifier = byteArrayOf(7, 1, 2), name = "Tourer", vin = "WB10A0000K1234567", totalMileage = 12_500))
            Place(title = "Home", latitude = 48.13, longitude = 11.57).addToCollection(PlaceCollection.CollectionType.FAVORITES)
            // The returned track carries its id, which the segment needs; the segment's id is
            // needed the same way by the points, so parents are inserted before children.
            val track = db.recordedTrackDao().insertTrackWithId(RecordedTrack(customTitle = "Alps"))
            val segment = db.recordedTrackSegmentDao().insertSegmentWithId(RecordedTrackSegment(trackId = track.id))
            listOf(47.1f to 11.1f, 47.2f to 11.3f).forEach { (lat, lon) ->
                db.recordedTrackPointDao().insertPointWithId(RecordedTrackPoint(segmentId = segment.id, positionRawLatitude = lat, positionRawLongitude = lon))
            }
            // A route with no waypoints and three track points; the restore is later checked for
            // exactly three points.
            KoinJavaComponent.get(PlannedRouteRepository::class.java).insertPlannedRoute(PlannedTrack(title = "Lakes", source = PlannedTrack.Source.IMPORTED),
                emptyList(), listOf(GeoPosition(47.6, 11.3), GeoPosition(47.7, 11.4), GeoPosition(47.8, 11.5)))
        }
        // The file does not exist yet; the first pick writes it.
        val zip = File(RuntimeEnvironment.getApplication().cacheDir, "backup.zip")
        assertTrue(pick(525, zip))

        // a new phone: nothing stored, other settings
        units.distanceUnit = DistanceUnit.KM
        io {
            db.bikeDao().deleteAllBikes()
            db.placeDao().clearAll()
            db.recordedTrackDao().deleteAllTracks()
            db.plannedTrackDao().deleteAllPlannedTracks()
        }
        // Restores from the same ZIP into the emptied database.
        assertTrue(pick(526, zip))

        assertEquals(DistanceUnit.MILE, units.distanceUnit)
        io {
            val bike = db.bikeDao().getBikeByImage(byteArrayOf(7, 1, 2))!!
            // Both values are compared as one pair; the 12_500 given as an Int reads back as a
            // Long.
            assertEquals("Tourer" to 12_500L, bike.name to bike.totalMileage)
            assertEquals(listOf("Home"), db.placeDao().getFavorites().map { it.title })
            assertEquals(listOf("Alps"), db.recordedTrackDao().queryAllTracks().map { it.title })
            val route = db.plannedTrackDao().getAllPlannedTracks().single()
            assertEquals("Lakes", route.title)
            assertEquals(3, db.plannedTrackTrackpointDao().getTrackpointsForTrack(route.id).size)
        }
    }
}

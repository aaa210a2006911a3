/*
 * Robolectric tests run the Room database in memory and check what its DAOs write and read back.
 * JUnit builds a new test instance per test, so each test gets its own empty database, closed
 * afterwards. The first test builds a track, one segment and two points, reads them back through
 * several DAOs and checks that deleting the track leaves no start point. The second puts two
 * places into the history and favourites collections and checks ordering, text filtering,
 * favourite flags and deletion.
 */
package com.torvatec.connride.persistence.room

import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import com.torvatec.connride.persistence.room.entity.PlaceCollection
import com.torvatec.connride.persistence.room.entity.PlaceEntity
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackPoint
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class WelviTixDatabaseTest {

    /**
     * Main-thread queries are allowed so DAO calls run inline in the test thread.
     */
    private val database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), WelviTixDatabase::class.java)
        .allowMainThreadQueries()
        .build()

    @After
    fun closeDatabase() = database.close()

    @Test
    fun recordedTrackIsReadBackWithItsSegmentsAndPoints() {
        // The returned track carries the id the segment uses as its trackId, and the segment's id
        // links the points.
        val track = database.recordedTrackDao().insertTrackWithId(RecordedTrack(created = Date(1_000), lengthInMeters = 1200, durationInSeconds = 60))
        val segment = database.recordedTrackSegmentDao().insertSegmentWithId(RecordedTrackSegment(trackId = track.id, startTimestamp = Date(1_000)))
        val points = database.vehicleDao()
        // Two points 60 s apart; only the first carries tyre pressures.
        points.insertPointWithId(RecordedTrackPoint(timestamp = Date(1_000), segmentId = segment.id, positionRawLatitude = 48.1f, positionRawLongitude = 11.5f,
            ridingVehicleSpeed = 40f, sensorsTirePressureFront = 2.5f, sensorsTirePressureRear = 2.9f))
        points.insertPointWithId(RecordedTrackPoint(timestamp = Date(61_000), segmentId = segment.id, positionRawLatitude = 48.2f, positionRawLongitude = 11.6f,
            ridingVehicleSpeed = 90f))

        assertEquals(1200L, database.recordedTrackDao().queryTrackById(track.id)?.lengthInMeters)
        // The track has exactly one segment, whose points come back in insertion order.
        val read = database.routeSegmentDao().querySegmentsWithPoints(track.id)!!.single().points
        assertEquals(listOf(48.1f, 48.2f), read.map { it.latitude })
        assertEquals(2.5f, read[0].sensorsTirePressureFront)
        assertEquals(2.9f, read[0].sensorsTirePressureRear)
        // For this track queryNearestPoint yields the point at 61 s, the later of the two.
        assertEquals(Date(61_000), points.queryNearestPoint(track.id)?.timestamp)
        // 30 s lies 29 s after the first point and 31 s before the second; the call returns the
        // one at 1 s.
        assertEquals(Date(1_000), points.queryPointAtTime(track.id, Date(30_000))?.timestamp)

        database.recordedTrackDao().deleteTrack(track)
        // Once the track is deleted, its start point can no longer be found.
        assertNull(points.queryStartPoint(track.id))
    }

    @Test
    fun collectionListsItsPlacesFromTheHeadAndMarksFavorites() {
        val places = database.placeDao()
        val collections = database.placeCollectionDao()
        val home = places.duplicatePlace(com.torvatec.connride.persistence.room.entity.Place(title = "Home", latitude = 48.0, longitude = 11.0))
        val work = places.duplicatePlace(com.torvatec.connride.persistence.room.entity.Place(title = "Work", address = "Main Street", latitude = 48.1, longitude = 11.1))
        for (place in listOf(home, work)) {
            // Each place is appended to HISTORY at the position getNextListPosition reports, Home
            // first and then Work.
            collections.insertCollection(PlaceCollection(place.id, PlaceCollection.CollectionType.HISTORY, collections.getNextListPosition(PlaceCollection.CollectionType.HISTORY)))
        }
        // Work alone is also a favourite, at position 0.
        collections.insertCollection(PlaceCollection(work.id, PlaceCollection.CollectionType.FAVORITES, 0))

        // History lists Work, added last, ahead of Home.
        assertEquals(listOf("Work", "Home"), places.getHistory().map { it.title })
        // The lower-case filter "main" still matches Work's address "Main Street"; Home has no
        // address.
        assertEquals(listOf("Work"), places.getPlacesByCollection(PlaceCollection.CollectionType.HISTORY, "main").map { it.title })
        // Sorted by id, the expected flags are false for Home and true for Work, the only
        // favourite.
        assertEquals(listOf(false, true), places.getAllPlaces().sortedBy { it.id }.map { it.isFavorite })

        // An entity with only the id set is enough to delete Work, and it also drops out of the
        // history list.
        places.deletePlace(PlaceEntity(id = work.id))
        assertEquals(listOf("Home"), places.getHistory().map { it.title })
    }
}

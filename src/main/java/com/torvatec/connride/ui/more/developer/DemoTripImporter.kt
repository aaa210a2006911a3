/*
 * Loads bundled protobuf trip recordings from assets into the database and shifts each trip's
 * times so that it appears to have started a given number of days ago. readDemoTrip parses an
 * asset, computes a whole-day millisecond offset and passes it, with a vehicle, to TripImporter2.
 * When no bike is given, the first stored bike is used, or a random one is created.
 * importAllDemoTrips imports six fixed assets one after another.
 */
package com.torvatec.connride.ui.more.developer

import WelviTix.VehicleType
import android.content.Context
import com.torvatec.connride.generated.TripProtos
import com.torvatec.connride.importer.TripImporter2
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.persistence.settings.TrialSettings
import org.joda.time.DateTime
import org.joda.time.Days

class DemoTripImporter(private val context: Context, private val welviTixDatabaseController: WelviTixDatabaseController) {

    private fun findOrCreateVehicle(): Bike {
        // A new bike is created only when getAllBikes returns none; otherwise the first one
        // returned is reused.
        val existingBike = welviTixDatabaseController.database.bikeDao().getAllBikes().firstOrNull()
        return if (existingBike != null) {
            existingBike
        } else {
            val newBike = DummyDataGenerator.createRandomBike(VehicleType.VehicleType_1.value())
            // The bike returned by duplicateBike is the one used, and trial settings are updated
            // after it is created.
            val createdBike = welviTixDatabaseController.database.bikeDao().duplicateBike(newBike)

            TrialSettings.instance.updateTrialSettings()

            createdBike
        }
    }

    suspend fun readDemoTrip(filename: String, daysAgo: Int, bike: Bike? = null): RecordedTrack {
        context.assets.open("DemoTrips/$filename").use { trip ->
            val parsedTrip = TripProtos.Trip.parseFrom(trip)
            // Offset in milliseconds that moves the trip's start to daysAgo days before now
            val timeOffset = if (daysAgo != 0 && parsedTrip.hasBeginTimeInMillis()) {
                val targetTime = DateTime.now().minusDays(daysAgo)
                // daysBetween counts whole days, so the offset is a multiple of 86,400,000 ms. For
                // example, a trip that began exactly 400 days ago at the current clock time,
                // imported with daysAgo 2, gives 398 days, which moves its start to two days ago.
                Days.daysBetween(DateTime(parsedTrip.beginTimeInMillis), targetTime).days.toLong() * 1000 * 60 * 60 * 24
            } else {
                // When daysAgo is 0 or the trip has no begin time, the original timestamps are
                // kept.
                0L
            }
            // findOrCreateVehicle runs only when no bike was passed.
            return TripImporter2(context, welviTixDatabaseController).importTrip(parsedTrip, timeOffset, bike ?: findOrCreateVehicle())
        }
    }

    suspend fun importAllDemoTrips() {
        // Each call finishes before the next starts. No bike is passed, so every call looks up a
        // vehicle and creates one only if none is stored yet.
        readDemoTrip("bmw.data", daysAgo = 1)
        readDemoTrip("allgau.data", daysAgo = 2)
        readDemoTrip("bodensee.data", daysAgo = 5)
        readDemoTrip("rosenheim.data", daysAgo = 10)
        readDemoTrip("alpen.data", daysAgo = 11)
        readDemoTrip("oesterreich.data", daysAgo = 15)
    }
}

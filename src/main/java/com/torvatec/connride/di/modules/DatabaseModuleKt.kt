package com.torvatec.connride.di.modules

import com.torvatec.connride.persistence.factory.PlaceFactory
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.WelviTixDatabaseControllerImpl
import com.torvatec.connride.persistence.room.dao.BatteryReminderDao
import com.torvatec.connride.persistence.room.dao.BikeDao
import com.torvatec.connride.persistence.room.dao.BikeImageDao
import com.torvatec.connride.persistence.room.dao.DeletableObjectDao
import com.torvatec.connride.persistence.room.dao.ImageDao
import com.torvatec.connride.persistence.room.dao.PlaceCollectionDao
import com.torvatec.connride.persistence.room.dao.PlaceDao
import com.torvatec.connride.persistence.room.dao.PlannedTrackDao
import com.torvatec.connride.persistence.room.dao.RecordDao
import com.torvatec.connride.persistence.room.dao.RecordedTrackDao
import com.torvatec.connride.persistence.room.dao.RouteSegmentDao
import com.torvatec.connride.persistence.room.dao.TrackPointDao
import com.torvatec.connride.persistence.room.dao.TrackpointDao
import com.torvatec.connride.persistence.room.dao.WaypointDao
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module.module

// Single database controller plus one singleton per DAO taken from its database.
private val databaseModule = module {
    single<WelviTixDatabaseController> {
        val controllerImpl = WelviTixDatabaseControllerImpl(androidContext())
        // reloadDatabase runs before the controller is returned, so every DAO binding below that
        // calls getDatabase() gets a database that is already loaded.
        controllerImpl.reloadDatabase()
        controllerImpl
    }
    // Each DAO is fetched from the database once, on first injection, and then cached by Koin. A
    // DAO resolved before a later reloadDatabase keeps the database it came from.
    single<BikeDao> { get<WelviTixDatabaseController>().getDatabase().bikeDao() }
    single<DeletableObjectDao> { get<WelviTixDatabaseController>().getDatabase().deletableObjectDao() }
    single<PlaceCollectionDao> { get<WelviTixDatabaseController>().getDatabase().placeCollectionDao() }
    single<PlaceDao> { get<WelviTixDatabaseController>().getDatabase().placeDao() }
    single<PlannedTrackDao> { get<WelviTixDatabaseController>().getDatabase().plannedTrackDao() }
    single<TrackpointDao> { get<WelviTixDatabaseController>().getDatabase().trackpointDao() }
    single<WaypointDao> { get<WelviTixDatabaseController>().getDatabase().waypointDao() }
    single<RecordedTrackDao> { get<WelviTixDatabaseController>().getDatabase().recordedTrackDao() }
    single<ImageDao> { get<WelviTixDatabaseController>().getDatabase().imageDao() }
    single<TrackPointDao> { get<WelviTixDatabaseController>().getDatabase().trackPointDao() }
    single<RouteSegmentDao> { get<WelviTixDatabaseController>().getDatabase().routeSegmentDao() }
    single<BatteryReminderDao> { get<WelviTixDatabaseController>().getDatabase().batteryReminderDao() }
    single<BikeImageDao> { get<WelviTixDatabaseController>().getDatabase().bikeImageDao() }
    single<RecordDao> { get<WelviTixDatabaseController>().getDatabase().recordDao() }
    // PlaceFactory holds the database object captured at creation, not the controller.
    single<PlaceFactory> { PlaceFactory(get<WelviTixDatabaseController>().getDatabase()) }
}

fun getDatabaseModule() = databaseModule

/*
 * Wires the app's Room persistence layer into Koin dependency injection. A controller singleton is
 * built from the Android context and has its database reloaded before anything else receives it.
 * Every DAO and the place factory are then resolved through that controller's database. Koin
 * creates each single on its first request and keeps it, so resolution order, not declaration
 * order, decides when objects are built.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.persistence.factory.PlaceFactory
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.WelviTixDatabaseControllerImpl
import com.torvatec.connride.persistence.room.dao.BatteryReminderDao
import com.torvatec.connride.persistence.room.dao.NextServiceDao
import com.torvatec.connride.persistence.room.dao.BikeChargingDao
import com.torvatec.connride.persistence.room.dao.BikeChargingRelationDao
import com.torvatec.connride.persistence.room.dao.BikeDao
import com.torvatec.connride.persistence.room.dao.BikeImageDao
import com.torvatec.connride.persistence.room.dao.BikeTypeInfoDao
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
    // androidContext() depends on the Android context having been supplied to Koin at startup.
    single<WelviTixDatabaseController> {
        val controllerImpl = WelviTixDatabaseControllerImpl(androidContext())
        // reloadDatabase runs inside this factory, so the first request for any DAO below also
        // triggers it and yields a controller whose database has already been loaded.
        controllerImpl.reloadDatabase()
        controllerImpl
    }
    // Each DAO comes from whatever database the controller holds when that DAO is first requested,
    // and Koin returns that same DAO object for every later request.
    single<BikeDao> { get<WelviTixDatabaseController>().database.bikeDao() }
    single<DeletableObjectDao> { get<WelviTixDatabaseController>().database.deletableObjectDao() }
    single<PlaceCollectionDao> { get<WelviTixDatabaseController>().database.placeCollectionDao() }
    single<PlaceDao> { get<WelviTixDatabaseController>().database.placeDao() }
    single<PlannedTrackDao> { get<WelviTixDatabaseController>().database.plannedTrackDao() }
    // TrackpointDao here and TrackPointDao below are separate types whose names differ only in
    // letter case, each with its own binding and accessor.
    single<TrackpointDao> { get<WelviTixDatabaseController>().database.trackpointDao() }
    single<WaypointDao> { get<WelviTixDatabaseController>().database.waypointDao() }
    single<RecordedTrackDao> { get<WelviTixDatabaseController>().database.recordedTrackDao() }
    single<ImageDao> { get<WelviTixDatabaseController>().database.imageDao() }
    single<TrackPointDao> { get<WelviTixDatabaseController>().database.trackPointDao() }
    single<RouteSegmentDao> { get<WelviTixDatabaseController>().database.routeSegmentDao() }
    single<BatteryReminderDao> { get<WelviTixDatabaseController>().database.batteryReminderDao() }
    single<NextServiceDao> { get<WelviTixDatabaseController>().database.nextServiceDao() }
    single<BikeChargingDao> { get<WelviTixDatabaseController>().database.bikeChargingDao() }
    single<BikeChargingRelationDao> { get<WelviTixDatabaseController>().database.bikeChargingRelationDao() }
    single<BikeImageDao> { get<WelviTixDatabaseController>().database.bikeImageDao() }
    single<RecordDao> { get<WelviTixDatabaseController>().database.recordDao() }
    single<BikeTypeInfoDao> { get<WelviTixDatabaseController>().database.bikeTypeInfoDao() }
    // Unlike the DAO bindings, the factory receives the whole database object rather than a single
    // DAO.
    single<PlaceFactory> { PlaceFactory(get<WelviTixDatabaseController>().database) }
}

/**
 * Returns the same private module value on every call.
 */
fun getDatabaseModule() = databaseModule

/*
 * Registers the app's dependencies in a Koin module. Entries marked single give one shared
 * instance per container, and factory entries build a new instance on every lookup. The
 * createOnStart entries are built as soon as the container starts, so their set-up calls run
 * before other code asks for them. Several entries bind existing process-wide instances or Kotlin
 * objects into the container instead of creating new ones.
 */
package com.torvatec.connride.di.modules

import android.content.Context
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.connectivity.bluetooth.BluetoothConnectionManager
import com.torvatec.connride.engine.activity.BikeVdsDataLogger
import com.torvatec.connride.engine.icc.rhmi.navigation.NavigationApp
import com.torvatec.connride.engine.navigation.state.NavigationStateMachine
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.exporter.TripExporterGpx
import com.torvatec.connride.feature.cradle.service.ConnectionStateProvider
import com.torvatec.connride.feature.cradle.service.CradleFacade
import com.torvatec.connride.exporter.TripExporterProtobuf
import com.torvatec.connride.foundation.BikeDescription
import com.torvatec.connride.foundation.resources.LocaleManager
import com.torvatec.connride.foundation.resources.StringResources
import com.torvatec.connride.importer.RouteImporterProtobuf
import com.torvatec.connride.importer.TripImporter2
import com.torvatec.connride.importer.gpx.GpxRouteImporter
import com.torvatec.connride.location.AndroidGeocoder
import com.torvatec.connride.location.AndroidLocationManager
import com.torvatec.connride.location.ILocationManager
import com.torvatec.connride.location.NavigationGeocoder
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.dao.RouteSegmentDao
import com.torvatec.connride.persistence.room.dao.TrackPointDao
import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.ui.more.developer.DemoTripImporter
import com.torvatec.connride.ui.widget.ToastMessageService
import com.torvatec.connride.feature.comheadset.ComheadsetOtaUseCase
import com.torvatec.connride.ui.CurrentMainRouter
import com.torvatec.connride.ui.MainRouter
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module.module

private val applicationModule = module {
    single {
        // The cast throws if the running application is not a WelviTixApplication.
        androidApplication() as WelviTixApplication
    }
    // Bound under the interface type, so a lookup by the concrete class finds no match.
    single<ILocationManager> { AndroidLocationManager(androidContext()) }
    // The status tab asks for the cradle's connection state under its interface.
    single<ConnectionStateProvider> { CradleFacade }
    // The com headset's firmware update state, which MainActivity's view model reads.
    single { ComheadsetOtaUseCase() }

    factory {
        // Each lookup builds a new geocoder and resolves its dependency from the container at that
        // moment.
        AndroidGeocoder(geocoder = get())
    }

    factory {
        NavigationGeocoder()
    }

    // The context is set before the instance is returned, so every consumer receives it already
    // configured; the two entries below follow the same order.
    single(createOnStart = true) {
        LocaleManager.getInstance().setContext(androidContext())
        LocaleManager.getInstance()
    }

    single(createOnStart = true) {
        StringResources.getInstance().setContext(androidContext())
        StringResources.getInstance()
    }

    single(createOnStart = true) {
        // Loads the bike types from the given asset path with the application context before the
        // shared instance is handed out.
        BikeDescription.getInstance().init(
            androidContext(),
            "app/BikeTypes.xml"
        )
        BikeDescription.getInstance()
    }

    single(createOnStart = true) {
        // apply returns the object itself, so initialize runs once when the container starts and
        // the manager is what gets registered.
        BluetoothConnectionManager.apply {
            initialize()
        }
    }

    single {
        EventBus.getInstance()
    }

    single {
        // Both DAOs are resolved from the container when the logger is first requested; a missing
        // definition makes that lookup fail.
        BikeVdsDataLogger(recordedTrackPointDao = get<TrackPointDao>(), recordedTrackSegmentDao = get<RouteSegmentDao>(), useLoggerThread = true)
    }

    factory {
        DemoTripImporter(context = androidContext(), welviTixDatabaseController = get<WelviTixDatabaseController>())
    }

    factory {
        TripImporter2(context = androidContext())
    }

    factory {
        RouteImporterProtobuf(repository = get<PlannedRouteRepository>())
    }
    // Callers must pass an IncludeImages value as a parameter, for example with parametersOf, or
    // resolution fails.
    factory { (includeImage: TripExporterProtobuf.IncludeImages) ->
        TripExporterProtobuf(includeImage)
    }
    factory {
        TripExporterGpx()
    }

    factory {
        // Resolves Context from the container instead of calling androidContext as the other
        // entries do.
        GpxRouteImporter(get<Context>())
    }

    single {
        NavigationStateMachine()
    }

    single {
        NavigationApp(
            context = androidContext()
        )
    }

    single {
        ToastMessageService()
    }

    single<MainRouter> { CurrentMainRouter }
}

/**
 * Public accessor that lets the private module be loaded from outside this file.
 */
fun getApplicationModule() = applicationModule

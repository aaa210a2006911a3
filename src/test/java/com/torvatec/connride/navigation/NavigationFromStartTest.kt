package com.torvatec.connride.navigation

import com.torvatec.connride.connectDebugBike
import com.torvatec.connride.feature.featureRows
import com.torvatec.connride.feature.openFeatureSettings
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.setUpStart
import com.torvatec.connride.resetApp
import com.torvatec.connride.waitFor
import WelviTix.DateTimeFormats
import WelviTix.Language
import WelviTix.MenuItem
import WelviTix.Range
import WelviTix.SubMenuItem
import WelviTix.TextItem
import WelviTix.Units
import com.torvatec.connride.R
import com.torvatec.connride.data.IBikeRepository
import com.torvatec.connride.event.events.IccInfo
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.settings.DeveloperSettings
import com.torvatec.connride.StringIds
import com.torvatec.connride.data.MapInfoSource
import com.torvatec.connride.engine.icc.rhmi.menu.MenuUuid
import com.torvatec.connride.engine.icc.rhmi.navigation.NavigationApp
import com.torvatec.connride.persistence.room.dao.PlaceCollectionDao
import com.torvatec.connride.persistence.room.dao.PlaceDao
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.persistence.room.entity.PlaceCollection
import com.torvatec.connride.utils.extensions.database.addToFavorites
import kotlinx.coroutines.Dispatchers
import java.util.UUID
import com.torvatec.connride.StartApplication
import com.torvatec.connride.event.events.LocationInfo
import com.torvatec.connride.ui.MainActivity
import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.obsatro.sdk.datamanagement.nds.update.RegionCatalog
import com.torvatec.connride.ui.more.downloadmaps.update.UpdateMapsViewModel
import org.junit.Assert.assertFalse
import com.torvatec.connride.data.location.ILocationRepository
import android.os.PowerManager
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import com.torvatec.connride.engine.power.ContextEngine
import com.torvatec.connride.persistence.settings.AppSettings
import org.json.JSONObject
import android.speech.tts.TextToSpeech
import com.torvatec.connride.StringResources
import com.torvatec.connride.domain.navigation.RoutePlanningUseCase
import com.torvatec.connride.domain.navigation.alternative.AlternativeRouteMode
import com.torvatec.connride.domain.navigation.alternative.AlternativeRouteState
import com.torvatec.connride.domain.navigation.alternative.AlternativeRouteUseCase
import com.torvatec.connride.navigation.tomtom.go.routeRestore.RouteStore
import com.torvatec.connride.domain.navigation.RouteSettingsUseCase
import com.torvatec.connride.domain.navigation.applyRouteSettings
import com.torvatec.connride.domain.search.LocationSearchUseCase
import com.torvatec.connride.domain.search.SearchCategory
import com.torvatec.connride.domain.search.SearchRequest
import com.torvatec.connride.domain.search.SearchResult
import kotlinx.coroutines.GlobalScope
import com.torvatec.connride.engine.icc.IccEngine
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import com.torvatec.connride.engine.navigation.NavigationEngine
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.engine.navigation.state.NavigationStateMachine.NavigationState
import com.torvatec.connride.event.events.navigation.NavigationInfo
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.component.RouteCalculationOptions.RouteAvoidances.Level
import com.torvatec.connride.navigation.component.MapLoader
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.GeocodedPosition
import com.torvatec.connride.navigation.model.MapRegion
import com.torvatec.connride.service.MapLoaderService
import com.torvatec.connride.persistence.settings.DefaultRouteSettings
import com.torvatec.connride.ui.LaunchActivity
import com.torvatec.connride.ui.viewmodel.NavigationSettingsViewModel
import android.os.SystemClock
import android.view.MotionEvent
import com.torvatec.connride.ResIdTable
import com.torvatec.connride.navigation.tomtom.go.map.TomTomGoMapFragment
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.connride.persistence.room.entity.RecordedTrackPoint
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.ui.activity.ActivityFragment
import com.torvatec.connride.ui.map.preview.ImagePreviewView
import com.torvatec.connride.ui.trip.details.TripDetailsFragment
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.standalone.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowTextToSpeech
import server.BackendServer

/** Navigation jobs in the running application: WelviTixApplication creates the NavigationManager and the engines. */
@RunWith(RobolectricTestRunner::class)
@Config(application = NavigationFromStartTest.LocatedApp::class)
// The sandbox of AppStartTest, the other test of the whole application: the singletons that the
// application binds (Features' store, the engines) stay apart from the other tests' sandbox.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NavigationFromStartTest {

    /** The application on a phone whose rider has already allowed location access. */
    companion object {
        /** The map of the region at [position], downloaded and installed as the map downloads do it. */
        fun installTheMapAt(position: GeoPosition) {
            var regions: List<MapRegion>? = null
            NavigationManager.getInstance().mapLoader!!.getMapRegionsAtPosition(position, null) { regions = it }
            waitFor("regions at the position") { regions != null }
            MapLoaderService.startDownload(regions!!.first())
            waitFor("map installed") { KoinJavaComponent.get(MapInfoSource::class.java).isInfoLoaded }
        }
    }

    class LocatedApp : StartApplication() {
        override fun onCreate() {
            shadowOf(this).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            // A fresh process: no map engine is up yet (tests before may have started one).
            AppInfo.setMapEngineInitialized(false)
            super.onCreate()
        }
    }

    /** A fresh install: the rider allows location access only once the app runs. */
    class UnlocatedApp : StartApplication() {
        override fun onCreate() {
            AppInfo.setMapEngineInitialized(false)
            super.onCreate()
        }
    }

    private val marienplatz = GeocodedPosition(48.1372, 11.5755, address = "Marienplatz, Munich")
    private val maxWeberPlatz = GeocodedPosition(48.1372, 11.6155, address = "Max-Weber-Platz, Munich")

    @Before
    fun startApp() {
        val app = RuntimeEnvironment.getApplication()
        setUpStart()
        val system = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(system).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(system).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = marienplatz.latitude; longitude = marienplatz.longitude; time = System.currentTimeMillis()
        })
        // The launcher's activity brings the app to the foreground, which resumes the engines.
        launcher = Robolectric.buildActivity(LaunchActivity::class.java).setup()
        waitFor("navigation initialised") { NavigationManager.isInitialized() && NavigationManager.getInstance().routing != null }
    }

    /** The launcher; its splash timer fires a second after the start, maybe after a short case has ended. */
    private lateinit var launcher: org.robolectric.android.controller.ActivityController<LaunchActivity>

    @After
    fun stop() {
        // Paused, the launcher keeps that tick for its next resume (else its leave animation lands in the next case's start).
        launcher.pause()
        resetApp()
    }


    @Test
    fun routeIsPlannedWithTheRidersRouteSettings() {
        val settings = KoinJavaComponent.get(RouteSettingsUseCase::class.java)
        settings.temporaryOrDefaultRouteSettingsLiveData.observeForever {}
        settings.setRouteOptimization(RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_CURVY, null)
        settings.setWindingness(RouteCalculationOptions.Windingness.WINDINGNESS_HIGH, null)
        settings.setAvoidHighways(true, null)
        waitFor("settings applied") { settings.temporaryOrDefaultRouteSettingsLiveData.value?.windingness == RouteCalculationOptions.Windingness.WINDINGNESS_HIGH }

        val planning = KoinJavaComponent.get(RoutePlanningUseCase::class.java)
        val options = settings.temporaryOrDefaultRouteSettingsLiveData.value!!.applyRouteSettings(RouteCalculationOptions(marienplatz, maxWeberPlatz))
        planning.calculateRoute(options, null)
        waitFor("route planned") { planning.progressLiveData.value.route != null }

        val route = planning.progressLiveData.value.route!!
        assertEquals(2960.0, route.length.toDouble(), 30.0)
        val planned = route.getRouteCalculationOptions()!!
        assertEquals(RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_CURVY, planned.routeOptimization)
        assertEquals(RouteCalculationOptions.Windingness.WINDINGNESS_HIGH, planned.windingness)
        assertTrue(planned.routeAvoidances.motorways != Level.ALLOW)
    }

    @Test
    @Config(application = UnlocatedApp::class)
    fun locationAllowedAfterTheStartReachesTheAppOnItsReturn() {
        // In the Englischer Garten, where no other case takes the rider.
        fun atTheGarden() = LocationInfo.currentPosition().let { Math.abs(it.latitude - 48.1642) + Math.abs(it.longitude - 11.6056) < 1e-3 }
        ride(48.1642, 11.6056)
        assertFalse(atTheGarden())
        // The rider allows location access and comes back to the app's main screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor("the rider's position") {
            ride(48.1642, 11.6056)
            atTheGarden()
        }
    }

    @Test
    fun guidanceFollowsTheRiderToTheDestination() {
        val engine = NavigationEngine.getInstance()
        val states = mutableListOf<NavigationState>()
        engine.addStateObserver { _, _ -> states += engine.navigationState }

        engine.setupNavigation(NavigationInfo(RouteCalculationOptions(marienplatz, maxWeberPlatz)), true)
        waitFor("guidance") { NavigationState.NAVIGATION_STATE_ACTIVE in states }
        // The rider's GPS fixes along the route, every 300 m.
        for (step in 1..10) {
            ride(marienplatz.latitude, marienplatz.longitude + (maxWeberPlatz.longitude - marienplatz.longitude) * step / 10)
        }
        waitFor("arrival") { NavigationState.NAVIGATION_STATE_REACH_DESTINATION in states }
    }

    /**
     * The feature list's weather along the route while a route is guided: the header with the start
     * time, then the rows of the points ahead, each with its distance, time, place and the
     * replacement server's temperature for that hour.
     */
    @Test
    fun weatherAlongTheGuidedRouteShowsThePointsAhead() = BackendServer(8089).use {
        val engine = NavigationEngine.getInstance()
        // To Kochel am See, about 56 km: the points lie a tenth of the route apart.
        engine.setupNavigation(NavigationInfo(RouteCalculationOptions(marienplatz, GeocodedPosition(47.6562, 11.3670, address = "Kochel am See"))), true)
        waitFor("guidance") { engine.navigationState == NavigationState.NAVIGATION_STATE_ACTIVE }
        ride(marienplatz.latitude, marienplatz.longitude)

        val page = openFeatureSettings("Weather Along The Route")
        val list = page.requireView().requireViewById<RecyclerView>(R.id.weather_route_list)
        fun rows() = featureRows(list).map {
            it.requireViewById<TextView>(R.id.weather_point_title).text.toString() to it.requireViewById<TextView>(R.id.weather_point_temperature).text.toString()
        }
        // The rider rides on at the start, as the guidance and the places' lookup hear it.
        waitFor("the weather of the points ahead") { ride(marienplatz.latitude, marienplatz.longitude); rows().size >= 2 }
        assertTrue(rows()[0].first, rows()[0].first.startsWith("Start at "))
        assertTrue(rows()[1].second, rows()[1].second.endsWith("°C"))
        // The header and eleven points: the rider's, nine between and the destination, listed once (the last tenth's
        // point, a few metres before it, is not).
        waitFor("the weather up to the destination") { ride(marienplatz.latitude, marienplatz.longitude); rows().size >= 12 }
        repeat(10) { ride(marienplatz.latitude, marienplatz.longitude) }
        assertEquals(rows().joinToString("\n") { it.first }, 12, rows().size)
        // The navigation engine is the process's: a guidance left on would be the next case's.
        engine.stopNavigation()
        waitFor("guidance stopped") { engine.navigationState == NavigationState.NAVIGATION_STATE_INACTIVE }
    }

    @Test
    fun guidanceInstructionsAreSpokenOnceTheBikeGrantsTheAudio() = BackendServer(8089).use {
        waitFor("speech engine") { ShadowTextToSpeech.getLastTextToSpeechInstance() != null }
        val speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        speech.onInitListener.onInit(TextToSpeech.SUCCESS)
        // The phone speaks only with a bike connected (here the app's debug bike link), whose head unit grants its audio.
        connectDebugBike("WB1ADV100KZ123456")

        val engine = NavigationEngine.getInstance()
        engine.setupNavigation(NavigationInfo(RouteCalculationOptions(marienplatz, maxWeberPlatz)), true)
        waitFor("guidance") { engine.navigationState == NavigationState.NAVIGATION_STATE_ACTIVE }
        // Along the route to 150 m before the destination, where the navigation announces the arrival.
        for (step in 1..19) {
            ride(marienplatz.latitude, marienplatz.longitude + (maxWeberPlatz.longitude - marienplatz.longitude) * step / 20)
        }
        val arrival = Regex("In \\d+ m you reach your destination")
        waitFor("arrival announced") { speech.spokenTextList.any { arrival.matches(it) } }
        // The announcement is spoken once; the app's own maneuver text is spoken too, by its own path.
        assertEquals(1, speech.spokenTextList.count { arrival.matches(it) })
        assertTrue(speech.spokenTextList.any { it.isNotBlank() && !arrival.matches(it) })
        IccEngine.getInstance().stopDebugBike()
    }

    @Test
    fun alternativesToTheGuidedRouteAreLongerRoutesToTheSameDestination() {
        val engine = NavigationEngine.getInstance()
        engine.setupNavigation(NavigationInfo(RouteCalculationOptions(marienplatz, maxWeberPlatz)), true)
        val guiding = NavigationManager.getInstance().guiding!!
        waitFor("guidance") { guiding.activeRoute != null && RouteStore().currentOptions() != null }
        ride(marienplatz.latitude, marienplatz.longitude)

        // As the cradle's alternative route screen asks for them: up to two, to the destination.
        val alternatives = KoinJavaComponent.get(AlternativeRouteUseCase::class.java)
        alternatives.startCalculation(guiding.activeRoute, null, AlternativeRouteMode.TO_DESTINATION, 2)
        waitFor("alternatives") { alternatives.state.value == AlternativeRouteState.Finished }

        val routes = alternatives.routes.value!!
        assertEquals(3, routes.size)
        assertEquals(guiding.activeRoute.length.toDouble(), routes[0].length.toDouble(), 30.0)
        // Each alternative is more than 10 % longer, so the screen keeps it beside the route.
        for (alternative in routes.drop(1)) {
            assertTrue(alternative.length > routes[0].length * 1.1)
            assertEquals(maxWeberPlatz.latitude, alternative.routeCalculationOptions!!.destination.latitude, 1e-9)
        }
    }

    @Test
    fun guidanceStartIsTrackedForAnalyticsWithTheAppsState() {
        // The rider agreed to analytics with the terms of use.
        AppSettings.setAnalyticsEnabled(true)
        val engine = NavigationEngine.getInstance()
        engine.setupNavigation(NavigationInfo(RouteCalculationOptions(marienplatz, maxWeberPlatz)), true)

        // The analytics service's client (Mixpanel) keeps the tracked events in its database until it sends them.
        lateinit var started: JSONObject
        waitFor("guidance start tracked") {
            trackedEvents().firstOrNull { it.getString("event") == "Navigation.Started" }?.also { started = it.getJSONObject("properties") } != null
        }
        assertEquals(2.96, started.getDouble("Navigation.TripLength"), 0.03)
        // The engine's super properties go with each event.
        assertEquals(0, started.getInt("Trip.Count"))
        assertEquals("Kilometers", started.getString("Settings.LengthUnit"))
        assertEquals("Accurate", started.getString("System.LocationAccuracy"))
    }

    private fun trackedEvents(): List<JSONObject> = runCatching {
        val file = RuntimeEnvironment.getApplication().getDatabasePath("mixpanel")
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { database ->
            database.rawQuery("SELECT data FROM events", null).use { rows ->
                generateSequence { if (rows.moveToNext()) JSONObject(rows.getString(0)) else null }.toList()
            }
        }
    }.getOrDefault(emptyList())

    @Test
    fun contextEngineFollowsThePhonesPowerSaveMode() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(PowerManager::class.java)).setIsPowerSaveMode(true)
        app.sendBroadcast(Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED))
        waitFor("power save mode") { ContextEngine.getInstance().isPowerSaveMode }

        shadowOf(app.getSystemService(PowerManager::class.java)).setIsPowerSaveMode(false)
        app.sendBroadcast(Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED))
        waitFor("power save mode off") { !ContextEngine.getInstance().isPowerSaveMode }
    }

    @Test
    fun volumeTestOfTheNavigationSettingsIsSpoken() {
        val viewModel = NavigationSettingsViewModel(KoinJavaComponent.get(RouteSettingsUseCase::class.java), KoinJavaComponent.get(DefaultRouteSettings::class.java))
        // The resumed TtsEngine opens the phone's speech engine, which reports that it is ready.
        waitFor("speech engine") { ShadowTextToSpeech.getLastTextToSpeechInstance() != null }
        val speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        speech.onInitListener.onInit(TextToSpeech.SUCCESS)

        waitFor("volume test spoken") {
            viewModel.playVolumeTestAudio(RuntimeEnvironment.getApplication())
            speech.spokenTextList.isNotEmpty()
        }
        assertEquals(RuntimeEnvironment.getApplication().getString(StringResources.VOLUME_TEST_AUDIO_MESSAGE), speech.lastSpokenText)
    }

    @Test
    fun mapRegionAtAPositionIsDownloadedAndInstalled() {
        val vienna = GeoPosition(48.2082, 16.3738)
        val mapLoader = NavigationManager.getInstance().mapLoader!!
        var regions: List<MapRegion>? = null
        mapLoader.getMapRegionsAtPosition(vienna, null) { regions = it }
        waitFor("regions at the position") { regions != null }
        val austria = regions!!.single()
        val installed = mutableListOf<MapRegion>()
        mapLoader.addMapRegionListener(object : MapLoader.SimpleMapRegionListener() {
            override fun onMapRegionAdded(mapRegion: MapRegion) { installed += mapRegion }
        })

        MapLoaderService.startDownload(austria)
        waitFor("region installed") { installed.any { it.id == austria.id } }

        var inStore: Boolean? = null
        mapLoader.checkMapRegionInstalledAtPosition(vienna) { available, _ -> inStore = available }
        waitFor("installed map found") { inStore == true }
    }

    @Test
    fun aNewMapReleaseIsOfferedAsAnUpdateOfTheInstalledMap() {
        installTheMapAt(marienplatz)
        val updates = UpdateMapsViewModel(KoinJavaComponent.get(MapInfoSource::class.java))
        updates.mapUpdateAvailable.observeForever {}
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(updates.mapUpdateAvailable.value)

        // The map server (the SDK stand-in's catalog; the test plays the server) publishes a new release.
        RegionCatalog.publish("2027.06")
        waitFor("update offered") { updates.mapUpdateAvailable.value }
        val germany = updates.mapInfo.value!!.getRegions().single()
        assertEquals("Germany", germany.name)

        // The rider updates it on the map updates screen: the region is installed from the new release.
        updates.updateMapRegion(germany)
        waitFor("map updated") { !updates.mapUpdateAvailable.value }
    }

    @Test
    fun searchFindsAPlaceByItsAddressNearThePosition() {
        val search = KoinJavaComponent.get(LocationSearchUseCase::class.java)
        var result: SearchResult? = null
        GlobalScope.launch {
            result = search.searchLocation(SearchRequest("Leopoldstrasse", marienplatz, searchCategories = setOf(SearchCategory.POIS_AND_ADDRESSES)))
        }
        waitFor("search result") { result != null }

        val places = result!!.results.getValue(SearchCategory.POIS_AND_ADDRESSES)
        assertTrue(places.toString(), places.any { it.address?.contains("Leopoldstrasse 120") == true })
    }

    @Test
    fun aPositionIsNamedByThePlaceThereElseByItsCoordinates() {
        val locations = KoinJavaComponent.get(ILocationRepository::class.java)
        // Beside the petrol station on Leopoldstrasse: the navigation's map knows the address.
        val inTown = locations.search(48.1703, 11.5862).apply { observeForever {} }
        waitFor("address from the map") { inTown.value != null }
        assertEquals("Leopoldstrasse 120, 80802 Munich", inTown.value!!.formattedAddress)
        assertEquals("DE", inTown.value!!.countryCode)

        // Where the map knows no place, the phone's geocoder is asked; it knows none either (Robolectric's has no
        // addresses): the position stands for itself.
        val inTheMountains = locations.search(47.0, 12.0).apply { observeForever {} }
        waitFor("address from the phone's geocoder") { inTheMountains.value != null }
        assertFalse(inTheMountains.value!!.hasAddressInformation())
        assertEquals(47.0, inTheMountains.value!!.location.latitude, 1e-9)
    }

    @Test
    fun theBikeDisplaysNavigationAppGuidesToAFavourite() {
        GlobalScope.launch(Dispatchers.IO) { Place(title = "Hotel Walchensee", latitude = 47.5921, longitude = 11.3296).addToFavorites() }
        installTheMapAndRide()
        val app = headUnitStartsTheNavigationApp()
        val mainMenu = app.mainMenu()
        // On the display the rider opens Destination, Favourites, the place, and starts guidance.
        val destinations = app.select(mainMenu, app.getString(StringResources.destination))
        val favourites = app.select(destinations, app.getString(StringResources.favoritesTitle))
        val place = app.select(favourites, "Hotel Walchensee")
        app.select(place, app.getString(StringIds.startGuidance))

        waitFor("guidance") { NavigationEngine.getInstance().navigationState == NavigationState.NAVIGATION_STATE_ACTIVE }
        assertEquals(47.5921, NavigationInfo.getCurrent().destination!!.latitude, 1e-6)
        // The destination is remembered among the last destinations, then in the history.
        val places = KoinJavaComponent.get(PlaceDao::class.java)
        val lastDestinations = places.observeLastDestinations().apply { observeForever {} }
        val history = places.observeHistory().apply { observeForever {} }
        waitFor("destination remembered") { history.value.orEmpty().any { it.title == "Hotel Walchensee" } && !lastDestinations.value.isNullOrEmpty() }
        assertEquals(listOf("Hotel Walchensee"), lastDestinations.value!!.map { it.title })
        // The display's main menu, fetched again, now offers the active route guidance.
        val activeGuidance = app.getString(StringResources.active_route_guidance)
        waitFor("active guidance offered") { app.items(mainMenu).any { it is SubMenuItem && it.text == activeGuidance && it.enabled } }
        // There the rider stops the guidance: the navigation ends without arriving, and the guided route is forgotten.
        app.select(app.select(mainMenu, activeGuidance), app.getString(R.string.icc_stop_guidance))
        // Until the stored options are cleared (on the IO dispatcher), reading the favourite back fails (Gson can't fill
        // GeocodedPosition's Serializable id), which counts as not yet forgotten.
        waitFor("guidance stopped") { NavigationEngine.getInstance().navigationState == NavigationState.NAVIGATION_STATE_INACTIVE && runCatching { RouteStore().currentOptions() }.getOrElse { Unit } == null }
        // The bike goes off: the head unit ends the app on its display.
        app.onAppStopped()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theBikeDisplaysPoiSearchListsTheNearestPlacesOfACategory() {
        ride(marienplatz.latitude, marienplatz.longitude)
        val app = headUnitStartsTheNavigationApp()
        // On the display: Destination, Points of interest, Near current location, Petrol station.
        val destinations = app.select(app.mainMenu(), app.getString(StringResources.destination))
        val poi = app.select(destinations, app.getString(StringResources.poiMenuTitle))
        val categories = app.select(poi, app.getString(StringResources.poiAtCurrentLocation))
        val results = app.select(categories, app.getString(StringResources.poi_category_petrol_station))
        // The petrol stations around the rider, nearest first, each with its distance.
        waitFor("results") { app.items(results).size == 2 }
        val found = app.items(results).map { it as SubMenuItem }
        assertEquals(listOf("Petrol Leopoldstrasse", "Petrol Garmischer Strasse"), found.map { it.text })
        assertEquals(listOf("3.7 km", "4.2 km"), found.map { it.subText })
        // The one selected shows its address under the guidance item.
        val details = app.select(results, "Petrol Leopoldstrasse")
        assertEquals(listOf("Petrol Leopoldstrasse", "Leopoldstrasse 120", "80802 Munich"), app.items(details).drop(1).map { (it as TextItem).text })
        app.onAppStopped()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theBikeDisplaysChargingCategoryListsTheServersStationsAndOpensOne() = BackendServer(8089).use {
        // An electric bike on the display's connection (the head unit plays its part), with electric vehicles enabled.
        val bike = runBlocking(Dispatchers.IO) { KoinJavaComponent.get(IBikeRepository::class.java).insertBike(Bike(name = "E tourer", vehicleType = 1)) }
        DeveloperSettings.setEnableElectricVehicle(true)
        IccInfo.bike = bike
        try {
            installTheMapAndRide()
            val app = headUnitStartsTheNavigationApp()
            // On the display: Destination, Points of interest, Near current location, Charging stations, EV charging station.
            val destinations = app.select(app.mainMenu(), app.getString(StringResources.destination))
            val categories = app.select(app.select(destinations, app.getString(StringResources.poiMenuTitle)), app.getString(StringResources.poiAtCurrentLocation))
            val charging = app.select(categories, app.getString(StringResources.poi_group_charging_station))
            val stations = app.select(charging, app.getString(StringResources.poi_category_evs_charging_station))
            // The server's charging stations, nearest first, each with its distance.
            waitFor("stations") { app.items(stations).size == 3 }
            val found = app.items(stations).map { it as SubMenuItem }
            assertEquals(listOf("Ladepark Olympiapark", "Schnellader Messestadt", "Ladestation Speicherstadt"), found.map { it.text })
            assertEquals(listOf("4.5 km", "8.5 km", "+100 km"), found.map { it.subText })
            // The one chosen opens its details (the way to its guidance), with its name.
            val details = app.select(stations, "Ladepark Olympiapark")
            waitFor("details") { app.items(details).any { (it as? TextItem)?.text == "Ladepark Olympiapark" } }
            app.onAppStopped()
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            IccInfo.bike = null
        }
    }

    @Test
    fun theBikeDisplaysSettingsChangeTheRidersRouteSettings() {
        val settings = KoinJavaComponent.get(RouteSettingsUseCase::class.java).temporaryOrDefaultRouteSettingsLiveData
        settings.observeForever {}
        waitFor("route settings") { settings.value != null }
        val avoidedBefore = settings.value!!.avoidances.motorways != Level.ALLOW
        val app = headUnitStartsTheNavigationApp()
        // On the display: Settings, Route options, Avoid, Motorways (a checkbox); then Route type, Shortest.
        val settingsMenu = app.select(app.mainMenu(), app.getString(StringResources.navigation_settings))
        val criteria = app.select(settingsMenu, app.getString(StringResources.routeCriteriaTitle))
        val avoidances = app.select(criteria, app.getString(StringResources.route_avoidances_item))
        app.select(avoidances, app.getString(StringResources.route_avoid_motorways))
        val routeTypes = app.select(criteria, app.getString(StringResources.route_type_title))
        app.select(routeTypes, app.getString(StringResources.route_type_shortest))

        waitFor("route settings changed") {
            settings.value!!.let {
                (it.avoidances.motorways != Level.ALLOW) != avoidedBefore && it.optimization == RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_SHORTEST
            }
        }
        app.onAppStopped()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theBikeDisplaysRouteOptionsSetTheCurviness() {
        val settings = KoinJavaComponent.get(RouteSettingsUseCase::class.java)
        settings.temporaryOrDefaultRouteSettingsLiveData.observeForever {}
        settings.setWindingness(RouteCalculationOptions.Windingness.WINDINGNESS_LOW, null)
        waitFor("low curviness") { settings.temporaryOrDefaultRouteSettingsLiveData.value?.windingness == RouteCalculationOptions.Windingness.WINDINGNESS_LOW }
        val app = headUnitStartsTheNavigationApp()
        // On the display: Settings, Route options, Route type, Curvy; then Curviness, High.
        val criteria = app.select(app.select(app.mainMenu(), app.getString(StringResources.navigation_settings)), app.getString(StringResources.routeCriteriaTitle))
        app.select(app.select(criteria, app.getString(StringResources.route_type_title)), app.getString(StringResources.route_type_curvy))
        app.select(app.select(criteria, app.getString(StringResources.windingness_title)), app.getString(StringResources.windingness_high))

        waitFor("high curviness") { settings.temporaryOrDefaultRouteSettingsLiveData.value!!.windingness == RouteCalculationOptions.Windingness.WINDINGNESS_HIGH }
        app.onAppStopped()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theBikeDisplaysEditedGuidanceLeadsThroughTheAddedWaypoint() {
        GlobalScope.launch(Dispatchers.IO) { Place(title = "Deutsches Museum", latitude = 48.1299, longitude = 11.5834).addToFavorites() }
        installTheMapAndRide()
        val engine = NavigationEngine.getInstance()
        engine.setupNavigation(NavigationInfo(RouteCalculationOptions(marienplatz, maxWeberPlatz)), true)
        waitFor("guidance") { engine.navigationState == NavigationState.NAVIGATION_STATE_ACTIVE }
        val app = headUnitStartsTheNavigationApp()
        // On the display: Destination, Favourites, the place, Edit guidance, Add as waypoint; then Start guidance.
        val destinations = app.select(app.mainMenu(), app.getString(StringResources.destination))
        val place = app.select(app.select(destinations, app.getString(StringResources.favoritesTitle)), "Deutsches Museum")
        val edit = app.select(place, app.getString(StringIds.editGuidance))
        val summary = app.select(edit, app.getString(StringIds.addAsWaypoint))
        // The history's head (read, not observed) and its sort index, which rises each time a place is used again.
        fun historyHead() = runBlocking(Dispatchers.IO) {
            KoinJavaComponent.get(PlaceDao::class.java).getHistory().firstOrNull()
                ?.let { it to KoinJavaComponent.get(PlaceCollectionDao::class.java).getCollectionByPlaceId(it.id, PlaceCollection.CollectionType.HISTORY)!!.sortIndex }
        }
        waitFor("destination saved") { historyHead()?.first?.address == maxWeberPlatz.address }
        val usedBefore = historyHead()!!.second
        app.select(summary, app.getString(StringResources.startGuidance))

        // The guidance in progress stops first (the clock runs on, as the engine's delayed steps need).
        waitFor("guidance through the waypoint") {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
            NavigationInfo.hasCurrent() && NavigationInfo.getCurrent().route?.routeCalculationOptions?.waypoints.orEmpty().any { it.latitude == 48.1299 }
        }
        assertEquals(maxWeberPlatz.latitude, NavigationInfo.getCurrent().destination!!.latitude, 1e-6)
        // Its destination is saved again, at the head of the history.
        waitFor("destination saved again") { historyHead()!!.let { it.first.address == maxWeberPlatz.address && it.second > usedBefore } }
        app.onAppStopped()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aTapOnATripsPhotoOnItsMapOpensThePhotoAndATapBesideClosesIt() {
        // A recorded trip with a photo taken on it, opened from the Trips tab.
        val tab = TabScreens.open(ActivityFragment.newInstance(ActivityFragment.ActivityTabType.RECORDED))
        val db = KoinJavaComponent.get(WelviTixDatabaseController::class.java).database
        val tripId = TabScreens.io {
            val trip = db.recordedTrackDao().insertTrackWithId(RecordedTrack(created = Date(1_700_000_000_000), finished = Date(1_700_000_120_000)))
            val segment = db.recordedTrackSegmentDao().insertSegmentWithId(RecordedTrackSegment(trackId = trip.id))
            (0..2).forEach { db.recordedTrackPointDao().insertPointWithId(RecordedTrackPoint(segmentId = segment.id,
                timestamp = Date(1_700_000_000_000 + it * 60_000L), positionRawLatitude = 48.1372f, positionRawLongitude = 11.5755f + it * 0.02f)) }
            KoinJavaComponent.get(RecordedTrackRepository::class.java).insertImage(RecordedTrackImage(trackId = trip.id,
                uriString = "ride.jpg", timestamp = Date(1_700_000_060_000), latitude = 48.1372, longitude = 11.5955))
            trip.id
        }
        tab.onRecordedTripSelected(tripId)
        TabScreens.settle(20)
        val details = TabScreens.find<TripDetailsFragment>(tab.requireActivity().supportFragmentManager)!!
        lateinit var map: TomTomGoMapFragment
        waitFor("the map") { TabScreens.find<TomTomGoMapFragment>(details.childFragmentManager)?.also { map = it }?.view != null }
        waitFor("the photo on the map") { map.markers.any { it.getTag(ResIdTable.trackImageTag) != null } }
        val photo = map.toScreenPoint(map.markers.first { it.getTag(ResIdTable.trackImageTag) != null }.position)
        fun callouts() = TabScreens.views(map.requireView()).filterIsInstance<ImagePreviewView>()
        fun tap(x: Int, y: Int) {
            val time = SystemClock.uptimeMillis()
            map.requireView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x.toFloat(), y.toFloat(), 0))
            map.requireView().dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x.toFloat(), y.toFloat(), 0))
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        }

        tap(photo.x + 5, photo.y - 5)
        waitFor("the photo's callout") { callouts().isNotEmpty() }
        tap(photo.x + 300, photo.y + 300)
        waitFor("the callout closed") { callouts().isEmpty() }
    }

    /** The rider has installed the map where the ride goes (without a map the display answers with a notice), and rides there. */
    private fun installTheMapAndRide() {
        installTheMapAt(marienplatz)
        ride(marienplatz.latitude, marienplatz.longitude)
    }

    /** The head unit (a device: the test plays its part) starts the navigation app that IccEngine holds on its display. */
    private fun headUnitStartsTheNavigationApp() = KoinJavaComponent.get(NavigationApp::class.java).apply {
        onAppStarted(WelviTix.Locale(Language.Language_en_UK, Units.Units_Metric, DateTimeFormats.DateTimeFormats_24h))
    }

    /** The main menu that the app's description names. */
    private fun NavigationApp.mainMenu() =
        MenuUuid(UUID.fromString(Regex("refMainMenuId=\"([^\"]+)\"").find(String(getHMIDescription()))!!.groupValues[1])).toBytes()

    /** The menu's items, as the head unit fetches them. */
    private fun NavigationApp.items(menuId: ByteArray) =
        getMenuItems(menuId, Range(0, menus[MenuUuid.fromBytes(menuId)]!!.status.totalNumberOfMenuItems))

    /** The rider selects the item with the text once the menu shows it; answers the menu that it opens. */
    private fun NavigationApp.select(menuId: ByteArray, text: String): ByteArray {
        lateinit var found: Array<MenuItem>
        waitFor(text) { items(menuId).also { found = it }.any { (it as? TextItem)?.text == text } }
        val index = found.indexOfFirst { (it as? TextItem)?.text == text }
        activateMenuItem(menuId, index, Ice.Optional())
        return (found[index] as? SubMenuItem)?.refMenuId ?: menuId
    }

    private fun ride(latitude: Double, longitude: Double) {
        val system = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(system).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude; this.longitude = longitude; speed = 15f; time = System.currentTimeMillis()
            elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
        })
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        Thread.sleep(100)
    }
}

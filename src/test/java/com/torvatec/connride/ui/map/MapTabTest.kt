package com.torvatec.connride.ui.map

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.R
import com.torvatec.connride.navigation.NavigationFromStartTest
import com.torvatec.connride.navigation.component.MapLoader
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.persistence.room.dao.PlaceDao
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.utils.extensions.database.addToFavorites
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackPoint
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import com.torvatec.connride.ui.activity.ActivityFragment
import com.torvatec.connride.ui.trip.BaseDetailsViewModel
import com.torvatec.connride.ui.trip.MissingMapsMenuFragment
import com.torvatec.connride.ui.trip.details.TripDetailsFragment
import com.torvatec.connride.ui.trip.details.TripDetailsMenuFragment
import com.torvatec.connride.ui.trip.details.TripDetailsViewModel
import com.torvatec.connride.ui.widget.PermissionExplanationView
import java.time.Duration
import java.util.Date
import org.koin.core.parameter.parametersOf
import com.torvatec.connride.setUpStart
import com.torvatec.connride.waitFor
import com.torvatec.connride.ui.MainActivity
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.ui.TabScreens.settle
import com.torvatec.connride.ui.map.menu.MapDownloadMenuFragment
import com.torvatec.connride.ui.map.panel.LocationDetailsPanelFragment
import com.torvatec.connride.ui.map.panel.PanelSearchDealersFragment
import com.torvatec.connride.ui.map.search.categorysearch.PoiCategoryGroup
import com.torvatec.connride.ui.more.downloadmaps.DownloadMapsFragment
import com.torvatec.connride.ui.more.downloadmaps.update.UpdateMapsFragment
import com.torvatec.connride.navigation.component.BaseMapsComponent
import com.obsatro.sdk.datamanagement.nds.update.RegionCatalog
import android.content.DialogInterface
import org.robolectric.shadows.ShadowDialog
import com.torvatec.connride.ui.tabfragment.TabContainerFragment
import com.torvatec.connride.ui.tabfragment.TabFragmentContainer.TabPage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.torvatec.connride.connectDebugBike
import com.torvatec.connride.engine.icc.IccEngine
import com.torvatec.connride.domain.navigation.RouteSettingsUseCase
import com.torvatec.connride.ui.more.NavigationSettingsFragment
import com.torvatec.connride.engine.navigation.NavigationEngine
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.ui.dialog.PopupDialogFragment
import com.torvatec.connride.ui.map.panel.GuidingActivePanelFragment
import com.torvatec.connride.ui.map.panel.routedetailspanel.RouteDetailsPanelFragment
import org.junit.Test
import org.junit.runner.RunWith
import server.BackendServer
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.java.standalone.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

// In AppStartTest's sandbox (NATIVE graphics): the started app's objects (Features...) stay apart from tests that set them up alone.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MapTabTest {

    @After
    fun stop() = TabScreens.close()

    /** The main screen that [openMapTab] opened. */
    private lateinit var screen: ActivityController<MainActivity>

    /**
     * MainActivity on a phone whose rider allowed location access (in the background too unless [onlyWhileInUse]), with
     * its map tab selected: no map is installed yet, so the tab offers the region where it stands.
     */
    private fun openMapTab(onlyWhileInUse: Boolean = false): MainActivity {
        setUpStart()
        if (!onlyWhileInUse) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        val main = Robolectric.buildActivity(MainActivity::class.java).also { screen = it }.setup().get()
        main.selectTabPage(TabPage.TAB_PAGE_MAP_V2, false, null)
        settle(30)
        return main
    }

    /** Downloads the map that the map tab offers; the More tab then shows the map downloads. */
    private fun downloadOfferedMap(main: MainActivity, region: String) {
        click(TabScreens.find<MapDownloadMenuFragment>(main.supportFragmentManager)!!.requireView(), region)
        assertEquals(TabPage.TAB_PAGE_MORE.ordinal, main.getSelectedTabPosition())
    }

    /** The map tab with Germany's map installed and the rider in Munich, near Austria. */
    private fun mapWithTheRiderInMunich(main: MainActivity): MapTabFragmentV2 {
        downloadOfferedMap(main, "Germany")
        main.selectTabPage(TabPage.TAB_PAGE_MAP_V2, false, null)
        settle()
        val map = main.getTabFragment(TabPage.TAB_PAGE_MAP_V2) as MapTabFragmentV2

        val locations = main.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        waitFor("the rider in Munich") {
            shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 48.1372; longitude = 11.5755; time = System.currentTimeMillis()
                elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
            })
            map.requireActivity().getViewModel<MapTabFragmentV2ViewModel>().location.value?.let { it.isValid && it.latitude < 50 } == true
        }
        return map
    }

    /** With Germany's map installed and the rider in Munich, a touch on the map tab's search bar opens the search. */
    private fun openSearchInMunich(main: MainActivity): MapTabFragmentV2 {
        val map = mapWithTheRiderInMunich(main)
        // With no panel the map buttons show and take a finger: the centre-me button's press reaches the map tab.
        assertTrue(map.binding.mapButtons.centerMeButton.isShown)
        centreMeTakesAFinger(map)
        val searchBar = map.searchEditText!!
        TabScreens.tap(searchBar)
        assertTrue(searchBar.hasFocus())
        return map
    }

    /** The shown text of the [map] tab (a result's row, a category, a button of a panel) that starts with [text], as the window lays it out. */
    private fun shown(map: MapTabFragmentV2, text: String): View {
        waitFor("$text shown") { settle(); TabScreens.views(map.requireView()).any { it is TextView && it.isShown && it.text.startsWith(text) } }
        return TabScreens.views(map.requireView()).first { it is TextView && it.isShown && it.text.startsWith(text) }
    }

    private fun moreTab(main: MainActivity) = main.getTabFragment(TabPage.TAB_PAGE_MORE)!!.parentFragment as TabContainerFragment

    private fun list(view: View, id: Int) = laidOut(view.requireViewById(id))

    private fun laidOut(list: RecyclerView) = list.also {
        it.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        it.layout(0, 0, 1080, 1920)
    }

    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }

    private fun regionNames(list: RecyclerView) = rows(list).map { it.requireViewById<TextView>(R.id.region_name).text.toString() }

    private fun row(list: RecyclerView, name: String) = rows(list).first { texts(it).contains(name) }

    private fun click(view: View, text: String) {
        var target: View? = find(view, text)
        while (target != null && !target.isClickable) target = target.parent as? View
        target!!.performClick()
        settle(20)
    }

    private fun find(view: View, text: String): View? = when (view) {
        is TextView -> view.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    @Config(application = NavigationFromStartTest.LocatedApp::class)
    fun theMapTabOffersTheMissingMapAndTheMapDownloadsAddAndDeleteRegions() {
        val main = openMapTab()
        downloadOfferedMap(main, "Germany")
        val downloads = moreTab(main).currentChild as DownloadMapsFragment
        assertEquals(listOf("Germany"), regionNames(list(downloads.requireView(), R.id.regions_list)))

        // The online maps list the store's regions; Austria is downloaded from Europe's.
        downloads.requireView().requireViewById<View>(R.id.online_maps).requireViewById<View>(R.id.button).performClick()
        settle()
        click(list(moreTab(main).currentChild!!.requireView(), R.id.region_list), "Europe")
        val europe = list(moreTab(main).currentChild!!.requireView(), R.id.region_list)
        assertEquals(listOf("Europe", "Austria", "France", "Germany", "Italy", "Switzerland"), regionNames(europe))
        row(europe, "Austria").requireViewById<View>(R.id.download_button).performClick()
        settle()
        repeat(2) { moreTab(main).tryPopBack(); settle(5) }
        val installed = list(downloads.requireView(), R.id.regions_list)
        assertEquals(listOf("Austria", "Germany"), regionNames(installed))
        // An installed region's row shows no retry icon, which acts only after a failed install.
        assertEquals(View.GONE, row(installed, "Germany").requireViewById<View>(R.id.delete_button).visibility)

        // The action that the row's swipe uncovers deletes the region.
        row(installed, "Germany").requireViewById<View>(R.id.remove_region).performClick()
        settle()
        assertEquals(listOf("Austria"), regionNames(list(downloads.requireView(), R.id.regions_list)))
        var inStore: List<String>? = null
        MapLoader.getInstance().getInstalledMapRegions { regions -> inStore = regions.map { it.name } }
        assertEquals(listOf("Austria"), inStore)

        // The map server publishes a new release: the updates page lists Austria, whose download updates it.
        RegionCatalog.publish("2027.09")
        downloads.requireView().requireViewById<View>(R.id.update_item).requireViewById<View>(R.id.button).performClick()
        settle()
        val updates = moreTab(main).currentChild as UpdateMapsFragment
        waitFor("Austria's update") { settle(); regionNames(list(updates.requireView(), R.id.regions_recycler_view)).contains("Austria") }
        // The page's header tells how many regions have an update, then that the maps are up to date.
        val header = updates.requireView().requireViewById<TextView>(R.id.updates_header)
        assertTrue(header.text.toString(), Regex("\\d+ regions? ha(s|ve) an update").matches(header.text))
        row(list(updates.requireView(), R.id.regions_recycler_view), "Austria").requireViewById<View>(R.id.download_button).performClick()
        waitFor("Austria updated") { settle(); !regionNames(list(updates.requireView(), R.id.regions_recycler_view)).contains("Austria") }
        waitFor("the maps up to date, not '${header.text}'") { settle(); header.text == main.getString(R.string.map_updates_none) }

        // The base maps page lists the base maps; the one confirmed becomes the active base map.
        moreTab(main).tryPopBack()
        settle()
        downloads.requireView().requireViewById<View>(R.id.basemap_item).requireViewById<View>(R.id.button).performClick()
        settle()
        val baseMaps = list(moreTab(main).currentChild!!.requireView(), R.id.recyclerView)
        assertEquals(listOf("JAPAN 1", "KOREA 1", "ROW 1"), rows(baseMaps).flatMap { texts(it) }.map { it.toString() })
        row(baseMaps, "JAPAN 1").requireViewById<View>(R.id.button).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals("JAPAN", BaseMapsComponent.getInstance().activeMap?.name)
        // The downloads page opens anew; its base maps page's buttons say which base map is the active one.
        (moreTab(main).currentChild as DownloadMapsFragment).requireView().requireViewById<View>(R.id.basemap_item).requireViewById<View>(R.id.button).performClick()
        settle()
        val shown = list(moreTab(main).currentChild!!.requireView(), R.id.recyclerView).also { settle() }
        assertEquals(listOf("JAPAN 1" to main.getString(R.string.basemap_active), "KOREA 1" to main.getString(R.string.activateMapConfirm),
            "ROW 1" to main.getString(R.string.activateMapConfirm)), rows(shown).map { texts(it).single().toString() to it.requireViewById<Button>(R.id.button).text.toString() })
    }

    @Test
    @Config(application = NavigationFromStartTest.LocatedApp::class)
    fun theMapsDownloadButtonOffersTheRegionsMissingWhereTheMapStands() {
        val main = openMapTab()
        // The map centred on the rider in Munich shows the download button, as Austria's map is missing there.
        val map = mapWithTheRiderInMunich(main)
        TabScreens.tap(map.binding.mapButtons.centerMeButton)
        // The head-north button turns the map to face north and keeps its zoom.
        val zoom = map.mapFragment!!.zoomLevel
        TabScreens.tap(map.binding.mapButtons.headNorthButton)
        assertEquals(zoom, map.mapFragment!!.zoomLevel, 0.0)
        // The map's own turn (its orientation event) selects no waypoint.
        map.mapFragment!!.fireOrientationChanged(90)
        settle()
        assertEquals(null, main.getViewModel<MapTabFragmentV2ViewModel>().waypointSelection.value)
        val button = map.binding.mapButtons.downloadMapsButton
        waitIdling("the download button shown") { button.isShown }
        // A finger on it offers Austria, whose download installs it.
        TabScreens.tap(button)
        settle(20)
        val offer = TabScreens.find<MapDownloadMenuFragment>(main.supportFragmentManager)
        assertEquals("Austria", offer?.let { texts(it.requireView()).last().toString() })
        downloadOfferedMap(main, "Austria")
        var inStore: List<String>? = null
        waitFor("Austria installed") { MapLoader.getInstance().getInstalledMapRegions { regions -> inStore = regions.map { it.name } }; inStore?.sorted() == listOf("Austria", "Germany") }
    }

    @Test
    @Config(application = NavigationFromStartTest.LocatedApp::class)
    fun aRouteAlongATripThroughAMissingRegionOffersItsMap() {
        val main = openMapTab()
        downloadOfferedMap(main, "Germany")
        // A trip ridden in Vienna, whose map (Austria's) is not installed, opened from the Trips tab.
        val db = KoinJavaComponent.get(WelviTixDatabaseController::class.java).database
        val trip = TabScreens.io {
            val trip = db.recordedTrackDao().insertTrackWithId(RecordedTrack(created = Date(1_700_000_000_000), defaultTitle = "Vienna ring", finished = Date(1_700_000_600_000)))
            val segment = db.recordedTrackSegmentDao().insertSegmentWithId(RecordedTrackSegment(trackId = trip.id))
            (0..2).forEach { db.recordedTrackPointDao().insertPointWithId(RecordedTrackPoint(segmentId = segment.id, timestamp = Date(1_700_000_000_000 + it * 60_000L),
                positionRawLatitude = 48.20f, positionRawLongitude = 16.33f + it * 0.04f, positionRawSpeed = 10f)) }
            trip
        }
        main.selectTabPage(TabPage.TAB_PAGE_ACTIVITY, false, null)
        settle()
        (main.getTabFragment(TabPage.TAB_PAGE_ACTIVITY) as ActivityFragment).onRecordedTripSelected(trip.id)
        settle(20)
        val details = TabScreens.find<TripDetailsFragment>(main.supportFragmentManager)!!
        val availability = details.getViewModel<TripDetailsViewModel> { parametersOf(trip.id) }.mapAvailability
        waitFor("the trip's maps checked") { availability.value == BaseDetailsViewModel.MapAvailability.MAPS_MISSING }

        // The more-menu's route along the trip: the missing maps menu offers Austria, whose download installs it.
        details.onMenuItemSelected(R.id.menu_trip_more)
        settle()
        val menu = TabScreens.find<TripDetailsMenuFragment>(main.supportFragmentManager)!!
        laidOut(TabScreens.views(menu.requireView()).filterIsInstance<RecyclerView>().first()).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        settle(20)
        val missing = TabScreens.find<MissingMapsMenuFragment>(details.parentFragmentManager)!!
        val names = missing.requireView().requireViewById<TextView>(R.id.missing_maps_names)
        assertEquals("Austria", names.text.toString())
        missing.requireView().requireViewById<View>(R.id.continue_button).performClick()
        settle()
        var inStore: List<String>? = null
        MapLoader.getInstance().getInstalledMapRegions { regions -> inStore = regions.map { it.name } }
        assertEquals(listOf("Austria", "Germany"), inStore?.sorted())
        assertEquals(BaseDetailsViewModel.MapAvailability.ALL_AVAILABLE, availability.value)
    }

    @Test
    @Config(application = NavigationFromStartTest.LocatedApp::class)
    fun theSearchFieldsActionKeyClosesTheKeyboardAndKeepsTheTypedTextInHistory() = BackendServer(8089).use {
        // The keyboard's action key on typed text clears the field's focus (the keyboard closes) and lists the text in
        // History; on blanks it clears the focus and stores nothing.
        val map = openSearchInMunich(openMapTab())
        val field = map.searchEditText!!
        val keyboard = shadowOf(map.requireContext().getSystemService(InputMethodManager::class.java))
        val places = KoinJavaComponent.get(PlaceDao::class.java)
        field.setText("Kochel")
        settle()
        assertTrue(field.hasFocus())
        field.onEditorAction(field.imeOptions)
        assertFalse(field.hasFocus())
        assertFalse(keyboard.isSoftInputVisible)
        waitFor("Kochel in History") { settle(); TabScreens.io { places.getHistory() }.map { it.title } == listOf("Kochel") }
        TabScreens.tap(field)
        field.setText("   ")
        settle()
        assertTrue(field.hasFocus())
        field.onEditorAction(field.imeOptions)
        assertFalse(field.hasFocus())
        settle()
        assertEquals(listOf("Kochel"), TabScreens.io { places.getHistory() }.map { it.title })
    }

    @Test
    @Config(application = NavigationFromStartTest.LocatedApp::class)
    fun withTheMapInstalledTheSearchBarFindsPlacesByNameByPoiCategoryAndNearbyDealers() = BackendServer(8089).use {
        // Location is allowed only while the app is in use: the map tab explains why it asks for it all the time, and
        // its button asks the system. Once the rider allows it, the explanation goes and the search bar takes taps.
        val main = openMapTab(onlyWhileInUse = true)
        val explanation = TabScreens.views(main.getTabFragment(TabPage.TAB_PAGE_MAP_V2)!!.requireView()).filterIsInstance<PermissionExplanationView>().single()
        val continueButton = explanation.requireViewById<Button>(R.id.continueButton)
        assertTrue(continueButton.isShown && continueButton.isEnabled)
        continueButton.performClick()
        // The system's question pauses the main screen; back from it, the screen resumes and the location banner leaves.
        screen.pause()
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), asked.requestedPermissions.toList())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        screen.resume()
        settle()
        assertFalse(explanation.isShown)
        val map = openSearchInMunich(main)
        val searchBar = map.searchEditText!!
        // Three spaces list all places, in a list that scrolls inside the map area: a finger up the list, held still before
        // it lifts, scrolls it to its end, where the last row lies above the tab bar and a tap on it opens its panel (the
        // search closes; a touch on the bar opens it again).
        searchBar.setText("   ")
        settle(30)
        val results = map.searchResultsView!!
        TabScreens.slide(results, 1f, 0f, hold = 400)
        assertFalse(results.canScrollVertically(1))
        val last = results.findViewHolderForAdapterPosition(results.adapter!!.itemCount - 1)!!.itemView
        val bottom = IntArray(2).also { last.getLocationInWindow(it) }[1] + last.height
        assertTrue(bottom <= IntArray(2).also { main.requireViewById<View>(R.id.indicator).getLocationInWindow(it) }[1])
        val name = last.requireViewById<TextView>(R.id.place_name)
        val title = name.text.lines().first()
        TabScreens.tap(name)
        placePanel(map, title)
        // The start button takes a finger over the map buttons (no bike has connected: the trial keeps the guidance closed).
        // They hide, as the clock runs on, where a panel with its navigation buttons covers more than a little of them; a
        // petrol station found by name has a panel low enough to leave them shown, but its start button's top row lies
        // over the last of them.
        val (mapButtons, start) = map.binding.mapControls.mapButtons to map.binding.navigationButtons.startButton
        fun startReached(finger: () -> Unit) {
            finger()
            assertTrue(texts(dialogView(main)).any { it.toString() == map.getString(R.string.errorGuidingNotAccessible) })
            TabScreens.tap(find(dialogView(main), "OK")!!)
        }
        TabScreens.tap(searchBar)
        searchBar.setText("Petrol")
        settle(30)
        // Nearest to the map's centre at Walchensee, it is the first result, whose panel (its name too) shows before a finger
        // on its row closes the search.
        TabScreens.tap(TabScreens.views(map.searchResultsView!!).first { it is TextView && it.text.startsWith("Petrol Garmischer Strasse") })
        waitFor("the search closed") { settle(); !map.searchResultsView!!.isShown }
        placePanel(map, "Petrol Garmischer Strasse")
        mapButtonsShown(map, true)
        assertTrue(IntArray(2).also { start.getLocationInWindow(it) }[1] < IntArray(2).also { mapButtons.getLocationInWindow(it) }[1] + mapButtons.height)
        startReached { TabScreens.slide(start, 0f, 0f) }
        TabScreens.tap(searchBar)
        searchBar.setText("Charging")
        settle(30)
        val found = texts(list(map.requireView(), R.id.search_results_view)).map { it.toString() }
        // Both charging stations, by their names, nearest first.
        assertEquals(listOf("Charging Marienplatz", "Charging Olympiapark"), found.filter { it.contains("Charging") }.map { it.lines().first() })

        // With the text cleared, the lodging group's button lists its categories; the hotels are searched near the map's centre.
        searchBar.setText("")
        settle()
        (map.binding.searchPanel.categoryPanel.getChildAt(2) as ViewGroup).getChildAt(0).performClick()
        settle()
        val categories = list(map.requireView(), R.id.places_recycler_view)
        click(categories, map.getString(R.string.hotels))
        settle()
        val hotels = list(map.requireView(), R.id.places_recycler_view)
        assertEquals(listOf("Hotel Walchensee"), texts(hotels).map { it.toString().lines().first() }.filter { it.startsWith("Hotel ") })

        // A tapped result opens its details panel, whose button saves it among the favourites.
        click(hotels, texts(hotels).first { it.startsWith("Hotel Walchensee") }.toString())
        val details = TabScreens.find<LocationDetailsPanelFragment>(map.childFragmentManager)!!
        assertEquals("Hotel Walchensee", texts(details.requireView()).single().toString())
        buttons(details.requireView()).single().performClick()
        settle()
        val places = KoinJavaComponent.get(PlaceDao::class.java)
        assertEquals(listOf("Hotel Walchensee"), TabScreens.io { places.getAllPlaces() }.filter { it.isFavorite }.map { it.title })

        // The search again: a finger on the "other" group's icon, then on its first category, below the icons, searches the
        // dealer locator near the map's centre, at Walchensee with the hotel: the dealer to the west of Munich first.
        TabScreens.tap(searchBar)
        TabScreens.tap((map.binding.searchPanel.categoryPanel.getChildAt(5) as ViewGroup).getChildAt(0))
        TabScreens.tap(shown(map, map.getString(R.string.GENERAL_TITLE)))
        val dealers = map.placesRecyclerView!!
        waitFor("dealers found") { settle(); texts(dealers).any { it.startsWith("Zweirad Sued") } }
        assertEquals(listOf("Bike Werk Isar", "Zweirad Sued"), texts(dealers).map { it.toString().lines().first() }.filter { it == "Zweirad Sued" || it == "Bike Werk Isar" })

        // A tapped dealer goes to the map and opens the dealer panel; the list leaves it, so a finger on its call button
        // dials the dealer and one on its website button opens the dealer's site. The search bar brings the list back.
        TabScreens.tap(shown(map, "Zweirad Sued"))
        val panel = TabScreens.find<PanelSearchDealersFragment>(map.childFragmentManager)!!
        shadowOf(main).clearNextStartedActivities()
        TabScreens.tap(panel.requireView().requireViewById(R.id.dial_view))
        val dial = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel", dial.data!!.scheme)
        assertEquals("+49 89 7654321", dial.data!!.schemeSpecificPart)
        TabScreens.tap(panel.requireView().requireViewById(R.id.website_view))
        val site = shadowOf(main).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_VIEW, "https://sued.example"), listOf(site.action, site.dataString))
        // The dealer's panel covers the map buttons, and so does a petrol station's picked from the petrol group's list: they
        // hide, and a finger on the middle of the start button reaches it.
        mapButtonsShown(map, false)
        startReached { TabScreens.tap(start) }
        TabScreens.tap(searchBar)
        assertTrue(map.placesRecyclerView!!.isShown)
        petrolStationFromTheIcon(map)
        mapButtonsShown(map, false)
        startReached { TabScreens.tap(start) }
    }

    @Test
    @Config(application = NavigationFromStartTest.LocatedApp::class)
    fun thePanelsFavouriteButtonRemovesAPlaceOnlyAmongTheFavouritesAndAddsItBack() = BackendServer(8089).use {
        // A place in no list but Favourites, found by the search among them: a finger on its panel's favourite button
        // removes it (it leaves the database too), and the button shows it as no favourite (not selected); a second finger
        // adds it back and the button shows it selected. Each finger's message shows in the main screen's banner above the
        // tab bar (in place of the trial's, where that stands); the panel, above the banner, takes the next finger.
        val main = openMapTab()
        TabScreens.io { Place(title = "Viktualienmarkt", latitude = 48.1351, longitude = 11.5763).addToFavorites() }
        val map = openSearchInMunich(main)
        map.searchEditText!!.setText("Viktualien")
        settle(30)
        TabScreens.tap(shown(map, "Viktualienmarkt"))
        placePanel(map, "Viktualienmarkt")
        val panel = TabScreens.find<LocationDetailsPanelFragment>(map.childFragmentManager)!!.requireView()
        val favouriteButton = buttons(panel).single()
        val places = KoinJavaComponent.get(PlaceDao::class.java)
        val banner = main.requireViewById<TextView>(R.id.toastText)
        for (favourite in listOf(false, true)) {
            TabScreens.tap(favouriteButton)
            waitFor("Viktualienmarkt a favourite: $favourite") {
                settle(); TabScreens.io { places.getFavorites() }.map { it.title } == listOfNotNull("Viktualienmarkt".takeIf { favourite }) && favouriteButton.isSelected == favourite
            }
            val message = main.getString(if (favourite) R.string.favoritesAdded else R.string.favoritesRemoved)
            waitFor("the banner saying $message") { settle(); banner.isShown && banner.text.toString() == message }
        }
    }

    @Test
    fun locationTurnedOffAndOnWhileTheMainScreenStaysOpenShowsTheLocationBannerAndTakesItAway() {
        // As from the quick settings, with no pause or resume: the shadow broadcasts the system's mode change, as the system does.
        val main = openMapTab()
        val banner = main.requireViewById<TextView>(R.id.toastText)
        val text = main.getString(R.string.LOCATION_SERVICES_DISABLED_TOAST_TITLE)
        val locations = shadowOf(main.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        locations.setLocationEnabled(false)
        waitFor("the banner saying $text") { settle(); banner.isShown && banner.text.toString() == text }
        locations.setLocationEnabled(true)
        waitFor("the location banner gone") { settle(); !banner.isShown || banner.text.toString() != text }
    }

    @Test
    @Config(application = NavigationFromStartTest.LocatedApp::class)
    fun aPlaceIsPlannedAsDestinationGivenTwoWaypointsAndGuidedToOnceABikeHasConnected() = BackendServer(8089).use {
        val main = openMapTab()
        val map = openSearchInMunich(main)
        val buttons = map.binding.navigationButtons
        // The search's results list lies over the first result's panel: a finger on the second result picks it. Its panel
        // shows the navigation buttons above it; a touch on the plan button asks for its role, the destination's route
        // from the rider's position shows in the route details panel.
        map.searchEditText!!.setText("Charging")
        settle(30)
        TabScreens.tap(shown(map, "Charging Olympiapark"))
        placePanel(map, "Charging Olympiapark")
        // With the place's panel low the map buttons show, and the centre-on-me button moves the map back to the rider.
        val mapButtons = map.binding.mapControls.mapButtons
        mapButtonsShown(map, true)
        TabScreens.tap(map.binding.mapButtons.centerMeButton)
        assertEquals(48.1372, map.mapFragment!!.centerPosition.latitude, 1e-4)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(buttons.root.visibility, buttons.planButton.visibility))
        TabScreens.tap(buttons.planButton)
        settle()
        click(dialogView(main), map.getString(R.string.destinationAlertDestination))
        val planning = map.requireActivity().getViewModel<MapTabFragmentV2ViewModel>().routePlanningUseCase
        waitFor("the route") { settle(); planning.routeLiveData.value != null && TabScreens.find<RouteDetailsPanelFragment>(map.childFragmentManager)?.view != null }
        val panel = TabScreens.find<RouteDetailsPanelFragment>(map.childFragmentManager)!!
        // The route panel covers the map buttons: they hide, leaving the touches to its buttons and the navigation buttons.
        // A finger on its close button asks whether to end the route (kept here).
        mapButtonsShown(map, false)
        TabScreens.tap(TabScreens.views(panel.requireView()).first { it is android.widget.ImageButton })
        assertTrue(texts(dialogView(main)).any { it.toString() == map.getString(R.string.alternateConfirmDialogMessage) })
        click(dialogView(main), map.getString(R.string.SID_CE_CR_APP_CANCEL_UPPERCASE))
        // The panel lists the route's points: the rider's position and the destination.
        val points = rows(list(panel.requireView(), R.id.waypoints_list)).map { it.requireViewById<TextView>(R.id.route_point_text).text.toString() }
        assertTrue(points.toString(), points.size == 2 && points.last().contains("Charging Olympiapark"))
        // The panel shows the route's length and time; the map draws the route and its destination's marker.
        val length = listOf(R.id.route_distance, R.id.route_duration).map { panel.requireView().requireViewById<TextView>(it).text.toString() }
        assertTrue(length.toString(), Regex("\\d+ km").matches(length[0]) && Regex("[\\d:]+ (min|h)").matches(length[1]))
        val drawn = map.mapFragment!!
        assertEquals(listOf(planning.routeLiveData.value), drawn.routeViews.map { it.route })
        assertTrue(drawn.markers.isNotEmpty())

        // The panel's add button opens the search; a found place's add button makes it a waypoint of the route, twice. The
        // panel, grown by the points, stays below the buttons, and they below the search bar.
        for ((count, petrol) in listOf("Petrol Leopoldstrasse", "Petrol Garmischer Strasse").withIndex()) {
            TabScreens.tap(shown(map, map.getString(R.string.mapRouteAddWaypoint)))
            map.searchEditText!!.setText("Petrol")
            settle(30)
            TabScreens.tap(shown(map, petrol))
            waitFor("$petrol highlighted") { settle(); map.requireActivity().getViewModel<MapTabFragmentV2ViewModel>().placeHighlightUseCase.highlightedPlace.value?.title == petrol }
            TabScreens.tap(buttons.addButton)
            waitFor("the route through $petrol") { settle(); planning.routeLiveData.value?.options?.waypoints?.size == count + 1 }
        }
        // The route's stops after the rider's position, nearest insertion's order (the second petrol station is the new end).
        fun stops(options: RouteCalculationOptions) = (options.waypoints + options.destination).map { it.latitude }
        val planned = stops(planning.routeLiveData.value!!.options!!)
        assertEquals(listOf(48.1224, 48.1702, 48.1755), planned.sorted())
        fun box(view: View) = IntArray(2).also { view.getLocationInWindow(it) }.let { android.graphics.Rect(it[0], it[1], it[0] + view.width, it[1] + view.height) }
        waitFor("the route's four points") { settle(); TabScreens.find<RouteDetailsPanelFragment>(map.childFragmentManager)?.view?.requireViewById<RecyclerView>(R.id.waypoints_list)?.adapter?.itemCount == 4 }
        val boxes = listOf(map.binding.searchContainer.searchBarContainer, buttons.root, map.binding.panel).map(::box)
        assertTrue(boxes.toString(), boxes[0].bottom <= boxes[1].top && boxes[1].bottom <= boxes[2].top)
        // A touch on the search bar opens the search again, and back closes it, dropping the added place's highlight.
        TabScreens.tap(map.searchEditText!!)
        assertTrue(map.handleBackPress())
        settle()
        assertEquals(2, planning.routeLiveData.value!!.options!!.waypoints.size)

        // No bike has connected yet: the trial keeps the guidance closed.
        assertEquals(View.VISIBLE, buttons.startButton.visibility)
        TabScreens.tap(buttons.startButton)
        settle()
        assertTrue(texts(dialogView(main)).any { it.toString() == map.getString(R.string.errorGuidingNotAccessible) })
        click(dialogView(main), "OK")
        assertFalse(NavigationEngine.getInstance().isGuiding())

        // With the bike connected the start button guides along the route; the guiding panel's button stops it.
        connectDebugBike("WB1ADV100KZ123456")
        val searchBar = map.binding.searchContainer.searchBarContainer
        val (barShown, mapButtonsBelowBar) = box(searchBar) to box(mapButtons)
        TabScreens.tap(buttons.startButton)
        waitFor("the guidance") { settle(); TabScreens.find<GuidingActivePanelFragment>(map.childFragmentManager)?.view != null }
        // While guiding the search bar leaves the screen over the tab's top, and the map buttons move up with it.
        waitIdling("the search bar gone") { box(searchBar).bottom <= box(map.requireView()).top }
        assertTrue(mapButtonsBelowBar.top - box(mapButtons).top >= barShown.height())
        assertEquals(View.GONE, buttons.root.visibility)
        // The guidance runs the whole route, through both waypoints.
        assertEquals(planned, stops(NavigationManager.getInstance().guiding!!.activeRoute.options!!))
        // The guiding panel shows the distance and time left and the arrival time.
        val guiding = TabScreens.find<GuidingActivePanelFragment>(map.childFragmentManager)!!.requireView()
        val shown = listOf(R.id.guiding_distance, R.id.guiding_duration, R.id.guiding_duration_unit, R.id.guiding_arrival).map { guiding.requireViewById<TextView>(it).text.toString() }
        assertTrue(shown.toString(), Regex("\\d+ km").matches(shown[0]) && Regex("[\\d:]+").matches(shown[1]) && shown[2] in listOf("min", "h")
            && Regex("\\d{1,2}:\\d{2}.*").matches(shown[3]))
        // Halfway along the route the time left is shorter, and the panel shows the next instruction.
        val halfway = planning.routeLiveData.value!!.let { it.positionAt(it.pointCount / 2)!! }
        val locations = main.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        waitFor("the time left halfway") {
            shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = halfway.latitude; longitude = halfway.longitude; speed = 15f; time = System.currentTimeMillis()
                elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
            })
            settle()
            guiding.requireViewById<TextView>(R.id.guiding_duration).text.toString() != shown[1]
        }
        assertTrue(guiding.requireViewById<TextView>(R.id.guiding_instruction).text.isNotBlank())
        // Its recalculation ends the guidance and plans the route again from the rider's position, through the waypoints
        // still ahead.
        val guided = planning.routeLiveData.value
        guiding.requireViewById<View>(R.id.guiding_recalculate_button).performClick()
        waitFor("the route recalculated") { settle(); !NavigationEngine.getInstance().isGuiding() && planning.routeLiveData.value.let { it != null && it !== guided } }
        val ahead = stops(planning.routeLiveData.value!!.options!!)
        assertTrue(ahead.toString(), ahead.isNotEmpty() && planned.takeLast(ahead.size) == ahead)
        buttons.startButton.performClick()
        waitFor("the guidance again") { settle(); TabScreens.find<GuidingActivePanelFragment>(map.childFragmentManager)?.view != null }
        TabScreens.find<GuidingActivePanelFragment>(map.childFragmentManager)!!.requireView().requireViewById<View>(R.id.guiding_stop_button).performClick()
        settle()
        click(dialogView(main), "OK")
        waitFor("the guidance stopped") { settle(); !NavigationEngine.getInstance().isGuiding() }
        IccEngine.getInstance().stopDebugBike()
        // The search bar is back and takes a touch again.
        waitIdling("the search bar back") { box(searchBar) == barShown }
        TabScreens.tap(map.searchEditText!!)
        assertTrue(map.searchEditText!!.hasFocus())
        assertTrue(map.handleBackPress())

        // The route stays planned; its options button, named by the route type, opens the navigation settings.
        waitFor("the navigation buttons") { settle(); buttons.root.visibility == View.VISIBLE }
        assertEquals(map.getString(KoinJavaComponent.get(RouteSettingsUseCase::class.java).routeTypeStringResId.value), buttons.routeOptionsButton.text.toString())
        buttons.routeOptionsButton.performClick()
        settle()
        val settings = ((map.parentFragment as TabContainerFragment).currentChild as NavigationSettingsFragment).requireView()
        // Its highway row shows whether the route avoids highways; switching it plans the route again with the change.
        val highways = (find(settings, map.getString(R.string.HIGHWAY_ROW_TITLE))!!.parent as View).requireViewById<CompoundButton>(R.id.settingsItemSwitch)
        val avoided = highways.isChecked
        assertTrue(highways.isShown)
        highways.performClick()
        settle()
        assertEquals(!avoided, highways.isChecked)
        waitFor("the route planned again") { settle(); planning.routeLiveData.value?.options?.routeAvoidances?.motorways?.let { (it != RouteCalculationOptions.RouteAvoidances.Level.ALLOW) != avoided } == true }
        // Its Curvy row makes the route curvy; the windingness bar, then dragged to its end, plans it winding.
        val curvy = find(settings, map.getString(R.string.CURVY_ROW_TITLE)) as CompoundButton
        assertTrue(curvy.isShown && !curvy.isChecked)
        curvy.performClick()
        settle()
        assertTrue(curvy.isChecked)
        val bar = settings.requireViewById<View>(R.id.windingness_bar).requireViewById<SeekBar>(R.id.seekBar)
        assertTrue(bar.isShown)
        TabScreens.drag(bar, 0.5f, 1f)
        waitFor("the route planned curvy and winding") { settle(); planning.routeLiveData.value?.options?.let { it.routeOptimization == RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_CURVY && it.windingness == RouteCalculationOptions.Windingness.WINDINGNESS_HIGH } == true }

        // Back on the map the route panel hides the map buttons again; a finger on its close button, confirmed, closes the route.
        (map.parentFragment as TabContainerFragment).goBack()
        mapButtonsShown(map, false)
        TabScreens.tap(TabScreens.views(TabScreens.find<RouteDetailsPanelFragment>(map.childFragmentManager)!!.requireView()).first { it is android.widget.ImageButton })
        click(dialogView(main), map.getString(R.string.SID_CE_CR_APP_OK_UPPERCASE))
        waitFor("the route closed") { settle(); !planning.hasRoute() }
    }

    @Test
    @Config(application = NavigationFromStartTest.LocatedApp::class)
    fun theNavigationButtonsTakeAFingerBelowTheSearchsCategoryIcons() = BackendServer(8089).use {
        // A petrol station from the petrol icon's list, planned as the destination: the search's results stay on the map
        // with its category icons shown, above the route's navigation buttons.
        val main = openMapTab()
        val map = openSearchInMunich(main)
        val (icons, buttons) = map.binding.searchPanel.categoryPanel to map.binding.navigationButtons
        petrolStationFromTheIcon(map)
        TabScreens.tap(buttons.planButton)
        TabScreens.tap(find(dialogView(main), map.getString(R.string.destinationAlertDestination))!!)
        val planning = map.requireActivity().getViewModel<MapTabFragmentV2ViewModel>().routePlanningUseCase
        waitFor("the route") { settle(); planning.routeLiveData.value != null && TabScreens.find<RouteDetailsPanelFragment>(map.childFragmentManager)?.view != null }
        // The other petrol station, picked from the list that the search bar brings back: a finger on the add button's top
        // row makes it a waypoint, and the icons' bottom row still takes one.
        TabScreens.tap(map.searchEditText!!)
        TabScreens.tap(shown(map, "Petrol Leopoldstrasse"))
        waitFor("Petrol Leopoldstrasse highlighted") { settle(); map.requireActivity().getViewModel<MapTabFragmentV2ViewModel>().placeHighlightUseCase.highlightedPlace.value?.title == "Petrol Leopoldstrasse" }
        assertTrue(icons.isShown)
        TabScreens.slide(buttons.addButton, 0f, 0f)
        waitFor("the waypoint") { settle(); planning.routeLiveData.value?.options?.waypoints?.size == 1 }
        TabScreens.slide((icons.getChildAt(4) as ViewGroup).getChildAt(0), 1f, 1f)
        assertEquals(PoiCategoryGroup.FAVORITES, map.requireActivity().getViewModel<MapTabFragmentV2ViewModel>().searchViewModel.poiCategoryGroup.value)
    }

    @Test
    @Config(application = NavigationFromStartTest.LocatedApp::class)
    fun whileGuidingToAPetrolResultTheCategoryIconsLeaveWithTheSearchBarAndCentreMeTakesAFinger() = BackendServer(8089).use {
        // Guidance to a station from the petrol icon's list, with the bike connected: the search stays active, but its icons
        // leave with the search bar, and a finger on centre-me reaches the map tab, not the icons.
        val main = openMapTab()
        val map = openSearchInMunich(main)
        val icons = map.binding.searchPanel.categoryPanel
        petrolStationFromTheIcon(map)
        val iconsTop = icons.top
        connectDebugBike("WB1ADV100KZ123456")
        TabScreens.tap(map.binding.navigationButtons.startButton)
        waitFor("the guidance") { settle(); TabScreens.find<GuidingActivePanelFragment>(map.childFragmentManager)?.view != null }
        waitIdling("the search bar gone") { map.searchBarContainer!!.bottom <= 0 }
        centreMeTakesAFinger(map)
        assertEquals(PoiCategoryGroup.PETROL_STATIONS, map.requireActivity().getViewModel<MapTabFragmentV2ViewModel>().searchViewModel.poiCategoryGroup.value)
        // After Stop the icons show again in their place, the search still active.
        TabScreens.tap(TabScreens.find<GuidingActivePanelFragment>(map.childFragmentManager)!!.requireView().requireViewById(R.id.guiding_stop_button))
        TabScreens.tap(find(dialogView(main), "OK")!!)
        waitIdling("the icons back") { icons.isShown && icons.top == iconsTop }
        IccEngine.getInstance().stopDebugBike()
    }

    @Test
    @Config(application = NavigationFromStartTest.LocatedApp::class)
    fun withThePetrolResultsOnTheMapCentreMeTakesAFingerBelowTheCategoryIcons() = BackendServer(8089).use {
        // A station from the petrol icon's list, its panel closed by its back button: the results stay on the map with the
        // icons shown, the map buttons below them, and a finger on centre-me's middle reaches the map tab, not an icon.
        val main = openMapTab()
        val map = openSearchInMunich(main)
        val icons = map.binding.searchPanel.categoryPanel
        petrolResultsLeftOnTheMap(map)
        assertTrue(icons.isShown)
        centreMeTakesAFinger(map)
        assertEquals(PoiCategoryGroup.PETROL_STATIONS, map.requireActivity().getViewModel<MapTabFragmentV2ViewModel>().searchViewModel.poiCategoryGroup.value)
    }

    @Test
    @Config(application = NavigationFromStartTest.LocatedApp::class)
    fun searchThisAreaSearchesAroundTheMapsCentreNotTheRider() = BackendServer(8089).use {
        // The petrol results on the map, their panel closed; the map moved away from the rider at Marienplatz, as a drag
        // moves it, to Leopoldstrasse: a finger on Search this area finds the station there, around the map's centre.
        val map = openSearchInMunich(openMapTab())
        petrolResultsLeftOnTheMap(map)
        map.mapFragment!!.animateToPositionAndZoom(GeoPosition(48.1702, 11.5862), 0L, 15.0, 0L)
        settle()
        val searchThisArea = map.binding.mapButtons.repeatSearchButton
        assertTrue(searchThisArea.isShown)
        TabScreens.tap(searchThisArea)
        settle(30)
        val found = map.requireActivity().getViewModel<MapTabFragmentV2ViewModel>().searchViewModel.searchResults.value?.second
        assertEquals(listOf("Petrol Leopoldstrasse"), found?.map { it.place.title })
    }

    /** The petrol icon (the search's first category), then "Petrol Garmischer Strasse" from its list, whose panel shows. */
    private fun petrolStationFromTheIcon(map: MapTabFragmentV2) {
        TabScreens.tap((map.binding.searchPanel.categoryPanel.getChildAt(0) as ViewGroup).getChildAt(0))
        TabScreens.tap(shown(map, "Petrol Garmischer Strasse"))
        placePanel(map, "Petrol Garmischer Strasse")
    }

    /** [petrolStationFromTheIcon], its panel then closed by its back button: the results stay on the map, the map buttons shown. */
    private fun petrolResultsLeftOnTheMap(map: MapTabFragmentV2) {
        petrolStationFromTheIcon(map)
        TabScreens.tap(TabScreens.views(TabScreens.find<LocationDetailsPanelFragment>(map.childFragmentManager)!!.requireView()).first { it is android.widget.ImageButton })
        mapButtonsShown(map, true)
    }

    /** A finger on centre-me's middle reaches the map tab: its press (CENTER_ME) comes through the map buttons' events. */
    private fun centreMeTakesAFinger(map: MapTabFragmentV2) {
        val pressed = mutableListOf<MapTabFragmentV2ViewModel.MapButtonType>()
        map.requireActivity().getViewModel<MapTabFragmentV2ViewModel>().mapButtonEvents.observe(map.viewLifecycleOwner) { pressed += it }
        TabScreens.tap(map.binding.mapButtons.centerMeButton)
        assertTrue(pressed.toString(), MapTabFragmentV2ViewModel.MapButtonType.CENTER_ME in pressed)
    }

    /** The highlighted place's panel, once it shows [title]. */
    private fun placePanel(map: MapTabFragmentV2, title: String) = waitFor("$title's panel") {
        settle(); TabScreens.find<LocationDetailsPanelFragment>(map.childFragmentManager)?.view?.let { texts(it).map(CharSequence::toString) } == listOf(title)
    }

    /** Waits on [condition] while the main looper's clock runs on (the map buttons' fades, the search bar's move). */
    private fun waitIdling(what: String, condition: () -> Boolean) = waitFor(what) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); condition() }

    private fun mapButtonsShown(map: MapTabFragmentV2, shown: Boolean) = waitIdling("the map buttons shown: $shown") { map.binding.mapControls.mapButtons.isShown == shown }

    /** The popup dialog last shown over the main screen. */
    private fun dialogView(main: MainActivity) =
        main.supportFragmentManager.fragments.filterIsInstance<PopupDialogFragment>().last().dialog!!.window!!.decorView

    private fun texts(view: View): List<CharSequence> = when {
        view is Button -> emptyList()
        view is TextView -> listOfNotNull(view.text?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun buttons(view: View): List<Button> = when (view) {
        is Button -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }
}

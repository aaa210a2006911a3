package com.torvatec.connride.mona

import android.view.View
import android.widget.TextView
import org.robolectric.android.controller.ActivityController
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.bosch.myspin.launcherlib.MySpinLauncher
import android.content.Intent
import com.torvatec.connride.mona.ui.base.MySpinBaseActivity
import com.torvatec.connride.mona.ui.core.CoreActivity
import com.torvatec.connride.mona.ui.core.DummyFragment
import com.torvatec.connride.mona.ui.home.MonaHomeActivity
import com.torvatec.connride.mona.ui.home.MonaHomeEmptyFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bosch.myspin.launcherlib.AppListManager
import com.torvatec.connride.mona.ui.apps.MySpinAvailableAppsFragment
import com.torvatec.connride.mona.ui.apps.MySpinLauncherActivity
import com.torvatec.connride.mona.ui.apps.filter.MySpinLauncherFilterFragment
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.mona.R
import com.torvatec.connride.mona.ui.launcher.MonaLauncherActivity
import com.torvatec.connride.mona.ui.launcher.extraManuallyLaunched
import com.torvatec.connride.ui.status.cards.CardEvents
import com.torvatec.connride.ui.status.cards.n.StartMonaCardViewHolder
import com.torvatec.connride.ui.status.cards.n.StartMonaCardViewModel
import java.lang.reflect.Proxy
import com.torvatec.connride.mona.ui.map.MonaMapViewModel
import com.torvatec.connride.mona.ui.map.MonaMapViewModel.Screen
import com.torvatec.connride.resetApp
import com.torvatec.connride.waitFor
import android.view.KeyEvent
import android.os.Looper
import java.time.Duration
import com.torvatec.connride.mona.ui.base.MySpinActivityBridge
import com.torvatec.connride.mona.ui.map.MonaMapActivity
import com.torvatec.connride.mona.ui.map.conhub.MonaConHubActivity
import com.torvatec.connride.mona.ui.dummy.MonaMockAccessoriesActivity
import com.torvatec.connride.mona.ui.map.MonaMapFragment
import com.torvatec.connride.persistence.settings.IMapSettings
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.navigation.view.Marker
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.utils.extensions.database.addToFavorites
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.setUpStart
import com.torvatec.connride.engine.navigation.NavigationEngine
import com.torvatec.connride.engine.navigation.state.NavigationStateMachine
import com.torvatec.connride.engine.navigation.state.NavigationStateMachine.NavigationState
import com.torvatec.connride.mona.ui.map.contextmenu.ContextMenuAdapter
import com.torvatec.connride.event.events.LockScreenInfo
import com.torvatec.connride.event.events.navigation.NavigationInfo
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.model.GeocodedPosition
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.standalone.KoinJavaComponent
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Mona from the start: the application loads MonaFeature with its module, which registers the app as mySPIN launcher
 * while the feature is on; the status card's connect button opens the launcher screen, whose mySPIN start is refused for want of a licence.
 * The projected map's screens stack over the regular map as the map's width and the rider's choices ask.
 */
@RunWith(RobolectricTestRunner::class)
class MonaFromStartTest {

    @After
    fun stop() = resetApp()

    @Test
    fun monaLoadsAtStartAndItsLauncherStopsAtTheLicence() {
        setUpStart()
        assertTrue(Features.isFeatureLoaded(FeatureId.MONA))
        // while the feature is on, the app is registered as mySPIN launcher
        assertTrue(MySpinLauncher.sharedInstance().mySpinController.regionList.isNotEmpty())
        Features.setFeatureEnabled(FeatureId.MONA, false)
        assertThrows(IllegalStateException::class.java) { MySpinLauncher.sharedInstance().mySpinController }
        Features.setFeatureEnabled(FeatureId.MONA, true)

        // the status tab's start card, made as StatusCardAdapter makes it: its connect button opens the launcher screen
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val events = Proxy.newProxyInstance(CardEvents::class.java.classLoader, arrayOf(CardEvents::class.java)) { _, _, _ -> null } as CardEvents
        val card = KoinJavaComponent.get(StartMonaCardViewModel::class.java, "StartMonaCardViewModel", parameters = { parametersOf(events) })
        val holder = KoinJavaComponent.get(StartMonaCardViewHolder::class.java, "StartMonaCardViewHolder", parameters = { parametersOf(FrameLayout(host), host) })
        holder.bind(card)
        holder.itemView.findViewById<View>(R.id.monaConnectButton)!!.performClick()
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(MonaLauncherActivity::class.java.name, intent.component?.className)
        assertTrue(intent.getBooleanExtra(extraManuallyLaunched, false))
        assertNotNull(RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0))
        val refused = assertThrows(NullPointerException::class.java) { Robolectric.buildActivity(MonaLauncherActivity::class.java, intent).setup() }
        // thrown by the licence check itself: requireNonNull(LicenseChecker.getLicense()) in onCreateCalled
        val (check, caller) = refused.stackTrace
        assertEquals("java.util.Objects.requireNonNull", "${check.className}.${check.methodName}")
        assertTrue(caller.className.endsWith("MySpinControllerImpl") && caller.methodName == "onCreateCalled")
    }

    @Test
    fun theMapScreensStackOverTheRegularMap() {
        setUpStart()
        val resources = RuntimeEnvironment.getApplication().resources
        val map = KoinJavaComponent.get(MonaMapViewModel::class.java, parameters = { parametersOf(resources) })
        val regular = map.regularMapViewModel

        map.onMapWidthChanged(600, false)
        assertEquals(Screen.SPLIT, map.currentScreen.value)
        // zoom opens over the regular map only
        regular.openZoom()
        assertEquals(Screen.SPLIT, map.currentScreen.value)
        map.onMapWidthChanged(1400, false)
        assertEquals(Screen.REGULAR, map.currentScreen.value)
        regular.openZoom()
        regular.openMenu()
        assertEquals(Screen.REGULAR_MENU, map.currentScreen.value)
        regular.closeZoom()
        assertEquals(Screen.REGULAR, map.currentScreen.value)
        // the preview takes the place of its menu; leaving it for the lock screen closes all screens
        regular.openRoutePreview()
        assertEquals(Screen.ROUTE_PREVIEW_MENU, map.currentScreen.value)
        map.routePreviewViewModel.showPreview()
        assertEquals(Screen.ROUTE_PREVIEW, map.currentScreen.value)
        map.routePreviewViewModel.exitPreview(true)
        assertEquals(Screen.REGULAR, map.currentScreen.value)
    }

    /** The mona feature's developer settings open the map offline, with no bike display. */
    private fun openDeveloperMap(): Pair<ActivityController<MonaMapActivity>, MonaMapFragment> {
        val developer = TabScreens.open(Features.getSettingsFragment(FeatureId.MONA)!!)
        developer.requireView().findViewById<View>(R.id.open_map_button)!!.performClick()
        val intent = shadowOf(developer.requireActivity()).nextStartedActivity
        assertEquals(MonaMapActivity::class.java.name, intent.component?.className)
        val controller = Robolectric.buildActivity(MonaMapActivity::class.java, intent).setup()
        val fragment = controller.get().supportFragmentManager.fragments.filterIsInstance<MonaMapFragment>().single()
        waitFor("the map") { fragment.mapView != null }
        return controller to fragment
    }

    @Test
    fun theDeveloperMapShowsTheMapScreensThatTheKeysAndTheDisplaySizeSwitch() {
        val (controller, fragment) = openDeveloperMap()
        val activity = controller.get()
        // the screens apply the camera at most ten times a second
        fun cameraApplied() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
        cameraApplied()
        // the rider's map scheme and favourites reach the projected map
        val settings = KoinJavaComponent.get(IMapSettings::class.java)
        settings.setMapScheme(MapFragment.MapScheme.MAP_SCHEME_NIGHT)
        waitFor("the night map") { fragment.mapView!!.mapScheme == MapFragment.MapScheme.MAP_SCHEME_NIGHT }
        TabScreens.io { Place(title = "Hotel Walchensee", latitude = 47.5921, longitude = 11.3296).addToFavorites() }
        settings.setShowFavoritesOnMap(true)
        waitFor("the favourite's marker") {
            fragment.mapView!!.markers.any { it.category == Marker.MarkerCategory.FAVORITE && it.position.latitude == 47.5921 }
        }
        val left = fragment.binding.leftMenuContainer
        val right = fragment.binding.rightMenuContainer
        // the regular map: its menu on the right, the zoom item on the left, no zoom bar
        assertEquals(View.VISIBLE, right.root.visibility)
        assertEquals(View.GONE, left.zoomBar.visibility)

        // the left key opens the zoom screen (its bar, no right menu); down zooms out, a level the map settings keep
        activity.sendFocusControl(KeyEvent.KEYCODE_DPAD_LEFT)
        assertEquals(View.VISIBLE, left.zoomBar.visibility)
        assertEquals(View.GONE, right.root.visibility)
        // beside it the map's scale
        assertEquals(View.VISIBLE, fragment.binding.mapScale.visibility)
        assertTrue(fragment.binding.mapScale.findViewById<TextView>(R.id.map_scale_text)!!.text.isNotEmpty())
        val level = settings.zoomLevelSetting
        activity.sendFocusControl(KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals(level - 1, settings.zoomLevelSetting)
        cameraApplied()
        assertEquals(level - 1, left.zoomBar.progress)
        // the left key again closes the zoom screen
        activity.sendFocusControl(KeyEvent.KEYCODE_DPAD_LEFT)
        assertEquals(View.GONE, left.zoomBar.visibility)
        assertEquals(View.VISIBLE, right.root.visibility)

        // the developer's display sizes cycle medium, wide, square: the square display shows the split map, without the right menu
        val bridge = MySpinActivityBridge(activity)
        repeat(3) { bridge.releaseFocus() }
        waitFor("the split map") { right.root.visibility == View.GONE }
        assertEquals(View.VISIBLE, left.root.visibility)
        bridge.releaseFocus()
        waitFor("the regular map") { right.root.visibility == View.VISIBLE }
        controller.pause().stop().destroy()
        TabScreens.settle()
    }

    @Test
    fun theRightKeyOpensTheMapMenuWhoseKeysMoveItsCursorAndCloseIt() {
        val (controller, fragment) = openDeveloperMap()
        val activity = controller.get()
        val cursor = fragment.binding.rightMenuCursor
        fun text(id: Int) = activity.getString(id)
        // the right key presses the map menu button; the menu opens on the overview, disabled with no route
        activity.sendFocusControl(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals(View.VISIBLE, cursor.visibility)
        assertEquals(text(R.string.overview), cursor.text)
        assertFalse(cursor.isEnabled)
        // down and up move the cursor through the menu
        activity.sendFocusControl(KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals(text(R.string.nextWaypoint), cursor.text)
        repeat(2) { activity.sendFocusControl(KeyEvent.KEYCODE_DPAD_UP) }
        assertEquals(text(R.string.details), cursor.text)
        // the left key presses the menu's close item: back on the regular map, its map button on the right
        activity.sendFocusControl(KeyEvent.KEYCODE_DPAD_LEFT)
        assertEquals(View.GONE, cursor.visibility)
        assertEquals(View.VISIBLE, fragment.binding.rightMenuContainer.root.visibility)
        controller.pause().stop().destroy()
        TabScreens.settle()
    }

    @Test
    fun theDeveloperSettingsOpenTheAppLauncherWhoseFilterNarrowsTheRegionsApps() {
        val developer = TabScreens.open(Features.getSettingsFragment(FeatureId.MONA)!!)
        developer.requireView().findViewById<View>(R.id.my_spin_launcher_button)!!.performClick()
        val intent = shadowOf(developer.requireActivity()).nextStartedActivity
        assertEquals(MySpinLauncherActivity::class.java.name, intent.component?.className)
        val launcher = Robolectric.buildActivity(MySpinLauncherActivity::class.java, intent).setup().get()
        // the available apps' tab lists the apps of the phone's region that the phone lacks
        launcher.findViewById<ViewPager>(R.id.view_pager)!!.currentItem = 1
        TabScreens.settle()
        val available = launcher.supportFragmentManager.fragments.filterIsInstance<MySpinAvailableAppsFragment>().single()
        val list = available.requireView().findViewById<RecyclerView>(R.id.apps_list)!!.adapter!!
        val all = KoinJavaComponent.get(AppListManager::class.java).notInstalledApps.size
        assertTrue(all > 0)
        assertEquals(all, list.itemCount)
        // its filter menu item opens the filters; a category chosen there narrows the list to its apps
        available.onMenuItemSelected(R.id.apps_filter)
        TabScreens.settle()
        val filters = available.childFragmentManager.fragments.filterIsInstance<MySpinLauncherFilterFragment>().single()
        val category = available.filters.indexOfFirst { it.apps.size in 1 until all }
        filters.listView.performItemClick(filters.listAdapter!!.getView(category, null, filters.listView), category, category.toLong())
        TabScreens.settle()
        assertEquals(available.filters[category].apps.size, list.itemCount)
        assertTrue(available.childFragmentManager.fragments.none { it is MySpinLauncherFilterFragment })
        TabScreens.settle()
    }

    @Test
    fun theAppLauncherRecreatedAsOnRotationLeavesOnBack() {
        val developer = TabScreens.open(Features.getSettingsFragment(FeatureId.MONA)!!)
        developer.requireView().findViewById<View>(R.id.my_spin_launcher_button)!!.performClick()
        val intent = shadowOf(developer.requireActivity()).nextStartedActivity
        val controller = Robolectric.buildActivity(MySpinLauncherActivity::class.java, intent).setup()
        TabScreens.settle()
        // the phone turns: the activity is made again, its pager's tabs come back from the saved state
        controller.recreate()
        TabScreens.settle()
        // back, with no filter open in the shown tab, leaves the launcher
        controller.get().onBackPressed()
        TabScreens.settle()
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun theHomeAndCoreScreensShowTheirContentOfflineAndTheHomeLeavesWithoutADisplay() {
        setUpStart()
        val app = RuntimeEnvironment.getApplication()
        // offline (as the developer settings open the map) each shows its content under the offline overlay
        for ((screen, content) in listOf(MonaHomeActivity::class.java to MonaHomeEmptyFragment::class.java, CoreActivity::class.java to DummyFragment::class.java)) {
            val controller = Robolectric.buildActivity(screen, Intent(app, screen).putExtra(MySpinBaseActivity.EXTRA_OFFLINE_MODE, true)).setup()
            assertTrue(controller.get().supportFragmentManager.fragments.any { content.isInstance(it) })
            assertEquals(View.VISIBLE, controller.get().findViewById<View>(R.id.overlay)!!.visibility)
            assertFalse(controller.get().isFinishing)
            // the screenshot broadcast reaches the resumed screen, which reports the capture
            app.sendBroadcast(Intent(MySpinBaseActivity.SCREENSHOT_ACTION))
            TabScreens.settle()
            assertNotNull(ShadowToast.getTextOfLatestToast())
            ShadowToast.reset()
            controller.pause().stop().destroy()
        }
        // projected, with no display connected, the home screen leaves at once
        val projected = Robolectric.buildActivity(MonaHomeActivity::class.java, Intent(app, MonaHomeActivity::class.java)).setup()
        assertTrue(projected.get().isFinishing)
        projected.pause().stop().destroy()
        TabScreens.settle()
        // a bar laid out with a max above the default keeps its progress above the default
        val barAttributes = Robolectric.buildAttributeSet().addAttribute(R.attr.verticalProgressBar_max, "200")
            .addAttribute(R.attr.verticalProgressBar_progress, "150").build()
        val bar = com.torvatec.connride.mona.ui.view.VerticalProgressBar(app, barAttributes)
        assertEquals(150, bar.progress)
        // drawn in its place, the bar draws its needle over the track
        val frame = android.widget.FrameLayout(app).apply { addView(bar) }
        frame.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        frame.layout(0, 0, 100, 400)
        frame.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(100, 400, android.graphics.Bitmap.Config.ARGB_8888)))
        val needle = bar.javaClass.getDeclaredField("indicatorDrawable").apply { isAccessible = true }.get(bar) as android.graphics.drawable.Drawable
        assertFalse(needle.bounds.isEmpty)
    }

    @Test
    fun theConHubScreenOfflineShowsTheAccessoriesMenuWhoseKeysMoveTheSelection() {
        setUpStart()
        val app = RuntimeEnvironment.getApplication()
        // the ConHub screen and the mock accessories' screen both show the accessories' menu: title and three items
        for ((screen, intent) in listOf(MonaConHubActivity::class.java to MonaConHubActivity.createIntent(app, true),
                MonaMockAccessoriesActivity::class.java to Intent(app, MonaMockAccessoriesActivity::class.java).putExtra(MySpinBaseActivity.EXTRA_OFFLINE_MODE, true))) {
            val controller = Robolectric.buildActivity(screen, intent).setup()
            val activity = controller.get()
            TabScreens.settle()
            val title = activity.findViewById<TextView>(R.id.title)!!
            assertEquals(View.VISIBLE, title.visibility)
            assertEquals(activity.getString(R.string.mockAccessoriesTitle), title.text.toString())
            val list = activity.findViewById<RecyclerView>(R.id.item_list)!!.adapter as ContextMenuAdapter
            assertEquals(listOf(R.string.mockMenuItemOne, R.string.mockMenuItemTwo, R.string.mockMenuItemThree).map { activity.getString(it) },
                (0 until list.itemCount).map { list.getItemAt(it).title })
            // the first item is selected; down selects the next, up goes back
            assertEquals(0, list.selectedPosition)
            activity.sendFocusControl(KeyEvent.KEYCODE_DPAD_DOWN)
            assertEquals(1, list.selectedPosition)
            activity.sendFocusControl(KeyEvent.KEYCODE_DPAD_UP)
            assertEquals(0, list.selectedPosition)
            controller.pause().stop().destroy()
        }
        TabScreens.settle()
    }

    private fun guideAlongARoute() {
        waitFor("navigation initialised") { NavigationManager.isInitialized() && NavigationManager.getInstance().routing != null }
        val route = RouteCalculationOptions(GeocodedPosition(48.1372, 11.5755), GeocodedPosition(48.1372, 11.6155))
        NavigationEngine.getInstance().setupNavigation(NavigationInfo(route), true)
        waitFor("guidance") { NavigationManager.getInstance().guiding?.activeRoute != null }
        TabScreens.settle()
    }

    @Test
    fun theMapMenuDetailsOpenTheRoutePreviewWhoseKeysStepAlongTheGuidedRoute() {
        val (controller, fragment) = openDeveloperMap()
        val activity = controller.get()
        guideAlongARoute()
        val cursor = fragment.binding.rightMenuCursor
        fun press(key: Int) = activity.sendFocusControl(key)
        // the map menu's details item, one up from the overview, opens the preview's menu on its first mode
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        press(KeyEvent.KEYCODE_DPAD_UP)
        assertEquals(activity.getString(R.string.details), cursor.text)
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals(activity.getString(R.string.nextManeuver), cursor.text)
        // its manual mode, three down, starts the preview: the bar of its progress along the route and its indicator
        repeat(3) { press(KeyEvent.KEYCODE_DPAD_DOWN) }
        assertEquals(activity.getString(R.string.manualPreview), cursor.text)
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        val routeBar = fragment.binding.rightMenuContainer.routeBar
        assertEquals(View.VISIBLE, routeBar.visibility)
        assertEquals(View.VISIBLE, fragment.binding.previewModeSelectionIndicator.visibility)
        // up steps to the next preview point (the last of this straight route's two), down back to the first
        TabScreens.settle()
        assertEquals(0, routeBar.progress)
        press(KeyEvent.KEYCODE_DPAD_UP)
        waitFor("the next point") { routeBar.progress == routeBar.max }
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        waitFor("the point before") { routeBar.progress == 0 }
        // the left key opens the preview's zoom, which stays over the preview: its zoom bar, whose down arrow zooms out
        val zoomBar = fragment.binding.leftMenuContainer.zoomBar
        press(KeyEvent.KEYCODE_DPAD_LEFT)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
        assertEquals(View.VISIBLE, zoomBar.visibility)
        assertEquals(View.VISIBLE, fragment.binding.previewModeSelectionIndicator.visibility)
        val level = zoomBar.progress
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
        assertEquals(level - 1, zoomBar.progress)
        // the left key again closes the zoom: back on the preview's route bar
        press(KeyEvent.KEYCODE_DPAD_LEFT)
        assertEquals(View.GONE, zoomBar.visibility)
        assertEquals(View.VISIBLE, routeBar.visibility)
        // the right key, on the preview's menu button, leaves the preview for the regular map
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals(View.GONE, routeBar.visibility)
        assertEquals(View.GONE, cursor.visibility)
        assertEquals(View.VISIBLE, fragment.binding.rightMenuContainer.root.visibility)
        controller.pause().stop().destroy()
        TabScreens.settle()
    }

    @Test
    fun theAlternativeRoutesListTheGuidedRouteAndItsAlternativesOfWhichTheRightKeyGuidesTheSelectedOne() {
        val (controller, fragment) = openDeveloperMap()
        val activity = controller.get()
        guideAlongARoute()
        val guided = NavigationManager.getInstance().guiding!!.activeRoute
        // the map menu's alternative-route item, two up from the overview, calculates alternatives to the destination
        activity.sendFocusControl(KeyEvent.KEYCODE_DPAD_RIGHT)
        repeat(2) { activity.sendFocusControl(KeyEvent.KEYCODE_DPAD_UP) }
        activity.sendFocusControl(KeyEvent.KEYCODE_DPAD_RIGHT)
        // their list over the map: the guided route, at most two alternatives, cancel; the first alternative selected
        val menu = fragment.binding.alternativeRouteMenu
        val list = menu.itemList.adapter as ContextMenuAdapter
        waitFor("the alternatives") { list.itemCount == 4 }
        assertEquals(View.VISIBLE, menu.root.visibility)
        assertEquals(activity.getString(R.string.cancelTitle), list.getItemAt(3).title)
        assertEquals(1, list.selectedPosition)
        // the right key guides along the selected alternative, longer than the guided route; the list goes
        activity.sendFocusControl(KeyEvent.KEYCODE_DPAD_RIGHT)
        waitFor("guidance along the alternative") {
            NavigationManager.getInstance().guiding?.activeRoute.let { it != null && it.lengthInMeters > guided.lengthInMeters }
        }
        assertEquals(View.GONE, menu.root.visibility)
        controller.pause().stop().destroy()
        TabScreens.settle()
    }

    @Test
    fun aRouteCalculationShowsItsPopupOverTheMapWhichTakesTheRightKey() {
        val (controller, fragment) = openDeveloperMap()
        val activity = controller.get()
        val popup = fragment.binding.regularRouteCalculationPopup
        assertEquals(View.GONE, popup.visibility)
        // while the navigation engine calculates a route, the regular map's popup shows it
        val engineState = KoinJavaComponent.get(NavigationStateMachine::class.java)
        engineState.setState(NavigationState.NAVIGATION_STATE_BEING_CALCULATED)
        waitFor("the popup") { popup.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.routeCalculatingTitle), popup.findViewById<TextView>(R.id.popup_status_text)!!.text)
        assertEquals(View.GONE, fragment.binding.splitRouteCalculationPopup.visibility)
        // the right key goes to the popup (its cancel), not to the map menu's button
        activity.sendFocusControl(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals(View.GONE, fragment.binding.rightMenuCursor.visibility)
        // the route ready, the popup goes and the right key opens the map menu again
        engineState.setState(NavigationState.NAVIGATION_STATE_ROUTE_READY)
        waitFor("the popup gone") { popup.visibility == View.GONE }
        activity.sendFocusControl(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals(View.VISIBLE, fragment.binding.rightMenuCursor.visibility)
        controller.pause().stop().destroy()
        TabScreens.settle()
    }

    @Test
    fun overTheAlternativeRoutesOfTheGuidedRouteTheLockedBikeShowsTheLockScreen() {
        val (controller, fragment) = openDeveloperMap()
        val activity = controller.get()
        guideAlongARoute()
        // the map menu's alternative-route item, two up from the overview, calculates alternatives to the destination
        activity.sendFocusControl(KeyEvent.KEYCODE_DPAD_RIGHT)
        repeat(2) { activity.sendFocusControl(KeyEvent.KEYCODE_DPAD_UP) }
        assertEquals(activity.getString(R.string.alternativeRoute), fragment.binding.rightMenuCursor.text)
        assertTrue(fragment.binding.rightMenuCursor.isEnabled)
        activity.sendFocusControl(KeyEvent.KEYCODE_DPAD_RIGHT)
        try {
            // the bike locks the phone: the lock screen over the map, all keys shown
            LockScreenInfo.lockStatus = LockScreenInfo.LockStatus.LOCK_ENABLE
            waitFor("the lock screen") { fragment.binding.lockScreen.root.visibility == View.VISIBLE }
            // while locked, the right key leaves the alternative routes for the regular map
            activity.sendFocusControl(KeyEvent.KEYCODE_DPAD_RIGHT)
            assertEquals(View.GONE, fragment.binding.lockScreen.root.visibility)
            assertEquals(View.VISIBLE, fragment.binding.rightMenuContainer.root.visibility)
        } finally {
            LockScreenInfo.lockStatus = LockScreenInfo.LockStatus.LOCK_DISABLE
        }
        controller.pause().stop().destroy()
        TabScreens.settle()
    }
}

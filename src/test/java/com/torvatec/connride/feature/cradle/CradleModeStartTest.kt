/*
 * Drives cradle mode and the HUD feature end to end under Robolectric. Each case builds the app's
 * activities, switches features on, and then moves through the cradle screens with D-pad key
 * events. press() sends a key down and up and then idles the main looper, so fragment transactions
 * have landed before the next assertion. Screens are found by fragment tags equal to their class
 * names, and asynchronous results such as stored rows, guidance state and filled lists are polled
 * with waitFor. The cradleMode controller and the lateinit cradle activity are shared between the
 * helpers and the @After hook, which tears cradle mode down, stops leftover guidance, switches
 * both features off and calls resetApp.
 */
package com.torvatec.connride.feature.cradle

import androidx.lifecycle.ViewModelProvider
import android.widget.TextView
import com.torvatec.connride.feature.cradle.bikedata.BikeDataStore
import com.torvatec.connride.lin.BikeData
import com.torvatec.connride.feature.cradle.viewmodels.BikeInfoViewModel2
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.resetApp
import com.torvatec.connride.waitFor
import com.torvatec.connride.feature.conhub.ble.BleConnectionController
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus
import com.torvatec.connride.feature.conhub.device.ConHubDeviceType
import com.torvatec.connride.feature.conhub.persistence.ConHubDb
import com.torvatec.connride.feature.conhub.persistence.entity.ConHubDeviceEntity
import com.torvatec.connride.feature.conhub.quicksettings.LandscapeConHubHudQuickSettingsFragment
import com.torvatec.connride.feature.conhub.quicksettings.LandscapeConHubHudQuickSettingsFragment.HudDisplayQuickSettingsValues
import com.torvatec.connride.feature.conhub.service.ConHubFacade
import android.os.Looper
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.View
import android.widget.FrameLayout
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.conhub.fragment.settings.hud.ConHubHudSettingsFragment
import com.torvatec.connride.feature.cradle.model.input.MmcInputController
import com.torvatec.connride.feature.cradle.model.input.MmcKey
import com.torvatec.connride.feature.cradle.service.CradleFacade
import com.torvatec.connride.feature.cradle.ui.activity.CradleActivity
import com.torvatec.connride.feature.cradle.ui.fragment.home.CradleHomeFragment
import com.torvatec.connride.feature.cradle.ui.fragment.bikeinfo.CradleBikeInfoFragment
import com.torvatec.connride.feature.cradle.ui.fragment.bikeinfo.widget.BikeInfoAngleWidget
import com.torvatec.connride.feature.cradle.ui.fragment.conhub.LandscapeConHubFragment
import androidx.viewpager2.widget.ViewPager2
import com.torvatec.cnrd.feature.cradle.R
import com.torvatec.connride.feature.cradle.ui.fragment.developer.CradleDeveloperFragment
import com.torvatec.connride.feature.hud.HudAvailability
import com.torvatec.connride.feature.hud.HudController
import com.torvatec.connride.feature.hud.HudControllerImpl
import com.torvatec.connride.ui.LaunchActivity
import com.torvatec.connride.ui.status.cards.CardEvents
import com.torvatec.connride.ui.status.cards.j.CradleModeCardViewHolder
import com.torvatec.connride.ui.status.cards.j.CradleModeCardViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.parameter.parametersOf
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.torvatec.connride.setUpStart
import com.torvatec.connride.engine.navigation.NavigationEngine
import com.torvatec.connride.engine.navigation.state.NavigationStateMachine.NavigationState
import com.torvatec.connride.event.events.navigation.NavigationInfo
import com.torvatec.connride.feature.cradle.ui.fragment.home.cards.CradleHomeCardNavigationFragment
import com.torvatec.connride.feature.cradle.ui.fragment.list.CradleActiveGuidingFragment
import com.torvatec.connride.feature.cradle.ui.fragment.list.CradleNavigationDestinationsFragment
import com.torvatec.connride.feature.cradle.ui.fragment.navigation.CradleAddressInputFragment
import com.torvatec.connride.feature.cradle.ui.fragment.navigation.CradleNavigationFragment
import com.torvatec.connride.navigation.NavigationFromStartTest
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.GeocodedPosition
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.utils.extensions.database.addToFavorites
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.torvatec.connride.data.GuidingRepository
import com.torvatec.connride.domain.navigation.RoutePlanningUtils
import com.torvatec.connride.feature.cradle.model.settings.CradleSettings
import com.torvatec.connride.feature.cradle.ui.fragment.list.CradleAddNewWaypointFragment
import com.torvatec.connride.feature.cradle.ui.fragment.list.CradlePoiDestinationsFragment
import com.torvatec.connride.feature.cradle.ui.fragment.list.CradleShowWaypointsFragment
import com.torvatec.connride.feature.cradle.ui.fragment.list.PoiCategoryFragment
import com.torvatec.connride.feature.cradle.ui.fragment.list.PoiListAdapter
import com.torvatec.connride.feature.cradle.ui.fragment.navigation.CradleAlternativeRouteFragment
import com.torvatec.connride.feature.cradle.ui.fragment.navigation.settings.MapViewSettingsFragment
import com.torvatec.connride.feature.cradle.ui.fragment.navigation.settings.NavigationSettingsFragment2
import com.torvatec.connride.feature.cradle.ui.fragment.navigation.settings.RouteOptimizationSettingsFragment
import com.torvatec.connride.feature.cradle.ui.navigation.CradleNavigationLauncher
import com.torvatec.connride.navigation.component.RouteCalculationOptions.RouteOptimization
import com.torvatec.connride.persistence.settings.AppSettings
import com.torvatec.connride.persistence.settings.DefaultRouteSettings
import org.koin.java.standalone.KoinJavaComponent
import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.graphics.Movie
import androidx.fragment.app.Fragment
import androidx.preference.EditTextPreference
import com.torvatec.cnrd.feature.cradle.databinding.CradleGifBinding
import com.torvatec.cnrd.feature.cradle.databinding.CradleIconsBinding2
import com.torvatec.cnrd.feature.cradle.databinding.CradleLayoutBinding2
import com.torvatec.cnrd.feature.cradle.databinding.CradleListBinding2
import com.torvatec.cnrd.feature.cradle.databinding.CradleSettingsBinding
import com.torvatec.connride.feature.cradle.model.ble.CradleBleSettings
import com.torvatec.connride.feature.cradle.onboarding.OnboardingPageFragment
import com.torvatec.connride.feature.cradle.ui.activity.CradleOnboardingActivity
import com.torvatec.connride.feature.cradle.ui.fragment.developer.CradleConnectionDebugFragment
import com.torvatec.connride.feature.cradle.ui.fragment.developer.CradleInfoFragment
import com.torvatec.connride.feature.featureRows
import com.torvatec.connride.feature.openFeatureSettings
import com.torvatec.connride.ui.tabfragment.TabContainerFragment
import java.io.InputStream
import com.torvatec.connride.feature.cradle.ui.fragment.bikeinfo.BikeInfoTileFragment2
import com.torvatec.connride.feature.cradle.ui.fragment.home.cards.CradleBikeInfoCardFragment
import com.torvatec.connride.ui.widget.ToastMessageService
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import com.torvatec.connride.feature.conhub.fragment.settings.hud.HudScreenRenderRate
import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.feature.cradle.ui.fragment.home.cards.CradleHomeCardRidesFragment
import com.torvatec.connride.feature.cradle.ui.fragment.rides.CradleTripPreviewFragment
import com.torvatec.connride.feature.cradle.ui.fragment.rides.CradleTripSelectionFragment
import com.torvatec.connride.persistence.room.entity.PlannedTrack

/**
 * Cradle mode and the HUD from the start: the application loads their features; the status tab's cradle
 * card starts CradleActivity, which takes the MMC keys; the HUD answers through Features.
 */
@RunWith(RobolectricTestRunner::class)
class CradleModeStartTest : KoinComponent {

    /** Cradle mode as each test started it: ended after the test, so its screens stop taking the keys. */
    private var cradleMode: org.robolectric.android.controller.ActivityController<CradleActivity>? = null

    /**
     * Runs after every case, including cases that never started cradle mode or guidance; each step
     * below is guarded or harmless in that situation.
     */
    @After
    fun stop() {
        // The safe calls make this a no-op when cradleMode is still null, as in the HUD-only case.
        // Otherwise the controller walks the activity through pause, stop and destroy in lifecycle
        // order.
        cradleMode?.pause()?.stop()?.destroy()
        // the navigation engine is the process's: a guidance left on would be the next case's
        val engine = NavigationEngine.getInstance()
        // Only an active guidance is stopped. Calling stopNavigation on an idle engine is avoided,
        // and the waitFor below would otherwise have nothing to wait for.
        if (engine.navigationState == NavigationState.NAVIGATION_STATE_ACTIVE) {
            // Stopping is asynchronous, so the wait on the next line keeps the following case from
            // starting while the engine is still winding down.
            engine.stopNavigation()
            waitFor("guidance stopped") { engine.navigationState == NavigationState.NAVIGATION_STATE_INACTIVE }
        }
        // the engines still ask the cradle after the test: with the feature off they don't reach Koin
        Features.setFeatureEnabled(FeatureId.CRADLE, false)
        // HUD is switched off as well because the glasses and HUD cases turn it on, and the
        // feature flags outlive the case.
        Features.setFeatureEnabled(FeatureId.HUD, false)
        // Runs last, after the features are off, so anything still asking the cradle during the
        // reset finds the feature disabled.
        resetApp()
    }

    /**
     * Walks from the status card into cradle mode and through the home cards, bike info, the
     * ConHub glasses and their settings. It then checks the raw MMC listener and the facade's
     * feature gate.
     */
    @Test
    fun cradleCardStartsCradleModeWhichTakesMmcKeys() {
        // Features below are read from the application object, so the case first checks that
        // Robolectric built the app's own application class.
        assertTrue(RuntimeEnvironment.getApplication() is WelviTixApplication)
        // Loading happens at application start; enabling is a separate switch that the next line
        // flips.
        assertTrue(Features.isFeatureLoaded(FeatureId.CRADLE))
        Features.setFeatureEnabled(FeatureId.CRADLE, true)
        // With cradle on, the feature's settings entry resolves to the developer fragment, which
        // the developer-page case also opens through openFeatureSettings.
        assertTrue(Features.getSettingsFragment(FeatureId.CRADLE) is CradleDeveloperFragment)

        // the status tab's cradle card, made as StatusCardAdapter makes it, on the current activity
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // Every CardEvents callback is an empty body. The view model only needs an instance to be
        // constructed, and this case drives the card by a click alone.
        val events = object : CardEvents {
            override fun onPause() {}
            override fun onResume() {}
            override fun onShown() {}
            override fun onHidden() {}
            override fun onDataChanged() {}
            override fun onRefresh() {}
            override fun onLongClick() {}
            override fun onDestroy() {}
        }
        // Both card objects come from Koin by their string qualifiers, with the card's constructor
        // parameters passed through parametersOf.
        val card = get<CradleModeCardViewModel>("CradleModeCardViewModel") { parametersOf(events) }
        // A bare FrameLayout on the launch activity serves as the parent the holder inflates into;
        // it is never attached to a window.
        val holder = get<CradleModeCardViewHolder>("CradleModeCardViewHolder") { parametersOf(FrameLayout(launch), launch) }
        holder.bind(card)
        // Lets bind's posted work run before the click, so the first child is the bound card view.
        shadowOf(Looper.getMainLooper()).idle()
        (holder.itemView as ViewGroup).getChildAt(0).performClick()

        // LaunchActivity may start onboarding meanwhile: look among all activities started since
        fun cradleModeIntent() = generateSequence { shadowOf(launch).nextStartedActivity }.toList()
            .firstOrNull { it.component?.className == CradleActivity::class.java.name }
        // Because of the draining above, this reports only starts that happened after the last
        // look.
        fun cradleModeStarted() = cradleModeIntent() != null
        // Drains the starts made by the card click; the !! fails the case right here if
        // CradleActivity was not among them.
        val intent = cradleModeIntent()!!

        // cradle mode opens on its home fragment, whose pager an MMC wheel step (HID key on the activity) moves
        cradleMode = Robolectric.buildActivity(CradleActivity::class.java, intent).setup()
        val cradle = cradleMode!!.get()
        shadowOf(Looper.getMainLooper()).idle()
        // The cast fails at once if the home screen is missing or of another type, instead of
        // failing later with a null.
        val home = cradle.supportFragmentManager.findFragmentByTag(CradleHomeFragment::class.java.name) as CradleHomeFragment
        val pager = home.requireView().findViewById<ViewPager2>(R.id.pager)!!
        // Item 0 is the navigation card, as the comment at the assertion for item 1 spells out.
        assertEquals(0, pager.currentItem)
        // no bike through the cradle: the connection warning fades out while its setting is off, shows once it is on
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
        // GONE rather than INVISIBLE: with the warning setting off the panel takes no space.
        assertEquals(android.view.View.GONE, cradle.binding.panelOne.visibility)
        // The setting is read live by the activity; idling the looper is enough for the panel to
        // show.
        CradleSettings.isShowMmcFocusAndConnectionWarning = true
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(android.view.View.VISIBLE, cradle.binding.panelOne.visibility)
        // A red tint on the warning image marks the missing bike connection.
        assertEquals(android.graphics.Color.RED, cradle.binding.image.imageTintList!!.defaultColor)
        // The down comes before the up, the order a physical wheel step produces, and the pager
        // moves on this pair.
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            cradle.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_DPAD_DOWN))
        }
        shadowOf(Looper.getMainLooper()).idle()
        // One DOWN step from item 0 moves the pager to item 1, the bike info card.
        assertEquals(1, pager.currentItem) // NAVIGATION, then BIKE_INFO
        // the wheel's press (RIGHT) opens the selected card's screen, which takes the keys; LEFT goes back home
        fun press(keyCode: Int) {
            // This local press shadows the class member of the same name, because the class's
            // cradle field is not set in this case.
            for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) cradle.dispatchKeyEvent(KeyEvent(action, keyCode))
            shadowOf(Looper.getMainLooper()).idle()
        }
        // A non-zero peak is planted first so the reset two steps later is observable: 42 must
        // become 0.
        CradleSettings.instance.bankingAngleMax = 42f
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        val bikeInfo = cradle.supportFragmentManager.findFragmentByTag(CradleBikeInfoFragment::class.java.name)!!
        assertTrue(bikeInfo.isResumed)
        // The opened screen replaces home, so home is no longer resumed while bike info is up.
        assertFalse(home.isResumed)
        // its lean angle tile: RIGHT resets the stored peaks; the wheel turns to the data tiles, which the home card then shows
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals(0f, CradleSettings.instance.bankingAngleMax)
        // the lean angle gauge, its bottom label hidden, is laid out again shorter
        val gauge = BikeInfoAngleWidget(cradle)
        val box = FrameLayout(cradle).apply { addView(gauge, FrameLayout.LayoutParams(-2, -2)) }
        fun layOut() = box.run {
            // Both dimensions are capped at 1000 px with AT_MOST, and the -2 layout params
            // (WRAP_CONTENT) let the gauge choose any height up to that cap.
            measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST))
            layout(0, 0, measuredWidth, measuredHeight)
        }
        layOut()
        // The height with the label is kept as the reference for the shorter layout below.
        val withLabel = gauge.height
        gauge.bottomLabelHidden = true
        layOut()
        // The message shows both heights when the assertion fails.
        assertTrue("${gauge.height} < $withLabel", gauge.height < withLabel)
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        // The screen is stored by the enum constant's name, so the assertion compares against name
        // rather than the constant itself.
        assertEquals(CradleBikeInfoFragment.BikeInfoItems.BIKE_INFO_TILES.name, CradleSettings.instance.currentBikeInfoScreen)
        press(KeyEvent.KEYCODE_DPAD_LEFT)
        // isAdded false shows that LEFT popped the screen off the activity instead of only pausing
        // it.
        assertFalse(bikeInfo.isAdded)
        assertTrue(home.isResumed)
        // single() also asserts that the home screen holds exactly one bike info card.
        val bikeInfoCard = home.childFragmentManager.fragments.filterIsInstance<CradleBikeInfoCardFragment>().single()
        val tiles = bikeInfoCard.childFragmentManager.fragments.single() as BikeInfoTileFragment2
        // the bike's data, once stored, shows on the tiles: its fuel level among them
        BikeDataStore.updateBikeData(BikeData(timestamp = 1, fuelLevelLiters = 12.5f))
        shadowOf(Looper.getMainLooper()).idle()
        // ViewModelProvider on the same owner returns the instance the tiles already use, so this
        // reads the text they display.
        val fuel = ViewModelProvider(tiles).get(BikeInfoViewModel2::class.java).fuelLevelText.value!!
        // Only the leading "12" is checked, so any formatting of the fraction and unit after it is
        // accepted; the text itself is the failure message.
        assertTrue(fuel, fuel.startsWith("12"))
        // Searches the tiles' view tree for a shown TextView whose text equals the view model's
        // string exactly, which proves the value is displayed and not only computed.
        assertTrue(TabScreens.views(tiles.requireView()).any { it.isShown && (it as? TextView)?.text?.toString() == fuel })
        // the next card is the landscape ConHub device list
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        val landscape = cradle.supportFragmentManager.findFragmentByTag(LandscapeConHubFragment::class.java.name)!!
        assertTrue(landscape.isResumed)
        // glasses that connect are listed and selected; their quick settings show beside the list. RIGHT moves
        // the wheel into them, and a step shows the next page, which the glasses' row stores (HUD on, navigation off)
        Features.setFeatureEnabled(FeatureId.HUD, true)
        val glasses = "00:11:22:33:44:88"
        // The entity carries the MAC, display name and device type name. The device is stored
        // asynchronously, which is why the next line polls the controller's device list.
        BleConnectionController.connectDevice(ConHubDeviceEntity(glasses, "Glasses", ConHubDeviceType.HUD.name), true)
        waitFor("the glasses stored") { BleConnectionController.allDevices.any { it.macAddress == glasses } }
        // Marking the glasses connected is what raises the cradle's toast checked below.
        ConHubFacade.updateDeviceStatus(glasses, ConHubDeviceStatus.CONNECTED)
        waitFor("the cradle's toast") {
            // The expected title is the app's own formatted string with the device name filled in,
            // so the check does not depend on the locale's wording.
            cradle.binding.toastOverlay.titleView.text.toString() == cradle.getString(R.string.SID_CONHUB_DEVICE_CONNECTED, "Glasses")
        }
        // Returns null until the quick settings fragment has been added, which the waitFor below
        // tolerates.
        fun quickSettings() = landscape.childFragmentManager.fragments.filterIsInstance<LandscapeConHubHudQuickSettingsFragment>().firstOrNull()
        waitFor("the glasses' quick settings") { quickSettings()?.isResumed == true }
        val pages = quickSettings()!!.binding.pager
        // The pager starts on the page matching the HUD-on value, compared by ordinal.
        assertEquals(HudDisplayQuickSettingsValues.HUD_QUICKSETTING_ON.ordinal, pages.currentItem)
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        // A single DOWN moves one page, from HUD_QUICKSETTING_ON to HUD_QUICKSETTING_ON_NAV_OFF.
        assertEquals(HudDisplayQuickSettingsValues.HUD_QUICKSETTING_ON_NAV_OFF.ordinal, pages.currentItem)
        var row: ConHubDeviceEntity? = null
        // The database answers through a callback, so each poll re-queries and keeps the latest
        // row until it shows HUD on and navigation visibility off.
        waitFor("the glasses' row stored") {
            ConHubDb.getDeviceByMac(glasses) { row = it }
            row?.let { it.hudIsOn && !it.hudVisibilityNavigation } == true
        }
        // with the glasses' link up (the HUD stand-in's connect), RIGHT opens their settings; the wheel opens the
        // render rate page and picks the fastest rate, which the glasses' row stores
        get<HudController>().connect()
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        // These settings screens are not imported, so their tags are built as the package prefix
        // plus the class's simple name.
        val settingsPages = "com.torvatec.connride.feature.cradle.ui.fragment.conhub.settings."
        assertTrue(cradle.supportFragmentManager.findFragmentByTag(settingsPages + "ConHubSettingsFragment2")!!.isResumed)
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertTrue(cradle.supportFragmentManager.findFragmentByTag(settingsPages + "RenderRateSettingsFragment")!!.isResumed)
        // Three steps down from the render rate page's first row, then RIGHT, select the rate that
        // must be stored as HudScreenRenderRate.FAST's ordinal.
        repeat(3) { press(KeyEvent.KEYCODE_DPAD_DOWN) }
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        // The chosen rate reaches the database asynchronously; the same callback polling as above
        // waits for it.
        waitFor("the fast render rate stored") {
            ConHubDb.getDeviceByMac(glasses) { row = it }
            row?.hudScreenRenderRate == HudScreenRenderRate.FAST.ordinal
        }

        // a wheel turn on the HID keyboard (as CradleActivity.dispatchKeyEvent hands it on) reaches the
        // listeners once, on release, its direction flipped by default
        val keys = mutableListOf<MmcKey>()
        // Collects every key the controller delivers; the other two callback arguments are
        // ignored.
        val listener = MmcInputController.Listener { key, _, _ -> keys += key }
        MmcInputController.addListener(listener)
        MmcInputController.onHidKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP))
        // Only the release delivers the key, so the down and up together must produce one entry
        // and not two.
        MmcInputController.onHidKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP))
        // Removed before the assertion, so no later key can change the collected list.
        MmcInputController.removeListener(listener)
        // A DPAD_UP from the keyboard arrives as MmcKey.DOWN, because the direction is flipped by
        // default.
        assertEquals(listOf(MmcKey.DOWN), keys)

        // the map's and guiding panel's way in: the facade starts cradle mode only while the feature is on
        CradleFacade.launchCradleActivity(launch, true)
        // The first launch is seen because every earlier start was already drained at the card
        // step.
        assertTrue(cradleModeStarted())
        Features.setFeatureEnabled(FeatureId.CRADLE, false)
        CradleFacade.launchCradleActivity(launch, true)
        // After this check only the second launch attempt is in the queue, so false means the
        // disabled feature blocked it.
        assertFalse(cradleModeStarted())
    }

    /**
     * Checks that the HUD counts as enabled only when its feature is on and glasses are connected.
     */
    @Test
    fun hudIsOnlyEnabledWithItsFeatureAndActiveGlasses() {
        RuntimeEnvironment.getApplication()
        assertTrue(Features.isFeatureLoaded(FeatureId.HUD))
        Features.setFeatureEnabled(FeatureId.HUD, false)
        // With the feature off, availability is false before any controller is asked.
        assertFalse(HudAvailability.isHudEnabled())

        Features.setFeatureEnabled(FeatureId.HUD, true)
        val controller = get<HudController>()
        // The Koin binding must be the real controller, so isConnected below reflects the app's
        // own state.
        assertTrue(controller is HudControllerImpl)
        // no glasses connected: the HUD is not active, so not enabled
        assertFalse(controller.isConnected())
        // Together with the check above, the feature being on is not enough without connected
        // glasses.
        assertFalse(HudAvailability.isHudEnabled())
        assertTrue(Features.getSettingsFragment(FeatureId.HUD) is ConHubHudSettingsFragment)
    }

    /**
     * Stores one planned track and follows it from the rides card through the selection list to
     * the preview, then back home.
     */
    @Test
    fun ridesCardListsThePlannedTracksAndTheWheelOpensATracksPreview() {
        val app = RuntimeEnvironment.getApplication()
        setUpStart()
        // The insert runs on the IO dispatcher so the database is not touched on the main thread;
        // waitFor then polls the job until it completes.
        val stored = GlobalScope.launch(Dispatchers.IO) {
            // 12_000 m is the length that the selection row below renders as "12 km".
            get<PlannedRouteRepository>().insertPlannedRouteMetaData(PlannedTrack(title = "Kesselberg pass", source = PlannedTrack.Source.PLANNED, estimatedLengthInMeters = 12_000, estimatedDurationInSeconds = 1_200), true)
        }
        waitFor("the track stored") { stored.isCompleted }
        Features.setFeatureEnabled(FeatureId.CRADLE, true)
        val launcher = Robolectric.buildActivity(LaunchActivity::class.java).setup()
        CradleFacade.launchCradleActivity(launcher.get(), true)
        // first() throws, failing the case, if the facade started no CradleActivity before the
        // queue ran empty.
        val intent = generateSequence { shadowOf(launcher.get()).nextStartedActivity }.first { it.component?.className == CradleActivity::class.java.name }
        // The launching activity is paused before cradle mode is set up, as when another activity
        // comes to the front.
        launcher.pause()
        cradleMode = Robolectric.buildActivity(CradleActivity::class.java, intent).setup()
        // Fills the shared field that the class-level press() dispatches to.
        cradle = cradleMode!!.get()
        shadowOf(Looper.getMainLooper()).idle()

        // the rides card follows the ConHub card; the wheel's press opens the ride selection
        repeat(3) { press(KeyEvent.KEYCODE_DPAD_DOWN) }
        val home = cradle.supportFragmentManager.findFragmentByTag(CradleHomeFragment::class.java.name) as CradleHomeFragment
        val pager = home.requireView().findViewById<ViewPager2>(R.id.pager)!!
        val ridesCard = home.childFragmentManager.fragments.filterIsInstance<CradleHomeCardRidesFragment>().single()
        // Confirms that pager position 3 holds the rides card itself, not only that some rides
        // card exists.
        assertEquals(ridesCard, home.cardFragments[pager.currentItem])
        assertEquals(app.getString(R.string.cradle_rides_title), ridesCard.binding.valueText.text.toString())
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        val selection = cradle.supportFragmentManager.findFragmentByTag(CradleTripSelectionFragment::class.java.name) as CradleTripSelectionFragment
        // One stored track gives an adapter count of exactly 1; the screen must also be resumed
        // before its rows are read.
        waitFor("the track listed") { selection.isResumed && selection.binding.recyclerView.adapter?.itemCount == 1 }
        val row = featureRows(selection.binding.recyclerView).single()
        assertEquals("Kesselberg pass", row.findViewById<android.widget.TextView>(R.id.value_text)!!.text.toString())
        // The estimated 12_000 m shows as "12 km" in the unit column.
        assertEquals("12 km", row.findViewById<android.widget.TextView>(R.id.unit_text)!!.text.toString())

        // RIGHT opens the selected track's preview; LEFT goes back to the selection, then home
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        val preview = cradle.supportFragmentManager.findFragmentByTag(CradleTripPreviewFragment::class.java.name)!!
        assertTrue(preview.isResumed)
        // The preview shows the selected track's title, proving RIGHT opened the row that was
        // focused.
        assertEquals("Kesselberg pass", preview.requireView().findViewById<android.widget.TextView>(R.id.trip_preview_title)!!.text.toString())
        press(KeyEvent.KEYCODE_DPAD_LEFT)
        assertFalse(preview.isAdded)
        assertTrue(selection.isResumed)
        press(KeyEvent.KEYCODE_DPAD_LEFT)
        // The second LEFT pops the selection too, leaving home as the resumed screen.
        assertFalse(selection.isAdded)
        assertTrue(home.isResumed)
    }

    /**
     * Plans a ride between two Munich points, waits for the preview to calculate its route, and
     * starts guidance from the preview's menu.
     */
    @Test
    @Config(application = NavigationFromStartTest.LocatedApp::class)
    fun aRidesPreviewCalculatesTheRouteOfTheTrackAndItsMenuStartsTheGuidance() {
        val app = RuntimeEnvironment.getApplication()
        // Sets the rider at Marienplatz and starts cradle mode; no map is installed yet at this
        // point.
        val home = cradleModeAtMarienplatz()
        NavigationFromStartTest.installTheMapAt(GeoPosition(48.1372, 11.5755))
        // Austria's map reaches Munich too: the ride's map check asks for it, so it is installed as well
        val maps = NavigationManager.getInstance().mapLoader!!
        // Turns the loader's callback into a plain return value by polling until the callback has
        // set found.
        fun regionsAtVienna(): List<com.torvatec.connride.navigation.model.MapRegion> {
            var found: List<com.torvatec.connride.navigation.model.MapRegion>? = null
            maps.getMapRegionsAtPosition(GeoPosition(48.21, 16.37), null) { found = it }
            waitFor("the regions at Vienna") { found != null }
            return found!!
        }
        // first throws if no region named Austria lies at the Vienna position, failing the case
        // there.
        com.torvatec.connride.service.MapLoaderService.startDownload(regionsAtVienna().first { it.name == "Austria" })
        // Each poll asks the loader again, so the loop ends once no Austria region is left
        // uninstalled.
        waitFor("Austria installed") { regionsAtVienna().none { it.name == "Austria" && !it.isInstalled } }
        // a planned ride from Marienplatz, where the rider is, to Leopoldstrasse
        val stored = GlobalScope.launch(Dispatchers.IO) {
            // The stored ride starts at the rider's own position and ends at Leopoldstrasse 120;
            // the third argument is an empty list.
            get<PlannedRouteRepository>().insertPlannedRoute(
                PlannedTrack(title = "Schwabing", source = PlannedTrack.Source.PLANNED),
                listOf(GeocodedPosition(48.1372, 11.5755, address = "Marienplatz"), GeocodedPosition(48.1702, 11.5862, address = "Leopoldstrasse 120")),
                emptyList()
            )
        }
        waitFor("the ride stored") { stored.isCompleted }
        shadowOf(Looper.getMainLooper()).idle()

        // the rides card opens the selection, RIGHT the ride's preview
        repeat(3) { press(KeyEvent.KEYCODE_DPAD_DOWN) }
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        val selection = cradle.supportFragmentManager.findFragmentByTag(CradleTripSelectionFragment::class.java.name) as CradleTripSelectionFragment
        waitFor("the ride listed") { selection.isResumed && selection.binding.recyclerView.adapter?.itemCount == 1 }
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        val preview = cradle.supportFragmentManager.findFragmentByTag(CradleTripPreviewFragment::class.java.name) as CradleTripPreviewFragment
        // its maps are there and the rider is at its start: the route is calculated, its length shown, and the
        // menu offers the guidance first (then the route settings)
        val menu = preview.getBinding().menuList
        // The menu is filled only after the route has been calculated, so two rows signal both the
        // calculation and the menu being ready.
        waitFor("the route calculated") { preview.isResumed && menu.adapter?.itemCount == 2 }
        // each action on a row of its own, its word shown whole
        val rows = featureRows(menu)
        assertEquals(2, rows.size)
        val start = rows.first().findViewById<android.widget.TextView>(R.id.value_text)!!
        assertEquals(app.getString(R.string.action_start_navigation), start.text.toString())
        // The label's laid-out width is at least the measured width of its full text, so the word
        // is not cut off.
        assertTrue(start.isShown && start.width >= start.paint.measureText(start.text.toString()))
        assertEquals(android.view.View.VISIBLE, preview.getBinding().menuHeader.routeInfo.visibility)
        // The header shows the calculated distance, checked only for its unit.
        assertTrue(preview.getBinding().menuHeader.distanceText.text.endsWith("km"))

        // RIGHT starts the guidance on the ride's route, and cradle mode shows it on the map
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        // Guidance runs on the engine asynchronously; polling waits until its state turns active.
        waitFor("guidance") { NavigationEngine.getInstance().navigationState == NavigationState.NAVIGATION_STATE_ACTIVE }
        // The destination is the ride's end point at latitude 48.1702, within 1e-6.
        assertEquals(48.1702, NavigationInfo.getCurrent().destination!!.latitude, 1e-6)
        waitFor("the map shown") {
            (cradle.supportFragmentManager.findFragmentByTag(CradleNavigationFragment::class.java.name)?.isResumed == true) && !preview.isAdded
        }
        assertFalse(home.isResumed)
    }

    /**
     * Shared by press() and set by cradleModeAtMarienplatz or by a case itself; calling press()
     * before either throws UninitializedPropertyAccessException.
     */
    private lateinit var cradle: CradleActivity

    /**
     * Sends a full key press as a down and an up, then idles the main looper so the resulting
     * fragment changes are done before the caller's next check.
     */
    private fun press(keyCode: Int) {
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) cradle.dispatchKeyEvent(KeyEvent(action, keyCode))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The rider at Marienplatz with a favourite stored, in cradle mode as the facade starts it; no map yet. */
    private fun cradleModeAtMarienplatz(): CradleHomeFragment {
        // The caller's @Config supplies NavigationFromStartTest.LocatedApp as the application.
        val app = RuntimeEnvironment.getApplication()
        setUpStart()
        val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The GPS provider is enabled first so the simulated fix below is delivered through it.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val launcher = Robolectric.buildActivity(LaunchActivity::class.java).setup()
        // Waits for the navigation manager and its routing to exist, so the location fix below
        // arrives with navigation set up.
        waitFor("navigation initialised") { NavigationManager.isInitialized() && NavigationManager.getInstance().routing != null }
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            // Marienplatz, at 48.1372 and 11.5755, is the start point that the later cases measure
            // and route from.
            latitude = 48.1372; longitude = 11.5755; time = System.currentTimeMillis()
        })
        // The one stored favourite at latitude 48.1299 is the destination and waypoint the later
        // cases check by latitude.
        val favourite = GlobalScope.launch(Dispatchers.IO) { Place(title = "Deutsches Museum", address = "Museumsinsel 1", latitude = 48.1299, longitude = 11.5834).addToFavorites() }
        waitFor("the favourite stored") { favourite.isCompleted }

        Features.setFeatureEnabled(FeatureId.CRADLE, true)
        CradleFacade.launchCradleActivity(launcher.get(), true)
        val intent = generateSequence { shadowOf(launcher.get()).nextStartedActivity }.first { it.component?.className == CradleActivity::class.java.name }
        launcher.pause()
        // Stored in cradleMode so that stop() tears this activity down after the case.
        cradleMode = Robolectric.buildActivity(CradleActivity::class.java, intent).setup()
        cradle = cradleMode!!.get()
        // Looked up without idling the looper, so the home fragment must already be added by
        // setup().
        return cradle.supportFragmentManager.findFragmentByTag(CradleHomeFragment::class.java.name) as CradleHomeFragment
    }

    /** Installs the map at Marienplatz; the navigation card then opens the navigation screen. */
    private fun openCradleNavigation(home: CradleHomeFragment): CradleNavigationFragment {
        // The same Marienplatz coordinates as the rider's position, so the installed map covers
        // where the rider is.
        NavigationFromStartTest.installTheMapAt(GeoPosition(48.1372, 11.5755))
        // Waits until the navigation card's footer is clickable, which happens once maps are
        // present; before that RIGHT leaves the card shut, as the no-maps case shows.
        waitFor("navigation card") {
            home.childFragmentManager.fragments.filterIsInstance<CradleHomeCardNavigationFragment>().firstOrNull()?.binding?.footerLayout?.isClickable == true
        }
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        // The cast and the resumed check fail the calling case if RIGHT did not open the
        // navigation screen.
        val navigation = cradle.supportFragmentManager.findFragmentByTag(CradleNavigationFragment::class.java.name) as CradleNavigationFragment
        assertTrue(navigation.isResumed)
        return navigation
    }

    /**
     * Guides to the favourite, stops that guidance from the active-guidance actions, then guides
     * to a typed address.
     */
    @Test
    @Config(application = NavigationFromStartTest.LocatedApp::class)
    fun cradleNavigationMenuGuidesToAFavouriteOrAnAddressAndStopsTheGuidance() {
        val app = RuntimeEnvironment.getApplication()
        val navigation = openCradleNavigation(cradleModeAtMarienplatz())
        // The compass overlay's needle is turned to the heading that the map reports.
        val needle = navigation.binding.root.findViewById<android.widget.ImageView>(R.id.compass_image)!!
        // Waits until the needle is shown and turned away from 0, which it is once the map has
        // reported a heading.
        waitFor("the compass needle turned") { needle.isShown && needle.rotation != 0f }
        // RIGHT opens the side menu; the wheel steps to the favourites, RIGHT opens them
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        val menuText = navigation.binding.root.findViewById<android.widget.TextView>(R.id.nav_side_menu_text)!!
        assertEquals(app.getString(R.string.cradle_nav_menu_address_input), menuText.text.toString())
        // Three steps down from the first entry reach the favourites.
        repeat(3) { press(KeyEvent.KEYCODE_DPAD_DOWN) }
        assertEquals(app.getString(R.string.cradle_nav_menu_favorites), menuText.text.toString())
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        val favourites = cradle.supportFragmentManager.findFragmentByTag(CradleNavigationDestinationsFragment::class.java.name) as CradleNavigationDestinationsFragment
        // The single favourite stored at startup makes the count 1.
        waitFor("favourites listed") { favourites.isResumed && favourites.binding.recyclerView.adapter?.itemCount == 1 }
        // RIGHT on the favourite starts the guidance to it and goes back to the map
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        waitFor("guidance") { NavigationEngine.getInstance().navigationState == NavigationState.NAVIGATION_STATE_ACTIVE }
        // Latitude 48.1299 is the Deutsches Museum favourite.
        assertEquals(48.1299, NavigationInfo.getCurrent().destination!!.latitude, 1e-6)
        waitFor("back on the map") { navigation.isResumed && !favourites.isAdded }
        // during guidance the menu opens on the guidance's actions; the last of them stops it
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        // While guidance runs the first menu entry is the active guidance one.
        assertEquals(app.getString(R.string.cradle_nav_menu_active_guiding), menuText.text.toString())
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        val actions = cradle.supportFragmentManager.findFragmentByTag(CradleActiveGuidingFragment::class.java.name) as CradleActiveGuidingFragment
        assertTrue(actions.isResumed)
        // Three steps reach the last action, the one that stops guidance.
        repeat(3) { press(KeyEvent.KEYCODE_DPAD_DOWN) }
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        waitFor("guidance stopped") { NavigationEngine.getInstance().navigationState == NavigationState.NAVIGATION_STATE_INACTIVE }
        waitFor("back on the map") { navigation.isResumed && !actions.isAdded }
        // without guidance the menu opens on the address input: a typed address lists the places found, a tap guides there
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals(app.getString(R.string.cradle_nav_menu_address_input), menuText.text.toString())
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        val search = cradle.supportFragmentManager.findFragmentByTag(CradleAddressInputFragment::class.java.name)!!
        // Setting the text starts the search; the results fill the list asynchronously.
        search.requireView().findViewById<android.widget.EditText>(R.id.searchInput)!!.setText("Leopoldstrasse")
        val results = search.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)!!
        waitFor("addresses found") {
            // Matches on the first row's header, which must contain the full street and number.
            results.childCount > 0 && results.getChildAt(0).findViewById<android.widget.TextView>(R.id.header_title)!!.text.contains("Leopoldstrasse 120")
        }
        // The result is picked by a tap, not by the wheel.
        results.getChildAt(0).performClick()
        waitFor("guidance to the address") { NavigationEngine.getInstance().navigationState == NavigationState.NAVIGATION_STATE_ACTIVE }
        // The cast shows the destination is a geocoded place that carries the searched address.
        assertTrue((NavigationInfo.getCurrent().destination as GeocodedPosition).address!!.contains("Leopoldstrasse"))
        waitFor("back on the map") { navigation.isResumed && !search.isAdded }
    }

    /**
     * Checks the navigation card without maps, the menu's settings screens, and guidance to a
     * petrol station POI.
     */
    @Test
    @Config(application = NavigationFromStartTest.LocatedApp::class)
    fun withoutMapsTheNavigationCardStaysShutThenTheMenuKeepsSettingsAndGuidesToAPoi() {
        val app = RuntimeEnvironment.getApplication()
        val home = cradleModeAtMarienplatz()
        // no map installed: the navigation card says so and does not open the navigation screen
        val card = home.childFragmentManager.fragments.filterIsInstance<CradleHomeCardNavigationFragment>().first()
        // Without maps the card's title shows the no-maps string.
        waitFor("no maps shown") { card.binding.titleText.text.toString() == app.getString(R.string.cradle_no_maps_installed) }
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        // RIGHT on the shut card adds no navigation screen, so the lookup by its tag returns null.
        assertEquals(null, cradle.supportFragmentManager.findFragmentByTag(CradleNavigationFragment::class.java.name))
        // Installs the map and opens navigation, which the card now allows.
        val navigation = openCradleNavigation(home)

        // the menu's settings: the wheel passes the switches, which keep their values, to the route options;
        // there the route type, where it picks the shortest route
        val spokenGuidance = AppSettings.isAudioGuidanceEnabled()
        val traffic = AppSettings.isConsiderTraffic()
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        // Four steps from the first menu entry reach the settings, which the next RIGHT opens.
        repeat(4) { press(KeyEvent.KEYCODE_DPAD_DOWN) }
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertTrue(cradle.supportFragmentManager.findFragmentByTag(NavigationSettingsFragment2::class.java.name)!!.isResumed)
        repeat(3) { press(KeyEvent.KEYCODE_DPAD_DOWN) }
        assertEquals(spokenGuidance, AppSettings.isAudioGuidanceEnabled())
        assertEquals(traffic, AppSettings.isConsiderTraffic())
        // Two RIGHT presses lead into the route options screen that the assertion below finds.
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertTrue(cradle.supportFragmentManager.findFragmentByTag(RouteOptimizationSettingsFragment::class.java.name)!!.isResumed)
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        // One step down from the first option, then RIGHT, stores ROUTE_OPTIMIZATION_SHORTEST.
        assertEquals(RouteOptimization.ROUTE_OPTIMIZATION_SHORTEST, DefaultRouteSettings.getRouteOptimization())
        // back to the settings, on to the map view: auto zoom toggles, the maneuver display takes the next option
        press(KeyEvent.KEYCODE_DPAD_LEFT)
        press(KeyEvent.KEYCODE_DPAD_LEFT)
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertTrue(cradle.supportFragmentManager.findFragmentByTag(MapViewSettingsFragment::class.java.name)!!.isResumed)
        val autoZoom = CradleSettings.isAutoZoomEnabled
        repeat(2) { press(KeyEvent.KEYCODE_DPAD_DOWN) }
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        // RIGHT on the auto zoom row flips it, so the stored value must be the negation of the
        // value read before.
        assertEquals(!autoZoom, CradleSettings.isAutoZoomEnabled)
        repeat(2) { press(KeyEvent.KEYCODE_DPAD_DOWN) }
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        val maneuverDisplay = CradleSettings.instance.showOverlayNavigation
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        // One step to the next option: a display at ordinal 0 before must be at ordinal 1 now.
        assertEquals(maneuverDisplay.ordinal + 1, CradleSettings.instance.showOverlayNavigation.ordinal)
        // LEFT goes back a screen at a time to the map, then closes the menu
        repeat(5) { press(KeyEvent.KEYCODE_DPAD_LEFT) }
        assertTrue(navigation.isResumed)

        // the menu's POIs: the categories are listed, a group lists its own, a category the POIs near the rider
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        repeat(2) { press(KeyEvent.KEYCODE_DPAD_DOWN) }
        // Two steps from the first entry reach the POIs entry, checked by its label.
        assertEquals(app.getString(R.string.cradle_nav_menu_pois), navigation.binding.root.findViewById<android.widget.TextView>(R.id.nav_side_menu_text)!!.text.toString())
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        val categories = cradle.supportFragmentManager.findFragmentByTag(PoiCategoryFragment::class.java.name) as PoiCategoryFragment
        waitFor("categories listed") { categories.isResumed && (categories.binding.recyclerView.adapter?.itemCount ?: 0) > 0 }
        // The shown labels are kept so that the petrol station's position in the list can be
        // looked up below.
        val categoryNames = (categories.binding.recyclerView.adapter as PoiListAdapter).items.map { it.textLeft }
        // the charging group is left without categories where there are none: its list is empty, the wheel stays there
        assertEquals(app.getString(com.torvatec.connride.StringResources.poi_group_charging_station), categoryNames.first())
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        val charging = cradle.supportFragmentManager.findFragmentByTag(PoiCategoryFragment::class.java.name) as PoiCategoryFragment
        // The group opens another PoiCategoryFragment under the same tag, so the new screen is
        // told apart from the list by identity.
        waitFor("the empty group") { charging !== categories && charging.isResumed && charging.binding.emptyView.visibility == android.view.View.VISIBLE }
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        // The DOWN on the empty list has nothing to move to; LEFT then returns to the category
        // list.
        press(KeyEvent.KEYCODE_DPAD_LEFT)
        assertTrue(categories.isResumed)
        // One step per row before the petrol station: at index 3 this presses DOWN three times. If
        // the label is missing, indexOf gives -1, repeat runs zero times, and the wrong category
        // is opened.
        repeat(categoryNames.indexOf(app.getString(com.torvatec.connride.StringResources.poi_category_petrol_station))) { press(KeyEvent.KEYCODE_DPAD_DOWN) }
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        val pois = cradle.supportFragmentManager.findFragmentByTag(CradlePoiDestinationsFragment::class.java.name) as CradlePoiDestinationsFragment
        // Exactly two petrol stations are expected near the rider.
        waitFor("POIs found") { pois.isResumed && (pois.binding.recyclerView.adapter?.itemCount ?: 0) == 2 }
        // the nearest first, with its distance
        val nearest = (pois.binding.recyclerView.adapter as PoiListAdapter).items.first()
        assertEquals("Petrol Leopoldstrasse", nearest.textLeft)
        // The distance is shown already formatted, with one decimal and its unit.
        assertEquals("3.7 km", nearest.textRight)
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        waitFor("guidance to the POI") { NavigationEngine.getInstance().navigationState == NavigationState.NAVIGATION_STATE_ACTIVE }
        // The chosen POI lies at latitude 48.1702.
        assertEquals(48.1702, NavigationInfo.getCurrent().destination!!.latitude, 1e-6)
        waitFor("back on the map") { navigation.isResumed && !pois.isAdded }
    }

    /**
     * During guidance, takes an alternative route and then adds the favourite as a waypoint.
     */
    @Test
    @Config(application = NavigationFromStartTest.LocatedApp::class)
    fun duringGuidanceTheCradleMenuTakesADetourAndAddsAWaypoint() {
        val navigation = openCradleNavigation(cradleModeAtMarienplatz())
        // Guidance is started directly through the launcher, not through the menu.
        CradleNavigationLauncher.startNavigation(Place(title = "Leopoldstrasse", address = "Leopoldstrasse 120", latitude = 48.1702, longitude = 11.5862))
        waitFor("guidance") { NavigationEngine.getInstance().navigationState == NavigationState.NAVIGATION_STATE_ACTIVE }
        // Read through the Java Koin accessor, the same repository instance the screens observe.
        val guiding = KoinJavaComponent.get(GuidingRepository::class.java)
        // the next fix places the rider on the route
        val locations = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 48.1372; longitude = 11.5755; time = System.currentTimeMillis()
        })
        // Both the route and the guiding state must be published before the route is captured.
        waitFor("guided route") { guiding.routeLiveData.value != null && guiding.guidingStateLiveData.value != null }
        // Kept to tell the detour apart from the current route below.
        val route = guiding.routeLiveData.value!!

        // the detour: the alternatives are calculated beside the guided route, the wheel picks the next, RIGHT guides it
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        // The second menu entry during guidance opens the alternative routes.
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        val detour = cradle.supportFragmentManager.findFragmentByTag(CradleAlternativeRouteFragment::class.java.name)!!
        val routes = detour.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.route_list)!!
        // More than two entries means the guided route plus at least two alternatives.
        waitFor("the route and its alternatives listed") { (routes.adapter?.itemCount ?: 0) > 2 }
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        // Waits for any route other than the captured one to be guided.
        waitFor("the detour guided") { guiding.routeLiveData.value.let { it != null && it != route } }
        // The picked alternative is longer than the route it replaces.
        assertTrue(guiding.routeLiveData.value!!.length > route.length)
        waitFor("back on the map") { navigation.isResumed && !detour.isAdded }
            val menu = navigation.binding.root.findViewById<android.view.View>(R.id.nav_side_menu_container)!!
        // After the detour the side menu may still be open; it is closed only if it is visible, so
        // the next RIGHT reopens it from a known state.
        if (menu.visibility == android.view.View.VISIBLE) press(KeyEvent.KEYCODE_DPAD_LEFT)

        // a waypoint: the guidance's actions add a favourite, which the route passes before the destination
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertTrue(cradle.supportFragmentManager.findFragmentByTag(CradleAddNewWaypointFragment::class.java.name)!!.isResumed)
        // Two steps in the add-waypoint screen reach the favourites option.
        repeat(2) { press(KeyEvent.KEYCODE_DPAD_DOWN) }
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        val favourites = cradle.supportFragmentManager.findFragmentByTag(CradleNavigationDestinationsFragment::class.java.name) as CradleNavigationDestinationsFragment
        waitFor("favourites listed") { favourites.isResumed && favourites.binding.recyclerView.adapter?.itemCount == 1 }
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        // singleOrNull is null when there are zero or several waypoints, so the poll ends only
        // with exactly one, the favourite at latitude 48.1299.
        waitFor("the waypoint guided") { RoutePlanningUtils.getRemainingWaypoints().singleOrNull()?.latitude == 48.1299 }
        // Adding the waypoint keeps the destination at latitude 48.1702.
        assertEquals(48.1702, guiding.routeLiveData.value!!.routeCalculationOptions!!.destination.latitude, 1e-6)
        waitFor("back on the map") { navigation.isResumed && !favourites.isAdded }
        if (menu.visibility == android.view.View.VISIBLE) press(KeyEvent.KEYCODE_DPAD_LEFT)
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        val waypoints = cradle.supportFragmentManager.findFragmentByTag(CradleShowWaypointsFragment::class.java.name) as CradleShowWaypointsFragment
        // Two rows: the waypoint and the destination.
        waitFor("waypoint and destination listed") { waypoints.isResumed && waypoints.binding.recyclerView.adapter?.itemCount == 2 }
    }

    /** A screen's private data binding. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> Any.binding(): T = javaClass.getDeclaredField("binding").apply { isAccessible = true }.get(this) as T

    /**
     * Covers the developer page's connection debug preferences, the cradle info screen, and the
     * device list connecting a scanned cradle that does not offer the cradle service.
     */
    @Test
    fun developerPagesShowTheConnectionDebugAndTheCradleInfoAndConnectAFoundCradle() {
        val app = RuntimeEnvironment.getApplication()
        setUpStart()
        Features.setFeatureEnabled(FeatureId.CRADLE, true)
        // a cradle nearby advertises the cradle service; the rider allowed location and Bluetooth
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(true)
        val found = adapter.getRemoteDevice("00:11:22:33:44:99")
        shadowOf(found).setName("Cradle")
        val advertisement = ScanRecord.parseFromBytes(byteArrayOf(3, 0x03, 0xde.toByte(), 0xca.toByte()))
        // Signal strength -50 and timestamp 0; the record's content comes from the raw
        // advertisement bytes parsed on the line above.
        shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(found, advertisement, -50, 0L))

        val developer = openFeatureSettings("Cradle") as CradleDeveloperFragment
        val tab = developer.parentFragment as TabContainerFragment
        val buttons = developer.binding<CradleSettingsBinding>()
        // Clicks a developer page button, idles the looper so the tab's transaction is done, and
        // returns the child fragment the tab now shows.
        fun open(button: android.widget.Button): Fragment {
            button.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            return tab.currentChild!!
        }

        // connection debug: the BLE settings, where a service discovery delay is a number of 0 or more
        val debug = open(buttons.thirdButton) as CradleConnectionDebugFragment
        val preferences = debug.childFragmentManager.fragments.filterIsInstance<CradleConnectionDebugFragment.PrefsFragment>().single()
        val bondedDelay = preferences.findPreference<EditTextPreference>("pref_service_discovery_delay_bonded")!!
        // The listener returns false for a negative number and for text that is not a number, so
        // neither value is stored.
        assertFalse(bondedDelay.callChangeListener("-5"))
        assertFalse(bondedDelay.callChangeListener("soon"))
        assertTrue(bondedDelay.callChangeListener("250"))
        // Accepting "250" under the bonded key makes the bonded timeout, getTimeout(true), return
        // 250.
        assertEquals(250, CradleBleSettings.getTimeout(true))
        // The setting is kept process-wide, so it is cleared here before the next cases.
        CradleBleSettings.primaryTimeout = null
        // tryPopBack returns true only when it popped a screen, here the debug page.
        assertTrue(tab.tryPopBack())
        shadowOf(Looper.getMainLooper()).idle()

        // the cradle info: its close icon goes back to the developer page
        val info = open(buttons.fourthButton) as CradleInfoFragment
        info.binding<CradleIconsBinding2>().firstImage.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The close icon returns the tab to the developer page.
        assertTrue(tab.currentChild is CradleDeveloperFragment)

        // the device list scans, lists the cradle found, and connects it when tapped
        val devices = open(buttons.seventhButton).binding<CradleListBinding2>()
        // The action button stays disabled while nothing is selected.
        assertFalse(devices.actionButton.isEnabled)
        fun rows() = featureRows(devices.recyclerView)
        // Polls until the scan has produced exactly one row, named after the device's name set
        // above.
        waitFor("the cradle listed") { rows().singleOrNull()?.findViewById<android.widget.TextView>(R.id.deviceName)?.text == "Cradle" }
        rows().single().performClick()
        waitFor("connecting") { devices.titleText.text == "Connecting" }
        // The tap opened exactly one GATT link, whose shadow reports the connection below.
        val link = shadowOf(shadowOf(found).bluetoothGatts.single())
        link.notifyConnection(found.address)
        waitFor("connected") { devices.titleText.text == "Connected" }
        // it offers a battery service, no cradle service: the app says so, drops the link and tries again with a fresh BLE manager
        val battery = android.bluetooth.BluetoothGattService(java.util.UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"), android.bluetooth.BluetoothGattService.SERVICE_TYPE_PRIMARY)
        // 0x180F is the standard Battery Service; it is the only service this device offers for
        // discovery.
        link.addDiscoverableService(battery)
        // One second of main looper time lets discovery run and the app react to the missing
        // service.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        val toasts = get<ToastMessageService>()
        waitFor("the connection error shown") {
            // The app's toast carries the exact failure reason text.
            toasts.currentToastLiveData.value?.second?.message?.value == "Error occurred while connecting: REASON_DEVICE_NOT_SUPPORTED"
        }
        // A second GATT link on the same device shows that the app reconnects with a fresh manager
        // instead of reusing the dropped link.
        waitFor("connecting again") { devices.titleText.text == "Connecting" && shadowOf(found).bluetoothGatts.size == 2 }
    }

    @Test
    @Config(shadows = [ShadowGifMovie::class])
    fun onboardingFromTheDeveloperPageShowsItsFourPagesAndCompletes() {
        val app = RuntimeEnvironment.getApplication()
        setUpStart()
        Features.setFeatureEnabled(FeatureId.CRADLE, true)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // The developer page's sixth button starts the onboarding activity.
        openFeatureSettings("Cradle").binding<CradleSettingsBinding>().sixthButton.performClick()
        val intent = generateSequence { shadowOf(launch).nextStartedActivity }.first { it.component?.className == CradleOnboardingActivity::class.java.name }
        val onboarding = Robolectric.buildActivity(CradleOnboardingActivity::class.java, intent).setup().get()
        val header = onboarding.binding<CradleLayoutBinding2>()
        // Idles first so a page change from the last click has been committed, then reads the page
        // by its class-name tag.
        fun pageText(): String {
            shadowOf(Looper.getMainLooper()).idle()
            val page = onboarding.supportFragmentManager.findFragmentByTag(OnboardingPageFragment::class.java.name)!!
            return page.binding<CradleGifBinding>().textView.text.toString()
        }
        val texts = listOf(R.string.cradle_onboarding_1, R.string.cradle_onboarding_2, R.string.cradle_onboarding_3, R.string.cradle_onboarding_4)
        // back on the first page stays there; from the second it goes back to the first
        assertEquals(app.getString(texts[0]), pageText())
        // Back on the first page leaves it showing the first text.
        onboarding.onBackPressed()
        assertEquals(app.getString(texts[0]), pageText())
        // Clicking this header button advances one page, as the next assertion shows.
        header.backButton.performClick()
        assertEquals(app.getString(texts[1]), pageText())
        onboarding.onBackPressed()
        assertEquals(app.getString(texts[0]), pageText())
        // "next" goes through the pages; the last one's "OK" completes the onboarding
        for (text in texts) {
            assertEquals(app.getString(text), pageText())
            // Every page but the last labels the button "next"; the last labels it "OK".
            assertEquals(app.getString(if (text == texts.last()) R.string.cradle_onboarding_ok else R.string.cradle_onboarding_next), header.backButton.text.toString())
            // Still false on each page, including the last, until its button is clicked.
            assertFalse(CradleSettings.isCradleOnboardingCompleted)
            header.backButton.performClick()
        }
        assertTrue(CradleSettings.isCradleOnboardingCompleted)
        assertTrue(onboarding.isFinishing)
        // Finishing with RESULT_OK tells the starting screen that the onboarding was completed.
        assertEquals(Activity.RESULT_OK, shadowOf(onboarding).resultCode)
    }
}

/**
 * Robolectric decodes no GIF (Movie's native decoder gives nothing): the onboarding pages' GifImageView gets a
 * movie of no frames instead.
 */
@Implements(Movie::class)
class ShadowGifMovie {
    companion object {
        @JvmStatic
        @Implementation
        fun decodeStream(stream: InputStream?): Movie =
            ReflectionHelpers.callConstructor(Movie::class.java, ReflectionHelpers.ClassParameter.from(Long::class.javaPrimitiveType, 1L))
    }
}

package com.torvatec.connride.ui.status

import com.torvatec.connride.feature.cradle.CradleLink
import com.torvatec.connride.setUpStart
import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.widget.Button
import com.torvatec.cnrd.feature.conhub.binding.ConHubDeviceItemBinding
import com.torvatec.connride.feature.conhub.adapter.ConHubViewHolder
import com.torvatec.connride.feature.conhub.scan.ScanFragment
import com.torvatec.connride.feature.cradle.ui.activity.CradleActivity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.R
import com.torvatec.connride.feature.vehicle.VehicleImageDao
import com.torvatec.connride.persistence.room.dao.RecordDao
import com.torvatec.connride.waitFor
import com.torvatec.connride.data.IBikeRepository
import com.torvatec.connride.databinding.WeatherCardBinding
import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import com.torvatec.connride.navigation.NavigationFromStartTest
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.event.events.LockScreenInfo
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.ui.MainActivity
import com.torvatec.connride.ui.lockscreen.LockScreenActivity
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.ui.widget.MainTabLayout
import com.torvatec.connride.ui.status.cards.CardType
import com.torvatec.connride.ui.tabfragment.TabFragmentContainer.TabPage
import com.torvatec.connride.units.TemperatureUnit
import androidx.viewpager2.widget.ViewPager2
import com.torvatec.connride.ui.bike.info.BikeInfoFragment
import com.torvatec.connride.ui.more.editbike.EditBikeFragment
import com.torvatec.connride.ui.maintenance.MaintenanceDetailsFragment
import com.torvatec.connride.ui.maintenance.MaintenanceDetailsManualsFragment
import com.torvatec.connride.ui.more.vehicles.BikeColorSelectionActivity
import com.torvatec.connride.persistence.room.dao.BikeDao
import android.content.Intent
import android.view.KeyEvent
import android.widget.CompoundButton
import android.view.ViewGroup
import android.provider.Settings
import com.torvatec.connride.ui.tutorial.PairingGuideActivity
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.conhub.fragment.main.ConHubMainFragment
import com.torvatec.connride.ui.servicedealer.DealerServicesFragment
import com.torvatec.connride.ui.dialog.PopupDialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.standalone.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.BackendServer

/** MainActivity on a phone whose rider has allowed location access: its Status tab, and the lock screen it starts while riding. */
@RunWith(RobolectricTestRunner::class)
@Config(application = NavigationFromStartTest.LocatedApp::class)
class StatusTabTest {

    private lateinit var backend: BackendServer

    @Before
    fun start() {
        backend = BackendServer(8089)
        setUpStart()
    }

    @After
    fun stop() {
        TabScreens.close()
        backend.close()
    }

    @Test
    fun bikeCardShowsTheActiveBikeAndWeatherCardTheServersForecast() {
        val bike = TabScreens.io { KoinJavaComponent.get(IBikeRepository::class.java).insertBike(Bike(name = "Alpine tourer", color = "blue", vehicleType = 1)) }
        TabScreens.io { KoinJavaComponent.get(ActiveBikeUseCase::class.java).setActiveBike(bike.id) }
        // The phone knows its position when the app starts, as a phone in use does.
        val locations = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).simulateLocation(Location(LocationManager.NETWORK_PROVIDER).apply {
            latitude = 48.1372; longitude = 11.5755; time = System.currentTimeMillis()
        })
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val status = main.getTabFragment(TabPage.TAB_PAGE_STATUS) as StatusFragment
        val root = status.requireView()
        fun weatherCard() = TabScreens.statusCard(main, CardType.CARD_ITEM_TYPE_WEATHER)?.let { DataBindingUtil.getBinding<WeatherCardBinding>(it) }
        waitFor("the weather card's temperature") { TabScreens.settle(1); weatherCard()?.weatherTemperature?.let { it.isShown && it.text.isNotEmpty() } == true }
        val weather = weatherCard()
        // The bike content stands in place of the tutorial for the active bike from the database.
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.bike_content)!!.visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.tutorial_content)!!.visibility)
        assertEquals("Card.Weather", weather!!.lifecycleVM!!.title)
        // The forecast the replacement server made for the phone's position: a week and the next day's hours.
        val forecast = weather!!.lifecycleVM!!.forecast.value!!
        assertEquals(48.1372, forecast.lat, 1e-9)
        assertEquals(7, forecast.dayItems.size)
        assertEquals(24, forecast.hourItems.size)
        assertTrue(forecast.dayItems.all { it.temperatureMax!! >= it.temperatureMin!! })
        assertEquals("${forecast.hourItems[0].temperature!!.valueIn(TemperatureUnit.CELSIUS)}°C", weather!!.weatherTemperature.text.toString())
        // The card, below the bike's picture (itself below the toolbar), shows its title, the forecast's place and icon.
        fun top(view: View) = IntArray(2).also { view.getLocationInWindow(it) }[1]
        val bikeContent = root.findViewById<View>(R.id.bike_content)!!
        val toolbar = root.findViewById<View>(R.id.toolbar)!!
        assertTrue(top(bikeContent) >= top(toolbar) + toolbar.height && top(weather.root) >= top(bikeContent) + bikeContent.height)
        assertTrue(TabScreens.views(weather.root).any { it.isShown && (it as? TextView)?.text?.toString() == main.getString(R.string.weatherDetailsTitle) })
        assertTrue(weather.weatherPlace.isShown && weather.weatherPlace.text.isNotEmpty() && weather.weatherIcon.drawable != null)
        // At its start MainActivity has each bike's vehicle info downloaded from the vehicle-info service (the
        // replacement server): the type's record and a side view for each of its three colours.
        val vehicles = KoinJavaComponent.get(VehicleImageDao::class.java)
        waitFor("vehicle info") { TabScreens.io { vehicles.getImagesForVehicle(bike.id) }.count { it.bikeImage != null } == 3 }
        assertEquals("Adventure 1250", TabScreens.io { KoinJavaComponent.get(RecordDao::class.java).getRecordById(bike.id) }!!.name)

        // The toolbar shows the active bike's name; its bike item opens the bike info: a page for the bike.
        waitFor("the bike's name") { root.findViewById<TextView>(R.id.toolbar_title)!!.text.toString() == "Alpine tourer" }
        status.onMenuItemSelected(R.id.menu_bike)
        waitFor("bike info") { TabScreens.find<BikeInfoFragment>(main.supportFragmentManager)?.view != null }
        val pages = TabScreens.find<BikeInfoFragment>(main.supportFragmentManager)!!.requireView().findViewById<ViewPager2>(R.id.view_pager)!!
        waitFor("the bike's page") { pages.adapter?.itemCount == 1 }
        // Back pops the tab's own stack to its root; from another tab, back returns to the Status tab.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        TabScreens.settle(2)
        assertTrue(TabScreens.find<BikeInfoFragment>(main.supportFragmentManager) == null)
        main.selectTab(TabPage.TAB_PAGE_MORE)
        main.onBackPressed()
        assertEquals(TabPage.TAB_PAGE_STATUS, main.currentTab)
    }

    /** The texts that [root] shows, laid out on a phone's screen. */
    private fun shownTexts(root: View): List<String> {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        return TabScreens.views(root).filter { it.isShown }.mapNotNull { (it as? TextView)?.text?.toString() }
    }

    @Test
    fun theStatusCardsAndTheBikeInfoShowTheBikesValuesAndItsEditorPicksAColourFromTheTypesTiles() {
        val bike = TabScreens.io { KoinJavaComponent.get(IBikeRepository::class.java).insertBike(Bike(name = "Alpine tourer", color = "blue", vehicleType = 1,
            fuelLevel = 62, remainingRange = 180_000, totalMileage = 12_345_000, nextServiceRemainingDistance = 2_000_000, tirePressureFront = 2.5f)) }
        TabScreens.io { KoinJavaComponent.get(ActiveBikeUseCase::class.java).setActiveBike(bike.id) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val status = main.getTabFragment(TabPage.TAB_PAGE_STATUS) as StatusFragment
        // Over the bike's picture, the fuel and range it last sent; the cards start below it, the header card being its height.
        waitFor("the bike's values") { TabScreens.settle(1); main.getString(R.string.status_fuel_level, "62") in shownTexts(status.requireView()) }
        assertTrue(shownTexts(status.requireView()).any { it.startsWith("Range: 180") })
        waitFor("the header card") { TabScreens.statusCard(main, CardType.CARD_ITEM_TYPE_HEADER)?.height == main.resources.getDimensionPixelSize(R.dimen.status_card_header_height) }
        // The trip card counts the bike's trips, the maintenance card tells its next service.
        val trips = main.resources.getQuantityString(R.plurals.PLURALS_TRIPS_ACTIONBAR_OVEWVIEW, 0, 0)
        waitFor("the trip card") { TabScreens.statusCard(main, CardType.CARD_ITEM_TYPE_TRIP)?.let { trips in shownTexts(it) } == true }
        waitFor("the maintenance card") { TabScreens.statusCard(main, CardType.CARD_ITEM_TYPE_MAINTENANCE)?.let { card -> shownTexts(card).any { it.contains(" | 2") } } == true }

        // The bike info page shows the odometer and tyre pressure.
        status.onMenuItemSelected(R.id.menu_bike)
        waitFor("the bike's page") { shownTexts(main.window.decorView).any { it.startsWith("Odometer: 12") } }
        assertTrue(shownTexts(main.window.decorView).any { it.startsWith("Front tyre: ") && it.any { c -> c.isDigit() } })
        // Its Edit opens the shown bike's editor.
        TabScreens.find<BikeInfoFragment>(main.supportFragmentManager)!!.onMenuItemSelected(R.id.action_tab_child_edit)
        waitFor("the bike editor") { TabScreens.settle(1); TabScreens.find<EditBikeFragment>(main.supportFragmentManager)?.view != null }
        // Once the type's images are in, the editor shows a tile for each of its colours; a tile stores its colour and
        // turns the side view to it.
        fun tiles(): List<View> {
            shownTexts(main.window.decorView)
            return TabScreens.views(main.window.decorView).filter { it.id == R.id.bike_color_picker_tile_background && it.isShown && it.width > 0 }
        }
        waitFor("the colour tiles") { TabScreens.settle(1); tiles().size == 3 }
        assertTrue(main.getString(R.string.edit_bike_color_label) in shownTexts(main.window.decorView))
        tiles()[2].performClick()
        waitFor("the colour stored") { TabScreens.settle(1); TabScreens.io { KoinJavaComponent.get(BikeDao::class.java).getBikeById(bike.id) }?.color == "Triple Black N3K" }
        waitFor("its side view") { TabScreens.settle(1); main.window.decorView.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp_side_view)!!.currentItem == 2 }
    }

    @Test
    fun withoutABikeTheTripCardOpensThePairingGuideWhichLeadsToTheBluetoothSettings() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = main.getTabFragment(TabPage.TAB_PAGE_STATUS)!!.requireView()
        fun tripCard() = TabScreens.statusCard(main, CardType.CARD_ITEM_TYPE_TRIP)
        waitFor("the trip card") { tripCard() != null }
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.tutorial_content)!!.visibility)
        assertTrue(main.getString(R.string.status_trip_card_tutorial) in shownTexts(tripCard()!!))
        tripCard()!!.performClick()
        var started: Intent? = null
        waitFor("the pairing guide") { shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == PairingGuideActivity::class.java.name }?.also { started = it } != null }
        // The guide's three steps, and its button opens the phone's Bluetooth settings.
        val guide = Robolectric.buildActivity(PairingGuideActivity::class.java, started).setup().get()
        assertEquals(3, guide.requireViewById<ViewGroup>(R.id.steps_container).childCount)
        guide.requireViewById<View>(R.id.action_button).performClick()
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(guide).nextStartedActivity.action)
    }

    @Test
    fun turnedTheMainScreenShowsItsTabsAgain() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        TabScreens.settle()
        // The phone turned: the main screen is made again from its saved state.
        controller.recreate()
        val main = controller.get()
        waitFor("the trip card") { TabScreens.settle(1); TabScreens.statusCard(main, CardType.CARD_ITEM_TYPE_TRIP) != null }
        TabScreens.tap(main.requireViewById<MainTabLayout>(R.id.indicator).getTabAt(TabPage.TAB_PAGE_ACTIVITY.ordinal)!!.view)
        assertTrue(main.getTabFragment(TabPage.TAB_PAGE_ACTIVITY)!!.isResumed)
    }

    @Test
    fun withConHubOnTheRidersGearCardOpensConHubInTheMoreTab() {
        Features.setFeatureEnabled(FeatureId.CONHUB, true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun gearCard() = TabScreens.statusCard(main, CardType.CARD_ITEM_TYPE_RIDERS_GEAR)
        waitFor("the rider's gear card") { gearCard() != null }
        gearCard()!!.performClick()
        waitFor("ConHub in the More tab") { main.currentTab == TabPage.TAB_PAGE_MORE && TabScreens.find<ConHubMainFragment>(main.supportFragmentManager) != null }
    }

    @Test
    fun theMaintenanceCardLeadsToTheDealerServicesAndManualsAndTheTripCardToTheTripsTab() {
        val bike = TabScreens.io { KoinJavaComponent.get(IBikeRepository::class.java).insertBike(Bike(name = "Alpine tourer", color = "blue", vehicleType = 1)) }
        TabScreens.io { KoinJavaComponent.get(ActiveBikeUseCase::class.java).setActiveBike(bike.id) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun card(type: CardType) = TabScreens.statusCard(main, type)
        // The trip card, with a bike, opens the trips tab.
        waitFor("the trip card") { card(CardType.CARD_ITEM_TYPE_TRIP) != null }
        card(CardType.CARD_ITEM_TYPE_TRIP)!!.performClick()
        waitFor("the trips tab") { main.currentTab == TabPage.TAB_PAGE_ACTIVITY }
        // The maintenance card opens the bike's maintenance details, whose dealer button opens the dealer services.
        fun openMaintenanceDetails() {
            // Selected again from another tab, the Status tab shows its root.
            main.selectTab(TabPage.TAB_PAGE_MORE)
            main.selectTab(TabPage.TAB_PAGE_STATUS)
            TabScreens.settle(2)
            card(CardType.CARD_ITEM_TYPE_MAINTENANCE)!!.performClick()
            waitFor("maintenance details") { TabScreens.find<MaintenanceDetailsFragment>(main.supportFragmentManager)?.view != null }
        }
        fun openDealerServices(): View {
            openMaintenanceDetails()
            TabScreens.find<MaintenanceDetailsFragment>(main.supportFragmentManager)!!.requireView().findViewById<View>(R.id.dealer_button)!!.performClick()
            waitFor("dealer services") { TabScreens.find<DealerServicesFragment>(main.supportFragmentManager)?.view != null }
            return TabScreens.find<DealerServicesFragment>(main.supportFragmentManager)!!.requireView()
        }
        // Logged out, my dealers asks the rider to log in, which the popup's button leads to in the More tab.
        openDealerServices().findViewById<View>(R.id.dealer_services_my_dealers)!!.performClick()
        waitFor("the login popup") { main.supportFragmentManager.fragments.lastOrNull() is PopupDialogFragment }
        val toLogin = main.getString(R.string.NOT_LOGGED_IN_ALERT_CTA)
        TabScreens.views(main.supportFragmentManager.fragments.last().requireView()).first { (it as? TextView)?.text?.toString() == toLogin }.performClick()
        waitFor("the more tab") { main.currentTab == TabPage.TAB_PAGE_MORE }
        // Finding a dealer goes to the map tab.
        openDealerServices().findViewById<View>(R.id.dealer_services_service_area)!!.performClick()
        waitFor("the map tab") { main.currentTab == TabPage.TAB_PAGE_MAP_V2 }
        // The service portal opens in the browser with the bike's model, after a hint that the rider may turn off.
        fun portal(): Intent? = generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }
        openDealerServices().findViewById<View>(R.id.dealer_services_service_portal)!!.performClick()
        waitFor("the portal's hint") { main.supportFragmentManager.fragments.lastOrNull() is PopupDialogFragment }
        val hint = TabScreens.views(main.supportFragmentManager.fragments.last().requireView())
        hint.first { it is CompoundButton }.performClick()
        val ok = main.getString(R.string.SID_CE_CR_APP_OK_UPPERCASE)
        hint.first { (it as? TextView)?.text?.toString() == ok }.performClick()
        var url: Intent? = null
        waitFor("the service portal") { portal()?.also { url = it } != null }
        assertTrue(url!!.dataString!!.startsWith(main.getString(R.string.service_url)) && url!!.dataString!!.contains("&colourCode=blue"))
        openDealerServices().findViewById<View>(R.id.dealer_services_service_portal)!!.performClick()
        waitFor("the service portal without the hint") { portal() != null }
        // The maintenance details' manuals open in the browser as well, after their own hint.
        openMaintenanceDetails()
        TabScreens.find<MaintenanceDetailsFragment>(main.supportFragmentManager)!!.requireView().findViewById<View>(R.id.manuals_button)!!.performClick()
        waitFor("the manuals") { TabScreens.find<MaintenanceDetailsManualsFragment>(main.supportFragmentManager)?.view != null }
        TabScreens.find<MaintenanceDetailsManualsFragment>(main.supportFragmentManager)!!.requireView().findViewById<View>(R.id.manual_operating)!!.performClick()
        waitFor("the manual's hint") { main.supportFragmentManager.fragments.lastOrNull() is PopupDialogFragment }
        TabScreens.views(main.supportFragmentManager.fragments.last().requireView()).first { (it as? TextView)?.text?.toString() == ok }.performClick()
        waitFor("the owner's handbook") { portal()?.dataString?.startsWith(main.getString(R.string.maintenance_operating_manual_url)) == true }
    }

    @Test
    fun aBikeWithoutAColourHasTheRiderPickOneOfItsTypesColours() {
        val bike = TabScreens.io { KoinJavaComponent.get(IBikeRepository::class.java).insertBike(Bike(name = "Alpine tourer", vehicleType = 1)) }
        TabScreens.io { KoinJavaComponent.get(ActiveBikeUseCase::class.java).setActiveBike(bike.id) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Once the type's colours are downloaded, MainActivity asks for the bike's colour.
        var started: Intent? = null
        waitFor("the colour picker") { shadowOf(main).nextStartedActivity?.takeIf { it.component?.className == BikeColorSelectionActivity::class.java.name }?.also { started = it } != null }
        val picker = Robolectric.buildActivity(BikeColorSelectionActivity::class.java, started).setup().get()
        fun tiles() = TabScreens.views(picker.window.decorView).filter { it.id == R.id.bike_color_picker_tile_background }
        waitFor("the colour tiles") { tiles().size == 3 }
        tiles()[1].performClick()
        TabScreens.settle(2)
        // Leaving the picker stores the colour picked.
        picker.onBackPressed()
        waitFor("the colour stored") { !TabScreens.io { KoinJavaComponent.get(BikeDao::class.java).getBikeById(bike.id) }?.color.isNullOrEmpty() }
    }

    @Test
    fun aBikeOfAnUnknownTypeKeepsItsRetryPopupOpenOnBack() {
        val bike = TabScreens.io { KoinJavaComponent.get(IBikeRepository::class.java).insertBike(Bike(name = "Old tourer", vehicleType = 999)) }
        TabScreens.io { KoinJavaComponent.get(ActiveBikeUseCase::class.java).setActiveBike(bike.id) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The server knows no such type: the popup offers to retry the download, and Back leaves it open.
        waitFor("the retry popup") { main.supportFragmentManager.fragments.lastOrNull() is PopupDialogFragment }
        val popup = main.supportFragmentManager.fragments.last() as PopupDialogFragment
        val window = popup.dialog!!.window!!.decorView
        window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        window.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        TabScreens.settle()
        assertTrue(popup.isAdded && popup.dialog!!.isShowing)
    }

    @Test
    fun theLockScreenShowsItsMapOverMainWhileTheBikeLocksThePhone() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TabScreens.settle()
        try {
            // The bike locks the phone while riding; MainActivity, in the foreground, starts the lock screen.
            LockScreenInfo.lockStatus = LockScreenInfo.LockStatus.LOCK_ENABLE
            TabScreens.settle()
            val started = generateSequence { shadowOf(main).nextStartedActivity }.first { it.component?.className == LockScreenActivity::class.java.name }
            val lock = Robolectric.buildActivity(LockScreenActivity::class.java, started).setup().get()
            waitFor("the lock screen's map") { lock.supportFragmentManager.fragments.any { it is MapFragment } }
            assertEquals(View.VISIBLE, lock.requireViewById<View>(R.id.map_container).visibility)
            // The camera mode, pressed, turns to the next mode, which the map settings keep for the lock screen.
            val mode = lock.requireViewById<TextView>(R.id.camera_mode)
            waitFor("the camera mode") { TabScreens.settle(1); mode.text.isNotEmpty() }
            val before = mode.text.toString()
            mode.performClick()
            TabScreens.settle()
            assertTrue(before, mode.isShown && mode.text.isNotEmpty() && mode.text.toString() != before)
            // Once the bike slows below the lock speed, the screen may be unlocked: its unlock button shows.
            val unlock = lock.requireViewById<View>(R.id.unlock)
            assertTrue(!unlock.isShown)
            LockScreenInfo.lockStatus = LockScreenInfo.LockStatus.LOCK_DROP_SPEED
            TabScreens.settle()
            assertTrue(unlock.isShown)
            // The rider presses Unlock: the lock screen closes.
            unlock.performClick()
            TabScreens.settle()
            assertTrue(lock.isFinishing)
        } finally {
            LockScreenInfo.lockStatus = LockScreenInfo.LockStatus.LOCK_DISABLE
        }
    }

    /**
     * The cradle card from the start: the rider's gear card opens ConHub, whose "Add device" scan lists the
     * cradle nearby; tapped, the app connects it. The test plays the cradle through Robolectric's Bluetooth
     * shadows: its service and characteristics, its device info, an authentication challenge (the cradle takes
     * the app's answer as written: checking it is the device's part) and a LIN frame with the bike's short VIN.
     * The app connects the bike through the cradle, and the Status tab shows the cradle card, which starts
     * cradle mode.
     */
    @Test
    fun aCradleThatConnectsTheBikeShowsTheCradleCardWhichStartsCradleMode() {
        Features.setFeatureEnabled(FeatureId.CONHUB, true)
        Features.setFeatureEnabled(FeatureId.CRADLE, true)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(true)
        val cradle = adapter.getRemoteDevice("00:11:22:33:44:C1")
        shadowOf(cradle).setName("Cradle")
        shadowOf(cradle).setBondState(BluetoothDevice.BOND_BONDED)
        shadowOf(adapter).setBondedDevices(setOf(cradle))
        shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(cradle, ScanRecord.parseFromBytes(byteArrayOf(3, 0x03, 0xde.toByte(), 0xca.toByte())), -50, 0L))

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun card(type: CardType) = TabScreens.statusCard(main, type)
        waitFor("the rider's gear card") { card(CardType.CARD_ITEM_TYPE_RIDERS_GEAR) != null }
        card(CardType.CARD_ITEM_TYPE_RIDERS_GEAR)!!.performClick()
        waitFor("ConHub") { TabScreens.find<ConHubMainFragment>(main.supportFragmentManager)?.view != null }
        val list = TabScreens.find<ConHubMainFragment>(main.supportFragmentManager)!!
        TabScreens.views(list.requireView()).filterIsInstance<Button>().first { it.text == "Add device" }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val scanned = TabScreens.views(TabScreens.find<ScanFragment>(main.supportFragmentManager)!!.requireView()).filterIsInstance<RecyclerView>().single()
        fun found(): ConHubDeviceItemBinding? {
            scanned.measure(0, 0); scanned.layout(0, 0, 1080, 1920)
            return (0 until scanned.childCount).map { (scanned.getChildViewHolder(scanned.getChildAt(it)) as ConHubViewHolder).binding }
                .firstOrNull { it.content.statusText.text.toString() == "Cradle" }
        }
        waitFor("the cradle found") { found() != null }
        found()!!.content.container.performClick()

        // the cradle: its service, its device info and its authentication
        val cradleLink = CradleLink(cradle).apply { connect() }
        // the bike's LIN frame of its short VIN (message 0x2C) and ABS type
        cradleLink.send(cradleLink.lin, byteArrayOf(0x2C) + "KZ12345".toByteArray() + byteArrayOf(1))

        waitFor("the cradle card") { card(CardType.CARD_ITEM_TYPE_CRADLE_MODE) != null }
        (card(CardType.CARD_ITEM_TYPE_CRADLE_MODE) as ViewGroup).getChildAt(0).performClick()
        waitFor("cradle mode started") {
            generateSequence { shadowOf(main).nextStartedActivity }.any { it.component?.className == CradleActivity::class.java.name }
        }
        Features.setFeatureEnabled(FeatureId.CRADLE, false)
    }
}

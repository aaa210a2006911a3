package com.torvatec.connride.feature.dirc

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import android.widget.Switch
import android.webkit.WebView
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.torvatec.connride.databinding.DealerServicesBinding
import com.torvatec.connride.databinding.MoreFragmentBinding
import com.torvatec.connride.feature.dirc.databinding.CustomerMarketPickerFragmentBinding
import com.torvatec.connride.feature.dirc.databinding.DealerListFragmentBinding
import com.torvatec.connride.feature.dirc.ui.dealer.DealerListFragment
import com.torvatec.connride.feature.dirc.ui.dealer.DealerListMoreMenuFragment
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.torvatec.connride.feature.dirc.ui.more.customerlogin.CustomerLoginSettingsFragment
import com.torvatec.connride.feature.dirc.ui.more.customerlogin.registration.CustomerMarketPickerFragment
import com.torvatec.connride.feature.dirc.ui.more.customerlogin.registration.WebViewFragment
import com.torvatec.connride.ui.dialog.PopupDialogFragment
import com.torvatec.connride.feature.dirc.DircStringIds
import com.torvatec.connride.feature.dirc.databinding.CustomerProfileFragmentBinding
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import com.torvatec.connride.feature.dirc.ui.more.customerlogin.edit.CustomerLoginEditDialog
import com.torvatec.connride.feature.vehicle.VehicleImageDao
import com.torvatec.connride.feature.notification.ui.registered_devices.SubscribedDevicesNotificationsListFragment
import com.torvatec.connride.feature.v2b.node
import com.torvatec.connride.feature.vehicle.domain.VehicleInfoUseCase
import com.torvatec.connride.ui.servicedealer.DealerServicesFragment
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import androidx.databinding.DataBindingUtil
import androidx.work.impl.WorkManagerImpl
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.torvatec.connride.data.IBikeRepository
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.dirc.databinding.CustomerPolicyConsentActivityBinding
import com.torvatec.connride.feature.dirc.data.DircFeatureSettingsRepository
import com.torvatec.connride.utils.CoordinateFormatter
import com.torvatec.connride.feature.dirc.domain.CustomerLoginUserUseCase
import com.torvatec.connride.feature.dirc.network.m.LoginRequest
import com.torvatec.connride.feature.dirc.ui.more.customerlogin.CustomerLoginViewModel
import com.torvatec.connride.feature.dirc.ui.policy.CustomerPolicyConsentActivity
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.persistence.room.entity.PlaceCollection
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.persistence.room.entity.PlannedTrackTrackpoint
import com.torvatec.connride.persistence.room.entity.PlannedTrackWaypoint
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackPoint
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import com.torvatec.connride.ui.activity.ActivityFragment
import java.util.Date
import java.io.File
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.connride.R
import com.torvatec.connride.WorkClock
import com.torvatec.connride.setNetworkValidated
import com.torvatec.connride.connectDebugBike
import com.torvatec.connride.setUpStart
import com.torvatec.connride.ui.MainActivity
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.ui.more.MoreFragment
import com.torvatec.connride.ui.more.vehicles.VehiclesFragment
import com.torvatec.connride.ui.more.editbike.EditBikeFragment
import android.widget.EditText
import android.view.inputmethod.EditorInfo
import com.torvatec.connride.databinding.FragmentActivityBinding
import com.torvatec.connride.ui.activity.tabs.recorded.RecordedTripsTabFragment
import com.torvatec.connride.ui.menu.MenuFragment
import com.torvatec.connride.ui.more.profile.ProfileCollectionsFragment
import com.torvatec.connride.utils.extensions.database.addToFavorites
import com.torvatec.connride.utils.extensions.database.addToHistory
import com.torvatec.connride.waitFor
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.standalone.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import server.BackendServer

/** The cloud feature as the app loads it (DircFeature), against the replacement server on port 8089. */
@RunWith(RobolectricTestRunner::class)
class CloudFromStartTest {
    private lateinit var backend: BackendServer
    private var sync: ServiceController<out android.app.Service>? = null
    private lateinit var screen: ActivityController<TabScreens.Host>
    private val app get() = RuntimeEnvironment.getApplication()
    private val users get() = KoinJavaComponent.get(CustomerLoginUserUseCase::class.java)

    @Before
    fun start() {
        backend = BackendServer(8089)
        setUpStart()
        // the app in the foreground: one of its screens is shown
        screen = Robolectric.buildActivity(TabScreens.Host::class.java).setup()
    }

    @After
    fun stop() {
        sync?.destroy()
        TabScreens.close()
        backend.close()
    }

    /** The login screen's view model with the code that the sign-in page hands back for the rider. */
    private fun logIn() {
        KoinJavaComponent.get(CustomerLoginViewModel::class.java).performLogin(LoginRequest(code = "rider", redirectUri = "connride://login"))
        waitFor("logged in") { users.getLoginStatus() == LoginStatusUseCase.LoginStatus.LOGGED_IN }
    }

    /** The rider's items of a collection as the server holds them. */
    private fun cloud(collection: String): List<JsonObject> {
        val page = JsonParser.parseString(open(users.getDecryptedAccessToken()!!, collection).inputStream.reader().readText()).asJsonObject
        return page.getAsJsonArray(collection).map { it.asJsonObject }
    }

    @Test
    fun bikesAndPlacesGoToTheCloudOnceTheRiderHasConsented() {
        val bike = TabScreens.io {
            KoinJavaComponent.get(IBikeRepository::class.java).insertBike(Bike(identifier = byteArrayOf(7, 1), name = "Alpine tourer",
                vehicleType = 1, vin = "WB1ADV100KZ123456", tirePressureFront = 2.5f, tirePressureRear = 2.75f))
        }
        TabScreens.io { Place(title = "Hotel Walchensee", latitude = 47.5921, longitude = 11.3296).addToFavorites() }
        // The sync status that the app's screens show: logged out, then, all synced, completed.
        val status = KoinJavaComponent.get(DircFeatureSyncStatusUseCase::class.java).syncStatus.also { it.observeForever { } }
        waitFor("logged out") { TabScreens.settle(1); status.value == SyncStatus.LOGGED_OUT }
        logIn()
        // A favourite that the rider saved on another phone.
        assertEquals(200, status("POST", users.getDecryptedAccessToken()!!, "CloudPlace",
            "{\"title\":\"Gasthof Post\",\"lat\":47.62,\"lon\":11.05,\"collectionTypes\":[\"favoriteDestination\"]}"))

        // Logged in with the app in the foreground: the feature asks for consent to the cloud's terms.
        consentToTheTerms()

        // Accepted, the sync starts its service, which uploads what is not yet in the cloud and downloads what is new there.
        val db = KoinJavaComponent.get(WelviTixDatabaseController::class.java).database
        runSync("bike and places synced") {
            TabScreens.io { db.bikeDao().getAllBikes().single().isSynced && db.placeDao().getAllPlaces().let { it.size == 2 && it.all { p -> p.isSynced } } }
        }
        // Both are the rider's favourites here.
        assertEquals(2, TabScreens.io { db.placeCollectionDao().getCollectionsByType(PlaceCollection.CollectionType.FAVORITES).size })
        val cloudBike = cloud("CloudBike").single()
        assertEquals(bike.name to bike.vin, cloudBike["name"].asString to cloudBike["vin"].asString)
        assertEquals(2.5 to 2.75, cloudBike["tirePressureFront"].asDouble to cloudBike["tirePressureRear"].asDouble)
        assertEquals(listOf("Gasthof Post", "Hotel Walchensee"), cloud("CloudPlace").map { it["title"].asString }.sorted())
        waitFor("sync completed") { TabScreens.settle(1); status.value == SyncStatus.SYNC_COMPLETED }
        // The login screen says when the app last synced.
        val login = TabScreens.open(KoinJavaComponent.get(TabChildFragment::class.java, "ProfileFragment") as CustomerLoginSettingsFragment)
        val lastSync = DataBindingUtil.getBinding<CustomerProfileFragmentBinding>(login.requireView())!!.lastSyncText
        val synced = Date(KoinJavaComponent.get(DircFeatureSettingsRepository::class.java).getLastSyncTimestamp())
        waitFor("the last sync shown") { TabScreens.settle(1); lastSync.isShown && lastSync.text.toString() == app.getString(R.string.date_label, CoordinateFormatter.formatDate(synced)) }
    }

    @Test
    fun theCloudSwitchedOffAndOnAgainStillAsksForConsentAtLoginAndSyncs() {
        // The rider switches the cloud feature off and on again, as the feature list does.
        Features.setFeatureEnabled(FeatureId.DIRC, false)
        Features.setFeatureEnabled(FeatureId.DIRC, true)
        TabScreens.settle(1)
        val db = KoinJavaComponent.get(WelviTixDatabaseController::class.java).database
        TabScreens.io { Place(title = "Hotel Walchensee", latitude = 47.5921, longitude = 11.3296).addToFavorites() }
        logIn()
        consentToTheTerms()
        runSync("place synced") { TabScreens.io { db.placeDao().getAllPlaces().single().isSynced } }
        assertEquals(listOf("Hotel Walchensee"), cloud("CloudPlace").map { it["title"].asString })
    }

    @Test
    fun aPlaceAddedInTheCloudComesDownWhenTheAppComesBackToTheForegroundAndClearingTheFavouritesDeletesItThere() {
        logIn()
        val consent = consentToTheTerms()
        runSync("first sync") { true }
        // A favourite that the rider saves on another phone, after this phone's sync.
        assertEquals(200, status("POST", users.getDecryptedAccessToken()!!, "CloudPlace",
            "{\"title\":\"Gasthof Post\",\"lat\":47.62,\"lon\":11.05,\"collectionTypes\":[\"favoriteDestination\"]}"))
        // The rider leaves the app and comes back to it: the app syncs again, downloading what is new in the cloud.
        backToTheForeground(consent)
        val db = KoinJavaComponent.get(WelviTixDatabaseController::class.java).database
        runSync("place downloaded") { TabScreens.io { db.placeDao().getAllPlaces().any { it.title == "Gasthof Post" } } }
        // The profile's favourites show it.
        val favourites = TabScreens.open(ProfileCollectionsFragment.create(ProfileCollectionsFragment.CollectionType.FAVORITES))
        val list = favourites.requireView().findViewById<RecyclerView>(R.id.list)!!
        waitFor("the favourite's row") {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            TabScreens.views(list).any { it.id == R.id.collection_description && (it as TextView).text.startsWith("Gasthof Post") }
        }
        sync!!.destroy()
        generateSequence { shadowOf(app).nextStartedService }.count()
        // The rider clears the favourites (Clear all, then OK): the next sync, which the app asks for itself, deletes the
        // place in the cloud with the version it came down with.
        clearAll(favourites)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        runSync("deleted in the cloud") { cloud("CloudPlace").single()["_deleted"].asBoolean }
    }

    /** The rider clears a list of the profile: Clear all, then OK. */
    private fun clearAll(list: ProfileCollectionsFragment) {
        val clear = list.requireView().findViewById<TextView>(R.id.clear_all_button)!!
        assertEquals(app.getString(R.string.clearAll), clear.text.toString())
        clear.performClick()
        TabScreens.settle()
        val ok = app.getString(R.string.SID_CE_CR_APP_OK_UPPERCASE)
        TabScreens.views(list.requireActivity().supportFragmentManager.fragments.last().requireView()).first { (it as? TextView)?.text?.toString() == ok }.performClick()
        waitFor("the list cleared") { TabScreens.settle(1); !clear.isShown }
    }

    /** The rider leaves the app (the accepted [consent] screen has finished) and comes back to it, which starts a sync. */
    private fun backToTheForeground(consent: ActivityController<CustomerPolicyConsentActivity>) {
        consent.pause().stop()
        screen.pause().stop()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        generateSequence { shadowOf(app).nextStartedService }.count()
        screen.start().resume()
    }

    @Test
    fun theRidersBikesComeBackFromTheCloudAsTheStoredBikesWhoseDeletionAndRenameThenReachTheCloud() {
        // Two bikes that the phone has met, each with its VIN's hash, its colour and its tyre pressures.
        val vins = listOf("WB1ADV100KZ123456", "WB10A0100LZ654321")
        val stored = vins.mapIndexed { i, vin -> Bike(identifier = byteArrayOf(7, i.toByte()), name = "Bike ${i + 1}", vehicleType = 1, vin = vin,
            vinHash = java.security.MessageDigest.getInstance("SHA-256").digest(vin.toByteArray()), color = "colour_${i + 1}",
            tirePressureFront = 2.5f, tirePressureRear = 2.75f + i) }
        TabScreens.io { stored.forEach { KoinJavaComponent.get(IBikeRepository::class.java).insertBike(it) } }
        logIn()
        val consent = consentToTheTerms()
        val db = KoinJavaComponent.get(WelviTixDatabaseController::class.java).database
        runSync("bikes uploaded") { TabScreens.io { db.bikeDao().getAllBikes().all { it.isSynced } } }
        // The cloud's answer to each upload is stored back: the VINs' hashes stay the same.
        assertEquals(stored.map { it.vinHash!!.toList() }, TabScreens.io { db.bikeDao().getAllBikes() }.sortedBy { it.name }.map { it.vinHash?.toList() })
        // On another phone the rider renames Bike 2 and adds Bike 3.
        val token = users.getDecryptedAccessToken()!!
        val bike2 = cloud("CloudBike").single { it["name"].asString == "Bike 2" }["itemId"].asString
        assertEquals(200, status("PUT", token, "CloudBike/$bike2", "{\"name\":\"Bike 2 GS\"}"))
        assertEquals(200, status("POST", token, "CloudBike", "{\"vehicleId\":\"BwI=\",\"name\":\"Bike 3\",\"vehicleType\":1}"))
        // The next sync brings the cloud's bikes down: each stored bike finds its row and is the same after it (Bike 2
        // renamed), Bike 3 comes in new; each row holds the cloud version that the cloud holds.
        backToTheForeground(consent)
        runSync("bikes downloaded") { TabScreens.io { db.bikeDao().getAllBikes().size == 3 } }
        val downloaded = TabScreens.io { db.bikeDao().getAllBikes() }.sortedBy { it.name }
        assertEquals(listOf("Bike 1", "Bike 2 GS", "Bike 3"), downloaded.map { it.name })
        assertEquals(stored.map { listOf(it.vin, it.vinHash!!.toList(), it.color, it.tirePressureFront, it.tirePressureRear) },
            downloaded.take(2).map { listOf(it.vin, it.vinHash?.toList(), it.color, it.tirePressureFront, it.tirePressureRear) })
        assertEquals(cloud("CloudBike").associate { it["itemId"].asString to it["_version"].asInt }, downloaded.associate { it.uniqueId to it.cloudVersion })
        sync!!.destroy()
        generateSequence { shadowOf(app).nextStartedService }.count()
        // More, then Vehicles: the page lists the three bikes, once each.
        val more = TabScreens.open(MoreFragment())
        more.requireView().findViewById<View>(R.id.more_item_vehicles)!!.let { it.findViewById<View>(R.id.main_layout) ?: it.findViewById(R.id.row) ?: it }.performClick()
        TabScreens.settle()
        val screens = more.requireActivity().supportFragmentManager
        val list = TabScreens.find<VehiclesFragment>(screens)!!.requireView().findViewById<RecyclerView>(R.id.list)!!
        waitFor("the bikes' rows") { layOut(list); TabScreens.views(list).count { it.isShown && (it as? TextView)?.text?.startsWith("Bike ") == true } >= 3 }
        assertEquals(listOf("Bike 1", "Bike 2 GS", "Bike 3"), TabScreens.views(list).mapNotNull { (it as? TextView)?.text?.toString() }.filter { it.startsWith("Bike ") }.sorted())
        fun row(name: String) = (0 until list.childCount).map { list.getChildAt(it) }.single { row -> TabScreens.views(row).any { (it as? TextView)?.text?.toString() == name } }
        // The rider deletes Bike 2 GS (its row's delete, then OK) and renames Bike 3 (its row's edit, then the name field).
        row("Bike 2 GS").findViewById<View>(R.id.delete_button)!!.performClick()
        TabScreens.settle()
        val ok = app.getString(R.string.SID_CE_CR_APP_OK_UPPERCASE)
        TabScreens.views(screens.fragments.last().requireView()).first { (it as? TextView)?.text?.toString() == ok }.performClick()
        waitFor("Bike 2 GS deleted") { TabScreens.settle(1); TabScreens.io { db.bikeDao().getAllBikes() }.none { it.name == "Bike 2 GS" } }
        row("Bike 3").findViewById<View>(R.id.edit_button)!!.performClick()
        TabScreens.settle()
        val edit = TabScreens.find<EditBikeFragment>(screens)!!.requireView()
        edit.findViewById<View>(R.id.tv_bike_name)!!.performClick()
        edit.findViewById<EditText>(R.id.et_bike_name)!!.apply { setText("Alpine tourer") }.onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitFor("Bike 3 renamed") { TabScreens.settle(1); TabScreens.io { db.bikeDao().getAllBikes() }.any { it.name == "Alpine tourer" } }
        // The app asks for the next sync itself once it sees them pending (after the bikes' list, taken at most every 2 seconds):
        // the cloud then holds Bike 2 GS as deleted and Bike 3 renamed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        runSync("deleted and renamed in the cloud") {
            cloud("CloudBike").map { it["name"].asString to (it["_deleted"]?.asBoolean == true) }.sortedBy { it.first } ==
                listOf("Alpine tourer" to false, "Bike 1" to false, "Bike 2 GS" to true)
        }
    }

    /** Lays [view] out on a phone's screen. */
    private fun layOut(view: View, height: Int = 1920) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST))
        view.layout(0, 0, 1080, view.measuredHeight)
    }

    @Test
    fun aRideAndAFavouriteDeletedOnThePhoneAreDeletedInTheCloudAtTheNextSyncAndClearingTheHistoryKeepsTheFavourites() {
        TabScreens.io {
            Place(title = "Hotel Walchensee", latitude = 47.5921, longitude = 11.3296).addToFavorites()
            Place(title = "Gasthof Post", latitude = 47.62, longitude = 11.05).addToFavorites().addToHistory()
        }
        val rideId = recordRide()
        logIn()
        consentToTheTerms()
        val db = KoinJavaComponent.get(WelviTixDatabaseController::class.java).database
        runSync("places and ride synced") { TabScreens.io { db.placeDao().getAllPlaces().let { it.size == 2 && it.all { p -> p.isSynced } } && db.recordedTrackDao().queryTrackById(rideId)!!.isSynced } }
        sync!!.destroy()
        generateSequence { shadowOf(app).nextStartedService }.count()
        // The Trips tab: its menu's "Delete rides", the ride's card, the confirm toolbar's button, then DELETE.
        val trips = TabScreens.open(ActivityFragment.newInstance(ActivityFragment.ActivityTabType.RECORDED))
        val screens = trips.requireActivity().supportFragmentManager
        trips.requireView().requireViewById<View>(R.id.more_button).performClick()
        TabScreens.settle()
        val menu = TabScreens.views(TabScreens.find<MenuFragment>(screens)!!.requireView()).filterIsInstance<RecyclerView>().first().also { layOut(it) }
        (0 until menu.childCount).map { menu.getChildAt(it) }.single { row -> TabScreens.views(row).any { it is TextView && it.text.toString() == "Delete rides" } }.performClick()
        TabScreens.settle()
        val list = TabScreens.find<RecordedTripsTabFragment>(trips.childFragmentManager)!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
        repeat(2) { layOut(list); TabScreens.settle() }
        list.findViewHolderForAdapterPosition(1)!!.itemView.requireViewById<View>(R.id.tripCardView).performClick()
        TabScreens.settle()
        DataBindingUtil.getBinding<FragmentActivityBinding>(trips.requireView())!!.confirmToolbar.also { layOut(it, 200) }.requireViewById<View>(R.id.action_confirm).performClick()
        TabScreens.settle()
        TabScreens.views(TabScreens.find<PopupDialogFragment>(screens)!!.dialog!!.window!!.decorView)
            .first { it is TextView && it.text == "DELETE" && it.hasOnClickListeners() }.performClick()
        waitFor("ride deleted") { TabScreens.settle(1); TabScreens.io { db.recordedTrackDao().queryTrackById(rideId) } == null }
        // The profile's history cleared: Gasthof Post, still a favourite, stays on the phone and in the cloud.
        clearAll(TabScreens.open(ProfileCollectionsFragment.create(ProfileCollectionsFragment.CollectionType.HISTORY)))
        // The profile's favourites: a finger swipes Hotel Walchensee's row to the left and touches the delete it uncovers.
        val favourites = TabScreens.open(ProfileCollectionsFragment.create(ProfileCollectionsFragment.CollectionType.FAVORITES))
        val rows = favourites.requireView().findViewById<RecyclerView>(R.id.list)!!
        fun row(title: String) = (0 until rows.childCount).map { rows.getChildAt(it) }.firstOrNull { row ->
            TabScreens.views(row).any { it.id == R.id.collection_description && it.isShown && (it as TextView).text.startsWith(title) } }
        waitFor("the favourites' rows") { TabScreens.settle(1); row("Hotel Walchensee") != null && row("Gasthof Post") != null }
        val swiped = row("Hotel Walchensee")!!.requireViewById<View>(R.id.collections_swipe_layout)
        TabScreens.drag(swiped, 0.9f, 0.1f)
        TabScreens.tap(swiped.requireViewById(R.id.delete_collection_button_container))
        waitFor("Hotel Walchensee no favourite") { TabScreens.settle(1); row("Hotel Walchensee") == null && row("Gasthof Post") != null }
        // The app asks for the next sync itself once it sees the deletions pending (after the bikes' list, taken at most every 2 seconds).
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        // Gasthof Post, out of the cleared history, is in the cloud's favourites alone.
        fun gasthofPost() = cloud("CloudPlace").filter { it["title"].asString == "Gasthof Post" }
        runSync("deleted in the cloud, Gasthof Post out of the history") { cloud("CloudRecordedTrack").single()["_deleted"].asBoolean &&
            cloud("CloudPlace").any { it["title"].asString == "Hotel Walchensee" && it["_deleted"].asBoolean } &&
            gasthofPost().single()["collectionTypes"].asJsonArray.map { it.asString } == listOf("favoriteDestination") }
        assertEquals(listOf(false), gasthofPost().map { it["_deleted"]?.asBoolean == true })
        assertEquals(listOf("Gasthof Post"), TabScreens.io { db.placeDao().getFavorites().map { it.title } })
        assertEquals(emptyList<Any>(), TabScreens.io { KoinJavaComponent.get(DeletableObjectRepository::class.java).getAll() })
    }

    /** The push devices that the server holds. */
    private fun devices() =
        JsonParser.parseString(URL("http://localhost:8089/legacy/devices").readText()).asJsonObject.getAsJsonArray("devices").map { it.asJsonObject }

    @Test
    fun pushNotificationsSwitchedOnRegisterThePhoneWhichMovesToTheRidersAccountAtLoginAndItsSettingsSwitchUnregistersIt() {
        // Push notifications switched on (the feature list): the phone registers with its push token, no one logged in.
        Features.instance.setFeatureEnabled(FeatureId.FIREBASE_NOTIFICATION, true)
        val token = FirebaseMessaging.getInstance().token.result
        waitFor("phone registered") { devices().singleOrNull()?.get("token")?.asString == token }
        assertEquals(false, devices().single().has("gcid"))
        // The rider logs in: the phone's registration moves to the rider's account (sent with the rider's token).
        logIn()
        waitFor("phone on the account") { devices().singleOrNull()?.has("gcid") == true }
        // The feature's settings page shows it registered; switched off there, the phone is unregistered at the server.
        val page = TabScreens.open(Features.instance.getSettingsFragment(FeatureId.FIREBASE_NOTIFICATION)!!)
        val registered = page.requireView().findViewById<Switch>(R.id.notification_registered_switch)!!
        waitFor("shown registered") { registered.isChecked }
        registered.performClick()
        waitFor("phone unregistered") { devices().isEmpty() }
        // Switched on again, the phone registers anew and the server gives it a new id.
        registered.performClick()
        waitFor("phone registered again with an id") { devices().singleOrNull()?.get("clientId")?.asString?.isNotEmpty() == true }
    }

    @Test
    fun thePushSettingsOpenTheSubscribedDevicesWhichShowThisPhoneAndTheRidersOtherDevices() {
        Features.instance.setFeatureEnabled(FeatureId.FIREBASE_NOTIFICATION, true)
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        logIn()
        waitFor("phone on the account") { devices().singleOrNull()?.has("gcid") == true }
        val phone = devices().single().get("name").asString
        // Another of the rider's devices registers at the server.
        (URL("http://localhost:8089/legacy/devices").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/json")
            outputStream.write("""{"deviceName":"Rider's tablet","deviceModel":"Tab 9","pushToken":"tablet-token"}""".toByteArray())
            assertEquals(201, responseCode)
        }
        // The push settings page opens the list once the list of devices is switched on there.
        val page = TabScreens.open(Features.instance.getSettingsFragment(FeatureId.FIREBASE_NOTIFICATION)!!)
        val open = page.requireView().findViewById<android.widget.Button>(R.id.notification_subscribed_devices_button)!!
        assertEquals(View.GONE, open.visibility)
        page.requireView().findViewById<Switch>(R.id.notification_list_of_devices_switch)!!.performClick()
        waitFor("list button shown") { TabScreens.settle(1); open.visibility == View.VISIBLE }
        open.performClick()
        TabScreens.settle()
        val list = TabScreens.find<SubscribedDevicesNotificationsListFragment>(page.requireActivity().supportFragmentManager)!!
        // This phone heads the list, the tablet is listed under it.
        waitFor("the tablet listed") { TabScreens.settle(1); node(list.requireView(), "Rider's tablet") != null }
        assertNotNull(node(list.requireView(), phone))
        assertNotNull(node(list.requireView(), "Tab 9"))
        // The tablet's row swiped to the start: the tablet is unregistered at the server and leaves the list.
        val screen = TabScreens.views(list.requireView()).filterIsInstance<ViewRootForTest>().single().view
        val y = node(list.requireView(), "Rider's tablet")!!.boundsInRoot.center.y
        val x = screen.width.toFloat()
        fun touch(action: Int, at: Float, time: Long) {
            MotionEvent.obtain(0, time, action, at, y, 0).also { screen.dispatchTouchEvent(it) }.recycle()
            TabScreens.settle(1)
        }
        touch(MotionEvent.ACTION_DOWN, x * 0.95f, 0)
        for (step in 1..10) touch(MotionEvent.ACTION_MOVE, x * (0.95f - step * 0.09f), step * 16L)
        touch(MotionEvent.ACTION_UP, x * 0.05f, 176)
        waitFor("tablet unregistered") { devices().none { it.get("name").asString == "Rider's tablet" } }
        waitFor("tablet gone from the list") { TabScreens.settle(1); node(list.requireView(), "Rider's tablet") == null }
    }

    @Test
    fun theSubscribedDevicesOfARiderWhoIsNotLoggedInOfferTheLoginScreen() {
        Features.instance.setFeatureEnabled(FeatureId.FIREBASE_NOTIFICATION, true)
        val page = TabScreens.open(Features.instance.getSettingsFragment(FeatureId.FIREBASE_NOTIFICATION)!!)
        val open = page.requireView().findViewById<android.widget.Button>(R.id.notification_subscribed_devices_button)!!
        page.requireView().findViewById<Switch>(R.id.notification_list_of_devices_switch)!!.performClick()
        waitFor("list button shown") { TabScreens.settle(1); open.visibility == View.VISIBLE }
        open.performClick()
        TabScreens.settle()
        val screens = page.requireActivity().supportFragmentManager
        val list = TabScreens.find<SubscribedDevicesNotificationsListFragment>(screens)!!
        waitFor("logged-out message shown") { TabScreens.settle(1); node(list.requireView(), app.getString(R.string.logged_out_message)) != null }
        // Its button opens the login screen.
        node(list.requireView(), app.getString(R.string.logged_out_action))!!.config[SemanticsActions.OnClick].action!!.invoke()
        waitFor("login screen open") { TabScreens.settle(1); TabScreens.find<CustomerLoginSettingsFragment>(screens) != null }
    }

    @Test
    fun anIncomingPushIsShownAsANotificationThatOpensTheApp() {
        Features.instance.setFeatureEnabled(FeatureId.FIREBASE_NOTIFICATION, true)
        // The service that the manifest registers for the push service's messages is handed one.
        val registered = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0).single()
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.buildService(Class.forName(registered.serviceInfo.name) as Class<FirebaseMessagingService>).create().get()
        service.onMessageReceived(RemoteMessage("push-1", mapOf("title" to "Service due", "body" to "Your bike's service is due in 500 km")))
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)!!)
        waitFor("notification shown") { TabScreens.settle(1); notifications.allNotifications.isNotEmpty() }
        val shown = notifications.allNotifications.single()
        assertEquals("Service due", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(MainActivity::class.java.name, shadowOf(shown.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun theAppReportsItsUseWithTheConnectedBikeWhoseVehicleInfoItDownloads() {
        // The rider's bike connects (the trial gives way to it) and the main screen starts: the app's use with that bike goes out.
        val bike = connectDebugBike("WB1ADV100KZ123456")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor("usage reported") { backend.appUsageReports().isNotEmpty() }
        val report = backend.appUsageReports().single()
        assertEquals(bike.vin to "android", report["vin"].asString to report["clientOS"].asString)
        // The bike's vehicle info and the pictures of its colours come from the vehicle service.
        val vehicles = KoinJavaComponent.get(VehicleImageDao::class.java) as VehicleInfoUseCase
        waitFor("vehicle info kept") { TabScreens.settle(1); TabScreens.io { vehicles.findVehicleInfo(bike.id) }?.name == "Adventure 1250" }
        waitFor("pictures downloaded") { TabScreens.settle(1); TabScreens.io { vehicles.getImagesForVehicle(bike.id) }.any { it.bikeImage != null } }
    }

    @Test
    fun theLoginScreensMenuOpensTheProfilePageWithTheRidersSignIn() {
        logIn()
        val login = TabScreens.open(KoinJavaComponent.get(TabChildFragment::class.java, "ProfileFragment") as CustomerLoginSettingsFragment)
        login.onMenuItemSelected(ContainerIds.menuItemLogin)
        TabScreens.settle()
        val edit = TabScreens.find<CustomerLoginEditDialog>(login.requireActivity().supportFragmentManager)!!
        val url = shadowOf(TabScreens.views(edit.requireView()).filterIsInstance<WebView>().single()).lastLoadedUrl
        assertTrue(url, url.startsWith("http://localhost:8089/oneid/profile?"))
        assertTrue(url, url.endsWith("#id_token=${users.getDecryptedIdToken()}"))
    }

    @Test
    fun theMoreTabReadsTheRidersProfileAsChangedAtTheServer() {
        logIn()
        // The rider changes the profile on the sign-in service's web page.
        val http = (URL("http://localhost:8089/gcdm/protected/v4/customers").openConnection() as HttpURLConnection).apply {
            setRequestProperty("Authorization", "Bearer ${users.getDecryptedAccessToken()}")
            requestMethod = "PUT"
            doOutput = true
        }
        http.outputStream.use { it.write("""{"businessPartner":{"givenName":"Anna","surname":"Berger"}}""".toByteArray()) }
        assertEquals(200, http.responseCode)
        val more = TabScreens.open(MoreFragment())
        waitFor("profile read") { users.observeUsername().value == "Anna Berger" }
        // The header shows the rider's name.
        waitFor("the rider's name") { TabScreens.settle(1); TabScreens.views(more.requireView()).any { it.isShown && (it as? TextView)?.text?.toString() == "Anna Berger" } }
        // Its "Open profile" button opens the profile page, which shows the rider's name under the picture.
        DataBindingUtil.getBinding<MoreFragmentBinding>(more.requireView())!!.moreProfileHeader.profileButton.performClick()
        TabScreens.settle()
        val profile = TabScreens.find<CustomerLoginSettingsFragment>(more.requireActivity().supportFragmentManager)!!
        waitFor("the name on the profile page") { TabScreens.settle(1); TabScreens.views(profile.requireView()).any { it.isShown && (it as? TextView)?.text?.toString() == "Anna Berger" } }
    }

    @Test
    fun theMoreTabOpensTheLoginScreenAndTheMarketPickerWhoseContinueOpensTheRegistrationPage() {
        // The profile button of the More tab's header opens the login screen.
        val more = TabScreens.open(MoreFragment())
        DataBindingUtil.getBinding<MoreFragmentBinding>(more.requireView())!!.moreProfileHeader.profileButton.performClick()
        TabScreens.settle()
        assertNotNull(TabScreens.find<CustomerLoginSettingsFragment>(more.requireActivity().supportFragmentManager))

        // Its register button opens the market picker, which offers the rider's country (the device's) and language.
        val again = TabScreens.open(MoreFragment())
        DataBindingUtil.getBinding<MoreFragmentBinding>(again.requireView())!!.moreProfileHeader.registerButton.performClick()
        TabScreens.settle()
        val screens = again.requireActivity().supportFragmentManager
        val picker = TabScreens.find<CustomerMarketPickerFragment>(screens)!!
        val continueButton = DataBindingUtil.getBinding<CustomerMarketPickerFragmentBinding>(picker.requireView())!!.continueButton
        assertTrue(continueButton.isEnabled)
        // Continue opens the sign-in service's registration page for that market.
        continueButton.performClick()
        TabScreens.settle()
        val page = TabScreens.views(TabScreens.find<WebViewFragment>(screens)!!.requireView()).filterIsInstance<WebView>().single()
        val url = shadowOf(page).lastLoadedUrl
        assertTrue(url, url.startsWith("http://localhost:8089/oneid/#/register?"))
        assertTrue(url, url.contains("country=${picker.resources.configuration.locales[0].country}"))
    }

    /** Changes the rider's profile at the server as the cloud feature's client sends it. */
    private fun changeProfile(change: String) = (URL("http://localhost:8089/gcdm/protected/v4/cnrd/default/customers").openConnection() as HttpURLConnection).run {
        setRequestProperty("Authorization", "Bearer ${users.getDecryptedAccessToken()}")
        requestMethod = "PUT"
        doOutput = true
        outputStream.use { it.write(change.toByteArray()) }
        responseCode
    }

    /** The rider's dealers as the server holds them: key to preferred. */
    private fun cloudDealers(): Map<String, Boolean> {
        val http = (URL("http://localhost:8089/gcdm/protected/v4/cnrd/default/customers").openConnection() as HttpURLConnection)
            .apply { setRequestProperty("Authorization", "Bearer ${users.getDecryptedAccessToken()}") }
        val partner = JsonParser.parseString(http.inputStream.reader().readText()).asJsonObject.getAsJsonObject("businessPartner")
        return partner.getAsJsonObject("dealers").getAsJsonArray("dealers").map { it.asJsonObject }
            .associate { it["dealerGUID"].asString to (it["isMainDealer"]?.takeIf { m -> !m.isJsonNull }?.asBoolean ?: false) }
    }

    @Test
    fun theDealerListShowsTheRidersDealersSetsThePreferredOneAndDeletesOne() {
        logIn()
        // The rider's two dealers, kept in the profile from another phone; the first is preferred.
        assertEquals(200, changeProfile("""{"businessPartner":{"dealers":{"dealers":[
            {"dealerGUID":"north","distributionPartnerId":"332","outletId":"1001","isMainDealer":true},
            {"dealerGUID":"south","distributionPartnerId":"332","outletId":"1002","isMainDealer":false}]}}}"""))
        // The service dealers page's "my dealers" lists them with the names of the dealer locator.
        val services = TabScreens.open(DealerServicesFragment.createInstance())
        DataBindingUtil.getBinding<DealerServicesBinding>(services.requireView())!!.dealerServicesMyDealers.performClick()
        TabScreens.settle()
        val screens = services.requireActivity().supportFragmentManager
        val list = DataBindingUtil.getBinding<DealerListFragmentBinding>(TabScreens.find<DealerListFragment>(screens)!!.requireView())!!
        val dealers = list.viewModel!!
        waitFor("dealers listed") { TabScreens.settle(1); list.recyclerView.adapter?.itemCount == 2 }
        assertEquals(listOf("Motorrad Zentrum Nord", "Zweirad Sued"), dealers.dealers.value!!.map { it.name })
        // Each card shows its dealer's name and the preferred one says so; the cards are rows of the list.
        list.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.recyclerView.layout(0, 0, 1080, 1920)
        val card = list.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView
        val shown = TabScreens.views(card).filter { it.isShown }.mapNotNull { (it as? TextView)?.text?.toString() }
        assertTrue(shown.toString(), "Motorrad Zentrum Nord" in shown && app.getString(R.string.dealer_card_preferred) in shown)
        assertTrue(card.height < 1920 / 2 && list.recyclerView.findViewHolderForAdapterPosition(1) != null)

        // The toolbar's more button opens the list's menu; a row of the menu, then a dealer's card, then the confirm button.
        fun tap(rows: RecyclerView, position: Int) {
            rows.scrollToPosition(position)
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            rows.layout(0, 0, 1080, 1920)
            rows.findViewHolderForAdapterPosition(position)!!.itemView.let { it.findViewById<View>(R.id.dealerCardView) ?: it }.performClick()
            TabScreens.settle()
        }
        fun choose(menuRow: Int, dealer: Int) {
            // the toolbar's more button, with its icon, named by its word
            TabScreens.views(list.toolbar).single { it.isShown && it.contentDescription == app.getString(R.string.dirc_menu_two_title) }
                .also { assertTrue((it as TextView).compoundDrawables.any { icon -> icon != null }) }.performClick()
            TabScreens.settle()
            tap(TabScreens.views(TabScreens.find<DealerListMoreMenuFragment>(screens)!!.requireView()).filterIsInstance<RecyclerView>().first(), menuRow)
            tap(list.recyclerView, dealer)
            assertTrue(list.confirmToolbar.menu.performIdentifierAction(R.id.action_confirm, 0))
            TabScreens.settle()
        }
        // The second is chosen as the preferred dealer.
        choose(0, 1)
        waitFor("south preferred") { cloudDealers() == mapOf("north" to false, "south" to true) }

        // The other is deleted, once the rider confirms.
        waitFor("list updated") { TabScreens.settle(1); dealers.dealers.value?.firstOrNull()?.dealerGUID == "south" }
        choose(1, 1)
        val confirm = TabScreens.find<PopupDialogFragment>(screens)!!
        TabScreens.views(confirm.requireView()).single { it is TextView && it.text == "DELETE" && it.hasOnClickListeners() }.performClick()
        waitFor("north deleted") { cloudDealers() == mapOf("south" to true) }
    }

    /**
     * The sync service that the app started runs until [done], then, its work done, asks itself to stop and stops. Its
     * requests go to it as they come, as the platform hands them on: one that starts it after it has stopped itself
     * starts a new one.
     */
    private fun runSync(what: String, done: () -> Boolean) {
        val start = waitForStarted { shadowOf(app).nextStartedService }
        @Suppress("UNCHECKED_CAST")
        val service = Class.forName(start.component!!.className) as Class<android.app.Service>
        var sync = Robolectric.buildService(service, start).create().startCommand(0, 1).also { this.sync = it }
        val notification = shadowOf(sync.get()).lastForegroundNotification
        var startId = 1
        fun handOn() = shadowOf(app).nextStartedService?.let {
            if (!shadowOf(sync.get()).isStoppedBySelf) sync.withIntent(it).startCommand(0, ++startId)
            else if (it.getBooleanExtra("dircSynchronizationService.start", false)) {
                sync.destroy()
                sync = Robolectric.buildService(service, it).create().startCommand(0, 1).also { this.sync = it }
            }
        }
        waitFor(what) { handOn(); done() }
        waitFor("service stopped") { handOn(); shadowOf(sync.get()).isStoppedBySelf }
        // It ran in the foreground with its notification, its type and that type's permission in the manifest (as a target of 34 wants).
        assertEquals(app.getString(DircResources.syncNotificationText), notification!!.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC, app.packageManager.getServiceInfo(start.component!!, 0).foregroundServiceType)
        assertTrue(app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions!!.toList()
            .containsAll(listOf(android.Manifest.permission.FOREGROUND_SERVICE, android.Manifest.permission.FOREGROUND_SERVICE_DATA_SYNC)))
    }

    /** A recorded ride of three points, one a minute; its id. */
    private fun recordRide(): Long {
        val db = KoinJavaComponent.get(WelviTixDatabaseController::class.java).database
        return TabScreens.io {
            val ride = db.recordedTrackDao().insertTrackWithId(RecordedTrack(created = Date(1_700_000_000_000), defaultTitle = "Alps loop",
                lengthInMeters = 20_000, durationInSeconds = 120, finished = Date(1_700_000_120_000)))
            val segment = db.recordedTrackSegmentDao().insertSegmentWithId(RecordedTrackSegment(trackId = ride.id))
            (0..2).forEach { db.recordedTrackPointDao().insertPointWithId(RecordedTrackPoint(segmentId = segment.id,
                timestamp = Date(1_700_000_000_000 + it * 60_000L), positionRawLatitude = 47.1f + it * 0.1f, positionRawLongitude = 11.1f)) }
            ride.id
        }
    }

    @Test
    fun aRecordedRideGoesToTheCloudAndItsDetailsFetchTheTrackTheyMiss() {
        val db = KoinJavaComponent.get(WelviTixDatabaseController::class.java).database
        val rideId = recordRide()
        logIn()
        consentToTheTerms()
        // The ride goes up with its segment's points as a file.
        runSync("ride synced") { TabScreens.io { db.recordedTrackDao().queryTrackById(rideId)!!.isSynced } }
        assertEquals("Alps loop", cloud("CloudRecordedTrack").single()["title"].asString)

        // The phone has the ride but not its points (as one that got the ride from the cloud): its details fetch the file.
        TabScreens.io { db.recordedTrackPointDao().deletePointsForTrack(rideId) }
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        TabScreens.open(ActivityFragment.newInstance(ActivityFragment.ActivityTabType.RECORDED)).onRecordedTripSelected(rideId)
        waitFor("points downloaded") { TabScreens.io { db.recordedTrackPointDao().queryPointsForTrack(rideId).size } == 3 }
        assertEquals(47.3, TabScreens.io { db.recordedTrackPointDao().queryPointsForTrack(rideId) }.maxOf { it.positionRawLatitude!!.toDouble() }, 0.001)
    }

    @Test
    fun aRidesPhotoGoesToTheCloudWithItsThumbnail() {
        val rideId = recordRide()
        val photo = File(app.filesDir, "IMG_1.jpg").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        val tracks = KoinJavaComponent.get(RecordedTrackRepository::class.java)
        TabScreens.io { tracks.insertImage(RecordedTrackImage(trackId = rideId, uriString = photo.absolutePath,
            timestamp = Date(1_700_000_060_000), latitude = 47.2, longitude = 11.1)) }!!
        logIn()
        consentToTheTerms()
        // The photo waits for its ride's cloud id, which the first sync gives: the next sync takes it up.
        runSync("ride synced") { TabScreens.io { tracks.getTrackById(rideId)!!.isSynced } }
        // Stopped by itself, the service is destroyed, as the platform does; the stop requests sent after it go nowhere.
        sync!!.destroy()
        generateSequence { shadowOf(app).nextStartedService }.count()
        // The app asks for the next sync itself once it sees the photo ready: its list of pending items waits for the
        // bikes' list, which it takes at most every 2 seconds (on the main looper's clock).
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        runSync("photo synced") { TabScreens.io { tracks.getImagesForTrack(rideId).single().isSynced } }
        val cloudPhoto = cloud("CloudRecordedTrackPicture").single()
        assertEquals(cloud("CloudRecordedTrack").single()["itemId"].asString, cloudPhoto["trackId"].asString)
        assertEquals(photo.absolutePath, cloudPhoto["localReference"].asString)
        assertEquals(cloudPhoto["itemId"].asString, TabScreens.io { tracks.getImagesForTrack(rideId).single() }.uniqueId)
        // The server holds the photo's thumbnail, a JPEG of the size that its record gives.
        @Suppress("UNCHECKED_CAST")
        val files = (backend.javaClass.getDeclaredField("files").apply { isAccessible = true }.get(backend) as Map<String, Map<String, ByteArray>>).values.single()
        val thumbnail = files.filterKeys { it.endsWith(".jpg") }.values.single()
        assertEquals(cloudPhoto["size"].asInt, thumbnail.size)
        assertEquals(30, BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.size).height)
    }

    @Test
    fun aPlannedRouteGoesToTheCloud() {
        val db = KoinJavaComponent.get(WelviTixDatabaseController::class.java).database
        val routeId = TabScreens.io {
            val route = db.plannedTrackDao().copyPlannedTrack(PlannedTrack(title = "Lake tour", source = PlannedTrack.Source.PLANNED))
            // Two points of each kind: a route with fewer counts as one whose file is still to come.
            db.plannedTrackWaypointDao().copyWaypoint(PlannedTrackWaypoint(plannedTrackId = route.id, latitude = 47.59, longitude = 11.33, title = "Walchensee"))
            db.plannedTrackWaypointDao().copyWaypoint(PlannedTrackWaypoint(plannedTrackId = route.id, latitude = 47.7, longitude = 11.4, title = "Kochel"))
            db.plannedTrackTrackpointDao().copyTrackpoint(PlannedTrackTrackpoint(plannedTrackId = route.id, latitude = 47.6, longitude = 11.3))
            db.plannedTrackTrackpointDao().copyTrackpoint(PlannedTrackTrackpoint(plannedTrackId = route.id, latitude = 47.7, longitude = 11.4))
            route.id
        }
        val status = KoinJavaComponent.get(DircFeatureSyncStatusUseCase::class.java).syncStatus.also { it.observeForever { } }
        logIn()
        consentToTheTerms()
        runSync("route synced") { TabScreens.io { db.plannedTrackDao().getPlannedTrack(routeId)!!.isSynced } }
        assertEquals("Lake tour", cloud("CloudPlannedRoute").single()["title"].asString)
        waitFor("sync completed") { TabScreens.settle(1); status.value == SyncStatus.SYNC_COMPLETED }
    }

    @Test
    fun logoutEndsTheSessionAndDeleteCloudDataErasesTheRidersCloud() {
        logIn()
        val firstToken = users.getDecryptedAccessToken()!!
        // the login screen's logout button, shown while the rider is logged in
        val profile = TabScreens.open(KoinJavaComponent.get(TabChildFragment::class.java, "ProfileFragment") as CustomerLoginSettingsFragment)
        val logout = DataBindingUtil.getBinding<CustomerProfileFragmentBinding>(profile.requireView())!!.logoutButton
        waitFor("logout shown") { logout.visibility == View.VISIBLE }
        logout.performClick()
        waitFor("logged out") { users.getLoginStatus() == LoginStatusUseCase.LoginStatus.LOGGED_OUT }
        assertEquals(401, status("GET", firstToken, "CloudBike"))

        // the rider's bike, in the cloud from another phone
        logIn()
        assertEquals(200, status("POST", users.getDecryptedAccessToken()!!, "CloudBike", "{\"name\":\"Alpine tourer\"}"))
        // the login screen's cloud-data link, then its popup's delete
        val screen = TabScreens.open(KoinJavaComponent.get(TabChildFragment::class.java, "ProfileFragment") as CustomerLoginSettingsFragment)
        val binding = DataBindingUtil.getBinding<CustomerProfileFragmentBinding>(screen.requireView())!!
        val link = binding.deleteCloudData
        // The screen names itself; its loading overlay shows only while the deletion runs.
        assertEquals(app.getString(R.string.title_customer_login), binding.toolbar.findViewById<TextView>(R.id.toolbar_title)!!.text.toString())
        assertEquals(View.GONE, binding.loadingOverlay.visibility)
        (link.text as Spanned).getSpans(0, link.text.length, ClickableSpan::class.java).single().onClick(link)
        TabScreens.settle()
        val delete = app.getString(DircStringIds.dircDelete)
        TabScreens.views(TabScreens.find<PopupDialogFragment>(screen.requireActivity().supportFragmentManager)!!.requireView())
            .single { it is TextView && it.text == delete && it.hasOnClickListeners() }.performClick()
        assertEquals(View.VISIBLE, binding.loadingOverlay.visibility)
        waitFor("erased and logged out") { users.getLoginStatus() == LoginStatusUseCase.LoginStatus.LOGGED_OUT }
        logIn()
        assertEquals(emptyList<JsonObject>(), cloud("CloudBike"))
    }

    private fun open(token: String, collection: String) =
        (URL("http://localhost:8089/cnrd/cloudsync/v1/cloudsync/$collection").openConnection() as HttpURLConnection)
            .apply { setRequestProperty("Authorization", "Bearer $token") }

    private fun status(method: String, token: String, collection: String, body: String? = null): Int {
        val http = open(token, collection)
        http.requestMethod = method
        if (body != null) http.apply { doOutput = true }.outputStream.use { it.write(body.toByteArray()) }
        return http.responseCode
    }

    /** The consent screen, once the app has asked for it, is accepted; its controller. */
    private fun consentToTheTerms(): ActivityController<CustomerPolicyConsentActivity> {
        val consent = waitForStarted { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == CustomerPolicyConsentActivity::class.java.name } }
        val controller = Robolectric.buildActivity(CustomerPolicyConsentActivity::class.java, consent).setup()
        val screen = controller.get()
        val binding = DataBindingUtil.getBinding<CustomerPolicyConsentActivityBinding>(screen.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))!!
        // Accept waits for the ticked consent
        TabScreens.settle(1)
        assertEquals(false, binding.acceptButton.isEnabled)
        binding.consentCheckBox.performClick()
        TabScreens.settle(1)
        assertEquals(true, binding.acceptButton.isEnabled)
        binding.acceptButton.performClick()
        return controller
    }

    @Test
    fun theRefreshWorkRenewsTheTokenAndTheDailyCheckAsksForConsentToNewTerms() {
        // The phone's network is up and validated, as the works' network constraint needs.
        setNetworkValidated()
        // The days pass on WorkManager's clock; its schedulers then look again at what is due.
        fun passDays(days: Long) {
            WorkClock.later += TimeUnit.DAYS.toMillis(days)
            thread { WorkManagerImpl.getInstance(app).rescheduleEligibleWork() }.join()
        }
        logIn()
        consentToTheTerms()
        val token = users.getDecryptedAccessToken()!!
        waitFor("terms accepted") { users.localPolicyVersion == 2 }

        passDays(25)
        waitFor("token renewed") { users.getDecryptedAccessToken().let { it != null && it != token } }
        assertEquals(200, status("GET", users.getDecryptedAccessToken()!!, "CloudBike"))

        // The consent screen was started once at login: the daily check's first run comes a day later.
        assertEquals(0, generateSequence { shadowOf(app).nextStartedActivity }.count { it.component?.className == CustomerPolicyConsentActivity::class.java.name })
        // The cloud's terms get version 3: the next daily check asks for consent again.
        val places = backend.javaClass.getDeclaredField("places").apply { isAccessible = true }.get(backend) as JsonObject
        places.getAsJsonArray("policies")[0].asJsonObject.addProperty("majorVersion", 3)
        passDays(1)
        consentToTheTerms()
        waitFor("new terms accepted") { users.localPolicyVersion == 3 }
    }

    private fun <T : Any> waitForStarted(next: () -> T?): T {
        var started: T? = null
        waitFor("started") { started = next(); started != null }
        return started!!
    }

    @Test
    fun theLoginScreensSignInPageLogsTheRiderIn() {
        // The More tab's profile button opens the login screen, whose WebView loads the sign-in page.
        val more = TabScreens.open(MoreFragment())
        DataBindingUtil.getBinding<MoreFragmentBinding>(more.requireView())!!.moreProfileHeader.profileButton.performClick()
        TabScreens.settle()
        val login = TabScreens.find<CustomerLoginSettingsFragment>(more.requireActivity().supportFragmentManager)!!
        val page = TabScreens.views(login.requireView()).filterIsInstance<WebView>().single()
        // The rider signs in: the page's form, with the redirect and state that its script takes from the page's address.
        val address = android.net.Uri.parse("connride://page?" + android.net.Uri.parse(shadowOf(page).lastLoadedUrl).fragment!!.substringAfter('?'))
        val form = (URL("http://localhost:8089/oneid/login").openConnection() as HttpURLConnection).apply {
            instanceFollowRedirects = false
            requestMethod = "POST"
            doOutput = true
        }
        form.outputStream.use { out -> out.write(listOf("username" to "rider", "password" to "secret", "redirect_uri" to address.getQueryParameter("redirect_uri"),
            "state" to address.getQueryParameter("state")).joinToString("&") { (k, v) -> "$k=${java.net.URLEncoder.encode(v, "UTF-8")}" }.toByteArray()) }
        val redirect = android.net.Uri.parse(form.getHeaderField("Location"))
        // The WebView hands the redirect to the app's address to the screen's client, which completes the login.
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, object : android.webkit.WebResourceRequest {
            override fun getUrl() = redirect
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }))
        waitFor("logged in") { TabScreens.settle(1); users.getLoginStatus() == LoginStatusUseCase.LoginStatus.LOGGED_IN }
    }

    @Test
    fun theCloudsDeveloperPageShowsTheSyncsCountersAndItsSwitchAndTokenButtonAct() {
        logIn()
        // The More tab's developer item, "Features", then the cloud feature's row open its developer page.
        val page = com.torvatec.connride.feature.openFeatureSettings("Dirc").requireView()
        fun shown() = TabScreens.views(page).filter { it.isShown }.mapNotNull { (it as? TextView)?.text?.toString() }
        // Its counters reset, the page shows the sync's counters at nought.
        page.findViewById<View>(R.id.dirc_reset_counters)!!.performClick()
        waitFor("the counters") { TabScreens.settle(1); app.getString(R.string.dirc_syncs, "0") in shown() }
        assertTrue(shown().toString(), app.getString(R.string.dirc_token_expired, app.getString(R.string.dirc_no)) in shown())
        // Switched off, the pictures' download is off in the cloud's settings.
        val pictures = page.findViewById<Switch>(R.id.dirc_download_pictures)!!
        assertTrue(pictures.isShown && pictures.isChecked)
        pictures.performClick()
        waitFor("the pictures' download off") { !KoinJavaComponent.get(DircFeatureSettingsRepository::class.java).isImageDownloadEnabled() }
        // Switched off and on again with the storage permission held, the cloud backup is stored on.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        val backup = page.findViewById<Switch>(R.id.dirc_enabled)!!
        val settings = KoinJavaComponent.get(DircFeatureSettingsRepository::class.java)
        TabScreens.tap(backup)
        waitFor("the cloud backup off") { TabScreens.settle(1); !settings.isEnabled() }
        TabScreens.tap(backup)
        waitFor("the cloud backup on") { TabScreens.settle(1); settings.isEnabled() && backup.isChecked }
        // The logout button spoils the rider's access token, as the developer's test of a refused token needs.
        page.findViewById<View>(R.id.dirc_logout)!!.performClick()
        assertTrue(users.getDecryptedAccessToken()!!.endsWith("invalid"))
    }

}

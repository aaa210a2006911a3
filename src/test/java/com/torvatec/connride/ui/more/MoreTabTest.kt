package com.torvatec.connride.ui.more

import com.torvatec.connride.setUpStart
import com.torvatec.connride.resetApp
import com.torvatec.connride.waitFor
import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.provider.Settings
import android.content.Intent
import java.io.File
import android.hardware.Sensor
import android.hardware.SensorManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.R
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.exporter.ExportFileProvider
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.featureRows
import com.torvatec.connride.feature.ui.HofFragment
import com.torvatec.connride.persistence.AppPreferences
import com.torvatec.connride.persistence.settings.AppSettings
import com.torvatec.connride.persistence.settings.DeveloperSettings
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.entity.BatteryReminder
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.utils.extensions.database.addToFavorites
import com.torvatec.connride.ui.activity.settings.RecordingSettingsFragment
import com.torvatec.connride.persistence.settings.SettingsDefaults.RecordingSettings
import com.torvatec.connride.ui.legal.RecordingDisclaimerDialog
import com.torvatec.connride.ui.legal.CloudPolicyInfoFragment
import com.torvatec.connride.ui.legal.LegalInfoActivity
import com.torvatec.connride.ui.dialog.PopupDialogFragment
import server.BackendServer
import com.torvatec.connride.ui.more.developer.DeveloperFragment
import com.torvatec.connride.ui.more.developer.DeveloperImportTripSettingsFragment
import com.torvatec.connride.ui.more.editbike.EditBikeFragment
import com.torvatec.connride.ui.more.downloadmaps.update.UpdateMapsFragment
import com.torvatec.connride.ui.more.permissionsetting.PermissionSettingsFragment
import com.torvatec.connride.ui.more.profile.EditFavoriteFragment
import com.torvatec.connride.ui.more.profile.ProfileCollectionsFragment
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.ui.more.profile.ProfileMenuFragment
import com.torvatec.connride.ui.more.vehicles.VehiclesFragment
import com.torvatec.connride.ui.tutorial.PairingGuideActivity
import com.torvatec.connride.ui.permissions.BatteryOptimizationExplanationActivity
import com.torvatec.connride.ui.permissions.ContactsPermissionExplanationActivity
import com.torvatec.connride.ui.permissions.LocationPermissionExplanationActivity
import com.torvatec.connride.ui.permissions.OverlayPermissionExplanationActivity
import com.torvatec.connride.ui.permissions.PhotoPermissionExplanationActivity
import com.torvatec.connride.ui.TabScreens.io
import com.torvatec.connride.ui.TabScreens.views
import com.torvatec.connride.ui.tabfragment.TabContainerFragment
import java.time.Duration
import java.util.zip.ZipFile
import com.torvatec.connride.persistence.settings.IMapSettings
import com.torvatec.connride.persistence.settings.UnitSettings
import com.torvatec.connride.units.DistanceUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.standalone.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast

/**
 * The More tab as MainTabLayout builds it (a tab container with MoreFragment at its root), in the
 * running application: each menu item pushes its screen or starts its activity.
 */
@RunWith(RobolectricTestRunner::class)
class MoreTabTest {

    private lateinit var activity: FragmentActivity
    private lateinit var tab: TabContainerFragment
    private lateinit var more: MoreFragment

    @Before
    fun openMoreTab() {
        setUpStart()
        // a developer's phone: the developer settings' switch that shows the developer item is on
        AppPreferences.getInstance().putBoolean("developer_settings_developer_options_visible", true)
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        more = MoreFragment()
        tab = TabContainerFragment().apply { setRootChild(more) }
        val host = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(host)
        activity.supportFragmentManager.beginTransaction().add(host.id, tab).commitNow()
        tab.setUserVisibleHint(true)
        idle()
    }

    @After
    fun stop() {
        resetApp()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun click(screen: Fragment, id: Int) {
        val item = screen.requireView().findViewById<View>(id)!!
        val target = item.findViewById<View>(R.id.main_layout) ?: item.findViewById<View>(R.id.row) ?: item
        assertEquals(View.VISIBLE, target.visibility)
        target.performClick()
        idle()
    }

    private fun shown(id: Int) = tab.currentChild!!.requireView().findViewById<View>(id)!!

    /** Presses the More menu's row or link that reads [title], as it shows on a phone's screen: shown and tall enough to press. */
    private fun press(title: Int) {
        val root = more.requireView()
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val text = views(root).first { (it as? TextView)?.text?.toString() == activity.getString(title) }
        val row = if (text.hasOnClickListeners()) text else text.parent as View
        assertTrue(text.isShown && row.height >= 48 * activity.resources.displayMetrics.density)
        row.performClick()
        idle()
    }

    @Test
    fun eachSettingsItemPushesItsScreen() {
        val screens = listOf(
            R.string.more_item_app_settings to RecordingSettingsFragment::class.java,
            R.string.more_item_account to MoreSettingsFragment::class.java,
            R.string.more_item_map_settings to MapSettingsFragment::class.java,
            R.string.navigation_settings to NavigationSettingsFragment::class.java,
            R.string.more_item_permission_settings to PermissionSettingsFragment::class.java,
            R.string.more_item_vehicles to VehiclesFragment::class.java,
            R.string.more_item_profile to ProfileMenuFragment::class.java
        )
        for ((title, screen) in screens) {
            press(title)
            assertEquals(screen, tab.currentChild!!.javaClass)
            // The screen covers the menu below it.
            assertTrue(tab.currentChild!!.requireView().background != null)
            // Its toolbar names it, and the toolbar's one button, up, leads back to the menu.
            val toolbar = shown(R.id.toolbar)
            assertEquals(activity.getString(title), toolbar.findViewById<TextView>(R.id.toolbar_title)!!.text.toString())
            views(toolbar).single { it is ImageButton && it.isShown }.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            assertEquals(more, tab.currentChild)
        }
        // Logged out, the header offers login and registration.
        val header = views(more.requireView())
        assertTrue(header.any { it.isShown && (it as? Button)?.text == activity.getString(R.string.more_login) })
        assertTrue(header.any { it.isShown && (it as? Button)?.text == activity.getString(R.string.more_register) })
        // The recording and units screens show their controls.
        click(more, R.id.more_item_app_settings)
        assertEquals(View.VISIBLE, shown(R.id.speedRecordingSwitch).visibility)
        tab.tryPopBack(); idle()
        click(more, R.id.more_item_account)
        assertEquals(View.VISIBLE, shown(R.id.distance_km).visibility)
        // The unit picked there is stored in the settings that the other screens read.
        shown(R.id.distance_mile).findViewById<CompoundButton>(R.id.radio_button)!!.performClick()
        assertEquals(DistanceUnit.MILE, KoinJavaComponent.get(UnitSettings::class.java).distanceUnit)
        // So is the map screen's orientation picked in the map settings.
        tab.tryPopBack(); idle()
        click(more, R.id.more_item_map_settings)
        shown(R.id.orientation_landscape_option).findViewById<CompoundButton>(R.id.button)!!.performClick()
        assertEquals(IMapSettings.LockScreenOrientation.LOCK_SCREEN_ORIENTATION_LANDSCAPE, KoinJavaComponent.get(IMapSettings::class.java).lockScreenOrientationSetting)
    }

    @Test
    fun mapSettingsCheckTheStoredChoiceAndStoreAPressedOne() {
        val settings = KoinJavaComponent.get(IMapSettings::class.java)
        settings.lockScreenOrientationSetting = IMapSettings.LockScreenOrientation.LOCK_SCREEN_ORIENTATION_PORTRAIT
        click(more, R.id.more_item_map_settings)
        fun option(id: Int) = shown(id).findViewById<CompoundButton>(R.id.button)!!
        assertEquals(activity.getString(R.string.map_settings_orientation_portrait), option(R.id.orientation_portrait_option).text.toString())
        assertTrue(option(R.id.orientation_portrait_option).isChecked)
        assertFalse(option(R.id.orientation_landscape_option).isChecked)
        assertEquals(activity.getString(R.string.cradle_traffic_information), shown(R.id.traffic_switch).findViewById<TextView>(R.id.settingsItemTitle)!!.text.toString())
        option(R.id.orientation_landscape_option).performClick()
        idle()
        assertEquals(IMapSettings.LockScreenOrientation.LOCK_SCREEN_ORIENTATION_LANDSCAPE, settings.lockScreenOrientationSetting)
        assertTrue(option(R.id.orientation_landscape_option).isChecked)
        assertFalse(option(R.id.orientation_portrait_option).isChecked)
    }

    @Test
    fun unitsPageResetDataRowAsksToConfirmTheReset() {
        click(more, R.id.more_item_account)
        val root = tab.currentChild!!.requireView()
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        root.layout(0, 0, 1080, root.measuredHeight)
        val row = shown(R.id.reset_data).findViewById<View>(R.id.clickable_view)!!
        assertEquals(activity.getString(R.string.more_settings_reset_data), row.findViewById<TextView>(R.id.title_text)!!.text.toString())
        assertTrue(row.isShown && row.height >= 48 * activity.resources.displayMetrics.density)
        row.performClick()
        idle()
        val dialog = activity.supportFragmentManager.fragments.last() as PopupDialogFragment
        assertTrue(views(dialog.dialog!!.window!!.decorView).any { (it as? TextView)?.text?.toString() == activity.getString(R.string.v5) })
    }

    @Test
    fun aMemoryCardInUseByAComputerIsNotOfferedAsStorage() {
        // The app's folder on the phone's memory card, which is shared with a computer over USB, so the app can't
        // write to it.
        val card = RuntimeEnvironment.getApplication().getExternalFilesDirs(null).single()
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_SHARED)
        click(more, R.id.more_item_account)
        assertEquals(View.GONE, shown(R.id.storage_location_container).visibility)
    }

    @Test
    fun recordingSettingsStoreTheirSwitchesOnceTheTermsAreAcceptedAndThePermissionGiven() {
        click(more, R.id.more_item_app_settings)
        // Background location asks for the recording terms first, then explains the permission.
        shown(R.id.backgroundLocationSwitch).performClick()
        idle()
        val terms = tab.childFragmentManager.findFragmentByTag("RecordingDisclaimerDialog") as RecordingDisclaimerDialog
        terms.requireView().findViewById<View>(R.id.confirm_button)!!.performClick()
        idle()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LocationPermissionExplanationActivity::class.java.name, request.intent.component!!.className)
        assertFalse(RecordingSettings.isBackgroundLocationEnabled)
        // Given there, the setting is stored and the switch shows it; speed recording may follow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        idle()
        assertTrue(RecordingSettings.isBackgroundLocationEnabled)
        assertTrue((shown(R.id.backgroundLocationSwitch) as CompoundButton).isChecked)
        shown(R.id.speedRecordingSwitch).performClick()
        idle()
        assertTrue(RecordingSettings.isFeatureEnabled)
        // Embedded pictures explain the photo permission first.
        shown(R.id.autoEmbedPicturesSwitch).performClick()
        idle()
        assertEquals(PhotoPermissionExplanationActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
        assertFalse(RecordingSettings.isStorageEnabled)
    }

    @Test
    fun profileOpensItsCollections() {
        io { Place(title = "Hotel Walchensee", latitude = 47.5921, longitude = 11.3296).addToFavorites() }
        click(more, R.id.more_item_profile)
        val profile = tab.currentChild as ProfileMenuFragment
        val page = profile.requireView()
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        page.layout(0, 0, 1080, 1920)
        for (collection in listOf(R.id.history, R.id.last_destinations, R.id.favorites)) {
            // The row that is pressed holds the collection's title and is tall enough to press.
            val row = page.findViewById<View>(collection)!!.findViewById<View>(R.id.row)!!
            assertTrue(row.height >= 48 * activity.resources.displayMetrics.density && views(row).any { (it as? TextView)?.text?.isNotBlank() == true })
            click(profile, collection)
            assertEquals(ProfileCollectionsFragment::class.java, tab.currentChild!!.javaClass)
            if (collection != R.id.favorites) { tab.tryPopBack(); idle() }
        }
        // The favourites show the rider's favourite place.
        val list = shown(R.id.list) as RecyclerView
        waitFor("the favourite's row") {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            views(list).any { it.id == R.id.collection_description && (it as TextView).text.startsWith("Hotel Walchensee") }
        }
        // The page is named for its collection; its Clear all asks first, then empties it.
        val collection = tab.currentChild!!.requireView()
        assertTrue(views(collection).any { it is TextView && it.isShown && it.text.toString() == activity.getString(R.string.favoritesTitle) })
        val clear = shown(R.id.clear_all_button) as TextView
        assertTrue(clear.isShown && clear.text.toString() == activity.getString(R.string.clearAll))
        clear.performClick()
        idle()
        val ok = activity.getString(R.string.SID_CE_CR_APP_OK_UPPERCASE)
        views(activity.supportFragmentManager.fragments.last().requireView()).first { (it as? TextView)?.text?.toString() == ok }.performClick()
        waitFor("the favourites cleared") { idle(); !clear.isShown }
    }

    @Test
    fun aFavouritesHeartOpensItsEditorWhichRenamesItAHeldRowMovesAndATapAfterAShortDragOpensThePlace() {
        io { Place(title = "Kesselberg", latitude = 47.6144, longitude = 11.3497).addToFavorites(); Place(title = "Hotel Walchensee", latitude = 47.5921, longitude = 11.3296).addToFavorites() }
        click(more, R.id.more_item_profile)
        click(tab.currentChild!!, R.id.favorites)
        val list = shown(R.id.list) as RecyclerView
        fun row(title: String) = waitFor("the row of $title") {
            idle(); views(list).firstOrNull { it.id == R.id.collection_description && it.isShown && (it as TextView).text.startsWith(title) } != null
        }.let { views(list).first { it.id == R.id.collections_swipe_layout && views(it).any { v -> (v as? TextView)?.text?.startsWith(title) == true } } }
        // A finger drags the row to the right; a touch on the heart it uncovers opens the editor, whose name field takes
        // a new name that its save button stores.
        val swiped = row("Hotel Walchensee")
        TabScreens.drag(swiped, 0.1f, 0.9f)
        TabScreens.tap(swiped.requireViewById(R.id.swipe_layout_bottom_view))
        val editor = waitFor("the editor") { idle(); tab.currentChild is EditFavoriteFragment }.let { tab.currentChild!!.requireView() }
        TabScreens.tap(editor.requireViewById(R.id.editFavoriteRemove))
        editor.requireViewById<EditText>(R.id.editFavoriteTitle).setText("Hotel am See")
        val save = editor.requireViewById<View>(R.id.edittextFavoriteDelete)
        waitFor("save enabled") { idle(); save.isEnabled }
        TabScreens.tap(save)
        fun favourites() = io { db.placeDao().getFavorites() }.map { it.title }
        waitFor("the new name") { favourites() == listOf("Hotel am See", "Kesselberg") }
        // A finger held on the top row past a long press picks it up; moved down past the next row and lifted, the row
        // stays there.
        TabScreens.slide(row("Hotel am See"), 0.5f, 2.2f, pause = 600, hold = 600)
        waitFor("the new order") { idle(); favourites() == listOf("Kesselberg", "Hotel am See") }
        // The frames a phone draws end the drop's animation (Robolectric draws none).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        list.draw(Canvas(Bitmap.createBitmap(list.width, list.height, Bitmap.Config.ARGB_8888)))
        // A drag too short to open the row springs it back; a tap after a pause longer than a long press then opens the
        // place (the page closes) and picks up no row.
        val renamed = row("Hotel am See")
        TabScreens.drag(renamed, 0.5f, 0.575f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        TabScreens.tap(renamed.requireViewById(R.id.collections_text_container))
        waitFor("the place opened") { idle(); tab.currentChild !is ProfileCollectionsFragment }
    }

    @Test
    fun legalPagesFeedbackAndMapDownloadsStartTheirActivities() {
        press(R.string.SID_CE_CR_APP_MORE_LICENSE)
        val licenses = shadowOf(activity).nextStartedActivity
        assertEquals(LegalInfoActivity::class.java.name, licenses.component!!.className)
        val legal = Robolectric.buildActivity(LegalInfoActivity::class.java, licenses).setup().get()
        assertTrue(legal.window.decorView.isShown)
        // A page to read, with no box to accept.
        assertFalse(legal.findViewById<View>(R.id.accept_checkbox)!!.isShown)
        fun page(legal: Activity) = shadowOf(legal.findViewById<WebView>(R.id.web_view)).lastLoadDataWithBaseURL.data
        assertTrue(page(legal).contains("<h1>Licenses</h1>") && page(legal).contains("androidx.appcompat:appcompat"))
        // The imprint page (the NA one, which the build picks) shows its asset too.
        press(R.string.SID_CE_CR_APP_MORE_IMPRINT)
        assertTrue(page(Robolectric.buildActivity(LegalInfoActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()).contains("<h1>Imprint</h1>"))

        press(R.string.more_feedback)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)

        // Without the location permission, map downloads first explain it.
        press(R.string.mapDownloadMaps)
        val explanation = shadowOf(activity).nextStartedActivity
        assertEquals(LocationPermissionExplanationActivity::class.java.name, explanation.component!!.className)
        Robolectric.buildActivity(LocationPermissionExplanationActivity::class.java, explanation).setup()
    }

    @Test
    fun mapDownloadsRowsOpenTheirPages() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        press(R.string.mapDownloadMaps)
        // The updates row's button says what it does, and opens the updates page.
        val button = shown(R.id.update_item).findViewById<Button>(R.id.button)!!
        assertEquals(activity.getString(R.string.download_maps_open), button.text.toString())
        button.performClick()
        idle()
        assertEquals(UpdateMapsFragment::class.java, tab.currentChild!!.javaClass)
    }

    @Test
    fun termsOfUseAndPrivacyShowTheServersPoliciesAndAMissingPolicyExplainsItselfAndCloses() {
        val backend = BackendServer(8089)
        try {
            for ((item, text) in listOf(R.id.more_item_terms_of_use to "Terms of use of the cloud backup, version 2.",
                    R.id.more_item_privacy to "Privacy policy of the cloud backup, version 1.")) {
                click(more, item)
                val policy = tab.currentChild as CloudPolicyInfoFragment
                waitFor(text) { shadowOf(policy.requireView().findViewById<WebView>(R.id.web_view)).lastLoadDataWithBaseURL?.data?.contains(text) == true }
                tab.tryPopBack(); idle()
            }
        } finally {
            backend.close()
        }
        // Without the server: a popup says so in the current activity (BaseActivity's, here the test's), and its OK closes the page.
        WelviTixApplication.instance.currentActivity = activity
        click(more, R.id.more_item_privacy)
        assertEquals(CloudPolicyInfoFragment::class.java, tab.currentChild!!.javaClass)
        waitFor("the error popup") { activity.supportFragmentManager.fragments.last() is PopupDialogFragment }
        val ok = activity.getString(R.string.SID_CE_CR_APP_OK_UPPERCASE)
        views(activity.supportFragmentManager.fragments.last().requireView()).first { (it as? TextView)?.text?.toString() == ok }.performClick()
        idle()
        assertEquals(more, tab.currentChild)
    }

    @Test
    fun developerToolsHandTheZippedLogsToAShareTarget() {
        click(more, R.id.more_item_developer)
        shown(R.id.button_export_logs).performClick()
        var chooser: Intent? = null
        repeat(100) {
            if (chooser == null) {
                Thread.sleep(50)
                idle()
                chooser = shadowOf(activity).nextStartedActivity
            }
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        val share = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/zip", share.type)
        // the zip holds the navigation library's log
        assertTrue(ZipFile(File(activity.cacheDir, "share/logs.zip")).use { zip -> zip.entries().toList().any { it.name.endsWith("navigation_sdk.log") } })
    }

    @Test
    fun developerFeatureListSwitchesAFeatureOnAndOffAndAShakeOpensTheHofPage() {
        val sensors = activity.getSystemService(SensorManager::class.java)!!
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).addSensor(accelerometer)
        click(more, R.id.more_item_developer)
        shown(R.id.button_features).performClick()
        idle()
        val list = shown(R.id.recyclerView) as RecyclerView
        fun rows() = featureRows(list)
        waitFor("the feature rows") { rows().isNotEmpty() }
        // The HUD feature is loaded and off: its switch turns it on, then off again.
        assertFalse(Features.isFeatureEnabled(FeatureId.HUD))
        fun hudSwitch() = rows().first { it.findViewById<TextView>(R.id.feature_name)!!.text == "Hud" }.findViewById<CompoundButton>(R.id.feature_switch)!!
        hudSwitch().performClick()
        assertTrue(Features.isFeatureEnabled(FeatureId.HUD))
        idle()
        assertTrue(hudSwitch().isChecked)
        hudSwitch().performClick()
        assertFalse(Features.isFeatureEnabled(FeatureId.HUD))
        // A shake (about 3 g) alone leaves the list; a second one, more than half a second later (the list reads the
        // wall clock), pushes the Hof page, which loads its bundled asset.
        fun shake() = shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
            .setSensor(accelerometer).setValues(floatArrayOf(30f, 0f, 0f)).build())
        shake()
        idle()
        assertFalse(tab.currentChild is HofFragment)
        Thread.sleep(600)
        shake()
        idle()
        assertEquals(HofFragment::class.java, tab.currentChild!!.javaClass)
        val url = shadowOf(shown(R.id.webView) as WebView).lastLoadedUrl
        assertEquals("file:///android_asset/hof/Hof.html", url)
        activity.assets.open(url.removePrefix("file:///android_asset/")).use { assertTrue(it.reader().readText().contains("<body>")) }
    }

    @Test
    fun developerSettingsScreensStoreTheirSettings() {
        click(more, R.id.more_item_developer)
        fun preferences(button: Int, container: Int): PreferenceFragmentCompat {
            shown(button).performClick()
            idle()
            return tab.currentChild!!.childFragmentManager.findFragmentById(container) as PreferenceFragmentCompat
        }
        // The bike data settings: the debug bike's data limited to 1 Hz, as the data service reads it.
        preferences(R.id.button_vds_settings, R.id.developer_vds_preferences).findPreference<SwitchPreference>("developer.vds.limit_to_1hz")!!.performClick()
        assertTrue(DeveloperSettings.isVdsLimitTo1Hz())
        tab.tryPopBack(); idle()
        // The bike display's menus: the map zoom controls switch is stored.
        preferences(R.id.button_icc_menu_settings, R.id.developer_icc_menu_preferences)
            .findPreference<SwitchPreference>("developer_settings_show_map_zoom_controls_on_icc")!!.performClick()
        assertTrue(AppPreferences.getInstance().getBoolean("developer_settings_show_map_zoom_controls_on_icc", false))
    }

    @Test
    fun navigationSettingsStoreTheAudioGuidance() {
        click(more, R.id.more_item_navigation_settings)
        // The amount's options: the one picked is stored.
        shown(R.id.audio_guidance_important_only).performClick()
        assertEquals(AppSettings.AudioGuidanceAmount.AUDIO_GUIDANCE_AMOUNT_LOW, AppSettings.getAudioGuidanceAmount())
        // Voice guidance switched off is stored, and the options and the phone-call switch are disabled.
        shown(R.id.voice_guidance_row).findViewById<CompoundButton>(R.id.settingsItemSwitch)!!.performClick()
        idle()
        assertFalse(AppSettings.isAudioGuidanceEnabled())
        assertFalse(shown(R.id.audio_guidance_normal).isEnabled)
        assertFalse(shown(R.id.audio_guidance_during_phone_call_switch).findViewById<View>(R.id.settingsItemSwitch)!!.isEnabled)
    }

    private val db get() = KoinJavaComponent.get(WelviTixDatabaseController::class.java).database

    /** Answers the file picker that the shown screen started with [file], as the rider picks it. */
    private fun pick(action: String, file: File) {
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(action, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(ExportFileProvider.createUri(activity, file)))
    }

    @Test
    fun developerToolsImportTheDemoTrips() {
        click(more, R.id.more_item_developer)
        shown(R.id.button_import_trips).performClick()
        idle()
        val settings = tab.currentChild as DeveloperImportTripSettingsFragment
        val preferences = settings.childFragmentManager.findFragmentById(R.id.developer_import_trip_preferences) as PreferenceFragmentCompat
        preferences.findPreference<Preference>("developer_settings_import_demo_trips")!!.performClick()

        waitFor("demo trips imported") { io { db.recordedTrackDao().queryAllTracks() }.size == 6 }
        val trips = io { db.recordedTrackDao().queryAllTracks() }
        assertTrue(trips.all { it.lengthInMeters > 10_000 && it.bikeId == trips[0].bikeId })
        // With no bike stored, the demo trips get a new one.
        assertEquals(trips[0].bikeId, io { db.bikeDao().getAllBikes() }.single().id)
    }

    @Test
    fun developerToolsBackUpExportAndImportTheDatabase() {
        io { db.bikeDao().duplicateBike(Bike(name = "Tourer")) }
        click(more, R.id.more_item_developer)
        val picked = File(activity.cacheDir, "share").apply { mkdirs() }

        val backup = File(picked, "backup.zip")
        shown(R.id.button_backup).performClick()
        pick(Intent.ACTION_CREATE_DOCUMENT, backup)
        // The progress closes with the last status; the archive is complete once it reads.
        waitFor("backup written") {
            ShadowDialog.getLatestDialog()?.isShowing == false && runCatching { ZipFile(backup).use { it.getEntry("bikes.proto") != null } }.getOrDefault(false)
        }
        // The restore reads the archive back: the bike deleted since is stored again.
        val backupDialog = ShadowDialog.getLatestDialog()
        io { db.bikeDao().deleteAllBikes() }
        shown(R.id.button_restore).performClick()
        pick(Intent.ACTION_OPEN_DOCUMENT, backup)
        // The restore shows its own progress (its statuses arrive on the main looper, not yet run),
        // which RestoreProgressHandler closes with the last status, once the data is written.
        val restoring = ShadowDialog.getLatestDialog()
        assertTrue(restoring !== backupDialog && restoring.isShowing)
        waitFor("backup restored") { !restoring.isShowing }
        assertTrue(io { db.bikeDao().getAllBikes() }.any { it.name == "Tourer" })
        // The battery guard has rescheduled the restored bike's reminder before the database is replaced.
        waitFor("the restored bike's reminder") {
            val bike = io { db.bikeDao().getAllBikes() }.single()
            io { db.batteryReminderDao().getAll() }.singleOrNull()?.let { it.bikeId == bike.id && it.lastConnectedTime == bike.lastConnectedDate.time && it.state == BatteryReminder.State.SCHEDULED } == true
        }

        val exported = File(picked, "WelviTix.sqlite")
        shown(R.id.button_export_database).performClick()
        pick(Intent.ACTION_CREATE_DOCUMENT, exported)
        waitFor("database exported") { ShadowToast.getTextOfLatestToast() == "Database exported" }
        assertEquals("SQLite format 3", String(exported.readBytes().copyOf(15)))

        // The import stages the picked file beside the app's database, which the next start takes.
        shown(R.id.button_import_database).performClick()
        pick(Intent.ACTION_OPEN_DOCUMENT, exported)
        val staged = File(activity.getDatabasePath("WelviTix.sqlite").path + ".import")
        // Once staged, the app asks for the restart.
        waitFor("database imported") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val restart = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Database import requires a restart. App is exiting, now!", restart.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertTrue(exported.readBytes().contentEquals(staged.readBytes()))
    }

    @Test
    fun bikesAreRenamedAndDeletedFromTheirList() {
        val bike = io { db.bikeDao().duplicateBike(Bike(name = "Tourer", vehicleType = 1)) }
        click(more, R.id.more_item_vehicles)
        val list = shown(R.id.list) as RecyclerView
        fun row(): View? {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            return list.getChildAt(0)
        }
        waitFor("the bike's row") { row() != null }
        assertEquals(View.GONE, shown(R.id.pair_button).visibility)
        // On a phone's screen the list starts below the toolbar.
        val page = tab.currentChild!!.requireView()
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        page.layout(0, 0, 1080, 1920)
        fun top(view: View) = IntArray(2).also { view.getLocationInWindow(it) }[1]
        assertTrue(shown(R.id.toolbar).height > 0 && top(list) >= top(shown(R.id.toolbar)) + shown(R.id.toolbar).height)

        // The row's swipe menu: edit opens the bike's screen, named in its toolbar, whose name field saves when it is left.
        fun edit(): View {
            row()!!.findViewById<View>(R.id.edit_button)!!.performClick()
            idle()
            return (tab.currentChild as EditBikeFragment).requireView().also {
                it.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                it.layout(0, 0, 1080, 1920)
            }
        }
        val edit = edit()
        assertEquals(activity.getString(R.string.vehicles_edit_bike), edit.findViewById<TextView>(R.id.toolbar_title)!!.text.toString())
        val name = edit.findViewById<EditText>(R.id.et_bike_name)!!
        edit.findViewById<View>(R.id.tv_bike_name)!!.performClick()
        name.setText("Alpine tourer")
        name.onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitFor("the new name") { io { db.bikeDao().getAllBikes() }.single().name == "Alpine tourer" }
        // Its up button returns to the list, which shows the new name; so does back (MainActivity hands it to the tab),
        // from the editor opened again.
        fun backAtTheList(editor: View) = waitFor("back at the list") {
            idle(); tab.currentChild is VehiclesFragment && !editor.isShown && views(row()!!).any { (it as? TextView)?.text?.toString() == "Alpine tourer" }
        }
        views(edit.findViewById<View>(R.id.toolbar)!!).filterIsInstance<ImageButton>().single { it.isShown && it.width > 0 }.performClick()
        backAtTheList(edit)
        val again = edit()
        tab.tryPopBack()
        backAtTheList(again)

        // Delete asks first.
        row()!!.findViewById<View>(R.id.delete_button)!!.performClick()
        idle()
        val ok = activity.getString(R.string.SID_CE_CR_APP_OK_UPPERCASE)
        val popup = activity.supportFragmentManager.fragments.last().requireView()
        views(popup).first { (it as? TextView)?.text?.toString() == ok }.performClick()
        waitFor("the bike deleted") { io { db.bikeDao().getAllBikes() }.none { it.id == bike.id } }

        // Without a bike, the page offers the pairing guide in place of the list.
        val pair = shown(R.id.pair_button) as TextView
        waitFor("the pair button") { idle(); pair.isShown }
        assertEquals(activity.getString(R.string.vehicles_pair_bike), pair.text.toString())
        assertEquals(View.GONE, list.visibility)
        pair.performClick()
        idle()
        assertEquals(PairingGuideActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun permissionSettingsExplainEachMissingPermission() {
        click(more, R.id.more_item_permission_settings)
        val explanations = listOf(
            R.id.permission_background_location to LocationPermissionExplanationActivity::class.java,
            R.id.permission_battery_optimization to BatteryOptimizationExplanationActivity::class.java,
            R.id.permission_contacts to ContactsPermissionExplanationActivity::class.java,
            R.id.permission_photos to PhotoPermissionExplanationActivity::class.java,
            R.id.permission_overlay to OverlayPermissionExplanationActivity::class.java
        )
        for ((row, screen) in explanations) {
            shown(row).performClick()
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(screen.name, started.component!!.className)
            Robolectric.buildActivity(screen, started).setup()
        }
    }

    @Test
    fun anExplanationAsksForItsPermissionAndAfterAFinalDenialLeadsToTheAppSettings() {
        click(more, R.id.more_item_permission_settings)
        fun explanation(): ContactsPermissionExplanationActivity {
            shown(R.id.permission_contacts).performClick()
            return Robolectric.buildActivity(ContactsPermissionExplanationActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        }
        // Its button asks the system; denied with no rationale to show, the denial is kept as final.
        val first = explanation()
        first.requireViewById<View>(R.id.continueButton).performClick()
        val asked = shadowOf(first).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_CONTACTS), asked.requestedPermissions.toList())
        first.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(first.isFinishing)
        // The next time, the button leads to the app's settings, where only the rider can give it.
        val second = explanation()
        second.requireViewById<View>(R.id.continueButton).performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(second).nextStartedActivity.action)
        assertTrue(second.isFinishing)
    }
}

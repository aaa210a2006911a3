package com.torvatec.connride.ui.more

import com.torvatec.connride.setUpStart
import com.torvatec.connride.resetApp
import android.content.Intent
import java.io.File
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.torvatec.connride.R
import com.torvatec.connride.ui.activity.settings.RecordingSettingsFragment
import com.torvatec.connride.ui.legal.LegalInfoActivity
import com.torvatec.connride.ui.more.developer.DeveloperFragment
import com.torvatec.connride.ui.more.permissionsetting.PermissionSettingsFragment
import com.torvatec.connride.ui.more.profile.ProfileCollectionsFragment
import com.torvatec.connride.ui.more.profile.ProfileMenuFragment
import com.torvatec.connride.ui.more.vehicles.VehiclesFragment
import com.torvatec.connride.ui.permissions.BatteryOptimizationExplanationActivity
import com.torvatec.connride.ui.permissions.ContactsPermissionExplanationActivity
import com.torvatec.connride.ui.permissions.LocationPermissionExplanationActivity
import com.torvatec.connride.ui.permissions.OverlayPermissionExplanationActivity
import com.torvatec.connride.ui.permissions.PhotoPermissionExplanationActivity
import com.torvatec.connride.ui.tabfragment.TabContainerFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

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
        (item.findViewById<View>(R.id.main_layout) ?: item.findViewById<View>(R.id.row) ?: item).performClick()
        idle()
    }

    private fun shown(id: Int) = tab.currentChild!!.requireView().findViewById<View>(id)!!

    @Test
    fun eachSettingsItemPushesItsScreen() {
        val screens = listOf(
            R.id.more_item_app_settings to RecordingSettingsFragment::class.java,
            R.id.more_item_account to MoreSettingsFragment::class.java,
            R.id.more_item_map_settings to MapSettingsFragment::class.java,
            R.id.more_item_navigation_settings to NavigationSettingsFragment::class.java,
            R.id.more_item_permission_settings to PermissionSettingsFragment::class.java,
            R.id.more_item_vehicles to VehiclesFragment::class.java,
            R.id.more_item_developer to DeveloperFragment::class.java
        )
        for ((item, screen) in screens) {
            click(more, item)
            assertEquals(screen, tab.currentChild!!.javaClass)
            assertTrue(tab.tryPopBack())
            idle()
        }
        // The recording and units screens show their controls.
        click(more, R.id.more_item_app_settings)
        assertEquals(View.VISIBLE, shown(R.id.speedRecordingSwitch).visibility)
        tab.tryPopBack(); idle()
        click(more, R.id.more_item_account)
        assertEquals(View.VISIBLE, shown(R.id.distance_km).visibility)
    }

    @Test
    fun profileOpensItsCollections() {
        click(more, R.id.more_item_profile)
        val profile = tab.currentChild as ProfileMenuFragment
        for (collection in listOf(R.id.favorites, R.id.history, R.id.last_destinations)) {
            click(profile, collection)
            assertEquals(ProfileCollectionsFragment::class.java, tab.currentChild!!.javaClass)
            tab.tryPopBack(); idle()
        }
    }

    @Test
    fun legalPagesFeedbackAndMapDownloadsStartTheirActivities() {
        click(more, R.id.more_item_licenses)
        val licenses = shadowOf(activity).nextStartedActivity
        assertEquals(LegalInfoActivity::class.java.name, licenses.component!!.className)
        val legal = Robolectric.buildActivity(LegalInfoActivity::class.java, licenses).setup().get()
        assertTrue(legal.window.decorView.isShown)

        more.requireView().findViewById<View>(R.id.feedback_button)!!.performClick()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)

        // Without the location permission, map downloads first explain it.
        click(more, R.id.more_item_download_maps)
        val explanation = shadowOf(activity).nextStartedActivity
        assertEquals(LocationPermissionExplanationActivity::class.java.name, explanation.component!!.className)
        Robolectric.buildActivity(LocationPermissionExplanationActivity::class.java, explanation).setup()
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
        assertTrue(File(activity.cacheDir, "share/logs.zip").length() > 0)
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
}

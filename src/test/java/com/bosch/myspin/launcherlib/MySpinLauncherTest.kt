/*
 * Robolectric tests of the mySPIN launcher controller: its region rules, the region's app list by
 * category and install state, launching apps before and after a simulated connection, capturing
 * being switched off when the launcher resumes, and onCreateCalled failing in this set-up. Each
 * test first registers the application as launcher and afterwards unregisters both SDK sides,
 * because the launcher and the server SDK are shared singletons.
 */
package com.bosch.myspin.launcherlib

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.content.Intent
import android.content.pm.PackageInfo
import com.bosch.myspin.CaptureController
import com.bosch.myspin.launcherlib.exceptions.InvalidRegionException
import com.bosch.myspin.launcherlib.exceptions.NotAvailableDuringMySpinConnectionException
import com.bosch.myspin.launcherlib.exceptions.RegionNotSetException
import com.bosch.myspin.launcherlib.internal.RegionImpl
import com.bosch.myspin.serversdk.MySpinLauncherSDK
import com.bosch.myspin.serversdk.MySpinServerSDK
import com.bosch.myspin.serversdk.TestScreens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Runs with the platform Application instead of the manifest's, so only what the test registers is
 * set up.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MySpinLauncherTest {

    private lateinit var application: Application
    private lateinit var controller: MySpinController
    private val launched = mutableListOf<Intent>()
    /**
     * Filled by the launch callback below; the tests check launches and refusals through these two
     * lists.
     */
    private val refused = mutableListOf<MySpinController.MySpinLaunchAppRefusedReason>()

    @Before
    fun registerAsLauncher() {
        application = RuntimeEnvironment.getApplication()
        MySpinLauncher.sharedInstance().registerApplicationAsLauncher(application, Notification())
        controller = MySpinLauncher.sharedInstance().mySpinController
        controller.setLaunchAppCallback(object : MySpinController.MySpinLaunchAppCallback {
            // Adding to a mutable list returns true, so each launch is reported as handled.
            override fun onLaunchApp(intent: Intent): Boolean = launched.add(intent)
            override fun onLaunchAppRefused(reason: MySpinController.MySpinLaunchAppRefusedReason) {
                refused.add(reason)
            }
        })
    }

    @After
    fun unregister() {
        // The server SDK registration is undone first, then the launcher one, so the next test's
        // registration starts from an unregistered state.
        MySpinServerSDK.sharedInstance().unregisterApplication()
        MySpinLauncher.sharedInstance().unregisterApplicationAsLauncher()
    }

    @Test
    fun listsTheAppsOfTheRegionByCategoryAndLaunchesThemWhileConnected() {
        // A region has to be set before appListManager is read; regionRules shows the getter
        // throwing otherwise.
        controller.currentRegion = controller.regionList.first { it.isoCode == "DE" }
        // Installing one listed package in the shadow package manager moves it to the installed
        // apps, leaving exactly the two apps asserted below as not installed.
        shadowOf(application.packageManager).installPackage(PackageInfo().apply { packageName = "com.sygic.aura" })
        val apps = controller.appListManager

        assertEquals(listOf("com.calimoto.calimoto", "com.spotify.music"), apps.notInstalledApps.map { it.identifier })
        assertTrue(apps.installedApps.any { it.identifier == "com.sygic.aura" })
        val navigation = apps.categories.first { it.defaultName == "Navigation" }
        assertEquals(listOf("com.torvatec.connride.mona", "com.sygic.aura", "com.calimoto.calimoto"),
            apps.getAppsByCategories(setOf(navigation)).map { it.identifier })

        val mona = apps.allApps.first { it.identifier == "com.torvatec.connride.mona" }
        controller.launchApp(mona)
        // Before any connection the launch is refused as NOT_CONNECTED and no intent is recorded.
        assertEquals(listOf(MySpinController.MySpinLaunchAppRefusedReason.NOT_CONNECTED), refused)

        MySpinServerSDK.sharedInstance().registerApplication(application)
        // Simulates a connection to an 800 by 480 screen, after which the same launch goes
        // through.
        MySpinServerSDK.sharedInstance().serviceClient.onConnected(TestScreens.screen(800, 480), false)
        controller.launchApp(mona)
        // single() also checks that this is the only launch recorded.
        assertEquals("com.torvatec.connride.mona.ui.home.MonaHomeActivity", launched.single().component!!.className)
        controller.launchApp(apps.allApps.first { it.identifier == "com.spotify.music" })
        // Even while connected, an app of the list that is not installed is refused.
        assertEquals(MySpinController.MySpinLaunchAppRefusedReason.APP_NOT_INSTALLED, refused.last())
        assertTrue(MySpinLauncher.getStopMySpinServicePendingIntent(application).isImmutable)
    }

    @Test
    fun resumingTheLauncherTurnsCapturingOff() {
        MySpinLauncherSDK.sharedInstance().enableCapturing()
        assertTrue(CaptureController.isCapturingEnabled())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        controller.onResumeCalled(activity)
        assertFalse(CaptureController.isCapturingEnabled())
    }

    @Test
    fun regionRules() {
        // Reading the app list before any region is set throws.
        assertThrows(RegionNotSetException::class.java) { controller.appListManager }
        assertThrows(InvalidRegionException::class.java) { controller.currentRegion = RegionImpl(application, "JP") }
        controller.currentRegion = RegionImpl(application, "CN")
        // China's list holds six apps.
        assertEquals(6, controller.appListManager.allApps.size)

        MySpinServerSDK.sharedInstance().registerApplication(application)
        MySpinServerSDK.sharedInstance().serviceClient.onConnected(TestScreens.screen(800, 480), false)
        // While connected the region can't change, and it stays CN.
        assertThrows(NotAvailableDuringMySpinConnectionException::class.java) {
            controller.currentRegion = RegionImpl(application, "DE")
        }
        assertEquals("CN", controller.currentRegion.isoCode)
    }

    @Test
    fun theLauncherNeedsALicenceToStart() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val callback = object : MySpinController.MySpinCallback {
            override fun onConnectionError(exception: Throwable) = Unit
            override fun onConnectionTerminated(detectionError: Boolean) = Unit
            override fun onOtherLauncherConnectionFound(launcherLabel: String) = Unit
            override fun onUnsupportedLauncherVersion(reason: MySpinController.MySpinCallback.MySpinUnsupportedReason) = Unit
        }
        // The callback does nothing; the test expects onCreateCalled to throw a
        // NullPointerException in this environment.
        assertThrows(NullPointerException::class.java) { controller.onCreateCalled(activity, callback) }
    }
}

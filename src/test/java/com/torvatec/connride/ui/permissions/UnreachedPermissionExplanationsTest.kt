package com.torvatec.connride.ui.permissions

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.pm.PackageManager
import android.os.ParcelUuid
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.torvatec.connride.R
import com.torvatec.connride.connectivity.bluetooth.BluetoothConnectionManager
import com.torvatec.connride.persistence.settings.AppSettings
import com.torvatec.connride.resetApp
import com.torvatec.connride.service.IccConnectionService
import com.torvatec.connride.setUpStart
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.ui.dialog.PopupDialogFragment
import com.torvatec.connride.utils.CloudSyncPermissionUtil
import com.torvatec.connride.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothDevice

/**
 * The explanations of the Bluetooth, phone state and cloud sync notification permissions, which the
 * manifest names and nothing in the app opens: each is opened directly, as the system would start it.
 */
@RunWith(RobolectricTestRunner::class)
class UnreachedPermissionExplanationsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        setUpStart()
        // The rider has accepted the terms: the connection to the bike is allowed.
        AppSettings.setTermsOfUseAcceptedVersion("4.0.1")
    }

    @After
    fun stop() {
        // The manager keeps the proxies for the process's life.
        BluetoothConnectionManager.onServiceDisconnected(BluetoothProfile.HEADSET)
        resetApp()
    }

    private fun idle() = TabScreens.settle(2)

    /** Presses the shown popup's button that reads [text]. */
    private fun choose(activity: FragmentActivity, text: String) {
        val popup = TabScreens.find<PopupDialogFragment>(activity.supportFragmentManager)!!
        TabScreens.views(popup.requireView()).filterIsInstance<Button>().single { it.isShown && it.text.toString() == text }.performClick()
        idle()
    }

    private fun answer(activity: Activity, result: Int) {
        val asked = shadowOf(activity).lastRequestedPermission
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(*asked.requestedPermissions)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { result })
        idle()
    }

    /**
     * The bike's display is connected as the phone's headset and audio device (the platform's headset proxy
     * reports it to the app); the connection service waits for a start.
     */
    private fun connectTheBikesDisplay() {
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        val icc = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
        shadowOf(icc).setUuids(arrayOf(ParcelUuid.fromString("a96f9e76-ab2e-869c-40e3-1da0c086a07a")))
        val headset = Shadow.newInstanceOf(BluetoothHeadset::class.java).also { shadowOf(it).addConnectedDevice(icc) }
        listOf(BluetoothProfile.HEADSET, BluetoothProfile.A2DP).forEach { shadowOf(adapter).setProfileConnectionState(it, BluetoothProfile.STATE_CONNECTED) }
        BluetoothConnectionManager.onServiceConnected(BluetoothProfile.HEADSET, headset)
        shadowOf(app).clearStartedServices()
    }

    private fun startedServices() = generateSequence { shadowOf(app).nextStartedService }.map { it.component?.className }.toList()

    @Test
    fun theBluetoothExplanationAsksForBluetoothAndOnceGivenStartsTheConnectionToTheBike() {
        connectTheBikesDisplay()
        val screen = Robolectric.buildActivity(BluetoothPermissionExplanationActivity::class.java).setup()
        val activity = screen.get()
        assertEquals("Connect to your bike", activity.requireViewById<TextView>(R.id.connectionPermissionTitle).text.toString())
        assertTrue(activity.requireViewById<View>(R.id.connectionPermissionSkip).isShown)
        val ask = activity.requireViewById<Button>(R.id.connectionPermissionContinue)
        assertTrue(ask.isShown)
        ask.performClick()
        idle()
        // Its popup's confirming button asks the system for scan, connect and nearby Wi-Fi in one dialog.
        choose(activity, "Allow access")
        assertEquals(listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.NEARBY_WIFI_DEVICES),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        answer(activity, PackageManager.PERMISSION_GRANTED)
        assertTrue(activity.isFinishing)
        // As the screen goes, the connection service starts.
        screen.pause().stop().destroy()
        idle()
        assertTrue(IccConnectionService::class.java.name in startedServices())
    }

    @Test
    fun thePhoneStateExplanationDeniedForGoodLeadsToTheAppSettingsAndStartsNoConnection() {
        connectTheBikesDisplay()
        val screen = Robolectric.buildActivity(PhoneStatePermissionExplanationActivity::class.java).setup()
        val activity = screen.get()
        activity.requireViewById<Button>(R.id.connectionPermissionContinue).performClick()
        idle()
        choose(activity, "Allow access")
        assertEquals(listOf(Manifest.permission.READ_PHONE_STATE), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        // Denied with no rationale to show: the result popup's confirming button leads to the app's settings.
        answer(activity, PackageManager.PERMISSION_DENIED)
        assertFalse(activity.isFinishing)
        choose(activity, "Allow access")
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        // Back with the permission still missing, the rider asks again, is denied again, and cancels: the screen
        // closes and no connection starts.
        activity.requireViewById<Button>(R.id.connectionPermissionContinue).performClick()
        idle()
        choose(activity, "Allow access")
        answer(activity, PackageManager.PERMISSION_DENIED)
        choose(activity, "Not now")
        assertTrue(activity.isFinishing)
        screen.pause().stop().destroy()
        idle()
        assertFalse(IccConnectionService::class.java.name in startedServices())
    }

    @Test
    fun theCloudSyncNotificationExplanationRunsTheSyncThatWaitedForThePermission() {
        var synced = false
        // Without the notification permission, the sync waits.
        runBlocking { CloudSyncPermissionUtil.checkPermissionAndSync { synced = true } }
        assertFalse(synced)
        val activity = Robolectric.buildActivity(NotificationPermissionExplanationActivityForCloudSync::class.java).setup().get()
        assertTrue(TabScreens.views(activity.window.decorView).any { it is TextView && it.isShown && it.text.toString() == "Notifications" })
        activity.requireViewById<View>(R.id.continueButton).performClick()
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        answer(activity, PackageManager.PERMISSION_GRANTED)
        assertTrue(activity.isFinishing)
        waitFor("the waiting sync") { synced }
    }
}

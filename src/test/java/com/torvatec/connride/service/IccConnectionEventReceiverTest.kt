package com.torvatec.connride.service

import android.Manifest
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.os.Looper
import com.torvatec.connride.persistence.settings.AppSettings
import com.torvatec.connride.resetApp
import com.torvatec.connride.setUpStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice

/** The bike's display connecting over Bluetooth (the manifest's receiver) starts the ICC connection service, once the terms are accepted. */
@RunWith(RobolectricTestRunner::class)
class IccConnectionEventReceiverTest {

    @After
    fun stop() = resetApp()

    @Test
    fun anIccConnectingStartsTheConnectionServiceOnceTheTermsAreAccepted() {
        setUpStart()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val icc = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55").also { shadowOf(it).setName("ICC 1") }
        fun connect() {
            app.sendBroadcast(Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED).setPackage(app.packageName)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, icc)
                .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_DISCONNECTED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED))
            shadowOf(Looper.getMainLooper()).idle()
        }
        shadowOf(app).clearStartedServices()
        // Before the terms of use are accepted, no connection is allowed.
        connect()
        assertNull(shadowOf(app).nextStartedService)
        AppSettings.setTermsOfUseAcceptedVersion("4.0.1")
        connect()
        assertEquals(IccConnectionService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }
}

package com.torvatec.connride.feature.cradle

import android.Manifest
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.os.Looper
import com.torvatec.cnrd.feature.cradle.databinding.CradleListBinding2
import com.torvatec.cnrd.feature.cradle.databinding.CradleSettingsBinding
import com.torvatec.cnrd.feature.cradle.databinding.FragmentLinToBleDeveloperCommandBinding
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.cradle.ui.fragment.developer.LinToBleDeveloperCommandFragment
import com.torvatec.connride.feature.featureRows
import com.torvatec.connride.feature.openFeatureSettings
import com.torvatec.connride.resetApp
import com.torvatec.connride.setUpStart
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import com.torvatec.connride.ui.tabfragment.TabContainerFragment
import com.torvatec.connride.waitFor
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The cradle's LIN2BLE gateway page (nothing in the app opens it): with a gateway connected through the cradle's
 * BLE link (played through Robolectric's Bluetooth shadows), a switch goes to the gateway's command characteristic
 * and is stored for its address, a one-shot button sends its command, and the page opened again shows the stored
 * switches.
 */
@RunWith(RobolectricTestRunner::class)
class LinToBleGatewayPageTest {

    @After
    fun stop() {
        Features.setFeatureEnabled(FeatureId.CRADLE, false)
        resetApp()
    }

    /** A screen's private data binding. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> Any.binding(): T = javaClass.getDeclaredField("binding").apply { isAccessible = true }.get(this) as T

    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    @Test
    fun gatewaySwitchIsSentAndStoredAndAOneShotCommandIsSent() {
        val app = RuntimeEnvironment.getApplication()
        setUpStart()
        Features.setFeatureEnabled(FeatureId.CRADLE, true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val bluetooth = app.getSystemService(BluetoothManager::class.java)!!
        val adapter = bluetooth.adapter
        shadowOf(adapter).setEnabled(true)
        val gateway = adapter.getRemoteDevice("00:11:22:33:44:B2")
        shadowOf(gateway).setName("LIN2BLE")
        shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(gateway, ScanRecord.parseFromBytes(byteArrayOf(3, 0x03, 0xde.toByte(), 0xca.toByte())), -50, 0L))

        // the gateway connects as a cradle does: the developer page's device list finds it, a tap connects it
        val developer = openFeatureSettings("Cradle")
        val tab = developer.parentFragment as TabContainerFragment
        developer.binding<CradleSettingsBinding>().seventhButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val devices = tab.currentChild!!.binding<CradleListBinding2>()
        waitFor("the gateway listed") { featureRows(devices.recyclerView).size == 1 }
        featureRows(devices.recyclerView).single().performClick()
        // its end of the link, connected as the phone's Bluetooth lists it
        val link = CradleLink(gateway).apply { connect { shadowOf(bluetooth).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, gateway) } }.link

        // no page of the app opens it: it is pushed on the developer page's tab
        fun open(): FragmentLinToBleDeveloperCommandBinding {
            (tab.currentChild as TabChildFragment).pushChild(LinToBleDeveloperCommandFragment())
            shadowOf(Looper.getMainLooper()).idle()
            val page = (tab.currentChild as LinToBleDeveloperCommandFragment).binding<FragmentLinToBleDeveloperCommandBinding>()
            waitFor("the gateway's settings loaded") { page.stopButton.hasOnClickListeners() }
            return page
        }
        var page = open()
        assertFalse(page.firstSwitch.isChecked)
        // the first switch on: byte 3 on, nothing else set
        page.firstSwitch.performClick()
        waitFor("the switch sent") { link.latestWrittenBytes?.contentEquals(bytes(0xFE, 0xFE, 0xFE, 0x01, 0xFE, 0xFE)) == true }
        // ping: command 4 in byte 0
        page.pingButton.performClick()
        waitFor("ping sent") { link.latestWrittenBytes?.contentEquals(bytes(0x04, 0xFE, 0xFE, 0xFE, 0xFE, 0xFE)) == true }

        // back, and the page again: the stored first switch is on, the second as it was
        page.backButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        page = open()
        assertTrue(page.firstSwitch.isChecked)
        assertFalse(page.secondSwitch.isChecked)
    }
}

package com.torvatec.connride.feature.conhub

import android.Manifest
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.cnrd.feature.conhub.binding.ConHubDeviceItemBinding
import com.torvatec.connride.R
import com.torvatec.connride.resetApp
import com.torvatec.connride.waitFor
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.conhub.adapter.ConHubViewHolder
import com.torvatec.connride.feature.conhub.ble.BleConnectionController
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus
import com.torvatec.connride.feature.conhub.device.ConHubDeviceType
import com.torvatec.connride.feature.conhub.fragment.main.ConHubMainFragment
import com.torvatec.connride.feature.conhub.fragment.settings.cradle.CradleDeviceSettings.WirelessChargingType
import com.torvatec.connride.feature.conhub.fragment.settings.cradle.ConHubCradleSettingsFragment
import com.torvatec.connride.feature.conhub.fragment.settings.hud.ConHubHudSettingsFragment
import com.torvatec.connride.feature.conhub.fragment.settings.jacket.ConHubJacketSettingsFragment
import com.torvatec.connride.feature.conhub.fragment.settings.hud.HudScreenRenderRate
import com.torvatec.connride.feature.conhub.persistence.ConHubDb
import com.torvatec.connride.feature.conhub.persistence.entity.ConHubDeviceEntity
import com.torvatec.connride.feature.conhub.service.ConHubService
import com.torvatec.connride.feature.conhub.scan.ScanFragment
import com.torvatec.connride.feature.hud.HudController
import com.torvatec.connride.feature.bluetooth.BluetoothConnector
import com.torvatec.connride.feature.jacket.model.ble.JacketBleModel
import com.torvatec.connride.ui.dialog.PopupDialogFragment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import kotlin.math.roundToInt
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.ui.more.MoreFragment
import com.torvatec.connride.ui.tabfragment.TabContainerFragment
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The ConHub device settings pages from the start, in their own JVM: the device list's class keeps the
 * ConHub controller's state between its cases.
 */
@RunWith(RobolectricTestRunner::class)
class ConHubDeviceSettingsTest : KoinComponent {

    @After
    fun stop() {
        Features.setFeatureEnabled(FeatureId.HUD, false)
        resetApp()
    }

    /**
     * The More tab's ConHub item opens the device list; a connected device's settings button opens its
     * page, whose controls write the device's row: the HUD's render rate, the cradle's wireless charging,
     * the jacket's lights.
     */
    @Test
    fun settingsButtonOfAConnectedDeviceOpensItsPage() {
        val tab = TabScreens.open(MoreFragment()).parentFragment as TabContainerFragment
        tab.setUserVisibleHint(true)
        Features.setFeatureEnabled(FeatureId.HUD, true)
        shadowOf(Looper.getMainLooper()).idle()
        tab.currentChild!!.requireView().findViewById<View>(R.id.more_item_conhub)!!.findViewById<View>(R.id.main_layout)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = tab.currentChild as ConHubMainFragment
        val service = get<ConHubService>()
        fun stored(mac: String): ConHubDeviceEntity? {
            var row: Result<ConHubDeviceEntity?>? = null
            ConHubDb.getDeviceByMac(mac) { row = Result.success(it) }
            waitFor("the row of $mac") { row != null }
            return row!!.getOrNull()
        }

        fun openSettings(mac: String, name: String, type: ConHubDeviceType) {
            BleConnectionController.connectDevice(ConHubDeviceEntity(mac, name, type.name), true)
            waitFor("$name stored") { BleConnectionController.allDevices.any { it.macAddress == mac } }
            service.updateDeviceStatus(mac, ConHubDeviceStatus.CONNECTED)
            // the connected list (the list's first) shows the device; its settings button opens its page
            val connected = list.requireView().findViewById<RecyclerView>(R.id.primaryList)!!
            var row: ConHubDeviceItemBinding? = null
            waitFor("$name listed as connected") {
                connected.measure(0, 0); connected.layout(0, 0, 1080, 1920)
                row = (0 until connected.childCount).map { connected.getChildViewHolder(connected.getChildAt(it)) }
                    .map { (it as ConHubViewHolder).binding }
                    .firstOrNull { it.content.statusText.text.toString() == name }
                row != null
            }
            row!!.secondImage.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }

        fun controls(page: Fragment) = TabScreens.views(page.requireView()).filterIsInstance<CompoundButton>()

        val glasses = "00:11:22:33:44:66"
        openSettings(glasses, "Riding glasses", ConHubDeviceType.HUD)
        val hud = tab.currentChild as ConHubHudSettingsFragment
        fun rate(title: String) = controls(hud).single { it.text == title }
        waitFor("the HUD's stored render rate shown") { rate("Normal").isChecked }
        rate("Fast").performClick()
        waitFor("the fast render rate stored") { stored(glasses)?.hudScreenRenderRate == HudScreenRenderRate.FAST.ordinal }
        assertTrue(tab.tryPopBack())
        shadowOf(Looper.getMainLooper()).idle()

        val cradleMac = "00:11:22:33:44:77"
        openSettings(cradleMac, "Cradle", ConHubDeviceType.CRADLE)
        val cradle = tab.currentChild as ConHubCradleSettingsFragment
        // the wireless charging, on by default; the rider's tap on its switch turns it off
        val title = TabScreens.views(cradle.requireView()).single { it is TextView && it.text == "Wireless charging" }
        val charging = TabScreens.views(title.parent as View).filterIsInstance<CompoundButton>().single()
        waitFor("the cradle's charging shown") { charging.isChecked }
        val now = SystemClock.uptimeMillis()
        charging.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        charging.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        waitFor("the charging stored off") { stored(cradleMac)?.wirelessChargingType == WirelessChargingType.WIRELESS_CHARGING_OFF.name }
        assertTrue(tab.tryPopBack())
        shadowOf(Looper.getMainLooper()).idle()

        val jacketMac = "00:11:22:33:44:78"
        openSettings(jacketMac, "Jacket", ConHubDeviceType.JACKET)
        val lights = controls(tab.currentChild as ConHubJacketSettingsFragment).filterIsInstance<Switch>().single()
        waitFor("the jacket's lights shown on") { lights.isChecked }
        lights.performClick()
        waitFor("the lights stored off") { stored(jacketMac)?.jacketIlluminationActive == false }
    }

    /** The row of the device called [name] in [list], laid out on a phone's screen; null while none shows. */
    private fun row(list: RecyclerView, name: String): ConHubDeviceItemBinding? {
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
            .map { (it as ConHubViewHolder).binding }
            .firstOrNull { it.content.statusText.text.toString() == name }
    }

    /**
     * A connected device's cancel icon asks "Disconnect this device?"; OK ends its link, and the device list shows it
     * paired again: the glasses (the HUD stand-in's link) and the jacket (its BLE link, whose answer ConHub heard).
     */
    @Test
    fun disconnectedDevicesAreListedAsPairedAgain() {
        Features.setFeatureEnabled(FeatureId.HUD, true)
        val list = openDeviceList()
        val connected = list.requireView().findViewById<RecyclerView>(R.id.primaryList)!!
        val paired = list.requireView().findViewById<RecyclerView>(R.id.secondaryList)!!
        val hud = get<HudController>()
        val jacket = get<BluetoothConnector>() as JacketBleModel

        fun disconnect(name: String) {
            waitFor("$name listed as connected") { row(connected, name) != null }
            row(connected, name)!!.firstImage.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = TabScreens.find<PopupDialogFragment>(list.requireActivity().supportFragmentManager)!!
            val window = dialog.dialog!!.window!!.decorView
            assertTrue(TabScreens.views(window).any { it is TextView && it.text.toString() == "Disconnect this device?" })
            TabScreens.views(window).filterIsInstance<TextView>().first { it.text.toString() == "OK" }.performClick()
            waitFor("$name listed as paired") { row(connected, name) == null && row(paired, name)?.content?.actionText?.text.toString() == "Paired" }
        }

        BleConnectionController.connectDevice(ConHubDeviceEntity("00:11:22:33:44:B1", "My glasses", ConHubDeviceType.HUD.name), true)
        waitFor("the glasses listed as connecting") { row(paired, "My glasses") != null }
        hud.connect()
        disconnect("My glasses")
        assertFalse(hud.isConnected())

        val jacketMac = "00:11:22:33:44:B2"
        BleConnectionController.connectDevice(ConHubDeviceEntity(jacketMac, "My jacket", ConHubDeviceType.JACKET.name), true)
        waitFor("the jacket listed as connecting") { row(paired, "My jacket") != null }
        // the jacket answers: its link tells ConHub, as its first info does
        jacket.setConnected(true)
        get<ConHubService>().updateDeviceStatus(jacketMac, ConHubDeviceStatus.CONNECTED)
        disconnect("My jacket")
        assertFalse(jacket.isConnected())
    }

    /**
     * The glasses from the start: the device list's "Add device" scans and lists the glasses that advertise
     * the HUD's service; a tap pairs them; once their link is up (the HUD stand-in's connect) they are listed
     * as connected, and their settings page shows the HUD preview at its stored place in the glasses' field,
     * which the rider drags to the far corner: the glasses' row stores that position.
     */
    @Test
    fun glassesFoundInAScanArePairedAndTheirSettingsPagePlacesThePreview() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(true)
        val found = adapter.getRemoteDevice("00:11:22:33:44:A1")
        shadowOf(found).setName("Glasses")
        // the glasses advertise the 16-bit service 0xFEED of the HUD stand-in
        val advertisement = ScanRecord.parseFromBytes(byteArrayOf(3, 0x03, 0xed.toByte(), 0xfe.toByte()))
        shadowOf(adapter.bluetoothLeScanner).addScanResult(ScanResult(found, advertisement, -50, 0L))
        Features.setFeatureEnabled(FeatureId.HUD, true)
        val list = openDeviceList()
        val tab = list.parentFragment as TabContainerFragment

        // with no device paired, one "Add device" shows: the empty state's
        TabScreens.views(list.requireView()).filterIsInstance<Button>().single { it.isShown && it.text == "Add device" }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val scan = tab.currentChild as ScanFragment
        val scanned = TabScreens.views(scan.requireView()).filterIsInstance<RecyclerView>().single()
        waitFor("the glasses found") { row(scanned, "Glasses") != null }
        row(scanned, "Glasses")!!.content.container.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(tab.currentChild === list)
        val paired = list.requireView().findViewById<RecyclerView>(R.id.secondaryList)!!
        waitFor("the glasses listed as connecting") { row(paired, "Glasses")?.content?.actionText?.text.toString() == "Connecting…" }

        get<HudController>().connect()
        val connected = list.requireView().findViewById<RecyclerView>(R.id.primaryList)!!
        waitFor("the glasses listed as connected") { row(connected, "Glasses") != null }
        row(connected, "Glasses")!!.secondImage.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val page = tab.currentChild as ConHubHudSettingsFragment
        // with the glasses connected the page's two buttons show their words
        assertEquals(listOf("Calibrate", "Reset"), TabScreens.views(page.requireView()).filter { it is Button && it !is CompoundButton && it.isShown }.map { (it as Button).text.toString() })
        val preview = page.requireView().findViewById<View>(R.id.hud_position_first_layout)!!
        val field = preview.parent as View
        fun margins() = preview.layoutParams as ViewGroup.MarginLayoutParams
        // laid out in the window: the preview sits in the middle of the field, as the row stores it
        waitFor("the preview placed") {
            preview.width in 1 until field.width && margins().leftMargin == ((field.width - preview.width) * 0.5f).roundToInt()
        }
        // placing it and laying the page out leave the stored place as it was
        TabScreens.settle(20)
        var opened: ConHubDeviceEntity? = null
        ConHubDb.getDeviceByMac(found.address) { opened = it }
        waitFor("the glasses' row") { opened != null }
        assertEquals(0.5f to 0.5f, opened!!.hudScreenOffsetX to opened!!.hudScreenOffsetY)
        val now = SystemClock.uptimeMillis()
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 5000f, 5000f, 0))
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 5000f, 5000f, 0))
        assertEquals(field.width - preview.width, margins().leftMargin)
        var stored: ConHubDeviceEntity? = null
        waitFor("the position stored") {
            ConHubDb.getDeviceByMac(found.address) { stored = it }
            stored?.let { it.hudScreenOffsetX == 1f && it.hudScreenOffsetY == 1f } == true
        }
    }
}

/** The More tab's ConHub item: the device list, as the rider opens it (its tab is its parent fragment). */
internal fun openDeviceList(): ConHubMainFragment {
    val tab = TabScreens.open(MoreFragment()).parentFragment as TabContainerFragment
    tab.setUserVisibleHint(true)
    shadowOf(Looper.getMainLooper()).idle()
    tab.currentChild!!.requireView().findViewById<View>(R.id.more_item_conhub)!!.findViewById<View>(R.id.main_layout)!!.performClick()
    shadowOf(Looper.getMainLooper()).idle()
    return tab.currentChild as ConHubMainFragment
}

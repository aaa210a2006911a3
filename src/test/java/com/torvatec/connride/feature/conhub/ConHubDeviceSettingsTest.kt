package com.torvatec.connride.feature.conhub

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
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
        openSettings(glasses, "Glasses", ConHubDeviceType.HUD)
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
}

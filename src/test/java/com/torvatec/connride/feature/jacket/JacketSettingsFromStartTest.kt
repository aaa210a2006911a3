package com.torvatec.connride.feature.jacket

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus
import com.torvatec.connride.feature.conhub.fragment.settings.jacket.ConHubJacketSettingsFragment
import com.torvatec.connride.feature.conhub.service.ConHubService
import androidx.viewpager.widget.ViewPager
import com.torvatec.connride.ui.MainActivity
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.ui.tabfragment.TabFragmentContainer.TabPage
import com.torvatec.connride.ui.widget.MainTabLayout
import com.torvatec.connride.ui.tabfragment.TabContainerFragment
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.torvatec.connride.R
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.openFeatureSettings
import com.torvatec.connride.setUpStart
import com.torvatec.connride.resetApp
import com.torvatec.connride.waitFor
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.bluetooth.BluetoothConnector
import com.torvatec.connride.feature.conhub.ble.BleConnectionController
import com.torvatec.connride.feature.conhub.device.ConHubDeviceType
import com.torvatec.connride.feature.conhub.fragment.settings.jacket.ConHubJacketSettingsViewModel
import com.torvatec.connride.feature.conhub.persistence.ConHubDb
import com.torvatec.connride.feature.conhub.persistence.entity.ConHubDeviceEntity
import com.torvatec.connride.feature.jacket.model.ble.JacketBleManager
import com.torvatec.connride.feature.jacket.model.ble.JacketBleModel
import com.torvatec.connride.feature.jacket.model.ble.communication.FavouriteSettings
import com.torvatec.connride.feature.jacket.model.ble.communication.SwitchPress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.viewmodel.ext.android.koinViewModelFactory
import org.koin.core.parameter.parametersOf
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogRecord
import java.util.logging.Logger

/**
 * The jacket from the start: the application loads the jacket feature, whose link is ConHub's
 * BluetoothConnector; the jacket settings page's model (as ConHub opens it for a stored jacket)
 * sends the stored light and colour to the jacket, and each change the rider makes as a new command.
 * No jacket answers here: the commands are read where the BLE manager hands them to the link.
 * ConHub connects a jacket through the link, which keeps its address to reconnect it, disconnects it,
 * and forgetting the jacket drops the address.
 */
@OptIn(ExperimentalUnsignedTypes::class)
@RunWith(RobolectricTestRunner::class)
class JacketSettingsFromStartTest : KoinComponent {

    private val commands = mutableListOf<List<Int>>()
    private val logger = Logger.getLogger("JacketBleManager")
    private val handler = object : Handler() {
        override fun publish(record: LogRecord) {
            val command = Regex("new Command: \\[([-0-9, ]+)]").find(record.message ?: return) ?: return
            synchronized(commands) { commands += command.groupValues[1].split(", ").map { it.toInt() and 0xFF } }
        }
        override fun flush() {}
        override fun close() {}
    }

    /** Keeps the jacket settings page's model as the page's own store does; cleared, ending the model, when the case ends. */
    private val viewModels = ViewModelStore()

    @After
    fun stop() {
        viewModels.clear()
        logger.removeHandler(handler)
        resetApp()
    }

    @Test
    fun settingsPageSendsLightAndColourCommands() {
        RuntimeEnvironment.getApplication()
        assertTrue(Features.isFeatureLoaded(FeatureId.JACKET))
        assertTrue(get<BluetoothConnector>() is JacketBleModel)
        logger.level = Level.INFO
        logger.addHandler(handler)

        val mac = "00:11:22:33:44:66"
        ConHubDb.insertOrReplace(ConHubDeviceEntity(mac, "Jacket", ConHubDeviceType.JACKET.name))
        val settings = ViewModelProvider(viewModels, koinViewModelFactory(ConHubJacketSettingsViewModel::class, null) { parametersOf(mac) })[ConHubJacketSettingsViewModel::class.java]

        // the stored jacket: lights on in the fourth preset colour (white)
        waitForCommand { it.subList(3, 7) == listOf(1, 254, 254, 254) }
        settings.setBrightness(1)
        waitForCommand { it.subList(3, 7) == listOf(1, 0, 254, 0) }
        settings.setLightsOn(false)
        waitForCommand { it[3] == 0 }
    }

    /**
     * The jacket's settings page as the rider opens it on the main screen (the More tab, ConHub, the connected jacket's
     * settings button): its eight colour presets show, and the one the rider taps is framed as the chosen one. The rider
     * drags the brightness slider: the jacket gets the colour the slider shows, and the main screen stays on its tab.
     * Once the rider has left the page, the jacket gets no more commands from it. On a small phone's screen the settings
     * above the colour wheel scroll, and the wheel and the slider below them stay in view.
     */
    @Test
    fun settingsPageShowsTheColourPresetsAndFramesTheOneTapped() {
        setUpStart()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TabScreens.tap(main.requireViewById<MainTabLayout>(R.id.indicator).getTabAt(TabPage.TAB_PAGE_MORE.ordinal)!!.view)
        val tab = main.getTabFragment(TabPage.TAB_PAGE_MORE)!!.parentFragment as TabContainerFragment
        tab.currentChild!!.requireView().findViewById<View>(R.id.more_item_conhub)!!.findViewById<View>(R.id.main_layout)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        logger.level = Level.INFO
        logger.addHandler(handler)
        val list = tab.currentChild!!.requireView()
        val mac = "00:11:22:33:44:68"
        BleConnectionController.connectDevice(ConHubDeviceEntity(mac, "Jacket", ConHubDeviceType.JACKET.name), true)
        waitFor("the jacket stored") { BleConnectionController.allDevices.any { it.macAddress == mac } }
        get<ConHubService>().updateDeviceStatus(mac, ConHubDeviceStatus.CONNECTED)
        val connected = list.findViewById<RecyclerView>(R.id.primaryList)!!
        waitFor("the jacket listed as connected") { connected.measure(0, 0); connected.layout(0, 0, 1080, 1920); connected.childCount == 1 }
        connected.getChildAt(0).findViewById<View>(R.id.deviceImage)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val page = (tab.currentChild as ConHubJacketSettingsFragment).requireView()
        fun presets(): List<ViewGroup> {
            page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            page.layout(0, 0, 1080, 1920)
            return TabScreens.views(page).filterIsInstance<RecyclerView>().flatMap { l -> (0 until l.childCount).map { l.getChildAt(it) as ViewGroup } }
        }
        fun framed() = presets().filter { it.getChildAt(0).visibility == View.VISIBLE }
        waitFor("the eight presets shown") { presets().size == 8 }
        assertTrue(presets().all { it.isShown && it.width in 1 until 1080 && it.height > 0 && it.getChildAt(1).width > 0 })
        // the last of the rider's own colours, which the slider changes
        val tapped = presets().indexOfLast { it !in framed() }
        presets()[tapped].performClick()
        waitFor("the tapped preset framed") { framed() == listOf(presets()[tapped]) }
        page.requestLayout()
        TabScreens.settle(1)
        val slider = page.requireViewById<View>(R.id.jacket_settings_brightness_slider)
        TabScreens.drag(slider, 0.15f, 0.75f)
        waitForCommand { it[3] == 1 && it.subList(4, 7).max() in 128..253 }
        assertEquals(TabPage.TAB_PAGE_MORE.ordinal, main.requireViewById<ViewPager>(R.id.pager).currentItem)
        // leaving the page ends its model: the jacket's link then dropping (a change of ConHub's devices) sends it nothing
        assertTrue(tab.tryPopBack())
        shadowOf(Looper.getMainLooper()).idle()
        synchronized(commands) { commands.clear() }
        get<ConHubService>().updateDeviceStatus(mac, ConHubDeviceStatus.PAIRED)
        val listed = tab.currentChild!!.requireView().findViewById<RecyclerView>(R.id.primaryList)!!
        waitFor("the jacket no longer listed as connected") { listed.measure(0, 0); listed.layout(0, 0, 1080, 1920); listed.childCount == 0 }
        TabScreens.settle()
        assertEquals(emptyList<List<Int>>(), synchronized(commands) { commands.toList() })
    }

    @Test
    fun conHubConnectsTheJacketAndForgetsIt() {
        RuntimeEnvironment.getApplication()
        val mac = "00:11:22:33:44:67"
        BleConnectionController.connectDevice(ConHubDeviceEntity(mac, "Jacket", ConHubDeviceType.JACKET.name), true)
        waitFor("the jacket stored") { BleConnectionController.allDevices.any { it.macAddress == mac } }
        assertEquals(mac, JacketSettings.getLastConnectedAddress())
        // the jacket answers; the device list's disconnect ends the link
        val link = get<BluetoothConnector>() as JacketBleModel
        link.setConnected(true)
        BleConnectionController.disconnectDevice(BleConnectionController.allDevices.first { it.macAddress == mac })
        assertFalse(link.isConnected())
        BleConnectionController.forgetDevice(BleConnectionController.allDevices.first { it.macAddress == mac })
        assertNull(JacketSettings.getLastConnectedAddress())
    }

    /**
     * The feature list's Jacket page: a command's button opens the list of its values, and the value
     * picked goes to the jacket alone, the command's other fields left unchanged (0xFF).
     */
    @Test
    fun developerPageSendsTheHeatLevelPicked() {
        setUpStart()
        logger.level = Level.INFO
        logger.addHandler(handler)
        val page = openFeatureSettings("Jacket")
        assertEquals("Status: --", page.requireView().findViewById<TextView>(R.id.status_text)!!.text.toString())

        page.requireView().findViewById<View>(R.id.heat_button)!!.performClick()
        val values = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Select Heat level", shadowOf(values).title.toString())
        shadowOf(values).clickOnItem(shadowOf(values).items.indexOf("MEDIUM"))
        waitForCommand { it == listOf(2) + List(10) { 0xFF } }
    }

    /**
     * A press of the jacket's switch, as the jacket's link hands it on: with the lights chosen for
     * the switch, the jacket is told to apply its lights favourite (the command's last field).
     */
    @Test
    fun switchPressAppliesTheChosenFavourite() {
        RuntimeEnvironment.getApplication()
        logger.level = Level.INFO
        logger.addHandler(handler)
        JacketSettings.setSwitchPressFunctionality(SwitchPressFunctionality.LIGHTS.ordinal)
        val link = get<BluetoothConnector>() as JacketBleModel
        val manager = JacketBleModel::class.java.getDeclaredField("manager").apply { isAccessible = true }.get(link) as JacketBleManager

        manager.listener!!.onCommandResponse(byteArrayOf(SwitchPress.MECHANICAL.ordinal.toByte(), 0))
        waitForCommand { it == List(10) { 0xFF } + FavouriteSettings.LIGHTS.ordinal }
    }

    /**
     * Waits for the expected command among those sent since the last one waited for: the settings page's model sends the
     * stored settings on each read of ConHub's devices, and its first read and the stored jacket's insert may each
     * deliver the jacket, so the stored settings may come twice, the second after the wait.
     */
    private fun waitForCommand(expected: (List<Int>) -> Boolean) =
        waitFor("the jacket's command") { synchronized(commands) { commands.any(expected).also { if (it) commands.clear() } } }
}

package com.torvatec.connride.feature.conhub

import com.torvatec.connride.feature.comheadset.ui.developer.ComHeadsetDeveloperSettingsFragment
import com.torvatec.connride.feature.comheadset.ui.developer.ComHeadsetSettingsFragmentBinding
import com.torvatec.connride.feature.comheadset.ui.developer.IntercomDevicesAdapter
import com.torvatec.connride.feature.comheadset.model.intercom.IntercomDeviceItem
import com.torvatec.connride.resetApp
import com.torvatec.connride.setUpStart
import com.torvatec.connride.waitFor
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.openFeatureSettings
import android.bluetooth.BluetoothManager
import android.widget.Button
import com.torvatec.connride.feature.conhub.adapter.ConHubViewHolder
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.R
import com.torvatec.connride.ui.MainActivity
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.ui.status.cards.CardType
import com.torvatec.connride.ui.tabfragment.TabFragmentContainer.TabPage
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import android.app.Notification
import android.content.Intent
import com.torvatec.connride.feature.conhub.service.ConHubForegroundService
import com.torvatec.connride.feature.comheadset.ComHeadsetModelHolder
import com.torvatec.connride.feature.comheadset.IComHeadsetCalls
import com.torvatec.connride.feature.comheadset.model.ble.communication.ComHeadsetCommandTypes
import com.torvatec.connride.lib.comheadset.communication.ComHeadsetBleManager
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.runBlocking
import com.torvatec.connride.feature.conhub.ble.BleConnectionController
import com.torvatec.connride.feature.conhub.device.ConHubDeviceItem
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus
import com.torvatec.connride.feature.conhub.device.ConHubDeviceType
import com.torvatec.connride.feature.conhub.persistence.entity.ConHubDeviceEntity
import com.torvatec.connride.feature.conhub.service.ConHubFacade
import com.torvatec.connride.feature.conhub.service.ConHubService
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * ConHub from the start: the application loads its feature; a device that the scan page connects is
 * stored and listed as connecting, then connected, and forgetting it (the device list's menu) drops it.
 * The com headset's feature loads with the app: its calls connect a headset (the address is kept in the
 * app's preferences) and frame its commands; the test plays the headset, whose link comes up (the app
 * then asks it for its state) and drops; disconnecting forgets the headset. Its settings page (More,
 * developer, features, Com-Headset) sends the mesh and microphone toggles to the connected headset.
 * The Status tab's riders' gear card tells of the connected glasses.
 */
@RunWith(RobolectricTestRunner::class)
class ConHubDeviceListTest : KoinComponent {

    @After
    fun stop() {
        Features.setFeatureEnabled(FeatureId.HUD, false)
        resetApp()
    }

    @Test
    fun connectedDeviceIsListedAndForgotten() {
        RuntimeEnvironment.getApplication()
        assertTrue(Features.isFeatureLoaded(FeatureId.CONHUB))
        Features.setFeatureEnabled(FeatureId.HUD, true)
        val service = get<ConHubService>()
        val devices = service.getDevicesLiveData()
        val mac = "00:11:22:33:44:55"
        fun listed(): ConHubDeviceItem? = devices.value?.firstOrNull { it.macAddress == mac }

        BleConnectionController.connectDevice(ConHubDeviceEntity(mac, "Glasses", ConHubDeviceType.HUD.name), true)
        waitFor("the device listed as connecting") { listed()?.status == ConHubDeviceStatus.CONNECTING }
        assertEquals("Glasses", listed()?.name)

        service.updateDeviceStatus(mac, ConHubDeviceStatus.CONNECTED)
        waitFor("the device listed as connected") { listed()?.status == ConHubDeviceStatus.CONNECTED }
        waitFor("the HUD state") { service.getStateLiveData().value?.hud == true }

        BleConnectionController.forgetDevice(BleConnectionController.allDevices.first { it.macAddress == mac })
        waitFor("the device forgotten") { devices.value != null && listed() == null }
    }

    /**
     * The More tab's ConHub item opens the device list: three connected devices stand on rows of their own (the
     * icon, the name, the status below it), each button shown has its word, and the hint to pair devices shows
     * only once no device is left.
     */
    @Test
    fun theDeviceListShowsEachDeviceOnItsRowAndThePairingHintOnlyWithoutDevices() {
        Features.setFeatureEnabled(FeatureId.HUD, true)
        val screen = openDeviceList().requireView()
        fun shown(): List<View> {
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            screen.layout(0, 0, 1080, 1920)
            return TabScreens.views(screen).filter { it.isShown }
        }
        fun texts() = shown().filterIsInstance<TextView>().map { it.text.toString() }

        val names = listOf("My glasses" to ConHubDeviceType.HUD, "My jacket" to ConHubDeviceType.JACKET, "My cradle" to ConHubDeviceType.CRADLE)
        names.forEachIndexed { i, (name, type) ->
            val mac = "00:11:22:33:44:D$i"
            BleConnectionController.connectDevice(ConHubDeviceEntity(mac, name, type.name), true)
            waitFor("$name stored") { BleConnectionController.allDevices.any { it.macAddress == mac } }
            get<ConHubService>().updateDeviceStatus(mac, ConHubDeviceStatus.CONNECTED)
        }
        val connected = screen.findViewById<RecyclerView>(R.id.primaryList)!!
        fun rows() = shown().let { (0 until connected.childCount).map { (connected.getChildViewHolder(connected.getChildAt(it)) as ConHubViewHolder).binding.content } }
            .filter { row -> names.any { it.first == row.statusText.text.toString() } }
        waitFor("the three devices listed") { rows().size == 3 }
        rows().forEach {
            assertEquals("Connected", it.actionText.text.toString())
            assertTrue(it.icon.right <= it.statusText.left && it.statusText.bottom <= it.actionText.top)
        }
        val hint = "Pair your devices to use them with the app"
        assertFalse(hint in texts())
        assertTrue(shown().filterIsInstance<Button>().all { it.text.isNotBlank() })

        BleConnectionController.allDevices.forEach { BleConnectionController.forgetDevice(it) }
        waitFor("the hint to pair devices") { hint in texts() }
    }

    /**
     * While the jacket is connected the app holds it in its foreground service (the system runs it with
     * the intent the app sends), whose notification tells of it; the notification's Stop ends the service.
     */
    @Test
    fun connectedJacketIsHeldByTheForegroundServiceUntilStopIsPressed() {
        val app = RuntimeEnvironment.getApplication()
        val mac = "00:11:22:33:44:C1"
        BleConnectionController.connectDevice(ConHubDeviceEntity(mac, "Jacket", ConHubDeviceType.JACKET.name), true)
        waitFor("the jacket stored") { BleConnectionController.allDevices.any { it.macAddress == mac } }
        // the jacket's link reports it connected, as its first info does
        get<ConHubService>().updateDeviceStatus(mac, ConHubDeviceStatus.CONNECTED)

        var held: Intent? = null
        waitFor("the jacket held") {
            generateSequence { shadowOf(app).nextStartedService }
                .filter { it.component?.className == ConHubForegroundService::class.java.name && it.getStringExtra("deviceJacket") == "CONNECTED" }
                .forEach { held = it }
            held != null
        }
        val controller = Robolectric.buildService(ConHubForegroundService::class.java, held).create().startCommand(0, 1)
        val notification = shadowOf(controller.get()).lastForegroundNotification!!
        assertEquals("Connectivity Hub: keeping your devices connected", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertTrue("Jacket connected" in notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().split(", "))

        val stop = notification.actions.single()
        assertEquals("Stop", stop.title.toString())
        controller.withIntent(shadowOf(stop.actionIntent).savedIntent).startCommand(0, 2)
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
        controller.destroy()
    }

    @Test
    fun comHeadsetFeatureConnectsTheHeadsetAndSendsItsCommands() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(Features.isFeatureLoaded(FeatureId.COM_HEADSET))
        val calls = get<IComHeadsetCalls>()
        val device = app.getSystemService(BluetoothManager::class.java)!!.adapter.getRemoteDevice("00:1A:7D:DA:71:13")

        calls.connect(app, device)
        assertEquals(true, calls.comConnectionObservable.value)
        assertEquals(device.address, calls.comAutoConnectAddress)
        val model = calls.comHeadsetModelHolder!!.comBleModel
        assertFalse(calls.isComHeadsetConnected)

        // the mesh microphone's mute goes to the headset as a framed command
        calls.muteMeshIntercom()
        assertArrayEquals(byteArrayOf(-1, 1, 0, 1, 0x09, 0x17, 0), model.lastSentCommand!!.second.first)

        // the headset's side: its link comes up, and the app asks it for its state; then it drops
        val link = model.javaClass.getDeclaredField("bleManager").apply { isAccessible = true }.get(model) as ComHeadsetBleManager
        link.onDeviceReady(device)
        assertTrue(calls.isComHeadsetConnected)
        waitFor("the headset's state asked for") { model.lastSentCommand?.second?.second == listOf(ComHeadsetCommandTypes.POLL_GENERAL_STATUS) }
        link.onDeviceDisconnected(device, 8)
        assertFalse(calls.isComHeadsetConnected)
        val holder = calls.comHeadsetModelHolder as ComHeadsetModelHolder

        calls.disconnect()
        runBlocking { holder.job.cancelAndJoin() }
        assertEquals(false, calls.comConnectionObservable.value)
        assertNull(calls.comAutoConnectAddress)
        assertNull(calls.comHeadsetModelHolder)
    }

    @Test
    fun comHeadsetSettingsPageTogglesTheMeshAndItsMicrophone() {
        setUpStart()
        val app = RuntimeEnvironment.getApplication()
        // MainActivity's start scans for ConHub's devices on the main thread, as here, before a headset reports its status
        ConHubFacade.startScanning()
        val calls = get<IComHeadsetCalls>()
        calls.connect(app, app.getSystemService(BluetoothManager::class.java)!!.adapter.getRemoteDevice("00:1A:7D:DA:71:13"))
        val model = calls.comHeadsetModelHolder!!.comBleModel
        val page = openFeatureSettings("Com Headset") as ComHeadsetDeveloperSettingsFragment
        val binding = page.javaClass.getDeclaredField("binding").apply { isAccessible = true }.get(page) as ComHeadsetSettingsFragmentBinding

        // no mesh reported yet: the button "Mesh on/off" starts it, the mic button unmutes its microphone
        TabScreens.views(page.requireView()).single { it is Button && it.isShown && it.text == "Mesh on/off" }.performClick()
        assertEquals(listOf(ComHeadsetCommandTypes.CONTROL_START_MESH_INTERCOM), model.lastSentCommand!!.second.second)
        assertArrayEquals(byteArrayOf(-1, 1, 0, 1, 0x09, 0x10, 1), model.lastSentCommand!!.second.first)
        binding.meshMic.root.performClick()
        assertEquals(listOf(ComHeadsetCommandTypes.CONTROL_UNMUTE_MESH_INTERCOM_MIC), model.lastSentCommand!!.second.second)

        // two paired intercoms; the first one dragged below the second (the drag's step) renumbers both rows,
        // and a tap on the moved row connects it at its new place, the second
        val intercoms = binding.intercomView.intercomDevicesRecyclerview
        val adapter = intercoms.adapter as IntercomDevicesAdapter
        adapter.updateIntercomDevices(listOf(IntercomDeviceItem(1, "Anna", "00:1A:7D:DA:71:21"), IntercomDeviceItem(2, "Ben", "00:1A:7D:DA:71:22")))
        fun layOut() {
            intercoms.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            intercoms.layout(0, 0, 1080, 1920)
            TabScreens.settle()
        }
        layOut()
        val anna = intercoms.findViewHolderForAdapterPosition(0)!!.itemView
        adapter.moveItem(0, 1)
        layOut()
        DataBindingUtil.getBinding<ViewDataBinding>(anna)!!.executePendingBindings()
        TabScreens.views(anna).first { it.hasOnClickListeners() }.performClick()
        assertEquals(listOf(ComHeadsetCommandTypes.CONTROL_CONNECT_BLUETOOTH_INTERCOM), model.lastSentCommand!!.second.second)
        assertEquals(1.toByte(), model.lastSentCommand!!.second.first.last())
    }

    @Test
    fun statusCardTellsOfTheConnectedGlasses() {
        setUpStart()
        Features.setFeatureEnabled(FeatureId.HUD, true)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val root = controller.get().getTabFragment(TabPage.TAB_PAGE_STATUS)!!.requireView()
        fun cardTexts(): List<String> {
            val cards = root.findViewById<RecyclerView>(R.id.status_tab_recycler_view)!!
            val position = (0 until cards.adapter!!.itemCount)
                .firstOrNull { cards.adapter!!.getItemViewType(it) == CardType.CARD_ITEM_TYPE_RIDERS_GEAR.ordinal } ?: return emptyList()
            cards.scrollToPosition(position)
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            val card = cards.findViewHolderForAdapterPosition(position)?.itemView ?: return emptyList()
            return TabScreens.views(card).filterIsInstance<TextView>().map { it.text.toString() }
        }
        waitFor("the riders' gear card") { "Tap a device to connect" in cardTexts() }

        val mac = "00:11:22:33:44:99"
        BleConnectionController.connectDevice(ConHubDeviceEntity(mac, "Glasses", ConHubDeviceType.HUD.name), true)
        waitFor("the glasses stored") { BleConnectionController.allDevices.any { it.macAddress == mac } }
        get<ConHubService>().updateDeviceStatus(mac, ConHubDeviceStatus.CONNECTED)
        waitFor("the card tells of the glasses") { "Connected bike" in cardTexts() }
        controller.pause().stop().destroy()
    }
}

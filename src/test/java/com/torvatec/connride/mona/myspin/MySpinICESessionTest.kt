package com.torvatec.connride.mona.myspin

import WelviTix.Ack
import WelviTix.MessageID
import WelviTix.MySpinICEmsg
import WelviTix.MySpinICEvehProxy
import WelviTix.cltWlanState
import WelviTix.SessionFactory_VehiclePrxHelper
import WelviTix.DateTimeFormats
import WelviTix.Language
import WelviTix.MenuItem
import WelviTix.Range
import WelviTix.SubMenuItem
import WelviTix.TextItem
import WelviTix.Units
import android.os.Looper
import com.torvatec.connride.StringResources
import com.torvatec.connride.engine.icc.rhmi.menu.MenuUuid
import com.torvatec.connride.engine.icc.rhmi.navigation.NavigationApp
import com.torvatec.connride.feature.mona.MonaStringIds
import com.torvatec.connride.mona.ui.launcher.MonaLauncherActivity
import com.torvatec.connride.mona.ui.launcher.extraStartedFromBmci
import com.torvatec.connride.mona.ui.launcher.extraManuallyLaunched
import java.time.Duration
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.persistence.settings.IMapSettings
import java.util.UUID
import org.robolectric.Shadows.shadowOf
import com.torvatec.connride.connectivity.AppService
import com.torvatec.connride.connectivity.ServiceListener
import com.torvatec.connride.data.IBikeRepository
import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import com.torvatec.connride.mona.data.developer.DeveloperRepository
import com.torvatec.connride.mona.wifi.WifiConnection
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.resetApp
import com.torvatec.connride.setUpStart
import com.torvatec.connride.ui.MainActivity
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.ui.status.cards.CardType
import com.torvatec.connride.waitFor
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertNull
import org.koin.java.standalone.KoinJavaComponent
import org.robolectric.Robolectric
import server.BackendServer
import com.torvatec.connride.mona.data.developer.MonaDeveloperRepositoryImpl
import com.torvatec.connride.mona.wifi.MonaWifiRepository
import com.torvatec.connride.mona.wifi.MonaWifiService
import android.net.wifi.WifiManager
import android.net.wifi.SupplicantState
import android.net.wifi.WifiConfiguration
import com.torvatec.connride.mona.wifi.WifiP2pState
import org.robolectric.shadows.ShadowWifiInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The mySPIN session with the bike's display, as the display drives it through the app's servant: a Hello gets a
 * new session id and the platform, the matching HelloAck establishes the session (the app then tells the country) and
 * the display's Wi-Fi state is taken; messages of another session are ignored; the display's access point credentials
 * are read from its answer. From the start, the head unit and its display (played by the test) on Ice: the app's mona
 * service opens the session, which makes mona available (the status tab's projection card), and the projection's Wi-Fi
 * connect joins the display's access point.
 */
@RunWith(RobolectricTestRunner::class)
class MySpinICESessionTest {

    @After
    fun stop() = resetApp()

    private fun msg(id: MessageID, session: String, value: Int = 0) = MySpinICEmsg().apply {
        msgId = id
        sessionId = session
        val0 = value
    }

    /** The bike's display: keeps what it is told, answers its access point's credentials. */
    private class Display : MySpinICEvehProxy {
        val told = mutableListOf<MySpinICEmsg>()
        override fun getMySpinICEveh(msg: MySpinICEmsg) = MySpinICEmsg().apply {
            str0 = "SSID=BikeDisplay Channel=6"
            str4 = "Passphrase=secret42 Band=2.4"
        }
        override fun setMySpinICEveh(msg: MySpinICEmsg) = Ack.AckOK.value().also { told.add(msg) }
    }

    @Test
    fun helloAndAckEstablishTheSession() {
        val app = RuntimeEnvironment.getApplication()
        val developer = MonaDeveloperRepositoryImpl(app.getSharedPreferences("mona_developer", 0))
        val wifi = MonaWifiService(MonaWifiRepository(app), developer)
        val session = MySpinICEConnectionUseCase(Dispatchers.Unconfined, wifi)
        val servant = AsyncMySpinICEAppDisp(Dispatchers.Unconfined, session)
        val display = Display()
        session.iceConnection = display

        val reply = servant.getMySpinICEapp(msg(MessageID.Hello, "", cltWlanState.BTConnected_WlanDisabled.value()), null)
        val id = reply.str0
        assertTrue(id.isNotEmpty())
        assertEquals(if (wifi.isWifiDirectUsable) "Android" else "IPhone", reply.str1)
        assertEquals(cltWlanState.BTConnected_WlanDisabled, session.clusterWlanState)

        // Another session's messages are ignored.
        assertEquals(0, servant.setMySpinICEapp(msg(MessageID.HelloAck, "other"), null))
        assertEquals(Ack.AckOK.value(), servant.setMySpinICEapp(msg(MessageID.HelloAck, id, Ack.AckOK.value()), null))
        val country = display.told.first { it.msgId == MessageID.CountryCode }
        assertEquals(id, country.sessionId)
        assertEquals("DE", country.str0)
        assertEquals(0, servant.setMySpinICEapp(msg(MessageID.ClusterWlanState, "other", cltWlanState.BTConnected_WlanEnabled.value()), null))
        assertEquals(cltWlanState.BTConnected_WlanDisabled, session.clusterWlanState)

        assertEquals(Ack.AckOK.value(), servant.setMySpinICEapp(msg(MessageID.ClusterWlanState, id, cltWlanState.BTConnected_WlanEnabled.value()), null))
        assertEquals(cltWlanState.BTConnected_WlanEnabled, session.clusterWlanState)
        assertEquals(MySpinICEService.WifiApCredentials("BikeDisplay", "secret42"), runBlocking { session.requestWlanApCredentials() })
        session.reset()
    }

    /** A servant of the bike (a device: the test plays it) that answers its operations as [answer] reads and writes them. */
    private class Servant(private val type: String, private val answer: (String, Ice.InputStream, Ice.OutputStream) -> Unit) : Ice.ObjectImpl() {
        override fun ice_isA(id: String?, current: Ice.Current?) = id == type || id == "::Ice::Object"

        override fun __dispatch(incoming: IceInternal.Incoming, current: Ice.Current): Ice.DispatchStatus {
            if (current.operation.startsWith("ice_")) return super.__dispatch(incoming, current)
            val communicator = current.adapter.communicator
            val input = Ice.Util.createInputStream(communicator, incoming.readParamEncaps()).apply { startEncapsulation() }
            val output = Ice.Util.createOutputStream(communicator).apply { startEncapsulation() }
            answer(current.operation, input, output)
            output.endEncapsulation()
            incoming.__writeParamEncaps(output.finished(), true)
            return Ice.DispatchStatus.DispatchOK
        }
    }

    /**
     * The bike's head unit with its display on Ice: its session factory opens the display's mySPIN session with the
     * app's side; the display keeps what it is told and answers its access point's credentials.
     */
    private class HeadUnit : AutoCloseable {
        private val communicator = Ice.Util.initialize()
        private val adapter = communicator.createObjectAdapterWithEndpoints("HeadUnit", "tcp -h 127.0.0.1")
        val told = CopyOnWriteArrayList<MySpinICEmsg>()
        private lateinit var app: Ice.ObjectPrx
        private val display = adapter.add(Servant("::WelviTix::MySpinICE_Vehicle") { operation, input, output ->
            val msg = MySpinICEmsg().apply { ice_read(input) }
            if (operation == "getMySpinICEveh") {
                MySpinICEmsg().apply { str0 = "SSID=BikeDisplay Channel=6"; str4 = "Passphrase=secret42 Band=2.4" }.ice_write(output)
            } else {
                told += msg
                output.writeInt(Ack.AckOK.value())
            }
        }, Ice.Util.stringToIdentity("MySpinICE/Vehicle"))
        val sessionFactory: Ice.ObjectPrx = adapter.add(Servant("::WelviTix::SessionFactory") { _, input, output ->
            app = input.readProxy()
            output.writeProxy(display)
        }, Ice.Util.stringToIdentity("WelviTix/SessionFactory"))

        init {
            adapter.activate()
        }

        /** The display calls the app's side of the session with the message; answers what [read] takes of the reply. */
        fun <T> callApp(operation: String, msg: MySpinICEmsg, read: (Ice.InputStream) -> T): T {
            val out = Ice.Util.createOutputStream(communicator).apply { startEncapsulation(); msg.ice_write(this); endEncapsulation() }
            val reply = Ice.ByteSeqHolder()
            assertTrue(app.ice_invoke(operation, Ice.OperationMode.Normal, out.finished(), reply))
            return read(Ice.Util.createInputStream(communicator, reply.value).apply { startEncapsulation() })
        }

        override fun close() = communicator.destroy()
    }

    /**
     * The bike connects: the app's mona service opens its session on the head unit's session factory, as
     * AppServiceManager opens the services' sessions over Ice; [block] runs while the session is open.
     */
    private fun HeadUnit.withMonaSession(block: () -> Unit) {
        val communicator = Ice.Util.initialize()
        val mona = KoinJavaComponent.get(AppService::class.java, "MonaService")
        try {
            val adapter = communicator.createObjectAdapterWithEndpoints("WelviTix", "tcp -h 127.0.0.1").apply { activate() }
            val factory = SessionFactory_VehiclePrxHelper.checkedCast(communicator.stringToProxy(sessionFactory.toString()))
            assertTrue(mona.initSession(adapter, ServiceListener {}, factory))
            block()
        } finally {
            mona.destroy()
            communicator.destroy()
        }
    }

    @Test
    fun theDisplaysSessionMakesMonaAvailableAndItsAccessPointJoinsTheSystemWifi() = BackendServer(8089).use {
        HeadUnit().use { headUnit ->
            setUpStart()
            val bike = TabScreens.io { KoinJavaComponent.get(IBikeRepository::class.java).insertBike(Bike(name = "Alpine tourer", color = "blue", vehicleType = 1)) }
            TabScreens.io { KoinJavaComponent.get(ActiveBikeUseCase::class.java).setActiveBike(bike.id) }
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            fun projectionCard() = TabScreens.statusCard(main, CardType.CARD_ITEM_TYPE_START_PROJECTION)
            TabScreens.settle()
            assertNull(projectionCard())
            KoinJavaComponent.get(DeveloperRepository::class.java).isWifiDirectDisabled = true

            headUnit.withMonaSession {
                // mona is available: the status tab shows the card that starts the projection, and MainActivity's mona
                // initiator starts the mona launcher screen by itself
                waitFor("the projection card") { projectionCard() != null }
                val started = shadowOf(RuntimeEnvironment.getApplication())
                waitFor("the launcher started") {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
                    generateSequence { started.nextStartedActivity }
                        .any { it.component?.className == MonaLauncherActivity::class.java.name && !it.getBooleanExtra(extraManuallyLaunched, true) }
                }

                // the display's Hello and HelloAck establish the session; the app tells the display its country
                val hello = headUnit.callApp("getMySpinICEapp", msg(MessageID.Hello, "", cltWlanState.BTConnected_WlanEnabled.value())) { MySpinICEmsg().apply { ice_read(it) } }
                assertEquals("IPhone", hello.str1)
                assertEquals(Ack.AckOK.value(), headUnit.callApp("setMySpinICEapp", msg(MessageID.HelloAck, hello.str0, Ack.AckOK.value())) { it.readInt() })
                waitFor("the country") { headUnit.told.any { it.msgId == MessageID.CountryCode && it.sessionId == hello.str0 && it.str0 == "DE" } }

                // with Wi-Fi Direct off and the phone's Wi-Fi on, the projection's Wi-Fi connect adds the display's access point
                val wifiManager = main.getSystemService(WifiManager::class.java)!!
                wifiManager.isWifiEnabled = true
                val connecting = CoroutineScope(Dispatchers.Unconfined).launch { KoinJavaComponent.get(WifiConnection::class.java).connect(true) }
                waitFor("the display's network") { wifiManager.configuredNetworks.any { it.SSID == "\"BikeDisplay\"" } }
                assertEquals("\"secret42\"", wifiManager.configuredNetworks.single { it.SSID == "\"BikeDisplay\"" }.preSharedKey)
                connecting.cancel()
            }
            // the session gone, so is the card
            waitFor("the projection card gone") { projectionCard() == null }
            TabScreens.settle()
        }
    }

    @Test
    fun thePhoneAlreadyOnTheDisplaysAccessPointStaysOnItWhenTheProjectionConnects() = BackendServer(8089).use {
        HeadUnit().use { headUnit ->
            setUpStart()
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            TabScreens.settle()
            KoinJavaComponent.get(DeveloperRepository::class.java).isWifiDirectDisabled = true

            headUnit.withMonaSession {
                val hello = headUnit.callApp("getMySpinICEapp", msg(MessageID.Hello, "", cltWlanState.BTConnected_WlanEnabled.value())) { MySpinICEmsg().apply { ice_read(it) } }
                assertEquals(Ack.AckOK.value(), headUnit.callApp("setMySpinICEapp", msg(MessageID.HelloAck, hello.str0, Ack.AckOK.value())) { it.readInt() })
                waitFor("the country") { headUnit.told.any { it.msgId == MessageID.CountryCode && it.sessionId == hello.str0 } }

                // the phone has joined the display's access point already (the system reports its SSID in quotes)
                val wifiManager = main.getSystemService(WifiManager::class.java)!!
                wifiManager.isWifiEnabled = true
                val joined = wifiManager.addNetwork(WifiConfiguration().apply { SSID = "\"BikeDisplay\""; preSharedKey = "\"secret42\"" })
                shadowOf(wifiManager).setConnectionInfo(ShadowWifiInfo.newInstance().also {
                    shadowOf(it).setSSID("BikeDisplay")
                    shadowOf(it).setNetworkId(joined)
                    shadowOf(it).setSupplicantState(SupplicantState.COMPLETED)
                })
                // the projection's Wi-Fi connect keeps that network, which is not removed and added again
                var state: WifiP2pState? = null
                CoroutineScope(Dispatchers.Unconfined).launch { state = KoinJavaComponent.get(WifiConnection::class.java).connect(true) }
                waitFor("the connect's end") { state != null }
                assertEquals(WifiP2pState.Connected, state)
                assertEquals(listOf(joined), wifiManager.configuredNetworks.filter { it.SSID == "\"BikeDisplay\"" }.map { it.networkId })
            }
            TabScreens.settle()
        }
    }

    @Test
    fun whileMonaIsAvailableTheBikeDisplaysMenusStartTheProjectionAndSetTheProjectedMap() = HeadUnit().use { headUnit ->
        setUpStart()
        headUnit.withMonaSession {
            // the head unit (a device: the test plays it) starts the navigation app on its display
            val app = KoinJavaComponent.get(NavigationApp::class.java).apply {
                onAppStarted(WelviTix.Locale(Language.Language_en_UK, Units.Units_Metric, DateTimeFormats.DateTimeFormats_24h))
            }
            val mainMenu = MenuUuid(UUID.fromString(Regex("refMainMenuId=\"([^\"]+)\"").find(String(app.getHMIDescription()))!!.groupValues[1])).toBytes()
            // the settings offer the projected map's menu: the night scheme chosen there, the rider's map settings keep it
            val mapMenu = app.select(app.select(mainMenu, app.getString(StringResources.navigation_settings)), app.getString(MonaStringIds.mapMenuTitle))
            app.select(app.select(mapMenu, app.getString(MonaStringIds.mapSchemeTitle)), app.getString(MonaStringIds.mapSchemeNight))
            waitFor("the night map") { KoinJavaComponent.get(IMapSettings::class.java).getMapScheme() == MapFragment.MapScheme.MAP_SCHEME_NIGHT }
            // the main menu's last item starts the projection: the display starts the mona launcher screen
            val launcher = shadowOf(RuntimeEnvironment.getApplication())
            app.select(mainMenu, app.getString(MonaStringIds.startProjection))
            waitFor("the launcher") {
                generateSequence { launcher.nextStartedActivity }
                    .any { it.component?.className == MonaLauncherActivity::class.java.name && it.getBooleanExtra(extraStartedFromBmci, false) }
            }
            app.onAppStopped()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** The rider selects the item with the text once the menu shows it; answers the menu that it opens. */
    private fun NavigationApp.select(menuId: ByteArray, text: String): ByteArray {
        lateinit var found: Array<MenuItem>
        waitFor(text) {
            found = getMenuItems(menuId, Range(0, menus[MenuUuid.fromBytes(menuId)]!!.status.totalNumberOfMenuItems))
            found.any { (it as? TextItem)?.text == text }
        }
        val index = found.indexOfFirst { (it as? TextItem)?.text == text }
        activateMenuItem(menuId, index, Ice.Optional())
        return (found[index] as? SubMenuItem)?.refMenuId ?: menuId
    }
}

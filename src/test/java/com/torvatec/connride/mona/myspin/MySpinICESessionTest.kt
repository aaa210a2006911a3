package com.torvatec.connride.mona.myspin

import WelviTix.Ack
import WelviTix.MessageID
import WelviTix.MySpinICEmsg
import WelviTix.MySpinICEvehProxy
import WelviTix.cltWlanState
import com.torvatec.connride.mona.data.developer.MonaDeveloperRepositoryImpl
import com.torvatec.connride.mona.wifi.MonaWifiRepository
import com.torvatec.connride.mona.wifi.MonaWifiService
import android.net.wifi.WifiManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.standalone.StandAloneContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The mySPIN session with the bike's display, as the display drives it through the app's servant: a Hello gets a
 * new session id and the platform, the matching HelloAck establishes the session (the app then tells the country) and
 * the display's Wi-Fi state is taken; messages of another session are ignored; the display's access point credentials
 * are read from its answer.
 */
@RunWith(RobolectricTestRunner::class)
class MySpinICESessionTest {

    @After
    fun stop() = StandAloneContext.stopKoin()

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

    @Test
    fun theDisplaysAccessPointJoinsTheSystemWifiWhenTheAppConnects() {
        val app = RuntimeEnvironment.getApplication()
        val developer = MonaDeveloperRepositoryImpl(app.getSharedPreferences("mona_developer", 0)).apply { isWifiDirectDisabled = true }
        val wifi = MonaWifiService(MonaWifiRepository(app), developer)
        val session = MySpinICEConnectionUseCase(Dispatchers.Unconfined, wifi)
        val servant = AsyncMySpinICEAppDisp(Dispatchers.Unconfined, session)
        session.iceConnection = Display()
        val id = servant.getMySpinICEapp(msg(MessageID.Hello, "", cltWlanState.BTConnected_WlanEnabled.value()), null).str0
        servant.setMySpinICEapp(msg(MessageID.HelloAck, id, Ack.AckOK.value()), null)

        // with Wi-Fi Direct off and the phone's Wi-Fi on, connecting adds the display's access point to the system's networks
        val wifiManager = app.getSystemService(WifiManager::class.java)!!
        wifiManager.isWifiEnabled = true
        val connecting = CoroutineScope(Dispatchers.Unconfined).launch { wifi.connect(true) }
        val network = wifiManager.configuredNetworks.single { it.SSID == "\"BikeDisplay\"" }
        assertEquals("\"secret42\"", network.preSharedKey)
        connecting.cancel()
        session.reset()
    }
}

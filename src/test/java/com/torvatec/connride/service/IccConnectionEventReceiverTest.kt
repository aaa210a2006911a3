package com.torvatec.connride.service

import android.Manifest
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import WelviTix.DateTimeFormats
import WelviTix.Language
import WelviTix.MotorbikeData
import WelviTix.MotorbikeDataUtil
import WelviTix.Units
import WelviTix.VehicleType
import android.content.Intent
import android.net.nsd.NsdServiceInfo
import android.os.Looper
import com.torvatec.connride.connectivity.ServiceInfo
import com.torvatec.connride.engine.icc.IccEngine
import com.torvatec.connride.engine.icc.rhmi.navigation.NavigationApp
import com.torvatec.connride.event.events.IccInfo
import com.torvatec.connride.persistence.settings.AppSettings
import com.torvatec.connride.R
import com.torvatec.connride.navigation.NavigationFromStartTest
import com.torvatec.connride.ui.MainActivity
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.ui.status.cards.CardType
import com.torvatec.connride.ui.tabfragment.TabFragmentContainer.TabPage
import android.widget.TextView
import com.torvatec.connride.resetApp
import com.torvatec.connride.setUpStart
import com.torvatec.connride.waitFor
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import server.BackendServer
import org.junit.After
import org.koin.java.standalone.KoinJavaComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice

/**
 * The bike's display connecting over Bluetooth (the manifest's receiver) starts the ICC connection service, once the
 * terms are accepted; the ICC link over Ice (the head unit, a device, played by the test) brings the bike's data.
 */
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

    /** A servant of the head unit (a device: the test plays it) that answers its operations as [answer] reads and writes them. */
    private class Servant(private val type: String, private val answer: (Ice.Current, Ice.InputStream, Ice.OutputStream) -> Unit) : Ice.ObjectImpl() {
        override fun ice_isA(id: String?, current: Ice.Current?) = id == type || id == "::Ice::Object"

        override fun __dispatch(incoming: IceInternal.Incoming, current: Ice.Current): Ice.DispatchStatus {
            if (current.operation.startsWith("ice_")) return super.__dispatch(incoming, current)
            val communicator = current.adapter.communicator
            val input = Ice.Util.createInputStream(communicator, incoming.readParamEncaps()).apply { startEncapsulation() }
            val output = Ice.Util.createOutputStream(communicator).apply { startEncapsulation() }
            answer(current, input, output)
            output.endEncapsulation()
            incoming.__writeParamEncaps(output.finished(), true)
            return Ice.DispatchStatus.DispatchOK
        }
    }

    /**
     * The head unit of the bike [vehicleId] (a device: the test plays it) on this machine: its session factory tells the
     * bike's identity and opens the bike-data session, whose first read answers the mileage and the bike's [fuel] and range
     * and which takes the app's subscription and listener.
     */
    private class HeadUnit(vehicleId: ByteArray) : AutoCloseable {
        private val communicator = Ice.Util.initialize()
        val subscribed = CopyOnWriteArrayList<MotorbikeData>()
        @Volatile var fuel = 0
        @Volatile private var listener: Ice.ObjectPrx? = null
        private val port: Int
        /** Set, the head unit sends its reading as the app asks for the bike-data session, and opens it once let. */
        @Volatile var opensSession: CountDownLatch? = null

        /** The mileage and the bike's [fuel] and range. */
        private fun reading() = MotorbikeData().also {
            MotorbikeDataUtil.setFloat(it, MotorbikeDataUtil.MotorbikeDataKey.RIDING_TOTALMILEAGE, 12345.6f)
            MotorbikeDataUtil.setFloat(it, MotorbikeDataUtil.MotorbikeDataKey.ENERGY_ENERGYLEVEL, fuel.toFloat())
            MotorbikeDataUtil.setFloat(it, MotorbikeDataUtil.MotorbikeDataKey.ENERGY_RANGE, fuel * 5f)
        }

        init {
            val adapter = communicator.createObjectAdapterWithEndpoints("HeadUnit", "tcp -h 127.0.0.1")
            val vehicle = adapter.add(Servant("::WelviTix::Vehicle") { current, input, output ->
                val properties = input.readSerializable() as MotorbikeData
                if (current.operation == "get") {
                    output.writeSerializable(reading())
                } else {
                    subscribed += properties
                }
            }, Ice.Util.stringToIdentity("WelviTix/Vehicle"))
            adapter.add(Servant("::WelviTix::SessionFactory") { current, input, output ->
                when (current.operation) {
                    "getProperties" -> {
                        output.writeEnum(VehicleType.VehicleType_1.value(), VehicleType.values().size - 1)
                        output.writeByteSeq(vehicleId)
                    }
                    "createVehicleSession" -> {
                        listener = current.con.createProxy(input.readProxy().ice_getIdentity())
                        opensSession?.let { push(reading(), oneway = true); it.await(40, TimeUnit.SECONDS) }
                        output.writeProxy(vehicle)
                    }
                    else -> throw Ice.OperationNotExistException()
                }
            }, Ice.Util.stringToIdentity("WelviTix/SessionFactory"))
            adapter.activate()
            port = (adapter.endpoints[0].info as Ice.IPEndpointInfo).port
        }

        /** Found on the network: the app connects to it through its ICC engine. */
        fun connect() {
            subscribed.clear()
            IccEngine.getInstance().connectIcc(ServiceInfo(NsdServiceInfo().apply {
                serviceName = "ICC"
                host = InetAddress.getLoopbackAddress()
                this.port = this@HeadUnit.port
            }))
        }

        /** Pushes the subscribed [data] to the app's listener, over the app's connection ([oneway] from within a call of the app). */
        fun push(data: MotorbikeData, oneway: Boolean = false) {
            val pushed = Ice.Util.createOutputStream(communicator).apply {
                startEncapsulation()
                writeSerializable(data)
                endEncapsulation()
            }
            assertTrue(listener!!.let { if (oneway) it.ice_oneway() else it }.ice_invoke("onMotorbikeData", Ice.OperationMode.Normal, pushed.finished(), Ice.ByteSeqHolder()))
        }

        override fun close() = communicator.destroy()
    }

    /**
     * Two bikes connect over their head units, then the first one again. The first read (mileage, fuel, range) and the
     * pushed data reach the connected bike; the first bike is switched off before its display starts the navigation app,
     * the second bike's display starts it. The first bike, connected again, is kept, and the Status tab shows its fuel and
     * range, from the data its head unit sends as the app asks for the bike-data session, before the session opens.
     */
    @Test
    @Config(application = NavigationFromStartTest.LocatedApp::class)
    fun theHeadUnitsBikeDataReachTheConnectedBikeOverIce() = BackendServer(8089).use {
        setUpStart()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val status = main.getTabFragment(TabPage.TAB_PAGE_STATUS)!!.requireView()
        HeadUnit(byteArrayOf(1, 2, 3)).use { first -> HeadUnit(byteArrayOf(4, 5, 6)).use { second ->
            for ((headUnit, fuel) in listOf(first to 62, second to 30, first to 55)) {
                headUnit.fuel = fuel
                headUnit.opensSession = if (fuel == 55) CountDownLatch(1) else null
                headUnit.connect()
                headUnit.opensSession?.let { opens ->
                    // The Status tab shows the bike's fuel and range from the data it sends before its session opens.
                    waitFor("the sent fuel and range shown") {
                        TabScreens.statusCard(main, CardType.CARD_ITEM_TYPE_HEADER)
                        val shown = TabScreens.views(status).filter { it.isShown }.mapNotNull { (it as? TextView)?.text?.toString() }
                        main.getString(R.string.status_fuel_level, "55") in shown && shown.any { it.startsWith("Range: 275") }
                    }
                    opens.countDown()
                }
                waitFor("the ICC connected") { IccInfo.isConnected && headUnit.subscribed.isNotEmpty() }
                waitFor("the first read") { IccInfo.bike?.totalMileage == 12345600L && IccInfo.bike?.fuelLevel == fuel }
                headUnit.push(MotorbikeData().also { MotorbikeDataUtil.setFloat(it, MotorbikeDataUtil.MotorbikeDataKey.RIDING_TOTALMILEAGE, 12400f) })
                waitFor("the pushed mileage") { IccInfo.bike?.totalMileage == 12400000L }
                if (headUnit === second) {
                    KoinJavaComponent.get(NavigationApp::class.java).onAppStarted(WelviTix.Locale(Language.Language_en_UK, Units.Units_Metric, DateTimeFormats.DateTimeFormats_24h))
                }
                if (fuel == 55) {
                    TabScreens.settle(20)
                    TabScreens.statusCard(main, CardType.CARD_ITEM_TYPE_HEADER) // lays the tab out on a phone's screen
                    val shown = TabScreens.views(status).filter { it.isShown }.mapNotNull { (it as? TextView)?.text?.toString() }
                    assertTrue(shown.toString(), main.getString(R.string.status_fuel_level, "55") in shown && shown.any { it.startsWith("Range: 275") })
                }
                IccEngine.getInstance().disconnectService()
                waitFor("the ICC disconnected") { !IccInfo.isConnected }
            }
        } }
    }
}

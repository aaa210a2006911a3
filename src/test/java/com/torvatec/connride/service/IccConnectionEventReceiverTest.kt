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
import com.torvatec.connride.resetApp
import com.torvatec.connride.setUpStart
import com.torvatec.connride.waitFor
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList
import server.BackendServer
import org.junit.After
import org.koin.java.standalone.KoinJavaComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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

    @Test
    fun theHeadUnitsBikeDataReachTheConnectedBikeOverIce() = BackendServer(8089).use {
        setUpStart()
        // the head unit: its session factory tells its identity and opens the bike-data session, which answers the mileage and then pushes it
        val headUnit = Ice.Util.initialize()
        try {
            val adapter = headUnit.createObjectAdapterWithEndpoints("HeadUnit", "tcp -h 127.0.0.1")
            val subscribed = CopyOnWriteArrayList<MotorbikeData>()
            var listener: Ice.ObjectPrx? = null
            val vehicle = adapter.add(Servant("::WelviTix::Vehicle") { current, input, output ->
                val properties = input.readSerializable() as MotorbikeData
                if (current.operation == "get") {
                    MotorbikeDataUtil.setFloat(properties, MotorbikeDataUtil.MotorbikeDataKey.RIDING_TOTALMILEAGE, 12345.6f)
                    output.writeSerializable(properties)
                } else {
                    subscribed += properties
                }
            }, Ice.Util.stringToIdentity("WelviTix/Vehicle"))
            adapter.add(Servant("::WelviTix::SessionFactory") { current, input, output ->
                when (current.operation) {
                    "getProperties" -> {
                        output.writeEnum(VehicleType.VehicleType_1.value(), VehicleType.values().size - 1)
                        output.writeByteSeq(byteArrayOf(1, 2, 3))
                    }
                    "createVehicleSession" -> output.writeProxy(vehicle).also { listener = current.con.createProxy(input.readProxy().ice_getIdentity()) }
                    else -> throw Ice.OperationNotExistException()
                }
            }, Ice.Util.stringToIdentity("WelviTix/SessionFactory"))
            adapter.activate()
            val port = (adapter.endpoints[0].info as Ice.IPEndpointInfo).port

            // the head unit found on the network: the app connects through its ICC engine
            IccEngine.getInstance().connectIcc(ServiceInfo(NsdServiceInfo().apply {
                serviceName = "ICC"
                host = InetAddress.getLoopbackAddress()
                this.port = port
            }))
            waitFor("the ICC connected") { IccInfo.isConnected && IccInfo.bike?.vehicleType == VehicleType.VehicleType_1.value() }
            waitFor("the bike's mileage") { IccInfo.bike?.totalMileage == 12345600L }
            waitFor("the bike data subscribed") { subscribed.isNotEmpty() }
            // the head unit pushes the subscribed data to the app's listener, over the app's connection
            val pushed = Ice.Util.createOutputStream(headUnit).apply {
                startEncapsulation()
                writeSerializable(MotorbikeData().also { MotorbikeDataUtil.setFloat(it, MotorbikeDataUtil.MotorbikeDataKey.RIDING_TOTALMILEAGE, 12400f) })
                endEncapsulation()
            }
            assertTrue(listener!!.ice_invoke("onMotorbikeData", Ice.OperationMode.Normal, pushed.finished(), Ice.ByteSeqHolder()))
            waitFor("the pushed mileage") { IccInfo.bike?.totalMileage == 12400000L }
            // the head unit starts the navigation app on its display, as it does once connected
            KoinJavaComponent.get(NavigationApp::class.java).onAppStarted(WelviTix.Locale(Language.Language_en_UK, Units.Units_Metric, DateTimeFormats.DateTimeFormats_24h))
            shadowOf(Looper.getMainLooper()).idle()
            IccEngine.getInstance().disconnectService()
            waitFor("the ICC disconnected") { !IccInfo.isConnected }
        } finally {
            headUnit.destroy()
        }
    }
}

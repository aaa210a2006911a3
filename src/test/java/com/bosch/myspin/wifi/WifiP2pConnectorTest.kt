/*
 * These tests drive WifiP2pConnector under Robolectric, with PeerShadow standing in for
 * WifiP2pManager's discovery calls so that the peers seen come from a static list. Platform
 * broadcasts are sent through the application, and the main looper is idled so that the
 * connector's handling of them runs at once. Every callback is recorded as a string in events, and
 * each test compares the whole sequence in order. Because peers lives in a companion object and
 * outlives a single test, the tests that rely on it clear it first.
 */
package com.bosch.myspin.wifi

import android.content.Intent
import android.net.NetworkInfo
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pDeviceList
import android.net.wifi.p2p.WifiP2pGroup
import android.net.wifi.p2p.WifiP2pManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiP2pManager
import java.time.Duration

/**
 * Registering PeerShadow here routes the connector's WifiP2pManager calls to it instead of
 * Robolectric's default shadow.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [WifiP2pConnectorTest.PeerShadow::class])
class WifiP2pConnectorTest {

    /** The phone's Wi-Fi P2P adapter, which sees the peers that a test puts in [peers]. */
    @Implements(WifiP2pManager::class)
    class PeerShadow : ShadowWifiP2pManager() {
        /**
         * Discovery reports success at once and sends no peers-changed broadcast.
         */
        @Implementation
        protected fun discoverPeers(channel: WifiP2pManager.Channel, listener: WifiP2pManager.ActionListener) = listener.onSuccess()

        /**
         * A new device list is built on each request from peers as it is at that moment, so a test
         * that changes peers between attempts changes what the next attempt finds.
         */
        @Implementation
        protected fun requestPeers(channel: WifiP2pManager.Channel, listener: WifiP2pManager.PeerListListener) =
            listener.onPeersAvailable(WifiP2pDeviceList().also { list -> peers.forEach { addDevice(list, it) } })

        @Implementation
        protected fun stopPeerDiscovery(channel: WifiP2pManager.Channel, listener: WifiP2pManager.ActionListener) = listener.onSuccess()

        /**
         * The listener may be null, and then nothing is reported.
         */
        @Implementation
        protected fun cancelConnect(channel: WifiP2pManager.Channel, listener: WifiP2pManager.ActionListener?) {
            listener?.onSuccess()
        }

        companion object {
            val peers = mutableListOf<WifiP2pDevice>()

            /**
             * The list's update method is not public, so it is looked up and invoked by reflection
             * with accessibility switched on.
             */
            private fun addDevice(list: WifiP2pDeviceList, device: WifiP2pDevice) {
                WifiP2pDeviceList::class.java.getDeclaredMethod("update", WifiP2pDevice::class.java)
                    .apply { isAccessible = true }.invoke(list, device)
            }
        }
    }

    private val application = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()
    private val connector = WifiP2pConnector()
    private val callback = object : WifiP2pConnectorCallback {
        override fun onWifiP2pConnectionClosed() {
            events.add("closed")
        }

        override fun onWifiP2pConnectionInitialized(deviceName: String) {
            events.add("initialized $deviceName")
        }

        override fun onWifiP2pConnectionStateChanged(state: WifiP2pConnectionState, error: WifiP2pConnectionError?) {
            // A null error prints as "null", so a plain state change reads, for example,
            // "CONNECTED null".
            events.add("$state $error")
        }
    }

    private fun device(name: String, address: String) = WifiP2pDevice().apply { deviceName = name; deviceAddress = address }

    /**
     * sendBroadcast only queues the delivery; idling the main looper hands it to the receivers
     * before this returns.
     */
    private fun broadcast(intent: Intent) {
        application.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The broadcast marks the network as connected and carries a group whose owner is set through
     * the non-public setOwner method by reflection.
     */
    private fun groupFormedWith(owner: WifiP2pDevice) = broadcast(Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
        .putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            13, 0, true, NetworkInfo.State.CONNECTED))
        .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP, WifiP2pGroup().apply {
            WifiP2pGroup::class.java.getDeclaredMethod("setOwner", WifiP2pDevice::class.java).invoke(this, owner)
        }))

    @Test
    fun connectsToTheHeadUnitWithItsPin() {
        // Two peers are offered, so a successful connection shows the connector chose "head-unit"
        // by name rather than taking the first peer.
        PeerShadow.peers.apply { clear(); add(device("other", "aa:aa")); add(device("head-unit", "bb:bb")) }
        connector.initialize(application, callback)
        // Reporting this phone's own device is what produces "initialized phone".
        broadcast(Intent(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION)
            .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE, device("phone", "cc:cc")))
        connector.connectPin("head-unit", "12345678", null, 10)
        // The group owner's address bb:bb matches the chosen peer, which turns CONNECTING into
        // CONNECTED.
        groupFormedWith(device("head-unit", "bb:bb"))
        connector.destroy(application)

        assertEquals(listOf("initialized phone", "DISCOVERING null", "CONNECTING null", "CONNECTED null"), events)
    }

    @Test
    fun aGroupOfAnotherPeerOrNoPeerInTimeEndsTheAttempt() {
        PeerShadow.peers.apply { clear(); add(device("head-unit", "bb:bb")) }
        connector.initialize(application, callback)
        // Here the head unit is named only by the address "BB:BB", in upper case, while the peer
        // is "bb:bb"; the expected CONNECTING shows the match is found anyway.
        connector.connectPin(null, "12345678", "BB:BB", 10)
        // A group owned by aa:aa, not the chosen peer, ends the attempt with ERROR WRONG_PEER.
        groupFormedWith(device("other", "aa:aa"))
        // With no peers left, the second attempt's discovery finds nothing and never reaches
        // CONNECTING.
        PeerShadow.peers.clear()
        connector.connectPin("head-unit", "12345678", null, 10)
        // Eleven seconds is just past the 10 given to connectPin, and the test expects the attempt
        // to end with TIMEOUT.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        connector.destroy(application)

        assertEquals(listOf("DISCOVERING null", "CONNECTING null", "ERROR WRONG_PEER", "DISCOVERING null", "TIMEOUT null"), events)
    }

    @Test
    fun aDisabledAdapterRefusesToConnect() {
        connector.initialize(application, callback)
        // The disabled-state broadcast produces the first "DISABLED null".
        broadcast(Intent(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)
            .putExtra(WifiP2pManager.EXTRA_WIFI_STATE, WifiP2pManager.WIFI_P2P_STATE_DISABLED))
        // A connect request while the adapter is disabled reports DISABLED again instead of
        // starting discovery.
        connector.connectPin("head-unit", "12345678", null, 10)
        connector.destroy(application)

        assertEquals(listOf("DISABLED null", "DISABLED null"), events)
    }
}

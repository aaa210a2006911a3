/*
 * Checks how MySpinWifiP2pManager reports a disabled Wi-Fi Direct. The case initialises the
 * manager with a callback that records each call as a string. It broadcasts the disabled Wi-Fi P2P
 * state, idles the main looper, tries a PIN connection and destroys the manager. The event list
 * must be exactly two DISABLED state changes with a null error, and no closed or initialized
 * calls.
 */
package com.torvatec.connride.mona.wifi

import android.app.Application
import android.content.Intent
import android.net.wifi.p2p.WifiP2pManager
import android.os.Looper
import com.torvatec.connride.mona.wifi.myspin.MySpinWifiP2pCallback
import com.torvatec.connride.mona.wifi.myspin.MySpinWifiP2pConnectionError
import com.torvatec.connride.mona.wifi.myspin.MySpinWifiP2pConnectionState
import com.torvatec.connride.mona.wifi.myspin.MySpinWifiP2pManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MySpinWifiP2pManagerTest {

    @Test
    fun aDisabledWifiDirectReachesTheCallbackInMonaTerms() {
        val application = RuntimeEnvironment.getApplication()
        val events = mutableListOf<String>()
        val manager = MySpinWifiP2pManager()
        manager.initialize(application, object : MySpinWifiP2pCallback {
            override fun onConnectionStateChanged(state: MySpinWifiP2pConnectionState?, error: MySpinWifiP2pConnectionError?) {
                // String templates print a null error as "null", which the expected list relies
                // on.
                events += "$state $error"
            }

            override fun onWifiP2pConnectionClosed() {
                events += "closed"
            }

            override fun onWifiP2pConnectionInitialized(connectionInfo: String?) {
                events += "initialized $connectionInfo"
            }
        })
        application.sendBroadcast(Intent(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)
            .putExtra(WifiP2pManager.EXTRA_WIFI_STATE, WifiP2pManager.WIFI_P2P_STATE_DISABLED))
        // Robolectric delivers the broadcast to registered receivers only when the main looper is
        // idled, so this must run before connectWithPin.
        shadowOf(Looper.getMainLooper()).idle()
        // With Wi-Fi Direct disabled, this attempt and the destroy after it may add only one
        // further DISABLED event to the list.
        manager.connectWithPin("head-unit", "12345678", null, 10)
        manager.destroy(application)

        assertEquals(listOf("DISABLED null", "DISABLED null"), events)
    }
}

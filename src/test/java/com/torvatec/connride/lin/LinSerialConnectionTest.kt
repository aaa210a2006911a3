/*
 * Drives the LIN connection and the LIN service end to end against a local TCP socket, and the
 * service's touch overlay against its key event clients. A ServerSocket on a free port plays the
 * LIN controller: the connection, or the service configured through shared preferences, connects
 * to it, and the test writes one serial engine frame and waits for the decoded BikeData. Listener
 * and callback results arrive on other threads, so they are collected in blocking queues and read
 * with timeouts. The overlay tests enable the overlay preference, create and bind the service,
 * register a key callback, then dispatch touch events to the overlay's D-pad up button and idle
 * the main looper.
 */
package com.torvatec.connride.lin

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import androidx.preference.PreferenceManager
import com.torvatec.connride.lin.serial.LinSerialConnection
import com.torvatec.connride.lin.service.LinService
import com.torvatec.connride.lin.service.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LinSerialConnectionTest {

    @Test
    fun readsBikeDataFromLinControllerOverSocketConnection() {
        // Port 0 lets the system choose a free port, which the URI below takes from localPort; use
        // closes the socket even when an assertion fails.
        ServerSocket(0).use { controller ->
            val bikeData = LinkedBlockingQueue<BikeData>()
            // poll with a timeout makes a missing status fail the test instead of hanging it.
            val statuses = LinkedBlockingQueue<LinConnectionStatus>()
            val connection = LinSerialConnection()
            connection.addBikeDataListener(object : BikeDataListener {
                override fun onBikeData(data: BikeData) {
                    bikeData.add(data)
                }
            })
            connection.addConnectionStatusListener(object : ConnectionStatusListener {
                override fun onConnectionStatusChanged(status: LinConnectionStatus, connection: LinConnection?) {
                    statuses.add(status)
                }
            })

            // Deliveries are throttled to one per 500 ms of uptime; the test clock starts near zero.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
            connection.configureSocketUri(true, "tcp://localhost:${controller.localPort}")
            // connectAndRead must return without waiting for the link, otherwise accept below
            // would never be reached.
            connection.connectAndRead()

            // accept blocks until the connection made by connectAndRead arrives.
            controller.accept().use { link ->
                // Engine frame (UART id 06): 4000 rpm in second gear.
                val frame = listOf(0x10, 0x00, 0x09, 0x06, 0x20, 0x43, 36, 100, 0x41, 0, 0, 0x5F, 0x00, 0x10, 0x03)
                // flush sends all fifteen bytes at once so the reader sees a whole frame.
                link.getOutputStream().apply { write(frame.map { it.toByte() }.toByteArray()); flush() }

                // poll returns null on timeout, and the !! turns that into a test failure.
                val received = bikeData.poll(10, TimeUnit.SECONDS)!!
                assertEquals(4000, received.engineSpeed)
                assertEquals(BikeData.Gear.second, received.gear)
            }
            // The statuses are read only after the frame, so CONNECTING and then CONNECTED must
            // already be queued in that order.
            assertEquals(LinConnectionStatus.CONNECTING, statuses.poll(1, TimeUnit.SECONDS))
            assertEquals(LinConnectionStatus.CONNECTED, statuses.poll(1, TimeUnit.SECONDS))
            // Closing must report DISCONNECTED; it gets a longer timeout than the other statuses.
            connection.closeConnection()
            assertEquals(LinConnectionStatus.DISCONNECTED, statuses.poll(5, TimeUnit.SECONDS))
        }
    }

    @Test
    fun linServiceHandsTheBikeDataOfItsTcpLinkToItsClients() {
        ServerSocket(0).use { controller ->
            // The rider's settings: the LIN controller is reached over TCP.
            val context = RuntimeEnvironment.getApplication()
            // commit writes synchronously, so the service created below already reads the TCP
            // settings.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.tcpConnectionEnabled), true)
                .putString(context.getString(R.string.tcpConnectionAddress), "tcp://localhost:${controller.localPort}")
                .commit()
            // Same uptime advance as in the first test, so the first delivery is not throttled.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
            // Another app binds the service by its name, which the manifest offers to other apps, through ILinService.
            val intent = Intent().setClassName(context.packageName, LinService::class.java.name)
            // resolveService reads the manifest entry, so this proves the service is exported to
            // other apps.
            assertTrue(context.packageManager.resolveService(intent, 0)!!.serviceInfo.exported)
            // Only create() runs, so creating the service must itself open the TCP link that
            // accept waits for below.
            val service = Robolectric.buildService(LinService::class.java, intent).create()
            // onBind's result is called directly as ILinService, without a real client binding.
            val linService = service.get().onBind(intent) as ILinService
            val bikeData = LinkedBlockingQueue<BikeData>()
            linService.registerBikeDataCallback("client", object : LinBikeDataCallback.Stub() {
                override fun onBikeDataChanged(data: BikeData) { bikeData.add(data) }
                override fun asBinder() = this
            })

            controller.accept().use { link ->
                // Engine frame (UART id 06): 4000 rpm in second gear.
                val frame = listOf(0x10, 0x00, 0x09, 0x06, 0x20, 0x43, 36, 100, 0x41, 0, 0, 0x5F, 0x00, 0x10, 0x03)
                link.getOutputStream().apply { write(frame.map { it.toByte() }.toByteArray()); flush() }
                assertEquals(4000, bikeData.poll(10, TimeUnit.SECONDS)!!.engineSpeed)
            }
            // Destroying the service ends its link before the server socket closes.
            service.destroy()
        }
    }

    @Test
    fun touchesOnTheMmcOverlayReachTheKeyEventClientsAsDpadKeys() {
        val keys = LinkedBlockingQueue<KeyEvent>()
        val (service, up) = overlayUpKeyOfLinService(keys)
        // The touch is at 0,0 with down and event time 0; only the action matters to the button.
        up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // Idling runs the work the touch posts to the main looper, so the key reaches the client.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(KeyEvent.KEYCODE_DPAD_UP, keys.poll(5, TimeUnit.SECONDS)!!.keyCode)
        service.destroy()
    }

    @Test
    fun aCancelledTouchOnTheMmcOverlayReleasesItsKeySoTheNextPressIsSent() {
        val keys = LinkedBlockingQueue<KeyEvent>()
        val (service, up) = overlayUpKeyOfLinService(keys)
        up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(KeyEvent.ACTION_DOWN, keys.poll(5, TimeUnit.SECONDS)!!.action)
        // The system takes the gesture away: the key is released.
        up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0f, 0f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(KeyEvent.ACTION_UP, keys.poll(5, TimeUnit.SECONDS)!!.action)
        // The next press reaches the clients.
        up.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        // A DOWN after the CANCEL is only sent because the cancel released the key.
        val next = keys.poll(5, TimeUnit.SECONDS)!!
        assertEquals(KeyEvent.KEYCODE_DPAD_UP, next.keyCode)
        assertEquals(KeyEvent.ACTION_DOWN, next.action)
        service.destroy()
    }

    /** The LIN service with its MMC overlay shown and a key event client that puts its keys in [keys]; the overlay's D-pad up. */
    private fun overlayUpKeyOfLinService(keys: LinkedBlockingQueue<KeyEvent>): Pair<ServiceController<LinService>, View> {
        val context = RuntimeEnvironment.getApplication()
        // The overlay preference is set before the service is created, so its creation shows the
        // overlay.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.mmcShowOverlay), true).commit()
        val service = Robolectric.buildService(LinService::class.java).create()
        (service.get().onBind(Intent()) as ILinService).registerKeyEventCallback("client", object : LinKeyEventCallback.Stub() {
            override fun onKeyEvent(event: KeyEvent) { keys.add(event) }
            override fun asBinder() = this
        })
        // Idling lets the registration and the overlay's window take effect before the view is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        // The small overlay's fifth button is D-pad up.
        val overlay = Shadow.extract<ShadowWindowManagerImpl>(service.get().getSystemService(WindowManager::class.java)).views.single()
        // The service controller is returned too, so each test destroys the service it made.
        return service to overlay.findViewById<View>(com.torvatec.connride.R.id.buttonFive)!!
    }
}

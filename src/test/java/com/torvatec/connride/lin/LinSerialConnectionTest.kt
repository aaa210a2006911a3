package com.torvatec.connride.lin

import com.torvatec.connride.lin.serial.LinSerialConnection
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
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
        ServerSocket(0).use { controller ->
            val bikeData = LinkedBlockingQueue<BikeData>()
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
            connection.connectAndRead()

            controller.accept().use { link ->
                // Engine frame (UART id 06): 4000 rpm in second gear.
                val frame = listOf(0x10, 0x00, 0x09, 0x06, 0x20, 0x43, 36, 100, 0x41, 0, 0, 0x5F, 0x00, 0x10, 0x03)
                link.getOutputStream().apply { write(frame.map { it.toByte() }.toByteArray()); flush() }

                val received = bikeData.poll(10, TimeUnit.SECONDS)!!
                assertEquals(4000, received.engineSpeed)
                assertEquals(BikeData.Gear.second, received.gear)
            }
            assertEquals(LinConnectionStatus.CONNECTING, statuses.poll(1, TimeUnit.SECONDS))
            assertEquals(LinConnectionStatus.CONNECTED, statuses.poll(1, TimeUnit.SECONDS))
            connection.closeConnection()
            assertEquals(LinConnectionStatus.DISCONNECTED, statuses.poll(5, TimeUnit.SECONDS))
        }
    }
}

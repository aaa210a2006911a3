/*
 * Sends a fixed payload once as a UDP datagram to the local host, on the port of the given URI.
 */
package com.torvatec.connride.service

import android.net.Uri
import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.util.logging.Level
import java.util.logging.Logger

private val debugLog = Logger.getLogger("ForwardMySpinUdpBroadcast")

internal class ForwardMySpinUdpBroadcast(private val payload: ByteArray, private val uri: Uri) : () -> Unit {
    override fun invoke() {
        try {
            // use closes the socket after sending, also when send throws.
            DatagramSocket().use { socket ->

            val packet = DatagramPacket(payload, payload.size)
            // Only the port is taken from the URI; its host is ignored.
            packet.address = InetAddress.getLocalHost()
            packet.port = uri.port
            socket.send(packet)
            debugLog.fine("packet forwarded to ${packet.address}")
            }
        } catch (e: IOException) {
            // Only IOException is caught and logged; the caller gets no sign of failure.
            debugLog.log(Level.SEVERE, "Error sending UDP packet", e)
        }

    }
}

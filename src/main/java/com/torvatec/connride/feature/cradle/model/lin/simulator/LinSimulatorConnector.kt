/*
 * Keeps a single TCP link to a LIN simulator. connect launches an IO coroutine that opens the
 * socket, stores it in connectionHolder and sets connectionState to true, then starts a second
 * coroutine that polls the input stream and passes each chunk to CradleFrameHandler. When reading
 * ends, by timeout or error, the holder is cleared and a posted callback reports the link as
 * closed to connectionState and ConHubManager. sendLinFrame writes serial-framed 11-byte frames to the
 * same holder's output stream, so it only sends while a connection is held.
 */
package com.torvatec.connride.feature.cradle.model.lin.simulator

import com.torvatec.connride.AppLogger
import com.torvatec.connride.livedata.ThreadUtils as ThreadRunner


import androidx.lifecycle.MutableLiveData

import com.torvatec.connride.feature.cradle.CradleSimulation
import com.torvatec.connride.feature.cradle.bikedata.CradleFrameHandler
import com.torvatec.connride.feature.cradle.model.ble.conhub.ConHubStatusBridge as ConHubManager
import com.torvatec.connride.lin.serial.ChecksumFrameBuilder
import com.torvatec.connride.lin.serial.LinSource
import com.torvatec.connride.lin.serial.UByteArraySubset
import com.torvatec.connride.livedata.setValueSafely

import java.net.Socket
import java.util.logging.Level
import java.util.logging.Logger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Connects to a Cradle LIN simulator.
 */
object LinSimulatorConnector {
    private val logger = Logger.getLogger(LinSimulatorConnector::class.java.simpleName)
    /**
     * Starts false, is set to true once a socket opens, and is set back to false by
     * onConnectionClosed.
     */
    val connectionState = MutableLiveData(false)
    /**
     * Milliseconds since data last arrived; it resets on every chunk and grows in 10 ms steps
     * while the stream is empty.
     */
    private var idleMillis: Long = 0
    private var connectionJob: Job? = null
    private var connectionHolder: ConnectionHolder? = null

    /**
     * Stored before connecting, so the read loop and onConnectionClosed report state changes under
     * the type given to the latest connect call.
     */
    var simulationType: CradleSimulation.SimulationType = CradleSimulation.SimulationType.CRADLE
        private set

    fun connect(address: String, port: Int, simulationType: CradleSimulation.SimulationType) {
        this.simulationType = simulationType

        // Returns at once; the socket opens on an IO thread, and a failure is only logged.
        CoroutineScope(Dispatchers.IO).launch {
            startNewConnection(address, port)
        }
    }

    /**
     * Opens the socket and if the connection could be established,
     * a connection job will read data from the connection.
     */
    private suspend fun startNewConnection(address: String, port: Int) {
        if (connectToSocket(address, port)) {
            connectionJob = CoroutineScope(Dispatchers.IO).launch {
                readDataAndNotify()
            }
        } else {
            AppLogger.log("Connection to $address:$port failed")
        }
    }

    private suspend fun connectToSocket(address: String, port: Int): Boolean {
        val name = "$address:$port"
        return withContext(Dispatchers.IO) {
            // A failed open, such as an unreachable host, becomes null instead of an exception.
            val socket = runCatching {
                Socket(address, port)
            }.onFailure {
                logger.log(Level.WARNING, "error opening socket $name (${it})")
            }.getOrNull()

            socket?.let {
                connectionHolder?.close()
                connectionHolder = ConnectionHolder(name, it)
                // connection established: notify the app
                connectionState.setValueSafely(true)
                true
            } ?: false
        }
    }

    /**
     * Reads data from the connection and notifies the app about the connection state.
     * It has to be launched in a coroutine.
     */
    private suspend fun readDataAndNotify() {
        var rawBuffer = ByteArray(256)

        val holder = connectionHolder
        val inputStream = holder?.inputStream
        if (inputStream == null) {
            logger.fine { "inputStream is null. Leaving readDataAndNotify." }
            closeConnection()
        } else {
            ConHubManager.setSimulationConnected(true, simulationType)
            try {
                logger.fine { "start reading data from LIN simulator" }
                idleMillis = 0
                // Polls available() instead of blocking in read, so the loop can count idle time.
                // After more than 3000 ms without data, for example 301 empty polls of 10 ms, it
                // throws and the connection is closed.
                while (true) {
                    val available = inputStream.available()
                    if (available > 0) {
                        idleMillis = 0
                        val read = inputStream.read(rawBuffer)
                        // Copies only the bytes read, so stale bytes from earlier chunks in the
                        // 256-byte buffer are not passed on.
                        // The simulator sends the serial link's 15-byte frames, which the cradle's frame handler
                        // parses into the bike data store.
                        CradleFrameHandler.splitFrames(rawBuffer.copyOfRange(0, read), LinSource.SERIAL)
                    } else {
                        delay(10L)
                        idleMillis += 10L
                        if (idleMillis > 3000) throw Exception("timeout")
                    }
                }
            } catch (e: Exception) {
                logger.log(Level.WARNING, "Exception during readDataAndNotify", e)
                if (connectionHolder === holder) closeConnection()
            } finally {
                // connection ended: notify the app
                logger.fine { "readDataAndNotify: try to close connection: $connectionHolder" }
                if (connectionHolder === holder) closeConnection()
            }
        }
    }

    private fun closeConnection() {
        // With the holder dropped, sendLinFrame and disconnect do nothing until the next
        // successful connect.
        connectionHolder?.close()
        connectionHolder = null
        // The state updates run in the posted callback rather than on the reading coroutine.
        ThreadRunner.post {
            onConnectionClosed()
        }
    }

    private fun onConnectionClosed() {
        connectionState.setValueSafely(false)
        ConHubManager.setSimulationConnected(false, simulationType)
    }

    fun disconnect() {
        // Closing the streams and socket ends the read loop, by an exception or the 3000 ms
        // timeout, and that loop then clears the holder and reports the disconnect.
        connectionHolder?.close()
    }

    /**
     * Builds a frame of command, length, protected id and the 8 data bytes,
     * frames it and writes it to the simulator socket.
     */
    @ExperimentalUnsignedTypes
    @ExperimentalStdlibApi
    @Synchronized
    fun sendLinFrame(protectedId: Int, data: ByteArray) {
        require(data.size == 8) { "sendLinFrame expects 8 bytes of data, but found ${data.size} bytes" }

        // Frame layout: byte 0 is cmd, byte 1 is len, byte 2 is the protected id and bytes 3 to 10
        // are the data, so 3 + 8 = 11 bytes. Here len 9 counts the id plus the 8 data bytes.
        val cmd = 0
        val len = 9
        val linHeaderFlag = 0

        val unscrambled = ByteArray(11)
        unscrambled[0] = cmd.toByte()
        unscrambled[1] = len.toByte()
        // linHeaderFlag is 0, so the OR leaves the id unchanged, and toByte keeps only its low 8
        // bits.
        unscrambled[2] = (protectedId or linHeaderFlag).toByte()
        data.copyInto(unscrambled, 3)

        // Framed as the serial link's frames: 0x10, the bytes, their checksum, 0x10 0x03.
        val scrambled = ChecksumFrameBuilder.buildFrame(unscrambled.toUByteArray()).toByteArray()

        // Without a held connection, the frame is dropped without any error.
        connectionHolder?.outputStream?.let {
            logger.fine { "sending lin frame: ${UByteArraySubset(scrambled.toUByteArray()).toHexString(" ")}" }
            it.write(scrambled)
            it.flush()
        }
    }

    /**
     * When socket is null, both streams are null and close does nothing.
     */
    data class ConnectionHolder(private val path: String, private val socket: Socket? = null) {
        val inputStream = socket?.getInputStream()
        val outputStream = socket?.getOutputStream()

        // Failures while closing are ignored.
        fun close() {
            // Each close is tried on its own, so a failure on one stream still lets the socket
            // close.
            if (socket != null) {
                try {
                    inputStream?.close()
                } catch (e: Exception) {
                }
                try {
                    outputStream?.close()
                } catch (e: Exception) {
                }
                try {
                    socket.close()
                } catch (e: Exception) {
                }
            }
        }

    }
}

/*
 * Keeps a link to a LIN controller, over a local serial port or a socket URI, parses the bytes it
 * sends into frames and hands them to four listener sets. connectAndRead starts a connect job that
 * waits for any close job, then retries every 3 seconds until a socket opens or a serial port
 * passes two handshakes. Once connected, it starts a read job on the IO dispatcher that parses and
 * dispatches frames. A Watchdog posted on the main looper checks flags set by the read loop and
 * reconnects when nothing arrived; those flags and the frame reader are shared between threads
 * under the frameReader lock. closeConnection clears connectionWanted, cancels both jobs and
 * reports DISCONNECTED.
 */
package com.torvatec.connride.lin.serial

import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.serialport.SerialPort
import android.view.KeyEvent
import com.torvatec.connride.lin.BikeData
import com.torvatec.connride.lin.BikeDataListener
import com.torvatec.connride.lin.ConnectionStateListener
import com.torvatec.connride.lin.ConnectionStatusListener
import com.torvatec.connride.lin.KeyEventListener
import com.torvatec.connride.lin.LinConnection
import com.torvatec.connride.lin.LinConnectionStatus
import com.torvatec.connride.lin.clock.UptimeClock
import com.torvatec.connride.lin.serial.frames.AdcStatusFrame
import com.torvatec.connride.lin.serial.frames.CpuStatusFrame
import com.torvatec.connride.lin.serial.frames.DataFrame
import com.torvatec.connride.lin.serial.frames.GpioStatusFrame
import com.torvatec.connride.lin.serial.frames.KeyEventFrame.KeyEvents
import com.torvatec.connride.lin.serial.frames.LinFrameReader
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket
import java.util.LinkedHashSet
import java.util.concurrent.TimeoutException
import java.util.logging.Level
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Establishes a connection to the LIN and sends all messages received to all subscribers.
 */
class LinSerialConnection {

    companion object {
        /**
         * Hands a log message on unchanged: SerialStringSupplier, the supplier of a fixed log
         * message, calls it on each get.
         */
        @JvmStatic
        fun passThrough(value: String?): String? = value
    }

    /**
     * Single Runnable instance, so removeCallbacks(this) in stopWatchdog drops every pending post
     * of it before a new one is queued.
     */
    private val watchdog = Watchdog()

    /**
     * Schedules a reconnection if no data has been received for a while
     */
    inner class Watchdog : Runnable {

        fun stopWatchdog() {
            // Only removes a run that has not yet started; a run already executing on the main
            // thread still finishes.
            handler.removeCallbacks(this)
        }

        fun scheduleWatchdog(timeout: Long) {
            // Removing the old post first keeps at most one watchdog check pending at a time.
            stopWatchdog()
            // postDelayed returns false when the main looper is exiting, and then no further
            // checks are scheduled.
            if (!handler.postDelayed(this, timeout)) {
                logger.warning { "Adding Watchdog to message queue failed! Serial connection will not be retried." }
            }
        }

        override fun run() {
            // Returning without rescheduling ends the watchdog cycle after closeConnection; the
            // next connect starts it again from readDataAndNotify.
            if (!connectionWanted) {
                logger.fine { "No connection wanted. Stopping watchdog." }
                return
            }
            // Same lock as markReceived and the read loop's parseAll, so the flags are read and
            // cleared together and reset() never runs in the middle of a parse on the IO thread.
            synchronized(frameReader) {
                if (!dataReceived) {
                    logger.fine { "No data received, trigger new connection." }
                    // The new connect job stops this watchdog first, and readDataAndNotify
                    // schedules it again once a link is up.
                    connectAndRead()
                } else {
                    if (!bikeDataReceived) {
                        // Data still flows but no bike frame arrived, so the parser state is
                        // dropped and listeners get a BikeData with null fields and 0.0f, forced
                        // past the 500 throttle.
                        frameReader.reset()
                        notifyBikeDataListeners(
                            data = BikeData(System.currentTimeMillis(), null, null, 0.0f),
                            forceNotify = true
                        )
                    }
                    // Both flags are cleared so the next run judges only what arrives in the
                    // following window.
                    bikeDataReceived = false
                    dataReceived = false
                    // Later checks come every 1_500 (2_000 minus 500), the same spacing as the
                    // first check scheduled by readDataAndNotify.
                    scheduleWatchdog(2_000 - 500)
                }
            }
        }
    }

    /**
     * Set true by the connect job and false by the close job; the watchdog reads it on the main
     * thread to decide whether to act.
     */
    private var connectionWanted: Boolean = false
    /**
     * Set by markReceived for any frame; bikeDataReceived is set only for BikeData frames. Both
     * are accessed under the frameReader lock.
     */
    private var dataReceived: Boolean = false
    private var bikeDataReceived: Boolean = false

    /**
     * Also used as the lock object for the received flags.
     */
    private val frameReader: LinFrameReader = LinFrameReader()

    /**
     * LinkedHashSet keeps listeners in insertion order and ignores a second add of an equal
     * listener.
     */
    private val connectionListeners: MutableSet<ConnectionStatusListener> = LinkedHashSet()
    private val keyEventListeners: MutableSet<KeyEventListener> = LinkedHashSet()
    private val cpuStatusListeners: MutableSet<ConnectionStateListener> = LinkedHashSet()
    private val bikeDataListeners: MutableSet<BikeDataListener> = LinkedHashSet()

    private var connection: LinConnection? = null
    /**
     * Holds the open serial port or socket; it is replaced on each successful connect and set to
     * null when the read loop ends.
     */
    private var connectionHolder: ConnectionHolder? = null

    /**
     * Watchdog runs are queued on the main thread through this handler.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var connectJob: Job? = null
    private var closeJob: Job? = null
    private var readJob: Job? = null

    /**
     * Together with connection, this is the last status reported, so updateConnectionStatus can
     * skip repeats.
     */
    private var connectionStatus: LinConnectionStatus = LinConnectionStatus.DISCONNECTED

    /**
     * Throttle stamp for bike data: with lastNotifyTime 1000, a frame at 1500 is dropped and one
     * at 1501 is delivered.
     */
    private var lastNotifyTime: Long = 0L
    /**
     * Stamped only by key event frames; the read loop clears cpuStatusActive once 1_000 passes
     * without one.
     */
    private var lastDataTime: Long = 0L

    private var cpuStatusActive = false
    private var usingSocker = false
    private var socketUri: Uri? = null

    val isCpuStatusActive
        get() = cpuStatusActive


    /**
     * Uses the given socket connection to receive data from instead of the LIN on the device.
     */
    fun configureSocketUri(enable: Boolean, connectUri: String?) {
        // When enable is false or connectUri is null, any stored socketUri stays but is ignored.
        // The choice is read on each connect attempt, so a change takes effect on the next
        // attempt.
        if (enable && connectUri != null) {
            try {
                val socketUri = Uri.parse(connectUri)
                logger.fine { "Using socket connection: $socketUri" }
                this.socketUri = socketUri
                usingSocker = enable
            } catch (t: Throwable) {
                usingSocker = false
                logger.log(Level.SEVERE, "Can't parse uri: $connectUri", t)
            }
        } else {
            usingSocker = false
        }
    }

    /**
     * Starts a job that connects to the LIN and then reads from it.
     * Does nothing while such a job is still active.
     */
    fun connectAndRead() {
        logger.fine("#################### Start connectAndRead ####################")
        // A running connect job is left alone. After the read job starts, the connect job
        // completes, so a later call starts a fresh connect job.
        if (connectJob?.isActive == true) {
            logger.fine { "there is already an active triggerConnectionJob. Do nothing." }
            return
        }
        connectJob = GlobalScope.launch {
            triggerNewConnection()
        }
    }

    private suspend fun triggerNewConnection() {
        coroutineScope {
            // Stopped so the watchdog cannot start another connect while this one is still waiting
            // or retrying.
            watchdog.stopWatchdog()
            var timeout = 0
            // Polls every 100 for the close job. timeout counts 0 through 20, so after 21 waits
            // (about 2.1 seconds) the exception is thrown out of this launched job.
            while (closeJob?.isActive == true) {
                logger.fine { "there is still an ongoing triggerConnectionCloseJob - waiting..." }
                if (timeout > 20) {
                    throw TimeoutException(
                        "Connection close job timed out. Resource cannot be released. Killing the Lin-Service by an exception. This is a feature!"
                    )
                }
                timeout++
                delay(100)
            }
            // Any previous read loop and connection are torn down before a new one is opened, so
            // only one reader uses the stream.
            cancelReadJobAndCloseConnection()
            connectionWanted = true
            while (true) {
                val uri = socketUri
                // Socket mode needs both the flag and a stored URI; otherwise the serial port path
                // is used.
                val connected = if (usingSocker && uri != null) {
                    connectToSocket(uri)
                } else {
                    connectToSerialPort()
                }
                // A close job cancels this job. The check stops a connection that was just opened
                // from being handed to a new read job.
                if (!isActive) {
                    return@coroutineScope
                }
                if (connected) {
                    break
                } else {
                    // wait a bit until trying again
                    delay(3_000)
                }
            }
            // Launched in GlobalScope rather than inside this coroutineScope, so the connect job
            // completes here while reading continues. The reset drops any partial frame left by
            // handshake TWO.
            readJob = GlobalScope.launch(Dispatchers.IO) {
                frameReader.reset()
                readDataAndNotify()
            }
        }
    }

    /**
     * Closes the current connection to the LIN in a background job.
     * Does nothing while such a job is still active.
     */
    fun closeConnection() {
        if (closeJob?.isActive == true) {
            logger.fine { "there is already an active triggerConnectionCloseJob. Do nothing." }
            return
        }
        // Runs in its own job so callers don't block. triggerNewConnection waits for this job
        // before opening a new link.
        closeJob = GlobalScope.launch {
            triggerConnectionClose()
        }
    }

    private suspend fun triggerConnectionClose() {
        coroutineScope {
            logger.fine { "triggerConnectionClose" }
            // Cleared first so a watchdog run that fires during the teardown returns without
            // reconnecting.
            connectionWanted = false
            // The connect job is cancelled and joined before the read job is stopped, so it cannot
            // start a new read job after the teardown.
            cancelTriggerConnectJob()
            cancelReadJobAndCloseConnection()

            watchdog.stopWatchdog()
            updateConnectionStatus(LinConnectionStatus.DISCONNECTED, null)
            logger.fine { "triggerConnectionClose done" }
        }
    }

    private suspend fun cancelReadJobAndCloseConnection() {
        logger.fine { "try to cancel readJob: ${this.readJob}" }
        // Joining waits for readDataAndNotify's finally block, which closes the holder and sets it
        // to null, so the close below normally finds nothing left.
        this.readJob?.cancelAndJoin()
        this.readJob = null
        logger.fine { "readJob canceled." }

        logger.fine { "try to close lin connection: $connectionHolder" }
        this.connectionHolder?.close()
        this.frameReader.reset()
        // Reports (DISCONNECTED, null); listeners are called only if that differs from the last
        // status reported.
        updateConnectionStatus(LinConnectionStatus.DISCONNECTED, null)
    }

    private suspend fun cancelTriggerConnectJob() {
        logger.fine { "try to cancel triggerConnectionJob: ${this.connectJob}" }
        // Joins until the connect job has left its retry loop or delay.
        this.connectJob?.cancelAndJoin()
        this.connectJob = null
        logger.fine { "triggerConnectionJob canceled." }
    }

    /**
     * Add a new listener for new bike information
     *
     * @param listener the listener to be notified.
     */
    fun addBikeDataListener(listener: BikeDataListener) {
        this.bikeDataListeners.add(listener)
    }

    /**
     * Remove a listener for new bike information
     *
     * @param listener The listener to be removed
     */
    fun removeBikeDataListener(listener: BikeDataListener) {
        this.bikeDataListeners.remove(listener)
    }

    /**
     * Add a new listener to get informed about Connection status changes.
     *
     * @param listener
     *            The listener to be notified
     */
    fun addConnectionStatusListener(listener: ConnectionStatusListener) {
        this.connectionListeners.add(listener)
    }

    /**
     * Remove a listener that is informed about Connection status changes.
     *
     * @param listener
     *            The listener to be removed
     */
    fun removeConnectionStatusListener(listener: ConnectionStatusListener) {
        this.connectionListeners.remove(listener)
    }

    /**
     * Add a new listener to handle key events received from the LIN controller.
     *
     * @param listener
     *            The listener to be notified
     */
    fun addKeyEventListener(listener: KeyEventListener) {
        this.keyEventListeners.add(listener)
    }

    /**
     * Remove a listener that is handling key events received from the LIN controller.
     *
     * @param listener
     *            The listener to be removed
     */
    fun removeKeyEventListener(listener: KeyEventListener) {
        this.keyEventListeners.remove(listener)
    }

    /**
     * Add a new listener to get informed when the CPU status changes.
     *
     * @param listener
     *            The listener to be notified
     */
    fun addConnectionStateListener(listener: ConnectionStateListener) {
        this.cpuStatusListeners.add(listener)
    }

    /**
     * Remove a listener to get informed when the CPU status changes.
     *
     * @param listener
     *            The listener to be removed
     */
    fun removeConnectionStateListener(listener: ConnectionStateListener) {
        this.cpuStatusListeners.remove(listener)
    }

    private suspend fun readDataAndNotify() {
        // The first check comes after 1_500. If no frame is marked by then, the watchdog starts a
        // reconnect.
        watchdog.scheduleWatchdog(1_500)

        val buffer = ByteArray(256)
        val inputStream = connectionHolder?.inputStream

        // The holder can be null when a close ran between connect and this job starting.
        if (connectionHolder == null || inputStream == null) {
            logger.fine { "serialPort is null. Leaving readDataAndNotify." }
            return
        }

        try {
            // The connected holder's path becomes the connection reported with CONNECTED; a null
            // path is reported as an empty string.
            updateConnectionStatus(LinConnectionStatus.CONNECTED, LinConnection(connectionHolder?.path ?: ""))

            cpuStatusActive = false
            // Starts each session with the CPU status inactive until a key event frame arrives.
            notifyCpuStatusListeners(cpuStatusActive)

            logger.fine { "start reading data from LIN" }

            while (true) {
                // Polls available() with a 10 pause instead of blocking in read. The delay is the
                // suspension point where cancellation of this job takes effect.
                if (inputStream.available() > 0) {
                    val bytesRead = inputStream.read(buffer)
                    // Parsed under the frameReader lock because the watchdog may reset the reader
                    // from the main thread.
                    val frames = synchronized(frameReader) {
                        // Only the bytes just read are passed; the rest of the 256-byte buffer may
                        // hold stale data from earlier reads.
                        frameReader.parseAll(buffer.copyOfRange(0, bytesRead), LinSource.SERIAL)
                    }
                    // Every frame type counts as received for the watchdog. Only BikeData also
                    // sets bikeDataReceived, and only key events reach listeners besides bike
                    // data.
                    frames.forEach {
                        when (it) {
                            is BikeData -> {
                                notifyBikeDataListeners(it)
                                markReceived(bikeData = true)
                            }
                            is KeyEvents -> {
                                handleKeyEventFrame(it)
                                markReceived()
                            }
                            is CpuStatusFrame -> {
                                logger.fine { "Received cpu status frame: $it" }
                                markReceived()
                            }
                            is AdcStatusFrame -> {
                                markReceived()
                            }
                            is GpioStatusFrame -> {
                                markReceived()
                            }
                            is DataFrame -> {
                                markReceived()
                            }
                        }
                    }
                } else {
                    delay(10)
                }

                if (isCpuStatusActive) {
                    // For example, after a key event at 5000, the check at 6000 or later sets the
                    // CPU status inactive and notifies the listeners once.
                    if (UptimeClock.now() - lastDataTime >= 1_000) {
                        cpuStatusActive = false
                        notifyCpuStatusListeners(cpuStatusActive)
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception, including the cancellation thrown from delay, ends the loop here; the
            // finally block then releases the stream.
            logger.log(Level.WARNING, "Exception during readDataAndNotify", e)
        } finally {
            logger.fine { "readDataAndNotify: try to close connection: $connectionHolder" }
            connectionHolder?.close()
            // Nulled so cancelReadJobAndCloseConnection and later reads see that no link is open.
            connectionHolder = null
        }
    }

    private fun notifyBikeDataListeners(data: BikeData, forceNotify: Boolean = false) {
        val time = UptimeClock.now()
        // Forced calls skip the throttle but still reset lastNotifyTime, which also delays the
        // next regular delivery.
        if (forceNotify || (lastNotifyTime + 500 < time)) {
            lastNotifyTime = time
            bikeDataListeners.forEach { listener -> listener.onBikeData(data) }
        }
    }

    private fun notifyConnectionStatusListeners(status: LinConnectionStatus, connection: LinConnection?) {
        // Keeps the stored status and connection in step with what listeners were last told.
        this.connectionStatus = status
        this.connection = connection
        this.connectionListeners.forEach { it.onConnectionStatusChanged(status, connection) }
    }

    private fun notifyKeyEventListeners(event: KeyEvent) {
        this.keyEventListeners.forEach { it.onKeyEvent(event) }
    }

    private fun handleKeyEventFrame(frame: KeyEvents) {
        lastDataTime = UptimeClock.now()
        // The first key event after a quiet spell sets the CPU status active and notifies once;
        // later events only refresh lastDataTime.
        if (!cpuStatusActive) {
            cpuStatusActive = true
            notifyCpuStatusListeners(cpuStatusActive)
        }

        if (frame.events.isNotEmpty()) {
            frame.events.forEach { event -> notifyKeyEventListeners(event) }
        }
    }

    private fun notifyCpuStatusListeners(status: Boolean) {
        this.cpuStatusListeners.forEach { it.onConnectionStateChanged(status) }
    }

    private fun markReceived(bikeData: Boolean = false) {
        // Shares the lock with the watchdog, so a flag set here is not lost between its read and
        // its clear.
        synchronized(frameReader) {
            dataReceived = true
            if (bikeData) {
                bikeDataReceived = true
            }
        }
    }

    private fun updateConnectionStatus(status: LinConnectionStatus, connection: LinConnection?) {
        // The connection is compared too: (DISCONNECTED, path) after a failed handshake differs
        // from (DISCONNECTED, null) and is reported.
        if (status != this.connectionStatus || connection != this.connection) {
            this.connection = connection
            this.connectionStatus = status
            notifyConnectionStatusListeners(status, connection)
        }
    }

    private suspend fun connectToSocket(uri: Uri): Boolean {
        val socketUri = uri.toString()
        // Reports CONNECTING with the URI text before the blocking socket open on the IO
        // dispatcher.
        updateConnectionStatus(LinConnectionStatus.CONNECTING, LinConnection(socketUri))

        val result = withContext(Dispatchers.IO) {
            try {
                // Any failure to open is logged and turned into null, so the caller waits 3
                // seconds and tries again.
                Socket(uri.host, uri.port)
            } catch (t: Throwable) {
                logger.log(Level.WARNING, "error opening socket $socketUri ($t)")
                null
            }
        }
        val socet = result ?: return false
        this.connectionHolder = ConnectionHolder(socketUri, socket = socet)
        return true
    }

    private suspend fun connectToSerialPort(): Boolean {
        // On an emulator this always returns false, so the connect loop keeps retrying every 3
        // seconds.
        if (isEmulator) {
            return false
        }
        val linSerialPort: File = try {
            findSerialPort()
        } catch (e: FileNotFoundException) {
            logger.fine { "triggering closeConnection to stop retries." }
            // With no port path present, the close job cancels this connect job, which ends the
            // retry loop at its isActive check or its next delay.
            closeConnection()
            return false
        }
        updateConnectionStatus(LinConnectionStatus.CONNECTING, LinConnection(linSerialPort.toString()))
        val inputOutputStream = withContext(Dispatchers.IO) {
            try {
                // The port is opened at handshake ONE's rate; the rate is changed only after ONE
                // succeeds.
                SerialPort(linSerialPort, LinHandshake.ONE.baudRate.baudRate)
            } catch (t: Throwable) {
                // When no LIN can be found an exception is thrown and we will try again later.
                logger.log(Level.WARNING, "error opening serial port at $linSerialPort", t)
                null
            }
        }
        val port = inputOutputStream ?: return false

        // Do LIN handshake. If there is an error or a timeout, a new connection is tried later.
        if (executeHandshake(port, LinHandshake.ONE) == true) {
            // Switches the open port to handshake TWO's rate before TWO is sent.
            port.changeProperties(LinHandshake.TWO.baudRate.baudRate, 8, 0, 1, 0)
            if (executeHandshake(port, LinHandshake.TWO) == true) {
                // The holder is stored only after both handshakes succeed; each failure path
                // closes the port before the next retry.
                connectionHolder = ConnectionHolder(linSerialPort.absolutePath, port)
                return true
            } else {
                handleHandshakeFailure(port, linSerialPort, "second handshake failed or timed out")
            }
        } else {
            handleHandshakeFailure(port, linSerialPort, "first handshake failed or timed out")
        }
        return false
    }

    private fun handleHandshakeFailure(serialPort: SerialPort, file: File, message: String) {
        logger.fine { "try to close serialPort: $serialPort" }
        serialPort.tryClose()
        logger.fine { message }
        // The path is kept in the reported status so listeners see which port failed.
        updateConnectionStatus(LinConnectionStatus.DISCONNECTED, LinConnection(file.absolutePath))
    }

    /**
     * Returns null if the handshake timed out.
     */
    private suspend fun executeHandshake(serialPort: SerialPort, handshake: LinHandshake): Boolean? {
        logger.fine { "starting handshake: ${handshake.name} with ${handshake.baudRate} baud." }
        // The whole write and read exchange is bounded by 1500. A thrown error is logged and gives
        // false rather than null.
        return withTimeoutOrNull(1500) {
            var handshakeSuccessful = false
            try {
                writeHandshakeBytes(serialPort, handshake.data)
                handshakeSuccessful = receiveHandshake(serialPort, handshake)
            } catch (e: Throwable) {
                logger.log(Level.WARNING, "Exception while executing handshake", e)
            }
            logger.fine { "handshake was successful: $handshakeSuccessful" }
            handshakeSuccessful
        }
    }

    private suspend fun receiveHandshake(serialPort: SerialPort, handshake: LinHandshake): Boolean {
        val buffer = ByteArray(256)
        try {
            logger.fine { "waiting for an answer..." }
            while (true) {
                // Polls with a 10 pause. The delay lets the timeout in executeHandshake cancel
                // this wait.
                if (serialPort.inputStream.available() > 0) {
                    logger.fine { "data available, trying to read" }
                    val available = serialPort.inputStream.read(buffer)
                    if (available > 0) {
                        // The hex string is built only for the log line.
                        val hex = UByteArraySubset(buffer.sliceArray(0 until available).toUByteArray(), 0)
                            .toHexString(",")
                        logger.fine { "read $available bytes: $hex" }
                    }
                    when (handshake) {
                        LinHandshake.ONE -> {
                            // ONE counts any non-empty reply whose first byte is not the character
                            // '2'.
                            if (isValidHandshakeReply(buffer.sliceArray(0 until available))) {
                                logger.fine { "Received data from handshake ${handshake.name}." }
                                return true
                            }
                        }
                        LinHandshake.TWO -> {
                            // TWO counts any reply that parses into at least one frame. It is
                            // parsed without the lock because the watchdog is stopped during
                            // connecting.
                            val frames = frameReader.parseAll(buffer.copyOfRange(0, available), LinSource.SERIAL)
                            if (frames.isNotEmpty()) {
                                logger.fine { "Handshake ${handshake.name} response frames received" }
                                frames.find { it is CpuStatusFrame }?.let { logger.fine { "Received cpu status frame: $it" } }
                                return true
                            }
                        }
                    }
                } else {
                    delay(10)
                }
            }
        } catch (e: Exception) {
            // Exceptions, including the cancellation from the timeout, end the wait as a failed
            // handshake.
            logger.fine { "Exception $e while receiving answer from handshake" }
        }
        return false
    }

    private fun findSerialPort(): File {
        logger.fine { "Checking following serial paths: $PORTS" }
        // Paths are tried in PORTS order and the first existing one wins.
        for (path in PORTS) {
            if (File(path).exists()) {
                logger.fine { "Serial path: $path exists." }
                return File(path)
            }
            logger.fine { "Serial path: $path does not exist." }
        }

        logger.warning { "Cannot find serial path on device." }
        // The caller treats this as no port on the device and stops retrying.
        throw FileNotFoundException()
    }

    private fun writeHandshakeBytes(serialPort: SerialPort, handshakeBytes: ByteArray) {
        try {
            logger.fine {
                "sending handshake: ${UByteArraySubset(handshakeBytes.toUByteArray(), 0).toHexString(",")}"
            }
            // Flushed so the bytes go out before the reply is awaited. A write error is only
            // logged, so the reply wait then runs until the timeout.
            serialPort.outputStream.write(handshakeBytes)
            serialPort.outputStream.flush()
        } catch (e: Exception) {
            logger.fine { "Exception $e while sending handshake" }
        }
    }

    private fun isValidHandshakeReply(recvBuf: ByteArray): Boolean {
        return recvBuf.isNotEmpty()
                && recvBuf[0].toUInt() != '2'.code.toUInt()
    }

    private val isEmulator: Boolean
        get() = (Build.HARDWARE.equals("ranchu", ignoreCase = true)
                && (Build.BRAND.equals("google", ignoreCase = true) || Build.BRAND.equals("android", ignoreCase = true)))

    /**
     * Wraps either a serial port or a socket; if both were given, the serial port's streams are
     * used and only it is closed.
     */
    data class ConnectionHolder(
        val path: String,
        private val serialPort: SerialPort? = null,
        private val socket: Socket? = null
    ) {
        // Streams are looked up once at construction, so the read loop and close use the same
        // objects.
        val inputStream: InputStream? = serialPort?.inputStream ?: socket?.getInputStream()
        private val outputStream: OutputStream? = serialPort?.outputStream ?: socket?.getOutputStream()

        fun close() {
            // The serial port is closed through tryClose. For a socket, both streams and then the
            // socket are closed, each in its own try, so one failure does not skip the rest.
            if (this.serialPort != null) {
                this.serialPort.tryClose()
            } else if (socket != null) {
                try {
                    inputStream?.close()
                } catch (_: Exception) {
                }
                try {
                    outputStream?.close()
                } catch (_: Exception) {
                }
                try {
                    socket.close()
                } catch (_: Exception) {
                }
            }
        }
    }
}

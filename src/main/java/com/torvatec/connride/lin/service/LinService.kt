/*
 * Runs a foreground Android service whose binder lets client processes register bike-data,
 * key-event, focus and connection callbacks, each stored in a map keyed by a caller-supplied uuid.
 * Events reach the service from clients through notifyBikeData and dispatchKeyEvent, and from a
 * LinSerialConnection through the inner LinCallbackDispatcher; each kind of event is sent to its
 * callback map, and callbacks whose process has died are removed. Shared preferences decide the
 * setup. applyPreferences runs in onCreate and on every preference change, compares the settings
 * with the last applied ones, and then switches between a simulated connection backed by a
 * SensorListener and the serial link, reconfigures the TCP socket and reschedules the overlays. A
 * change of connection status rebuilds the foreground notification, and status and focus changes
 * both feed setGrayScaleMode.
 */
package com.torvatec.connride.lin.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.BatteryManager
import android.os.DeadObjectException
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import androidx.core.app.NotificationCompat
import androidx.preference.PreferenceManager
import com.torvatec.connride.lin.BikeData
import com.torvatec.connride.lin.BikeDataListener
import com.torvatec.connride.lin.ConnectionStateListener
import com.torvatec.connride.lin.ConnectionStatusListener
import com.torvatec.connride.lin.KeyEventListener
import com.torvatec.connride.lin.LinBikeDataCallback
import com.torvatec.connride.lin.LinConnection
import com.torvatec.connride.lin.LinConnectionCallback
import com.torvatec.connride.lin.LinConnectionStatus
import com.torvatec.connride.lin.LinKeyEventCallback
import com.torvatec.connride.lin.LinMmcFocusCallback
import com.torvatec.connride.lin.ILinService
import com.torvatec.connride.lin.sensor.SensorListener
import com.torvatec.connride.lin.serial.LinSerialConnection
import java.util.concurrent.ConcurrentHashMap
import java.util.logging.Level
import com.torvatec.connride.lin.service.LinServiceLogger.logger

class LinService : Service() {

    /**
     * The four callback maps are keyed by uuid, so registering again with the same uuid replaces
     * the earlier callback instead of adding a second one. ConcurrentHashMap lets binder threads
     * register and unregister while another thread iterates the map during dispatch.
     */
    private val bikeDataCallbacks = ConcurrentHashMap<String, LinBikeDataCallback>()
    private val keyEventCallbacks = ConcurrentHashMap<String, LinKeyEventCallback>()
    private val mmcFocusCallbacks = ConcurrentHashMap<String, LinMmcFocusCallback>()
    private val connectionCallbacks = ConcurrentHashMap<String, LinConnectionCallback>()
    /**
     * This is lazy, and its first access happens in onCreate when the change listener is
     * registered.
     */
    private val preferences by lazy { PreferenceManager.getDefaultSharedPreferences(this) }
    private var smallOverlay: DraggableMmcOverlay? = null
    private var fullscreenOverlay: ButtonMmcOverlay? = null
    private var sensorListener: SensorListener? = null
    private var connection: LinConnection? = null
    private var blackScreenOverlay: BlackScreenOverlay? = null
    /**
     * The last* fields hold the settings applyPreferences last acted on. lastMmcVisible and
     * lastSimulateBikeData start as null, which never equals a read Boolean, so the first
     * applyPreferences call always passes the change check and starts either simulation or the
     * serial link.
     */
    private var lastMmcVisible: Boolean? = null
    private var lastOverlayType: MmcOverlayType? = null
    private var lastSimulateBikeData: Boolean? = null
    private var lastVin: String? = null
    private var lastTcpEnabled: Boolean = false
    private var lastTcpAddress: String? = null
    private val serialConnection = LinSerialConnection()
    private val callbackDispatcher = LinCallbackDispatcher()
    /**
     * The current status and connection are changed only in updateConnectionStatus. They are
     * returned to new connection callbacks and read by buildNotification and updateFocusListeners.
     */
    private var connectionStatus: LinConnectionStatus = LinConnectionStatus.DISCONNECTED
    private val notificationManager by lazy { getSystemService(NOTIFICATION_SERVICE) as? NotificationManager }
    /**
     * This handler is bound to the main looper, so work posted to it, such as overlay updates
     * requested from binder threads, runs on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * AIDL stub methods run on binder threads in the service's process. A null callback or event
     * makes each method a no-op.
     */
    private val binder = object : ILinService.Stub() {

        override fun registerBikeDataCallback(uuid: String, callback: LinBikeDataCallback?) {
            if (callback != null) {
                logger.fine { "registerBikeDataCallback: $uuid" }
                bikeDataCallbacks[uuid] = callback
                // Adding the first bike-data callback while simulation is on registers the sensor
                // listeners.
                updateSensors()
            }
        }

        override fun notifyBikeData(data: BikeData?) {
            if (data != null) {
                notifyBikeDataListeners(data)
            }
        }

        override fun registerFocusCallback(uuid: String, callback: LinMmcFocusCallback?) {
            if (callback != null) {
                logger.fine { "registerLinMmcFocusCallback: $uuid" }
                mmcFocusCallbacks[uuid] = callback
                // The new callback gets the current focus state at once, so it does not have to
                // wait for the next change.
                callback.onFocusChanged(serialConnection.isCpuStatusActive)
            }
        }

        override fun registerConnectionCallback(uuid: String, callback: LinConnectionCallback?) {
            if (callback != null) {
                logger.fine { "registerLinConnectionCallback: $uuid" }
                connectionCallbacks[uuid] = callback
                // This sends the cached status and connection straight away. A client registering
                // while CONNECTED therefore learns of it without another transition.
                callback.onConnectionChanged(connectionStatus, connection)
            }
        }

        override fun registerKeyEventCallback(uuid: String, callback: LinKeyEventCallback?) {
            if (callback != null) {
                logger.fine { "registerLinKeyEventCallback: $uuid" }
                keyEventCallbacks[uuid] = callback
                // The overlays appear only while at least one key-event callback exists, so every
                // registration re-evaluates them.
                scheduleOverlayUpdate()
            }
        }

        override fun dispatchKeyEvent(event: KeyEvent?) {
            if (event != null) {
                forwardKeyEvent(event)
            }
        }

        // Removal uses only the uuid. The callback argument only has to be non-null for anything
        // to happen.
        override fun unregisterBikeDataCallback(uuid: String, callback: LinBikeDataCallback?) {
            if (callback != null) {
                logger.fine { "unregisterBikeDataCallback: $uuid" }
                bikeDataCallbacks.remove(uuid)
                // Removing the last bike-data callback while simulation is on unregisters the
                // sensor listeners.
                updateSensors()
            }
        }

        override fun unregisterKeyEventCallback(uuid: String, callback: LinKeyEventCallback?) {
            if (callback != null) {
                logger.fine { "unregisterLinKeyEventCallback: $uuid" }
                keyEventCallbacks.remove(uuid)
                scheduleOverlayUpdate()
            }
        }

        override fun unregisterConnectionCallback(uuid: String, callback: LinConnectionCallback?) {
            if (callback != null) {
                logger.fine { "unregisterLinConnectionCallback: $uuid" }
                connectionCallbacks.remove(uuid)
            }
        }

        override fun unregisterFocusCallback(uuid: String, callback: LinMmcFocusCallback?) {
            if (callback != null) {
                logger.fine { "unregisterLinMmcFocusCallback: $uuid" }
                mmcFocusCallbacks.remove(uuid)
            }
        }
    }

    /**
     * Any preference key change reruns applyPreferences. Its own comparison with the last* fields
     * decides whether anything is rebuilt.
     */
    private val preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ ->
        applyPreferences()
    }

    override fun onBind(intent: Intent?): IBinder {
        logger.fine { "onBind, intent=$intent" }
        // The service calls startForeground from both onBind and onStartCommand, so it becomes
        // foreground whether it is bound or started.
        startForegroundNotification()
        return binder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        logger.fine { "onStartCommand, intent=$intent, data=${intent?.data}" }
        startForegroundNotification()
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        logger.fine { "onUnbind, intent=$intent" }
        return super.onUnbind(intent)
    }

    override fun onCreate() {
        logger.fine { "onCreate" }
        super.onCreate()
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener)
        applyPreferences()
    }

    override fun onDestroy() {
        logger.fine { "onDestroy" }
        super.onDestroy()
        // onDestroy unregisters the preference listener first, so a late preference change cannot
        // restart the connection during teardown. Then it removes the overlays, the sensor
        // listeners and the serial listeners.
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener)
        smallOverlay?.hide()
        fullscreenOverlay?.hide()
        sensorListener?.unregisterListeners()
        stopSerialConnection()
    }

    private fun startForegroundNotification() {
        startForeground(NOTIFICATION_ID, buildNotification())
    }

    /**
     * Public entry points that share the fan-out paths used by the binder's notifyBikeData and
     * dispatchKeyEvent.
     */
    fun forwardBikeData(bikeData: BikeData) {
        notifyBikeDataListeners(bikeData)
    }

    fun forwardKeyEvent(event: KeyEvent) {
        dispatchKeyEventToListeners(event)
    }

    /**
     * The black-screen setting is applied before the change check, so toggling it alone takes
     * effect even when the method returns early.
     */
    private fun applyPreferences() {
        val mmcType = currentOverlayType()
        val mmcVisible = isOverlayEnabled()
        val simulate = preferences.getBoolean(getString(R.string.simulateBikeData), false)
        val vin = preferences.getString(getString(R.string.simulatedVin), "")
        val tcpEnabled = preferences.getBoolean(getString(R.string.tcpConnectionEnabled), false)
        val tcpAddress = preferences.getString(getString(R.string.tcpConnectionAddress), null)
        val blackScreenEnabled = preferences.getBoolean(getString(R.string.enableBlackScreenOnLongLeftPress), false)
        logger.fine { formatSettings(mmcVisible, mmcType, simulate, vin, tcpEnabled, tcpAddress, blackScreenEnabled) }
        // Any change of simulation flag, simulated VIN, TCP flag or TCP address counts as a
        // connection-relevant change, because each of them requires the link to be rebuilt.
        val simulateBikeDataChanged = simulate != lastSimulateBikeData || vin != lastVin || tcpEnabled != lastTcpEnabled || tcpAddress != lastTcpAddress
        if (blackScreenEnabled) {
            if (blackScreenOverlay == null) {
                blackScreenOverlay = BlackScreenOverlay(this)
            }
        } else {
            // The black screen is switched off before the overlay is dropped. Otherwise a screen
            // left black would have no owner to clear it.
            blackScreenOverlay?.setBlackScreen(false)
            blackScreenOverlay = null
        }
        when {
            mmcVisible != lastMmcVisible -> {
            }
            mmcType != lastOverlayType -> {
            }
            simulateBikeDataChanged -> {
            }
            else -> {
                logger.fine { "settings not changed, no action required" }
                return
            }
        }
        lastMmcVisible = mmcVisible
        lastOverlayType = mmcType
        lastSimulateBikeData = simulate
        lastVin = vin
        lastTcpEnabled = tcpEnabled
        lastTcpAddress = tcpAddress
        // A socket URI is used only when TCP is enabled and the address has text. For example,
        // enabled with an address of " " passes false, and so does disabled with a valid address.
        serialConnection.configureSocketUri(tcpEnabled && !tcpAddress.isNullOrBlank(), tcpAddress)
        scheduleOverlayUpdate()
        if (simulateBikeDataChanged) {
            if (simulate) {
                // Any existing connection is reported as DISCONNECTED before the simulated
                // connection "simulation" is reported as CONNECTED. Clients therefore see a clean
                // transition, since updateConnectionStatus notifies only on change.
                if (connectionStatus != LinConnectionStatus.DISCONNECTED) {
                    callbackDispatcher.onConnectionStatusChanged(LinConnectionStatus.DISCONNECTED, connection)
                }
                stopSerialConnection()
                callbackDispatcher.onConnectionStatusChanged(LinConnectionStatus.CONNECTED, LinConnection("simulation"))
                startSensorListener()
            } else {
                logger.fine { "Stopping sensor listener..." }
                // In serial mode the sensor listener is unregistered and discarded.
                // startSensorListener creates a new one later if simulation is re-enabled.
                stopSensorListener()
                if (connectionStatus != LinConnectionStatus.DISCONNECTED) {
                    callbackDispatcher.onConnectionStatusChanged(LinConnectionStatus.DISCONNECTED, connection)
                }
                startSerialConnection()
            }
        }
    }

    /**
     * One object implements all four listener interfaces for the serial connection. It is attached
     * in startSerialConnection and detached in stopSerialConnection, and it hands each event to
     * the same fan-out methods that binder calls use.
     */
    inner class LinCallbackDispatcher : BikeDataListener, KeyEventListener, ConnectionStatusListener, ConnectionStateListener {
        private fun batteryStatus(): String {
            // Registering a null receiver returns the current sticky battery intent without
            // subscribing. When no intent is returned, status and plug both stay -1.
            val intent = registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            val status = intent?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
            val isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
            val chargePlug = intent?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) ?: -1
            val isUsb = chargePlug == BatteryManager.BATTERY_PLUGGED_USB
            val isAC = chargePlug == BatteryManager.BATTERY_PLUGGED_AC
            val isWireless = chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS
            return "status=$status (isCharging=$isCharging), chargePlug=$chargePlug (usb=$isUsb, ac=$isAC, wireless=$isWireless)"
        }

        override fun onConnectionStatusChanged(connectionStatus: LinConnectionStatus, connection: LinConnection?) {
            logger.fine { "onLinConnectionStatusChanged: $connectionStatus, $connection, battery=[${batteryStatus()}]" }
            updateConnectionStatus(connectionStatus, connection)
        }

        override fun onKeyEvent(event: KeyEvent) {
            logger.fine { "onKeyEventReceived: $event" }
            dispatchKeyEventToListeners(event)
        }

        override fun onBikeData(bikeData: BikeData) {
            notifyBikeDataListeners(bikeData)
        }

        override fun onConnectionStateChanged(focused: Boolean) {
            logger.fine { "onMmcFocusChanged: $focused" }
            updateFocusListeners(focused)
        }
    }

    private fun startSerialConnection() {
        // The listeners are added before connectAndRead so that no early status or data event is
        // missed.
        serialConnection.addConnectionStatusListener(callbackDispatcher)
        serialConnection.addKeyEventListener(callbackDispatcher)
        serialConnection.addConnectionStateListener(callbackDispatcher)
        serialConnection.addBikeDataListener(callbackDispatcher)
        serialConnection.connectAndRead()
    }

    private fun startSensorListener() {
        // This reads the simulated VIN again here, so the value passed to setVinSuffix is current
        // even when the listener is reused.
        val vin = preferences.getString(getString(R.string.simulatedVin), "")
        if (sensorListener == null) {
            sensorListener = SensorListener(this).apply {
                setVinSuffix(vin)
                // Sensors are registered only if someone wants bike data. updateSensors handles
                // callbacks that arrive later.
                if (bikeDataCallbacks.isNotEmpty()) {
                    registerListeners()
                }
            }
        } else {
            sensorListener?.let {
                it.setVinSuffix(vin)
                if (bikeDataCallbacks.isNotEmpty()) {
                    it.registerListeners()
                }
            }
        }
    }

    private fun stopSerialConnection() {
        // The connection is closed before the listeners are detached, so status events sent during
        // the close can still reach the dispatcher.
        serialConnection.closeConnection()
        serialConnection.removeConnectionStatusListener(callbackDispatcher)
        serialConnection.removeKeyEventListener(callbackDispatcher)
        serialConnection.removeConnectionStateListener(callbackDispatcher)
        serialConnection.removeBikeDataListener(callbackDispatcher)
    }

    private fun stopSensorListener() {
        sensorListener?.unregisterListeners()
        sensorListener = null
    }

    private fun notifyBikeDataListeners(bikeData: BikeData) {
        // Dead ids are collected and removed after the loop. A DeadObjectException means the
        // client process is gone, while any other exception is only logged and the callback is
        // kept.
        val deadCallbacks = ArrayList<String>()
        bikeDataCallbacks.forEach { (id, callback) ->
            try {
                callback.onBikeDataChanged(bikeData)
            } catch (ex: DeadObjectException) {
                deadCallbacks.add(id)
            } catch (ex: Exception) {
                logger.log(Level.WARNING, "Unknown error while notifying listener $id", ex)
            }
        }
        if (deadCallbacks.isNotEmpty()) {
            logger.warning { "Removing dead callbacks: $deadCallbacks" }
            deadCallbacks.forEach { bikeDataCallbacks.remove(it) }
        }
    }

    private fun updateConnectionStatus(status: LinConnectionStatus, connection: LinConnection?) {
        // Nothing happens when both status and connection are unchanged, so repeated reports do
        // not renotify clients or rebuild the notification.
        if (status != this.connectionStatus || connection != this.connection) {
            this.connectionStatus = status
            this.connection = connection
            val deadCallbacks = ArrayList<String>()
            connectionCallbacks.forEach { (id, callback) ->
                try {
                    callback.onConnectionChanged(status, connection)
                } catch (ex: DeadObjectException) {
                    deadCallbacks.add(id)
                } catch (ex: Exception) {
                    logger.log(Level.WARNING, "Unknown error while notifying listener $id", ex)
                }
            }
            if (deadCallbacks.isNotEmpty()) {
                logger.warning { "Removing dead callbacks: $deadCallbacks" }
                deadCallbacks.forEach { connectionCallbacks.remove(it) }
            }
            // update the foreground service notification
            val notification = buildNotification()
            notificationManager?.notify(NOTIFICATION_ID, notification)
            // On this path, grayscale mode is on only while CONNECTED. updateFocusListeners
            // refines this from the focus state.
            if (this.connectionStatus != LinConnectionStatus.CONNECTED) {
                setGrayScaleMode(false)
            } else {
                setGrayScaleMode(true)
            }
        }
    }

    private fun dispatchKeyEventToListeners(event: KeyEvent) {
        // This copies the field to a local so the null check and the handleKeyEvent call use the
        // same overlay instance.
        val blackScreenOverlay = blackScreenOverlay
        // The black-screen overlay sees each key event first. If it consumes the event, no client
        // receives it.
        if (blackScreenOverlay != null && blackScreenOverlay.handleKeyEvent(event)) {
            logger.fine { "Key event was consumed, not forwarding to listeners: $event" }
            return
        }
        val deadCallbacks = ArrayList<String>()
        keyEventCallbacks.forEach { (id, callback) ->
            try {
                callback.onKeyEvent(event)
            } catch (ex: DeadObjectException) {
                deadCallbacks.add(id)
            } catch (ex: Exception) {
                logger.log(Level.WARNING, "Unknown error while notifying listener $id", ex)
            }
        }
        if (deadCallbacks.isNotEmpty()) {
            logger.warning { "Removing dead callbacks: $deadCallbacks" }
            deadCallbacks.forEach { keyEventCallbacks.remove(it) }
        }
    }

    private fun updateFocusListeners(focused: Boolean) {
        val deadCallbacks = ArrayList<String>()
        mmcFocusCallbacks.forEach { (id, callback) ->
            try {
                callback.onFocusChanged(focused)
            } catch (ex: DeadObjectException) {
                deadCallbacks.add(id)
            } catch (ex: Exception) {
                logger.log(Level.WARNING, "Unknown error while notifying listener $id", ex)
            }
        }
        if (deadCallbacks.isNotEmpty()) {
            logger.warning { "Removing dead callbacks: $deadCallbacks" }
            deadCallbacks.forEach { mmcFocusCallbacks.remove(it) }
        }
        // While connected, focus controls grayscale: focused gives false and unfocused gives true.
        // When not connected, grayscale mode is always off.
        if (connectionStatus == LinConnectionStatus.CONNECTED) {
            setGrayScaleMode(!focused)
        } else {
            setGrayScaleMode(false)
        }
    }

    private fun setGrayScaleMode(enable: Boolean) {
        logger.fine { "setGrayScaleMode: $enable" }
        // The secure settings are written only when Settings.System.canWrite reports permission.
        // Otherwise the change is logged and skipped.
        if (Settings.System.canWrite(this)) {
            try {
                val modeOn = if (enable) "1" else "0"
                val coloring = if (enable) "0" else "-1"
                Settings.Secure.putString(contentResolver, "accessibility_display_daltonizer_enabled", modeOn)
                Settings.Secure.putString(contentResolver, "accessibility_display_daltonizer", coloring)
            } catch (ex: Exception) {
                logger.log(Level.SEVERE, "Can't write secure settings", ex)
            }
        } else {
            logger.severe("Can't write system settings, ignoring focus change")
        }
    }

    private fun showFullscreenOverlay() {
        // The null check keeps repeated updates from creating or showing a second fullscreen
        // overlay.
        if (fullscreenOverlay == null) {
            fullscreenOverlay = ButtonMmcOverlay(this).apply { show() }
        }
    }

    private fun showSmallOverlay() {
        // The null check keeps repeated updates from creating or showing a second small overlay.
        if (smallOverlay == null) {
            smallOverlay = DraggableMmcOverlay(this).apply { show() }
        }
    }

    private fun scheduleOverlayUpdate() {
        // Posting to the main handler runs updateOverlays on the main thread in call order.
        handler.post { updateOverlays() }
    }

    private fun updateOverlays() {
        val mmcType = currentOverlayType()
        val mmcShow = isOverlayEnabled()
        logger.fine { "mmcShowOverlay: show=$mmcShow, mmcOverlayType: type=$mmcType, callbacks=${keyEventCallbacks.values}" }
        // An overlay needs both the show preference and at least one key-event client. Without
        // either one, both overlays are hidden and released.
        if (mmcShow && keyEventCallbacks.isNotEmpty()) {
            when (mmcType) {
                MmcOverlayType.SMALL -> {
                    showSmallOverlay()
                    hideFullscreenOverlay()
                }
                MmcOverlayType.FULLSCREEN -> {
                    hideSmallOverlay()
                    showFullscreenOverlay()
                }
                else -> {
                    // no update
                }
            }
        } else {
            hideSmallOverlay()
            hideFullscreenOverlay()
        }
    }

    /**
     * hideSmallOverlay and hideFullscreenOverlay null the field after hiding it, so a later show
     * builds a fresh instance.
     */
    private fun hideSmallOverlay() {
        smallOverlay?.hide()
        smallOverlay = null
    }

    private fun hideFullscreenOverlay() {
        fullscreenOverlay?.hide()
        fullscreenOverlay = null
    }

    private fun isOverlayEnabled(): Boolean = preferences.getBoolean(getString(R.string.mmcShowOverlay), false)

    /**
     * A stored name that is not an enum constant, such as "MEDIUM", makes valueOf throw, and the
     * overlay type falls back to SMALL, as it does when nothing is stored.
     */
    private fun currentOverlayType(): MmcOverlayType {
        return try {
            MmcOverlayType.valueOf(preferences.getString(getString(R.string.mmcOverlayTypeKey), MmcOverlayType.SMALL.name) ?: MmcOverlayType.SMALL.name)
        } catch (ex: Exception) {
            MmcOverlayType.SMALL
        }
    }

    private fun updateSensors() {
        // This only acts while simulation is enabled. In serial mode the sensor listener is null,
        // so these calls would do nothing anyway.
        if (preferences.getBoolean(getString(R.string.simulateBikeData), false)) {
            if (bikeDataCallbacks.isNotEmpty()) {
                sensorListener?.registerListeners()
            } else {
                sensorListener?.unregisterListeners()
            }
        }
    }

    private fun buildNotification(): Notification {
        val channelId = NOTIFICATION_CHANNEL_ID
        val name = getString(R.string.notificationChannelName)
        // The channel is recreated on every build. The platform accepts a repeated
        // createNotificationChannel with the same id, and this keeps the channel present before
        // the first startForeground.
        val chan = NotificationChannel(
            channelId,
            name, NotificationManager.IMPORTANCE_LOW
        )
        notificationManager?.createNotificationChannel(chan)

        // The when covers all three statuses, and the device name is used only for CONNECTING and
        // CONNECTED. A null connection puts null into the formatted string.
        val statusString = when (connectionStatus) {
            LinConnectionStatus.CONNECTING -> {
                getString(R.string.notificationConnecting, connection?.device)
            }
            LinConnectionStatus.CONNECTED -> {
                getString(R.string.notificationConnected, connection?.device)
            }
            LinConnectionStatus.DISCONNECTED -> {
                getString(R.string.notificationDisconnected)
            }
        }

        val builder = NotificationCompat.Builder(this, channelId).apply {
            setSmallIcon(DrawableIds.ICON)
            setContentText(statusString)
            setContentTitle(getString(R.string.notificationContentTitle))
            // A tap opens the app's launch activity when the package has one. Otherwise the
            // notification has no content intent.
            packageManager.getLaunchIntentForPackage(packageName)?.let { launchIntent ->
                setContentIntent(
                    PendingIntent.getActivity(
                        this@LinService, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE
                    )
                )
            }
        }
        return builder.build()
    }

    companion object {
        /**
         * updateConnectionStatus reuses the same id with notify, which replaces the foreground
         * notification and does not add a second one.
         */
        private const val NOTIFICATION_ID = 6372
        private const val NOTIFICATION_CHANNEL_ID = "foreground"

        /**
         * Builds the single log line that applyPreferences prints for the settings it read.
         */
        private fun formatSettings(
            mmcShowOverlay: Boolean, mmcOverlayType: MmcOverlayType, simulateBikeData: Boolean, simulatedVin: String?,
            tcpConnectionEnabled: Boolean, tcpConnectionAddress: String?, enableBlackScreenOnLongLeftPress: Boolean,
        ): String {
            return "mmcShowOverlay=$mmcShowOverlay, mmcOverlayType=$mmcOverlayType, simulateBikeData=$simulateBikeData, " +
                "simulatedVin=$simulatedVin, tcpConnectionEnabled=$tcpConnectionEnabled, tcpConnectionAddress=$tcpConnectionAddress, " +
                    "enableBlackScreenOnLongLeftPress=$enableBlackScreenOnLongLeftPress"
        }
    }

    /**
     * displayName holds a string resource id, not text, so callers must resolve it with getString.
     */
    enum class MmcOverlayType(val displayName: Int) {
        SMALL(R.string.smallOverlayName), FULLSCREEN(R.string.fullscreenOverlayName),
    }
}

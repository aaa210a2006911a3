/*
 * Runs a started Android service that finds a Bluetooth-connected ICC, asks IccEngine to connect
 * to it and shows a foreground notification with the connection state. Broadcasts reach it through
 * startService, which posts to the main thread and maps the intent to start, stop or nothing. It
 * then starts the service or stops the running instance found in ServiceHolder. Once running,
 * onStartCommand and disconnect events launch a ConnectionThread that polls for a connected device
 * and then either connects or posts a stop. Bike-connection events from EventBus are compared with
 * lastConnectionStatus, so only transitions refresh the notification, reconnect or stop the
 * service.
 */
package com.torvatec.connride.service

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.StringResources
import com.torvatec.connride.connectivity.ServiceInfo
import com.torvatec.connride.connectivity.bluetooth.BluetoothConnectionManager
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.engine.icc.IccEngine
import com.torvatec.connride.event.Event
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.event.events.ConnectionStatus
import com.torvatec.connride.event.events.IccInfo
import com.torvatec.connride.persistence.settings.DeveloperSettings
import com.torvatec.connride.ui.MainActivity
import com.torvatec.connride.utils.ImageUtil
import java.util.Arrays
import java.util.logging.Logger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class IccConnectionService : android.app.Service(),
    EventBus.EventListener,
    CoroutineScope {

    companion object {
        private val log = Logger.getLogger("IccConnectionService")

        /**
         * Returns the result of Handler.post, which is true once the work is queued on the main
         * looper, not whether the service was started; the start or stop itself happens later in
         * doStartService.
         */
        @JvmStatic
        fun startService(
            context: Context,
            intent: Intent,
            startAsForegroundService: () -> Boolean = { true },
        ): Boolean =
            Handler(Looper.getMainLooper()).post { doStartService(context, intent, startAsForegroundService) }

        /**
         * Requires both the HEADSET and A2DP profiles to report STATE_CONNECTED, so a device
         * connected for media only yields false; a missing default adapter yields false without
         * querying any profile.
         */
        fun isBluetoothConnected(): Boolean {
            if (BluetoothAdapter.getDefaultAdapter() == null) {
                return false
            }
            val headsetState =
                BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.HEADSET)
            val a2dpState =
                BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothProfile.A2DP)
            return headsetState == BluetoothProfile.STATE_CONNECTED &&
                    a2dpState == BluetoothProfile.STATE_CONNECTED
        }

        private fun doStartService(
            context: Context,
            intent: Intent,
            startAsForegroundService: () -> Boolean,
        ) {
            // startAsForegroundService is invoked here for the log text and again below for the
            // decision, so the lambda runs twice per call.
            log.fine("doStartService: context = $context, intent = $intent, startAsForegroundService = ${startAsForegroundService()}")
            @Suppress("DEPRECATION") val extras = intent.extras
            if (extras != null) {
                val keys = extras.keySet()
                for (key in keys) {
                    log.fine(". $key -> ${extras[key]}")
                }
            }
            // The original broadcast travels to onStartCommand as the "callingIntent" extra, where
            // it is read only for logging.
            val serviceIntent = Intent(context, IccConnectionService::class.java)
            serviceIntent.putExtra("callingIntent", intent)
            when (resolveServiceAction(intent)) {
                ServiceAction.START -> {
                    log.fine("Starting service")
                    if (startAsForegroundService()) {
                        ContextCompat.startForegroundService(context, serviceIntent)
                    } else {
                        context.startService(serviceIntent)
                    }
                }
                ServiceAction.STOP -> {
                    log.fine("Stopping service")
                    // postStop returns a non-null Boolean, so the run block executes only when no
                    // instance is registered in ServiceHolder; in that case stopService is used
                    // instead.
                    ServiceHolder.service?.let { service -> service.postStop() } ?: run {
                        context.stopService(serviceIntent)
                    }
                }
                ServiceAction.NONE -> {
                    log.fine("Ignoring intent: $intent")
                }
            }
        }

        private fun resolveServiceAction(intent: Intent): ServiceAction {
            // Handles only headset or A2DP state broadcasts. A broadcast naming a device other
            // than the currently connected one is ignored, while any device is accepted when none
            // is connected.
            if (intent.action == BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED || intent.action == BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED) {
                val prevState =
                    intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, -1)
                val state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1)
                log.fine("Connection state of '${intent.action}' changed from '$prevState' to '$state'")
                val connectedDevice = BluetoothConnectionManager.connectedDevice()
                return if (connectedDevice != null && connectedDevice != intent.getParcelableExtra<BluetoothDevice>(
                        BluetoothDevice.EXTRA_DEVICE
                    )
                ) {
                    log.fine("BT broadcast is not for the currently connected ICC, ignoring it")
                    ServiceAction.NONE
                } else {
                    log.fine("Handle BT broadcast")
                    // Branches are matched in order, so an unchanged state returns NONE first. For
                    // example, CONNECTING to CONNECTED gives START, CONNECTED to DISCONNECTED
                    // gives STOP, and CONNECTED to DISCONNECTING gives NONE.
                    when (state) {
                        prevState -> ServiceAction.NONE
                        BluetoothProfile.STATE_CONNECTED -> ServiceAction.START
                        BluetoothProfile.STATE_DISCONNECTED -> ServiceAction.STOP
                        else -> ServiceAction.NONE
                    }
                }
            }
            // Both simulator checks return false for every intent, so these branches do not fire
            // and control falls through to the Bluetooth check.
            if (ConnectionReceiver.isSimulatorStartIntent(intent)) {
                log.fine("Connection intent from simulator; start service")
                return ServiceAction.START
            }
            if (ConnectionReceiver.isSimulatorStopIntent(intent)) {
                log.fine("Connection intent from simulator; stop service")
                return ServiceAction.STOP
            }

            // Any other intent starts the service only when both profiles are connected and
            // BluetoothConnectionManager reports a connected device.
            return if (isBluetoothConnected() && BluetoothConnectionManager.connectedDevice() != null) {
                log.fine("Unknown intent; start service anyway because ICC is connected via BT")
                ServiceAction.START
            } else {
                log.fine("Unknown intent; no service action required because no ICC is connected via BT")
                ServiceAction.NONE
            }
        }
    }

    private enum class ServiceAction {
        NONE, START, STOP
    }

    private val job = Job()
    /**
     * Coroutines run on CoroutineDispatchers.main unless another dispatcher is given; cancelling
     * job in onDestroy cancels the icon load and any pending notification updates together.
     */
    override val coroutineContext: CoroutineContext = CoroutineDispatchers.main + job

    /**
     * Filled asynchronously in onCreate, so notifications built before the load completes may
     * carry no large icon.
     */
    private var largeIcon: Bitmap? = null

    /**
     * Guarded by the synchronized start and stop methods; non-null means a search thread has been
     * started and not yet cleared.
     */
    private var connectionThread: ConnectionThread? = null

    /**
     * Starts as DISCONNECTED, so a first DISCONNECTED event does not trigger onIccDisconnected.
     */
    private var lastConnectionStatus: ConnectionStatus = ConnectionStatus.CONNECTION_STATUS_DISCONNECTED

    private fun startForegroundNotification() {
        log.info("doStartForeground")
        startForeground(NOTIFICATION_ID, buildNotification(this))
        AppInfo.setServiceForeground(true)
    }

    private fun stopForegroundNotification() {
        log.info("doStopForeground")
        AppInfo.setServiceForeground(false)
        stopForeground(true)
    }

    /**
     * Stops the search thread first, then enters and leaves the foreground state before stopSelf.
     * The notification is removed by stopForeground(true) and again by cancel in onDestroy.
     */
    private fun stopServiceFully() {
        log.fine("doStopService")
        stopConnectionTask()
        startForegroundNotification()
        stopForegroundNotification()
        stopSelf()
    }

    /**
     * Posts stopping the service to the main thread.
     *
     * @return true, if the stop operation was posted.
     */
    private fun postStop(): Boolean {
        // Callable from the ConnectionThread and from the companion; the stop itself runs on the
        // main thread whichever thread posts it.
        return Handler(Looper.getMainLooper()).post { stopServiceFully() }
    }

    /**
     * Builds the notification used by both startForeground and updateNotification;
     * FOREGROUND_CHANNEL_ID is registered on every build, so the channel exists before the builder
     * refers to it.
     */
    private fun buildNotification(context: Context): Notification {
        val icon = DrawableRes.NOTIFICATION_ICON
        val intent = PendingIntent.getActivity(
            context, NOTIFICATION_ID,
            Intent.makeMainActivity(ComponentName(context, MainActivity::class.java)),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        val channelName = context.getString(StringResources.NOTIFICATION_CHANNEL_BIKE_CONNECTION)
        NotificationChannels.createChannel(
            FOREGROUND_CHANNEL_ID,
            channelName,
            context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        )
        // A live search thread or IccInfo.isConnecting shows the connecting text; otherwise the
        // connected or disconnected text is formatted with the notification title as its argument.
        val contentText = if (connectionThread?.isAlive == true || IccInfo.isConnecting) {
            context.getString(StringResources.NOTIFICATION_TEXT_CONNECTING)
        } else {
            context.getString(
                if (IccInfo.isConnected) StringResources.NOTIFICATION_TEXT_CONNECTED else StringResources.NOTIFICATION_TEXT_DISCONNECTED,
                context.getString(StringResources.NOTIFICATION_TITLE)
            )
        }
        log.fine("Building notification with text '$contentText'")
        val builder =
            NotificationCompat.Builder(context, FOREGROUND_CHANNEL_ID)
        builder.setOngoing(false)
            .setContentTitle(context.getString(StringResources.NOTIFICATION_TITLE))
            .setContentText(contentText)
            .setLocalOnly(false)
            .setAutoCancel(true)
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setLargeIcon(largeIcon)
            .setSmallIcon(icon)
            .setContentIntent(intent)
        return builder.build()
    }

    private fun updateNotification() {
        // Built off the main thread on the io dispatcher; posting with NOTIFICATION_ID replaces
        // the foreground notification instead of adding another.
        launch(CoroutineDispatchers.io) {
            log.fine("updateNotification")
            val notification = buildNotification(this@IccConnectionService)
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(NOTIFICATION_ID, notification)
        }
    }

    private fun onIccConnected() {
        log.info("onIccConnected, isForeground=${AppInfo.isForeground()}")

        updateNotification()
    }

    private fun onIccDisconnected() {
        log.info("onIccDisconnected isBluetoothConnected: ${isBluetoothConnected()}, isAutoConnectDisabled: ${DeveloperSettings.isDisableAutoConnect()}")
        // Reconnection needs both Bluetooth profiles connected and auto-connect not disabled in
        // DeveloperSettings; otherwise the service stops itself. Reconnects use the shorter
        // 10-second search.
        if (isBluetoothConnected() && !DeveloperSettings.isDisableAutoConnect()) {
            log.fine("Bluetooth is connected, trying to reconnect")
            startConnectionTask(CONNECTION_TASK_LOW_DURATION)
            updateNotification()
        } else {
            postStop()
        }
    }

    /**
     * Synchronized on the service instance, so at most one ConnectionThread is stored; a call made
     * while one is stored is skipped, and its durationMillis is ignored.
     */
    @Synchronized
    fun startConnectionTask(durationMillis: Int) {
        log.finest("startConnectionTask")
        if (connectionThread == null) {
            log.fine("Starting new ConnectionThread")
            connectionThread = ConnectionThread(durationMillis)
            connectionThread?.start()
        } else {
            log.fine("ConnectionThread running, skip")
        }
    }

    /**
     * Interrupting wakes the thread from its sleep or ends its loop at the next check. The field
     * is cleared at once, so a later startConnectionTask can start a new thread.
     */
    @Synchronized
    fun stopConnectionTask() {
        log.finest("stopConnectionTask")
        if (connectionThread != null) {
            log.fine("Stopping ConnectionThread")
            connectionThread?.interrupt()
            connectionThread = null
        }
    }

    override fun onBind(intent: Intent): IBinder? = null

    override fun onCreate() {
        log.finest("onCreate")
        // Registering here lets a STOP broadcast reach this instance through postStop; onDestroy
        // clears it again.
        ServiceHolder.service = this
        launch {
            largeIcon = ImageUtil.drawableToBitmap(this@IccConnectionService, com.torvatec.connride.R.drawable.notification_large_icon)
        }
        // ContextCompat.startForegroundService in doStartService expects the service to call
        // startForeground soon after starting, so it happens here before any connection work.
        startForegroundNotification()
        EventBus.instance().register(this)
    }

    override fun isLocked(): Boolean {
        return false
    }

    /**
     * Clearing ServiceHolder first makes later STOP broadcasts use stopService; the search thread
     * and coroutines are stopped before the notification is cancelled.
     */
    override fun onDestroy() {
        log.finest("onDestroy")
        ServiceHolder.service = null
        EventBus.instance().unregister(this)
        stopConnectionTask()
        job.cancel()
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(NOTIFICATION_ID)
        super.onDestroy()
    }

    /**
     * Only a DISCONNECTED status starts the 30-second search, and any other status leaves things
     * as they are. START_NOT_STICKY keeps the system from recreating the service after it is
     * killed.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        AppInfo.updatePermissions()
        val callingIntent = intent.getParcelableExtra<Intent>("callingIntent")
        log.fine("onStartCommand: callingIntent=$callingIntent, connected=${IccInfo.isConnected}, connecting=${IccInfo.isConnecting}, disconnected=${IccInfo.isDisconnected}")
        when (IccInfo.connectionStatus) {
            ConnectionStatus.CONNECTION_STATUS_DISCONNECTED -> {
                log.fine("ICC is disconnected, trying to establish connection")
                startConnectionTask(CONNECTION_TASK_HIGH_DURATION)
                updateNotification()
            }
            else -> {
                log.fine("ICC is connected, keeping Service in the foreground")
            }
        }
        return Service.START_NOT_STICKY
    }

    override fun onEvent(event: Event) {
        when (event.type) {
            EventType.EVENT_TYPE_BIKE_CONNECTION -> {
                log.fine("onICCEventUpdated: ${event.type}, IccInfo's ConnectionStatus=${IccInfo.connectionStatus}, lastIccConnectionStatus=$lastConnectionStatus")
                // Only transitions act. For example, the sequence DISCONNECTED, CONNECTING,
                // DISCONNECTED calls onIccDisconnected on the third event, because
                // lastConnectionStatus then holds CONNECTING; a repeated CONNECTED event does
                // nothing.
                when {
                    IccInfo.isConnected && lastConnectionStatus != ConnectionStatus.CONNECTION_STATUS_CONNECTED -> {
                        onIccConnected()
                    }
                    IccInfo.isDisconnected && lastConnectionStatus != ConnectionStatus.CONNECTION_STATUS_DISCONNECTED -> {
                        onIccDisconnected()
                    }
                }
                // Stored after the checks, so the next event is compared with this one,
                // intermediate statuses such as connecting included.
                lastConnectionStatus = IccInfo.connectionStatus
            }
            else -> {
                log.fine("Undefined event ${event.type}")
            }
        }
    }

    /**
     * EventBus is asked only for bike-connection events, so the else branch in onEvent merely logs
     * anything unexpected.
     */
    override fun getEventTypes(): List<EventType> = mutableListOf(EventType.EVENT_TYPE_BIKE_CONNECTION)

    /**
     * Looks for a connected ICC device every 2 seconds for at most [duration] milliseconds
     * and connects to it, or stops the service if none was found.
     */
    private inner class ConnectionThread(private val duration: Int) : Thread() {

        init {
            name = "IccConnectionThread"
        }

        override fun run() {
            // With 10000 ms the loop checks at roughly 0, 2, 4, 6 and 8 seconds and sleeps before
            // each lookup, giving about five lookups before the deadline; 30000 ms allows about
            // fifteen.
            val endTime = System.currentTimeMillis() + duration
            var device: BluetoothDevice? = null
            while (device == null) {
                if (isInterrupted || System.currentTimeMillis() >= endTime) {
                    break
                }
                try {
                    sleep(2000L)
                } catch (ignore: InterruptedException) {
                    stopConnectionTask()
                    return
                }
                log.fine("no connected icc device found yet, start searching...")

                device = BluetoothConnectionManager.connectedDevice()
            }
            // Reaching here with no device, whether interrupted or past the deadline, posts a stop
            // of the service.
            if (device == null || isInterrupted) {
                log.info("no icc device found, stopping service")
                postStop()
            } else {
                val serviceInfo: ServiceInfo? = BluetoothConnectionManager.serviceInfoFor(device)
                log.info("using icc device: $device, uuids: ${Arrays.toString(device.uuids)}, serviceInfo: $serviceInfo")
                // Without service info for the device, no connect request is made.
                if (serviceInfo != null) {
                    IccEngine.getInstance().connectIcc(serviceInfo)
                }
            }
            // Clears the thread slot when the search ends, so the next start call creates a fresh
            // thread.
            stopConnectionTask()
        }
    }
}

/**
 * One id serves startForeground, notify, cancel and the PendingIntent request code, so all of them
 * address the same notification.
 */
private const val NOTIFICATION_ID = 53121
private const val FOREGROUND_CHANNEL_ID: String = "IccConnectionService_Foreground"

/**
 * Durations in milliseconds: 10000 for reconnects after a disconnect, 30000 for searches started
 * from onStartCommand.
 */
private const val CONNECTION_TASK_LOW_DURATION = 10 * 1000
private const val CONNECTION_TASK_HIGH_DURATION = 30 * 1000

/*
 * Keeps a foreground service running, with a notification, while any of four device kinds (jacket,
 * HUD, LIN2BLE, cradle) is connected or connecting. Callers use holdDevices, which posts to the
 * main thread. The companion packs each type's status name into intent extras and starts the
 * service. onStartCommand reads the extras back into four status fields, then either refreshes the
 * notification or stops the service. The notification's stop action re-enters onStartCommand with
 * a serviceAction extra, which sets the shared stop-pressed flag. The running instance registers
 * itself with PlaceExtensionMapper so the companion functions can reach it.
 */
package com.torvatec.connride.feature.conhub.service

import instance.PlaceExtensionMapper
import resources.BikeStateHolder
import com.torvatec.cnrd.feature.conhub.ConHubStrings
import com.torvatec.connride.feature.conhub.device.ConHubDeviceItem as ConHubDevice

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.event.events.ConnectionEvents
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.FeatureAvailability
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus
import com.torvatec.connride.feature.conhub.device.ConHubDeviceType
import com.torvatec.connride.service.NotificationChannels
import com.torvatec.connride.ui.MainActivity

import java.util.logging.Logger

/**
 * Service that runs as a foreground service to show a notification while the ConnectRide app
 * keeps one or more connections alive.
 */
class ConHubForegroundService: Service() {

    companion object {
        private val logger = Logger.getLogger("ConHubForegroundService")

        /**
         * Holds the specified list of devices by starting/updating the foreground service.
         *
         * @param context: the application context
         * @param devicesToHold: the devices to keep connected
         * @return `true` if the request could be posted to the main thread
         */
        fun holdDevices(context: Context, devicesToHold: List<ConHubDevice>): Boolean {
            // post returns false only if the main looper is exiting. A true result means the
            // request was queued, not that the service started.
            return Handler(Looper.getMainLooper()).post { startServiceIfHeld(devicesToHold, context) }
        }

        /**
         * Without a registered running instance the result is false. Otherwise it also requires
         * the HUD feature to be enabled.
         */
        fun isHudConnectionHeld(): Boolean {
            val service = PlaceExtensionMapper.getService()
            return service?.isHudHeld() ?: false
        }

        private fun startServiceIfHeld(devicesToHold: List<ConHubDevice>, context: Context) {
            logger.fine("startService - devicesToHold=$devicesToHold")
            // An empty list or a pending stop-pressed flag stops the running instance instead. If
            // none is registered, nothing happens.
            if (devicesToHold.isNotEmpty() && !ConnectionEvents.isStopPressed()) {
                doStartService(context, devicesToHold)
            } else {
                PlaceExtensionMapper.getService()?.stopForegroundService()
            }
        }

        private fun doStartService(context: Context, devicesToHold: List<ConHubDevice>) {
            logger.fine("doStartService - isAppInForeground=" + isAppInForeground())
            // The process must have foreground importance. Otherwise any running instance is
            // stopped and no start is attempted.
            if (!isAppInForeground()) {
                logger.warning("doStartService - aborted app is not in foreground")
                PlaceExtensionMapper.getService()?.stopForegroundService()
                return
            }
            val intent = Intent(context, ConHubForegroundService::class.java)
            // Extras carry enum constant names. A type missing from the list yields a null extra,
            // which onStartCommand reads back as PAIRED, meaning not held.
            intent.putExtra("deviceJacket", statusName(devicesToHold, ConHubDeviceType.JACKET.name))
            intent.putExtra("deviceHud", statusName(devicesToHold, ConHubDeviceType.HUD.name))
            intent.putExtra("deviceLin2Ble", statusName(devicesToHold, ConHubDeviceType.LIN2BLE.name))
            intent.putExtra("deviceCradle", statusName(devicesToHold, ConHubDeviceType.CRADLE.name))
            // The started service must call startForeground promptly after this call; onCreate and
            // onStartCommand both do so through startForegroundNotification.
            ContextCompat.startForegroundService(context, intent)
            logger.fine("doStartService - started service with intent: $intent")
        }

        // Name of the status of the first device of the given type, or null if there is none.
        private fun statusName(devices: List<ConHubDevice>, type: String): String? {
            // When several devices share a type, only the first one's status is used.
            return devices.firstOrNull { it.type == type }?.status?.name
        }

        private fun isAppInForeground(): Boolean {
            // getMyMemoryState fills this object with the state of the calling process.
            val info = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(info)
            return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }
    }

    /**
     * Set when the user removes the app's task and cleared each time the notification is posted.
     * It decides whether stopping also notifies the application.
     */
    private var taskRemoved = false
    /**
     * PAIRED is the default for all four statuses and counts as not held.
     */
    private var jacketStatus = ConHubDeviceStatus.PAIRED
    private var hudStatus = ConHubDeviceStatus.PAIRED
    private var lin2BleStatus = ConHubDeviceStatus.PAIRED
    private var cradleStatus = ConHubDeviceStatus.PAIRED

    override fun onBind(intent: Intent?): IBinder? {
        logger.finest("onBind")
        return null
    }

    override fun onCreate() {
        logger.finest("onCreate")
        // Registration happens before the first notification, so companion calls can already find
        // this instance.
        PlaceExtensionMapper.setService(this)
        startForegroundNotification()
    }

    override fun onDestroy() {
        logger.finest("onDestroy")
        // Unregisters the instance and removes the notification posted under the id that
        // startForeground used.
        PlaceExtensionMapper.setService(null)
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(2311)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // On a sticky restart the intent is null, so all four statuses become PAIRED and the
        // service stops itself. valueOf throws IllegalArgumentException for a name that is not a
        // ConHubDeviceStatus constant.
        super.onStartCommand(intent, flags, startId)
        jacketStatus = ConHubDeviceStatus.valueOf(intent?.getStringExtra("deviceJacket") ?: "PAIRED")
        hudStatus = ConHubDeviceStatus.valueOf(intent?.getStringExtra("deviceHud") ?: "PAIRED")
        lin2BleStatus = ConHubDeviceStatus.valueOf(intent?.getStringExtra("deviceLin2Ble") ?: "PAIRED")
        cradleStatus = ConHubDeviceStatus.valueOf(intent?.getStringExtra("deviceCradle") ?: "PAIRED")

        // Every start command overwrites the shared flag. It is true only for the notification's
        // stop action.
        val stopPressed = intent?.getStringExtra("serviceAction") == "stopPressed"
        ConnectionEvents.setStopPressed(stopPressed)
        // Example: jacket CONNECTED and the others PAIRED gives noDeviceHeld false, so without a
        // stop the notification is refreshed and START_STICKY is returned.
        val noDeviceHeld = !isJacketHeld() && !isHudHeld() && !isLin2BleHeld() && !isCradleHeld()
        logger.finest(
            "onStartCommand. stopPressed=" + stopPressed + ", holdJacketConnection=" + isJacketHeld() +
                    ", holdHudConnection=" + isHudHeld()
        )

        // START_STICKY lets the system recreate the service after it is killed. START_NOT_STICKY
        // does not.
        return if (!stopPressed && !noDeviceHeld) {
            startForegroundNotification()
            START_STICKY
        } else {
            stopForegroundService(stopPressed)
            START_NOT_STICKY
        }
    }

    /**
     * Only marks the flag. Stopping happens later through onStartCommand.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        logger.finest("onTaskRemoved")
        taskRemoved = true
        super.onTaskRemoved(rootIntent)
    }

    private fun startForegroundNotification() {
        logger.info("doStartForeground")

        taskRemoved = false
        val notification: Notification = buildNotification(this)
        // Reusing the same id updates the existing notification instead of adding a second one.
        startForeground(2311, notification)
    }

    private fun stopForegroundService(stopReset: Boolean = false) {
        logger.info("doStopService")
        // The application callback fires only when the user pressed stop after the task was
        // removed. It is delayed by 1000 ms on the main thread.
        if (taskRemoved && stopReset) {
            // Notify the application shortly after the service has been stopped
            Handler(Looper.getMainLooper()).postDelayed({
                WelviTixApplication.getInstance().onForegroundServiceStopped()
            }, 1_000)
        }

        // Removes the notification first, then ends the service, which leads to onDestroy.
        stopForeground(Service.STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    /**
     * Build the notification for the service. It opens the main activity when tapped and offers an
     * action to stop the service.
     *
     * @param context a context
     * @return the built notification
     */
    private fun buildNotification(context: Context): Notification {
        val notificationChannel = "ConHubForegroundService_Foreground"
        NotificationChannels.createChannel(notificationChannel, getString(ConHubStrings.notification_title_prefix), getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

        return NotificationCompat.Builder(context, notificationChannel)
            .setAutoCancel(false)
            .setContentTitle(
                getString(ConHubStrings.notification_title_prefix) + " " + getString(ConHubStrings.notification_title)
            )
            .setContentText(describeHeldDevices(", "))
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(describeHeldDevices("\n"))
            )
            .setShowWhen(false)
            .setOngoing(true)
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSmallIcon(BikeStateHolder.ic_notification)
            .setContentIntent(createActivityIntent())
            .addAction(BikeStateHolder.ic_stop, getString(ConHubStrings.notification_action_stop), createStopIntent())
            .build()
    }

    /**
     * Lists only held devices, joined by the separator: commas for the collapsed text, newlines
     * for the expanded BigTextStyle. Example: jacket CONNECTED and HUD CONNECTING gives the
     * jacket's connected text, ", ", then the HUD's connecting text. With nothing held the result
     * is an empty string.
     */
    private fun describeHeldDevices(s: CharSequence = ", "): String {
        return String.format(
            listOfNotNull(
                if (isJacketHeld()) describeStatus(jacketStatus, getString(ConHubStrings.device_name_jacket)) else null,
                if (isHudHeld()) describeStatus(hudStatus, getString(ConHubStrings.device_name_hud)) else null,
                if (isLin2BleHeld()) describeStatus(lin2BleStatus, getString(ConHubStrings.device_name_lin2ble)) else null,
                if (isCradleHeld()) describeStatus(cradleStatus, getString(ConHubStrings.device_name_cradle)) else null
            ).joinToString(s)
        )
    }

    /**
     * Held means CONNECTED or CONNECTING. Every other status counts as released.
     */
    private fun isJacketHeld() = listOf(
        ConHubDeviceStatus.CONNECTED, ConHubDeviceStatus.CONNECTING)
        .contains(jacketStatus)

    /**
     * Unlike the other three checks, HUD also depends on the HUD feature flag, so a connected HUD
     * is ignored while the feature is disabled.
     */
    private fun isHudHeld() = FeatureAvailability.isEnabled(FeatureId.HUD) &&
            listOf(ConHubDeviceStatus.CONNECTED, ConHubDeviceStatus.CONNECTING)
        .contains(hudStatus)

    private fun isLin2BleHeld() = listOf(
        ConHubDeviceStatus.CONNECTED, ConHubDeviceStatus.CONNECTING)
        .contains(lin2BleStatus)

    private fun isCradleHeld() = listOf(
        ConHubDeviceStatus.CONNECTED, ConHubDeviceStatus.CONNECTING)
        .contains(cradleStatus)

    /**
     * The empty-string branch is never reached from describeHeldDevices, because only held
     * statuses are passed in.
     */
    private fun describeStatus(status: ConHubDeviceStatus, deviceName: String) = when (status) {
        ConHubDeviceStatus.CONNECTED -> String.format(getString(ConHubStrings.device_connected), deviceName)
        ConHubDeviceStatus.CONNECTING -> String.format(getString(ConHubStrings.device_connecting), deviceName)
        else -> ""
    }

    private fun createActivityIntent(): PendingIntent {
        // Opens the main activity when the notification is tapped.
        val activityIntent =
            Intent.makeMainActivity(ComponentName(this, MainActivity::class.java))
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent.
        // FLAG_IMMUTABLE prevents senders from altering the intent.
        return PendingIntent.getActivity(
            this,
            2311,
            activityIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Tapping the action sends this intent to onStartCommand, which sees the serviceAction extra
     * and stops the service. Because it targets a service rather than an activity, it is kept
     * apart from the activity PendingIntent despite the shared request code.
     */
    private fun createStopIntent() =
        // Intent to stop the foreground service.
        PendingIntent.getForegroundService(
            this,
            2311,
            Intent(this, ConHubForegroundService::class.java)
                .apply { putExtra("serviceAction", "stopPressed") },
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
}

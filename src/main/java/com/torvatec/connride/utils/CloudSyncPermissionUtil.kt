/*
 * Runs cloud sync callbacks right away on Android versions below 13, or when the notification
 * permission is already granted, and otherwise holds them in a process-wide list.
 * requestPermissionsFromActivity starts the system request. A grant launches a coroutine that runs
 * and then empties that list, and a denial empties it without running anything. The
 * permissionRequestInProgress flag stops a second request from starting while one is pending, and
 * both result handlers reset it, so they are the only way a new request can begin.
 */
package com.torvatec.connride.utils

import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import com.torvatec.connride.coroutines.AppDispatchers
import java.util.logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.standalone.KoinComponent
import com.torvatec.connride.utils.permissions.PermissionRequest

/**
 * Utility class to manage cloud sync permission requests.
 * Queues cloud sync callbacks and executes them when permissions are granted.
 */
object CloudSyncPermissionUtil: KoinComponent {

    private val logger = Logger.getLogger("CloudSyncPermissionUtil")

    // Permission request state
    private var permissionRequestInProgress = false

    // Queued sync callbacks to execute when permissions are granted
    private var queuedSyncCallbacks = mutableListOf<suspend () -> Unit>()

    /**
     * Permission request for notifications
     */
    private val permissionRequest: PermissionRequest? by lazy {
        // Lazy, so the SDK check runs once on first access and every method shares the same
        // request object, or null.
        createNotificationPermissionRequest()
    }

    /**
     * Creates the permission request for notifications
     */
    private fun createNotificationPermissionRequest(): PermissionRequest? {
        // TIRAMISU is API 33 (Android 13), the first version where notifications need a runtime
        // permission, so older versions get null and are treated as granted everywhere else.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionRequest(PermissionsUtil.Permission.NOTIFICATIONS)
        } else {
            null // No permission needed on older Android versions
        }
    }

    /**
     * Executes the sync callback if permissions are granted, otherwise queues it
     */
    suspend fun checkPermissionAndSync(syncCallback: suspend () -> Unit) {
        logger.info("checkPermissionAndSync called")

        // Check if we have permission requests (Android 13+)
        if (permissionRequest != null) {
            // isGranted is reached through a safe call, so comparing with true turns a null
            // result into false.
            val hasPermission = permissionRequest?.isGranted == true
            logger.info("Permission request exists, checking if granted: $hasPermission")

            if (hasPermission) {
                // Permissions are granted, execute sync immediately
                logger.info("Permissions granted, executing sync callback")
                // The callback runs in the caller's coroutine, so this function suspends until the
                // sync finishes and passes its exceptions on.
                syncCallback()
            } else {
                // Permissions not granted, queue sync for later
                logger.info("Permissions not granted, adding to queue and executing sync anyway")
                // The callback is not run here: it waits until onPermissionGiven runs it or
                // onPermissionNotGiven drops it. Adding the same callback twice makes it run
                // twice.
                queuedSyncCallbacks.add(syncCallback)
            }
        } else {
            // No permission request needed for this Android version, execute sync
            logger.info("No permission request needed for this Android version, executing sync")
            syncCallback()
        }
    }

    /**
     * Checks if permissions are granted
     */
    fun isPermissionGranted(): Boolean {
        // Check notification permission
        return permissionRequest?.isGranted ?: true
    }

    /**
     * Checks if all required permissions are granted
     */
    fun hasPermission(): Boolean {
        // Check notification permission
        return permissionRequest?.isGranted ?: true
    }

    /**
     * Called when permissions are successfully granted
     */
    suspend fun onPermissionGiven() {
        logger.info("onPermissionGiven called, executing ${queuedSyncCallbacks.size} queued sync callbacks")

        // Execute all queued sync callbacks
        for (callback in queuedSyncCallbacks) {
            // Queued callbacks run one after another in the order they were added. If one throws,
            // the loop stops before clear(), so the list keeps every entry, including those that
            // already ran.
            callback()
        }
        // Clearing only after the loop means each callback runs exactly once on a normal pass.
        queuedSyncCallbacks.clear()
    }

    /**
     * Called when permissions are denied
     */
    fun onPermissionNotGiven() {
        // Dropped callbacks never run, even if permission is granted later.
        logger.info("onPermissionNotGiven called, clearing ${queuedSyncCallbacks.size} queued sync callbacks")
        // Clear queued callbacks since permissions were denied
        queuedSyncCallbacks.clear()
    }

    /**
     * Requests notification permission from the activity
     */
    fun requestPermissionsFromActivity(activity: AppCompatActivity) {
        logger.info("requestPermissionsFromActivity called")

        // A second call while a request is pending returns without asking again. Its result
        // arrives through the same handlers as the first call.
        if (permissionRequestInProgress) {
            logger.info("Permission request already in progress, skipping request")
            return // Already requesting
        }

        permissionRequestInProgress = true

        permissionRequest?.request(
            activity = activity,
            onGranted = { request ->
                onPermissionRequestGranted(request)
            },
            onDenied = { request, permanentlyDenied ->
                onPermissionRequestDenied(request, permanentlyDenied)
            }
        )
    }

    private fun onPermissionRequestGranted(@Suppress("UNUSED_PARAMETER") request: PermissionRequest) {
        logger.info("Permissions granted from activity")
        permissionRequestInProgress = false
        // The grant callback cannot suspend, so it launches the drain in a new scope on the app
        // dispatcher. Nothing keeps that scope, so nothing cancels it.
        CoroutineScope(AppDispatchers.dispatcher()).launch {
            onPermissionGiven()
        }
    }

    private fun onPermissionRequestDenied(@Suppress("UNUSED_PARAMETER") request: PermissionRequest, @Suppress("UNUSED_PARAMETER") permanentlyDenied: Boolean) {
        logger.info("Permissions denied from activity")
        // The flag is reset before the queue is cleared, which lets a later call ask again.
        permissionRequestInProgress = false
        onPermissionNotGiven()
    }
}

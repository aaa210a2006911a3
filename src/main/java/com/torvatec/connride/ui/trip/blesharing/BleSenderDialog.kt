/*
 * Runs the user flow for sending a planned route over Bluetooth LE: a scan with a progress dialog,
 * then a device picker, then encoding and sending the route with progress updates. BleSender
 * reports back through suspend callbacks, and each callback posts its UI work to a main-looper
 * handler so dialogs are only touched on the main thread. The progress and alert dialogs are
 * shared mutable fields, and dismissDialogs tears them down together with the scanner and any
 * send. Call startScan first, because the picker is built from the list that onDevicesFound fills
 * during the scan.
 */
package com.torvatec.connride.ui.trip.blesharing

import android.app.ProgressDialog
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.lib.bledataexchange.BleDevice
import com.torvatec.connride.lib.bledataexchange.BleMessage
import com.torvatec.connride.lib.bledataexchange.BleSender
import services.ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.logging.Logger
import kotlin.time.Duration.Companion.seconds

class BleSenderDialog(
    val context: Context,
    private val routeId: Long
    ) : BleSender.SenderCallback, BleSender.TransferCallback {
    companion object {
        private val LOG = Logger.getLogger("BleSenderDialog")
    }

    private var progressDialog: ProgressDialog? = null
    private var alertDialog: AlertDialog? = null

    private val sender = BleSender(context)

    private var devices:List<BleDevice> = emptyList()

    private val handler = Handler(Looper.getMainLooper())

    /**
     * This is the common exit for cancel, error and completion. A dialog that was never created is
     * null and is skipped, so repeated calls are harmless.
     */
    fun dismissDialogs() {
        progressDialog?.dismiss()
        alertDialog?.dismiss()
        sender.stopScanner(this)
        sender.stopSending()
    }

    fun startScan() {
        // Cleared so that a picker from this scan never lists devices from an earlier one.
        devices = emptyList()
        sender.startScanner(this, 10.seconds)
        // The dialog is cancelable, so a back press runs this listener, which also stops the scan
        // through dismissDialogs.
        progressDialog = ProgressDialog.show(context, "Send route", "Searching devices", true, true) {
            handler.post {
                dismissDialogs()
            }
        }
    }

    private fun showErrorDialog(title: String, message: String) {
        dismissDialogs()
        alertDialog =
            AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setOnCancelListener {
                    dismissDialogs()
                }
                .setPositiveButton("Ok") { _, _ -> dismissDialogs() }
                .show()
    }

    /**
     * The route is loaded and encoded on the IO dispatcher in a coroutine started on the main
     * thread, so the picker's click handler returns at once. Chunk progress arrives later
     * through onChunkSent.
     */
    private fun sendRouteTo(target: BleDevice) { CoroutineScope(Dispatchers.Main).launch {
        val plannedRoute = withContext(Dispatchers.IO) {
            val plannedRouteRepository = ServiceLocator.get(PlannedRouteRepository::class.java)
            LOG.fine { "Sending route to $target" }
            plannedRouteRepository.loadPlannedRoute(routeId)
        }

        // A missing route, or null from encodePlannedRoute, falls through to dismissDialogs below
        // without any error dialog.
        val data = if (plannedRoute != null) {
            withContext(Dispatchers.IO) {
                encodePlannedRoute(plannedRoute)
            }
        } else {
            null
        }

        if (plannedRoute != null && data != null) {
            progressDialog = ProgressDialog.show(context, "Send route", "Sending route ...", true, true) {
                dismissDialogs()
            }

            val manager = context.getSystemService(BluetoothManager::class.java)
            var name = "Sender"
            // Any failure while reading the adapter name, or a null name, keeps the default
            // "Sender".
            try {
                name = manager?.getAdapter()?.getName() ?: "Sender"
            } catch (e:Throwable) {
                // adapter name not available, keep the default sender name
            }

            // Falls back from title to "Route".
            val title = plannedRoute.title ?: "Route"

            val msg = BleMessage.create(
                name,
                title,
                data,
                BleMessage.BleContentType.PlannedRoute
            )

            sender.sendMessage(this@BleSenderDialog, msg, target)
        } else {
            dismissDialogs()
        }
    } }

    override suspend fun onError(e: BleSender.BleSenderError) {
        LOG.severe { "onScannerError: $e" }
        handler.post {
            showErrorDialog("Error", "$e")
        }
    }

    /**
     * At the scan's end, this callback replaces the search progress dialog with a device list, or with an error when
     * the list is empty. Exceptions while building the dialogs are only logged.
     */
    override suspend fun onScanStarted() = Unit

    override suspend fun onScanFinished() {
        handler.post {
            LOG.fine { "onScannerTimeout, devices=${devices}" }

            try {
                progressDialog?.dismiss()
                if (devices.isNotEmpty()) {
                    alertDialog =
                        AlertDialog.Builder(context)
                        .setTitle("Select device")
                        .setCancelable(true)
                        .setOnCancelListener {
                            dismissDialogs()
                        }
                        .setNegativeButton("Cancel") { _, _ -> dismissDialogs() }
                        .setItems(devices.map { it.name() }.toTypedArray()) { _, i ->
                            alertDialog?.dismiss()
                            // The index i matches devices because the item labels were mapped from
                            // that list in the same order.
                            sendRouteTo(devices[i])
                        }
                        .show()
                } else {
                    showErrorDialog("Error", "No receivers found")
                }
            } catch (e:Throwable) {
                LOG.severe { "##### $e" }
            }

        }
    }

    override suspend fun onSendError(e: BleSender.BleSenderError) {
        handler.post {
            showErrorDialog("Error", "$e")
        }
    }

    /**
     * The first chunk switches the bar to determinate. Max and progress are reset on every call;
     * for example, sent=3 and total=10 shows 3 of 10.
     */
    override suspend fun onChunkSent(message: BleMessage, sent: Int, total: Int) {
        handler.post {
            progressDialog?.setIndeterminate(false)
            progressDialog?.setMax(total)
            progressDialog?.setProgress(sent)
        }
    }

    override suspend fun onDevicesFound(devices: List<BleDevice>) {
        LOG.fine { "onScannerReceiversFound: $devices" }
        // Each call replaces the whole list rather than appending to it.
        this.devices = devices
        handler.post {
            progressDialog?.setMessage("Found ${devices.size} devices")
        }

    }

    /**
     * Only a rejection is handled. On acceptance the sending progress dialog stays open.
     */
    override suspend fun onMessageBegin(accepted: Boolean) {
        if (!accepted) {
            handler.post {
                showErrorDialog("Error", "Receiver has rejected the data")
            }
        }
    }

    /**
     * Everything is closed whether or not the receiver accepted.
     */
    override suspend fun onMessageEnd(accepted: Boolean) {
        handler.post {
            dismissDialogs()
        }
    }
}

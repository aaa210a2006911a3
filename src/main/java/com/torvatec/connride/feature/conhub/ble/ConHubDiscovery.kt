/*
 * Runs one shared Bluetooth LE scan for ConHub devices and passes its results and errors to a
 * single listener. startScan replaces the listener, checks the fine location permission and starts
 * the scanner with filters built from the given service ids; one callback object forwards every
 * result to whichever listener is current. Permission, start and scanner failures all reach the
 * listener as message text, and stopScan drops the listener.
 */
package com.torvatec.connride.feature.conhub.ble

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.ParcelUuid
import com.torvatec.cnrd.feature.conhub.ConHubStrings
import com.torvatec.connride.WelviTixApplication
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanFilter
import no.nordicsemi.android.support.v18.scanner.ScanResult
import no.nordicsemi.android.support.v18.scanner.ScanSettings
import java.util.logging.Logger

/**
 * A class for discovering ConHub devices.
 */
internal object ConHubDiscovery {
    private val logger = Logger.getLogger("ConHubDiscovery")
    private var scanner: BluetoothLeScannerCompat = BluetoothLeScannerCompat.getScanner()
    private var listener: DiscoveryListener? = null
    /**
     * True from the start of startScan until a start failure, onScanFailed or stopScan; startScan
     * uses it to stop the earlier scan first.
     */
    private var scanning = false

    private val appContext: Context
        get() = WelviTixApplication.getInstance().applicationContext

    private val callback = object : ScanCallback() {
        override fun onScanResult(type: Int, result: ScanResult) {
            val device = result.device
            logger.info("Device discovered: $device | $type")
            listener?.onDeviceFound(result)
        }

        // Batched results are forwarded one by one, the same as single results.
        override fun onBatchScanResults(results: List<ScanResult>) {
            for (result in results) {
                logger.info(String.format("Device discovered: %s", result.device))
                listener?.onDeviceFound(result)
            }
        }

        override fun onScanFailed(errorCode: Int) {
            logger.severe("Discovery failed: $errorCode")
            // Codes 1 to 6 get their own message and any other code a generic one.
            scanning = false
            val applicationContext: Context = appContext
            val errorMessage = applicationContext.getString(
                when (errorCode) {
                    1 -> ConHubStrings.ERROR_SCAN_ALREADY_STARTED
                    2 -> ConHubStrings.ERROR_APP_REGISTRATION_FAILED
                    3 -> ConHubStrings.ERROR_INTERNAL
                    4 -> ConHubStrings.ERROR_FEATURE_UNSUPPORTED
                    5 -> ConHubStrings.ERROR_OUT_OF_HARDWARE_RESOURCES
                    6 -> ConHubStrings.ERROR_SCANNING_TOO_FREQUENTLY
                    else -> ConHubStrings.ERROR_SCAN_FAILED
                }
            )

            listener?.onScanError(errorMessage)
        }
    }

    private fun buildScanFilters(serviceIds: List<String>, serviceBaseIds: List<String>): List<ScanFilter> {
        val result = mutableListOf<ScanFilter>()
        for (id in serviceIds) {
            val builder = ScanFilter.Builder()
            builder.setServiceUuid(ParcelUuid.fromString(id))
            result += builder.build()
        }
        for (id in serviceBaseIds) {
            val builder = ScanFilter.Builder()
            // Each base id is matched under a fixed mask, so only the masked bits of an advertised
            // service UUID must equal the base id.
            builder.setServiceUuid(ParcelUuid.fromString(id), ParcelUuid.fromString("0000FFFF-0000-0000-0000-000000000000"))
            result += builder.build()
        }
        return result
    }

    fun startScan(
        serviceIds: List<String>,
        serviceBaseIds: List<String>,
        listener: DiscoveryListener
    ) {
        if (scanning) {
            // The same callback object is reused for every scan, so the old scan is stopped before
            // the callback is registered again.
            scanner.stopScan(callback)
        }

        ConHubDiscovery.listener = listener

        logger.fine("Scanning...")
        // Set before the permission check; every failure path below resets it to false.
        scanning = true
        val context: Context = appContext
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            logger.severe("Start scan failed. ACCESS_FINE_LOCATION permission is not granted.")
            scanning = false
            val errorMessage: String = context.getString(ConHubStrings.ERROR_MISSING_PERMISSIONS)
            listener.onScanError(errorMessage)
            return
        }
        try {
            val settingsBuilder = ScanSettings.Builder()
            settingsBuilder.setScanMode(2)
            // Filters are applied by the scanner library in software instead of by the Bluetooth
            // controller.
            settingsBuilder.setUseHardwareFilteringIfSupported(false)
            val settings = settingsBuilder.build()

            scanner.startScan(buildScanFilters(serviceIds, serviceBaseIds), settings, callback)
        } catch (exception: IllegalStateException) {
            logger.severe("Start scan failed: ${exception.cause}")
            scanning = false
            val errorMessage: String = context.getString(ConHubStrings.ERROR_BLUETOOTH_DEACTIVATED)
            listener.onScanError(errorMessage)
        }
    }

    fun stopScan() {
        logger.fine("Stopped")
        scanning = false
        // Clearing the listener before stopping means late results from the scanner are not
        // delivered.
        listener = null
        scanner.stopScan(callback)
    }

    interface DiscoveryListener {

        fun onDeviceFound(device: ScanResult)

        fun onScanError(errorMessage: String)
    }
}

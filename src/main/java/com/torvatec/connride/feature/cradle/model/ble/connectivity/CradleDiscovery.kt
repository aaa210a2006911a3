/*
 * Scans for BLE devices that advertise one service UUID and reports each device found, every
 * status change and errors to one listener supplied to start. start does nothing while a scan is
 * running; otherwise it reports SCANNING, clears any earlier scan on the shared callback, checks
 * the fine-location permission and starts a low-latency filtered scan, going back to STOPPED with
 * an error when a check or the start fails. An optional timeout launches a coroutine that calls
 * stop after the delay. stop cancels that timer, reports STOPPED and only then clears the
 * listener, so the listener hears the final status.
 */
package com.torvatec.connride.feature.cradle.model.ble.connectivity

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.pm.PackageManager
import android.os.ParcelUuid
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.connectivity.bluetooth.BleError
import com.torvatec.connride.feature.cradle.model.ble.DiscoveryStatus
import java.util.logging.Logger
import kotlin.ExperimentalUnsignedTypes
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanFilter
import no.nordicsemi.android.support.v18.scanner.ScanResult
import no.nordicsemi.android.support.v18.scanner.ScanSettings

/**
 * Class that provides scan for scan devices functionality for the cradle.
 */

@ExperimentalUnsignedTypes
internal class CradleDiscovery {

    interface DiscoveryListener {

        fun onDeviceFound(device: BluetoothDevice)

        fun onStatusChanged(status: DiscoveryStatus)

        fun onError(error: BleError)

    }

    private val logger = Logger.getLogger("[Cradle BLE] CradleDiscovery")

    /**
     * Pending timeout coroutine; cancelled by stop, by onScanFailed and before start launches a
     * new one.
     */
    private var scanTimeoutJob: Job? = null

    /**
     * Looked up again from the application on every access.
     */
    private val context: Context get() = WelviTixApplication.requireInstance().applicationContext
    private val scanner: BluetoothLeScannerCompat = BluetoothLeScannerCompat.getScanner()
    /**
     * Limits results to devices that advertise this service UUID.
     */
    private val scanFilter: ScanFilter = ScanFilter.Builder().run {
        setServiceUuid(ParcelUuid.fromString("0000cade-0000-1000-8000-00805f9b34fb"))
        build()
    }


    private var listener: DiscoveryListener? = null

    /**
     * Guards start against starting a second scan while one is running.
     */
    private var status: DiscoveryStatus = DiscoveryStatus.STOPPED

    private val scanCallback: ScanCallback =
        object : ScanCallback() {
            // Results that arrive batched are passed on one device at a time, through the same
            // listener call as single results.
            override fun onBatchScanResults(results: List<ScanResult>) {
                for (item in results) {
                    logger.info("Device discovered: ${item.device}")
                    listener?.onDeviceFound(item.device)
                }
            }

            override fun onScanFailed(errorCode: Int) {
                logger.severe("Discovery failed: $errorCode")
                // The status is set first, so the listener receives STOPPED before the error;
                // unlisted codes become UNKNOWN_SCAN_ERROR.
                setStatus(DiscoveryStatus.STOPPED)
                scanTimeoutJob?.cancel()
                // Scan failure codes of the scanner callback
                val error = when (errorCode) {
                    1 -> BleError.ALREADY_STARTED
                    2 -> BleError.APPLICATION_REGISTRATION_FAILED
                    4 -> BleError.FEATURE_UNSUPPORTED
                    3 -> BleError.INTERNAL_ERROR
                    5 -> BleError.OUT_OF_HARDWARE_RESOURCES
                    6 -> BleError.SCANNING_TOO_FREQUENTLY
                    else -> BleError.UNKNOWN_SCAN_ERROR
                }
                listener?.onError(error)
            }

            override fun onScanResult(callbackType: Int, result: ScanResult) {
                logger.info("Device discovered: ${result.device} | $callbackType")
                listener?.onDeviceFound(result.device)
            }
        }

    /**
     * start assigns the listener before the first call, so the new listener hears SCANNING.
     */
    private fun setStatus(status: DiscoveryStatus) {
        this.status = status
        listener?.onStatusChanged(status)
    }

    fun start(listener: DiscoveryListener?, timeout: Long?) {
        // A second start while scanning keeps the earlier listener and timeout, so results go to
        // the first caller.
        if (status == DiscoveryStatus.SCANNING) {
            return
        }
        this.listener = listener
        logger.fine("Scanning...")
        setStatus(DiscoveryStatus.SCANNING)
        val settings = ScanSettings.Builder()
            .apply {
                // low latency scan mode
                setScanMode(2)
            }
            .build()

        // Stopping first clears any scan still registered with this callback before a new one
        // starts.
        scanner.stopScan(scanCallback)
        // Without the permission the listener receives SCANNING, then STOPPED, then
        // MISSING_PERMISSIONS.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            logger.severe("Start scan failed. ACCESS_FINE_LOCATION permission is not granted.")
            setStatus(DiscoveryStatus.STOPPED)
            listener?.onError(BleError.MISSING_PERMISSIONS)
            return
        }

        // An IllegalStateException from the scanner is reported as BLUETOOTH_DEACTIVATED.
        try {
            scanner.startScan(listOf(scanFilter), settings, scanCallback)
        } catch (e: IllegalStateException) {
            logger.severe("Start scan failed: ${e.cause}")
            setStatus(DiscoveryStatus.STOPPED)
            listener?.onError(BleError.BLUETOOTH_DEACTIVATED)
            return
        }

        // A null timeout leaves the scan running until stop; a timeout of 10000 calls stop after
        // 10000 ms, since delay takes milliseconds.
        timeout?.let {
            scanTimeoutJob?.cancel()
            scanTimeoutJob = GlobalScope.launch {
                delay(it)
                if (isActive) {
                    this@CradleDiscovery.stop()
                }
            }
        }
    }

    fun stop() {
        logger.fine("Stopped")
        scanTimeoutJob?.cancel()
        setStatus(DiscoveryStatus.STOPPED)
        // Cleared after the STOPPED status is sent, so later scanner callbacks reach no listener.
        listener = null
        scanner.stopScan(scanCallback)
    }

}

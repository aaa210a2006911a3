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
import no.nordicsemi.android.support.v18.scanner.g
import no.nordicsemi.android.support.v18.scanner.p
import no.nordicsemi.android.support.v18.scanner.q
import no.nordicsemi.android.support.v18.scanner.s
import no.nordicsemi.android.support.v18.scanner.t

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

    private var scanTimeoutJob: Job? = null

    private val context: Context get() = WelviTixApplication.requireInstance().applicationContext
    private val scanner: g = g.a()
    private val scanFilter: q = q.b_2().run {
        h(ParcelUuid.fromString("0000cade-0000-1000-8000-00805f9b34fb"))
        a()
    }


    private var listener: DiscoveryListener? = null

    private var status: DiscoveryStatus = DiscoveryStatus.STOPPED

    private val scanCallback: p =
        object : p() {
            override fun a(results: List<s>) {
                // Batched results are reported one device at a time.
                for (item in results) {
                    logger.info("Device discovered: ${item.a()}")
                    listener?.onDeviceFound(item.a())
                }
            }

            override fun b(errorCode: Int) {
                logger.severe("Discovery failed: $errorCode")
                // Status and timer are cleared before the error is reported so a pending timeout
                // cannot call stop() later; the listener is kept.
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

            override fun c(callbackType: Int, result: s) {
                logger.info("Device discovered: ${result.a()} | $callbackType")
                listener?.onDeviceFound(result.a())
            }
        }

    private fun setStatus(status: DiscoveryStatus) {
        this.status = status
        listener?.onStatusChanged(status)
    }

    fun start(listener: DiscoveryListener?, timeout: Long?) {
        // A second start while scanning is ignored entirely, keeping the first listener and
        // timeout.
        if (status == DiscoveryStatus.SCANNING) {
            return
        }
        this.listener = listener
        logger.fine("Scanning...")
        setStatus(DiscoveryStatus.SCANNING)
        val settings = t.b_2()
            .apply {
                // low latency scan mode
                j(2)
            }
            .a()

        // Same call stop() makes with this callback, issued before every start.
        scanner.d(scanCallback)
        // Checked after SCANNING was announced, so a listener sees SCANNING, then STOPPED, then
        // MISSING_PERMISSIONS.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            logger.severe("Start scan failed. ACCESS_FINE_LOCATION permission is not granted.")
            setStatus(DiscoveryStatus.STOPPED)
            listener?.onError(BleError.MISSING_PERMISSIONS)
            return
        }

        try {
            scanner.b(listOf(scanFilter), settings, scanCallback)
        } catch (e: IllegalStateException) {
            logger.severe("Start scan failed: ${e.cause}")
            setStatus(DiscoveryStatus.STOPPED)
            listener?.onError(BleError.BLUETOOTH_DEACTIVATED)
            return
        }

        // A null timeout scans until stop() is called; delay takes milliseconds, so 10000 stops
        // the scan after 10 s. Any earlier timer is cancelled so only one can fire.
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
        // Notified before the listener is cleared so the caller still receives STOPPED; this also
        // runs when no scan is active.
        setStatus(DiscoveryStatus.STOPPED)
        listener = null
        scanner.d(scanCallback)
    }

}

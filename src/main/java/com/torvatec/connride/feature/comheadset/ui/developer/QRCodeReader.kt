/*
 * Runs the ML Kit Google code scanner once and reports the outcome through two callbacks.
 * scanQRCode builds scanner options and starts a scan. It passes the decoded value to
 * successCallback. On failure, getErrorMessage turns the exception into a localized message before
 * errorCallback is called.
 */
package com.torvatec.connride.feature.comheadset.ui.developer

import android.content.Context

import com.torvatec.connride.feature.comheadset.R
import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning

import java.util.logging.Logger

class QRCodeReader {
    private val LOGGER = Logger.getLogger("QRCodeReader")

    private fun getErrorMessage(context: Context, exception: Exception): String? {
        // ML Kit errors are mapped by error code to string resources, and each is logged. Any
        // other exception falls back to its own message, which may be null, in which case
        // errorCallback is not called.
        return if (exception is MlKitException) {
            when (exception.errorCode) {
                203 -> {
                    LOGGER.warning("QRCodeReader: {App name unavailable error: " + exception.message + "}")
                    context.getString(R.string.error_app_name_unavailable)
                }
                202 -> {
                    LOGGER.warning("QRCodeReader: {Camera permission not granted error: " + exception.message + "}")
                    context.getString(R.string.error_camera_permission_not_granted)
                }
                else -> {
                    LOGGER.warning("QRCodeReader: {Unhandled MlKitException error code ${exception.errorCode}: " + exception.message + "}")
                    // The exception itself is passed as the format argument of the default message
                    // resource.
                    context.getString(R.string.error_default_message, exception)
                }
            }
        } else {
            LOGGER.warning("QRCodeReader: {General exception: " + exception.message + "}")
            exception.message
        }
    }

    fun scanQRCode(context: Context, successCallback: (String) -> Unit, errorCallback: (String) -> Unit) {
        val builder = GmsBarcodeScannerOptions.Builder()
        builder.allowManualInput()
        builder.enableAutoZoom()
        val options = builder.build()
        // A new client is created on every call, bound to the given context.
        val scanner = GmsBarcodeScanning.getClient(context, options)
        scanner.startScan()
            .addOnSuccessListener { barcode ->
                barcode.rawValue?.let { value ->
                    successCallback(value)
                }
            }
            .addOnFailureListener { exception ->
                getErrorMessage(context, exception)?.let { errorMessage ->
                    errorCallback(errorMessage)
                }
            }
            .addOnCanceledListener {
                errorCallback(context.getString(R.string.error_scanner_cancelled))
            }
    }
}

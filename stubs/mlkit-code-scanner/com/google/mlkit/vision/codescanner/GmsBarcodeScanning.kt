/*
 * Stand-in for Google's code scanner (com.google.android.gms:play-services-code-scanner, ML Kit),
 * which only Google's repository serves and which scans through the phone's camera and Play
 * services, neither of which is here: called members only. A scan has no camera to open, so its
 * task is cancelled (listeners run at once, as on a finished task).
 */
package com.google.mlkit.vision.codescanner

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.common.Barcode

class GmsBarcodeScannerOptions private constructor(val allowManualInput: Boolean, val autoZoom: Boolean) {

    class Builder {
        private var allowManualInput = false
        private var autoZoom = false

        fun allowManualInput() = apply { allowManualInput = true }

        fun enableAutoZoom() = apply { autoZoom = true }

        fun build() = GmsBarcodeScannerOptions(allowManualInput, autoZoom)
    }
}

class GmsBarcodeScanner internal constructor(val options: GmsBarcodeScannerOptions) {

    fun startScan(): Task<Barcode> = Task.cancelled()
}

object GmsBarcodeScanning {

    @JvmStatic
    fun getClient(context: Context, options: GmsBarcodeScannerOptions) = GmsBarcodeScanner(options)
}

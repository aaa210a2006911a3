/*
 * Bridges CradleBleManager info callbacks to one optional listener. Received bytes are decoded
 * into CradleDeviceInfo and passed on. A BLE error is logged, then reported as a null info
 * followed by onError.
 */
package com.torvatec.connride.feature.cradle.model.ble.communication.deviceinfo

import com.torvatec.connride.connectivity.bluetooth.BleError
import com.torvatec.connride.feature.cradle.model.ble.CradleBleManager
import java.util.logging.Logger

class CradleInfoHandler {
    private val logger = Logger.getLogger("[Cradle BLE] CradleDeviceInfoHandler")

    val infoCallback: CradleBleManager.InfoCallback = object : CradleBleManager.InfoCallback {
        @ExperimentalUnsignedTypes
        override fun onInfoReceived(infoData: ByteArray) {
            // Decoding exceptions, such as those from a short payload or unknown state, are not
            // caught here and propagate to whoever invokes the callback.
            notifyListener(CradleDeviceInfo.fromByteArray(infoData))
        }

        override fun onError(error: BleError) {
            logger.severe("onError: $error")
            notifyListener(null)
            listener?.onError(error)
        }
    }

    interface Listener {
        fun onInfoReceived(info: CradleDeviceInfo?)
        fun onError(error: BleError)
    }

    var listener: Listener? = null

    private fun notifyListener(info: CradleDeviceInfo?) {
        listener?.onInfoReceived(info)
    }
}

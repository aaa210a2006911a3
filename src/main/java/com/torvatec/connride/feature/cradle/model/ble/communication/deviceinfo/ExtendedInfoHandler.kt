/*
 * Bridges CradleBleManager info callbacks to one optional listener for extended info. Incoming
 * bytes are decoded by CradleDeviceExtendedInfo.fromByteArray and forwarded. A BLE error is
 * logged, then delivered as a null info followed by onError.
 */
package com.torvatec.connride.feature.cradle.model.ble.communication.deviceinfo

import com.torvatec.connride.connectivity.bluetooth.BleError
import com.torvatec.connride.feature.cradle.model.ble.CradleBleManager
import java.util.logging.Logger

class ExtendedInfoHandler {
    private val logger = Logger.getLogger("[Cradle BLE] CradleDeviceExtendedInfoHandler")

    val infoCallback: CradleBleManager.InfoCallback = object : CradleBleManager.InfoCallback {
        @ExperimentalUnsignedTypes
        override fun onInfoReceived(infoData: ByteArray) {
            notifyListener(CradleDeviceExtendedInfo.fromByteArray(infoData))
        }

        override fun onError(error: BleError) {
            logger.severe("onError: $error")
            // The listener sees the null info before the error.
            notifyListener(null)
            listener?.onError(error)
        }
    }

    interface Listener {
        fun onInfoReceived(info: CradleDeviceExtendedInfo?)
        fun onError(error: BleError)
    }

    /**
     * While this is null, decoded info is discarded and errors are only logged.
     */
    var listener: Listener? = null

    private fun notifyListener(info: CradleDeviceExtendedInfo?) {
        listener?.onInfoReceived(info)
    }
}

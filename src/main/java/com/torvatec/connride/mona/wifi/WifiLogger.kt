package com.torvatec.connride.mona.wifi

import java.util.logging.Logger

/**
 * Logger.getLogger returns the same shared instance for the name "WifiP2p".
 */
val wifiP2pLogger: Logger = Logger.getLogger("WifiP2p")

/** The Wi-Fi access point's logger ([WifiAp]). */
val wifiLogger: Logger = Logger.getLogger("WifiAp")

/** The logger of [MonaWifiRepository]. */
internal object LogHolder {
    val logger: Logger = Logger.getLogger("MonaWifiRepository")
}

/** The logger of [MonaWifiService]. */
internal object ServiceLogHolder {
    val logger: Logger = Logger.getLogger("MonaWifiService")
}

package com.torvatec.connride.mona.wifi

import java.util.logging.Logger

/**
 * Logger.getLogger returns the same shared instance for the name "WifiP2p".
 */
val wifiP2pLogger: Logger = Logger.getLogger("WifiP2p")

/*
 * Discovery scan state with a readable description for logging.
 */
package com.torvatec.connride.feature.cradle.model.ble

enum class DiscoveryStatus(val description: String) {
    SCANNING("scanning"),
    STOPPED("stopped")
}

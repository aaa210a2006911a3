/*
 * Classifies the current network connection as none, mobile data, Wi-Fi, or any other kind.
 */
package com.torvatec.motorrad.backendcommunication.internal.utils

enum class ConnectionType {
    /**
     * No network connection
     */
    TYPE_NONE,
    /**
     * Mobile data network
     */
    TYPE_MOBILE,
    /**
     * Wireless network via IEEE 802.11 standards
     */
    TYPE_WIFI,
    /**
     * Any other connection type
     */
    OTHER
}

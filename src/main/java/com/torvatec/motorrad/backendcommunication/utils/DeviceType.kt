/*
 * Lists the device kinds: ANDROID and CRN_NAVIGATOR.
 */
package com.torvatec.motorrad.backendcommunication.utils

internal enum class DeviceType {
    ANDROID,
    CRN_NAVIGATOR,
}

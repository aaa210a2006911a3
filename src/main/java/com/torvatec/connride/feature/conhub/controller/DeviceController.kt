/*
 * Declares what a device controller exposes: its MAC address and status, plus switches for
 * scanning, connection and title resource.
 */
package com.torvatec.connride.feature.conhub.controller

import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus

interface DeviceController {

    fun getMacAddress(): String

    fun getStatus(): ConHubDeviceStatus

    fun setScanning(enable: Boolean)

    fun setTitleResId(titleResId: Int)

    fun setConnected(enable: Boolean)

    fun startScan()

}

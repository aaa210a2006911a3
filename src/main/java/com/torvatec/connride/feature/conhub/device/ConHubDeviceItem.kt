/*
 * Holds one device entry's display data. Only version and chargingPower can be changed after
 * construction, and isTitle defaults to false.
 */
package com.torvatec.connride.feature.conhub.device

import android.graphics.drawable.Drawable

class ConHubDeviceItem(
    val macAddress: String,
    val type: String,
    val status: ConHubDeviceStatus,
    val typeIconDrawable: Drawable?,
    val name: String,
    val batteryPercentage: Int?,
    val isTitle: Boolean = false,
    var version: String = "",
    var chargingPower: String = "",
    val currentQuickSettingDescription: String = ""
)

/*
 * Carries one upload snapshot: percent plus current and total firmware counts.
 */
package com.torvatec.connride.feature.comheadset.otaupdate

data class OtaProgress(
    val percent: Int,
    val currentFirmwareNumer: Int,
    val totalFirmware: Int
)

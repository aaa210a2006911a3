/*
 * What a Bluetooth intercom dialog shows (written from ConHubComBluetoothIntercomViewModel's
 * calls): the string ids of its headline and body (none for a dialog without a body), its icon's
 * drawable id, whether it has a positive button, and whether it is the rider-facing success dialog.
 */
package com.torvatec.connride.model.comheadset

data class BluetoothIntercomDialogModel(
    val headLine: Int,
    val body: Int? = null,
    val icon: Int,
    val isPositiveButton: Boolean,
    val isHumanDialog: Boolean = false
)

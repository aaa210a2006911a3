/*
 * Smart volume control (volume follows the ambient noise), sent as its value in the basic
 * configuration.
 */
package com.torvatec.connride.lib.comheadset.constants.status

enum class SmartVolumeControl(val value: Int) {
    DISABLE(0),
    HIGH(1)
}

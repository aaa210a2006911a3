/*
 * Whether the headset's FM radio is on.
 */
package com.torvatec.connride.lib.comheadset.constants.status

enum class RadioStatus {
    OFF,
    ON
}

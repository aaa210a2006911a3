/*
 * The nine open mesh intercom channels. value is the channel's index (0 to 8), shown to the rider
 * as one higher; the headset receives the ordinal.
 */
package com.torvatec.connride.lib.comheadset.constants.status

enum class MeshChannel(val value: Int) {
    CHANNEL1(0),
    CHANNEL2(1),
    CHANNEL3(2),
    CHANNEL4(3),
    CHANNEL5(4),
    CHANNEL6(5),
    CHANNEL7(6),
    CHANNEL8(7),
    CHANNEL9(8);

    companion object {
        /** An unknown value falls back to the first channel. */
        fun fromValue(value: Int): MeshChannel = entries.firstOrNull { it.value == value } ?: CHANNEL1

        fun fromIndex(index: Int): MeshChannel = entries.getOrElse(index) { CHANNEL1 }
    }
}

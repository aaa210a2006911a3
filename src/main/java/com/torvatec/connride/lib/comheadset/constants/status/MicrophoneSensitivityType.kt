/*
 * Gives each sensitivity type's raw code and level range; low and high default to the range ends
 * unless set, as TYPE2 narrows them to 1..3.
 */
package com.torvatec.connride.lib.comheadset.constants.status

enum class MicrophoneSensitivityType(
    val type: Int,
    val minLevel: Int,
    val maxLevel: Int,
    val low: Int = minLevel,
    val high: Int = maxLevel,
) {
    TYPE1(0, 0, 9),
    TYPE2(1, 0, 4, 1, 3),
    TYPE3(2, 0, 2);

    companion object {
        /**
         * Unknown codes fall back to TYPE1.
         */
        fun fromType(type: Int): MicrophoneSensitivityType {
            return entries.firstOrNull { it.type == type } ?: TYPE1
        }
    }
}

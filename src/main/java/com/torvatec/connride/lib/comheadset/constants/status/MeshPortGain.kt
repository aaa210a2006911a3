/*
 * Maps a raw integer gain code to one of five levels, treating any unknown code as LEVEL_1.
 */
package com.torvatec.connride.lib.comheadset.constants.status

enum class MeshPortGain(val value: Int) {
    LEVEL_1(0),
    LEVEL_2(1),
    LEVEL_3(2),
    LEVEL_4(3),
    LEVEL_5(4);

    companion object {
        fun fromValue(value: Int): MeshPortGain {
            return entries.firstOrNull { it.value == value } ?: LEVEL_1
        }
    }
}

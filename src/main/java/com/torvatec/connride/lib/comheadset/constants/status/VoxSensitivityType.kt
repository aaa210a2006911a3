/*
 * Lists each VOX type's raw code with its inclusive level range, treating unknown codes as TYPE1.
 */
package com.torvatec.connride.lib.comheadset.constants.status

enum class VoxSensitivityType(val type: Int, val minLevel: Int, val maxLevel: Int) {
    TYPE1(0, 0, 9),
    TYPE2(1, 0, 4),
    TYPE3(2, 0, 2);

    companion object {
        fun fromType(type: Int): VoxSensitivityType = entries.firstOrNull { it.type == type } ?: TYPE1
    }
}

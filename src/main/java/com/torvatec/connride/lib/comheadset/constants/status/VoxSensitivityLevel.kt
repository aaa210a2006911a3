/*
 * Turns a raw VOX level into thirds of its type's level range.
 */
package com.torvatec.connride.lib.comheadset.constants.status

enum class VoxSensitivityLevel {
    LOW,
    MEDIUM,
    HIGH;

    companion object {
        fun fromTypeAndLevel(type: Int, level: Int): VoxSensitivityLevel {
            val voxType = VoxSensitivityType.entries.firstOrNull { it.type == type }
            // An unknown type uses 0 and 5, so the sum is 5: up to 1 is LOW, up to 3 is MEDIUM and
            // above that is HIGH.
            val sum = (voxType?.minLevel ?: 0) + (voxType?.maxLevel ?: 5)
            return when {
                level <= sum / 3 -> LOW
                level <= sum * 2 / 3 -> MEDIUM
                else -> HIGH
            }
        }
    }
}

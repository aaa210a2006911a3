/*
 * Decodes a raw switch-press ordinal into which switch was pressed, defaulting unknown values to
 * IGNORE.
 */
package com.torvatec.connride.feature.jacket.model.ble.communication

enum class SwitchPress {
    IGNORE,
    MECHANICAL,
    CAPACITIVE,
    BOTH;

    companion object {
        fun fromOrdinal(ordinal: Int): SwitchPress {
            val values = enumValues<SwitchPress>()
            return if (ordinal >= 0 && ordinal < values.size) values[ordinal] else IGNORE
        }
    }
}

/*
 * Decodes a raw error ordinal into a jacket error, treating unknown values as IGNORE.
 */
package com.torvatec.connride.feature.jacket.model.ble.communication

enum class JacketError {
    IGNORE,
    OVERHEAT,
    SHORTCUT;

    companion object {
        fun fromOrdinal(ordinal: Int): JacketError {
            val values = enumValues<JacketError>()
            // For example, ordinal 3 gives IGNORE.
            return if (ordinal >= 0 && ordinal < values.size) values[ordinal] else IGNORE
        }
    }
}

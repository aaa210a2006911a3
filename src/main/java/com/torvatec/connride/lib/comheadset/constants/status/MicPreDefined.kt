/*
 * Maps a raw integer code to a predefined microphone setting; the codes skip 2 through 7.
 */
package com.torvatec.connride.lib.comheadset.constants.status

enum class MicPreDefined(val value: Int) {
    SENA_NORMAL(0),
    HARMAN_KARDON(1),
    SENA_NORMAL_AND_HARMAN_KARDON_SENA_NORMAL(8),
    SENA_NORMAL_AND_HARMAN_KARDON_HARMAN_KARDON(9);

    companion object {
        /**
         * Unknown codes return null rather than a default, so callers must handle a miss.
         */
        fun fromValue(value: Int): MicPreDefined? {
            return entries.firstOrNull { it.value == value }
        }
    }
}

/*
 * Defines app modes with numeric priorities and maps an ordinal back to a mode.
 */
package com.torvatec.connride.feature.k06

/**
 * The different app modes, each with its priority.
 */
enum class AppMode(val priority: Int) {
    UNRESTRICTED(0),
    ACCESSORY(1),
    LOWCON(2),
    RESTRICTED(3),
    EXPIRED(4),
    IGNORE(10);

    companion object {
        fun fromOrdinal(ordinal: Int): AppMode {
            val values = values()
            // Out-of-range ordinals such as -1 or 6 fall back to IGNORE instead of throwing.
            if (ordinal < 0 || ordinal >= values.size) {
                return IGNORE
            }
            return values[ordinal]
        }

        fun isLimited(value: AppMode) = value == LOWCON || value == RESTRICTED

        /** Whether the phone's screen is mirrored to another display in [value]: none of these modes does. */
        fun isMirrorMode(@Suppress("UNUSED_PARAMETER") value: AppMode) = false
    }
}

/*
 * Names the intercom kinds that a connection can use.
 */
package com.torvatec.connride.lib.comheadset.constants.status

/**
 * Used to describe the intercom that is was used to establish the connection.
 */
public enum class IntercomType {
    SENA_INTERCOM,
    UNIVERSAL_INTERCOM,
    MESH_BRIDGE;

    public companion object {
        /**
         * Looks up by ordinal, so 1 gives UNIVERSAL_INTERCOM. Any out-of-range index gives
         * SENA_INTERCOM.
         */
        public fun fromTypeIndex(index: Int): IntercomType {
            return entries.getOrElse(index) { SENA_INTERCOM }
        }
    }
}

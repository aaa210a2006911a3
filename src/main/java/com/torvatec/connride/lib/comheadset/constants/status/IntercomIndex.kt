/*
 * Names the three intercom slots by position, ONE to THREE.
 */
package com.torvatec.connride.lib.comheadset.constants.status

/**
 * Index of intercom to which the device is connected to
 */
public enum class IntercomIndex {
    ONE, TWO, THREE;

    public companion object {
        /**
         * Looks up by ordinal, so 0 gives ONE and 2 gives THREE. Indexes like 3 or -1 fall back to
         * ONE.
         */
        public fun fromIndex(index: Int): IntercomIndex {
            return entries.getOrElse(index) { ONE }
        }
    }
}

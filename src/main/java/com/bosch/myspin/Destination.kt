package com.bosch.myspin

/**
 * This is the super class for all classes which represent a navigation destination.
 *
 * @param type the type of this destination object
 */
internal abstract class Destination constructor(val type: DestinationType) {

    /**
     * Definition of the possible destination types.
     */
    enum class DestinationType {
        /**
         * None stands for options that name no usable destination type.
         */
        NavigateToPositionOnly, NavigateToPlaceMarkOnly, None
    }

}

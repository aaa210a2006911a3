/*
 * Lists the failure reasons that navigation operations can report; the last five suppress unused
 * warnings, and none of them is referenced here.
 */
package com.torvatec.connride.navigation

enum class Error {
    
    UNKNOWN,

    
    INVALID_INPUT,

    
    CANCELLED,

    
    NO_NETWORK,

    
    NO_ROUTE_FOUND,

    
    @Suppress("unused")
    INTERNAL_ERROR,

    @Suppress("unused")
    DESERIALIZATION_ERROR,

    @Suppress("unused")
    BAD_INPUT,

    @Suppress("unused")
    MAP_MATCHING_ERROR,

    @Suppress("unused")
    PREPARE_RESOURCES_FAILED,

    /** The maps needed (for the route or the position) are not installed. */
    MISSING_PREREQUISITES_MAPS,

    /** The navigation library is not initialized yet. */
    NOT_INITIALIZED,

    /** The coordinates given are not valid. */
    INVALID_COORDINATES,

    /** A permission that the operation needs (location) is not granted. */
    MISSING_PERMISSIONS,
}

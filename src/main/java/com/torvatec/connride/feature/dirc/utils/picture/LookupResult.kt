package com.torvatec.connride.feature.dirc.utils.picture

/**
 * Represents the result of [PictureFinder.findMatchingPicture] call.
 */
sealed class LookupResult {
    /**
     * Indicates a successful lookup
     */
    data class Success(val uri: String) : LookupResult()

    /**
     * Indicates a failed lookup
     */
    object Failure : LookupResult()
}

/*
 * Kinds of failure that a search reports to its listener's onSearchFailed.
 */
package com.torvatec.connride.navigation.component.geocoding

enum class SearchError {
    UNKNOWN, BAD_INPUT_ERROR, INTERNAL_ERROR
}

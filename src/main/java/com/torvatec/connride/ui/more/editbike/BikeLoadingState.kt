/*
 * Holds two independent flags, loading and error, both false by default.
 */
package com.torvatec.connride.ui.more.editbike

data class BikeLoadingState(
    val isLoading: Boolean = false,
    val isError: Boolean = false
)

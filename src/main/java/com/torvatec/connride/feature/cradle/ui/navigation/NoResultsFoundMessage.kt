/*
 * Singleton no-argument function that always returns the fixed text "No results found".
 */
package com.torvatec.connride.feature.cradle.ui.navigation

internal object NoResultsFoundMessage : () -> Any {
    override fun invoke() = "No results found"
}

/*
 * Supplies a fixed message saying that new map search results were received.
 */
package com.torvatec.connride.ui.map.search

private object NewMapSearchResultsMessage : () -> String {
    override fun invoke(): String {
        return "New mapSearchResults received"
    }
}

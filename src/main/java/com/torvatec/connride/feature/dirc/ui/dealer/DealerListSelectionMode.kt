/*
 * Modes for a dealer list: none, choosing a preferred dealer, or deleting.
 */
package com.torvatec.connride.feature.dirc.ui.dealer

enum class DealerListSelectionMode {
    NONE,
    CHOOSE_PREFERRED_DEALER,
    DELETE_DEALER
}

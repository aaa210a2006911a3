/*
 * Holds one dealer card's display values for data binding; a card counts as selectable whenever
 * the selection mode is anything but NONE.
 */
package com.torvatec.connride.feature.dirc.ui.dealer

@Suppress("UndocumentedPublicProperty")
class DealerCardViewModel(
    private val selectionMode: DealerListSelectionMode = DealerListSelectionMode.NONE,
    private val selected: Boolean = false,
    val name: String = "",
    val street: String = "",
    val isMainDealer: Boolean = false,
    val cityAndZipCode: String = "") {
    val isSelected: Boolean
        get() = selected
    val isSelectable = selectionMode != DealerListSelectionMode.NONE
}

package com.torvatec.connride.mona.ui.base.list

/**
 * An item of the mona lists (home app grid, menus): an item can be selected only while it is visible and enabled.
 */
interface BaseListItem {
    val isVisible: Boolean get() = true

    val isEnabled: Boolean

    val isSelectable: Boolean get() = isVisible && isEnabled
}

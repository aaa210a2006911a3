package com.torvatec.connride.feature.cradle.ui.navigation

/**
 * Base type for rows in the alternative route list.
 */
abstract class CradleListItem {
    /**
     * @return True if this item can be selected, false otherwise
     */
    abstract val isSelectable: Boolean
}

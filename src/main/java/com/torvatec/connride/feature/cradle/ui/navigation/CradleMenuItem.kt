/*
 * Holds a non-route row for the alternative-route list: an optional title resource, an optional
 * icon resource and a selectability flag that defaults to true. Equality and hashing cover all
 * three fields, so two items built from the same resources compare equal. The companion holds two
 * shared instances, and only the secondary one is not selectable.
 */
package com.torvatec.connride.feature.cradle.ui.navigation

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.torvatec.cnrd.feature.cradle.R

/**
 * Menu Item POJO
 */
class CradleMenuItem(
        @StringRes
        val titleResId: Int?,

        @DrawableRes
        val iconResId: Int?,

        override val isSelectable: Boolean = true
) : CradleListItem() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CradleMenuItem) return false

        if (titleResId != other.titleResId) return false
        if (iconResId != other.iconResId) return false
        if (isSelectable != other.isSelectable) return false
        return true
    }

    override fun hashCode(): Int {
        // A null resource hashes as 0, so an item with no title, no icon and isSelectable true
        // hashes to 31 * (31 * 0 + 0) + 1 = 1.
        var result = titleResId?.hashCode() ?: 0
        result = 31 * result + (iconResId?.hashCode() ?: 0)
        result = 31 * result + (if (isSelectable) 1 else 0)
        return result
    }

    override fun toString(): String = "MenuItem(titleResId=$titleResId, iconResId=$iconResId, isSelectable=$isSelectable)"

    companion object {
        val primaryItem = CradleMenuItem(R.string.cradle_route_menu_primary, null)
        val secondaryItem = CradleMenuItem(R.string.cradle_route_menu_secondary, null, isSelectable = false)
    }
}

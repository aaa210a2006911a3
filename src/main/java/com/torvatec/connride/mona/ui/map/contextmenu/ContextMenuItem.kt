/*
 * Describes a context menu entry's title and optional icon, plus isSameItem for telling whether
 * two entries are the same item.
 */
package com.torvatec.connride.mona.ui.map.contextmenu

import android.graphics.drawable.Drawable
import com.torvatec.connride.mona.ui.base.list.BaseListItem

interface ContextMenuItem : BaseListItem {
    val title: String?
    val icon: Drawable?

    fun isSameItem(other: ContextMenuItem): Boolean
}

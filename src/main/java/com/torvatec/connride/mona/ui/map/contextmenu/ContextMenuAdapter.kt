/*
 * Binds context menu items into rows inflated from the context menu layout, styling each row by
 * its enabled, selected and highlighted state. A row counts as enabled only when both the item and
 * the adapter are enabled. That flag and the selected flag are pushed to every child view, so
 * their drawable states follow. A selected row gets a bold, larger title and an arrow, while the
 * OK icon shows only on a row that is both selected and enabled.
 */
package com.torvatec.connride.mona.ui.map.contextmenu

import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isInvisible
import com.torvatec.connride.feature.mona.MonaLayoutIds
import com.torvatec.connride.mona.ui.base.list.SelectableItemAdapter

class ContextMenuAdapter : SelectableItemAdapter<ContextMenuItem, MenuItemViewHolder>(ContextMenuItemDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuItemViewHolder {
        val menuItemView = LayoutInflater.from(parent.context).inflate(MonaLayoutIds.item_context_menu, parent, false)
        return MenuItemViewHolder(menuItemView)
    }

    override fun onBindItem(holder: MenuItemViewHolder, position: Int, selected: Boolean) {
        val enabled = isItemEnabled(position) && isEnabled

        val item = getItem(position)
        // Highlight is shown through the pressed state, separately from selection.
        holder.itemView.isPressed = isHighlighted(position)

        holder.background.apply {
            isEnabled = enabled
            isSelected = selected
        }

        holder.icon.apply {
            isEnabled = enabled
            isSelected = selected
            setImageDrawable(item.icon)
            // Invisible rather than gone keeps the icon's space, so titles stay aligned when an
            // item has no icon.
            isInvisible = (item.icon == null)
        }

        holder.title.apply {
            isEnabled = enabled
            isSelected = selected
            text = item.title
            // Creating from the current typeface keeps its family and switches only the weight;
            // sizes are raw pixels, 52 when selected and 44 otherwise.
            typeface = Typeface.create(typeface, if (selected) Typeface.BOLD else Typeface.NORMAL)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, if (selected) 52f else 44f)
        }

        holder.arrowIcon.apply {
            isEnabled = enabled
            isSelected = selected
            // isSelected is the view's own flag, set just above from selected.
            isInvisible = !isSelected
        }

        holder.okIcon.apply {
            isEnabled = enabled
            isSelected = selected
            isInvisible = (!isSelected || !isEnabled)
        }
    }

}

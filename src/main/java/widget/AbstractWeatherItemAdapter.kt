/*
 * The rows of the cradle's weather side menu, declared nowhere in the tree: written from its
 * caller (CradleWeatherSideMenu). Each row is one target's icon, as high as the menu measured
 * (the list's height over the visible rows), greyed out while the target is not enabled and on
 * the highlight colour while selected. A tap tells the listener the row and whether it was the
 * selected one already; the up and down keys on a row move the selection.
 */
package widget

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import res.ColorRes

class AbstractWeatherItemAdapter(
    private var buttonHeight: Int?,
    private val listener: Listener
) : RecyclerView.Adapter<AbstractWeatherItemAdapter.ItemViewHolder>() {

    data class Item(@DrawableRes val icon: Int, val enabled: Boolean)

    interface Listener {
        fun onClick(v: View, position: Int, wasAlreadySelected: Boolean)

        fun onMoveUp()

        fun onMoveDown()
    }

    class ItemViewHolder(val icon: ImageView) : RecyclerView.ViewHolder(icon)

    private var items: List<Item> = emptyList()
    private var selectedPosition = 0

    fun setItems(items: List<Item>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun setItemHeight(height: Int) {
        buttonHeight = height
    }

    fun selectedPosition(): Int = selectedPosition

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val icon = ImageView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            isFocusable = true
        }
        return ItemViewHolder(icon)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        val context = holder.icon.context
        holder.icon.layoutParams = holder.icon.layoutParams.apply {
            height = buttonHeight ?: ViewGroup.LayoutParams.WRAP_CONTENT
        }
        holder.icon.setImageResource(item.icon)
        holder.icon.alpha = if (item.enabled) 1f else 0.4f
        holder.icon.setBackgroundColor(
            if (position == selectedPosition) ContextCompat.getColor(context, ColorRes.active) else 0
        )
        holder.icon.setOnClickListener { view ->
            val clicked = holder.bindingAdapterPosition
            if (clicked != RecyclerView.NO_POSITION) listener.onClick(view, clicked, clicked == selectedPosition)
        }
        holder.icon.setOnKeyListener { _, keyCode, event ->
            if (event.action != KeyEvent.ACTION_UP) return@setOnKeyListener false
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> listener.onMoveUp()
                KeyEvent.KEYCODE_DPAD_DOWN -> listener.onMoveDown()
                else -> return@setOnKeyListener false
            }
            true
        }
    }
}

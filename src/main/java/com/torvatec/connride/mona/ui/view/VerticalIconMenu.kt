/*
 * Shows a window of four icons from an observable item list around its current position, with the
 * centre slot marked selected. Up and down arrows appear only when there is an item to move to.
 * Every change the list reports redraws all slots and both arrows, while pressed states are set
 * from outside.
 */
package com.torvatec.connride.mona.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.torvatec.connride.feature.mona.R

class VerticalIconMenu @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), ObservableItemList.ItemListObserver {

    interface IconItem {
        val icon: Drawable?
        val isEnabled: Boolean
    }

    /**
     * Swapping lists moves the observer registration to the new one and redraws at once; with null
     * the icons keep their last images while both arrows hide.
     */
    var adapter: ObservableItemList<out IconItem>? = null
        set(value) {
            field?.unregisterObserver(this)
            field = value
            field?.registerObserver(this)
            onChanged()
        }

    private val arrowUp: ImageView
    private val arrowDown: ImageView
    private val selectedItem: ImageView
    private val items: Array<ImageView>

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER

        LayoutInflater.from(context).inflate(R.layout.view_vertical_icon_menu, this, true)

        arrowUp = findViewById(R.id.arrow_up)!!
        arrowDown = findViewById(R.id.arrow_down)!!
        selectedItem = findViewById(R.id.item0)!!
        selectedItem.isSelected = true
        // Order matters: the selected view sits at index items.size / 2, which updateItems maps to
        // pageCount.
        items = arrayOf(findViewById(R.id.itemUp2)!!, findViewById(R.id.itemUp1)!!, selectedItem, findViewById(R.id.itemDown1)!!)
    }

    private fun updateArrows() {
        val adapter = adapter
        val navigationCount = adapter?.pageCount ?: 0
        val navigationMax = (adapter?.count ?: 0) - 1

        // With count 5, up shows from pageCount 1 and down hides at pageCount 4; an empty list
        // hides both.
        arrowUp.visibility = if (navigationCount > 0) View.VISIBLE else View.INVISIBLE
        arrowDown.visibility = if (navigationCount < navigationMax) View.VISIBLE else View.INVISIBLE
    }

    private fun updateItems() {
        val adapter = adapter ?: return
        items.forEachIndexed { index, iconView ->
            val item = adapter.run {
                // Slot index 0..3 maps to pageCount - 2 .. pageCount + 1; indices outside the list
                // clear the icon and disable the slot.
                val currentIndex = pageCount - (items.size / 2) + index
                if (currentIndex < 0 || currentIndex >= count) {
                    return@run null
                }
                get(currentIndex)
            }
            iconView.setImageDrawable(item?.icon)
            iconView.isEnabled = item?.isEnabled ?: false
        }
    }

    override fun onChanged() {
        updateItems()
        updateArrows()
    }

    /**
     * position is not used; the whole window is redrawn.
     */
    override fun onItemRangeChanged(position: Int) {
        updateItems()
        updateArrows()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        updateArrows()
    }

    fun setArrowUpPressed(value: Boolean) {
        arrowUp.isPressed = value
    }

    fun setArrowDownPressed(value: Boolean) {
        arrowDown.isPressed = value
    }

    fun setSelectedPressed(value: Boolean) {
        selectedItem.isPressed = value
    }
}

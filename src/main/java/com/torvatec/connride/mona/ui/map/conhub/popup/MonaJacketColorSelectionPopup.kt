/*
 * Shows a list of jacket colors through JacketColorAdapter and lets the controller move a
 * highlight over it. Call setColorList first, because it attaches the adapter and the layout
 * manager. The highlight and the current color are stored in the adapter, and this view only
 * changes them and asks it to redraw. Controller events reach the base popup first and then
 * mmcEventListener.
 */
package com.torvatec.connride.mona.ui.map.conhub.popup

import popupbase.BasePopupView
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvatec.connride.feature.mona.databinding.ColorSelectionPopupBinding
import com.torvatec.connride.feature.cradle.model.input.MmcKey as MmcEvent
import coloradapter.JacketColorAdapter
import kotlin.math.abs

class MonaJacketColorSelectionPopup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : BasePopupView(context, attrs, defStyleAttr, defStyleRes) {

    val colorAdapter = JacketColorAdapter(context)
    private val binding = ColorSelectionPopupBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Dismisses the popup, then returns whether it is still visible.
     */
    override fun onBack(): Boolean {
        dismiss()
        return visibility == View.VISIBLE
    }

    var mmcEventListener: ((MmcEvent) -> Unit)? = null

    override fun onMmcEvent(mmcEvent: MmcEvent) {
        super.onMmcEvent(mmcEvent)
        mmcEventListener?.invoke(mmcEvent)
    }

    fun setColorList(colors: List<Int>?) {
        binding.recyclerView.adapter = colorAdapter
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // A 0 entry is appended after the given colors, so three colors give four rows. A null
        // list is passed on as null.
        colorAdapter.setColors(colors?.plus(0))
    }

    fun setCurrentItemInJacket(color: Int) {
        colorAdapter.setCurrentColor(color)
        colorAdapter.notifyDataSetChanged()
    }

    fun setHighlightedItem(index: Int) {
        colorAdapter.highlightedIndex = index
    }

    val highlightedItemIndex: Int get() = colorAdapter.highlightedIndex

    private fun getFirstHighlightableItemIndex(): Int? = colorAdapter.items.withIndex().firstOrNull()?.index

    private fun getLastHighlightableItemIndex(): Int? = colorAdapter.items.withIndex().let { iterator ->
        iterator.lastOrNull()?.index
    }

    /**
     * Takes one step and stops at the ends. Going down from the last index, or up from index 0,
     * leaves the highlight unchanged.
     */
    private fun moveHighlight(down: Boolean) {
        val limitIndex = if (down) getLastHighlightableItemIndex() else getFirstHighlightableItemIndex()
        if (limitIndex == null || colorAdapter.highlightedIndex != limitIndex) {
            colorAdapter.highlightedIndex = colorAdapter.highlightedIndex + if (down) 1 else -1
        }
    }

    /**
     * Steps one at a time so that each step is clamped: with four items and the highlight at 2, an
     * amount of 3 ends at 3. The adapter is redrawn once, after all steps.
     */
    fun moveHighlightBy(amount: Int) {
        repeat(abs(amount)) {
            moveHighlight(amount > 0)
        }
        colorAdapter.notifyDataSetChanged()
    }
}

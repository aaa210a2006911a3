package com.torvatec.connride.ui.trip.details.overview

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Item decoration that draws a divider that is visible between the list items if necessary.
 *
 * @param headerItemType Int value of the item view type that defines a header item.
 * @param divider Divider drawable.
 * @param dividerMargin Divider start and end margin.
 * @param headerMargin Margin for header items; not used.
 */
class HeaderDividerDecoration(
    private val headerItemType: Int,
    private val divider: Drawable?,
    private val dividerMargin: Int,
    headerMargin: Int
) : RecyclerView.ItemDecoration() {
    /**
     * Reused for every child in onDraw to avoid allocating a Rect per frame.
     */
    private val bounds = Rect()

    /**
     * Draw the divider if not at the end of the list and the divider will be drawn between two non
     * header items.
     */
    private fun shouldDrawDivider(parent: RecyclerView, view: View): Boolean {
        val position = parent.getChildAdapterPosition(view)

        // View has no adapter position.
        if (position == RecyclerView.NO_POSITION) {
            return false
        }

        val adapter = parent.adapter

        // Only draw divider if not at end of list
        if (adapter == null || position >= adapter.itemCount - 1) {
            return false
        }

        // For example, view types [HEADER, VALUE, VALUE, HEADER, VALUE] draw a divider only below
        // position 1.
        val isHeader = adapter.getItemViewType(position) == headerItemType
        val isNextHeader = adapter.getItemViewType(position + 1) == headerItemType

        return !(isHeader || isNextHeader)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Reserves the divider height under each item. A null drawable reserves nothing.
        outRect.set(0, 0, 0, divider?.intrinsicHeight ?: 0)
    }

    override fun onDraw(
        canvas: Canvas,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Nothing to draw without a layout manager.
        if (parent.layoutManager == null) {
            return
        }

        // Paired with restore so the padding clip does not affect later drawing.
        canvas.save()

        val left: Int
        val right: Int

        // With clipToPadding, dividers stay inside the padding. Otherwise they span the full
        // width.
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            canvas.clipRect(left, parent.paddingTop, right, parent.height - parent.paddingBottom)
        } else {
            left = 0
            right = parent.width
        }

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            if (shouldDrawDivider(parent, child)) {
                parent.getDecoratedBoundsWithMargins(child, bounds)
                // Adding translationY keeps the divider attached to a child while the child is
                // moved.
                val bottom = bounds.bottom + Math.round(child.translationY)
                // The divider fills the bottom strip reserved by getItemOffsets.
                val top = bottom - (divider?.intrinsicHeight ?: 0)

                // Draw the start and end margin.
                divider?.setBounds(left + dividerMargin, top, right - dividerMargin, bottom)
                divider?.draw(canvas)
            }
        }
        canvas.restore()
    }
}

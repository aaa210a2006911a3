/*
 * Sizes each child of a linear RecyclerView so that a set number of items fill the view along its
 * scrolling axis. The span count is read from styled attributes at construction. Every layout
 * params object the manager generates gets its width (horizontal) or height (vertical) set to the
 * view's extent divided by that count. checkLayoutParams rejects params whose size no longer
 * matches, so RecyclerView regenerates them. A span count of -1 leaves sizing to the superclass.
 */
package com.torvatec.connride.mona.ui.base.list

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.feature.mona.ManeuverBarStyleable
import kotlin.math.roundToInt

class LinearLayoutPagerManager(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int,
    defStyleRes: Int
) : LinearLayoutManager(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * -1 means no span count was configured; it is also the default passed to getInteger when the
     * attribute is absent.
     */
    private var spanCount: Int = -1

    init {
        val attributeArray = context.obtainStyledAttributes(attrs, ManeuverBarStyleable.attrs, defStyleAttr, defStyleRes)
        spanCount = attributeArray.getInteger(ManeuverBarStyleable.spanCount, spanCount)
        attributeArray.recycle()
    }

    /**
     * Evaluated on each access, so it follows size changes; e.g. a horizontal view 1000 px wide
     * with spanCount 3 gives 333.33, rounded to 333.
     */
    private val itemSize get() = ((if (orientation == HORIZONTAL) width else height) / spanCount.toFloat()).roundToInt()

    private fun applySpanSize(layoutParams: RecyclerView.LayoutParams): RecyclerView.LayoutParams {
        // The same params object is changed in place and returned.
        if (spanCount != -1) {
            if (orientation == HORIZONTAL) layoutParams.width = itemSize
            else layoutParams.height = itemSize
        }
        return layoutParams
    }

    override fun generateDefaultLayoutParams() = applySpanSize(super.generateDefaultLayoutParams())

    override fun generateLayoutParams(c: Context?, attrs: AttributeSet?) = applySpanSize(super.generateLayoutParams(c, attrs))

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams) = applySpanSize(super.generateLayoutParams(lp))

    /**
     * Returning false when the stored size differs from the current itemSize makes RecyclerView
     * replace the params, e.g. after the view is resized or the orientation changes.
     */
    override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
        val unsized = spanCount == -1
        val horizontalSized = orientation == HORIZONTAL && lp?.width == itemSize
        val verticalSized = orientation == VERTICAL && lp?.height == itemSize
        return super.checkLayoutParams(lp) && (unsized || horizontalSized || verticalSized)
    }
}

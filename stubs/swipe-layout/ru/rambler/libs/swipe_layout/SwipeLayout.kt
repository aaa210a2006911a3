// Stand-in for the rambler swipe layout (ru.rambler.android:swipe-layout, once on JCenter, served by no registry now):
// a row whose centre child slides sideways with the finger to uncover the children laid at its left and right
// (android:layout_gravity start/end), clamped at their width; it tells its listener when a swipe begins and when it
// reaches the clamp, and closes again with reset() or animateReset(). Only the members that the app calls.
package ru.rambler.libs.swipe_layout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

class SwipeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface OnSwipeListener {
        fun onBeginSwipe(swipeLayout: SwipeLayout, moveToRight: Boolean)
        fun onSwipeClampReached(swipeLayout: SwipeLayout, moveToRight: Boolean)
        fun onLeftStickyEdge(swipeLayout: SwipeLayout, moveToRight: Boolean)
        fun onRightStickyEdge(swipeLayout: SwipeLayout, moveToRight: Boolean)
    }

    private var listener: OnSwipeListener? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var startOffset = 0
    private var dragging = false

    var isSwipeEnabled = true
        private set

    /** The centre child's shift: positive uncovers the left child, negative the right one. */
    var offset = 0
        private set

    fun setSwipeEnabled(enabled: Boolean) {
        isSwipeEnabled = enabled
    }

    fun setOnSwipeListener(listener: OnSwipeListener?) {
        this.listener = listener
    }

    fun reset() {
        setOffset(0)
    }

    fun animateReset() {
        val centre = centreChild() ?: return reset()
        centre.animate().translationX(0f).withEndAction { reset() }.start()
    }

    private fun side(gravity: Int) = (0 until childCount).map { getChildAt(it) }.firstOrNull {
        val params = it.layoutParams as LayoutParams
        Gravity.getAbsoluteGravity(params.gravity, layoutDirection) and Gravity.HORIZONTAL_GRAVITY_MASK == gravity
    }

    private fun centreChild(): View? = (0 until childCount).map { getChildAt(it) }.firstOrNull { it != side(Gravity.LEFT) && it != side(Gravity.RIGHT) }

    private fun setOffset(value: Int) {
        val min = -(side(Gravity.RIGHT)?.width ?: 0)
        val max = side(Gravity.LEFT)?.width ?: 0
        val clamped = value.coerceIn(min, max)
        if (clamped != offset && (clamped == min || clamped == max) && clamped != 0) {
            listener?.onSwipeClampReached(this, clamped > 0)
        }
        offset = clamped
        centreChild()?.translationX = offset.toFloat()
        side(Gravity.LEFT)?.let { it.translationX = (offset - it.width).toFloat() - it.left }
        side(Gravity.RIGHT)?.let { it.translationX = (width + offset).toFloat() - it.left }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        setOffset(offset)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (!isSwipeEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downX = event.x; startOffset = offset; dragging = false }
            MotionEvent.ACTION_MOVE -> if (Math.abs(event.x - downX) > touchSlop) beginDrag(event.x > downX)
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isSwipeEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downX = event.x; startOffset = offset }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && Math.abs(event.x - downX) > touchSlop) beginDrag(event.x > downX)
                // The list is kept off only from the first move the row itself takes: the move that takes the touch
                // reaches the list first, whose long-press detection may still count it within the slop, so the list
                // sees one move more and drops its long press.
                if (dragging) { parent?.requestDisallowInterceptTouchEvent(true); setOffset(startOffset + (event.x - downX).toInt()) }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    dragging = false
                    // Half way or more sticks at the uncovered side; less closes the row.
                    when {
                        offset > 0 && offset * 2 >= (side(Gravity.LEFT)?.width ?: 0) -> {
                            setOffset(Int.MAX_VALUE); listener?.onLeftStickyEdge(this, true)
                        }
                        offset < 0 && -offset * 2 >= (side(Gravity.RIGHT)?.width ?: 0) -> {
                            setOffset(Int.MIN_VALUE); listener?.onRightStickyEdge(this, false)
                        }
                        else -> reset()
                    }
                }
            }
        }
        return true
    }

    private fun beginDrag(moveToRight: Boolean) {
        if (dragging) return
        dragging = true
        listener?.onBeginSwipe(this, moveToRight)
    }
}

/*
 * Positions one CoordinatorLayout child as a bottom sheet at one of several vertical tops:
 * expanded, half expanded, compressed (state 9) or hidden. It moves the child there through three
 * paths: touch drags handled by a ViewDragHelper, nested pre-scrolls from a scrolling descendant,
 * and programmatic setState calls. onLayoutChild must run first, because it derives every offset
 * from the parent height and, for a CompressibleChild, from its expanded and compressed heights;
 * it also stores the view reference that the other paths rely on. Drags and pre-scrolls report
 * positions through updateSheetPosition and dispatchOnSlide. Releases go to settleAfterRelease,
 * which picks a target state and animates through continueSettlingToState until updateState
 * records the result, notifies the PanelSlideCallback and toggles accessibility on sibling views.
 * Only the integer state survives a save and restore.
 */
package com.torvatec.connride.ui.map.panel

import androidx.core.math.MathUtils
import androidx.customview.view.AbsSavedState
import androidx.customview.widget.ViewDragHelper
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.google.android.material.R
import com.torvatec.connride.DimenIds
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.max

/**
 * An extended behavior implementation for controlling a bottom sheet.
 *
 * This implementation adds support for sheets that can switch between a short compressed state,
 * and a normal expanded state.
 */
open class CompressibleBottomSheetBehavior<V : View> : CoordinatorLayout.Behavior<V> {

    companion object {
        /**
         * A utility function to get the [CompressibleBottomSheetBehavior] associated with `view`.
         *
         * @param view The [View] with [CompressibleBottomSheetBehavior].
         * @return The [CompressibleBottomSheetBehavior] associated with `view`.
         */
        /** [getBehavior] under the name its callers use, as Material's `BottomSheetBehavior.from`. */
        fun <V : View> from(view: V): CompressibleBottomSheetBehavior<V> = getBehavior(view)

        /**
         * Throws IllegalArgumentException when the view's layout params are not CoordinatorLayout
         * params, or when their behavior is not this class; the cast to the generic V is
         * unchecked, so the view type itself is never verified.
         */
        @Suppress("UNCHECKED_CAST")
        fun <V : View> getBehavior(view: V): CompressibleBottomSheetBehavior<V> {
            val params = view.layoutParams as? CoordinatorLayout.LayoutParams
                    ?: throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            return params.behavior as? CompressibleBottomSheetBehavior<V>
                    ?: throw IllegalArgumentException("The view is not associated with CompressibleBottomSheetBehavior")
        }
    }

    /**
     * Bridges ViewDragHelper to this behavior: it marks the sheet dragging when the helper starts
     * dragging, forwards moves and releases, keeps the left edge fixed and limits the top through
     * clampViewPosition.
     */
    private val dragCallback = object : ViewDragHelper.Callback() {
        override fun onViewDragStateChanged(state: Int) {
            if (state == 1) {
                updateState(1)
            }
        }

        // The new top reaches the child first (compression toggling and its own onSlide) and then
        // the registered PanelSlideCallback.
        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            updateSheetPosition(top, dy)

            dispatchOnSlide(top)
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            settleAfterRelease(releasedChild, yvel, xvel)
        }

        // With expandedOffset 500 and halfExpandedOffset 1400 on a sheet that is not hideable, a
        // top of 300 clamps to 500 and a top of 1600 clamps to 1400.
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int = clampViewPosition(top)

        // Returning the current left means horizontal finger motion never moves the sheet.
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int = child.left

        // The helper uses this range to scale settle durations; a hideable sheet can travel the
        // full parent height.
        override fun getViewVerticalDragRange(child: View) = if (this@CompressibleBottomSheetBehavior.isHideable)
            parentHeight
        else
            halfExpandedOffset

        override fun tryCaptureView(child: View, pointerId: Int): Boolean = isDraggableView(pointerId, child)
    }

    private var callback: PanelSlideCallback? = null

    private var viewDragHelper: ViewDragHelper? = null

    private var velocityTracker: VelocityTracker? = null

    /**
     * Pointer of a down that landed inside the nested scrolling child; resetVelocityTracker and up
     * or cancel set it back to -1.
     */
    private var activePointerId = 0

    /**
     * Y of the last down seen by onInterceptTouchEvent; both touch handlers compare move events
     * against it and the touch slop.
     */
    private var initialY = 0

    /**
     * True from a down inside the scrolling child until up or cancel; while set, the drag helper
     * may not capture the sheet.
     */
    private var touchingScrollingChild = false

    /** Determines whether this sheet can hide when it is swiped down. */
    var isHideable = false

    /**
     * When the sheet is hideable, makes shouldHide true for every release that is not upward.
     */
    private var skipCollapsed = false

    // Sheet states: 1 dragging, 2 settling, 3 expanded, 4 half expanded (peek height), 5 hidden, 9 compressed
    private var state = 4

    /**
     * All offsets are sheet tops measured from the parent's top, so a larger value means a lower
     * sheet.
     */
    private var peekHeight = 0
    /**
     * Set by a peek height of -1; half expanded height is then derived from the parent's width
     * instead of peekHeight.
     */
    private var fitToContents = false
    /**
     * Lower bound for the derived half expanded height, loaded from resources on the first
     * fitToContents layout.
     */
    private var minTopOffset = 0
    private var halfExpandedHeight = 0
    private var expandedOffset = 0
    /**
     * Top in the compressed state; only a CompressibleChild layout updates it.
     */
    private var collapsedOffset = 0
    private var hasCompressedState = false
    private var halfExpandedOffset = 0
    private var parentHeight = 0
    /**
     * Stays null until the first onLayoutChild; setState uses that to decide whether to store a
     * state or animate to it.
     */
    private var viewRef: WeakReference<V>? = null

    /**
     * Set when a gesture begins outside both the sheet and the scrolling child, or while the sheet
     * is not shown; touches then pass through until the gesture's up or cancel.
     */
    private var ignoreEvents = false

    private var nestedScrollingChildRef: WeakReference<View>? = null
    /**
     * Set once a pre-scroll has been handled, so that onStopNestedScroll settles the sheet only
     * after the sheet took part in the scroll.
     */
    private var nestedScrollPending = false

    /**
     * Saved importantForAccessibility values of sibling views while the sheet is expanded or
     * compressed; null otherwise.
     */
    private var importantForAccessibilityMap: MutableMap<View?, Int?>? = null

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val a = context.obtainStyledAttributes(
                attrs, R.styleable.BottomSheetBehavior_Layout)

        val peekValue = a.peekValue(R.styleable.BottomSheetBehavior_Layout_behavior_peekHeight)
        // An auto peek value is stored as the raw value -1 rather than a dimension; any other
        // value is read in pixels, and a missing attribute also yields -1, which turns on
        // fitToContents.
        if (peekValue != null && peekValue.data == -1) {
            setPeekHeight(peekValue.data)
        } else {
            setPeekHeight(a.getDimensionPixelSize(R.styleable.BottomSheetBehavior_Layout_behavior_peekHeight, -1))
        }

        isHideable = a.getBoolean(R.styleable.BottomSheetBehavior_Layout_behavior_hideable, false)

        skipCollapsed = a.getBoolean(R.styleable.BottomSheetBehavior_Layout_behavior_skipCollapsed, false)

        a.recycle()

        ViewConfiguration.get(context).scaledMaximumFlingVelocity
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        if (ViewCompat.getFitsSystemWindows(parent) && !ViewCompat.getFitsSystemWindows(child)) {
            // Handle top inset when fitsSystemWindows is not set on the CompressibleSheetBehavior
            child.fitsSystemWindows = true
        }
        // Read before the parent's layout resets the child, so a sheet that is dragging or
        // settling can be put back at this top below.
        val initialTop = child.top

        // First let the parent lay it out
        parent.onLayoutChild(child, layoutDirection)

        parentHeight = parent.height

        if (fitToContents) {
            if (minTopOffset == 0) {
                minTopOffset = parent.resources.getDimensionPixelSize(DimenIds.peekHeightMin)
            }
            // For a parent 1080 wide and 2000 tall, 1080*9/16 is 607 in integer math, so the half
            // expanded height is 1393 unless minTopOffset is larger.
            halfExpandedHeight = max(minTopOffset, parentHeight - parent.width * 9 / 16)
        } else {
            halfExpandedHeight = peekHeight
        }

        if (child is CompressibleChild) {
            val comChild = child as CompressibleChild
            // With parent height 2000, an expanded height of 1500 gives an expandedOffset of 500
            // and a compressed height of 600 gives a collapsedOffset of 1400; heights above the
            // parent's floor at 0.
            expandedOffset = max(0, parentHeight - comChild.getExpandedHeight())
            collapsedOffset = max(0, parentHeight - comChild.getCompressedHeight())
            hasCompressedState = comChild.isCompressible()
            // When the child's own compressed flag disagrees with the state, the sheet is marked
            // dragging, which updateState records without a settle, and a posted setState moves it
            // to the matching state after this layout pass.
            if (hasCompressedState && !comChild.isCompressed() && (getState() == 9 || getState() == 4)) {
                updateState(1)
                parent.post { setStateFromPost(3) }
            } else if (hasCompressedState && comChild.isCompressed() && getState() == 3) {
                updateState(1)
                parent.post { setStateFromPost(9) }
            }
        } else {
            expandedOffset = max(0, parentHeight - child.height)
            hasCompressedState = false
        }
        // Must follow the expandedOffset update, because the half expanded offset is floored by
        // it.
        calculateHalfExpandedOffset()
        // Offset the bottom sheet
        val currentTop = child.top
        when (state) {
            3 -> ViewCompat.offsetTopAndBottom(child, expandedOffset - currentTop)
            9 -> ViewCompat.offsetTopAndBottom(child, collapsedOffset - currentTop)
            // A hidden state places the sheet fully below the parent only when it is hideable;
            // otherwise the sheet rests at the half expanded top.
            5 -> if (isHideable) {
                ViewCompat.offsetTopAndBottom(child, parentHeight - currentTop)
            } else  {
                ViewCompat.offsetTopAndBottom(child, halfExpandedOffset - currentTop)
            }
            4 -> ViewCompat.offsetTopAndBottom(child, halfExpandedOffset - currentTop)
            1, 2 -> ViewCompat.offsetTopAndBottom(child, initialTop - child.top)
        }

        // Created once, on the first layout; touch handlers run before that find a null helper and
        // skip their helper calls.
        if (viewDragHelper == null) {
            viewDragHelper = ViewDragHelper.create(parent, dragCallback)
        }

        viewRef = WeakReference(child)

        // Searched again on every layout, so a reference set through setNestedScrollingChildRef
        // lasts only until the next layout.
        nestedScrollingChildRef = findScrollingChild(child)?.run { WeakReference(this) }
        return true
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        if (!child.isShown) {
            return false
        }

        val action = event.actionMasked

        // A new down while a drag is in progress is consumed without reaching the helper.
        if (state == 1 && action == MotionEvent.ACTION_DOWN) {
            return true
        }

        // The helper sees the event before the velocity tracker does, and a down still resets the
        // tracker afterwards.
        viewDragHelper?.run { processTouchEvent(event) }

        if (action == MotionEvent.ACTION_DOWN) {
            resetVelocityTracker()
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        velocityTracker?.addMovement(event)

        val h = viewDragHelper
        // Captures the sheet directly once the vertical distance from the intercepted down exceeds
        // the helper's touch slop.
        if (h != null && action == MotionEvent.ACTION_MOVE && !ignoreEvents) {
            val dy = Math.abs(initialY - event.y)
            if (dy > h.touchSlop) {
                h.captureChildView(child, event.getPointerId(event.actionIndex))
            }
        }
        return !ignoreEvents
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        if (!child.isShown) {
            ignoreEvents = true
            return false
        }
        val action = event.actionMasked
        // Record the velocity
        if (action == MotionEvent.ACTION_DOWN) {
            resetVelocityTracker()
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        velocityTracker?.addMovement(event)
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                val initialX = event.x.toInt()
                initialY = event.y.toInt()
                val scroll = nestedScrollingChildRef?.get()
                // A down on the scrolling child records its pointer; resetVelocityTracker has just
                // set activePointerId to -1, so -1 below means the down was elsewhere.
                if (scroll != null && parent.isPointInChildBounds(scroll, initialX, initialY)) {
                    activePointerId = event.getPointerId(event.actionIndex)
                    touchingScrollingChild = true
                }
                ignoreEvents = activePointerId == -1 &&
                        !parent.isPointInChildBounds(child, initialX, initialY)
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                touchingScrollingChild = false
                activePointerId = -1
                // Reset the ignore flag
                if (ignoreEvents) {
                    ignoreEvents = false
                    return false
                }
            }
        }
        if (!ignoreEvents &&
            viewDragHelper?.shouldInterceptTouchEvent(event) == true) {
            return true
        }
        val scroll = nestedScrollingChildRef?.get()
        // Intercept drags that happen outside the nested scrolling child.
        val h = viewDragHelper
        // A move outside the scrolling child is intercepted once its vertical distance from the
        // down position exceeds h.touchSlop, unless already dragging.
        return action == MotionEvent.ACTION_MOVE && scroll != null && !ignoreEvents && state != 1 &&
                !parent.isPointInChildBounds(scroll, event.x.toInt(), event.y.toInt()) &&
                h != null && Math.abs(initialY - event.y) > h.touchSlop
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        // Nested scrolling is accepted only on the vertical axis and only while the sheet is
        // expanded (3), so compressed or half expanded sheets ignore it.
        return axes and View.SCROLL_AXIS_VERTICAL != 0 && getState() == 3
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        if (type == 1) {
            // Ignore fling here. The ViewDragHelper handles flinging for us.
            return
        }
        val scrollingChild = nestedScrollingChildRef?.get() ?: return

        if (target != scrollingChild) {
            return
        }

        val currentTop = child.top
        val newTop = currentTop - dy
        // Positive dy moves the sheet up only when the target is already at its top; from top 600
        // with expandedOffset 500 and dy 150, the new top 450 would pass the limit, so only 100 is
        // consumed and the state becomes 3.
        if (dy > 0 && !target.canScrollVertically(-1)) { // Upward
            if (newTop < expandedOffset) {
                consumed[1] = currentTop - expandedOffset
                ViewCompat.offsetTopAndBottom(child, -consumed[1])
                updateState(3)
            } else {
                consumed[1] = dy
                ViewCompat.offsetTopAndBottom(child, -dy)
                updateState(1)
            }
        } else if (dy < 0 && !target.canScrollVertically(-1)) { // Downward
            // Unless the sheet is hideable, downward travel stops at halfExpandedOffset: from top
            // 1300 with half expanded 1400 and dy -200, 100 is consumed, leaving -100 in
            // consumed[1], and the state becomes 4.
            if (newTop > halfExpandedOffset && !isHideable) {
                consumed[1] = currentTop - halfExpandedOffset
                ViewCompat.offsetTopAndBottom(child, -consumed[1])
                updateState(4)
            } else {
                consumed[1] = dy
                ViewCompat.offsetTopAndBottom(child, -dy)
                updateState(1)
            }
        }
        // Passes -dy so that a positive delta means moving down, the same sign as the drag
        // helper's dy.
        updateSheetPosition(child.top, -dy)
        dispatchOnSlide(child.top)
        nestedScrollPending = true
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, type: Int) {
        val scroll = nestedScrollingChildRef?.get() ?: return
        if (target !== scroll) {
            return
        }

        if (!nestedScrollPending) {
            return
        }

        nestedScrollPending = false
        // Zero velocity sends the release to findNearestState.
        settleAfterRelease(child, 0f, 0f)
    }

    override fun onNestedPreFling(coordinatorLayout: CoordinatorLayout, child: V, target: View, velocityX: Float, velocityY: Float): Boolean {
        // Pre-flings from the scrolling child are consumed unless the sheet is expanded, where the
        // base behavior decides.
        return target === nestedScrollingChildRef?.get() && (state != 3 || super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY))
    }

    override fun onRestoreInstanceState(parent: CoordinatorLayout, child: V, state: Parcelable) {
        // The cast throws ClassCastException for any other Parcelable; the restored state takes
        // effect at the next onLayoutChild.
        val ss = state as CompressibleSheetSavedState
        val superState = ss.superState
        if (superState != null) {
            super.onRestoreInstanceState(parent, child, superState)
        }
        // Intermediate states are restored as collapsed state
        if (ss.state == 1 || ss.state == 2) {
            this.state = 4
        } else {
            this.state = ss.state
        }
    }

    override fun onSaveInstanceState(parent: CoordinatorLayout, child: V): Parcelable {
        // Substitutes EMPTY_STATE because AbsSavedState rejects a null super state.
        return CompressibleSheetSavedState(super.onSaveInstanceState(parent, child) ?: View.BaseSavedState.EMPTY_STATE, state)
    }

    fun setPanelSlideCallback(callback: PanelSlideCallback) {
        this.callback = callback
    }

    /**
     * Accessors for subclasses; see the note on the nested scrolling reference above
     * onLayoutChild's last lines.
     */
    protected fun getSheetViewRef(): WeakReference<V>? = viewRef

    protected fun setNestedScrollingChildRef(ref: WeakReference<View>?) {
        nestedScrollingChildRef = ref
    }

    /**
     * Sets the height of the bottom sheet when it is collapsed.
     *
     * @param peekHeight The height of the collapsed bottom sheet in pixels, or -1
     * to configure the sheet to peek automatically at 16:9 ratio keyline.
     */
    fun setPeekHeight(peekHeight: Int) {
        var layout = false
        if (peekHeight == -1) {
            if (!fitToContents) {
                fitToContents = true
                layout = true
            }
        } else if (fitToContents || this.peekHeight != peekHeight) {
            fitToContents = false
            this.peekHeight = max(0, peekHeight)
            halfExpandedOffset = parentHeight - peekHeight
            layout = true
        }
        // Triggers a relayout only when the sheet rests half expanded.
        if (layout && state == 4) {
            viewRef?.get()?.requestLayout()
        }
    }

    fun getState() = state

    /**
     * Before the first layout only 4, 3 and, when hideable, 5 are stored; a compressed state
     * cannot be requested then.
     */
    fun setState(newState: Int) {
        if (newState == state) {
            return
        }
        val viewRef = this.viewRef
        if (viewRef == null) {
            if (newState == 4 ||
                newState == 3 ||
                (isHideable && newState == 5)) {
                state = newState
            }
        } else {
            val child = viewRef.get()
            if (child != null) {
                val parent = child.parent
                // When the parent has a layout pending and the child has been laid out before, the
                // settle is posted so it uses offsets from the new layout.
                if (parent != null && parent.isLayoutRequested && ViewCompat.isLaidOut(child)) {
                    child.post { settleToState(child, newState) }
                } else {
                    settleToState(child, newState)
                }
            }
        }
    }

    private fun setStateFromPost(state: Int) {
        setState(state)
    }

    /**
     * When the child is not already at the offset for a resting state, this starts a settle
     * through setState instead; for example updateState(3) with top 800 and expandedOffset 500
     * animates, and the settle later reports 2 and then 3.
     */
    fun updateState(state: Int) {
        val child = viewRef?.get()
        if (child != null) {
            if (!isOffsetAtState(state, child.top)) {
                setStateFromPost(state)
                return
            }
        }
        if (this.state == state) {
            return
        }
        this.state = state
        // Expanded and compressed request layout and hide siblings from accessibility; half
        // expanded and hidden restore them.
        if (state == 3 || state == 9) {
            viewRef?.get()?.requestLayout()
            updateImportantForAccessibility(true)
        } else if (state == 4 || state == 5) {
            updateImportantForAccessibility(false)
        }

        viewRef?.get()?.let { callback?.onStateChanged(it, state) }
    }

    /**
     * Only states 3 and 9 change the child's compressed flag; every other state leaves it as is.
     */
    private fun applyCompressedState(child: CompressibleChild, state: Int) {
        when (state) {
            3 -> {
                child.setCompressed(false)
            }
            9 -> {
                child.setCompressed(true)
            }
        }
    }

    /**
     * The first expanded call saves each sibling's accessibility value in the map and hides its
     * subtree; repeated expanded calls return early while the map exists; a collapse restores the
     * saved values and drops the map.
     */
    private fun updateImportantForAccessibility(expanded: Boolean) {
        val viewOrNull = viewRef?.get() ?: return

        val child = viewOrNull.parent as? CoordinatorLayout ?: return

        val childCount = child.childCount
        if (expanded) {
            if (importantForAccessibilityMap != null) {
                return
            }
            importantForAccessibilityMap = HashMap(childCount)
        }
        importantForAccessibilityMap?.run {
            for (i in 0 until childCount) {
                val childAt = child.getChildAt(i)
                if (childAt === viewOrNull) continue
                if (expanded) {
                    this[childAt] = childAt.importantForAccessibility
                    ViewCompat.setImportantForAccessibility(childAt, View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS)
                } else {
                    get(childAt)?.let { ViewCompat.setImportantForAccessibility(childAt, it) }
                }
            }
        }

        if (expanded) {
            return
        }
        importantForAccessibilityMap = null
    }

    /**
     * Only a CompressibleChild is told about moves; its onSlide value is the gap below the sheet,
     * so parent 2000, top 400 and height 1500 give 100, and it turns negative once the sheet
     * extends past the parent's bottom.
     */
    private fun updateSheetPosition(offset: Int, deltaY: Int) {
        val viewOrNull = viewRef?.get() ?: return
        val dispatchView = viewOrNull as? CompressibleChild ?: return
        if (dispatchView.isCompressible()) {
            updateCompressedForScroll(dispatchView, offset, deltaY)
        }
        // Space between the bottom edge of the sheet and the bottom of the parent
        dispatchView.onSlide(parentHeight - offset - viewOrNull.height)
    }

    private fun updateCompressedForScroll(dispatchView: CompressibleChild, offset: Int, deltaY: Int) {
        // Uses hysteresis around the midpoint: with expanded 500 and collapsed 1400 the midpoint
        // is 950, a downward move past 950 compresses, and an upward move above 950 expands.
        if (dispatchView.isCompressible() && !dispatchView.isCompressed() && deltaY >= 0 && offset > (collapsedOffset + expandedOffset) / 2) {
            dispatchView.setCompressed(true)
        } else if (dispatchView.isCompressible() && dispatchView.isCompressed() && deltaY <= 0 && offset < (collapsedOffset + expandedOffset) / 2) {
            dispatchView.setCompressed(false)
        }
    }

    private fun calculateHalfExpandedOffset() {
        // Parent 2000 and half height 1393 give 607; a half height of 1800 would give 200, so the
        // floor of expandedOffset 500 applies and half expanded never sits above expanded.
        halfExpandedOffset = max(
            parentHeight - halfExpandedHeight,
                expandedOffset
        )
    }

    private fun clampViewPosition(top: Int): Int =
            MathUtils.clamp(top, expandedOffset, if (isHideable) parentHeight else halfExpandedOffset)

    /**
     * Depth-first: returns the view itself if nested scrolling is enabled on it, otherwise the
     * first such descendant in child order.
     */
    protected open fun findScrollingChild(view: View): View? {
        if (ViewCompat.isNestedScrollingEnabled(view)) {
            return view
        }
        if (view is ViewGroup) {
            val childCount = view.childCount
            for (i in 0 until childCount) {
                val scrollingChild = findScrollingChild(view.getChildAt(i))
                if (scrollingChild != null) {
                    return scrollingChild
                }
            }
        }
        return null
    }

    private fun isOffsetAtState(state: Int, offset: Int?): Boolean {
        // Dragging and settling have no fixed offset and always count as reached.
        if (state == 1 || state == 2) {
            return true
        }
        val stateOffset = getOffsetForState(state)
        return if (offset == null) {
            false
        } else {
            offset == stateOffset
        }
    }

    /**
     * Unknown states fall back to the hidden offset.
     */
    private fun getOffsetForState(state: Int): Int = when (state) {
        3 -> expandedOffset
        4 -> halfExpandedOffset
        5 -> parentHeight
        9 -> collapsedOffset
        else -> parentHeight
    }

    /**
     * With expanded 500, half 1393, compressed 1400 and top 1000, the distances are 500, 393 and
     * 400, so the result is half expanded (4); a tie between expanded and half also falls through
     * to the half and compressed comparison.
     */
    private fun findNearestState(top: Int): Int {
        val expandedCloseTo = abs(top - expandedOffset)
        val halfExpandedCloseTo = abs(top - halfExpandedOffset)
        val compressedCloseTo = abs(top - collapsedOffset)
        return when {
            expandedCloseTo < halfExpandedCloseTo -> {
                if (!hasCompressedState || expandedCloseTo < compressedCloseTo) {
                    3
                } else {
                    9
                }
            }
            !hasCompressedState || halfExpandedCloseTo < compressedCloseTo -> {
                4
            }
            else -> {
                9
            }
        }
    }

    private fun isDraggableView(pointerId: Int, view: View): Boolean {
        if (state == 1) {
            return false
        }
        if (touchingScrollingChild) {
            return false
        }
        // In expanded or compressed state, a pointer that began on a scrolling child that can
        // still scroll up is left to that content.
        if ((state == 3 || state == 9) &&
                activePointerId == pointerId) {
            val scroll = nestedScrollingChildRef?.get()
            if (scroll != null && scroll.canScrollVertically(-1)) {
                // Let the content scroll up
                return false
            }
        }
        return viewRef != null && viewRef?.get() === view
    }

    private fun resetVelocityTracker() {
        // Also clears activePointerId, which onInterceptTouchEvent reads right after a down.
        activePointerId = -1
        velocityTracker?.recycle()
        velocityTracker = null
    }

    private fun settleAfterRelease(child: View, yvel: Float, xvel: Float) {
        val top: Int
        val targetState: Int
        val currentTop = child.top
        // Order of checks: any upward velocity, then hiding, then zero or mostly horizontal
        // velocity (nearest state), and otherwise the next state downward.
        if (yvel < 0) { // Moving up
            targetState = nextStateWhenFlingingUp(currentTop)
            top = getOffsetForState(targetState)
        } else if (shouldHide(child, yvel) && (child.top > halfExpandedOffset || abs(xvel) < abs(yvel))) {
            targetState = 5
            top = parentHeight
        } else if (yvel == 0f || abs(xvel) > abs(yvel)) {
            targetState = findNearestState(currentTop)
            top = getOffsetForState(targetState)
        } else {
            targetState = nextStateWhenFlingingDown(currentTop)
            top = getOffsetForState(targetState)
        }
        // settleCapturedViewAt is valid only during a release with a captured view and throws
        // IllegalStateException otherwise, so smoothSlideViewTo serves as the fallback.
        val settled = if (viewDragHelper?.capturedView != null) {
            try {
                viewDragHelper?.settleCapturedViewAt(child.left, top) ?: false
            } catch (e: IllegalStateException) {
                viewDragHelper?.smoothSlideViewTo(child, child.left, top) ?: false
            }
        } else {
            viewDragHelper?.smoothSlideViewTo(child, child.left, top) ?: false
        }
        // A started slide reports settling and advances once per animation frame; if no motion is
        // needed, the target is recorded at once.
        if (settled) {
            updateState(2)
            val finalTargetState = targetState
            ViewCompat.postOnAnimation(child) { continueSettlingToState(child, finalTargetState) }
        } else {
            updateState(targetState)
        }
    }

    private fun nextStateWhenFlingingUp(currentTop: Int): Int {
        // Compressed sits below expanded, so an upward fling from below the compressed top stops
        // there, and from at or above it goes to expanded.
        return if (hasCompressedState && currentTop > collapsedOffset) {
            9
        } else {
            3
        }
    }

    private fun nextStateWhenFlingingDown(currentTop: Int): Int {
        // A downward fling from above the compressed top stops at compressed; otherwise it goes to
        // half expanded.
        return if (hasCompressedState && currentTop < collapsedOffset) {
            9
        } else {
            4
        }
    }

    private fun shouldHide(child: View, yvel: Float): Boolean {
        if (!isHideable) {
            return false
        }
        if (skipCollapsed) {
            return true
        }
        if (child.top < halfExpandedOffset) {
            return false
        }
        // Projects the top 0.1 s ahead: half expanded 1400, top 1450 and yvel 2000 give 1650, and
        // 250/400 with a peek height of 400 is 0.625, so the sheet hides.
        val newTop: Float = child.top.toFloat() + yvel * 0.1f
        return abs(newTop - halfExpandedOffset) / peekHeight > 0.5f
    }

    /**
     * Slide values run from 0 at half expanded to 1 at expanded, and go negative below half: half
     * 1400, expanded 500 and top 950 give 0.5, while parent 2000 and top 1700 give -0.5.
     */
    fun dispatchOnSlide(top: Int) {
        val child = viewRef?.get()
        if (child != null) {
            val callback = this.callback
            if (top > halfExpandedOffset) {
                val slideToCollapsed = (halfExpandedOffset - top) / (parentHeight - halfExpandedOffset).toFloat()
                callback?.onSlide(child, slideToCollapsed)
            } else {
                val slideToExpand = (halfExpandedOffset - top) / (halfExpandedOffset - expandedOffset).toFloat()
                callback?.onSlide(child, slideToExpand)
            }
        }
    }

    /**
     * Rejects hidden on a sheet that is not hideable, and re-posts itself while the child has a
     * layout pending so that offsets are current.
     */
    private fun settleToState(child: View?, state: Int) {
        if (!isHideable && state == 5) {
            return
        }
        if (child != null && child.isLayoutRequested) {
            child.post { settleToState(child, state) }
            return
        }
        val top: Int = getOffsetForState(state)
        child?.let {
            if (viewDragHelper?.smoothSlideViewTo(it, child.left, top) == true) {
                updateState(2)
                ViewCompat.postOnAnimation(it) { continueSettlingToState(it, state) }
            } else {
                updateState(state)
                (it as? CompressibleChild)?.let { compressible -> applyCompressedState(compressible, state) }
            }
        }
    }

    private fun continueSettlingToState(child: View, state: Int) {
        // Passing true defers the helper's callbacks; each frame re-posts until the slide ends,
        // then the final state and compressed flag are applied.
        if (viewDragHelper?.continueSettling(true) == true) {
            ViewCompat.postOnAnimation(child) { continueSettlingToState(child, state) }
        } else {
            updateState(state)
            (child as? CompressibleChild)?.let { applyCompressedState(it, state) }
        }
    }

    /**
     * Saved state that keeps the sheet state.
     */
    protected class CompressibleSheetSavedState : AbsSavedState {
        val state: Int

        @JvmOverloads
        constructor(parcel: Parcel, loader: ClassLoader? = null) : super(parcel, loader) {
            // Fields are read in the order writeToParcel writes them: the super state first, then
            // the state integer.
            state = parcel.readInt()
        }

        constructor(superState: Parcelable, state: Int) : super(superState) {
            this.state = state
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(state)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CompressibleSheetSavedState> = object : Parcelable.ClassLoaderCreator<CompressibleSheetSavedState> {
                override fun createFromParcel(parcel: Parcel, loader: ClassLoader): CompressibleSheetSavedState {
                    return CompressibleSheetSavedState(parcel, loader)
                }
                override fun createFromParcel(source: Parcel): CompressibleSheetSavedState {
                    return CompressibleSheetSavedState(source, null)
                }

                override fun newArray(size: Int): Array<CompressibleSheetSavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}

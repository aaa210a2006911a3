/*
 * Makes a child of a CoordinatorLayout act as a sheet that slides in horizontally from the right
 * edge and rests at an expanded, compressed, collapsed or hidden left position. onLayoutChild
 * derives those resting positions from the parent width and the sheet's own widths, then places
 * the sheet for the current state. Touch interception, the ViewDragHelper callbacks and nested
 * horizontal scrolls from a scrolling descendant move the sheet. On release a target state is
 * picked from position and velocity, and the sheet settles frame by frame before that state
 * becomes final. Each state change notifies the Callback listeners, toggles sibling accessibility
 * and, for a CompressibleSheet child, sets its compressed flag.
 */
package com.torvatec.connride.ui.map.panel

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
import androidx.core.math.MathUtils
import androidx.core.view.ViewCompat
import androidx.customview.view.AbsSavedState
import androidx.customview.widget.ViewDragHelper
import com.torvatec.connride.AppResources
import styles.StyleAttributes
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.max

/** The view is currently being dragged.  */
private const val STATE_DRAGGING = 1

/** The view is currently settling into place.  */
private const val STATE_SETTLING = 2

/** The sheet is expanded and draggable.  */
private const val STATE_EXPANDED = 3

/** The sheet is collapsed: only a small part is visible, just the width of peekWidth.  */
private const val STATE_COLLAPSED = 4

/** The sheet is compressed.  */
private const val STATE_COMPRESSED = 9

/** The sheet is hidden beyond the right edge of the parent.  */
private const val STATE_HIDDEN = 5

/**
 * An interaction behavior plugin for a child view of [CoordinatorLayout] to make it work as a
 * horizontal sheet that can be expanded, compressed, collapsed or hidden.
 */
open class CompressibleHorizontalSheetBehavior<V : View> : CoordinatorLayout.Behavior<V> {

    companion object

    /**
     * Weak reference to the sheet, refreshed on every onLayoutChild. Until the first layout,
     * setState only records a state and the dispatch methods do nothing.
     */
    private var viewRef: WeakReference<View>? = null

    /**
     * Created once on the first layout. Every drag and settle call checks it for null, because it
     * does not exist before then.
     */
    private var dragHelper: ViewDragHelper? = null

    /**
     * Only matters when hideable: it makes shouldSkipToEdge always true, so a release that is not
     * a leftward fling can go straight to hidden.
     */
    private var skipCollapsed = false

    /**
     * Current sheet state.
     */
    private var state = STATE_COLLAPSED

    /**
     * Width of the sheet that stays visible in collapsed state.
     */
    private var peekWidth = 0

    /**
     * Whether the peek width is computed from the parent width.
     */
    private var peekWidthAuto = false
    /**
     * Lower bound of the automatic peek width. It is read from resources on the first auto layout
     * and then cached, with 0 meaning not read yet.
     */
    private var minPeekWidth = 0
    /**
     * Peek width that collapsedLeft is actually built from: the computed value in auto mode,
     * otherwise a copy of peekWidth.
     */
    private var autoPeekWidth = 0

    /**
     * Left position of the sheet in expanded state.
     */
    private var expandedLeft = 0


    /**
     * Left position when compressed: parentWidth minus the sheet's compressed width, never below
     * 0.
     */
    private var compressedLeft = 0
    /**
     * Refreshed from the child on every layout. When false, release and snapping logic never pick
     * the compressed state.
     */
    private var compressible = false

    /**
     * Left position that the sheet would be if the sheet were completely collapsed.
     */
    private var collapsedLeft = 0

    /**
     * Allows the hidden state, whose left is parentWidth, and lets drags go past collapsedLeft up
     * to the parent's right edge.
     */
    private var hideable = false
    /**
     * Set on ACTION_DOWN when the touch starts outside the sheet and no scrolling pointer is
     * tracked. The rest of that gesture is then neither intercepted nor consumed, until up or
     * cancel clears the flag.
     */
    private var ignoreEvents = false

    /**
     * Horizontal distance of the last nested pre-scroll.
     */
    private var lastNestedDx = 0

    /**
     * Marks that a nested pre-scroll moved the sheet, so onStopNestedScroll settles it. It is
     * cleared there.
     */
    private var nestedScrolled = false

    /**
     * Width of the CoordinatorLayout at the last layout. Every resting left position is derived
     * from it.
     */
    private var parentWidth = 0

    /**
     * First nested-scrolling descendant of the sheet, found again on each layout, or null when
     * there is none.
     */
    private var scrollingChildRef: WeakReference<View>? = null
    private val stateListeners: MutableSet<Callback> = mutableSetOf()
    /**
     * Obtained lazily on the first touch event, and recycled and dropped on each ACTION_DOWN.
     */
    private var velocityTracker: VelocityTracker? = null
    private var activePointerId = 0
    /**
     * X of the last ACTION_DOWN seen in onInterceptTouchEvent. Horizontal travel beyond touch slop
     * from here starts a drag.
     */
    private var initialX = 0
    /**
     * True while a gesture that began inside the scrolling child is in progress. It keeps
     * canCaptureView from grabbing the sheet.
     */
    private var scrollDragging = false
    /**
     * Saved accessibility importance of each sibling while the sheet is expanded or compressed,
     * and null otherwise.
     */
    private var siblingImportanceMap: MutableMap<View, Int>? = null

    /**
     * Connects ViewDragHelper to this behavior: capture permission, per-frame movement, release
     * and the horizontal clamp. Vertical position is pinned to child.top, so the sheet only moves
     * sideways.
     */
    private val dragCallback = object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            return canCaptureView(pointerId, child)
        }

        override fun onViewDragStateChanged(state: Int) {
            // Only the start of a drag is mirrored here. Settling and the final state are set by
            // the release path.
            if (state == ViewDragHelper.STATE_DRAGGING) setStateInternal(STATE_DRAGGING)
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            // On every drag frame the compression flag and offset are updated before listeners
            // hear about the move.
            updateCompressedOffset(left, dx)
            dispatchOnSlide(left)
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            this@CompressibleHorizontalSheetBehavior.onViewReleased(releasedChild, xvel, yvel)
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            return clampToRange(left)
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            return child.top
        }

        // ViewDragHelper needs a positive horizontal range for a horizontal drag to pass its
        // touch-slop check. The range runs to the right edge only when hideable.
        override fun getViewHorizontalDragRange(child: View): Int {
            return if (isHideable()) parentWidth else collapsedLeft
        }
    }
    /**
     * Read from ViewConfiguration in the XML constructor. It stays 0 when the no-argument
     * constructor is used.
     */
    private var maximumFlingVelocity = 0f

    /**
     * Listener contract for the stateListeners set.
     */
    interface Callback {

        /**
         * Called when the sheet changes its state.
         *
         * @param sheet The sheet view.
         * @param newState The new state. This will be one of [STATE_DRAGGING],
         * [STATE_SETTLING], [STATE_EXPANDED], [STATE_COMPRESSED],
         * [STATE_COLLAPSED], or [STATE_HIDDEN].
         */
        fun onStateChanged(sheet: View, newState: Int)

        /**
         * Called when the sheet is being dragged.
         *
         * @param sheet The sheet view.
         * @param slideOffset The new left position of the sheet.
         */
        fun onSlide(sheet: View, slideOffset: Float)
    }

    /**
     * Leaves peekWidth at 0 and hideable and skipCollapsed off. The state starts as collapsed.
     */
    constructor() {}

    /**
     * Constructor used when the behavior is inflated with XML attributes.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // The TypedArray must be recycled after reading, as it is below.
        val a = context.obtainStyledAttributes(attrs, StyleAttributes.horizontalSheetBehavior)
        var value = a.peekValue(StyleAttributes.horizontalSheetBehaviorPeekWidth)
        // A raw value equal to MATCH_PARENT selects automatic peek width. Otherwise the dimension
        // is read, and MATCH_PARENT is used as the default, so a missing attribute also selects
        // auto mode.
        if (value != null && value.data == ViewGroup.LayoutParams.MATCH_PARENT) {
            setPeekWidth(value.data)
        } else {
            setPeekWidth(a.getDimensionPixelSize(StyleAttributes.horizontalSheetBehaviorPeekWidth, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        hideable = a.getBoolean(StyleAttributes.horizontalSheetBehaviorHideable, false)
        skipCollapsed = a.getBoolean(StyleAttributes.horizontalSheetBehaviorSkipCollapsed, false)
        a.recycle()
        val configuration = ViewConfiguration.get(context)
        maximumFlingVelocity = configuration.scaledMaximumFlingVelocity.toFloat()
    }


    /**
     * Only the state field is restored. Positions are recomputed from it at the next layout.
     */
    override fun onRestoreInstanceState(parent: CoordinatorLayout, child: V, state: Parcelable) {
        val ss = state as SavedState
        ss.superState?.let { super.onRestoreInstanceState(parent, child, it) }
        // Intermediate states are restored as collapsed state
        if (ss.state == STATE_DRAGGING || ss.state == STATE_SETTLING) {
            this.state = STATE_COLLAPSED
        } else {
            this.state = ss.state
        }
    }

    override fun onSaveInstanceState(parent: CoordinatorLayout, child: V): Parcelable {
        // Falls back to EMPTY_STATE, so SavedState always gets a non-null super state.
        val superState = super.onSaveInstanceState(parent, child) ?: View.BaseSavedState.EMPTY_STATE
        return SavedState(superState, state)
    }

    /**
     * Accepts only horizontal nested scrolls, and only while expanded, so the content of a
     * collapsed or compressed sheet cannot start moving it.
     */
    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        lastNestedDx = 0
        return axes and View.SCROLL_AXIS_HORIZONTAL != 0 && state == STATE_EXPANDED
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, type: Int) {
        // Settles only when the stopping target is the tracked scrolling child and it actually
        // moved the sheet. Zero velocity usually makes onViewReleased pick the nearest resting
        // position.
        val scrollingChild = scrollingChildRef?.get() ?: return
        if (target !== scrollingChild || !nestedScrolled) {
            return
        }

        nestedScrolled = false
        onViewReleased(child, 0f, 0f)
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        if (!child.isShown) {
            return false
        }
        val action = event.actionMasked
        // A new down while still dragging is consumed without being fed to the helper.
        if (state == STATE_DRAGGING && action == MotionEvent.ACTION_DOWN) {
            return true
        }
        dragHelper?.processTouchEvent(event)
        // Record the velocity
        if (action == MotionEvent.ACTION_DOWN) {
            resetVelocityTracker()
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        velocityTracker!!.addMovement(event)
        // Captures the sheet once the finger has moved more than touch slop horizontally from the
        // down x. This lets a drag start even when interception did not capture.
        if (dragHelper != null && action == MotionEvent.ACTION_MOVE && !ignoreEvents) {
            if (abs(initialX - event.x) > dragHelper!!.touchSlop) {
                dragHelper!!.captureChildView(child, event.getPointerId(event.actionIndex))
            }
        }
        return !ignoreEvents
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        if (!child.isShown) {
            // A sheet that is not shown ignores the whole gesture.
            ignoreEvents = true
            return false
        }
        val action = event.actionMasked
        if (action == MotionEvent.ACTION_DOWN) {
            resetVelocityTracker()
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        velocityTracker?.addMovement(event)
        if (action == MotionEvent.ACTION_DOWN) {
            val initialY = event.y.toInt()
            initialX = event.x.toInt()
            val scrollingChild = scrollingChildRef?.get()
            // A down inside the scrolling child records its pointer and sets scrollDragging, which
            // keeps the content scrolling instead of the sheet being captured.
            if (scrollingChild != null && parent.isPointInChildBounds(scrollingChild, initialX, initialY)) {
                activePointerId = event.getPointerId(event.actionIndex)
                scrollDragging = true
            }
            // activePointerId was just reset to INVALID_POINTER by resetVelocityTracker, so events
            // are ignored only when the down missed both the scrolling child and the sheet.
            ignoreEvents = activePointerId == ViewDragHelper.INVALID_POINTER &&
                    !parent.isPointInChildBounds(child, initialX, initialY)
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scrollDragging = false
            activePointerId = ViewDragHelper.INVALID_POINTER
            // Reset the ignore flag
            if (ignoreEvents) {
                ignoreEvents = false
                // The up or cancel that ends an ignored gesture returns false without reaching the
                // helper.
                return false
            }
        }
        if (!ignoreEvents && dragHelper?.shouldInterceptTouchEvent(event) == true) {
            return true
        }
        // Intercept a horizontal drag that starts outside of the scrolling child.
        val scroll = scrollingChildRef?.get()
        val helper = dragHelper
        // Example with touch slop 16 px: while collapsed, a move 20 px left of initialX and
        // outside the scrolling child returns true and takes over the gesture.
        return helper != null && action == MotionEvent.ACTION_MOVE && scroll != null && !ignoreEvents &&
                state != STATE_DRAGGING &&
                !parent.isPointInChildBounds(scroll, event.x.toInt(), event.y.toInt()) &&
                abs(initialX - event.x) > helper.touchSlop
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        // Passes fitsSystemWindows on to the sheet when the parent uses it, so insets are handled
        // consistently.
        if (ViewCompat.getFitsSystemWindows(parent) && !ViewCompat.getFitsSystemWindows(child)) {
            child.fitsSystemWindows = true
        }
        // Kept so that a sheet caught mid-drag or mid-settle can be put back where it was after
        // the parent's layout moves it.
        val savedLeft = child.left
        // First let the parent lay it out
        parent.onLayoutChild(child, layoutDirection)
        parentWidth = parent.width
        if (peekWidthAuto) {
            if (minPeekWidth == 0) {
                minPeekWidth = parent.resources.getDimensionPixelSize(AppResources.peekWidthMin)
            }
            // parentWidth equals parent.width here. Example: a 1600 px parent gives 1600 - 900 =
            // 700, about 7/16 of the width, unless minPeekWidth is larger.
            autoPeekWidth = max(minPeekWidth, parentWidth - parent.width * 9 / 16)
        } else {
            autoPeekWidth = peekWidth
        }
        // For a CompressibleSheet both resting lefts come from its own widths. Example: parent
        // 1600, expandedWidth 1000, compressedWidth 600 gives expandedLeft 600 and compressedLeft
        // 1000.
        if (child is CompressibleSheet) {
            child.setPeekWidth(peekWidth)
            expandedLeft = max(0, parentWidth - child.expandedWidth)
            compressedLeft = max(0, parentWidth - child.compressedWidth)
            compressible = child.isCompressible
            // When the child's compressed flag disagrees with the resting state, the state is
            // parked at dragging and a settle to the matching state is posted for after this
            // layout pass. Dragging is accepted by setStateInternal without a position check.
            if (compressible && !child.isCompressed && (getState() == STATE_COMPRESSED || getState() == STATE_COLLAPSED)) {
                setStateInternal(STATE_DRAGGING)
                parent.post { requestState(STATE_EXPANDED) }
            } else if (compressible && child.isCompressed && getState() == STATE_EXPANDED) {
                setStateInternal(STATE_DRAGGING)
                parent.post { requestState(STATE_COMPRESSED) }
            }
        } else {
            // A plain view uses its laid-out width as the expanded width and is never
            // compressible.
            expandedLeft = max(0, parentWidth - child.width)
            compressible = false
        }
        updateCollapsedLeft()
        val left = child.left
        // Resting states snap to their computed left. Dragging and settling return to the left
        // saved before the parent laid the child out.
        when (state) {
            STATE_EXPANDED -> ViewCompat.offsetLeftAndRight(child, expandedLeft - left)
            STATE_COMPRESSED -> ViewCompat.offsetLeftAndRight(child, compressedLeft - left)
            // Hidden without hideable falls back to the collapsed position.
            STATE_HIDDEN -> if (hideable) {
                ViewCompat.offsetLeftAndRight(child, parentWidth - left)
            } else {
                ViewCompat.offsetLeftAndRight(child, collapsedLeft - left)
            }
            STATE_COLLAPSED -> ViewCompat.offsetLeftAndRight(child, collapsedLeft - left)
            STATE_DRAGGING, STATE_SETTLING -> ViewCompat.offsetLeftAndRight(child, savedLeft - child.left)
        }
        if (dragHelper == null) {
            dragHelper = ViewDragHelper.create(parent, dragCallback)
        }
        viewRef = WeakReference(child)
        // Looked up again on every layout, so content swapped inside the sheet is picked up.
        scrollingChildRef = findScrollingChild(child)?.let { WeakReference(it) }
        return true
    }

    override fun onNestedPreFling(coordinatorLayout: CoordinatorLayout, child: V, target: View, velocityX: Float, velocityY: Float): Boolean {
        // Consumes flings from the scrolling child whenever the sheet is not expanded. When
        // expanded it defers to the base behavior.
        return target === scrollingChildRef?.get() &&
                (state != STATE_EXPANDED || super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY))
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            // Ignore fling here
            return
        }
        // Flings are ignored before this. Only pre-scrolls from the tracked scrolling child move
        // the sheet.
        val scrollingChild = scrollingChildRef?.get() ?: return
        if (target != scrollingChild) {
            return
        }
        val currentLeft = child.left
        // Positive dx moves the sheet left toward expandedLeft, and negative dx moves it right.
        // The sheet takes the scroll only when the target cannot scroll further left.
        val newLeft = currentLeft - dx
        if (dx > 0 && !target.canScrollHorizontally(-1)) {
            // Example: currentLeft 700, expandedLeft 600, dx 150 gives newLeft 550, which
            // overshoots. Only 100 px is consumed and the sheet stops at 600 as expanded.
            if (newLeft < expandedLeft) {
                consumed[0] = currentLeft - expandedLeft
                ViewCompat.offsetLeftAndRight(child, -consumed[0])
                setStateInternal(STATE_EXPANDED)
            } else {
                consumed[0] = dx
                ViewCompat.offsetLeftAndRight(child, -dx)
                setStateInternal(STATE_DRAGGING)
            }
        } else if (dx < 0 && !target.canScrollHorizontally(-1)) {
            // Without hideable the sheet stops at collapsedLeft. With hideable the whole dx is
            // applied.
            if (newLeft > collapsedLeft && !hideable) {
                consumed[0] = currentLeft - collapsedLeft
                ViewCompat.offsetLeftAndRight(child, -consumed[0])
                setStateInternal(STATE_COLLAPSED)
            } else {
                consumed[0] = dx
                ViewCompat.offsetLeftAndRight(child, -dx)
                setStateInternal(STATE_DRAGGING)
            }
        }
        updateCompressedOffset(child.left, -dx)
        dispatchOnSlide(child.left)
        // nestedScrolled lets onStopNestedScroll settle the sheet once the scroll ends.
        lastNestedDx = dx
        nestedScrolled = true
    }


    /**
     * slideOffset is the raw left position in pixels, not a fraction.
     */
    fun dispatchOnSlide(left: Int) {
        val sheet = viewRef?.get() ?: return
        for (callback in stateListeners) {
            callback.onSlide(sheet, left.toFloat())
        }
    }

    /**
     * Depth-first, pre-order search. The first view with nested scrolling enabled wins, including
     * the sheet itself. It is open so subclasses can choose another view.
     */
    protected open fun findScrollingChild(view: View): View? {
        if (ViewCompat.isNestedScrollingEnabled(view)) {
            return view
        }
        if (view is ViewGroup) {
            val group = view
            var i = 0
            val count = group.childCount
            while (i < count) {
                val scrollingChild = findScrollingChild(group.getChildAt(i))
                if (scrollingChild != null) {
                    return scrollingChild
                }
                i++
            }
        }
        return null
    }

    fun getState(): Int {
        return state
    }

    fun isHideable(): Boolean {
        return hideable
    }

    /**
     * MATCH_PARENT turns auto mode on once, and repeating it returns early. An explicit value
     * turns auto mode off, is stored no lower than 0 and moves collapsedLeft at once. An unchanged
     * explicit value returns early. A collapsed sheet is relaid out so the new peek applies.
     */
    fun setPeekWidth(peekWidth: Int) {
        if (peekWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
            if (!peekWidthAuto) {
                peekWidthAuto = true
            } else {
                return
            }
        } else if (peekWidthAuto || this.peekWidth != peekWidth) {
            peekWidthAuto = false
            this.peekWidth = peekWidth.coerceAtLeast(0)
            collapsedLeft = parentWidth - peekWidth
        } else {
            return
        }
        // Trigger a re-layout to apply peek width change
        if (state == STATE_COLLAPSED) {
            val sheet = viewRef?.get()
            sheet?.requestLayout()
        }
    }

    /**
     * Before the first layout only collapsed, expanded or (when hideable) hidden are recorded, for
     * layout to apply; other values are dropped. After that the sheet animates, deferred by a post
     * while the parent has a layout pending so positions are current.
     */
    fun setState(value: Int) {
        if (value == state) {
            return
        }
        val ref = viewRef
        if (ref == null) {
            if (value == STATE_COLLAPSED || value == STATE_EXPANDED || hideable && value == STATE_HIDDEN) {
                state = value
            }
            return
        }
        val sheet = ref.get() ?: return
        // Start the animation; wait until a pending layout if there is one.
        val parent = sheet.parent
        if (parent != null && parent.isLayoutRequested && ViewCompat.isAttachedToWindow(sheet)) {
            sheet.post { settleChildToState(sheet, value) }
        } else {
            settleChildToState(sheet, value)
        }
    }

    /**
     * Dragging and settling are always accepted. A resting state whose left the sheet is not at
     * becomes an animated setState request instead, e.g. expanded asked while left is 700 and
     * expandedLeft is 600. A real change hides siblings from accessibility when expanded or
     * compressed, restores them when collapsed or hidden, then notifies listeners.
     */
    fun setStateInternal(state: Int) {
        val sheet = viewRef?.get()
        if (sheet != null) {
            if (!isViewAtState(state, sheet.left)) {
                requestState(state)
                return
            }
        }
        if (this.state == state) {
            return
        }
        this.state = state
        if (state == STATE_EXPANDED || state == STATE_COMPRESSED) {
            viewRef?.get()?.requestLayout()
            setSiblingsImportantForAccessibility(true)
        } else if (state == STATE_COLLAPSED || state == STATE_HIDDEN) {
            setSiblingsImportantForAccessibility(false)
        }

        val sheetToDispatch = viewRef?.get()
        if (sheetToDispatch != null) {
            for (callback in stateListeners) callback.onStateChanged(sheetToDispatch, state)
        }
    }

    /**
     * A hidden request is dropped unless hideable. If smoothSlideViewTo starts an animation, the
     * state becomes settling and settleToState runs on animation frames. If the sheet is already
     * at the target left, the state and compressed flag apply at once.
     */
    private fun settleChildToState(child: View?, stateParam: Int) {
        if (!hideable && stateParam == STATE_HIDDEN) {
            return
        }
        if (child != null && child.isLayoutRequested) {
            child.post {
                settleChildToState(child, stateParam)
            }
            return
        }
        val left = getLeftForState(stateParam)
        if (child != null) {
            if (dragHelper != null && dragHelper!!.smoothSlideViewTo(child, left, child.top)) {
                setStateInternal(STATE_SETTLING)
                ViewCompat.postOnAnimation(child, object : Runnable {
                    override fun run() {
                        settleToState(child, stateParam)
                    }
                })
            } else {
                setStateInternal(stateParam)
                val compressibleSheet = child as? CompressibleSheet
                if (compressibleSheet != null) {
                    applyCompressedState(compressibleSheet, stateParam)
                }
            }
        }
    }

    /**
     * Maps a resting state to its left position. Hidden and every other value map to parentWidth,
     * fully past the right edge.
     */
    private fun getLeftForState(state: Int): Int {
        return when (state) {
            STATE_EXPANDED -> {
                expandedLeft
            }
            STATE_COLLAPSED -> {
                collapsedLeft
            }
            STATE_COMPRESSED -> {
                compressedLeft
            }
            STATE_HIDDEN -> {
                parentWidth
            }
            else -> {
                parentWidth
            }
        }
    }

    /**
     * Goes through setState, so a request for the current state is ignored.
     */
    private fun requestState(state: Int) {
        setState(state)
    }

    /**
     * Advances the helper's scroller each animation frame and reposts itself until
     * continueSettling reports it is done. Then it records the final state and the compressed
     * flag.
     */
    private fun settleToState(child: View, state: Int) {
        if (dragHelper != null && dragHelper!!.continueSettling(true)) {
            ViewCompat.postOnAnimation(child, { settleToState(child, state) })
        } else {
            setStateInternal(state)
            val compressibleSheet = child as? CompressibleSheet
            if (compressibleSheet != null) {
                applyCompressedState(compressibleSheet, state)
            }
        }
    }

    /**
     * Collapsed and hidden leave the sheet's compressed flag as it was.
     */
    private fun applyCompressedState(sheet: CompressibleSheet, state: Int) {
        when (state) {
            STATE_COMPRESSED -> sheet.isCompressed = true
            STATE_EXPANDED -> sheet.isCompressed = false
            else -> {}
        }
    }

    /**
     * Transitional states always count as reached. A null left never matches a resting state.
     */
    private fun isViewAtState(state: Int, left: Int?): Boolean {
        if (state == STATE_DRAGGING || state == STATE_SETTLING) {
            return true
        }

        val expected = getLeftForState(state)
        return left != null && left == expected
    }

    /**
     * Example: expandedLeft 600, compressedLeft 1000, collapsedLeft 1300, currentLeft 900 gives
     * distances 300, 100 and 400, so compressed when compressible and expanded otherwise. A tie
     * between expanded and collapsed goes to the collapsed side.
     */
    private fun getNearestStableState(currentLeft: Int): Int {
        val expandedDist = abs(currentLeft - expandedLeft)
        val collapsedDist = abs(currentLeft - collapsedLeft)
        val compressedDist = abs(currentLeft - compressedLeft)

        return if (expandedDist < collapsedDist) {
            if (!compressible || expandedDist < compressedDist) STATE_EXPANDED else STATE_COMPRESSED
        } else {
            if (!compressible || (collapsedDist < compressedDist)) STATE_COLLAPSED else STATE_COMPRESSED
        }
    }

    /**
     * A leftward fling from right of compressedLeft stops at compressed. From at or left of it,
     * the sheet goes fully expanded.
     */
    private fun getLeftFlingState(currentLeft: Int): Int {
        return if (compressible && currentLeft > compressedLeft) STATE_COMPRESSED else STATE_EXPANDED
    }

    /**
     * A rightward fling from left of compressedLeft stops at compressed. Otherwise the sheet
     * collapses.
     */
    private fun getRightFlingState(currentLeft: Int): Int {
        return if (compressible && currentLeft < compressedLeft) STATE_COMPRESSED else STATE_COLLAPSED
    }

    /**
     * Projects the left 0.1 s ahead and compares the overshoot past collapsedLeft with peekWidth.
     * Example: collapsedLeft 1300, peekWidth 300, left 1350, xvel 2000 gives (1350 + 200 - 1300) /
     * 300 ≈ 0.83 > 0.5, so hide.
     */
    private fun shouldSkipToEdge(child: View, xvel: Float): Boolean {
        if (!hideable) return false
        if (skipCollapsed) return true
        if (child.left < collapsedLeft) return false
        return abs(child.left + xvel * 0.1f - collapsedLeft) / peekWidth > 0.5f
    }

    private fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
        val left = releasedChild.left
        val targetState: Int
        // Branches are tried in order: leftward fling, skip to hidden, no or mostly vertical
        // velocity, then rightward fling.
        targetState = if (xvel < 0f) { // Moving left
            getLeftFlingState(left)
        } else if (shouldSkipToEdge(releasedChild, xvel)
                && (releasedChild.left > collapsedLeft || abs(xvel) > abs(yvel))) {
            STATE_HIDDEN
        } else if (xvel == 0f || abs(xvel) < abs(yvel)) {
            getNearestStableState(left)
        } else {
            getRightFlingState(left)
        }

        // Holds the target left position for targetState.
        val destTop = getLeftForState(targetState)

        // settleCapturedViewAt is used while the helper holds a captured view, falling back to
        // smoothSlideViewTo if it throws IllegalStateException. A release from a nested scroll has
        // no captured view and slides directly.
        val settleStarted = if (dragHelper?.capturedView != null) {
            try {
                dragHelper?.settleCapturedViewAt(destTop, releasedChild.top) == true
            } catch (ex: IllegalStateException) {
                dragHelper?.smoothSlideViewTo(releasedChild, destTop, releasedChild.top) == true
            }
        } else {
            dragHelper?.smoothSlideViewTo(releasedChild, destTop, releasedChild.top) == true
        }

        if (settleStarted) {
            setStateInternal(STATE_SETTLING)
            ViewCompat.postOnAnimation(releasedChild, object : Runnable {
                override fun run() {
                    settleToState(releasedChild, targetState)
                }
            })
        } else {
            // The sheet is already at the target, so the state is final at once.
            setStateInternal(targetState)
        }

    }

    /**
     * Refuses capture mid-drag, while a gesture began in the scrolling child, or when the sheet
     * rests expanded or compressed and that pointer's scrolling child can still scroll left.
     * Otherwise only the sheet itself can be captured.
     */
    private fun canCaptureView(pointerId: Int, child: View): Boolean {
        return if (state == STATE_DRAGGING) {
            false
        } else if (scrollDragging) {
            false
        } else if ((state == STATE_EXPANDED || state == STATE_COMPRESSED) && activePointerId == pointerId && scrollingChildRef?.get()?.canScrollHorizontally(-1) == true) {
            false
        } else viewRef?.get() === child
    }

    private fun resetVelocityTracker() {
        // Clears the tracked scrolling pointer as well, so every down starts from INVALID_POINTER.
        activePointerId = ViewDragHelper.INVALID_POINTER
        if (velocityTracker != null) {
            velocityTracker!!.recycle()
            velocityTracker = null
        }
    }

    private fun clampToRange(left: Int): Int {
        // Example: expandedLeft 600, collapsedLeft 1300, not hideable: a drag to 400 clamps to 600
        // and a drag to 1500 clamps to 1300. Hideable raises the upper bound to parentWidth.
        return MathUtils.clamp(left, expandedLeft, if (hideable) parentWidth else collapsedLeft)
    }


    private fun updateCollapsedLeft() {
        // collapsedLeft is never left of expandedLeft. Example: parent 1600, peek 700,
        // expandedLeft 1000 gives 900, which is raised to 1000.
        collapsedLeft = (parentWidth - autoPeekWidth).coerceAtLeast(expandedLeft)
    }

    /**
     * The offset passed is the distance from newLeft to the parent's right edge minus the sheet
     * width. Example: a 1000 px sheet at left 900 in a 1600 px parent gets 700 - 1000 = -300.
     */
    private fun updateCompressedOffset(newLeft: Int, dx: Int) {
        val sheet = viewRef?.get() ?: return
        val compressibleSheet = sheet as? CompressibleSheet ?: return
        if (compressibleSheet.isCompressible) {
            updateCompression(compressibleSheet, newLeft, dx)
        }
        val parentToRight = parentWidth - newLeft
        compressibleSheet.setCompressedOffset(parentToRight - sheet.width)
    }

    private fun updateCompression(sheet: CompressibleSheet, leftOffset: Int, dx: Int) {
        // Flips the flag at the midpoint of expandedLeft and compressedLeft. It compresses only
        // while moving right or still, and expands only while moving left or still. Example: 600
        // and 1000 give midpoint 800, so a rightward move at left 850 compresses.
        if (sheet.isCompressible && !sheet.isCompressed && dx >= 0 && leftOffset > (compressedLeft + expandedLeft) / 2) {
            sheet.isCompressed = true
        } else if (sheet.isCompressible && sheet.isCompressed && dx <= 0 && leftOffset < (compressedLeft + expandedLeft) / 2) {
            sheet.isCompressed = false
        }
    }

    /**
     * True saves each sibling's importance and sets NO_HIDE_DESCENDANTS. A second true while the
     * map exists does nothing, which keeps the first saved values. False restores the saved values
     * and drops the map, and does nothing when no map exists. It works only when the sheet's
     * parent is a CoordinatorLayout.
     */
    private fun setSiblingsImportantForAccessibility(accessibilityImportant: Boolean) {
        val sheet = viewRef?.get() ?: return
        val parent = sheet.parent
        if (parent !is CoordinatorLayout) {
            return
        }
        val childCount = parent.childCount
        if (accessibilityImportant) {
            if (siblingImportanceMap != null) {
                return
            }
            siblingImportanceMap = HashMap(childCount)
        }
        val map = siblingImportanceMap
        if (map != null) {
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                if (child === sheet) {
                    continue
                }
                if (!accessibilityImportant) {
                    val originalImportance = map[child]
                    if (originalImportance != null) {
                        ViewCompat.setImportantForAccessibility(child, originalImportance)
                    }
                } else {
                    map[child] = child.importantForAccessibility
                    ViewCompat.setImportantForAccessibility(
                            child,
                            ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS)
                }
            }
        }
        if (!accessibilityImportant) {
            siblingImportanceMap = null
        }
    }

    /**
     * Writes the behavior state after the super state. The parcel constructor reads it back in the
     * same order.
     */
    protected class SavedState : AbsSavedState {
        val state: Int

        @JvmOverloads
        constructor(source: Parcel, loader: ClassLoader? = null) : super(source, loader) {
            state = source.readInt()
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
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.ClassLoaderCreator<SavedState> {
                override fun createFromParcel(source: Parcel): SavedState {
                    return SavedState(source, null)
                }

                override fun createFromParcel(source: Parcel, loader: ClassLoader): SavedState {
                    return SavedState(source, loader)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}

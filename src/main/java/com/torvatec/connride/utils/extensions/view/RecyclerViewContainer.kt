/*
 * Wraps a scrollable child in a frame and overlays two image indicators, pinned to the top and
 * bottom, that fade in while the child can scroll further in that direction. After inflation the
 * child is found through a styled attribute, and two listeners on it feed the same visibility
 * check. Scroll changes go through a cached state, so indicators are touched only when the
 * position class changes. Layout changes recheck both directions directly. The cached state is the
 * only shared mutable state and starts null.
 */
package com.torvatec.connride.utils.extensions.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.torvatec.connride.AppDrawables
import com.torvatec.connride.MapKeys
import com.torvatec.connride.RStyleable

/**
 * The [RecyclerViewContainer] shows top and bottom positioned indicator views while its
 * scrollable child can scroll in that direction.
 */
class RecyclerViewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Styled attributes are read at construction; the child id is kept for onFinishInflate, once
     * the child it references exists.
     */
    private val attributes = context.obtainStyledAttributes(attrs, RStyleable.RecyclerViewContainer)
    private val scrollViewId = attributes.getResourceId(RStyleable.RecyclerViewContainer_scrollView, 0)
        .also { attributes.recycle() }

    /**
     * Null until the first scroll event, so that first event always matches one of the state
     * branches.
     */
    private var scrollState: ScrollViewState? = null

    private val topIndicator: ImageView = createIndicator(
        MapKeys.recyclerViewContainerTopIndicator,
        AppDrawables.scrollIndicatorTop
    )
    private val bottomIndicator: ImageView = createIndicator(
        MapKeys.recyclerViewContainerBottomIndicator,
        AppDrawables.scrollIndicatorBottom
    )

    /**
     * Runs after both indicator properties because Kotlin initializes properties and init blocks
     * in declaration order; placed above them, addView would receive null references.
     */
    init {
        addView(topIndicator, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))
        addView(bottomIndicator, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Looked up here rather than in the constructor because inflated children are only
        // attached once inflation finishes.
        val recyclerView = findViewById<View>(scrollViewId)
        attachScrollListeners(recyclerView!!)
    }

    private fun attachScrollListeners(recyclerView: View) {
        recyclerView.setOnScrollChangeListener { scrollView, _, _, _, _ ->
            updateScrollState(recyclerView, scrollView)
        }

        // Items being added or the child being resized can change scrollability without any scroll
        // event, so this path recomputes visibility without consulting the cached state.
        recyclerView.addOnLayoutChangeListener { scrollView, _, _, _, _, _, _, _, _ ->
            updateIndicatorsOnLayout(recyclerView, scrollView)
        }
    }

    private fun updateScrollState(recyclerView: View, scrollView: View) {
        val canScrollUp = recyclerView.canScrollVertically(-1)
        val canScrollDown = recyclerView.canScrollVertically(1)

        // The first matching branch wins, so order matters: at the top of a longer list, up=false
        // and down=true skip the first three branches and land on POSITION_TOP. From
        // NOT_SCROLLABLE, only the both-directions case changes state here; single-direction cases
        // fall to else and are left to the layout listener.
        val updateState = when {
            !canScrollUp && !canScrollDown && scrollState != ScrollViewState.NOT_SCROLLABLE -> {
                scrollState = ScrollViewState.NOT_SCROLLABLE
                true
            }

            canScrollUp && canScrollDown && scrollState != ScrollViewState.POSITION_IN_BETWEEN -> {
                scrollState = ScrollViewState.POSITION_IN_BETWEEN
                true
            }

            !canScrollDown && scrollState != ScrollViewState.POSITION_BOTTOM && scrollState != ScrollViewState.NOT_SCROLLABLE -> {
                scrollState = ScrollViewState.POSITION_BOTTOM
                true
            }

            !canScrollUp && scrollState != ScrollViewState.POSITION_TOP && scrollState != ScrollViewState.NOT_SCROLLABLE -> {
                scrollState = ScrollViewState.POSITION_TOP
                true
            }

            else -> false
        }

        // Scroll events fire continuously, so indicators are only rechecked when the position
        // class actually changes.
        if (updateState) {
            setIndicatorVisible(topIndicator, canScrollUp)
            setIndicatorVisible(bottomIndicator, canScrollDown)
        }
    }

    private fun updateIndicatorsOnLayout(recyclerView: View, scrollView: View) {
        val canScrollUp = recyclerView.canScrollVertically(-1)
        val canScrollDown = recyclerView.canScrollVertically(1)

        setIndicatorVisible(topIndicator, canScrollUp)
        setIndicatorVisible(bottomIndicator, canScrollDown)
    }

    private fun createIndicator(viewId: Int, imageResId: Int): ImageView {
        return ImageView(context).apply {
            id = viewId
            setImageResource(imageResId)
            scaleType = ImageView.ScaleType.FIT_XY
            // The nonzero elevation makes the indicators draw over the inflated child, which is
            // added after them and would otherwise cover them.
            elevation = 4f
            // Starts hidden; setIndicatorVisible fades it in once scrolling in its direction is
            // possible.
            visibility = GONE
        }
    }

    /**
     * Acts only on a real visibility transition, so repeated calls with the same value never
     * restart a fade; GONE and INVISIBLE both count as hidden.
     */
    private fun setIndicatorVisible(indicator: View, visible: Boolean) {
        if (visible && indicator.visibility != VISIBLE) {
            indicator.fadeIn(150L)
        } else if (!visible && indicator.visibility == VISIBLE) {
            indicator.fadeOut(duration = 150L)
        }
    }

    companion object

    /**
     * POSITION_TOP means the child cannot scroll up, POSITION_BOTTOM that it cannot scroll down,
     * and NOT_SCROLLABLE that it can scroll in neither direction.
     */
    private enum class ScrollViewState {
        POSITION_TOP,
        POSITION_IN_BETWEEN,
        POSITION_BOTTOM,
        NOT_SCROLLABLE
    }
}

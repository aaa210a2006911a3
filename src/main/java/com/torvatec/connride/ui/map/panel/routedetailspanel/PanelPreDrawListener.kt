package com.torvatec.connride.ui.map.panel.routedetailspanel

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.ui.map.panel.CompressibleBottomSheetBehavior

/**
 * PreDraw listener which adjusts the panel and its RecyclerView so everything fits and the
 * content is scrolling only in the RecycleView.
 *
 * While the panel is measured too small, the RecyclerView is shrunk step by step.
 *
 * @param availableHeight - the height the RecyclerView is shrunk from
 * @param panelView - the actual sliding panel
 * @param recyclerView - the recycle view which is visible in the panel
 * @param compressibleBottomSheetBehavior - the bottom sheet behavior of the panel
 */
class PanelPreDrawListener(
    private val viewModel: RouteDetailsPanelViewModel,
    private val availableHeight: Int,
    private val panelView: View,
    private val recyclerView: RecyclerView,
    private val compressibleBottomSheetBehavior: CompressibleBottomSheetBehavior<*>,
) : PanelLifecycleListener, ViewTreeObserver.OnPreDrawListener {
    /**
     * Number of 5% reductions of availableHeight applied since the last reset.
     */
    private var shrinkSteps = 0
    var fullHeight: Int = 0
        private set
    var lastHeight: Int = 0
        private set
    private var resizePending = false
    private var initialPass = true

    // Returns true if the view has changed its size
    private fun View.setViewHeight(value: Int): Boolean {
        val params = layoutParams.apply {
            // Returns early when the height is unchanged, so layoutParams is not reassigned and no
            // extra layout is requested.
            if (height == value) return false
            height = value
        }
        layoutParams = params
        return true
    }

    // Helper function which informs the recyclerView that we have been doing changes on its size.
    private fun requestRecyclerLayout() {
        recyclerView.requestLayout()
    }

    // Restore the initial height of the RecyclerView
    override fun onReset() {
        shrinkSteps = 0
        initialPass = true
        lastHeight = 0
        recyclerView.setViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onPanelCollapsed() {
        shrinkSteps = 0
        initialPass = true

        // fullHeight is set only once three route points have been measured; until then a collapse
        // restores wrap_content.
        if (0 == fullHeight)
            recyclerView.setViewHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onPanelExpanded() {
        shrinkSteps = 0
        initialPass = true
    }

    override fun onPreDraw(): Boolean {
        // No special considerations when RCL is not visible.
        if (View.VISIBLE != recyclerView.visibility) return true

        // Restart while the panel is settling (2) or dragged (1)
        if (2 == compressibleBottomSheetBehavior.getState() || 1 == compressibleBottomSheetBehavior.getState()) {
            // The frame still draws; fitting starts over once the sheet has come to rest.
            initialPass = true
            return true
        }

        if (!initialPass) {
            // Fix a wrap_content height of the recyclerView to its measured height
            recyclerView.layoutParams?.run {
                // After the panel fits, a wrap_content height is pinned to the measured height, so
                // later item changes scroll inside the list instead of resizing it.
                if (ViewGroup.LayoutParams.WRAP_CONTENT == height) recyclerView.setViewHeight(recyclerView.measuredHeight)
            }
            return true
        } else {
            val panelHeight = panelView.measuredHeight
            // Records the panel height measured with exactly three route points.
            if (3 == viewModel.shownPoints.value!!.size) fullHeight = panelHeight
            // Relayout the recyclerView when the panel height has changed
            if (!viewModel.isOrderLocked.value!! && lastHeight != panelHeight) {
                requestRecyclerLayout()
                lastHeight = panelHeight
            }

            if ((panelView.measuredHeightAndState and View.MEASURED_STATE_TOO_SMALL) > 0) {
                // With availableHeight 1000, step 1 gives 950 and step 2 gives 900.
                shrinkSteps++
                val clientHeight = (availableHeight * (1 - shrinkSteps * 0.05)).toInt()
                resizePending = true

                // Returns false to cancel this draw so the smaller height is measured first. If
                // the height was already that value, drawing goes ahead.
                return !recyclerView.setViewHeight(clientHeight)
            } else {
                // The panel fits, so later passes only pin the height until a reset or a sheet
                // movement.
                initialPass = false
                if (resizePending) {
                    // One layout after shrinking lets the list lay out its rows at the final
                    // height.
                    requestRecyclerLayout()
                    resizePending = false
                }

                return true
            }
        }
    }
}

/*
 * Shows the parent view model's shown route points in a RecyclerView and lets the user drag them
 * into a new order. While attached, the adapter is registered as a panel listener and keeps the
 * points observed. During a drag, the ItemTouchHelper callback calls moveWaypoint, which swaps
 * entries in place in the shared list. commitMove then records one analytics event for the drag
 * and asks the view model to rearrange. Only commitMove clears the in-progress flag, so it has to
 * follow the moves of each drag.
 */
package com.torvatec.connride.ui.map.panel.routedetailspanel

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.ColorRes
import com.torvatec.connride.databinding.RouteWaypointItemBinding
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.ui.widget.SwipeActionCallback
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

class RouteDetailsWaypointsAdapter(
    private val viewModel: RouteDetailsPanelViewModel,
    private val lifecycleOwner: LifecycleOwner
) : RecyclerView.Adapter<WaypointViewHolder>(), PanelLifecycleListener {

    private var recyclerView: RecyclerView? = null

    /**
     * Set by the first move of a drag and cleared by commitMove. fromPosition keeps the start of
     * the drag while toPosition follows each step.
     */
    private val moveInProgress = AtomicBoolean(false)
    private var fromPosition = RecyclerView.NO_POSITION
    private var toPosition = RecyclerView.NO_POSITION

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        viewModel.listeners.add(this)

        // Keeps the route points observed while attached.
        viewModel.shownPoints.observe(lifecycleOwner, Observer { })
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
        viewModel.listeners.remove(this)
        // Removes every observer this owner has on shownPoints, not only the one added on attach.
        viewModel.shownPoints.removeObservers(lifecycleOwner)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WaypointViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = RouteWaypointItemBinding.inflate(layoutInflater, parent, false)

        return WaypointViewHolder(binding)
    }

    override fun onBindViewHolder(holder: WaypointViewHolder, position: Int) {
        val routePoint = getRoutePoint(position)
        holder.bind(routePoint)
    }

    @Synchronized
    override fun getItemCount(): Int = viewModel.shownPoints.value!!.size

    @Synchronized
    fun getRoutePoint(position: Int): RoutePointViewModel =
        viewModel.shownPoints.value!![position]

    @Synchronized
    fun moveWaypoint(from: Int, to: Int) {
        // Dragging a row from 1 to 3 gives the moves (1,2) then (2,3); fromPosition stays 1 and
        // toPosition ends at 3.
        if (moveInProgress.compareAndSet(false, true)) fromPosition = from
        toPosition = to

        Collections.swap(viewModel.shownPoints.value!!, from, to)
        // The list is swapped first so that the move notification matches the data RecyclerView
        // reads back.
        notifyItemMoved(from, to)
    }

    fun commitMove() {
        // Only the first call after a drag acts, and a drag that ended where it started is
        // ignored.
        if (moveInProgress.compareAndSet(true, false) && fromPosition != toPosition) {
            // Classifies the row by its final position: 0 is START, the last index is DESTINATION
            // (position 3 with 4 items), and any other position is WAYPOINT.
            val waypointType = when (toPosition) {
                0 -> AnalyticsMessage.WaypointType.START
                itemCount - 1 -> AnalyticsMessage.WaypointType.DESTINATION
                else -> AnalyticsMessage.WaypointType.WAYPOINT
            }

            AnalyticsContext.waypointEventData = (
                AnalyticsContext.WaypointEventData(
                    AnalyticsContext.WaypointEventType.ORDER_CHANGED,
                    AnalyticsContext.LocationSource.NONE,
                    AnalyticsContext.TriggerDevice.APP,
                    itemCount,
                    waypointType,
                )
            )

            // Tracks a route calculation with result NONE before the view model handles the new
            // order.
            AnalyticsMessage.trackRouteCalculated(AnalyticsMessage.RouteCalculationResult.NONE)
            viewModel.onWaypointsRearranged()
        }
    }

    val itemTouchHelper = ItemTouchHelper(object : SwipeActionCallback() {

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)

            viewHolder?.itemView?.run {
                setBackgroundColor(ContextCompat.getColor(context, ColorRes.waypoint_drag_background))
            }
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)

            viewHolder.itemView.setBackgroundColor(Color.WHITE)
        }

        // Rows whose bound view model is not selectable get no movement flags and cannot be
        // dragged; holders with no view model fall back to the default flags.
        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int = if ((viewHolder as? WaypointViewHolder)?.viewModel?.isSelectable == false) {
            0
        } else {
            super.getMovementFlags(recyclerView, viewHolder)
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            val otherViewHolder = target as? WaypointViewHolder ?: return false
            // A row only moves onto bound, selectable rows, so it cannot pass a row that is not
            // selectable.
            if (otherViewHolder.viewModel?.isSelectable != true) return false

            moveWaypoint(viewHolder.adapterPosition, otherViewHolder.adapterPosition)

            return true
        }
    })

    override fun onReset() {
        // Rebinds every row, which refreshes flags that depend on the lock and busy state.
        notifyDataSetChanged()
    }

    override fun scrollToPosition(position: Int) {
        // Rebinds the row first, then scrolls only if that point is selected.
        notifyItemChanged(position)
        val routePoint = getRoutePoint(position)
        if (routePoint.isSelected) {
            recyclerView?.smoothScrollToPosition(position)
        }
    }
}

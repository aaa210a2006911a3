/*
 * Shows waypoints as a numbered list, binding each row's label, time to waypoint and distance into
 * a CradleInfoText layout. setWaypoints replaces the whole list and redraws every row. The
 * selected position and selectable flag are kept for WaypointListContract callers but are not read
 * when rows are bound.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.cnrd.feature.cradle.databinding.CradleInfoTextBinding
import com.torvatec.connride.feature.cradle.model.lin.mmc.LinMmcInputAvailability

class WaypointListAdapter(items: List<WaypointInformation> = emptyList()) : RecyclerView.Adapter<WaypointListAdapter.WaypointViewHolder>(), WaypointListContract {

    private var waypoints: List<WaypointInformation> = items

    private var selectedPosition = 0

    /**
     * The start value is taken from availableState once, at construction; a null value counts as
     * false.
     */
    private var selectable = LinMmcInputAvailability.availableState.value == true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WaypointViewHolder {
        val binding = CradleInfoTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return WaypointViewHolder(binding)
    }

    override fun onBindViewHolder(holder: WaypointViewHolder, position: Int) {
        val item = waypoints[position]
        holder.binding.apply {
            // The last row gets false for both flags and every earlier row gets true, so with
            // three waypoints rows 0 and 1 get true and row 2 gets false.
            setVisible(position != itemCount - 1)
            setHighlighted(position != itemCount - 1)
            // Numbers are 1-based, so position 0 shows "1".
            setUnitText((position + 1).toString())
            // Falls back to the address when the title is null or empty, and to an empty string
            // when the address is null too.
            setPrimaryText(if (item.title.isNullOrEmpty()) item.address ?: "" else item.title)
            setValueText(item.timeToWaypoint)
            setSecondaryText(item.distanceToWaypoint)
            executePendingBindings()
        }
    }

    fun setWaypoints(newWaypoints: List<WaypointInformation>) {
        this.waypoints = newWaypoints
        // Every row is rebound, because no per-item change is reported.
        notifyDataSetChanged()
    }

    override fun getItemCount() = waypoints.size

    override fun setSelectable(selectable: Boolean) {
        this.selectable = selectable
    }

    override fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
    }

    override fun getSelectedPosition() = selectedPosition

    class WaypointViewHolder(val binding: CradleInfoTextBinding) : RecyclerView.ViewHolder(binding.root)

    data class WaypointInformation(val address: String?, val title: String?, val timeToWaypoint: String, val distanceToWaypoint: String)
}

/*
 * Fills the cradle's planned track rows from PlannedTrackItem entries: the title goes in the value
 * text, the formatted length in the unit text and the duration in the title text. The selected
 * position and MMC availability are plain fields read only in onBindViewHolder; select and
 * setMmcAvailable notify nothing, so a row's highlight changes only once it is bound again.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.rides

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.cnrd.feature.cradle.DrawableRes
import com.torvatec.cnrd.feature.cradle.IdRes
import com.torvatec.cnrd.feature.cradle.databinding.BikeInfoItemBinding
import com.torvatec.connride.foundation.format.DistanceFormatter
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.ui.activity.tabs.planned.PlannedTrackItem
import com.torvatec.connride.utils.formatDuration

/**
 * The cradle's rows of the rider's planned tracks (the cradle list row: the track's title, its
 * duration below, its length on the right). The selected row is highlighted, drawn inactive while
 * the MMC is unavailable; a click on a row reports its position.
 */
class PlannedTrackAdapter(
    val items: List<PlannedTrackItem>,
    private val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<PlannedTrackAdapter.ViewHolder>() {

    class ViewHolder(val binding: BikeInfoItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Starts at 0, so the first row is highlighted; a position outside the list highlights no row,
     * as no bound position equals it.
     */
    var selectedPosition = 0

    private var mmcAvailable = true

    fun select(position: Int) {
        selectedPosition = position
    }

    fun setMmcAvailable(available: Boolean) {
        mmcAvailable = available
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(BikeInfoItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val track = item.plannedTrack
        val binding = holder.binding
        val context = binding.root.context
        binding.valueText.text = track.title.orEmpty()
        // Only a positive length is formatted, in the item's own distance unit; a length of 0
        // leaves the unit text empty.
        binding.unitText.text = track.estimatedLengthInMeters.takeIf { it > 0 }
            ?.let { DistanceFormatter(context.resources).formatDistance(TripDistance.ofMeters(it), item.distanceUnit) }
            .orEmpty()
        // Null when the duration is not positive, which also hides the title text below.
        val duration = track.estimatedDurationInSeconds.takeIf { it > 0 }?.let { formatDuration(it.toInt()) }
        binding.titleText.text = duration
        binding.titleText.visibility = if (duration != null) View.VISIBLE else View.GONE

        val selected = position == selectedPosition
        // Selected rows get the active or inactive highlight by mmcAvailable; other rows have
        // their background cleared, since a recycled row may still carry one.
        binding.rootLayout.background = if (selected) {
            AppCompatResources.getDrawable(
                context,
                if (mmcAvailable) DrawableRes.selectedItemBackground else DrawableRes.selectedItemBackgroundInactive
            )
        } else {
            null
        }
        // One font is shared by all three texts, so the selected row's whole line changes weight.
        val typeface = ResourcesCompat.getFont(context, if (selected) IdRes.selectedFont else IdRes.defaultFont)
        binding.valueText.typeface = typeface
        binding.unitText.typeface = typeface
        binding.titleText.typeface = typeface

        // Reports the position captured at bind time.
        binding.root.setOnClickListener { onItemClick(position) }
        binding.executePendingBindings()
    }
}

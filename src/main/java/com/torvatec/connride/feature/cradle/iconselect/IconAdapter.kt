/*
 * Drives a RecyclerView of icons in which the position at selectedIndex is drawn at full scale and
 * opacity, and every other position is shrunk to 0.7 scale and dimmed to 0.4 alpha, both animated
 * over 200 ms. onCreateViewHolder inflates a row binding. onBindViewHolder sets the padding, the
 * image and an optional size, wires the click, and then applies scale and alpha. A tap is only
 * reported to onItemClicked, so the owner decides whether to change selectedIndex and rebind.
 */
package com.torvatec.connride.feature.cradle.iconselect

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView

import com.torvatec.cnrd.feature.cradle.databinding.CradleIconBinding
import com.torvatec.connride.navigation.util.DisplayUtils

import kotlin.math.roundToInt

class IconAdapter(
    private val items: List<IconItem> = emptyList(),
    private val onItemClicked: (Int, Boolean) -> Unit,
    var iconHeight: Int?,
    val inHomeScreen: Boolean = false,
) : RecyclerView.Adapter<IconAdapter.IconViewHolder>() {

    /**
     * Holds the last alpha applied to each position, one entry per item, all starting dimmed, so a
     * recycled view can be reset to its own position's alpha before any fade starts.
     */
    private val alphas = items.map { 0.4f }.toMutableList()

    /**
     * Changing this rebinds nothing; rows only reflect it at their next onBindViewHolder.
     */
    var selectedIndex = 0

    override fun getItemCount() = items.size

    /**
     * This is vertical padding: none on the home screen, otherwise 3 dp above and below the icon.
     */
    private fun margin() = if (inHomeScreen) 0 else DisplayUtils.dpToPx(3)
    private fun applyAlpha(selected: Boolean, view: ImageView, index: Int) {
        val targetAlpha = if (selected) 1f else 0.4f
        view.alpha = alphas[index]

        // Only a change animates. An unselected row turning selected starts at 0.4 and fades to 1,
        // while rebinding a row that is already selected sets 1 and skips the animation. The cache
        // takes the target at once, not when the fade ends.
        if (view.alpha != targetAlpha) {
            view.animate()
                .alpha(targetAlpha)
                .setDuration(200)
                .start()

            alphas[index] = targetAlpha
        }
    }

    private fun applyScale(selected: Boolean, view: ImageView) {
        val targetScale = if (selected) 1f else 0.7f
        // No cache is kept for scale, so each bind animates from whatever scale the recycled view
        // still has.
        view.animate()
            .scaleX(targetScale)
            .scaleY(targetScale)
            .setDuration(200)
            .start()
    }

    private fun onItemClick(index: Int, view: View) {
        // The second argument is true when the tapped item is already the selected one; selection
        // itself is not changed here.
        onItemClicked(index, index == selectedIndex)
    }

    // Overrides only the dimensions that are given
    private fun View.setViewSize(width: Int?, height: Int?) {
        val params = layoutParams
        if (width != null) {
            params.width = width
        }
        if (height != null) {
            params.height = height
        }
        // Assigning layoutParams back is what makes the view lay out again with the new size.
        layoutParams = params
    }

    override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
        holder.binding.apply {
            val padding = margin()
            iconView.setPadding(0, padding, 0, padding)
            iconView.setImageResource(items[position].iconResId)
            // With a height set, the row width becomes height × 1.4142 rounded, so 100 px gives
            // 141 px; with null, the inflated size stays.
            iconHeight?.let { height ->
                val width = (height * 1.4142f).roundToInt()
                rootLayout.setViewSize(width = width, height = height)
            }

            root.setOnClickListener { onItemClick(position, it) }


            applyScale(position == selectedIndex, iconView)
            applyAlpha(position == selectedIndex, iconView, position)
            // Forces the binding to apply now, so the row is complete before it is drawn.
            executePendingBindings()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val itemBinding = CradleIconBinding.inflate(layoutInflater, parent, false)
        return IconViewHolder(itemBinding)
    }

    class IconItem(@DrawableRes val iconResId: Int)

    inner class IconViewHolder(val binding: CradleIconBinding) :
        RecyclerView.ViewHolder(binding.root)
}

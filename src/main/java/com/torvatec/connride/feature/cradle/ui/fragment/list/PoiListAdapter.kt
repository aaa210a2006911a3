/*
 * Renders ListItem rows into BikeInfoItemBinding views and forwards taps, by position, to the
 * supplied listener. The selected position and the enabled flag are stored through the
 * WaypointListContract methods and only change styling. The selected row gets the selected font
 * and a background that depends on the enabled flag. The setters do not notify the adapter, so
 * changes appear only when rows are rebound. A disabled row is only dimmed; every row gets a click
 * listener.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.list

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.cnrd.feature.cradle.DrawableRes
import com.torvatec.cnrd.feature.cradle.IdRes
import com.torvatec.cnrd.feature.cradle.databinding.BikeInfoItemBinding
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.cradle.model.lin.mmc.LinMmcInputAvailability

class PoiListAdapter(
    val items: List<ListItem>,
    private val onItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<PoiListAdapter.ViewHolder>(), WaypointListContract {

    /**
     * Read once at construction; a null or false availability value starts the adapter as not
     * enabled.
     */
    private var enabled : Boolean = LinMmcInputAvailability.availableState.value == true

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Fonts and drawables are resolved against the application context on every access, not
     * against the parent view.
     */
    private val context: Context
        get() = WelviTixApplication.requireInstance().applicationContext

    /**
     * Starts at 0, so the first row is styled as selected until setSelectedPosition is called.
     */
    private var selectedPosition = 0

    class ViewHolder(val binding: BikeInfoItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = BikeInfoItemBinding.inflate(layoutInflater, parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return items.count()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val binding = holder.binding
        binding.valueText.text = item.textLeft
        binding.unitText.text = item.textRight
        // The title and icon are set back to GONE when absent, because recycled holders keep the
        // previous row's visibility.
        item.textLeftBottom?.let {
            binding.titleText.text = it
            binding.titleText.visibility = View.VISIBLE
        } ?: run { binding.titleText.visibility = View.GONE }
        item.iconLeft?.let {
            binding.iconPrimary.setImageDrawable(ContextCompat.getDrawable(context, it))
            binding.iconPrimary.visibility = View.VISIBLE
        } ?: run { binding.iconPrimary.visibility = View.GONE }

        // A null locked flag counts as not locked.
        binding.iconSecondary.visibility = if (item.locked == true) View.VISIBLE else View.GONE

        // A null disabled flag counts as enabled.
        updateItemStyle(binding, position == getSelectedPosition(), item.disabled == true)

        // The listener captures the position at bind time and is replaced on every bind.
        binding.root.setOnClickListener { view -> handleItemClick(this, position, view) }
        // Applies the pending binding changes immediately instead of on the next frame.
        binding.executePendingBindings()
    }

    override fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    override fun getSelectedPosition(): Int {
        return selectedPosition
    }

    /**
     * Only stored; the value takes effect in createSelectionDrawable on the next bind.
     */
    override fun setSelectable(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    private fun handleItemClick(adapter: PoiListAdapter, position: Int, view: View) {
        adapter.onItemClickListener.onItemClick(position)
    }

    private fun updateItemStyle(binding: BikeInfoItemBinding, selected: Boolean, disabled: Boolean) {
        // An unselected row gets a null background, which clears a selection background left on a
        // recycled view.
        binding.rootLayout.background = createSelectionDrawable(selected)
        val typeface = ResourcesCompat.getFont(context, if (selected) IdRes.selectedFont else IdRes.defaultFont)
        binding.valueText.typeface = typeface
        binding.unitText.typeface = typeface
        binding.titleText.typeface = typeface

        // A disabled row is drawn at half opacity: 0.5 versus 1.
        val alpha = if (disabled) 0.5f else 1f
        binding.rootLayout.alpha = alpha
        binding.iconPrimary.alpha = alpha
        binding.valueText.alpha = alpha
        binding.titleText.alpha = alpha
        binding.unitText.alpha = alpha

    }

    /**
     * Returns the active or inactive selected background, depending on the enabled flag.
     */
    private fun createSelectionDrawable(selected: Boolean): Drawable? {
        if (!selected) {
            return null
        }
        return AppCompatResources.getDrawable(context, if (isEnabled()) DrawableRes.selectedItemBackground else DrawableRes.selectedItemBackgroundInactive)
    }

}

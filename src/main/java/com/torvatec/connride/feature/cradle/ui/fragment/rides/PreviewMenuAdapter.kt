package com.torvatec.connride.feature.cradle.ui.fragment.rides

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.cnrd.feature.cradle.DrawableRes
import com.torvatec.cnrd.feature.cradle.IdRes
import com.torvatec.cnrd.feature.cradle.databinding.BikeInfoItemBinding

/** One action of the ride preview's menu: its word, its icon and what it does. */
class MenuItem(val text: String, @androidx.annotation.DrawableRes val icon: Int, val action: () -> Unit)

/**
 * The rows of the ride preview's actions (the cradle list row: the action's icon and word). The
 * selected row is highlighted, drawn inactive while the MMC is unavailable; a tap on a row reports
 * its position to [selectListener].
 */
class PreviewMenuAdapter(private val selectListener: SelectListener) : RecyclerView.Adapter<PreviewMenuAdapter.ViewHolder>() {

    fun interface SelectListener {
        fun onSelected(index: Int)
    }

    class ViewHolder(val binding: BikeInfoItemBinding) : RecyclerView.ViewHolder(binding.root)

    private var items: List<MenuItem> = emptyList()

    var selectedPosition = 0

    private var mmcAvailable = true

    fun getItems(): List<MenuItem> = items

    @SuppressLint("NotifyDataSetChanged")
    fun submitItems(items: List<MenuItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    /** Whether the MMC is available, which draws the selection active. */
    fun setFlag(available: Boolean) {
        mmcAvailable = available
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(BikeInfoItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val binding = holder.binding
        val context = binding.root.context
        binding.iconPrimary.setImageResource(item.icon)
        binding.iconPrimary.visibility = View.VISIBLE
        binding.valueText.text = item.text
        binding.titleText.visibility = View.GONE

        val selected = position == selectedPosition
        binding.rootLayout.background = if (selected) {
            AppCompatResources.getDrawable(
                context,
                if (mmcAvailable) DrawableRes.selectedItemBackground else DrawableRes.selectedItemBackgroundInactive
            )
        } else {
            null
        }
        binding.valueText.typeface = ResourcesCompat.getFont(context, if (selected) IdRes.selectedFont else IdRes.defaultFont)

        binding.root.setOnClickListener { selectListener.onSelected(position) }
        binding.executePendingBindings()
    }
}

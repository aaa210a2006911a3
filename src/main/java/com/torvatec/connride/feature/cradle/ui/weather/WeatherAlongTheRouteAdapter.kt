/*
 * The rows of the cradle's weather along the route, declared nowhere in the tree: written from
 * its caller (CradleWeatherAlongTheRouteFragment). The header with the start time, then for each
 * point ahead its distance, expected time and place with that hour's weather icon and temperature
 * (the phone's row layout and row binding). The row the wheel is on is drawn highlighted, orange while the
 * controller's input is available and grey otherwise; a tap goes to the view model. The adapter is
 * busy while a new list is being compared with the shown one.
 */
package com.torvatec.connride.feature.cradle.ui.weather

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.torvatec.connride.R
import com.torvatec.connride.feature.cradle.viewmodels.CradleViewModel
import com.torvatec.connride.persistence.settings.UnitSettings
import com.torvatec.connride.ui.weather.WeatherAlongTheRouteAdapter.RowHolder
import com.torvatec.connride.ui.weather.WeatherAlongTheRouteViewModel
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import res.ColorRes
import weatherlist.ListItem

class WeatherAlongTheRouteAdapter(
    private val viewModel: WeatherAlongTheRouteViewModel,
    cradleViewModel: CradleViewModel,
    lifecycleOwner: LifecycleOwner
) : ListAdapter<ListItem, RowHolder>(SameItem), KoinComponent {

    private val unitSettings: UnitSettings by inject()
    private var busy = false
    private var mmcAvailable = true

    init {
        cradleViewModel.mmcAvailable.observe(lifecycleOwner) { available ->
            mmcAvailable = available
            notifyItemRangeChanged(0, itemCount)
        }
    }

    fun isBusy(): Boolean = busy

    /** The list is copied: the view model goes on adding to the one it posts. */
    override fun submitList(list: List<ListItem>?) {
        busy = true
        super.submitList(list?.toList()) { busy = false }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RowHolder(LayoutInflater.from(parent.context).inflate(R.layout.weather_along_the_route_item, parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, unitSettings)
        val highlight = if (mmcAvailable) ColorRes.active else ColorRes.arrow_inactive
        holder.itemView.setBackgroundColor(
            if (item.isHighlighted()) ContextCompat.getColor(holder.itemView.context, highlight) else 0
        )
        holder.itemView.setOnClickListener { viewModel.onItemClicked(holder.bindingAdapterPosition) }
    }

    /** The view model makes new rows for each list, so a row is the same only as itself. */
    private object SameItem : DiffUtil.ItemCallback<ListItem>() {
        override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem) = oldItem === newItem

        override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem) = oldItem === newItem
    }
}

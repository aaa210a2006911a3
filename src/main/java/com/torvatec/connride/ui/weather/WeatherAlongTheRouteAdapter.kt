package com.torvatec.connride.ui.weather

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.R
import com.torvatec.connride.foundation.format.TemperatureFormatter
import com.torvatec.connride.persistence.settings.UnitSettings
import com.torvatec.connride.utils.extensions.getWeatherIconRes
import org.joda.time.format.DateTimeFormat
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import weatherlist.DetailListItem
import weatherlist.HeaderItem
import weatherlist.ListItem

/**
 * The rows of the weather along the route: the header with the start time, then for each point
 * ahead its distance, the time the rider is expected there, its place and that hour's weather
 * and temperature (in the rider's unit; a change of unit shows again). A tap on a row goes to
 * the view model.
 */
class WeatherAlongTheRouteAdapter(
    private val viewModel: WeatherAlongTheRouteViewModel,
    lifecycleOwner: LifecycleOwner
) : RecyclerView.Adapter<WeatherAlongTheRouteAdapter.RowHolder>(), KoinComponent {

    private val unitSettings: UnitSettings by inject()
    private var items: List<ListItem> = emptyList()

    init {
        viewModel.getUnitSettingsLiveData().observe(lifecycleOwner) { notifyDataSetChanged() }
    }

    /** The list is copied: the view model goes on adding to the one it posts. */
    fun setItems(items: List<ListItem>) {
        this.items = items.toList()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RowHolder(LayoutInflater.from(parent.context).inflate(R.layout.weather_along_the_route_item, parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val item = items[position]
        holder.bind(item, unitSettings)
        holder.itemView.isClickable = item !is HeaderItem || item.clickable
        holder.itemView.setOnClickListener { viewModel.onItemClicked(holder.bindingAdapterPosition) }
    }

    class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.requireViewById(R.id.weather_point_icon)
        val title: TextView = view.requireViewById(R.id.weather_point_title)
        val value: TextView = view.requireViewById(R.id.weather_point_temperature)

        fun bind(item: ListItem, unitSettings: UnitSettings) {
            when (item) {
                is HeaderItem -> {
                    title.text = item.text
                    icon.visibility = View.GONE
                    value.visibility = View.GONE
                }
                is DetailListItem -> {
                    val point = item.weatherPoint
                    val place = point.address?.city ?: WeatherDetailsViewModel.formatCoordinates(point.lat, point.lon, 2)
                    title.text = "${item.distanceText} · ${timeFormatter.print(item.time.time)} · $place"
                    icon.setImageResource(item.weatherHourItem.weatherType.getWeatherIconRes())
                    icon.visibility = View.VISIBLE
                    value.text = TemperatureFormatter(itemView.resources)
                        .format(quantity = item.weatherHourItem.temperature, unit = unitSettings.temperatureUnit)
                    value.visibility = View.VISIBLE
                }
            }
        }

        private companion object {
            val timeFormatter = DateTimeFormat.forPattern("HH:mm")
        }
    }
}

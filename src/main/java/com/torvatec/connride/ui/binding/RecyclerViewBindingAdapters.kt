/*
 * Passes data to the adapter already attached to a RecyclerView by casting it to the expected type
 * and calling its update method. The cast throws if the adapter is null or of another class, so
 * the adapter must be set before binding.
 */
package com.torvatec.connride.ui.binding

import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.domain.trip.details.TripDetails
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.connride.ui.trip.details.overview.TripDetailsOverviewRecyclerAdapter
import com.torvatec.connride.ui.widget.PhotoGridAdapter
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.units.SpeedUnit
import com.torvatec.connride.units.TemperatureUnit

/**
 * The cast to BindableAdapter of T is unchecked. A value of the wrong type fails only later, where
 * the adapter uses it.
 */
@Suppress("UNCHECKED_CAST")
fun <T> RecyclerView.bindData(value: T) {
    (adapter as BindableAdapter<T>).accept(value)
}

/**
 * A null list is passed to updatePhotos unchanged.
 */
fun RecyclerView.setImageAdapterItems(items: List<RecordedTrackImage>?) {
    val adapter = (adapter as PhotoGridAdapter)
    adapter.updatePhotos(items)
}

fun bindTripDetailsOverview(
    recyclerView: RecyclerView,
    tripDetails: TripDetails?,
    distanceUnit: DistanceUnit?,
    speedUnit: SpeedUnit?,
    temperatureUnit: TemperatureUnit?
) {
    val recyclerAdapter = recyclerView.adapter as TripDetailsOverviewRecyclerAdapter
    recyclerAdapter.updateItems(
        recyclerView.context,
        tripDetails,
        distanceUnit,
        speedUnit,
        temperatureUnit
    )
}

package com.torvatec.connride.feature.cradle.model.bikeinfo

import com.torvatec.cnrd.feature.cradle.DrawableRes
import com.torvatec.connride.R

/**
 * A value the cradle's bike info tiles can show: NONE is an empty slot, the LIN tiles are the
 * values the bike sends over LIN, the track tiles those of the recorded track.
 */
enum class BikeInfoTile(private val descriptionResId: Int) {
    NONE(R.string.cradle_tile_none),
    FUEL_LEVEL(R.string.cradle_tile_fuel_level),
    RANGE(R.string.cradle_tile_range),
    AVERAGE_CONSUMPTION(R.string.cradle_tile_average_consumption),
    ENGINE_TEMPERATURE(R.string.cradle_tile_engine_temperature),
    TOTAL_MILEAGE(R.string.cradle_tile_total_mileage),
    FRONT_TIRE_PRESSURE(R.string.cradle_tile_front_tire_pressure),
    REAR_TIRE_PRESSURE(R.string.cradle_tile_rear_tire_pressure),
    TRIP_METER(R.string.cradle_tile_trip_meter),
    SPEED(R.string.cradle_tile_speed),
    ENGINE_SPEED(R.string.cradle_tile_engine_speed),
    TRACK_DISTANCE(R.string.cradle_tile_track_distance),
    TRACK_DURATION(R.string.cradle_tile_track_duration),
    TRACK_AVERAGE_SPEED(R.string.cradle_tile_track_average_speed);

    fun toDescriptionResId(): Int = descriptionResId

    /**
     * Each category has one icon; the empty slot shows the bike info icon.
     */
    fun toIconResId(): Int = when (this) {
        NONE -> DrawableRes.bikeInfoIcon
        in trackTiles() -> R.drawable.cnrd_filter_track
        else -> R.drawable.cnrd_filter_hidraulic_eb_lin
    }

    companion object {
        fun linTiles(): List<BikeInfoTile> = listOf(
            FUEL_LEVEL, RANGE, AVERAGE_CONSUMPTION, ENGINE_TEMPERATURE, TOTAL_MILEAGE,
            FRONT_TIRE_PRESSURE, REAR_TIRE_PRESSURE, TRIP_METER, SPEED, ENGINE_SPEED
        )

        fun trackTiles(): List<BikeInfoTile> = listOf(TRACK_DISTANCE, TRACK_DURATION, TRACK_AVERAGE_SPEED)
    }
}

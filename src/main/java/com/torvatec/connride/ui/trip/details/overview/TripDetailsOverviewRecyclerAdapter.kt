/*
 * Turns a TripDetails object into a flat list of header and value rows for a RecyclerView.
 * updateItems clears the list, rebuilds it through addAllRows and the add helpers, which append in
 * a fixed order, and then calls notifyDataSetChanged. getItemViewType maps each item to an
 * ItemType ordinal. onCreateViewHolder inflates the matching holder for that ordinal, and
 * onBindViewHolder casts the holder back by item class, so these three must stay in step. The
 * items list is the only state, and it is rebuilt whole on every update.
 */
package com.torvatec.connride.ui.trip.details.overview

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.StringResources
import com.torvatec.connride.databinding.ItemTripHeaderBinding
import com.torvatec.connride.databinding.ItemTripValueBinding
import com.torvatec.connride.domain.trip.details.TripDetails
import com.torvatec.connride.foundation.BikeDescription.BikeCategory
import com.torvatec.connride.foundation.format.AccelerationFormatter
import com.torvatec.connride.foundation.format.DistanceFormatter
import com.torvatec.connride.foundation.format.DurationFormatter
import com.torvatec.connride.foundation.format.NumberFormatter
import com.torvatec.connride.foundation.format.SpeedFormatter
import com.torvatec.connride.foundation.format.TemperatureFormatter
import com.torvatec.connride.foundation.format.format
import com.torvatec.connride.units.AccelerationUnit
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.units.SpeedUnit
import com.torvatec.connride.units.TemperatureUnit
import com.torvatec.connride.utils.formatDateAndTime

/**
 * RecyclerView.Adapter for the trip details cards list.
 */
class TripDetailsOverviewRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for every adapter callback. Only updateItems clears it, and the add helpers
     * append to it in display order.
     */
    private val items = mutableListOf<OverviewItem>()

    /**
     * Adds the speed statistic row only when tripDetails and its speedStatistic are both non-null;
     * otherwise nothing is appended.
     */
    private fun addSpeedRows(
        tripDetails: TripDetails?,
        speedFormatter: SpeedFormatter,
        speedUnit: SpeedUnit
    ) {
        tripDetails?.speedStatistic?.let { speed ->
            addRow(
                titleRes = StringResources.trip_details_speed_statistic,
                value = speedFormatter.format(
                    speed,
                    toUnit = speedUnit
                ),
                iconRes = DrawableRes.ic_trip_speed_statistic
            )
        }
    }

    /**
     * Appends exactly one row on every call, even when tripDetails is null, so after an update the
     * list is never empty.
     */
    private fun addCategoryRow(
        tripDetails: TripDetails?,
        resources: Resources
    ) {
        // A null tripDetails, a null category or any category not listed falls through to the
        // adventure icon.
        val bikeCategoryIcon = when (tripDetails?.bikeCategory) {
            BikeCategory.URBAN -> DrawableRes.ic_bike_category_urban
            BikeCategory.ROADSTER -> DrawableRes.ic_bike_category_roadster
            BikeCategory.SPORT1 -> DrawableRes.ic_bike_category_sport1
            BikeCategory.SPORT2 -> DrawableRes.ic_bike_category_sport2
            BikeCategory.SPORT3 -> DrawableRes.ic_bike_category_sport3
            BikeCategory.TOUR1 -> DrawableRes.ic_bike_category_tour1
            BikeCategory.TOUR2 -> DrawableRes.ic_bike_category_tour2
            BikeCategory.ADVENTURE -> DrawableRes.ic_bike_category_adventure
            else -> DrawableRes.ic_bike_category_adventure
        }

        // A missing bike name shows the shared no-value string instead of dropping the row.
        addRow(
            titleRes = StringResources.trip_details_bike,
            value = tripDetails?.bikeName ?: resources.getString(StringResources.global_no_value),
            iconRes = bikeCategoryIcon
        )
    }

    /**
     * Adds the distance row only when distanceMetric is present, converted to the preferred unit
     * with no minimum decimals, and passes the no-value string to the formatter as its fallback.
     */
    private fun addDistanceRow(
        tripDetails: TripDetails?,
        resources: Resources,
        distanceFormatter: DistanceFormatter,
        distanceUnit: DistanceUnit
    ) {
        tripDetails?.distanceMetric?.let {
            addRow(
                titleRes = StringResources.trip_details_distance,
                value = distanceFormatter.format(
                    it,
                    toUnit = distanceUnit,
                    minDecimals = 0,
                    fallbackString = resources.getString(StringResources.global_no_value)
                ),
                iconRes = DrawableRes.ic_trip_distance
            )
        }
    }

    /**
     * Skipped when durationMillis is null; otherwise the value is widened to Long before
     * formatting, and the no-value string is passed as the fallback.
     */
    private fun addDurationRow(
        tripDetails: TripDetails?,
        resources: Resources,
        durationFormatter: DurationFormatter
    ) {
        tripDetails?.durationMillis?.let {
            addRow(
                titleRes = StringResources.trip_details_duration,
                value =
                durationFormatter.format(
                    it.toLong(),
                    true,
                    true,
                    true,
                    false,
                    resources.getString(StringResources.global_no_value)
                ),
                iconRes = DrawableRes.ic_trip_duration
            )
        }
    }

    /**
     * getItemViewType maps header items to HEADER, which the divider decoration uses to leave out
     * dividers next to them.
     */
    private fun addHeaderRow(titleRes: Int) {
        items.add(OverviewItem.HeaderItem(titleRes))
    }

    /**
     * Every value row built here stores an icon, so ValueItem.icon is never null for these rows.
     */
    private fun addRow(titleRes: Int, value: String, iconRes: Int) {
        items.add(OverviewItem.ValueItem(titleRes, value, iconRes))
    }

    /**
     * Both branches append the same base rows in the same order: bike, date, distance, duration,
     * speed, the two temperature-titled rows and the odometer rows. Only GPS-recorded trips then
     * get a header and the extended rows. A null tripDetails takes the first branch, where every
     * helper except the category row adds nothing, so the list then holds just the bike row.
     */
    private fun addAllRows(
        context: Context,
        tripDetails: TripDetails?,
        preferredDistanceUnit: DistanceUnit,
        preferredSpeedUnit: SpeedUnit,
        preferredTemperatureUnit: TemperatureUnit
    ) {
        // All formatters are built from the same Resources for this one rebuild and are not kept
        // afterwards.
        val resources = context.resources
        val numberFormatter = NumberFormatter(resources)
        val durationFormatter = DurationFormatter(resources)
        val distanceFormatter = DistanceFormatter(resources)
        val temperatureFormatter = TemperatureFormatter(resources)
        val speedFormatter = SpeedFormatter(resources)
        val accelerationFormatter = AccelerationFormatter(resources)

        // The odometer rows use a smaller unit of the preferred system: a metric preference gives
        // meters and any other preference gives feet.
        val odometerUnit = if (preferredDistanceUnit.isMetric) DistanceUnit.M else DistanceUnit.FT

        // tripDetails is smart-cast to non-null in the else branch, which is why the extended rows
        // below use it without safe calls.
        if (tripDetails == null || !tripDetails.isGpsRecorded) {
            addCategoryRow(
                tripDetails = tripDetails,
                resources = resources
            )

            addDateRow(
                tripDetails = tripDetails,
                context = context
            )

            addDistanceRow(
                tripDetails = tripDetails,
                resources = resources,
                distanceFormatter = distanceFormatter,
                distanceUnit = preferredDistanceUnit
            )

            addDurationRow(
                tripDetails = tripDetails,
                resources = resources,
                durationFormatter = durationFormatter
            )

            addSpeedRows(
                tripDetails = tripDetails,
                speedFormatter = speedFormatter,
                speedUnit = preferredSpeedUnit
            )

            addTemperatureRows(
                tripDetails = tripDetails,
                temperatureFormatter = temperatureFormatter,
                temperatureUnit = preferredTemperatureUnit
            )

            addOdometerRows(
                tripDetails = tripDetails,
                distanceFormatter = distanceFormatter,
                distanceUnit = odometerUnit
            )

        } else {
            addCategoryRow(
                tripDetails = tripDetails,
                resources = resources
            )

            addDateRow(
                tripDetails = tripDetails,
                context = context
            )

            addDistanceRow(
                tripDetails = tripDetails,
                resources = resources,
                distanceFormatter = distanceFormatter,
                distanceUnit = preferredDistanceUnit
            )

            addDurationRow(
                tripDetails = tripDetails,
                resources = resources,
                durationFormatter = durationFormatter
            )

            addSpeedRows(
                tripDetails = tripDetails,
                speedFormatter = speedFormatter,
                speedUnit = preferredSpeedUnit
            )

            addTemperatureRows(
                tripDetails = tripDetails,
                temperatureFormatter = temperatureFormatter,
                temperatureUnit = preferredTemperatureUnit
            )

            addOdometerRows(
                tripDetails = tripDetails,
                distanceFormatter = distanceFormatter,
                distanceUnit = odometerUnit
            )

            // The header splits the base rows from the extended ones. Because
            // HeaderDividerDecoration skips a divider when either neighbour is a header, no
            // divider is drawn directly above or below it.
            addHeaderRow(StringResources.trip_details_extended_header)

            // Each extended row is added only when its value is non-null, so if all of them are
            // null the header ends up as the last item.
            tripDetails.altitudeStatistic?.let {
                addRow(
                    titleRes = StringResources.trip_details_altitude_statistic,
                    value = speedFormatter.format(
                        it,
                        toUnit = preferredSpeedUnit
                    ),
                    iconRes = DrawableRes.ic_trip_altitude_statistic
                )
            }

            tripDetails.vehicleTypeId?.let {
                addRow(
                    titleRes = StringResources.trip_details_vehicle_type,
                    value = numberFormatter.formatNumber(
                        it.toInt(),
                        "",
                        0,
                        resources.getString(StringResources.global_no_value)
                    ),
                    iconRes = DrawableRes.ic_trip_vehicle_type
                )
            }

            // These four rows appear only for supported vehicles, and each is still gated on its
            // own nullable value.
            if (tripDetails.isSupportedVehicle) {
                tripDetails.altitudeDrop?.let {
                    addRow(
                        titleRes = StringResources.trip_details_altitude_drop,
                        value = numberFormatter.formatNumber(
                            it.toFloat(),
                            "°",
                            0
                        ),
                        iconRes = DrawableRes.ic_trip_altitude_drop
                    )
                }

                tripDetails.altitudeGainIfAny?.let {
                    addRow(
                        titleRes = StringResources.trip_details_altitude_gain,
                        value = numberFormatter.formatNumber(
                            it.toFloat(),
                            "°",
                            0
                        ),
                        iconRes = DrawableRes.ic_trip_altitude_gain
                    )
                }

                // Acceleration and deceleration are both converted to G with at least one decimal.
                tripDetails.accelerationIfPresent?.let {
                    addRow(
                        titleRes = StringResources.trip_details_acceleration,
                        value = accelerationFormatter.format(
                            it,
                            toUnit = AccelerationUnit.G,
                            minDecimals = 1
                        ),
                        iconRes = DrawableRes.ic_trip_acceleration
                    )
                }

                tripDetails.decelerationMagnitude?.let {
                    addRow(
                        titleRes = StringResources.trip_details_deceleration,
                        value = accelerationFormatter.format(
                            it,
                            toUnit = AccelerationUnit.G,
                            minDecimals = 1
                        ),
                        iconRes = DrawableRes.ic_trip_deceleration
                    )
                }
            }
        }
    }

    /**
     * Adds up to two rows, each only when its value is non-null, both formatted in the
     * odometerUnit chosen by addAllRows with no minimum decimals.
     */
    private fun addOdometerRows(tripDetails: TripDetails?, distanceFormatter: DistanceFormatter,
                                distanceUnit: DistanceUnit) {
        tripDetails?.elevationMetric?.let {
            addRow(titleRes = StringResources.trip_details_elevation,
                value = distanceFormatter.format(it,
                    toUnit = distanceUnit, minDecimals = 0), iconRes = DrawableRes.ic_trip_elevation)
        }
        tripDetails?.speedMetric?.let {
            addRow(titleRes = StringResources.trip_details_speed_metric,
                value = distanceFormatter.format(it,
                    toUnit = distanceUnit, minDecimals = 0), iconRes = DrawableRes.ic_trip_speed_metric)
        }
    }

    /**
     * Adds up to two rows in the preferred temperature unit, each only when its source value is
     * non-null.
     */
    private fun addTemperatureRows(tripDetails: TripDetails?,
                                   temperatureFormatter: TemperatureFormatter, temperatureUnit: TemperatureUnit) {
        tripDetails?.maxSpeed?.let {
            addRow(titleRes = StringResources.trip_details_max_temperature,
                value = temperatureFormatter.format(it,
                    toUnit = temperatureUnit), iconRes = DrawableRes.ic_trip_max_temperature)
        }
        tripDetails?.averageSpeed?.let {
            addRow(titleRes = StringResources.trip_details_average_temperature,
                value = temperatureFormatter.format(it,
                    toUnit = temperatureUnit), iconRes = DrawableRes.ic_trip_average_temperature)
        }
    }

    /**
     * Adds the start date row only when startDate is present.
     */
    private fun addDateRow(tripDetails: TripDetails?, context: Context) {
        tripDetails?.startDate?.let {
            addRow(titleRes = StringResources.trip_details_start_date, value = formatDateAndTime(it, context,
                ", "), iconRes = DrawableRes.ic_trip_start_date)
        }
    }

    /**
     * Enum ordinals serve as view types: HEADER is 0 and ONE_COLUMN is 1. These match the ordinal
     * that the fragment hands to the divider decoration.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is OverviewItem.HeaderItem -> ItemType.HEADER.ordinal
            is OverviewItem.ValueItem -> ItemType.ONE_COLUMN.ordinal
        }
    }

    /**
     * The casts hold because onCreateViewHolder builds a HeaderViewHolder for the HEADER ordinal
     * and a ValueViewHolder for ONE_COLUMN, the same mapping that getItemViewType uses.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is OverviewItem.HeaderItem -> (viewHolder as HeaderViewHolder).bind(item)
            is OverviewItem.ValueItem -> (viewHolder as ValueViewHolder).bind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            ItemType.ONE_COLUMN.ordinal -> {
                val binding = ItemTripValueBinding.inflate(LayoutInflater.from(parent.context),
                        parent, false)
                return ValueViewHolder(binding)
            }
            ItemType.HEADER.ordinal -> {
                val binding = ItemTripHeaderBinding.inflate(LayoutInflater.from(parent.context),
                        parent, false)
                return HeaderViewHolder(binding)
            }
            else -> {
                // Only reached for a view type that getItemViewType never returns.
                throw IllegalArgumentException("Unknown viewType $viewType")
            }
        }
    }

    override fun getItemCount() = items.size

    /**
     * Null preferences fall back to kilometres, km/h and Celsius. The list is cleared first, so
     * repeated calls replace the rows instead of appending, and the full-set notification rebinds
     * every row.
     */
    fun updateItems(
        context: Context,
        tripDetails: TripDetails?,
        preferredDistanceUnit: DistanceUnit?,
        preferredSpeedUnit: SpeedUnit?,
        preferredTemperatureUnit: TemperatureUnit?
    ) {
        items.clear()
        addAllRows(
            context = context,
            tripDetails = tripDetails,
            preferredDistanceUnit = preferredDistanceUnit ?: DistanceUnit.KM,
            preferredSpeedUnit = preferredSpeedUnit ?: SpeedUnit.KMH,
            preferredTemperatureUnit = preferredTemperatureUnit ?: TemperatureUnit.CELSIUS
        )

        notifyDataSetChanged()
    }

    /**
     * Declaration order matters, because the ordinals are the view type values.
     */
    enum class ItemType {
        HEADER,
        ONE_COLUMN
    }

    /**
     * The stable id is the title resource. It stays unique because addAllRows adds each title at
     * most once per update, and all header and value titles there are distinct.
     */
    override fun getItemId(position: Int): Long = items[position].titleRes.toLong()
}

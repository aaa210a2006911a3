/*
 * Extension functions on TextView turn nullable domain values (routes, guiding state, trips,
 * weather, places, map regions and measured quantities) into display text. Most of them fall back
 * to the no-value resource string, a literal dash string or empty text when input is missing,
 * while a few leave the current text untouched. Quantity formatting goes to formatter objects
 * built fresh from the view's resources on every call, so no formatter state carries over between
 * bindings. The private helpers resolveDistance and resolveDuration choose between live guiding
 * state and a planned route, and the route distance, arrival and duration setters all go through
 * them. The TextBindingAdapters object exposes some of these functions as static methods that take
 * the view as the first argument.
 */
package com.torvatec.connride.ui.binding

import android.graphics.Typeface
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.format.Formatter
import android.text.style.StyleSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torvatec.connride.AppResources
import com.torvatec.connride.StringResourceConstant
import com.torvatec.connride.data.weather.WeatherResult
import com.torvatec.connride.domain.trip.details.TripDetails
import com.torvatec.connride.domain.trip.graph.GraphSelectorRaceStatsType
import com.torvatec.connride.event.events.navigation.GuidingInfo
import com.torvatec.connride.foundation.format.AccelerationFormatter
import com.torvatec.connride.foundation.format.DistanceFormatter
import com.torvatec.connride.foundation.format.DurationFormatter
import com.torvatec.connride.foundation.format.NumberFormatter
import com.torvatec.connride.foundation.format.SpeedFormatter
import com.torvatec.connride.foundation.format.TemperatureFormatter
import com.torvatec.connride.foundation.measure.Acceleration
import com.torvatec.connride.foundation.measure.Speed
import com.torvatec.connride.foundation.measure.Temperature
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.foundation.resources.ResourceStrings
import com.torvatec.connride.model.WeatherForecast
import com.torvatec.connride.navigation.component.Guiding.GuidingState
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.model.MapRegion
import com.torvatec.connride.navigation.model.MapRegionState
import com.torvatec.connride.navigation.model.Maneuver
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.ui.status.cards.TrackSummaryItem
import com.torvatec.connride.units.AccelerationUnit
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.units.SpeedUnit
import com.torvatec.connride.units.TemperatureUnit
import com.torvatec.connride.units.UnitType
import com.torvatec.connride.utils.CoordinateFormatter
import com.torvatec.connride.utils.extensions.NumberFormatting.formatLatitude
import com.torvatec.connride.utils.extensions.NumberFormatting.formatLongitude
import com.torvatec.connride.utils.extensions.database.getCoordinatesString
import org.joda.time.DateTime
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Shows a count label whose resource id is the label id plus the count. For example, countLabelRes
 * 100 with countToAddOrPickFrom 3 passes 103 to formatCount, and a null count adds 0.
 */
fun TextView.setCountOrDefault(
        countLabelRes: Int?,
        countToAddOrPickFrom: Int?,
        formatAsPartOfEntireValue: Boolean?
) {
    // Without a count label and a format flag, the second value is shown as a text resource
    if (countLabelRes == null && formatAsPartOfEntireValue == null) {
        // On this path countToAddOrPickFrom is used as a text resource id, so null or 0 ends up as
        // the no-value string inside setTextResource.
        setTextResource(countToAddOrPickFrom)
        return
    }
    // A label id of null or 0 gives the no-value string even when the format flag is set. A null
    // flag reaches formatCount as false.
    val countLabel = if (countLabelRes != null && countLabelRes != 0) {
        CoordinateFormatter.formatCount(context,
                countLabelRes + (countToAddOrPickFrom ?: 0),
                formatAsPartOfEntireValue == true)
    } else {
        ResourceStrings.getString(StringResourceConstant.GLOBAL_NO_VALUE)
    }
    this.text = countLabel
}

/**
 * Passes null for the guiding state, so only the planned route's length is shown, unlike
 * setRouteDistance.
 */
fun TextView.setDistance(route: Route?, distanceUnit: DistanceUnit?) {
    val distance = resolveDistance(null, route)
    text = if (distance != null) {
        // Kilometres are used whenever no unit is bound.
        val unit = distanceUnit ?: DistanceUnit.KM
        DistanceFormatter(resources).formatDistance(distance, unit)
    } else {
        resources.getString(StringResourceConstant.GLOBAL_NO_VALUE)
    }
}

fun TextView.setRouteOptimization(routeCalculationOptions: RouteCalculationOptions?) {
    // A null options object, a null mode or any mode not listed gives empty text.
    text = when (routeCalculationOptions?.routeOptimization) {
        RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_FASTEST ->
            resources.getString(StringResourceConstant.ROUTE_OPTIMIZATION_FASTEST)
        RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_SHORTEST ->
            resources.getString(StringResourceConstant.ROUTE_OPTIMIZATION_SHORTEST)
        RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_CURVY ->
            resources.getString(StringResourceConstant.ROUTE_OPTIMIZATION_CURVY)
        RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_ECO ->
            resources.getString(StringResourceConstant.ROUTE_OPTIMIZATION_ECO)
        else -> ""
    }
}

fun TextView.setFraction(currentIndex: Int?, maxIndex: Int?) {
    // If either index is missing the view shows 0/0 instead of half a fraction. Otherwise the
    // values are shown as given, so 2 and 5 give 2/5.
    text = if (currentIndex == null || maxIndex == null) {
        "0/0"
    } else {
        "$currentIndex/$maxIndex"
    }
}

fun TextView.setSpeed(
        speed: Speed?,
        speedUnit: SpeedUnit?,
        decimalPlaces: Int?,
        integerAndDecimalPartSeparator: String?,
        includeUnitLabel: Boolean?,
        unitLabelOnly: Boolean?
) {
    // Label-only mode needs a unit. When unitLabelOnly is true but the unit is null, the call
    // falls through to a full format of the speed.
    text = if (unitLabelOnly == true && speedUnit != null) {
        SpeedFormatter(resources).unitLabel(speedUnit)
    } else {
        SpeedFormatter(resources).format(
                quantity = speed,
                unit = speedUnit,
                maxDecimalPlaces = decimalPlaces,
                integerAndDecimalPartSeparator = integerAndDecimalPartSeparator,
                includeUnitLabel = includeUnitLabel)
    }
}

fun TextView.setNumber(
        number: Number?,
        decimalSeparator: String?,
        maxDecimalPlaces: Int?,
        unitSuffix: String?
) {
    // Every argument, null included, is passed unchanged, so rounding and the missing-value text
    // are decided by NumberFormatter.
    text = NumberFormatter(resources).formatNumber(
            number = number,
            decimalSeparator = decimalSeparator,
            maxDecimalPlaces = maxDecimalPlaces,
            unitSuffix = unitSuffix)
}

fun TextView.setTemperature(
        temperature: Temperature?,
        temperatureUnit: TemperatureUnit?,
        decimalPlaces: Int?,
        integerAndDecimalPartSeparator: String?,
        includeUnitLabel: Boolean?
) {
    // Like setNumber, this passes each binding argument through and leaves fallback text to
    // TemperatureFormatter.
    text = TemperatureFormatter(resources).format(
            quantity = temperature,
            unit = temperatureUnit,
            maxDecimalPlaces = decimalPlaces,
            integerAndDecimalPartSeparator = integerAndDecimalPartSeparator,
            includeUnitLabel = includeUnitLabel)
}

fun TextView.setTextColorRes(textColorRes: Int?) {
    // Null or 0 leaves the current color in place, because 0 is not a valid color resource id for
    // the lookup.
    if (textColorRes != null && textColorRes != 0) {
        setTextColor(ContextCompat.getColor(context, textColorRes))
    }
}

fun TextView.setBold(isBold: Boolean?) {
    val style = if (isBold == true) Typeface.BOLD else Typeface.NORMAL
    // Deriving from the current typeface keeps its family and changes only the weight. A null
    // isBold counts as not bold.
    typeface = Typeface.create(typeface, style)
}

fun TextView.setTextResource(textResourceId: Int?) {
    // Null or 0 shows the no-value string. Any other id is resolved through
    // CoordinateFormatter.formatResourceString.
    text = if (textResourceId == null || textResourceId == 0) {
        ResourceStrings.getString(StringResourceConstant.GLOBAL_NO_VALUE)
    } else {
        CoordinateFormatter.formatResourceString(textResourceId)
    }
}

fun TextView.setQuantityText(savedTrack: RecordedTrack?, selectorSummary: TrackSummaryItem?) {
    val resource = if (savedTrack == null) {
        val tripsCount = selectorSummary?.tripsCount ?: 0
        // The trip count both picks the plural form and fills the format argument. For example, 3
        // selects the form for 3 and prints 3, and a missing summary counts as 0 trips.
        resources.getQuantityString(AppResources.PLURALS_TRIPS_ACTIONBAR_OVEWVIEW, tripsCount, tripsCount)
    } else {
        // A single saved track gets a fixed label, whatever the summary holds.
        resources.getString(StringResourceConstant.SINGLE_TRACK)
    }
    text = resource
}

fun TextView.setRemainingDistance(savedTrack: RecordedTrack?, selectorSummary: TrackSummaryItem?,
                                  distanceUnit: DistanceUnit?) {
    // A single track's length takes priority over the summary's combined distance. If both are
    // missing, 0 metres is formatted instead of leaving the view blank.
    val lengthInMeters = savedTrack?.lengthInMeters ?: selectorSummary?.combinedDistance ?: 0L
    val unit = distanceUnit ?: DistanceUnit.KM
    // maxDecimalPlaces 0 shows whole units only.
    text = DistanceFormatter(resources).format(TripDistance.factory.of(lengthInMeters), unit,
            maxDecimalPlaces = 0)
}

fun TextView.setLocationName(weatherForecast: WeatherForecast?) {
    val cityName = weatherForecast?.let {
        // A forecast without a city shows its coordinates to two places of precision. A null
        // forecast sets the text to null.
        weatherForecast.address?.city ?: formatCoordinates(it.lat, it.lon)
    }
    text = cityName
}

fun TextView.setWeather(weatherResult: WeatherResult?) {
    val resources = context.resources
    when (weatherResult) {
        is WeatherResult.Success -> {
            val date = weatherResult.data.updatedAt
            // The success text is the time the data was updated, written as the date, a space,
            // then the clock time.
            val dateStr = CoordinateFormatter.formatDate(date, resources)
            val timeStr = CoordinateFormatter.formatTime(date, context)
            text = "$dateStr $timeStr"
        }
        is WeatherResult.Loading -> text = resources.getString(StringResourceConstant.WEATHER_LOADING)
        is WeatherResult.Failure -> text = resources.getString(StringResourceConstant.WEATHER_FAILURE)
        is WeatherResult.Unavailable -> text = resources.getString(StringResourceConstant.WEATHER_UNAVAILABLE)
        is WeatherResult.Empty -> text = resources.getString(StringResourceConstant.WEATHER_EMPTY)
        else -> {}
    }
}

private fun formatCoordinates(lat: Double, lon: Double, precision: Int = 2): String {
    // Latitude and longitude are joined with a bar and spaces, each formatted with the same
    // precision.
    return "${lat.formatLatitude(precision)} | ${lon.formatLongitude(precision)}"
}

private fun resolveDistance(guidingState: GuidingState?, route: Route?): TripDistance? {
    // Live distance to destination takes priority over the route length. The result is null only
    // when both are missing, and every caller turns that into the no-value string.
    val distanceMeters = guidingState?.distanceToDestination ?: route?.lengthInMeters
    return distanceMeters?.let { TripDistance.factory.of(distanceMeters) }
}

/**
 * Returns seconds to destination plus a traffic delay. The delay comes from the guiding state
 * whenever one exists, otherwise from the route, otherwise 0. For example, a guiding time of 0, a
 * route time of 600 and a guiding delay of 60 give 660. A zero guiding time with no route gives
 * null.
 */
private fun resolveDuration(guidingState: GuidingState?, route: Route?): Int? {
    // A zero time to destination falls back to the route's time
    val durationSeconds = (guidingState?.timeToDestination ?: route?.time)
            ?.let { if (it == 0) route?.time else it }
    return if (durationSeconds == null) null
    else
        durationSeconds +
            if (guidingState != null) guidingState.trafficDelayToDestination
            else route?.trafficDelay ?: 0
}

/**
 * Hands every argument to AccelerationFormatter, which applies the unit, decimals, separator and
 * label choice.
 */
fun TextView.setAcceleration(
        acceleration: Acceleration?,
        accelerationUnit: AccelerationUnit?,
        decimalPlaces: Int?,
        integerAndDecimalPartSeparator: String?,
        includeUnitLabel: Boolean?
) {
    text = AccelerationFormatter(resources).format(
            quantity = acceleration,
            unit = accelerationUnit,
            maxDecimalPlaces = decimalPlaces,
            integerAndDecimalPartSeparator = integerAndDecimalPartSeparator,
            includeUnitLabel = includeUnitLabel)
}

fun TextView.setArrivalTime(guidingState: GuidingState?, route: Route?) {
    val durationSeconds = resolveDuration(guidingState, route)
    // The arrival clock time is now plus the resolved duration. It is computed at bind time, so it
    // moves forward only when the binding runs again.
    text = durationSeconds?.let { CoordinateFormatter.formatTime(DateTime.now().plusSeconds(it).toDate(), context) }
            ?: resources.getString(StringResourceConstant.GLOBAL_NO_VALUE)
}

fun TextView.setDate(
        date: Date?
) {
    // Uses the short date style of the device's default locale.
    val dateString = date?.let { DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(date) }
    text = dateString ?: resources.getString(StringResourceConstant.GLOBAL_NO_VALUE)
}

fun TextView.setDateWithPattern(date: Date?, pattern: String?) {
    // The pattern must be a valid SimpleDateFormat pattern, because it is parsed here. A null
    // pattern uses the default date instance.
    val formatter = pattern?.let { SimpleDateFormat(pattern, Locale.getDefault()) }
            ?: SimpleDateFormat.getDateInstance()
    // A null date leaves the existing text unchanged instead of clearing it.
    if (date != null) text = formatter.format(date)
}

fun TextView.setEventDistance(guidingInfo: GuidingInfo?, distanceUnit: DistanceUnit?, unitType: UnitType?,
                              decimalPlaces: Int?, decimalSeparator: String?, includeUnitLabel: Boolean?,
                              formatWithUnit: Boolean?) {
    val guidingState = guidingInfo?.guidingState
    val routeProgress = guidingInfo?.routeProgress
    // At the first maneuver, while the action is DEPART or NONE, the distance to the whole
    // destination is shown instead of the distance to the next maneuver. Otherwise the route
    // progress supplies the next-maneuver distance, and with no route progress the distance is
    // null.
    val distanceToManeuver = when {
        guidingState != null && guidingState.maneuverIndex == 0
                && (guidingState.action == Maneuver.Action.DEPART
                || guidingState.action == Maneuver.Action.NONE) ->
            routeProgress?.distanceToDestination
        routeProgress != null ->
            routeProgress.nextManeuverDistance
        else -> null
    }
    setDistanceOrType(distanceToManeuver?.min(TripDistance.factory.of(0)),
            distanceUnit, unitType, decimalPlaces, decimalSeparator, includeUnitLabel, formatWithUnit)
}

fun TextView.setDistanceOrType(distance: TripDistance?, distanceUnit: DistanceUnit?, unitType: UnitType?,
                               decimalPlaces: Int?, decimalSeparator: String?, includeUnitLabel: Boolean?,
                               formatWithUnit: Boolean?) {
    // The unit-aware path needs formatWithUnit true, a distance, and a unitType or a distanceUnit.
    // If both unit arguments are set, unitType wins.
    val distanceText = if (distance != null && (distanceUnit != null || unitType != null) &&
            formatWithUnit == true) {
        if (unitType != null) {
            DistanceFormatter(resources).formatForUnitType(distance, unitType)
        } else if (distanceUnit != null) {
            DistanceFormatter(resources).formatDistance(distance, distanceUnit)
        } else null
    } else {
        // Every other case, including a null distance, goes through the general format call with
        // decimals, separator and label flag.
        DistanceFormatter(resources).format(distance, distanceUnit, decimalPlaces, decimalSeparator,
                includeUnitLabel = includeUnitLabel)
    }
    text = distanceText
}

fun TextView.setDuration(durationSeconds: Long?) {
    val durationProvider = DurationFormatter(resources)
    val dashes = resources.getString(StringResourceConstant.GLOBAL_NO_VALUE)
    // The positional flags choose the formatter's layout. The no-value string is passed as the
    // last argument here, while setDurationLong passes none.
    text = durationProvider.format(durationSeconds, false, true, false, false, dashes)
}

fun TextView.setDurationLong(durationSeconds: Long?) {
    val durationProvider = DurationFormatter(resources)
    // Uses a different flag combination from setDuration and passes no fallback text.
    text = durationProvider.format(durationSeconds, false, false, true, false)
}

fun TextView.setFileSize(fileSize: Long?) {
    // A null size is formatted as zero through the platform file-size formatter, which uses the
    // context's locale.
    text = Formatter.formatFileSize(context, fileSize ?: 0)
}

fun TextView.setRaceStatsTitle(type: GraphSelectorRaceStatsType?, trip: TripDetails?) {
    // A null type leaves the previous title in place.
    if (type == null) return
    text = if (type == GraphSelectorRaceStatsType.SPEED) {
        val text = resources.getString(type.titleResId)
        // The suffix is added after a space only when a trip is given and that trip has no
        // altitude change. Without a trip, only the title is shown.
        text + (if (trip != null && !trip.hasAltitudeChange) " " + resources.getString(StringResourceConstant.RACE_STATS_SPEED_SUFFIX) else "")
    } else {
        resources.getString(type.titleResId)
    }
}

fun TextView.setHtmlText(htmlText: String?) {
    htmlText?.let {
        // Legacy mode separates block elements with blank lines. A null string leaves the current
        // text as it was.
        val fromHtml = Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY)
        text = fromHtml
    }
}

fun TextView.setRaceStatsLabel(type: GraphSelectorRaceStatsType?,
                               distanceUnit: DistanceUnit?, speedUnit: SpeedUnit?) {
    text = when (type) {
        // A missing speed unit falls back to KMH.
        GraphSelectorRaceStatsType.SPEED -> SpeedFormatter(resources).unitLabel(speedUnit ?: SpeedUnit.KMH)
        GraphSelectorRaceStatsType.THROTTLE -> resources.getString(StringResourceConstant.RACE_STATS_THROTTLE_UNIT)
        GraphSelectorRaceStatsType.RPM -> resources.getString(StringResourceConstant.RACE_STATS_RPM_UNIT)
        // Feet are used when the distance unit is feet or miles, and metres otherwise. For
        // example, KM shows the metre label. A null or unlisted type gives empty text.
        GraphSelectorRaceStatsType.ALTITUDE -> DistanceFormatter(resources).unitLabel(
                if (distanceUnit == DistanceUnit.FT || distanceUnit == DistanceUnit.MILE) { DistanceUnit.FT
                } else { DistanceUnit.M })
        else -> ""
    }
}

fun TextView.setEntityText(bike: Bike?) {
    // Only a missing bike produces text. When a bike is present, the text is cleared to null.
    text = if (bike == null) resources.getString(StringResourceConstant.NO_BIKE) else null
}

fun TextView.setDateAndDistance(date: Date?, distance: TripDistance?, distanceUnit: DistanceUnit?) {
    // Both the distance and its unit are needed, or the text is cleared. A missing date alone
    // still shows the no-value string before the bar and the distance.
    text = if (distance == null || distanceUnit == null) {
        null
    } else {
        // The short date uses the default locale's style, the same as setShortDate.
        val dateString = date?.let { SimpleDateFormat.getDateInstance(DateFormat.SHORT).format(date) }
                ?: resources.getString(StringResourceConstant.GLOBAL_NO_VALUE)
        val distanceString = DistanceFormatter(resources).format(distance, distanceUnit)
        String.format("%s | %s", dateString, distanceString)
    }
}

fun TextView.setShortDate(date: Date?) {
    val dateString = date?.let { SimpleDateFormat.getDateInstance(DateFormat.SHORT).format(date) }
    text = dateString ?: resources.getString(StringResourceConstant.GLOBAL_NO_VALUE)
}

fun TextView.setDistanceOrDashes(distance: TripDistance?, distanceUnit: DistanceUnit?) {
    text = if (distance == null || distanceUnit == null) {
        "--"
    } else {
        DistanceFormatter(resources).format(distance, distanceUnit)
    }
}

fun TextView.setJoinedNames(guidingState: GuidingInfo.GuidingState?) {
    // The road number comes before the road name. Null or blank entries are dropped and the rest
    // are joined with a slash, so a number with a blank name shows the number alone, and a null
    // state gives empty text.
    val labels = listOf(guidingState?.nextRoadNumber, guidingState?.nextRoadName)
    this.text = labels
            .filterNot { it.isNullOrBlank() }.joinToString(" / ")
}

fun TextView.setPublicationDate(region: MapRegion?, installed: Boolean?) {
    // The text changes only when the region, the install flag and the publication date are all
    // present.
    if (region == null || installed == null) return
    val date = region.getPublicationDate(installed)
    if (date != null) {
        val dateString = SimpleDateFormat.getDateInstance(DateFormat.SHORT).format(date)
        // The short date is inserted as the argument of a format string resource.
        text = context.getString(StringResourceConstant.MAP_PUBLICATION_DATE, dateString)
    }
}

fun TextView.setTemperatureRange(
        minTemperature: Temperature?,
        maxTemperature: Temperature?,
        temperatureUnit: TemperatureUnit?,
        showLabel: Boolean?
) {
    val formatter = TemperatureFormatter(resources)
    // With showLabel false both labels are empty, so the text starts with a space and only the
    // temperatures and the bar remain.
    val minLabel = if (showLabel == true) resources.getString(StringResourceConstant.MIN_SHORT) else ""
    val maxLabel = if (showLabel == true) resources.getString(StringResourceConstant.MAX_SHORT) else ""
    // Celsius is used whenever no unit is bound, for both ends of the range.
    val minTemp = formatter.format(minTemperature, temperatureUnit ?: TemperatureUnit.CELSIUS)
    val maxTemp = formatter.format(maxTemperature, temperatureUnit ?: TemperatureUnit.CELSIUS)
    // The maximum is written before the minimum, with a bar between them.
    text = "$maxLabel $maxTemp | $minLabel $minTemp"
}

fun TextView.setPlace(place: Place?) {
    if (place == null) {
        // A null place clears the text instead of leaving an earlier place showing.
        text = ""
        return
    }
    val builder = SpannableStringBuilder()
    if (place.hasName()) {
        builder.append(place.title)
        // The bold span runs from 0 over the title and its newline, and it is applied only when
        // the title actually added characters.
        if (builder.isNotEmpty()) {
            builder.append("\n")
            builder.setSpan(StyleSpan(Typeface.BOLD), 0, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    // When the address flag is set but the address is blank, coordinates appear only if no name
    // was shown, so a named place shows just its name.
    if (place.hasAddress()) {
        val address = place.address
        if (!address.isNullOrBlank()) {
            // Surrounding whitespace is trimmed so the address lines up under the bold title.
            builder.append(address.trim())
        } else if (!place.hasName()) {
            builder.append(place.getCoordinatesString())
        }
    } else {
        // Without the address flag, the no-address string is appended after any name.
        builder.append(context.resources.getString(StringResourceConstant.NO_ADDRESS))
    }
    text = builder
}

fun TextView.setRegionState(state: MapRegionState?) {
    text = when (state) {
        MapRegionState.FETCHING -> context.getString(StringResourceConstant.MAP_REGION_FETCHING)
        // FETCHED shares the installing label with INSTALLING. Any other or null state gives empty
        // text.
        MapRegionState.FETCHED, MapRegionState.INSTALLING ->
            context.getString(StringResourceConstant.MAP_REGION_INSTALLING)
        MapRegionState.UNINSTALLING -> context.getString(StringResourceConstant.MAP_REGION_UNINSTALLING)
        MapRegionState.INSTALLATION_FAILED -> context.getString(StringResourceConstant.MAP_REGION_INSTALLATION_FAILED)
        else -> ""
    }
}

fun TextView.setRouteDistance(
        guidingState: GuidingState?,
        route: Route?,
        distanceUnit: DistanceUnit?
) {
    val distance = resolveDistance(guidingState, route)
    text = if (distance != null) {
        val unit = distanceUnit ?: DistanceUnit.KM
        // showUnit = false shows the number without its unit label, using the same source choice
        // as the other route distance setters.
        DistanceFormatter(resources).formatDistance(distance, unit, showUnit = false)
    } else {
        resources.getString(StringResourceConstant.GLOBAL_NO_VALUE)
    }
}

fun TextView.setRouteDistanceShort(
    guidingState: GuidingState?,
    route: Route?,
    distanceUnit: DistanceUnit?
) {
    val distance = resolveDistance(guidingState, route)
    text = if (distance != null) {
        val unit = distanceUnit ?: DistanceUnit.KM
        // showFraction = false drops the fractional part for a compact value. The source choice
        // and the kilometre default match setRouteDistance.
        DistanceFormatter(resources).formatDistance(distance, unit, showFraction = false)
    } else {
        resources.getString(StringResourceConstant.GLOBAL_NO_VALUE)
    }
}

fun TextView.setDurationFirstPart(
    guidingState: GuidingState?,
    route: Route?
) {
    val duration = resolveDuration(guidingState, route)
    val durationRaw = duration?.let { CoordinateFormatter.formatRouteDurationShort(it) };
    // Splits the short duration at single spaces, removes trailing empty tokens and shows the
    // first one. For a result of the form "X Y", this view shows X and setDurationSecondPart shows
    // Y.
    text = if(durationRaw != null) durationRaw.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
    else resources.getString(StringResourceConstant.GLOBAL_NO_VALUE)
}

fun TextView.setDurationSecondPart(
    guidingState: GuidingState?,
    route: Route?
) {
    val duration = resolveDuration(guidingState, route)
    val durationRaw = duration?.let { CoordinateFormatter.formatRouteDurationShort(it) };
    // Shows the second token, so the short duration must contain at least two tokens separated by
    // a space.
    text = if(durationRaw != null) durationRaw.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
    else resources.getString(StringResourceConstant.GLOBAL_NO_VALUE)
}

fun TextView.setDurationShort(
        duration: Route?
) {
    // Only the route is used, so the time, the zero-time fallback and the traffic delay all come
    // from it.
    val durationRaw = resolveDuration(null, duration)

    text = if(durationRaw != null) CoordinateFormatter.formatRouteDurationShort(durationRaw)
    else resources.getString(StringResourceConstant.GLOBAL_NO_VALUE)
}

/** The adapters under the object name that screens call them by. */
object TextBindingAdapters {
    @JvmStatic
    fun setText(view: TextView, htmlText: String?) = view.setHtmlText(htmlText)

    // The cradle navigation bindings' names for the adapters above.
    @JvmStatic
    fun setDistanceText(view: TextView, distance: TripDistance?, distanceUnit: DistanceUnit?, unitType: UnitType?,
                        decimalPlaces: Int?, decimalSeparator: String?, includeUnitLabel: Boolean?, formatWithUnit: Boolean?) =
        view.setDistanceOrType(distance, distanceUnit, unitType, decimalPlaces, decimalSeparator, includeUnitLabel, formatWithUnit)

    /**
     * Delegates to setDistanceText, so it formats exactly like setDistanceOrType.
     */
    @JvmStatic
    fun setTextWithUnit(view: TextView, distance: TripDistance?, distanceUnit: DistanceUnit?, unitType: UnitType?,
                        decimalPlaces: Int?, decimalSeparator: String?, includeUnitLabel: Boolean?, formatWithUnit: Boolean?) =
        setDistanceText(view, distance, distanceUnit, unitType, decimalPlaces, decimalSeparator, includeUnitLabel, formatWithUnit)

    /**
     * A third name for the same delegation, behaving the same as setDistanceText.
     */
    @JvmStatic
    fun setDistance(view: TextView, distance: TripDistance?, distanceUnit: DistanceUnit?, unitType: UnitType?,
                    decimalPlaces: Int?, decimalSeparator: String?, includeUnitLabel: Boolean?, formatWithUnit: Boolean?) =
        setDistanceText(view, distance, distanceUnit, unitType, decimalPlaces, decimalSeparator, includeUnitLabel, formatWithUnit)

    @JvmStatic
    fun setTextValue(view: TextView, countLabelRes: Int?, countToAddOrPickFrom: Int?, formatAsPartOfEntireValue: Boolean?) =
        view.setCountOrDefault(countLabelRes, countToAddOrPickFrom, formatAsPartOfEntireValue)

    @JvmStatic
    fun setGuidingState(view: TextView, guidingState: GuidingInfo.GuidingState?) = view.setJoinedNames(guidingState)
}

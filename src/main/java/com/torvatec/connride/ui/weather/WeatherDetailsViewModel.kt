/*
 * Turns the weather results of the current-weather use case into values the UI can show: current
 * conditions plus a list of coming days. One result stream, weatherResult, is mapped twice, into
 * currentWeather and into forecasts, so both always come from the same result. The companion
 * functions do these conversions without a ViewModel, and the LiveData fields reuse them.
 * Temperature and speed units are passed through unchanged from their own use cases.
 */
package com.torvatec.connride.ui.weather

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.torvatec.connride.data.weather.WeatherResult
import com.torvatec.connride.domain.weather.CurrentWeatherUseCase
import com.torvatec.connride.foundation.measure.Speed
import com.torvatec.connride.foundation.measure.Temperature
import com.torvatec.connride.livedata.map
import com.torvatec.connride.model.WeatherForecast as Forecast
import com.torvatec.connride.model.WeatherItemType
import com.torvatec.connride.units.SpeedUnit
import com.torvatec.connride.units.TemperatureUnit
import com.torvatec.connride.usecase.execute
import com.torvatec.connride.usecase.units.SpeedUnitsChangedUseCase
import com.torvatec.connride.usecase.units.TemperatureUnitsChangedUseCase
import com.torvatec.connride.utils.extensions.NumberFormatting.formatLatitude
import com.torvatec.connride.utils.extensions.NumberFormatting.formatLongitude
import java.util.Date

class WeatherDetailsViewModel(
    private val currentWeatherUseCase: CurrentWeatherUseCase,
    speedUnitsChangedUseCase: SpeedUnitsChangedUseCase,
    temperatureUnitsChangedUseCase: TemperatureUnitsChangedUseCase
) : ViewModel() {

    /**
     * Only asks the use case to refresh and returns its result; any new weather reaches the UI
     * through the LiveData fields below.
     */
    suspend fun loadCurrentWeather() = currentWeatherUseCase.refresh()

    data class WeatherForecast(
        val date: Date,
        val tempMin: Temperature?,
        val tempMax: Temperature?,
        val windSpeed: Speed?,
        val weatherType: WeatherItemType?
    )

    class ForecastList(private val forecasts: List<WeatherForecast>) {
        // getOrNull returns null instead of throwing for an index out of range: with three
        // forecasts, index 3 or -1 gives null.
        fun getForecastAt(index: Int) = forecasts.getOrNull(index)
    }

    data class CurrentWeather(
        val result: WeatherResult?,
        val city: String?,
        val temperature: Temperature?,
        val windSpeed: Speed?,
        val weatherType: WeatherItemType?,
        val tempMin: Temperature?,
        val tempMax: Temperature?
    )

    val temperatureUnit: LiveData<TemperatureUnit> = temperatureUnitsChangedUseCase.execute()
    val speedUnit: LiveData<SpeedUnit> = speedUnitsChangedUseCase.execute()
    private val weatherResult = currentWeatherUseCase.execute()
    val currentWeather = weatherResult.map { it.toCurrentWeather() }
    /**
     * Gives null for any result that is not Success, or a Success with no data; otherwise it gives
     * the days after the first, so seven day items become six entries.
     */
    val forecasts = weatherResult
        .map { (it as? WeatherResult.Success)?.data?.let { forecast -> ForecastList(toForecastList(forecast)) } }

    /** The forecast days of one forecast, as the cradle's weather shows them. */
    data class WeatherDetailsState(val forecasts: ForecastList)

    /** The current weather of one result (or of none), as the cradle's weather shows it. */
    data class WeatherSummaryState(val currentWeather: CurrentWeather)

    companion object {
        fun toDetails(forecast: Forecast): ForecastList = ForecastList(toForecastList(forecast))

        /**
         * A null result is allowed and gives a summary whose fields are all null.
         */
        fun toSummary(result: WeatherResult?): WeatherSummaryState = WeatherSummaryState(result.toCurrentWeather())

        /**
         * The original result is always kept, even when it is not a Success; all other fields then
         * fall back to null.
         */
        fun WeatherResult?.toCurrentWeather(): CurrentWeather {
            val forecast = (this as? WeatherResult.Success)?.data
            val city = forecast?.address?.city
            // Only the first hourly item supplies the current temperature and wind, so an empty
            // hour list leaves those null while the daily minimum and maximum remain set.
            val hour = forecast?.hourItems?.firstOrNull()
            return CurrentWeather(
                result = this,
                // Without a known city the coordinates are shown instead
                city = city ?: formatCoordinates(forecast?.lat, forecast?.lon, 2),
                temperature = hour?.temperature,
                windSpeed = hour?.windSpeed,
                weatherType = forecast?.weatherType,
                tempMin = forecast?.temperatureMin,
                tempMax = forecast?.temperatureMax
            )
        }

        // The first day is left out of the forecast list
        fun toForecastList(forecast: Forecast): List<WeatherForecast> = forecast.dayItems.drop(1).map {
            // Each day's maximum wind speed is used as its wind speed.
            WeatherForecast(it.date, it.temperatureMin, it.temperatureMax, it.windSpeedMax, it.weatherType)
        }

        fun formatCoordinates(lat: Double?, lon: Double?, decimals: Int): String? {
            // If either coordinate is missing, it returns null, so the city stays null as well.
            return if (lat != null && lon != null) {
                "${lat.formatLatitude(decimals)} | ${lon.formatLongitude(decimals)}"
            } else {
                null
            }
        }
    }
}

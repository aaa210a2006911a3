/*
 * A forecast with the temperature unit it is to be shown in, declared nowhere in the tree:
 * written from its caller (the cradle's WeatherViewModel pairs each successful forecast with the
 * rider's temperature unit of that moment).
 */
package b2

import com.torvatec.connride.model.WeatherForecast
import com.torvatec.connride.units.TemperatureUnit

data class WeatherWithUnit(val weather: WeatherForecast, val temperatureUnit: TemperatureUnit)

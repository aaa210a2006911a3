/*
 * Weather card item that turns a WeatherResult stream into a nullable forecast and into CardEvents
 * calls, with a title key chosen by whether an active bike is set.
 */
package com.torvatec.connride.ui.status.cards.weather

import androidx.lifecycle.LiveData
import com.torvatec.connride.data.weather.WeatherResult
import com.torvatec.connride.livedata.map2
import com.torvatec.connride.model.WeatherForecast
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.ui.status.cards.CardEvents
import com.torvatec.connride.ui.status.cards.CardItem
import com.torvatec.connride.ui.status.cards.CardType
import com.torvatec.connride.units.TemperatureUnit

class WeatherCardViewModel(
    private val listener: CardEvents,
    private val activeBike: LiveData<Bike?>,
    private val forecastResult: LiveData<WeatherResult>,
    val temperatureUnit: LiveData<TemperatureUnit>
) : CardItem {
    /**
     * Only a Success result yields data; Loading, Failure, Unavailable and any other result map to
     * null.
     */
    val forecast: LiveData<WeatherForecast?> =
        forecastResult.map2 {
            (it as? WeatherResult.Success)?.data
        }

    override val title get() = if(activeBike.value != null) "Card.Weather" else "Card.WeatherTutorial"

    override val events: CardEvents get() = listener

    override val type = CardType.CARD_ITEM_TYPE_WEATHER

    val result get() = forecastResult

    fun dispatchResult() {
        // Acts once on the current value, not on later changes. Loading maps to onPause, Failure
        // to onRefresh, Unavailable to onResume and Success to onDataChanged, while null or any
        // other value calls nothing.
        forecastResult.value.let { weatherResult ->
            when (weatherResult) {
                is WeatherResult.Loading -> events.onPause()
                is WeatherResult.Failure -> events.onRefresh()
                is WeatherResult.Unavailable -> events.onResume()
                is WeatherResult.Success -> events.onDataChanged()
                else -> {}
            }
        }
    }


}

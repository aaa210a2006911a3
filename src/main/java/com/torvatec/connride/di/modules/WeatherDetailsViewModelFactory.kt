package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.weather.CurrentWeatherUseCase
import com.torvatec.connride.repository.SpeedUnitSetting
import com.torvatec.connride.repository.TemperatureUnitSetting
import com.torvatec.connride.ui.weather.WeatherDetailsViewModel

import d.a.b.a.a_2

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.a

/**
 * Looks up the weather use case and both unit settings by class through module.
 */
class WeatherDetailsViewModelFactory(private val module: a_2) : (org.koin.core.parameter.a_2) -> WeatherDetailsViewModel {
    /**
     * Speed and temperature settings follow constructor order. A null or mistyped lookup fails at
     * its cast.
     */
    override fun invoke(holder: org.koin.core.parameter.a_2): WeatherDetailsViewModel = WeatherDetailsViewModel(
        module.c().c().n(InstanceRequest("", CurrentWeatherUseCase::class, null, a())) as CurrentWeatherUseCase,
        module.c().c().n(InstanceRequest("", SpeedUnitSetting::class, null, a())) as SpeedUnitSetting,
        module.c().c().n(InstanceRequest("", TemperatureUnitSetting::class, null, a())) as TemperatureUnitSetting
)
}

/*
 * Creates a WeatherDetailsViewModel on each call. It combines the current weather use case with
 * the speed and temperature unit settings resolved from the held module's Koin context, and
 * ignores any parameters passed in.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.weather.CurrentWeatherUseCase
import com.torvatec.connride.repository.SpeedUnitSetting
import com.torvatec.connride.repository.TemperatureUnitSetting
import com.torvatec.connride.ui.weather.WeatherDetailsViewModel

import org.koin.dsl.context.ModuleDefinition

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition

class WeatherDetailsViewModelFactory(private val module: ModuleDefinition) : (org.koin.core.parameter.ParameterList) -> WeatherDetailsViewModel {
    /**
     * Arguments are resolved left to right in constructor order. A cast failure on any one of them
     * stops construction with ClassCastException.
     */
    override fun invoke(holder: org.koin.core.parameter.ParameterList): WeatherDetailsViewModel = WeatherDetailsViewModel(
        module.koinContext.instanceRegistry.resolve(InstanceRequest("", CurrentWeatherUseCase::class, null, emptyParameterDefinition())) as CurrentWeatherUseCase,
        module.koinContext.instanceRegistry.resolve(InstanceRequest("", SpeedUnitSetting::class, null, emptyParameterDefinition())) as SpeedUnitSetting,
        module.koinContext.instanceRegistry.resolve(InstanceRequest("", TemperatureUnitSetting::class, null, emptyParameterDefinition())) as TemperatureUnitSetting
)
}

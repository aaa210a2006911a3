/*
 * Assembles a CurrentWeatherUseCase from three collaborators, a network connectivity provider, a
 * location repository and a current-weather repository, all resolved from the Koin registry of the
 * owning module in the order the constructor takes them.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.data.connectivity.NetworkConnectivityProvider
import com.torvatec.connride.data.location.ILocationRepository
import com.torvatec.connride.data.weather.CurrentWeatherRepository2
import com.torvatec.connride.domain.weather.CurrentWeatherUseCase

import org.koin.dsl.context.ModuleDefinition

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.parameter.ParameterList

/**
 * Keeps the module definition only so that invoke can reach its koinContext when called, which
 * means dependencies are looked up on each invoke rather than when the factory itself is created.
 */
internal class CurrentWeatherUseCaseFactory(private val thisModule: ModuleDefinition) :
    (ParameterList) -> CurrentWeatherUseCase {
    override fun invoke(it: ParameterList) = CurrentWeatherUseCase(
        thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest("", NetworkConnectivityProvider::class, null, emptyParameterDefinition())
        ) as NetworkConnectivityProvider,
        thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest("", ILocationRepository::class, null, emptyParameterDefinition())
        ) as ILocationRepository,
        thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest("", CurrentWeatherRepository2::class, null, emptyParameterDefinition())
        ) as CurrentWeatherRepository2
    )
}

package com.torvatec.connride.di.modules

import com.torvatec.connride.data.connectivity.NetworkConnectivityProvider
import com.torvatec.connride.data.location.ILocationRepository
import com.torvatec.connride.data.weather.CurrentWeatherRepository2
import com.torvatec.connride.domain.weather.CurrentWeatherUseCase

import di.dsl.module.context.ModuleDefinition

import org.koin.core.instance.c_2
import org.koin.core.parameter.a
import org.koin.core.parameter.a_2

/**
 * Builds a new CurrentWeatherUseCase per call, with connectivity, location and weather repository
 * dependencies from the module context.
 */
internal class CurrentWeatherUseCaseFactory(private val thisModule: ModuleDefinition) :
    (a_2) -> CurrentWeatherUseCase {
    /**
     * Argument order must match the constructor; lookups run left to right and stop at the first
     * failed cast.
     */
    override fun invoke(it: a_2) = CurrentWeatherUseCase(
        thisModule.context().instanceRegistry().n(
            c_2("", NetworkConnectivityProvider::class, null, a())
        ) as NetworkConnectivityProvider,
        thisModule.context().instanceRegistry().n(
            c_2("", ILocationRepository::class, null, a())
        ) as ILocationRepository,
        thisModule.context().instanceRegistry().n(
            c_2("", CurrentWeatherRepository2::class, null, a())
        ) as CurrentWeatherRepository2
    )
}

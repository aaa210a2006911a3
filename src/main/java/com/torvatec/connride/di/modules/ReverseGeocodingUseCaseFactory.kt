/*
 * Top-level lambda, not tied to a module, that returns a new ReverseGeocodingUseCase without
 * resolving any dependencies.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.navigation.ReverseGeocodingUseCase

import org.koin.core.parameter.ParameterList

internal val ReverseGeocodingUseCaseFactory = { it : ParameterList -> ReverseGeocodingUseCase() }

/*
 * Builds CurrentTripUseCase inside a Koin module, resolving its single constructor dependency by
 * type; the passed parameters are ignored.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.trip.CurrentTripUseCase

import org.koin.dsl.context.ModuleDefinition

import org.koin.core.parameter.ParameterList

internal val ModuleDefinition.CurrentTripUseCaseFactory
  get() = { it : ParameterList -> CurrentTripUseCase((this.get())) }

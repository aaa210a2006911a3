/*
 * Creates RoutePlanningUseCase for Koin; each get() call infers its target type from the matching
 * constructor parameter.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.navigation.RoutePlanningUseCase

import org.koin.dsl.context.ModuleDefinition

import org.koin.core.parameter.ParameterList

internal val ModuleDefinition.RoutePlanningUseCaseFactory
  get() = { it : ParameterList -> RoutePlanningUseCase((this.get()), (this.get())) }

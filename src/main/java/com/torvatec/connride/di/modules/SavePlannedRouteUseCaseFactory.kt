/*
 * Supplies SavePlannedRouteUseCase to Koin, resolving both constructor arguments by type;
 * resolution fails if either type is unbound.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.plannedroute.SavePlannedRouteUseCase

import org.koin.dsl.context.ModuleDefinition

import org.koin.core.parameter.ParameterList

internal val ModuleDefinition.SavePlannedRouteUseCaseFactory
  get() = { it : ParameterList -> SavePlannedRouteUseCase((this.get()), (this.get())) }

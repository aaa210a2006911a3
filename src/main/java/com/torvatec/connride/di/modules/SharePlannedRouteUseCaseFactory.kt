/*
 * Builds SharePlannedRouteUseCase from two container-resolved dependencies; the lambda ignores its
 * ParameterList, so call-site parameters have no effect.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.plannedroute.SharePlannedRouteUseCase

import org.koin.dsl.context.ModuleDefinition

import org.koin.core.parameter.ParameterList

internal val ModuleDefinition.SharePlannedRouteUseCaseFactory
  get() = { it : ParameterList -> 
    SharePlannedRouteUseCase((this.get()), (this.get())) 
  }

package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.plannedroute.SavePlannedRouteUseCase

import d.a.b.a.a_2

import org.koin.core.parameter.ParameterList

/**
 * Both arguments are resolved anew on each invocation.
 */
internal val a_2.SavePlannedRouteUseCaseFactory
  get() = { it : ParameterList -> SavePlannedRouteUseCase((this.get()), (this.get())) }

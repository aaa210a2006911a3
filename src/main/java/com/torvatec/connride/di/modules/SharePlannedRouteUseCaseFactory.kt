package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.plannedroute.SharePlannedRouteUseCase

import d.a.b.a.a_2

import org.koin.core.parameter.ParameterList

/**
 * Each get() resolves the type of its constructor slot; the passed parameters are ignored.
 */
internal val a_2.SharePlannedRouteUseCaseFactory
  get() = { it : ParameterList -> 
    SharePlannedRouteUseCase((this.get()), (this.get())) 
  }

package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.navigation.RoutePlanningUseCase

import d.a.b.a.a_2

import org.koin.core.parameter.ParameterList

/**
 * Two separate lookups by parameter type; a missing registration for either fails when the lambda
 * runs.
 */
internal val a_2.RoutePlanningUseCaseFactory
  get() = { it : ParameterList -> RoutePlanningUseCase((this.get()), (this.get())) }

/*
 * Supplies a Koin factory lambda that builds ConnectedBikeUseCase from two dependencies resolved
 * by type from the enclosing module.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.bike.ConnectedBikeUseCase

import org.koin.dsl.context.ModuleDefinition

import org.koin.core.parameter.ParameterList

internal val ModuleDefinition.ConnectedBikeUseCaseFactory
  get() = { it : ParameterList -> 
    ConnectedBikeUseCase((this.get()), (this.get())) 
  }

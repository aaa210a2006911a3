/*
 * Constructs PlaceHighlightUseCase for Koin, filling its one constructor argument with whatever
 * the container binds for that type.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.map.PlaceHighlightUseCase

import org.koin.dsl.context.ModuleDefinition

import org.koin.core.parameter.ParameterList

internal val ModuleDefinition.PlaceHighlightUseCaseFactory
  get() = { it : ParameterList -> 
    PlaceHighlightUseCase((this.get())) 
  }

package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.map.PlaceHighlightUseCase

import d.a.b.a.a_2

import org.koin.core.parameter.ParameterList

/**
 * Each invocation constructs a new PlaceHighlightUseCase.
 */
internal val a_2.PlaceHighlightUseCaseFactory
  get() = { it : ParameterList -> 
    PlaceHighlightUseCase((this.get())) 
  }

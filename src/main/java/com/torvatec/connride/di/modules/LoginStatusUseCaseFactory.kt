/*
 * Yields a Koin lambda constructing LoginStatusUseCase with one dependency resolved by type; the
 * ParameterList argument is not read.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.feature.dirc.LoginStatusUseCase

import org.koin.dsl.context.ModuleDefinition

import org.koin.core.parameter.ParameterList

internal val ModuleDefinition.LoginStatusUseCaseFactory
  get() = { it : ParameterList -> 
    LoginStatusUseCase((this.get())) 
  }

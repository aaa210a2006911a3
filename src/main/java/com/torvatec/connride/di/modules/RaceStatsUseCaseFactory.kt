/*
 * Builds RaceStatsUseCase in a Koin module, handing its constructor the instance Koin resolves for
 * that parameter's type.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.vds.RaceStatsUseCase

import org.koin.dsl.context.ModuleDefinition

import org.koin.core.parameter.ParameterList

internal val ModuleDefinition.RaceStatsUseCaseFactory
  get() = { it : ParameterList -> RaceStatsUseCase((this.get())) }

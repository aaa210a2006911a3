package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.vds.RaceStatsUseCase

import d.a.b.a.a_2

import org.koin.core.parameter.ParameterList

/**
 * Declared on the receiver because get() needs it, unlike the receiver-free geocoding factory.
 */
internal val a_2.RaceStatsUseCaseFactory
  get() = { it : ParameterList -> RaceStatsUseCase((this.get())) }

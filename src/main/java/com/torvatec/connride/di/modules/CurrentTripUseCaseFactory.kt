package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.trip.CurrentTripUseCase

import d.a.b.a.a_2

import org.koin.core.parameter.ParameterList

/**
 * Caller-supplied parameters are never used; the dependency always comes from the receiver.
 */
internal val a_2.CurrentTripUseCaseFactory
  get() = { it : ParameterList -> CurrentTripUseCase((this.get())) }

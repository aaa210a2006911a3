/*
 * Constructs ShareTripUseCase from the Android Context registered with Koin plus one further
 * dependency resolved by type.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.trip.ShareTripUseCase

import org.koin.dsl.context.ModuleDefinition

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParameterList

internal val ModuleDefinition.ShareTripUseCaseFactory
  get() = { it : ParameterList -> 
    ShareTripUseCase((this.androidContext()), (this.get())) 
  }

/*
 * Creates LocationSearchUseCase from the Android Context held by Koin, so Koin must be started
 * with an Android context before this lambda runs.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.search.LocationSearchUseCase

import org.koin.dsl.context.ModuleDefinition

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParameterList

internal val ModuleDefinition.LocationSearchUseCaseFactory
  get() = { it : ParameterList -> 
    LocationSearchUseCase((this.androidContext())) 
  }

/*
 * Gives Koin a lambda that creates TrackSelector, resolving its single constructor argument from
 * the module by type.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.trip.TrackSelector

import org.koin.dsl.context.ModuleDefinition

import org.koin.core.parameter.ParameterList

internal val ModuleDefinition.TrackSelectorFactory
  get() = { it : ParameterList -> 
    TrackSelector((this.get())) 
  }

/*
 * Gives Koin a lambda that creates GraphSelectorViewModel, looking up its one constructor argument
 * by that argument's declared type.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.trip.graph.GraphSelectorViewModel

import org.koin.dsl.context.ModuleDefinition

import org.koin.core.parameter.ParameterList

internal val ModuleDefinition.GraphSelectorViewModelFactory
  get() = { it : ParameterList -> GraphSelectorViewModel((this.get())) }

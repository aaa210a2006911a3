package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.trip.graph.GraphSelectorViewModel

import d.a.b.a.a_2

import org.koin.core.parameter.ParameterList

/**
 * Builds a new GraphSelectorViewModel on every invocation.
 */
internal val a_2.GraphSelectorViewModelFactory
  get() = { it : ParameterList -> GraphSelectorViewModel((this.get())) }

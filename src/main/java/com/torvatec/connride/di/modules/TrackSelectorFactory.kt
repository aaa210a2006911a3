package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.trip.TrackSelector

import d.a.b.a.a_2

import org.koin.core.parameter.ParameterList

/**
 * The type get() fetches follows TrackSelector's constructor, so changing that signature changes
 * what is resolved.
 */
internal val a_2.TrackSelectorFactory
  get() = { it : ParameterList -> 
    TrackSelector((this.get())) 
  }

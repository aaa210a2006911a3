package com.torvatec.connride.di.modules

import com.torvatec.connride.repository.PressureUnitSetting

import d.a.b.a.a_2

import org.koin.core.parameter.ParameterList

/**
 * The dependency is looked up from the receiver each time the lambda runs.
 */
internal val a_2.PressureUnitSettingFactory
  get() = { it : ParameterList -> PressureUnitSetting((this.get())) }

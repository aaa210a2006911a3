/*
 * Provides PressureUnitSetting through Koin, resolving its single constructor dependency from the
 * module; each getter access returns a new lambda.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.repository.PressureUnitSetting

import org.koin.dsl.context.ModuleDefinition

import org.koin.core.parameter.ParameterList

internal val ModuleDefinition.PressureUnitSettingFactory
  get() = { it : ParameterList -> PressureUnitSetting((this.get())) }

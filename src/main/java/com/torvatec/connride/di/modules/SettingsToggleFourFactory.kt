package com.torvatec.connride.di.modules

import com.torvatec.connride.data.settings.SettingsRepository
import com.torvatec.connride.maintenance.SettingsToggleFour

import di.dsl.module.context.ModuleDefinition

import org.koin.core.instance.c_2
import org.koin.core.parameter.a
import org.koin.core.parameter.a_2

/**
 * Each call makes a new SettingsToggleFour around the SettingsRepository; a registry result of
 * another type throws ClassCastException.
 */
internal class SettingsToggleFourFactory(private val thisModule: ModuleDefinition) :
    (a_2) -> SettingsToggleFour {
    override fun invoke(it: a_2) = SettingsToggleFour(
        thisModule.context().instanceRegistry().n(
            c_2("", SettingsRepository::class, null, a())
        ) as SettingsRepository
    )
}

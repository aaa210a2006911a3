package com.torvatec.connride.di.modules

import com.torvatec.connride.data.settings.SettingsRepository
import com.torvatec.connride.maintenance.SettingsToggleThree

import di.dsl.module.context.ModuleDefinition

import org.koin.core.instance.c_2
import org.koin.core.parameter.a
import org.koin.core.parameter.a_2

/**
 * Each call makes a new SettingsToggleThree around the SettingsRepository; a registry result of
 * another type throws ClassCastException.
 */
internal class SettingsToggleThreeFactory(private val thisModule: ModuleDefinition) :
    (a_2) -> SettingsToggleThree {
    override fun invoke(it: a_2) = SettingsToggleThree(
        thisModule.context().instanceRegistry().n(
            c_2("", SettingsRepository::class, null, a())
        ) as SettingsRepository
    )
}

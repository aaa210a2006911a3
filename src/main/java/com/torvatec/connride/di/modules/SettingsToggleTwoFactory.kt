package com.torvatec.connride.di.modules

import com.torvatec.connride.data.settings.SettingsRepository
import com.torvatec.connride.maintenance.SettingsToggleTwo

import di.dsl.module.context.ModuleDefinition

import org.koin.core.instance.c_2
import org.koin.core.parameter.a
import org.koin.core.parameter.a_2

/**
 * Each call makes a new SettingsToggleTwo around the SettingsRepository; a registry result of
 * another type throws ClassCastException.
 */
internal class SettingsToggleTwoFactory(private val thisModule: ModuleDefinition) :
    (a_2) -> SettingsToggleTwo {
    override fun invoke(it: a_2) = SettingsToggleTwo(
        thisModule.context().instanceRegistry().n(
            c_2("", SettingsRepository::class, null, a())
        ) as SettingsRepository
    )
}

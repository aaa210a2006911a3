/*
 * Builds a SettingsToggleOne around the SettingsRepository found in the owning module's Koin
 * registry. The repository is resolved afresh on every invoke, the ParameterList goes unread, and
 * a registry entry of another type makes the cast throw.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.data.settings.SettingsRepository
import com.torvatec.connride.maintenance.SettingsToggleOne

import org.koin.dsl.context.ModuleDefinition

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.parameter.ParameterList

internal class SettingsToggleOneFactory(private val thisModule: ModuleDefinition) :
    (ParameterList) -> SettingsToggleOne {
    override fun invoke(it: ParameterList) = SettingsToggleOne(
        thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest("", SettingsRepository::class, null, emptyParameterDefinition())
        ) as SettingsRepository
    )
}

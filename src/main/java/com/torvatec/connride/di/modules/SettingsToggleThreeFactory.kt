/*
 * Creates a SettingsToggleThree whose single dependency, a SettingsRepository, is resolved from
 * the owning module's Koin registry each time invoke runs. The ParameterList is ignored, and the
 * cast throws if the registry returns something other than a SettingsRepository.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.data.settings.SettingsRepository
import com.torvatec.connride.maintenance.SettingsToggleThree

import org.koin.dsl.context.ModuleDefinition

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.parameter.ParameterList

internal class SettingsToggleThreeFactory(private val thisModule: ModuleDefinition) :
    (ParameterList) -> SettingsToggleThree {
    override fun invoke(it: ParameterList) = SettingsToggleThree(
        thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest("", SettingsRepository::class, null, emptyParameterDefinition())
        ) as SettingsRepository
    )
}

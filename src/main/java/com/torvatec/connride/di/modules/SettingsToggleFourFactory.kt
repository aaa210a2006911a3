/*
 * Builds a SettingsToggleFour around the SettingsRepository resolved from the owning module's Koin
 * registry. The lookup happens on each invoke, the ParameterList is unused, and a resolved object
 * that is not a SettingsRepository makes the cast throw.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.data.settings.SettingsRepository
import com.torvatec.connride.maintenance.SettingsToggleFour

import org.koin.dsl.context.ModuleDefinition

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.parameter.ParameterList

internal class SettingsToggleFourFactory(private val thisModule: ModuleDefinition) :
    (ParameterList) -> SettingsToggleFour {
    override fun invoke(it: ParameterList) = SettingsToggleFour(
        thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest("", SettingsRepository::class, null, emptyParameterDefinition())
        ) as SettingsRepository
    )
}

/*
 * Assembles a ShowMapUpdateDialogUseCase from the app settings and a map information source, both
 * resolved from the Koin registry of the module that owns this factory.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.data.MapInfoSource
import com.torvatec.connride.persistence.settings.IAppSettings
import com.torvatec.connride.ui.status.ShowMapUpdateDialogUseCase

import org.koin.dsl.context.ModuleDefinition

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.parameter.ParameterList

internal class ShowMapUpdateDialogUseCaseFactory(private val thisModule: ModuleDefinition) :
    (ParameterList) -> ShowMapUpdateDialogUseCase {
    /**
     * The two lookups run in constructor order, settings first and map source second, and each
     * result is cast to its interface, so a mismatched registry entry throws here on invoke.
     */
    override fun invoke(it: ParameterList) = ShowMapUpdateDialogUseCase(
        thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest("", IAppSettings::class, null, emptyParameterDefinition())
        ) as IAppSettings,
        thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest("", MapInfoSource::class, null, emptyParameterDefinition())
        ) as MapInfoSource
    )
}

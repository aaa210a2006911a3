/*
 * Builds a PermissionSettingsViewModel from the PermissionSettings instance registered in Koin.
 * That instance is looked up by type through the context of the module given at construction, and
 * the request parameters are not consulted.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.persistence.settings.PermissionSettings
import com.torvatec.connride.ui.more.permissionsetting.PermissionSettingsViewModel

import org.koin.dsl.context.ModuleDefinition

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition

/**
 * PermissionSettingsViewModel definition for the Koin DI.
 */
class PermissionSettingsViewModelDefinition(
        private val thisModule: ModuleDefinition
): Function1<ParameterList, PermissionSettingsViewModel> {

    override fun invoke(params: ParameterList): PermissionSettingsViewModel {
        // The lookup repeats on every call. Whether successive view models share one
        // PermissionSettings depends on how that type is registered.
        val permissionSettings = thisModule.koinContext.let { context ->
            context.instanceRegistry.resolve(InstanceRequest("", PermissionSettings::class, null, emptyParameterDefinition())) as PermissionSettings
        }
        return PermissionSettingsViewModel(permissionSettings)
    }

}

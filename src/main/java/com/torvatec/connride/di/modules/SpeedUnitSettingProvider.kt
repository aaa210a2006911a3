/*
 * Gives Koin a way to build SpeedUnitSetting from the UnitRepository registered in the module's
 * instance registry.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.data.settings.UnitRepository
import com.torvatec.connride.repository.SpeedUnitSetting
import org.koin.dsl.context.ModuleDefinition
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition

internal class SpeedUnitSettingProvider(private val module: ModuleDefinition) : Function1<ParameterList, SpeedUnitSetting> {
    override fun invoke(it: ParameterList): SpeedUnitSetting {
        // Resolution happens on every invoke, just as for TemperatureUnitSetting, which requests
        // the same UnitRepository type.
        return SpeedUnitSetting(module.koinContext.instanceRegistry.resolve<UnitRepository>(InstanceRequest("", UnitRepository::class, null, emptyParameterDefinition())))
    }
}

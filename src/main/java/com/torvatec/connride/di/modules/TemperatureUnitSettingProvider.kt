/*
 * Constructs TemperatureUnitSetting for dependency injection, resolving the UnitRepository it
 * wraps from the module's Koin registry when the factory is called.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.data.settings.UnitRepository
import com.torvatec.connride.repository.TemperatureUnitSetting
import org.koin.dsl.context.ModuleDefinition
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition

internal class TemperatureUnitSettingProvider(private val module: ModuleDefinition) :
    Function1<ParameterList, TemperatureUnitSetting> {
    override fun invoke(it: ParameterList): TemperatureUnitSetting {
        // The same UnitRepository class is requested here as in SpeedUnitSettingProvider, so both
        // settings read through whatever instance the registry returns for that type.
        return TemperatureUnitSetting(
            module.koinContext.instanceRegistry
                .resolve<UnitRepository>(InstanceRequest("", UnitRepository::class, null, emptyParameterDefinition()))
        )
    }
}

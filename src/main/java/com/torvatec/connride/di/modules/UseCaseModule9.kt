/*
 * Supplies a DistanceUnitSetting to Koin, wiring it to the UnitRepository resolved through the
 * captured module's instance registry.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.data.settings.UnitRepository
import com.torvatec.connride.repository.DistanceUnitSetting

import org.koin.dsl.context.ModuleDefinition

import kotlin.jvm.internal.Lambda

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition

internal class UseCaseModule9(private val thisModule: ModuleDefinition) : Lambda<DistanceUnitSetting>(1), (org.koin.core.parameter.ParameterList) -> DistanceUnitSetting {
    override fun invoke(it: org.koin.core.parameter.ParameterList): DistanceUnitSetting {
        // The ParameterList is never read, so every caller gets a setting bound to the same
        // registered UnitRepository.
        return DistanceUnitSetting(thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", UnitRepository::class, null, emptyParameterDefinition())) as UnitRepository)
    }
}

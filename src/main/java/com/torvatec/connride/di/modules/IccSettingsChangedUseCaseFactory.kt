/*
 * Builds an IccSettingsChangedUseCase for Koin by resolving a BikeStatusProvider from the module's
 * instance registry.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.data.BikeStatusProvider
import com.torvatec.connride.domain.icc.IccSettingsChangedUseCase
import org.koin.dsl.context.ModuleDefinition
import kotlin.jvm.functions.Function1
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition

class IccSettingsChangedUseCaseFactory(private val module: ModuleDefinition): Function1<org.koin.core.parameter.ParameterList, IccSettingsChangedUseCase> {
    /**
     * The lookup uses an empty parameter definition instead of the incoming ParameterList, and the
     * cast throws ClassCastException if the result is not a BikeStatusProvider.
     */
    public override fun invoke(it: org.koin.core.parameter.ParameterList): IccSettingsChangedUseCase = IccSettingsChangedUseCase(module.koinContext.instanceRegistry.resolve(InstanceRequest("", BikeStatusProvider::class, null, emptyParameterDefinition())) as BikeStatusProvider)
}

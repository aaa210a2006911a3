/*
 * Supplies a DeleteBikeUseCase to Koin, backed by the BikeRepository2 resolved from the captured
 * module's registry.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.domain.bike.DeleteBikeUseCase

import org.koin.dsl.context.ModuleDefinition

import kotlin.jvm.internal.Lambda

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition

internal class UseCaseModule8(private val thisModule: ModuleDefinition) : Lambda<DeleteBikeUseCase>(1), (org.koin.core.parameter.ParameterList) -> DeleteBikeUseCase {
    override fun invoke(it: org.koin.core.parameter.ParameterList): DeleteBikeUseCase {
        // The resolution runs on each invocation, so whether the repository is shared depends on
        // how BikeRepository2 itself is registered.
        return DeleteBikeUseCase(thisModule.koinContext.instanceRegistry.resolve(InstanceRequest("", BikeRepository2::class, null, emptyParameterDefinition())) as BikeRepository2)
    }
}

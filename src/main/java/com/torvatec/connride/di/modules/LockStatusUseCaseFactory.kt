/*
 * Creates the LockStatusUseCase implementation with an EventBus resolved from the owning module's
 * Koin registry on each call.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.event.EventBus
import com.torvatec.connride.usecase.lockstatus.LockStatusProvider
import com.torvatec.connride.usecase.lockstatus.LockStatusUseCase

import org.koin.dsl.context.ModuleDefinition

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.parameter.ParameterList

internal class LockStatusUseCaseFactory(private val thisModule: ModuleDefinition) :
    (ParameterList) -> LockStatusProvider {
    /**
     * The declared return type is LockStatusProvider, so anything using this factory sees only
     * that interface and not the concrete LockStatusUseCase behind it.
     */
    override fun invoke(it: ParameterList): LockStatusProvider = LockStatusUseCase(
        thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest("", EventBus::class, null, emptyParameterDefinition())
        ) as EventBus
    )
}

package com.torvatec.connride.di.modules

import com.torvatec.connride.event.EventBus
import com.torvatec.connride.usecase.lockstatus.LockStatusProvider
import com.torvatec.connride.usecase.lockstatus.LockStatusUseCase

import di.dsl.module.context.ModuleDefinition

import org.koin.core.instance.c_2
import org.koin.core.parameter.a
import org.koin.core.parameter.a_2

internal class LockStatusUseCaseFactory(private val thisModule: ModuleDefinition) :
    (a_2) -> LockStatusProvider {
    /**
     * The declared return type exposes LockStatusUseCase only as LockStatusProvider, so consumers
     * depend on the interface rather than the class.
     */
    override fun invoke(it: a_2): LockStatusProvider = LockStatusUseCase(
        thisModule.context().instanceRegistry().n(
            c_2("", EventBus::class, null, a())
        ) as EventBus
    )
}

package com.torvatec.connride.di.modules

import com.torvatec.connride.data.MapInfoSource
import com.torvatec.connride.persistence.settings.AppSettings2
import com.torvatec.connride.ui.status.ShowMapUpdateDialogUseCase

import di.dsl.module.context.ModuleDefinition

import org.koin.core.instance.c_2
import org.koin.core.parameter.a
import org.koin.core.parameter.a_2

/**
 * Settings come before the map info source, matching constructor order; each call yields a new use
 * case and repeats both lookups.
 */
internal class ShowMapUpdateDialogUseCaseFactory(private val thisModule: ModuleDefinition) :
    (a_2) -> ShowMapUpdateDialogUseCase {
    override fun invoke(it: a_2) = ShowMapUpdateDialogUseCase(
        thisModule.context().instanceRegistry().n(
            c_2("", AppSettings2::class, null, a())
        ) as AppSettings2,
        thisModule.context().instanceRegistry().n(
            c_2("", MapInfoSource::class, null, a())
        ) as MapInfoSource
    )
}

package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.vds.RaceStatsUseCase
import com.torvatec.connride.ui.trip.details.RaceStatsViewModel
import di.dsl.context.definition.Module
import kotlin.jvm.functions.Function1
import org.koin.core.instance.c_2
import org.koin.core.parameter.a
import org.koin.core.parameter.a_2

/** Builds a [RaceStatsViewModel] for the trip id passed as the first parameter. */
internal class RaceStatsViewModelCreator(
    private val module: Module
) : Function1<a_2, RaceStatsViewModel> {
    /**
     * The trip id may arrive as any Number and is converted with toLong(), so an Int 42 becomes
     * 42L.
     */
    override fun invoke(it: a_2): RaceStatsViewModel = RaceStatsViewModel(
        it.a<Number>().toLong(),
        module.context().instanceRegistry().n(c_2("", RaceStatsUseCase::class, null, a())) as RaceStatsUseCase
    )
}

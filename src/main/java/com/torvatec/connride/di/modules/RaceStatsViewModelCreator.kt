/*
 * Creates a RaceStatsViewModel from a caller-supplied id and a RaceStatsUseCase resolved from the
 * module's instance registry. The use case is cast to its type before construction.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.domain.vds.RaceStatsUseCase
import com.torvatec.connride.ui.trip.details.RaceStatsViewModel
import org.koin.dsl.context.ModuleDefinition
import kotlin.jvm.functions.Function1
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.parameter.ParameterList

/** Builds a [RaceStatsViewModel] for the trip id passed as the first parameter. */
internal class RaceStatsViewModelCreator(
    private val module: ModuleDefinition
) : Function1<ParameterList, RaceStatsViewModel> {
    /**
     * The first parameter may be any Number, and toLong widens an Int such as 7 to 7L. A
     * fractional value is truncated toward zero, so 7.8 becomes 7.
     */
    override fun invoke(it: ParameterList): RaceStatsViewModel = RaceStatsViewModel(
        it.component1<Number>().toLong(),
        module.koinContext.instanceRegistry.resolve(InstanceRequest("", RaceStatsUseCase::class, null, emptyParameterDefinition())) as RaceStatsUseCase
    )
}

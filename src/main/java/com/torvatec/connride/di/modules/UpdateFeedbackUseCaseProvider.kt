/*
 * Creates UpdateFeedbackUseCase for Koin from four registry lookups: the feedback store,
 * BikeRepository2, the active-bike use case and the connected-bike use case. Each call resolves
 * all four through the module's instance registry, in that order, before the constructor runs.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.data.feedback.FeedbackStore
import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import com.torvatec.connride.domain.bike.ConnectedBikeUseCase
import com.torvatec.connride.domain.feedback.UpdateFeedbackUseCase
import org.koin.dsl.context.ModuleDefinition
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition

internal class UpdateFeedbackUseCaseProvider(private val module: ModuleDefinition) :
    Function1<ParameterList, UpdateFeedbackUseCase> {
    override fun invoke(it: ParameterList): UpdateFeedbackUseCase {
        // The type argument of each resolve is inferred from the constructor parameter at its
        // position, so these lines must stay in the order of the UpdateFeedbackUseCase
        // constructor. If any lookup throws, the later ones are not attempted.
        return UpdateFeedbackUseCase(
            module.koinContext.instanceRegistry.resolve(InstanceRequest("", FeedbackStore::class, null, emptyParameterDefinition())),
            module.koinContext.instanceRegistry.resolve(InstanceRequest("", BikeRepository2::class, null, emptyParameterDefinition())),
            module.koinContext.instanceRegistry.resolve(InstanceRequest("", ActiveBikeUseCase::class, null, emptyParameterDefinition())),
            module.koinContext.instanceRegistry.resolve(InstanceRequest("", ConnectedBikeUseCase::class, null, emptyParameterDefinition()))
        )
    }
}

/*
 * Builds a FeedbackUseCase for Koin from three registry lookups done in constructor-argument
 * order: FeedbackStore, then ActiveBikeUseCase, then UpdateFeedbackUseCase. Each lookup gets its
 * own empty parameter definition and re-reads the registry from the module's context, so nothing
 * from one request carries into the next.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.data.feedback.FeedbackStore
import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import com.torvatec.connride.domain.feedback.FeedbackUseCase
import com.torvatec.connride.domain.feedback.UpdateFeedbackUseCase
import org.koin.dsl.context.ModuleDefinition
import kotlin.jvm.functions.Function1
import org.koin.core.instance.InstanceRegistry
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition

class FeedbackUseCaseFactory(private val module: ModuleDefinition): Function1<org.koin.core.parameter.ParameterList, FeedbackUseCase> {
    public override fun invoke(it: org.koin.core.parameter.ParameterList): FeedbackUseCase {
        var parameters = emptyParameterDefinition();
        var registry: InstanceRegistry = module.koinContext.instanceRegistry;
        // If this or a later cast throws ClassCastException, the remaining lookups are skipped and
        // no FeedbackUseCase is built.
        val feedbackStore = registry.resolve(InstanceRequest("", FeedbackStore::class, null, parameters)) as FeedbackStore;
        parameters = emptyParameterDefinition();
        registry = module.koinContext.instanceRegistry;
        // ActiveBikeUseCaseFactory in this package builds this same type; the ParameterList passed
        // to invoke is not forwarded to this or any other lookup here.
        val activeBikeUseCase = registry.resolve(InstanceRequest("", ActiveBikeUseCase::class, null, parameters)) as ActiveBikeUseCase;
        parameters = emptyParameterDefinition();
        registry = module.koinContext.instanceRegistry;
        return FeedbackUseCase(feedbackStore, activeBikeUseCase, registry.resolve(InstanceRequest("", UpdateFeedbackUseCase::class, null, parameters)) as UpdateFeedbackUseCase)
    }
}

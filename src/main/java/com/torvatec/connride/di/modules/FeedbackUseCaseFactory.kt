package com.torvatec.connride.di.modules

import com.torvatec.connride.data.feedback.FeedbackStore
import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import com.torvatec.connride.domain.feedback.FeedbackUseCase
import com.torvatec.connride.domain.feedback.UpdateFeedbackUseCase
import d.a.b.a.a_2
import kotlin.jvm.functions.Function1
import org.koin.core.instance.InstanceRegistry
import org.koin.core.instance.c_2
import org.koin.core.parameter.ParameterListKt

class FeedbackUseCaseFactory(private val module: a_2): Function1<org.koin.core.parameter.a_2, FeedbackUseCase> {
    /**
     * Resolves three dependencies in constructor argument order, re-reading the registry before
     * each lookup.
     */
    public override fun invoke(it: org.koin.core.parameter.a_2): FeedbackUseCase {
        var parameters = ParameterListKt.a();
        var registry: InstanceRegistry = module.c().c();
        // If any lookup or cast fails, the later lookups are skipped and no FeedbackUseCase is
        // built.
        val feedbackStore = registry.n(c_2("", FeedbackStore::class, null, parameters)) as FeedbackStore;
        parameters = ParameterListKt.a();
        registry = module.c().c();
        val activeBikeUseCase = registry.n(c_2("", ActiveBikeUseCase::class, null, parameters)) as ActiveBikeUseCase;
        parameters = ParameterListKt.a();
        registry = module.c().c();
        // UpdateFeedbackUseCase is resolved inline as the third argument.
        return FeedbackUseCase(feedbackStore, activeBikeUseCase, registry.n(c_2("", UpdateFeedbackUseCase::class, null, parameters)) as UpdateFeedbackUseCase)
    }
}

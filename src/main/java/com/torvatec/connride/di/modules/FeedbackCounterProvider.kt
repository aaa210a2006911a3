/*
 * Builds a FeedbackCounter for dependency injection from the FeedbackStore held in the module's
 * Koin instance registry.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.data.feedback.FeedbackStore
import com.torvatec.connride.newsletter.FeedbackCounter
import org.koin.dsl.context.ModuleDefinition
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition

internal class FeedbackCounterProvider(private val module: ModuleDefinition) : Function1<ParameterList, FeedbackCounter> {
    override fun invoke(it: ParameterList): FeedbackCounter {
        // The store is resolved inside invoke. Any failure to resolve FeedbackStore therefore
        // occurs when a FeedbackCounter is requested, not when this provider is created.
        return FeedbackCounter(module.koinContext.instanceRegistry.resolve<FeedbackStore>(InstanceRequest("", FeedbackStore::class, null, emptyParameterDefinition())))
    }
}

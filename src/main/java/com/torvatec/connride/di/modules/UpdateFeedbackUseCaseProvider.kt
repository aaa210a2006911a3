package com.torvatec.connride.di.modules

import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.data.feedback.FeedbackStore
import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import com.torvatec.connride.domain.bike.ConnectedBikeUseCase
import com.torvatec.connride.domain.feedback.UpdateFeedbackUseCase
import di.dsl.context.definition.Module
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition

internal class UpdateFeedbackUseCaseProvider(private val module: Module) :
    Function1<ParameterList, UpdateFeedbackUseCase> {
    override fun invoke(it: ParameterList): UpdateFeedbackUseCase {
        // Arguments are evaluated left to right, so the four requests follow the constructor's
        // parameter order. If one throws, the later requests are never made and no use case is
        // built.
        return UpdateFeedbackUseCase(
            module.context().instanceRegistry().n(InstanceRequest("", FeedbackStore::class, null, emptyParameterDefinition())),
            module.context().instanceRegistry().n(InstanceRequest("", BikeRepository2::class, null, emptyParameterDefinition())),
            module.context().instanceRegistry().n(InstanceRequest("", ActiveBikeUseCase::class, null, emptyParameterDefinition())),
            module.context().instanceRegistry().n(InstanceRequest("", ConnectedBikeUseCase::class, null, emptyParameterDefinition()))
        )
    }
}

/*
 * Builds a MoreViewModel whose single dependency, the login-status use case, is resolved by type
 * from the Koin context of the module passed to the constructor. The request parameters are
 * unused.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.ui.more.MoreViewModel

import org.koin.dsl.context.ModuleDefinition

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition

/**
 * MoreViewModel definition for the Koin DI.
 */
class MoreViewModelDefinition(
        private val thisModule: ModuleDefinition
): Function1<ParameterList, MoreViewModel> {

    override fun invoke(params: ParameterList): MoreViewModel {
        // This is resolved anew on each invocation and cast to LoginStatusUseCase.
        val loginStatusUseCase = thisModule.koinContext.let { context ->
            context.instanceRegistry.resolve(InstanceRequest("", LoginStatusUseCase::class, null, emptyParameterDefinition())) as LoginStatusUseCase
        }
        return MoreViewModel(loginStatusUseCase)
    }

}

/*
 * Builds a CloudBackupViewModel. Its only dependency, the login-status use case, is resolved by
 * type from the Koin context of the module given at construction, and the request parameters are
 * not read.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.ui.onboarding.cloudbackup.CloudBackupViewModel

import org.koin.dsl.context.ModuleDefinition

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition

/**
 * CloudBackupViewModel definition for the Koin DI.
 */
class CloudBackupViewModelDefinition(
        private val thisModule: ModuleDefinition
): Function1<ParameterList, CloudBackupViewModel> {

    override fun invoke(params: ParameterList): CloudBackupViewModel {
        // This lookup runs on every invocation rather than once per definition.
        val loginStatusUseCase = thisModule.koinContext.let { context ->
            context.instanceRegistry.resolve(InstanceRequest("", LoginStatusUseCase::class, null, emptyParameterDefinition())) as LoginStatusUseCase
        }
        return CloudBackupViewModel(loginStatusUseCase)
    }

}

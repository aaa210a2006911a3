/*
 * Builds a CloudPolicyInfoViewModel around a DircAuthClient, which is resolved by type from the
 * Koin context of the module passed to the constructor. The request parameters are ignored.
 */
package com.torvatec.connride.di.modules

import com.torvatec.connride.feature.dirc.DircAuthClient
import com.torvatec.connride.ui.legal.CloudPolicyInfoViewModel

import org.koin.dsl.context.ModuleDefinition

import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition

/**
 * CloudPolicyInfoViewModel definition for the Koin DI.
 */
class CloudPolicyInfoViewModelDefinition(
        private val thisModule: ModuleDefinition
): Function1<ParameterList, CloudPolicyInfoViewModel> {

    override fun invoke(params: ParameterList): CloudPolicyInfoViewModel {
        // The client is fetched from the instance registry each time a view model is created, then
        // cast to DircAuthClient.
        val dircAuthClient = thisModule.koinContext.let { context ->
            context.instanceRegistry.resolve(InstanceRequest("", DircAuthClient::class, null, emptyParameterDefinition())) as DircAuthClient
        }
        return CloudPolicyInfoViewModel(dircAuthClient)
    }

}

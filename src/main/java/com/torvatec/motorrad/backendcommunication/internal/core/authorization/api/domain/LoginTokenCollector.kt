/*
 * Collects login token information from a flow and writes each emitted value into the repository's
 * loginInformationState.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain

import com.torvatec.motorrad.backendcommunication.models.authorization.login.LoginTokenInformation

import kotlinx.coroutines.flow.FlowCollector

internal class LoginTokenCollector(
    private val repository: LoggedInUserRepository,
) : FlowCollector<LoginTokenInformation> {

    override suspend fun emit(value: LoginTokenInformation) {
        saveLoginInfo(value)
    }

    private suspend fun saveLoginInfo(information: LoginTokenInformation) {
        // Each emission replaces the previous state value outright; nothing is merged.
        repository.loginInformationState.value = information
    }
}

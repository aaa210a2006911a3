/*
 * Turns a stream of Preferences snapshots into a cold stream of LoginTokenInformation. Each
 * collect subscribes to source again and passes every snapshot through an
 * ObserveLoginInformationCollector.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain

import androidx.datastore.preferences.core.Preferences
import com.torvatec.motorrad.backendcommunication.models.authorization.login.LoginTokenInformation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveLoginInformationFlow(
    private val source: Flow<Preferences>,
    private val repository: LoggedInUserRepository
) : Flow<LoginTokenInformation> {
    override suspend fun collect(collector: FlowCollector<LoginTokenInformation>) {
        // This suspends until source completes or collection is cancelled, and any exception from
        // source reaches the caller.
        source.collect(ObserveLoginInformationCollector(collector, repository))
    }
}

/*
 * Builds a CloudUserActionFetcher around an AWSAppSyncClient taken from the dependency container.
 * It implements the (ParameterList) -> CloudUserActionFetcher function type, so an instance can
 * serve as a definition function.
 */
package com.torvatec.connride.feature.dirc.di

import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient
import com.torvatec.connride.feature.dirc.data.query.CloudUserActionFetcher
import org.koin.dsl.context.ModuleDefinition
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition

// The client is resolved from the instance registry of the enclosing module.
class DircFeatureCloudUserActionFetcherProvider(
    private val thisModule: ModuleDefinition
) : (ParameterList) -> CloudUserActionFetcher {

    /**
     * Each call gives a new fetcher; a failed client lookup throws before the fetcher exists.
     */
    override fun invoke(it: ParameterList): CloudUserActionFetcher = CloudUserActionFetcher(
        mAppSyncClient = thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest(
                "",
                AWSAppSyncClient::class,
                null,
                emptyParameterDefinition()
            )
        )
    )
}

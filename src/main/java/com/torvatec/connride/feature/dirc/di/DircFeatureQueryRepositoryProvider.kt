/*
 * Assembles the DircFeatureQueryRepository from eight collaborators looked up in the dependency
 * container. These are the AppSync client, the feature settings repository, the five cloud
 * handlers for bikes, places, planned routes, recorded track images and recorded tracks, and
 * DircFeatureAnotherClientErasedCloudDataUseCase. The handlers and the use case are themselves
 * obtained through the registry, so whatever they depend on is built by the definitions registered
 * for those types, not here. Implementing (ParameterList) -> DircFeatureQueryRepository lets an
 * instance serve as the container's definition function.
 */
package com.torvatec.connride.feature.dirc.di

import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient
import com.torvatec.connride.feature.dirc.data.DircFeatureSettingsRepository
import com.torvatec.connride.feature.dirc.data.query.DircFeatureCloudBikeHandler
import com.torvatec.connride.feature.dirc.data.query.DircFeatureCloudPlaceHandler
import com.torvatec.connride.feature.dirc.data.query.DircFeatureCloudPlannedRouteHandler
import com.torvatec.connride.feature.dirc.data.query.DircFeatureCloudRecordedTrackHandler
import com.torvatec.connride.feature.dirc.data.query.DircFeatureCloudRecordedTrackImageHandler
import com.torvatec.connride.feature.dirc.data.query.DircFeatureQueryRepository
import com.torvatec.connride.feature.dirc.domain.DircFeatureAnotherClientErasedCloudDataUseCase
import org.koin.dsl.context.ModuleDefinition
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition

// Each dependency is resolved from the instance registry of the enclosing module.
class DircFeatureQueryRepositoryProvider(
    private val thisModule: ModuleDefinition
) : (ParameterList) -> DircFeatureQueryRepository {

    /**
     * Named arguments are evaluated in the order written, so the lookups run top to bottom, with
     * the track image handler resolved before the track handler. If one lookup throws, say the
     * fifth for the planned route handler, the four instances already resolved go unused and the
     * last three are never requested. In that case no repository is created. Each successful call
     * yields a new repository object.
     */
    override fun invoke(it: ParameterList): DircFeatureQueryRepository = DircFeatureQueryRepository(
        mAppSyncClient = thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest(
                "",
                AWSAppSyncClient::class,
                null,
                emptyParameterDefinition()
            )
        ),
        mSettingsRepository = thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest(
                "",
                DircFeatureSettingsRepository::class,
                null,
                emptyParameterDefinition()
            )
        ),
        mCloudBikeHandler = thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest(
                "",
                DircFeatureCloudBikeHandler::class,
                null,
                emptyParameterDefinition()
            )
        ),
        mCloudPlaceHandler = thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest(
                "",
                DircFeatureCloudPlaceHandler::class,
                null,
                emptyParameterDefinition()
            )
        ),
        mCloudPlannedRouteHandler = thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest(
                "",
                DircFeatureCloudPlannedRouteHandler::class,
                null,
                emptyParameterDefinition()
            )
        ),
        mCloudRecordedTrackImageHandler = thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest(
                "",
                DircFeatureCloudRecordedTrackImageHandler::class,
                null,
                emptyParameterDefinition()
            )
        ),
        mCloudRecordedTrackHandler = thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest(
                "",
                DircFeatureCloudRecordedTrackHandler::class,
                null,
                emptyParameterDefinition()
            )
        ),
        mAnotherClientErasedCloudDataUseCase = thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest(
                "",
                DircFeatureAnotherClientErasedCloudDataUseCase::class,
                null,
                emptyParameterDefinition()
            )
        )
    )
}

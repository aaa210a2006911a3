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
import di.dsl.module.context.ModuleContext
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition

// Each dependency is resolved from the instance registry of the enclosing module.
class DircFeatureQueryRepositoryProvider(
    private val thisModule: ModuleContext
) : (ParameterList) -> DircFeatureQueryRepository {

    /**
     * The parameter list is ignored, and all eight dependencies come from the registry, each
     * requested with an empty parameter definition. Six of them are handler or use-case types
     * rather than data sources. DircFeatureCloudBikeHandlerProvider below shows one such type
     * built from BikeRepository2 and VehicleImageDao. Lookups run in the order written, so the
     * image handler is requested before the recorded-track handler. A throwing lookup aborts
     * construction, and no repository is built.
     */
    override fun invoke(it: ParameterList): DircFeatureQueryRepository = DircFeatureQueryRepository(
        mAppSyncClient = thisModule.container().registry().n(
            InstanceRequest(
                "",
                AWSAppSyncClient::class,
                null,
                emptyParameterDefinition()
            )
        ),
        mSettingsRepository = thisModule.container().registry().n(
            InstanceRequest(
                "",
                DircFeatureSettingsRepository::class,
                null,
                emptyParameterDefinition()
            )
        ),
        mCloudBikeHandler = thisModule.container().registry().n(
            InstanceRequest(
                "",
                DircFeatureCloudBikeHandler::class,
                null,
                emptyParameterDefinition()
            )
        ),
        mCloudPlaceHandler = thisModule.container().registry().n(
            InstanceRequest(
                "",
                DircFeatureCloudPlaceHandler::class,
                null,
                emptyParameterDefinition()
            )
        ),
        mCloudPlannedRouteHandler = thisModule.container().registry().n(
            InstanceRequest(
                "",
                DircFeatureCloudPlannedRouteHandler::class,
                null,
                emptyParameterDefinition()
            )
        ),
        mCloudRecordedTrackImageHandler = thisModule.container().registry().n(
            InstanceRequest(
                "",
                DircFeatureCloudRecordedTrackImageHandler::class,
                null,
                emptyParameterDefinition()
            )
        ),
        mCloudRecordedTrackHandler = thisModule.container().registry().n(
            InstanceRequest(
                "",
                DircFeatureCloudRecordedTrackHandler::class,
                null,
                emptyParameterDefinition()
            )
        ),
        mAnotherClientErasedCloudDataUseCase = thisModule.container().registry().n(
            InstanceRequest(
                "",
                DircFeatureAnotherClientErasedCloudDataUseCase::class,
                null,
                emptyParameterDefinition()
            )
        )
    )
}

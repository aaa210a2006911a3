/*
 * Constructs a DircFeatureUploadPlannedRouteRepository by resolving five collaborators from the
 * dependency container. These are the AppSync client, the local PlannedRouteRepository, the cloud
 * files repository, the feature settings repository and the DeletableObjectRepository. The
 * provider holds no state besides the module reference, so the container's registry decides
 * whether these collaborators are shared with other consumers, such as the track upload
 * repositories. Its function type lets an instance act as a definition function.
 */
package com.torvatec.connride.feature.dirc.di

import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient
import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.feature.dirc.data.DircFeatureCloudFilesRepository
import com.torvatec.connride.feature.dirc.data.DircFeatureSettingsRepository
import com.torvatec.connride.feature.dirc.data.upload.DircFeatureUploadPlannedRouteRepository
import com.torvatec.connride.feature.dirc.DeletableObjectRepository
import org.koin.dsl.context.ModuleDefinition
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition

// Each dependency is resolved from the instance registry of the enclosing module.
class DircFeatureUploadPlannedRouteRepositoryProvider(
    private val thisModule: ModuleDefinition
) : (ParameterList) -> DircFeatureUploadPlannedRouteRepository {

    /**
     * Lookups run in the written order. A throw from any of them propagates out before the
     * constructor runs, so no partly built repository is left behind. Every successful call gives
     * a new repository.
     */
    override fun invoke(it: ParameterList): DircFeatureUploadPlannedRouteRepository = DircFeatureUploadPlannedRouteRepository(
        mAppSyncClient = thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest(
                "",
                AWSAppSyncClient::class,
                null,
                emptyParameterDefinition()
            )
        ),
        mPlannedRouteRepository = thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest(
                "",
                PlannedRouteRepository::class,
                null,
                emptyParameterDefinition()
            )
        ),
        mCloudFilesRepository = thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest(
                "",
                DircFeatureCloudFilesRepository::class,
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
        mDeletableObjectRepository = thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest(
                "",
                DeletableObjectRepository::class,
                null,
                emptyParameterDefinition()
            )
        )
    )
}

/*
 * Produces a DircFeatureUploadTrackRepository from six collaborators in the dependency container.
 * These are the AppSync client, the RecordedTrackRepository, the feature settings repository,
 * BikeRepository2, the cloud files repository and the DeletableObjectRepository. Compared with the
 * track picture provider, it also resolves BikeRepository2, placed between the settings and cloud
 * files lookups. The only state is the module reference, so each call reads whatever the registry
 * holds at that moment. The function type it implements lets an instance be passed as a definition
 * function.
 */
package com.torvatec.connride.feature.dirc.di

import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient
import com.torvatec.connride.data.BikeRepository2
import com.torvatec.connride.feature.dirc.data.DircFeatureCloudFilesRepository
import com.torvatec.connride.feature.dirc.data.DircFeatureSettingsRepository
import com.torvatec.connride.feature.dirc.data.upload.DircFeatureUploadTrackRepository
import com.torvatec.connride.feature.dirc.DeletableObjectRepository
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import org.koin.dsl.context.ModuleDefinition
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition

// Each dependency is resolved from the instance registry of the enclosing module.
class DircFeatureUploadTrackRepositoryProvider(
    private val thisModule: ModuleDefinition
) : (ParameterList) -> DircFeatureUploadTrackRepository {

    /**
     * The six lookups run in the order written, and each call builds a new repository. A throw
     * from any lookup, such as the bike repository fourth in line, abandons construction after
     * three instances were already resolved and propagates to the caller.
     */
    override fun invoke(it: ParameterList): DircFeatureUploadTrackRepository = DircFeatureUploadTrackRepository(
        mAppSyncClient = thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest(
                "",
                AWSAppSyncClient::class,
                null,
                emptyParameterDefinition()
            )
        ),
        mRecordedTrackRepository = thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest(
                "",
                RecordedTrackRepository::class,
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
        mBikeRepository = thisModule.koinContext.instanceRegistry.resolve(
            InstanceRequest(
                "",
                BikeRepository2::class,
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

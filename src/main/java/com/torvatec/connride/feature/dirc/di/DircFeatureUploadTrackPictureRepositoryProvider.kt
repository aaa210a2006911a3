/*
 * Wires a DircFeatureUploadTrackPictureRepository with five collaborators taken from the
 * dependency container. These are the AppSync client, the RecordedTrackRepository, the feature
 * settings repository, the cloud files repository and the DeletableObjectRepository. It asks for
 * the same collaborator types as the planned route upload provider, except that the recorded track
 * repository takes the place of the planned route one. Implementing (ParameterList) ->
 * DircFeatureUploadTrackPictureRepository lets an instance serve as the container's definition
 * function.
 */
package com.torvatec.connride.feature.dirc.di

import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient
import com.torvatec.connride.feature.dirc.data.DircFeatureCloudFilesRepository
import com.torvatec.connride.feature.dirc.data.DircFeatureSettingsRepository
import com.torvatec.connride.feature.dirc.data.upload.DircFeatureUploadTrackPictureRepository
import com.torvatec.connride.feature.dirc.DeletableObjectRepository
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import org.koin.dsl.context.ModuleDefinition
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition

// Each dependency is resolved from the instance registry of the enclosing module.
class DircFeatureUploadTrackPictureRepositoryProvider(
    private val thisModule: ModuleDefinition
) : (ParameterList) -> DircFeatureUploadTrackPictureRepository {

    /**
     * Collaborators are resolved top to bottom on each call. For example, if the settings
     * repository lookup throws, the client and track repository already resolved are discarded and
     * the remaining two are never requested. No repository is created in that case.
     */
    override fun invoke(it: ParameterList): DircFeatureUploadTrackPictureRepository = DircFeatureUploadTrackPictureRepository(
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

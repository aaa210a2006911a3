/*
 * Registers with Koin how the cloud sync feature's objects are built and wired together; invoking
 * this object with a module definition adds every definition inside it. Most are singles, built
 * once per container on first request and then shared. The preferences and the developer view
 * model are factories. Context-only cloud handlers and the shared files repository feed the upload
 * and query repositories, which feed the use cases, and DircSyncer sits beneath deletion, user
 * handling and the developer screen. Koin resolves dependencies lazily on request, so the order of
 * declarations does not matter here: DircSyncer can use the "dircJob" job declared last.
 */
package com.torvatec.connride.feature.dirc.di

import android.content.Context
import android.content.SharedPreferences
import com.torvatec.connride.feature.dirc.analytics.ProfileSyncAnalytics
import com.torvatec.connride.feature.dirc.data.DircFeatureCloudFilesRepository
import com.torvatec.connride.feature.dirc.data.DircFeatureDeleteUserDataRepository
import com.torvatec.connride.feature.dirc.data.DircFeatureSettingsRepository
import com.torvatec.connride.feature.dirc.data.query.CloudUserActionFetcher
import com.torvatec.connride.feature.dirc.data.query.DircFeatureCloudBikeHandler
import com.torvatec.connride.feature.dirc.data.query.DircFeatureCloudPlaceHandler
import com.torvatec.connride.feature.dirc.data.query.DircFeatureCloudPlannedRouteHandler
import com.torvatec.connride.feature.dirc.data.query.DircFeatureCloudRecordedTrackHandler
import com.torvatec.connride.feature.dirc.data.query.DircFeatureCloudRecordedTrackImageHandler
import com.torvatec.connride.feature.dirc.data.query.DircFeatureQueryRepository
import com.torvatec.connride.feature.dirc.data.upload.DircFeatureUploadBikeRepository
import com.torvatec.connride.feature.dirc.data.upload.DircFeatureUploadPlacesRepository
import com.torvatec.connride.feature.dirc.data.upload.DircFeatureUploadPlannedRouteRepository
import com.torvatec.connride.feature.dirc.data.upload.DircFeatureUploadTrackPictureRepository
import com.torvatec.connride.feature.dirc.data.upload.DircFeatureUploadTrackRepository
import com.torvatec.connride.feature.dirc.domain.DircFeatureAnotherClientErasedCloudDataUseCase
import com.torvatec.connride.feature.dirc.domain.DircFeatureDeletionUseCase
import com.torvatec.connride.feature.dirc.domain.DircFeatureDownloadUseCase
import com.torvatec.connride.feature.dirc.domain.DircFeaturePreferencesUseCase
import com.torvatec.connride.feature.dirc.domain.DircFeatureStatusUseCase
import com.torvatec.connride.feature.dirc.domain.DircFeatureUploadUseCase
import com.torvatec.connride.feature.dirc.domain.DircFeatureUserHandlingUseCase
import com.torvatec.connride.feature.dirc.DircAuthClient
import com.torvatec.connride.feature.dirc.DircDialogProvider
import com.torvatec.connride.feature.dirc.DircListSource
import com.torvatec.connride.feature.dirc.DircPlaceRepository
import com.torvatec.connride.feature.dirc.DircSyncer
import com.torvatec.connride.feature.dirc.DircUiState
import com.torvatec.connride.feature.dirc.ui.developer.DircDeveloperSettingsViewModel
import com.torvatec.connride.feature.dirc.utils.CacheDirProvider
import com.torvatec.connride.feature.dirc.utils.picture.PictureFinder
import org.koin.dsl.context.ModuleDefinition
import java.io.File
import kotlinx.coroutines.Job

/**
 * Koin definitions of the DIRC cloud sync feature.
 */
internal object DircFeatureModuleDefinition : (ModuleDefinition) -> Unit {
    /**
     * Implementing the function type lets callers pass this object wherever a module-building
     * lambda is expected. It only registers definitions; nothing is constructed until something
     * asks the container for it.
     */
    override fun invoke(module: ModuleDefinition) {
        // Scoping to the given module makes single, factory and get below act on that module
        // definition.
        with(module) {
            // The "dirc" tag is how the repositories, analytics and developer view model below
            // find these preferences, so renaming it means changing every get(name = "dirc"). Mode
            // 0 is private mode. Android hands back the same instance for a name within a process,
            // so a factory here still means one shared preferences object.
            factory("dirc") {
                (get() as Context).getSharedPreferences("dirc", 0)
            }

            // Each "as" cast fixes the type parameter of get, so the cast names the binding that
            // is looked up. A get() without a cast takes its type from the constructor parameter
            // it fills, as personalDataHelper does here.
            single {
                DircFeatureUploadBikeRepository(
                    context = get() as Context,
                    handler = get() as DircFeatureCloudBikeHandler,
                    personalDataHelper = get()
                )
            }

            // The place, planned-route, track and track-picture upload repositories all receive
            // the one DircFeatureCloudFilesRepository single, so any state it keeps is shared
            // among them.
            single {
                DircFeatureUploadPlacesRepository(
                    files = get() as DircFeatureCloudFilesRepository,
                    placeHandler = get() as DircFeatureCloudPlaceHandler,
                    context = get() as Context
                )
            }

            single {
                DircFeatureUploadPlannedRouteRepository(
                    context = get() as Context,
                    files = get() as DircFeatureCloudFilesRepository,
                    handler = get() as DircFeatureCloudPlannedRouteHandler
                )
            }

            single {
                DircFeatureUploadTrackRepository(
                    files = get() as DircFeatureCloudFilesRepository,
                    handler = get() as DircFeatureCloudRecordedTrackHandler
                )
            }

            single {
                DircFeatureUploadTrackPictureRepository(
                    files = get() as DircFeatureCloudFilesRepository,
                    handler = get() as DircFeatureCloudRecordedTrackImageHandler
                )
            }

            single {
                CloudUserActionFetcher(
                    get()
                )
            }

            // This single query repository is the instance the download use case and the
            // delete-user-data repository both receive. Its preferences come from the same "dirc"
            // binding as the settings repository, analytics and developer view model.
            single {
                DircFeatureQueryRepository(
                    context = get() as Context,
                    files = get() as DircFeatureCloudFilesRepository,
                    sharedPrefs = get(name = "dirc") as SharedPreferences
                )
            }

            single {
                DircFeatureCloudBikeHandler(
                    get(),
                    get()
                )
            }

            // The cloud handlers need only a Context. Because each is a single, the place handler
            // given to the places upload repository and to PictureFinder is the same object, and
            // likewise for the recorded-track image handler.
            single {
                DircFeatureCloudPlaceHandler(
                    context = get() as Context
                )
            }

            single {
                DircFeatureCloudPlannedRouteHandler(
                    context = get() as Context
                )
            }

            single {
                DircFeatureCloudRecordedTrackHandler(
                    context = get() as Context
                )
            }

            single {
                DircFeatureCloudRecordedTrackImageHandler(
                    context = get() as Context
                )
            }

            // The files repository is the hub shared by the upload repositories, the query
            // repository and DircListSource. It needs the CacheDirProvider declared next, which
            // lazy resolution allows.
            single {
                DircFeatureCloudFilesRepository(
                    context = get() as Context,
                    cacheDir = get() as CacheDirProvider
                )
            }

            single {
                CacheDirProvider()
            }

            single {
                DircFeatureSettingsRepository(
                    context = get() as Context,
                    sharedPrefs = get(name = "dirc") as SharedPreferences,
                    crm = get()
                )
            }

            single {
                DircFeatureDeleteUserDataRepository(
                    context = get() as Context,
                    query = get() as DircFeatureQueryRepository,
                    personalDataHelper = get(),
                    deleteStatusRepository = get()
                )
            }

            // Both arguments are singles, so this use case drives the same deletion use case, and
            // through it the same DircSyncer, as DircFeatureUserHandlingUseCase.
            single {
                DircFeatureAnotherClientErasedCloudDataUseCase(
                    deletionUseCase = get() as DircFeatureDeletionUseCase,
                    deleteUserDataRepository = get() as DircFeatureDeleteUserDataRepository
                )
            }

            single {
                DircUiState(
                    context = get() as Context
                )
            }

            // rootDir is filled by whatever File is bound without a name in the container. The "as
            // File" cast is what selects that binding.
            single {
                DircAuthClient(
                    context = get() as Context,
                    rootDir = get() as File,
                    platformDataOwner = get()
                )
            }

          single {
            DircPlaceRepository(
              context = get() as Context,
              poiRepository = get(),
              bikeProfileRepository = get(),
              filesRepository = get()
            )
          }

          single {
            DircDialogProvider(
              context = get() as Context
            )
          }

          single {
            DircListSource(
              binaryFileRepository = get(),
              cloudFilesRepository = get() as DircFeatureCloudFilesRepository,
              plannedRouteRepository = get(),
              trackRepository = get()
            )
          }

            // Gathers the five upload repositories into one use case. The last two arguments have
            // no cast and resolve by the constructor's parameter types.
            single {
                DircFeatureUploadUseCase(
                    dexRepository = get() as DircFeatureUploadBikeRepository,
                    placesRepository = get() as DircFeatureUploadPlacesRepository,
                    plannedRouteRepository = get() as DircFeatureUploadPlannedRouteRepository,
                    trackRepository = get() as DircFeatureUploadTrackRepository,
                    trackPictureRepository = get() as DircFeatureUploadTrackPictureRepository,
                    autoUploadNavigationSettings = get(),
                    onHereCredentialRepository = get()
                )
            }

            single {
                DircFeatureDeletionUseCase(
                    syncer = get() as DircSyncer
                )
            }

            single {
                DircFeatureDownloadUseCase(
                    queryRepository = get() as DircFeatureQueryRepository
                )
            }

            // The status, preferences and user-handling use cases all read through the single
            // DircFeatureSettingsRepository, which is also the settings instance DircSyncer
            // receives.
            single {
                DircFeatureStatusUseCase(
                    settings = get() as DircFeatureSettingsRepository
                )
            }

            single {
                DircFeaturePreferencesUseCase(
                    settings = get() as DircFeatureSettingsRepository
                )
            }

            single {
                DircFeatureUserHandlingUseCase(
                    settings = get() as DircFeatureSettingsRepository,
                    deletionUseCase = get() as DircFeatureDeletionUseCase,
                    deleteStatusRepository = get()
                )
            }

            // The job is looked up by the name "dircJob", which must match the name on the Job
            // definition at the end of the module. Otherwise resolution of DircSyncer fails when
            // it is first requested.
            single {
              DircSyncer(
                context = get() as Context,
                dircAuthClient = get() as DircAuthClient,
                personalDataHelper = get(),
                settings = get() as DircFeatureSettingsRepository,
                analytics = get(),
                dircFeatureJob = get(name = "dircJob") as Job)
            }

            // A factory, so each request builds a new view model. The syncer it drives is still
            // the shared single, and its preferences come from the shared "dirc" binding.
            factory {
                DircDeveloperSettingsViewModel(
                    dircSyncer = get() as DircSyncer,
                    sharedPrefs = get(name = "dirc") as SharedPreferences
                )
            }

            // Combines the track-image and place handlers that the upload repositories also use,
            // so it works with the same handler instances.
            single {
                PictureFinder(
                    context = get() as Context,
                    trackPicHandler = get() as DircFeatureCloudRecordedTrackImageHandler,
                    placePicHandler = get() as DircFeatureCloudPlaceHandler
                )
            }

            single {
                ProfileSyncAnalytics(
                    context = get() as Context,
                    sharedPrefs = get(name = "dirc") as SharedPreferences
                )
            }

            // One Job per container. A Job that has been cancelled or completed never becomes
            // active again. Since this is a single, the container keeps handing out that same
            // finished Job to anything that asks for "dircJob" afterwards.
            single(name = "dircJob") { Job() }
        }
    }
}

/*
 * Wires the dirc cloud-sync feature into the Koin container. Each definition tells Koin how to
 * build one class, and each get() is filled by looking up a definition of the parameter's type, or
 * its name where one is given, so the graph is built when a component is first requested rather
 * than in declaration order. Cloud handlers, repositories and small utilities sit at the bottom.
 * Use cases are built on top of them, and the syncer, list source, analytics and developer view
 * model sit above the use cases. A single named SharedPreferences file holds the feature's
 * settings.
 */
@file:JvmName("DircFeatureModuleKt")

package com.torvatec.connride.feature.dirc.di

import android.content.Context
import android.content.SharedPreferences
import com.torvatec.connride.feature.dirc.DircListSource
import com.torvatec.connride.feature.dirc.DircSyncer
import com.torvatec.connride.feature.dirc.DircUiState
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
import com.torvatec.connride.feature.dirc.domain.DircFeatureCloudSynchronizationUseCase
import com.torvatec.connride.feature.dirc.domain.DircFeatureDataUseCase
import com.torvatec.connride.feature.dirc.domain.DircFeatureDeletionUseCase
import com.torvatec.connride.feature.dirc.domain.DircFeatureDownloadUseCase
import com.torvatec.connride.feature.dirc.domain.DircFeaturePreferencesUseCase
import com.torvatec.connride.feature.dirc.domain.DircFeatureStatusUseCase
import com.torvatec.connride.feature.dirc.domain.DircFeatureSyncProgressUseCase
import com.torvatec.connride.feature.dirc.domain.DircFeatureUploadUseCase
import com.torvatec.connride.feature.dirc.domain.DircFeatureUserHandlingUseCase
import com.torvatec.connride.feature.dirc.ui.developer.DircDeveloperSettingsViewModel
import com.torvatec.connride.feature.dirc.utils.CacheDirProvider
import com.torvatec.connride.feature.dirc.utils.picture.PictureFinder
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.android.viewmodel.ext.koin.viewModel
import org.koin.dsl.module.module

/**
 * Koin 1.x does not check this graph at startup, so a get() whose type no loaded module defines
 * throws only when the component asking for it is first created.
 */
val dircModule = module {

	// The name "dirc" keeps this binding apart from any other SharedPreferences definition.
	// MODE_PRIVATE limits the file to this app, and consumers must ask for it by name.
	single<SharedPreferences>("dirc") { androidApplication().getSharedPreferences("dirc", Context.MODE_PRIVATE) }

	single { DircFeatureCloudPlaceHandler(get()) }
	single { DircFeatureCloudPlannedRouteHandler(get()) }
	single { DircFeatureCloudRecordedTrackHandler(get(), get()) }
	single { DircFeatureCloudRecordedTrackImageHandler(get(), get(), get()) }

	single { DircFeatureCloudFilesRepository(get(), get(), get()) }
	single { CacheDirProvider() }
	// The "dirc" qualifier picks the preferences file defined above instead of resolving
	// SharedPreferences by type alone.
	single { DircFeatureSettingsRepository(get("dirc")) }
	single { DircFeatureDeleteUserDataRepository(get()) }

	single { DircFeatureAnotherClientErasedCloudDataUseCase(get(), get()) }
	// This is bound only as DircUiState, so dependents must request that interface. Asking for
	// DircFeatureSyncProgressUseCase by its own class finds no definition.
	single<DircUiState> { DircFeatureSyncProgressUseCase(get(), get(), get(), get(), get()) }

	// The rest of the sync, as the first commit's DircFeatureModuleDefinition lists it, on the classes' own constructors
	// (that file, kept out, calls another version of them).
	single("dircJob", definition = DircFeatureJobProvider())
	single { DircFeatureCloudBikeHandler(get(), get()) }
	// androidContext() needs the Android context supplied when Koin starts, so creating
	// PictureFinder earlier fails.
	single { PictureFinder(androidContext()) }
	single { CloudUserActionFetcher(get()) }
	single { DircFeatureQueryRepository(get(), get(), get(), get(), get(), get(), get(), get()) }
	single { DircFeatureUploadBikeRepository(get(), get(), get(), get()) }
	single { DircFeatureUploadPlacesRepository(get(), get(), get(), get()) }
	single { DircFeatureUploadPlannedRouteRepository(get(), get(), get(), get(), get()) }
	single { DircFeatureUploadTrackRepository(get(), get(), get(), get(), get(), get()) }
	single { DircFeatureUploadTrackPictureRepository(get(), get(), get(), get(), get()) }
	single { DircFeatureStatusUseCase(get()) }
	single { DircFeaturePreferencesUseCase(get()) }
	single { DircFeatureDownloadUseCase(get(), get(), get(), get(), get()) }
	single { DircFeatureDeletionUseCase(get(), get(), get(), get(), get(), get(), get()) }
	single {
		// Sixteen arguments are each resolved by the type of the matching constructor parameter,
		// so reordering the constructor needs no change here while the types stay distinct.
		DircFeatureUploadUseCase(
			get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()
		)
	}
	single { DircFeatureUserHandlingUseCase(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
	// As with DircUiState, only the DircSyncer interface is registered, so it is the only type
	// dependents can request.
	single<DircSyncer> { DircFeatureCloudSynchronizationUseCase(get(), get(), get(), get(), get(), get(), get(), get()) }
	single<DircListSource> {
		DircFeatureDataUseCase(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get())
	}
	single { ProfileSyncAnalytics(get(), get(), get(), get()) }
	// Unlike the singles, viewModel gives each ViewModelStoreOwner its own instance, which
	// survives configuration changes and is cleared with that owner.
	viewModel { DircDeveloperSettingsViewModel(get(), get(), get(), get(), get(), get(), get()) }
}

@file:JvmName("DircFeatureModuleKt")

package com.torvatec.connride.feature.dirc.di

import android.content.Context
import android.content.SharedPreferences
import com.torvatec.connride.feature.dirc.DircUiState
import com.torvatec.connride.feature.dirc.data.DircFeatureCloudFilesRepository
import com.torvatec.connride.feature.dirc.data.DircFeatureDeleteUserDataRepository
import com.torvatec.connride.feature.dirc.data.DircFeatureSettingsRepository
import com.torvatec.connride.feature.dirc.data.query.DircFeatureCloudPlaceHandler
import com.torvatec.connride.feature.dirc.data.query.DircFeatureCloudPlannedRouteHandler
import com.torvatec.connride.feature.dirc.data.query.DircFeatureCloudRecordedTrackHandler
import com.torvatec.connride.feature.dirc.data.query.DircFeatureCloudRecordedTrackImageHandler
import com.torvatec.connride.feature.dirc.domain.DircFeatureAnotherClientErasedCloudDataUseCase
import com.torvatec.connride.feature.dirc.domain.DircFeatureSyncProgressUseCase
import com.torvatec.connride.feature.dirc.utils.CacheDirProvider
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module.module

val dircModule = module {

	// Named "dirc" so that lookups asking for that name get this file. Every single here is
	// created once, on first lookup.
	single<SharedPreferences>("dirc") { androidApplication().getSharedPreferences("dirc", Context.MODE_PRIVATE) }

	single { DircFeatureCloudPlaceHandler(get()) }
	single { DircFeatureCloudPlannedRouteHandler(get()) }
	single { DircFeatureCloudRecordedTrackHandler(get(), get()) }
	single { DircFeatureCloudRecordedTrackImageHandler(get(), get(), get()) }

	single { DircFeatureCloudFilesRepository(get(), get(), get()) }
	single { CacheDirProvider() }
	// The name has to match the one given on the SharedPreferences binding above, or this
	// repository gets another preferences instance or none.
	single { DircFeatureSettingsRepository(get("dirc")) }
	single { DircFeatureDeleteUserDataRepository(get()) }

	single { DircFeatureAnotherClientErasedCloudDataUseCase(get(), get()) }
	// Registered under DircUiState, so consumers ask for that type to receive this use case.
	single<DircUiState> { DircFeatureSyncProgressUseCase(get(), get(), get(), get(), get()) }
}

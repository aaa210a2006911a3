/*
 * Declares the Koin bindings for the feature system. A private SharedPreferences file named
 * "features" backs the FeatureStore, the Features object is exposed as a singleton, and the
 * notification and status use cases are created fresh on every lookup. This module must be loaded
 * into Koin before Features is first touched, because Features resolves its FeatureStore from Koin
 * when the object initializes.
 */
package com.torvatec.connride.feature

import android.content.Context
import com.torvatec.connride.feature.mona.MonaStatusUseCase
import com.torvatec.connride.feature.mona.MonaStatusUseCaseImpl
import com.torvatec.connride.feature.notificationcommon.MarkAllReadUseCase
import com.torvatec.connride.feature.notificationcommon.MarkAllReadUseCaseImpl
import com.torvatec.connride.feature.notificationcommon.NotificationInserter
import com.torvatec.connride.feature.notificationcommon.NotificationInserterImpl
import com.torvatec.connride.feature.notificationcommon.UnreadMessagesUseCase
import com.torvatec.connride.feature.notificationcommon.UnreadMessagesUseCaseImpl
import com.torvatec.connride.feature.ui.FeatureListViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module.module
import notificationcenter.NotificationCenterService
import notificationcenter.NotificationCenterServiceImpl

private val featureModule = module {
    single { Features }

    // The binding is named so that the store binding below can request this exact preferences
    // instance.
    single(name = "features") { androidContext().getSharedPreferences("features", Context.MODE_PRIVATE) }

    single<FeatureStore> { SharedPrefsFeatureStore(get(name = "features")) as FeatureStore }

    // A factory yields a new cache for each injection, so no cache instance is shared between
    // consumers.
    factory { FeatureToggleCache() }

    factory<MonaStatusUseCase> { MonaStatusUseCaseImpl(get()) }
    factory<UnreadMessagesUseCase> { UnreadMessagesUseCaseImpl(get()) }
    factory<MarkAllReadUseCase> { MarkAllReadUseCaseImpl(get()) }
    factory<NotificationInserter> { NotificationInserterImpl(get()) }
    factory<NotificationCenterService> { NotificationCenterServiceImpl(get()) }

    factory { FeatureListViewModel(get<Features>()) }
}

internal fun getFeatureModule() = featureModule

/*
 * Gathers the services a V2B mapping subscription works with (data access, feature settings, user
 * messages, resources, login and bike state, navigation) as properties that are each looked up
 * once, on first read, and reused afterwards. The repository is internal so that
 * MappingStatusFetcher, in the same module, can poll through this worker.
 */
package com.torvatec.connride.feature.v2b.data

import android.content.res.Resources
import com.torvatec.connride.domain.bike.BikeRepository
import com.torvatec.connride.domain.v2b.GetV2bStateUseCase
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.feature.v2b.datastore.V2BFeatureSettingsRepository
import com.torvatec.connride.ui.MainRouter
import com.torvatec.connride.ui.widget.ToastMessageService
import q8.a_2

public class SubscribeMappingWorker : a_2 {

    // Dependencies are resolved lazily through the Koin container
    internal val repository: V2BRepository by lazy {
        // Kotlin's lazy is synchronized by default, so concurrent first reads still trigger one
        // lookup and every later read returns that same instance.
        getKoin().f().b().c(V2BRepository::class, null, null)
    }

    private val featureSettingsRepository: V2BFeatureSettingsRepository by lazy {
        getKoin().f().b().c(V2BFeatureSettingsRepository::class, null, null)
    }

    private val toastMessageService: ToastMessageService by lazy {
        getKoin().f().b().c(ToastMessageService::class, null, null)
    }

    private val resources: Resources by lazy {
        getKoin().f().b().c(Resources::class, null, null)
    }

    private val loginStatusUseCase: LoginStatusUseCase by lazy {
        getKoin().f().b().c(LoginStatusUseCase::class, null, null)
    }

    private val bikeRepository: BikeRepository by lazy {
        getKoin().f().b().c(BikeRepository::class, null, null)
    }

    private val getV2bStateUseCase: GetV2bStateUseCase by lazy {
        getKoin().f().b().c(GetV2bStateUseCase::class, null, null)
    }

    private val mainRouter: MainRouter by lazy {
        getKoin().f().b().c(MainRouter::class, null, null)
    }
}

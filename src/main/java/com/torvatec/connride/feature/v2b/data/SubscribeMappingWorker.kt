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
import org.koin.standalone.KoinComponent

public class SubscribeMappingWorker : KoinComponent {

    // Dependencies are resolved lazily through the Koin container
    internal val repository: V2BRepository by lazy {
        // Kotlin's lazy is synchronized by default, so concurrent first reads still trigger one
        // lookup and every later read returns that same instance.
        getKoin().get<V2BRepository>()
    }

    private val featureSettingsRepository: V2BFeatureSettingsRepository by lazy {
        getKoin().get<V2BFeatureSettingsRepository>()
    }

    private val toastMessageService: ToastMessageService by lazy {
        getKoin().get<ToastMessageService>()
    }

    private val resources: Resources by lazy {
        getKoin().get<Resources>()
    }

    private val loginStatusUseCase: LoginStatusUseCase by lazy {
        getKoin().get<LoginStatusUseCase>()
    }

    private val bikeRepository: BikeRepository by lazy {
        getKoin().get<BikeRepository>()
    }

    private val getV2bStateUseCase: GetV2bStateUseCase by lazy {
        getKoin().get<GetV2bStateUseCase>()
    }

    private val mainRouter: MainRouter by lazy {
        getKoin().get<MainRouter>()
    }
}

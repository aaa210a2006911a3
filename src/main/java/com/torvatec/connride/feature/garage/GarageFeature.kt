/*
 * Registers the app's Koin modules when the feature is created. Once started, it watches the login
 * status flow on the default dispatcher and asks the garage repository to refresh its bikes
 * whenever the flow reports a logged-out state. The use case and repository are injected lazily,
 * so the modules from onCreate must be loaded before onStart first touches them.
 */
package com.torvatec.connride.feature.garage

import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.feature.garage.data.GarageRepository
import com.torvatec.connride.feature.Feature
import di.AppComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import org.koin.standalone.StandAloneContext.loadKoinModules
import kotlin.coroutines.CoroutineContext

class GarageFeature : Feature, KoinComponent, CoroutineScope {

    override val label = "Garage"

    override val coroutineContext: CoroutineContext = Dispatchers.Default

    private val loginStatusUseCase by inject<LoginStatusUseCase>()
    private val repository by inject<GarageRepository>()

    private var loginStatusJob: Job? = null

    override fun onCreate() {
        loadKoinModules(AppComponent.instance())
    }

    override fun onStart(appStart: Boolean) {
        super.onStart(appStart)

        // This runs for every value the flow emits, so each false value triggers its own refresh.
        loginStatusJob?.cancel()
        loginStatusJob = loginStatusUseCase.loginStatusFlow().onEach { isLoggedIn ->
            if (!isLoggedIn) {
                repository.refreshBikes()
            }
        }.launchIn(this)
    }

}

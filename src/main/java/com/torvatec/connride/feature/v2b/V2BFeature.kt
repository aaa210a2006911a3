/*
 * Connects the V2B feature to the app lifecycle. On creation it loads its Koin module and
 * registers a named network config with the backend API. On start it keeps the repository's
 * vehicle data in step with login status and routes fragment-open requests to the main router. All
 * dependencies are resolved lazily by Koin when first used.
 */
package com.torvatec.connride.feature.v2b

import android.content.Context
import com.torvatec.connride.feature.Feature
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.feature.v2b.data.V2BRepository
import com.torvatec.connride.feature.v2b.ui.V2BFeaturesFragment
import com.torvatec.connride.ui.MainRouter
import com.torvatec.connride.ui.tabfragment.BaseTabFragment
import com.torvatec.motorrad.backendcommunication.api.BackendApi
import com.torvatec.motorrad.backendcommunication.api.NetworkConfig
import di.v2bModule
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import org.koin.standalone.StandAloneContext.loadKoinModules
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class V2BFeature : Feature, KoinComponent, CoroutineScope {

    private val loginStatusUseCase: LoginStatusUseCase by inject()

    private val repository: V2BRepository by inject()

    private val v2BFeatureCalls: V2BFeatureCalls by inject()

    /**
     * The qualifier picks the V2B-specific NetworkConfig binding rather than any other
     * NetworkConfig definition.
     */
    private val networkConfig: NetworkConfig by inject("V2BNetworkConfig")

    private val mainRouter: MainRouter by inject()

    private val context: Context by inject()

    /**
     * Flows started with launchIn(this) in onStart collect on the Default dispatcher.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext = Dispatchers.Default + job

    override val label: String = "V2B"

    override fun onCreate() {
        // The module is loaded first; reading networkConfig on the next line triggers its lazy
        // injection.
        loadKoinModules(v2bModule())
        BackendApi.registerNetworkConfig(networkConfig)
    }

    fun onDestroy() {}

    override fun onStart(appStart: Boolean) {
        super.onStart(appStart)
        job.cancelChildren()
        // Drop the vehicle VINs on logout, restore the confirmed vehicles on login.
        loginStatusUseCase.observeLoginStatus()
            .onEach { status -> if (status != LoginStatusUseCase.LoginStatus.LOGGED_IN) repository.clearVehicleVins() else repository.addConfirmedVehicles() }
            .launchIn(this)
        // Each requested fragment is shown without a back-stack entry.
        v2BFeatureCalls.openFragmentRequests()
            .onEach { fragment -> mainRouter.showFragment(fragment, addToBackStack = false) }
            .launchIn(this)

    }

    override fun onStop() = super.onStop()

    override fun newSettingsFragment(): BaseTabFragment = V2BFeaturesFragment.newInstance(V2BSettingsPage)
}

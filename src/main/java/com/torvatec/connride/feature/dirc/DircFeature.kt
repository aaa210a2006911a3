/*
 * Connects the DIRC feature to the app's start and stop calls by acting as its own LifecycleOwner
 * and CoroutineScope. onCreate loads the Koin modules. onStart raises the lifecycle to RESUMED and
 * attaches LiveData observers. onStop lowers it to CREATED, cancels running coroutines and
 * detaches those observers. The observers react to four inputs: an unauthorized login state, which
 * erases data and removes the toast; a non-empty selected list while logged in, which requests a
 * sync; sync activity, which shows or removes the download toast; and app-connected plus
 * logged-in, which schedules periodic work and then either opens policy consent or syncs on the IO
 * dispatcher.
 */
package com.torvatec.connride.feature.dirc

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.EventObserver
import androidx.lifecycle.Event
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.WorkManager
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.feature.Feature
import com.torvatec.connride.feature.dirc.analytics.ProfileSyncAnalytics
import com.torvatec.connride.feature.dirc.di.customerLoginModule
import com.torvatec.connride.feature.dirc.di.dircModule
import com.torvatec.connride.feature.dirc.di.dircNetworkModule
import com.torvatec.connride.feature.dirc.domain.CheckPolicyWork
import com.torvatec.connride.feature.dirc.domain.CustomerLoginUserUseCase
import com.torvatec.connride.feature.dirc.domain.CustomerPolicyUseCase
import com.torvatec.connride.feature.dirc.domain.DircFeatureUserHandlingUseCase
import com.torvatec.connride.feature.dirc.domain.LoginRefreshWork
import com.torvatec.connride.feature.dirc.service.DircFeatureSynchronizationService
import com.torvatec.connride.feature.dirc.ui.developer.DircDeveloperSettingsFragment
import com.torvatec.connride.feature.dirc.ui.policy.CustomerPolicyConsentActivity
import com.torvatec.connride.livedata.combineLatest
import com.torvatec.connride.livedata.distinctUntilChanged
import com.torvatec.connride.livedata.newLiveDataWithValue
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import com.torvatec.connride.ui.widget.ToastMessageService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.cancelChildren
import kotlin.coroutines.CoroutineContext
import org.koin.standalone.KoinComponent
import org.koin.standalone.StandAloneContext.loadKoinModules
import org.koin.standalone.get
import org.koin.standalone.inject

internal class DircFeature : Feature, KoinComponent, LifecycleOwner, CoroutineScope {

    /**
     * Observers registered with this owner only receive values while the state is at least
     * STARTED, so onStart's RESUMED and onStop's CREATED switch every observer below on and off
     * together.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    /**
     * Every launch below runs in the injected "dircJob" Job, so cancelling that Job's children in
     * onStop also cancels any coroutine still in progress.
     */
    override val coroutineContext: CoroutineContext by inject<Job>(name = "dircJob")
    /**
     * Resolved once on first access in onStart, so the same LiveData instance is observed and
     * later has its observers removed in onStop.
     */
    private val data: LiveData<List<Any>> by lazy {
        get<DircListSource>().observeSelected()
    }
    /**
     * Keeps the combined login trigger built in onStart so onStop can detach it; it is null until
     * the first onStart.
     */
    private var loginStateTrigger: LiveData<*>? = null
    private val analyticsService: ProfileSyncAnalytics by inject()
    private val syncProgressUseCase: DircUiState by inject()
    private val synchronizationUseCase: DircSyncer by inject()
    private val toastService: ToastMessageService by inject()
    private val customerLoginUserUseCase: CustomerLoginUserUseCase by inject()
    private val policyUseCase: CustomerPolicyUseCase by inject()
    private val userHandlingUseCase: DircFeatureUserHandlingUseCase by inject()

    override val lifecycle: Lifecycle get() = lifecycleRegistry

    override val label: String
        get() = "DIRC"

    override fun newSettingsFragment(): TabChildFragment? = DircDeveloperSettingsFragment()

    override fun onCreate() {
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        // The injected members use by inject(), so each one is resolved on its first access rather
        // than at construction.
        loadKoinModules(dircModule, dircNetworkModule, customerLoginModule)
    }

    override fun onStart(appStart: Boolean) {
        DircLogger.logger.info("Hashed Gcid: ${customerLoginUserUseCase.getGcid()}")

        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
        analyticsService.registerListeners()
        // Job.start only has an effect on a Job that is not yet active; an already running Job is
        // left as it is.
        get<Job>("dircJob").start()

        // Only an explicit true acts here; false and null are ignored.
        customerLoginUserUseCase.unauthorizedState.observe(this) { isUnauthorized ->
            if (isUnauthorized == true) {
                launch(Dispatchers.IO) {
                    userHandlingUseCase.deleteDataIfDataWasErased()
                    toastService.removeToast(ToastMessageService.ToastMessageType.DIRC_DOWNLOAD)
                }
            }
        }

        // Every non-empty emission while LOGGED_IN requests a sync again; an empty list or any
        // other login status does nothing.
        data.observe(this) { dircList ->
            if (dircList.isNotEmpty() && customerLoginUserUseCase.getLoginStatus() == LoginStatusUseCase.LoginStatus.LOGGED_IN) {
                // Request a sync if the list is not empty and the user is logged in
                DircFeatureSynchronizationService.trigger.requestSync()
            }
        }

        syncProgressUseCase.observeActive().observe(this) { active ->
            if (active == true) {
                toastService.showToast(
                    newLiveDataWithValue(get<Context>().getString(R.string.CR_APP_DOWNLOADING_DATA)),
                    type = ToastMessageService.ToastMessageType.DIRC_DOWNLOAD
                )
            } else {
                toastService.removeToast(ToastMessageService.ToastMessageType.DIRC_DOWNLOAD)
            }
        }

        // For example, a connected app with LOGGED_IN gives Event(true) and runs the branch below;
        // a disconnect gives Event(false), which does nothing. distinctUntilChanged drops repeated
        // identical emissions.
        combineLatest(
            AppInfo.getStateLiveData(),
            customerLoginUserUseCase.observeLoginStatus()
        ) { appConnected, loginStatus ->
            Event(appConnected == true && loginStatus == LoginStatusUseCase.LoginStatus.LOGGED_IN)
        }.distinctUntilChanged().also { loginStateTrigger = it }.observe(this, EventObserver<Boolean> { loggedIn ->
            if (loggedIn) {
                // The token refresh and the daily policy check run from the login on (kept while queued).
                get<WorkManager>().enqueueUniquePeriodicWork("login_refresh_worker", ExistingPeriodicWorkPolicy.KEEP, LoginRefreshWork.buildRequest())
                // With KEEP, work already queued under the same name is left untouched, so
                // repeated logins do not restart either schedule.
                get<WorkManager>().enqueueUniquePeriodicWork("CheckPolicyWork", ExistingPeriodicWorkPolicy.KEEP, CheckPolicyWork.buildRequest())
                launch(Dispatchers.IO) {
                    val (policy, isAccepted) = policyUseCase.checkForUnacceptedVersions()

                    // The consent screen opens only when a policy exists and is not accepted; in
                    // that case no sync starts from this path.
                    if (policy != null && !isAccepted) {
                        val context = get<Context>()
                        val intent = Intent(context, CustomerPolicyConsentActivity::class.java).apply {
                            // NEW_TASK is needed because the injected Context is not an Activity;
                            // SINGLE_TOP stops a second copy from stacking if the screen is
                            // already on top.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        }
                        context.startActivity(intent)
                    } else {
                        // no consent needed, sync directly
                        synchronizationUseCase.syncData(true)
                    }
                }
            }
        })

        // Start the listeners on onStart and stop them on onStop
        analyticsService.registerListeners()
    }

    override fun onStop() {
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        // cancelChildren stops running launches but keeps the Job itself usable, so the next
        // onStart can launch again.
        coroutineContext.cancelChildren()
        data.removeObservers(this)
        loginStateTrigger?.removeObservers(this)
        customerLoginUserUseCase.unauthorizedState.removeObservers(this)
        syncProgressUseCase.observeActive().removeObservers(this)
        syncProgressUseCase.observeProgress().removeObservers(this)
        analyticsService.unregisterListeners()
    }

    /**
     * This is not an override of Feature. Moving to DESTROYED makes LiveData drop any observers
     * still bound to this owner.
     */
    fun onDestroy() {
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }
}

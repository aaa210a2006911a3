/*
 * Builds and caches one whitelist data provider by wiring a local configuration, storages, a
 * remote source, a repository, a cache, an updater and a syncer into WhitelistDataProviderImpl.
 * Callers go through the provider function. The first call needs a non-null context and runs
 * createProvider. Later calls return the stored instance and ignore the context they are given.
 */
package com.bosch.myspin.launcherlib.internal.whitelistprovider

import android.content.Context
import com.bosch.myspin.launcherlib.WhitelistDataProvider
import com.bosch.myspin.launcherlib.internal.config.LauncherLibFeatureAccess
import com.bosch.myspin.repackaged.launcherlib.JacketFeatureGuidelineViewModel
import com.bosch.myspin.repackaged.launcherlib.LocalWhitelistConfiguration
import com.bosch.myspin.repackaged.launcherlib.StringKeyProvider
import com.bosch.myspin.repackaged.launcherlib.StringKeys
import com.bosch.myspin.repackaged.launcherlib.WhitelistCache
import com.bosch.myspin.repackaged.launcherlib.WhitelistConfiguration
import com.bosch.myspin.repackaged.launcherlib.WhitelistCoroutines
import com.bosch.myspin.repackaged.launcherlib.WhitelistDataProviderImpl
import com.bosch.myspin.repackaged.launcherlib.WhitelistRemoteSource
import com.bosch.myspin.repackaged.launcherlib.WhitelistRepository
import com.bosch.myspin.repackaged.launcherlib.WhitelistSource
import com.bosch.myspin.repackaged.launcherlib.WhitelistStorage
import com.bosch.myspin.repackaged.launcherlib.WhitelistSyncer
import com.bosch.myspin.repackaged.launcherlib.WhitelistUpdater
import com.bosch.myspin.repackaged.launcherlib.WhitelistWarmUp
import kotlinx.coroutines.launch

class MySpinWhitelistDataProviderFactory {

    companion object Provider {

        /**
         * Set by createProvider and never cleared here, so it keeps the first provider for the
         * life of the process.
         */
        private var instance: WhitelistDataProvider? = null
        private var applicationContext: Context? = null
        private lateinit var whitelistConfiguration: WhitelistConfiguration

        // Returns the existing provider or creates it on first use
        val provider: (Context?) -> WhitelistDataProvider =
            { context: Context? ->
                if (instance == null) {
                    // Only the first call needs a context, because once instance is set a null
                    // context is accepted.
                    if (context == null) {
                        throw IllegalArgumentException("Context can not be null")
                    }
                    createProvider(context)
                } else {
                    instance!!
                }
            }

        private fun createProvider(context: Context): WhitelistDataProvider {
            // Warm-up is launched on the whitelist scope and is not awaited, so it runs alongside
            // the rest of the construction.
            WhitelistCoroutines.scope.launch(WhitelistCoroutines.dispatcher) { WhitelistWarmUp.warmUp() }
            // Only the application context is kept, so a shorter-lived context passed in is not
            // held by this singleton.
            applicationContext = context.applicationContext
            // The feature flag is read once and built into the configuration, so later changes to
            // the flag do not reach this provider.
            val hasWhitelistUpdateDisabled = LauncherLibFeatureAccess.launcherLibFeatures.hasWhitelistUpdateDisabled()
            whitelistConfiguration = LocalWhitelistConfiguration(applicationContext!!, hasWhitelistUpdateDisabled)

            // Each consumer gets its own WhitelistStorage instance over the same application
            // context.
            val jacketFeatureGuidelineViewModel = JacketFeatureGuidelineViewModel(whitelistConfiguration, WhitelistStorage(applicationContext!!))
            val remoteCache = WhitelistCache(applicationContext!!)
            val remoteSource = WhitelistRemoteSource(whitelistConfiguration, applicationContext!!)
            val repository = WhitelistRepository(dispatcher = WhitelistCoroutines.dispatcher, jacketViewModel = jacketFeatureGuidelineViewModel)
            val source = WhitelistSource(remoteSource, repository)
            val uc: WhitelistUpdater = WhitelistUpdater(applicationContext!!, whitelistConfiguration, WhitelistStorage(applicationContext!!))
            val syncer: WhitelistSyncer = WhitelistSyncer(WhitelistCoroutines.dispatcher, applicationContext!!, uc)
            // StringKeyProvider receives the caller's context, not the application context used
            // everywhere else.
            val strings = StringKeys(StringKeyProvider(context), WhitelistStorage(applicationContext!!))
            // Assigning instance here is what makes later provider calls skip construction.
            instance = WhitelistDataProviderImpl(source, whitelistConfiguration, syncer, remoteCache, WhitelistCoroutines.scope, strings)
            return instance!!
        }
    }
}

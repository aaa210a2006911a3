/*
 * Builds the Koin module for the backend repositories and picks which sub-modules to include from
 * flags on the NetworkConfig that is passed in. Each repository is declared as a single, so Koin
 * creates it once, on first request, and resolves its dependencies by type with get(). Three
 * repositories each own a separate preferences DataStore file. Each file is driven by an IO scope
 * with a SupervisorJob, and a corrupt file is replaced by empty preferences. The user group is
 * always included, whatever the flags say.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.di

import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStoreFile
import com.torvatec.motorrad.backendcommunication.api.NetworkConfig
import com.torvatec.motorrad.backendcommunication.internal.core.appusage.domain.AppUsageRepository
import com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain.AuthorizationRepository
import com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain.LoggedInUserRepository
import com.torvatec.motorrad.backendcommunication.internal.core.devices.DeviceRegistrationRepository
import com.torvatec.motorrad.backendcommunication.internal.core.policies.domain.CustomerPolicyRepository
import com.torvatec.motorrad.backendcommunication.internal.core.sync.CloudSettingsRepository
import com.torvatec.motorrad.backendcommunication.internal.core.sync.CloudSettingsSource
import com.torvatec.motorrad.backendcommunication.internal.core.sync.CloudSyncRepository
import com.torvatec.motorrad.backendcommunication.internal.utils.LogUtils
import configuration.ConfigClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import userinformation.UserInformationClient

/**
 * Entry point for all repository initializations. Only the repositories enabled through the [NetworkConfig]
 * are included.
 * @param config the [NetworkConfig] that knows which services are enabled or disabled
 * @param includeEverythingElse also includes the customer policy and app usage repositories when the
 * [NetworkConfig] does not enable them.
 */
fun repositoryModule(
    config: NetworkConfig,
    includeEverythingElse: Boolean,
) = module {
    // When the config has no authorization, this module binds no AuthorizationRepository, and any
    // request for it fails to resolve.
    if (config.hasAuthorization()) {
        includes(authorizationModule)
    }
    // Example: the config reports no customer policy but includeEverythingElse is true, so the
    // customer policy module is still included. The same holds for app usage below.
    if (config.hasCustomerPolicy() || includeEverythingElse) {
        includes(customerPolicyModule)
    }
    if (config.hasAppUsage() || includeEverythingElse) {
        includes(appUsageModule)
    }
    includes(
        userModule,
    )
}

/**
 * These module values are created once, at file level, and are shared by every call to
 * repositoryModule.
 */
private val authorizationModule =
    module {
        authorizationModule()
    }

private val appUsageModule =
    module {
        appUsageModule()
    }

private val customerPolicyModule =
    module {
        customerPolicyModule()
    }

private val userModule =
    module {
        userModules()
    }

private fun Module.authorizationModule() {
    single {
        AuthorizationRepository(
            authorizationClient = get(),
            networkConfig = get(),
        )
    }
}

private fun Module.appUsageModule() {
    single {
        AppUsageRepository(
            dataStore =
                PreferenceDataStoreFactory
                    .create(
                        corruptionHandler =
                            ReplaceFileCorruptionHandler {
                                // A corrupt appUsageDataStore file is swapped for empty
                                // preferences instead of failing reads, so any stored usage data
                                // is lost in that case.
                                emptyPreferences()
                            },
                        scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
                    ) {
                        preferencesDataStoreFile(
                            androidContext(),
                            "appUsageDataStore",
                        )
                    },
            navigationRestApiClient = get(),
            tagConfig = get(),
        )
    }
}

private fun Module.customerPolicyModule() {
    single {
        CustomerPolicyRepository(
            policyClient = get(),
            localDataSource = get(),
            regionSettings = get(),
            networkConfig = get(),
        )
    }
}

private fun Module.userModules() {
    single {
        val repo =
            LoggedInUserRepository(
                PreferenceDataStoreFactory
                    .create(
                        corruptionHandler =
                            ReplaceFileCorruptionHandler {
                                emptyPreferences()
                            },
                        scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
                    ) {
                        preferencesDataStoreFile(
                            androidContext(),
                            "logged_in_user_prefs",
                        )
                    },
                networkConfig = get(),
                ioDispatcher = Dispatchers.IO,
            )
        // If the config's login state already holds complete information with a valid token, it is
        // written into the new repository before Koin hands the repository out. That way the first
        // reader already sees it.
        val loginState = get<NetworkConfig>().loginState
        if (loginState.loginInformation.isComplete() && loginState.loginInformation.hasValidToken()) {
            LogUtils
                .getLogger(
                    "RepositoryModule",
                ).value
                .fine("saving previously saved login information")
            // runBlocking stalls the thread that resolves this single until the save completes.
            // This happens only once, because the single is built a single time.
            runBlocking { repo.saveLoginInformation(loginState.loginInformation) }
        }
        repo
    }
    single {
        CloudSettingsRepository(
            dataStore =
                PreferenceDataStoreFactory.create(
                    corruptionHandler =
                        ReplaceFileCorruptionHandler {
                            emptyPreferences()
                        },
                    scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
                ) {
                    // Each DataStore here uses its own file name, since DataStore does not allow
                    // two active instances on the same file.
                    preferencesDataStoreFile(
                        androidContext(),
                        "cloud_settings",
                    )
                },
            ioDispatcher = Dispatchers.IO,
        )
    }

    single {
        // Both arguments are resolved by type: the first as OAuthDeviceApi, the second as
        // DeviceApi. Both must be bound in the Koin graph, or resolution fails on first use.
        DeviceRegistrationRepository(
            get(),
            get(),
        )
    }

    single {
        UserInformationClient(
            userInformationApi = get(),
            json = get(),
        )
    }

    single {
        ConfigClient(get())
    }

    // exposes the CloudSettingsSource as CloudSyncRepository
    single<CloudSyncRepository> {
        // Because the single is typed as CloudSyncRepository, requests for that type resolve here.
        // CloudSettingsSource is not bound under its own type. Its single argument is resolved by
        // type from the graph.
        CloudSettingsSource(
            get(),
        )
    }
}

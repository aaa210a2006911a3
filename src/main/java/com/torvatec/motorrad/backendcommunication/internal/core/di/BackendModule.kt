/*
 * The backend client in the app's DI (Koin): the NetworkConfig built from the app's settings, the
 * stored login, the HTTP services and the repositories behind the api facades. The backend's base
 * URL is the setting "backend_base_url" of the "backend" preferences, else the app's
 * backend_base_url resource; the V2B service lives under it at "v2b/".
 */
package com.torvatec.motorrad.backendcommunication.internal.core.di

import android.content.Context
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStoreFile
import com.torvatec.connride.R
import com.torvatec.connride.di.modules.baseUrlSetting
import com.torvatec.connride.feature.dirc.utils.AesGcmCipher
import com.torvatec.connride.feature.dirc.utils.KeyStoreKeyProvider
import com.torvatec.motorrad.backendcommunication.api.BackendApi
import com.torvatec.motorrad.backendcommunication.api.NetworkConfig
import com.torvatec.motorrad.backendcommunication.internal.core.authorization.SessionManager
import com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain.AuthorizationRepository
import com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain.LoggedInUserRepository
import com.torvatec.motorrad.backendcommunication.internal.core.authorization.network.CustomerLoginApi
import com.torvatec.motorrad.backendcommunication.internal.core.authorization.network.CustomerLoginClient
import com.torvatec.motorrad.backendcommunication.internal.core.authorization.network.UserInformationApi
import com.torvatec.motorrad.backendcommunication.internal.core.chargingstation.ChargingStationRepository
import com.torvatec.motorrad.backendcommunication.internal.core.devices.DeviceRegistrationRepository
import com.torvatec.motorrad.backendcommunication.internal.core.nonconnectedvehicles.NonConnectedVehiclesUseCase
import com.torvatec.motorrad.backendcommunication.internal.core.sync.DeleteCloudDataUseCase
import com.torvatec.motorrad.backendcommunication.internal.network.api.AwsApi
import com.torvatec.motorrad.backendcommunication.internal.network.api.ChargingStationApi
import com.torvatec.motorrad.backendcommunication.internal.network.api.DealersRestApi
import com.torvatec.motorrad.backendcommunication.internal.network.api.DeviceApi
import com.torvatec.motorrad.backendcommunication.internal.network.api.OAuthDeviceApi
import com.torvatec.motorrad.backendcommunication.internal.network.api.NavigationRestApi
import com.torvatec.motorrad.backendcommunication.internal.network.api.NavigationRestApiClient
import com.torvatec.motorrad.backendcommunication.internal.network.api.RestApiClient
import com.torvatec.motorrad.backendcommunication.internal.network.http.BackendHttp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.serialization.json.Json
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module.module
import com.torvatec.connride.feature.dirc.data.BikesRepository
import com.torvatec.connride.feature.dirc.data.DeletedObjectsRepositoryImpl
import com.torvatec.motorrad.backendcommunication.internal.core.sync.CloudSettingsRepository
import com.torvatec.motorrad.backendcommunication.internal.core.sync.CloudSettingsSource
import com.torvatec.motorrad.backendcommunication.internal.core.sync.CloudSyncRepository
import com.torvatec.motorrad.backendcommunication.internal.core.sync.api.BikeSyncUseCase
import com.torvatec.motorrad.backendcommunication.internal.core.sync.engine.BikeSyncEngineUseCase
import com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories.BikeRepository
import com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories.DeletedObjectRepository
import com.torvatec.connride.feature.dirc.data.RecordedTrackPicturesRepository
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.motorrad.backendcommunication.internal.core.sync.api.RecordedTrackPictureSyncUseCase
import com.torvatec.motorrad.backendcommunication.internal.core.sync.engine.RecordedTrackPictureSyncEngineUseCase
import com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories.RecordedTrackPictureRepository
import com.torvatec.motorrad.backendcommunication.models.sync.RecordedTrackPicture
import com.torvatec.connride.data.PlaceCollectionRepository
import com.torvatec.connride.feature.dirc.data.PlacesRepository
import com.torvatec.motorrad.backendcommunication.internal.core.sync.api.PlaceSyncUseCase
import com.torvatec.motorrad.backendcommunication.internal.core.sync.engine.PlaceSyncEngineUseCase
import com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories.CollectionsRepository
import com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories.PlaceRepository
import com.torvatec.motorrad.backendcommunication.models.sync.Place
import kotlin.reflect.typeOf
import com.torvatec.connride.feature.dirc.data.RecordedRidesRepository
import com.torvatec.connride.feature.dirc.data.RecordedTrackSegmentsRepository
import com.torvatec.motorrad.backendcommunication.internal.core.sync.api.RecordedTrackSyncUseCase
import com.torvatec.motorrad.backendcommunication.internal.core.sync.engine.RecordedTrackSyncEngineUseCase
import com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories.RecordedRidesDataSource
import com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories.RecordedTrackSegmentRepository
import com.torvatec.motorrad.backendcommunication.models.sync.RecordedTrack
import com.torvatec.connride.feature.dirc.data.PlannedRoutesRepository
import com.torvatec.motorrad.backendcommunication.internal.core.sync.api.PlannedRouteSyncUseCase
import com.torvatec.motorrad.backendcommunication.internal.core.sync.engine.PlannedRouteSyncEngineUseCase
import com.torvatec.motorrad.backendcommunication.internal.core.sync.repositories.PlannedRouteRepository
import com.torvatec.motorrad.backendcommunication.models.sync.PlannedRoute

/** The name of the cloud's NetworkConfig (V2B's is "V2BNetworkConfig"). */
const val CLOUD_CONFIG = "BackendNetworkConfig"

/** The backend's base URL as the app is set up: its setting, else its resource. */
fun backendBaseUrl(context: Context): String = baseUrlSetting(context, "backend_base_url", R.string.backend_base_url)

/**
 * Every definition is a single, so Koin builds each one on first request and hands the same
 * instance to later requests. The order of definitions does not decide which is built first.
 */
val backendModule = module {
    // Login and backend share one base URL. The backend defaults to Backend(CLOUD, baseUrl), so
    // this config is registered with BackendApi under "CLOUD". That registration is a side effect
    // of the first resolution of CLOUD_CONFIG, not of loading the module.
    single(CLOUD_CONFIG) {
        val baseUrl = backendBaseUrl(androidContext())
        NetworkConfig(
            loginBaseUrl = baseUrl,
            environment = NetworkConfig.Environment(baseUrl),
            appVersion = androidContext().getString(R.string.backend_app_version),
            credentials = NetworkConfig.Credentials(androidContext().getString(R.string.backend_app_usage_credentials)),
        ).also { BackendApi.registerNetworkConfig(it) }
    }
    single("V2BNetworkConfig") {
        val cloud = get<NetworkConfig>(CLOUD_CONFIG)
        NetworkConfig(
            loginBaseUrl = cloud.loginBaseUrl,
            environment = cloud.environment,
            backend = NetworkConfig.Backend(NetworkConfig.Backend.V2B, cloud.environment.baseUrl.trimEnd('/') + "/v2b/"),
        )
    }
    // One Json is shared by the definitions that get one. It skips unknown keys when reading and
    // leaves null fields out when writing.
    single { Json { ignoreUnknownKeys = true; explicitNulls = false } }
    // The key is fetched or created from the key store only once, when this cipher is first
    // resolved.
    single { AesGcmCipher(KeyStoreKeyProvider.getOrCreateSecretKey()) }
    // The stored login lives in its own data store file, "logged_in_user_prefs". A corrupt file is
    // replaced by empty preferences, which drops the stored tokens. Having one single per file
    // keeps a second DataStore from being opened on the same file, which DataStore refuses.
    // SupervisorJob keeps a failed write from cancelling the store's scope.
    single {
        LoggedInUserRepository(
            PreferenceDataStoreFactory.create(
                corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() },
                scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
            ) { androidContext().preferencesDataStoreFile("logged_in_user_prefs") },
            get(),
            Dispatchers.IO,
        )
    }
    // The AuthorizationRepository is passed as a lambda. It is resolved only when SessionManager
    // calls it, not while SessionManager is being built.
    single { SessionManager(get()) { get<AuthorizationRepository>() } }
    // BackendHttp also receives SessionManager through a lambda, so building the HTTP client does
    // not build the session manager.
    single { BackendHttp(get()) { get<SessionManager>() } }
    // The sign-in API is created at the login base URL with authorized = false. The profile API is
    // created at the backend base URL with the default setting.
    single {
        val http = get<BackendHttp>()
        val config = get<NetworkConfig>(CLOUD_CONFIG)
        CustomerLoginClient(
            http.create<CustomerLoginApi>(config.loginBaseUrl, authorized = false),
            http.create<UserInformationApi>(config.environment.baseUrl),
            config.clientId,
        )
    }
    // The repository is given the cloud config besides its other dependency.
    single { AuthorizationRepository(get(), get(CLOUD_CONFIG)) }
    single { NonConnectedVehiclesUseCase(get()) }
    // The places service is created at the backend base URL and encodes its bodies with the shared
    // Json.
    single { ChargingStationRepository(get<BackendHttp>().create(get<NetworkConfig>(CLOUD_CONFIG).environment.baseUrl), get()) }
    single<DealersRestApi> { get<BackendHttp>().create(get<NetworkConfig>(CLOUD_CONFIG).environment.baseUrl) }
    // Both device services use the backend base URL. The OAuth one keeps the default setting and
    // serves DeviceApi's calls. The other is created with authorized = false and serves
    // LegacyDeviceApi's calls.
    single {
        val baseUrl = get<NetworkConfig>(CLOUD_CONFIG).environment.baseUrl
        DeviceRegistrationRepository(get<BackendHttp>().create<OAuthDeviceApi>(baseUrl), get<BackendHttp>().create<DeviceApi>(baseUrl, authorized = false))
    }
    single<AwsApi> { get<BackendHttp>().create(get<NetworkConfig>(CLOUD_CONFIG).environment.baseUrl) }
    single { DeleteCloudDataUseCase(get()) }
    single { RestApiClient(get<BackendHttp>().create(get<NetworkConfig>(CLOUD_CONFIG).environment.baseUrl)) }
    // The navigation service is created with authorized = false. The client also gets the cloud
    // config, which holds the app-usage credentials.
    single {
        NavigationRestApiClient(get<BackendHttp>().create<NavigationRestApi>(get<NetworkConfig>(CLOUD_CONFIG).environment.baseUrl, authorized = false), get(CLOUD_CONFIG))
    }
    // the bikes' cloud sync (SyncBikesWork): its bookkeeping, the app's stored bikes and deletions, its engine
    single {
        // The sync bookkeeping has its own file, "cloud_settings", separate from the login store,
        // with its own IO scope.
        CloudSettingsRepository(
            PreferenceDataStoreFactory.create(
                corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() },
                scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
            ) { androidContext().preferencesDataStoreFile("cloud_settings") },
            Dispatchers.IO,
        )
    }
    // This source is built without a type, unlike the sources for pictures, places, tracks and
    // routes.
    single<CloudSyncRepository> { CloudSettingsSource(get()) }
    single<BikeRepository> { BikesRepository(get()) }
    single<DeletedObjectRepository> { DeletedObjectsRepositoryImpl(get()) }
    single { BikeSyncUseCase(get(), get()) }
    single { BikeSyncEngineUseCase(get(), get(), get()) }
    // the recorded track pictures' cloud sync (SyncRecordedTrackPicturesWork): its bookkeeping under the pictures' keys, the app's stored pictures, its engine
    single<RecordedTrackPictureRepository> {
        // The pictures' repository reads through the recorded track image DAO of the app's
        // database.
        RecordedTrackPicturesRepository(get(), get<WelviTixDatabaseController>().database.recordedTrackImageDao())
    }
    // This use case gets its own CloudSettingsSource keyed by the RecordedTrackPicture type, not
    // the untyped CloudSyncRepository single.
    single { RecordedTrackPictureSyncUseCase(get(), CloudSettingsSource(get(), typeOf<RecordedTrackPicture>())) }
    single { RecordedTrackPictureSyncEngineUseCase(get(), get(), get()) }
    // the places' cloud sync (SyncPlacesWork): its bookkeeping under the places' keys, the app's stored places and their collections, its engine
    single<PlaceRepository> { PlacesRepository(get()) }
    // CollectionsRepository is the same object Koin gives for PlaceCollectionRepository, so both
    // names reach one instance.
    single<CollectionsRepository> { get<PlaceCollectionRepository>() }
    single { PlaceSyncUseCase(get(), CloudSettingsSource(get(), typeOf<Place>())) }
    single { PlaceSyncEngineUseCase(get(), get(), get(), get()) }
    // the recorded tracks' cloud sync (SyncRecordedTracksWork): its bookkeeping under the tracks' keys, the app's stored rides and their segments, its engine with the cloud's file store
    single<RecordedRidesDataSource> {
        // Rides and segments below both take their DAO from the same database controller.
        RecordedRidesRepository(get(), get<WelviTixDatabaseController>().database.recordedTrackSegmentDao(), get())
    }
    single<RecordedTrackSegmentRepository> {
        RecordedTrackSegmentsRepository(get<WelviTixDatabaseController>().database.recordedTrackSegmentDao(), get())
    }
    // The tracks' bookkeeping is keyed by the RecordedTrack type.
    single { RecordedTrackSyncUseCase(get(), CloudSettingsSource(get(), typeOf<RecordedTrack>())) }
    // The track engine also receives the cloud config.
    single { RecordedTrackSyncEngineUseCase(get(), get(), get(), get(), get(), get(CLOUD_CONFIG)) }
    // the planned routes' cloud sync (PlannedRoutesTracksWork): its bookkeeping under the planned routes' keys, the app's stored routes and their files, its engine
    single<PlannedRouteRepository> { PlannedRoutesRepository(get(), get()) }
    single { PlannedRouteSyncUseCase(get(), CloudSettingsSource(get(), typeOf<PlannedRoute>())) }
    // The planned-route engine also receives the cloud config.
    single { PlannedRouteSyncEngineUseCase(get(), get(), get(), get(), get(CLOUD_CONFIG)) }
}

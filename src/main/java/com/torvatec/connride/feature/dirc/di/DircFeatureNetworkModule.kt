/*
 * Builds the Koin module that wires the feature's network stack: URL strings, two OkHttp clients,
 * the Retrofit APIs, an AppSync client, the clients and repository built on those APIs, and a
 * Picasso instance. createHttpClient makes the base client with timeouts, a user-agent interceptor
 * and optional certificate pins. addAuthentication derives a second client from it that adds an
 * authorization header, a 401 authenticator and its own dispatcher. GcdmLoginApi and DealersApi
 * use the base client, while AppSync, AwsApi, GcdmApi and Picasso use the authenticated one. Both
 * helpers pull dependencies from the global Koin context, so those definitions must be loaded
 * before either client is first resolved.
 */
package com.torvatec.connride.feature.dirc.di

import com.github.leonardoxh.livedatacalladapter.LiveDataCallAdapterFactory
import com.github.leonardoxh.livedatacalladapter.LiveDataResponseBodyConverterFactory
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient
import com.amazonaws.regions.Regions
import com.torvatec.connride.feature.dirc.StringTables
import com.torvatec.connride.feature.dirc.data.CustomerLoginUserRepository
import com.torvatec.connride.feature.dirc.domain.CustomerLoginUserUseCase
import com.torvatec.connride.feature.dirc.network.AuthorizationHeaderInterceptor
import com.torvatec.connride.feature.dirc.network.AwsApi
import com.torvatec.connride.feature.dirc.network.AwsClient
import com.torvatec.connride.feature.dirc.network.DealersApi
import com.torvatec.connride.feature.dirc.network.DealersRepository
import com.torvatec.connride.feature.dirc.network.GcdmApi
import com.torvatec.connride.feature.dirc.network.GcdmClient
import com.torvatec.connride.feature.dirc.network.GcdmLoginApi
import com.torvatec.connride.feature.dirc.network.UnauthorizedInterceptor
import com.torvatec.connride.feature.dirc.network.UserAgentInterceptor
import androidx.core.content.ContextCompat
import com.squareup.picasso.Picasso
import com.squareup.picasso.OkHttp3Downloader
import okhttp3.CertificatePinner
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module.module
import org.koin.java.standalone.KoinJavaComponent
import com.torvatec.motorrad.backendcommunication.internal.core.di.backendBaseUrl
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

// Path appended to the cloud URL to form the AWS URL, stored as raw bytes
private val apiPathPrefix = String(
    byteArrayOf(47, 99, 110, 114, 100, 47, 99, 108, 111, 117, 100, 115, 121, 110, 99, 47, 118, 49, 47),
    Charset.forName("UTF-8")
)

/**
 * Used for the authenticated client's dispatcher, raising OkHttp's default per-host limit of 5;
 * the dispatcher's overall request limit stays at its default.
 */
private const val maxRequestsPerHost = 6

val dircNetworkModule = module {

    // Factory definitions rebuild the string on every get, whereas the single definitions below
    // compute their value once and keep it.
    factory("bmwLoginUrl") {
        // Dropping a trailing slash lets paths that begin with a slash, such as the profile
        // picture path below, be appended without doubling it.
        backendBaseUrl(androidContext()).removeSuffix("/")
    }

    factory("bmwCloudUrl") {
        backendBaseUrl(androidContext()).removeSuffix("/")
    }

    factory("awsUrl") {
        get<String>("bmwCloudUrl") + apiPathPrefix
    }

    single("appSyncUrl") {
        // Cached as a single, so a later change to the backend base URL does not reach the AppSync
        // endpoint.
        get<String>("awsUrl") + "graphql"
    }

    single("CustomerLoginOkHttpClient") {
        // GcdmLoginApi and DealersApi use this client directly, and dircOkHttpClient is derived
        // from it, so both clients carry its timeouts, user-agent interceptor and any pins.
        createHttpClient()
    }

    single("dircOkHttpClient") {
        // newBuilder copies the base client's settings and interceptors and shares its connection
        // pool, so this client adds its own parts on top.
        addAuthentication(get<OkHttpClient>("CustomerLoginOkHttpClient"))
    }

    // Unqualified single, resolved by type; it takes the authenticated client and the cached
    // appSyncUrl.
    single {
        AWSAppSyncClient.b()
            .c(androidContext())
            .d(60_000)
            .e(get<OkHttpClient>("dircOkHttpClient"))
            .a(XmlResponseAdapter)
            .f(Regions.EU_CENTRAL_1)
            .g(get<String>("appSyncUrl"))
            .b()
    }

    single("awsS3Api") {
        Retrofit.Builder()
            .client(get<OkHttpClient>("dircOkHttpClient"))
            .baseUrl(get<String>("awsUrl"))
            // AwsClient sets its LiveData in the callbacks: on the main thread, as Retrofit calls back on Android.
            .callbackExecutor(ContextCompat.getMainExecutor(androidContext()))
            .addCallAdapterFactory(LiveDataCallAdapterFactory.create())
            .addConverterFactory(LiveDataResponseBodyConverterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(AwsApi::class.java)
    }

    // Converter factories are tried in the order added, so LiveData and scalar bodies are handled
    // before Gson sees the type.
    single("GcdmLoginApi") {
        Retrofit.Builder()
            .client(get<OkHttpClient>("CustomerLoginOkHttpClient"))
            .baseUrl(get<String>("bmwLoginUrl"))
            .addCallAdapterFactory(LiveDataCallAdapterFactory.create())
            .addConverterFactory(LiveDataResponseBodyConverterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(GcdmLoginApi::class.java)
    }

    single("GcdmApi") {
        Retrofit.Builder()
            .client(get<OkHttpClient>("dircOkHttpClient"))
            .baseUrl(get<String>("bmwCloudUrl"))
            .addCallAdapterFactory(LiveDataCallAdapterFactory.create())
            .addConverterFactory(LiveDataResponseBodyConverterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(GcdmApi::class.java)
    }

    single("DealersApi") {
        Retrofit.Builder()
            .client(get<OkHttpClient>("CustomerLoginOkHttpClient"))
            .baseUrl(get<String>("bmwCloudUrl"))
            .addCallAdapterFactory(LiveDataCallAdapterFactory.create())
            .addConverterFactory(LiveDataResponseBodyConverterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(DealersApi::class.java)
    }

    single {
        // Takes the qualified awsS3Api instance, which is the one built with the main-thread
        // callback executor.
        AwsClient(get<AwsApi>("awsS3Api"))
    }

    single("CustomerLoginClient") {
        // Pairs the login API, which runs on the base client, with GcdmApi, which runs on the
        // authenticated client.
        GcdmClient(get<GcdmLoginApi>("GcdmLoginApi"), get<GcdmApi>("GcdmApi"))
    }

    single("DealersClient") {
        DealersRepository(get<DealersApi>(), get<GcdmClient>())
    }

    single {
        // Image downloads go through the authenticated client, so they carry the authorization
        // header as well as the base client's pins.
        Picasso.Builder(androidContext())
            .downloader(OkHttp3Downloader(get<OkHttpClient>("dircOkHttpClient")))
            .build()
    }

    single("UserProfileIconUrl") {
        // Because the cloud URL has no trailing slash, this path joins it with exactly one slash.
        get<String>("bmwCloudUrl") + "/gcdm/protected/v4/exampleapp/default/profilePicture"
    }
}

/**
 * Returns a new client and leaves the given one unchanged, so it keeps serving the unauthenticated
 * APIs.
 */
private fun addAuthentication(httpClient: OkHttpClient): OkHttpClient {
    return httpClient.newBuilder().apply {
        // A fresh Dispatcher gives this client its own request queue and thread pool, separate
        // from the base client's.
        dispatcher(
            Dispatcher().also {
                it.maxRequestsPerHost = maxRequestsPerHost
            }
        )
        // The use case is fetched from the global Koin context when this client is built, so it
        // must be defined before dircOkHttpClient is first resolved.
        addInterceptor(AuthorizationHeaderInterceptor(KoinJavaComponent.get(CustomerLoginUserUseCase::class.java)))
        // OkHttp calls the authenticator only after a 401 response; because it is set here and not
        // on the base client, login calls never invoke it.
        authenticator(UnauthorizedInterceptor())
    }.build()
}

private fun createHttpClient(): OkHttpClient {
    return OkHttpClient.Builder().apply {
        val timeoutDuration = 20L
        val getTimeOut = TimeUnit.SECONDS

        // Each phase has its own 20-second limit; no overall call timeout is set.
        connectTimeout(timeoutDuration, getTimeOut)
        readTimeout(timeoutDuration, getTimeOut)
        writeTimeout(timeoutDuration, getTimeOut)

        addInterceptor(UserAgentInterceptor())
        // Read once, while the cached base client is built, so a later change to the pinning
        // setting does not affect the client.
        val userRepo: CustomerLoginUserRepository = KoinJavaComponent.get(CustomerLoginUserRepository::class.java)
        // Pin the certificates of the cloud host and the login host
        if (userRepo.isCertificatePinningEnabled()) {
            // When pinning is off, no pinner is set, and OkHttp accepts any certificate the
            // platform trusts.
            certificatePinner(
                CertificatePinner.Builder()
                    .apply {
                        // The "**." pattern makes the pin apply to the cloud host's subdomains as
                        // well.
                        add(
                            "**." + String(
                                StringTables.CLOUD_HOST.toByteArray(),
                                Charset.forName("UTF-8")
                            ),
                            String(
                                StringTables.CLOUD_CERT.toByteArray(),
                                Charset.forName("UTF-8")
                            )
                        )
                        // For a host matching this pattern, a connection fails unless its
                        // certificate chain matches the given pin.
                        add(
                            "**." + String(
                                StringTables.GCDM_LOGIN_HOST.toByteArray(),
                                Charset.forName("UTF-8")
                            ),
                            String(
                                StringTables.LOGIN_CERT.toByteArray(),
                                Charset.forName("UTF-8")
                            )
                        )
                    }
                    .build()
            )
        }
    }.build()
}

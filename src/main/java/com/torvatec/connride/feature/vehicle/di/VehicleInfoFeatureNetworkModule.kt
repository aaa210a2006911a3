/*
 * Builds a Koin module for vehicle information: one OkHttp client with 20-second timeouts, a
 * certificate pin and an added header, two Retrofit services on the same host, a shared store
 * bound to three repository types, and the use cases built on them. Calls go from the use cases
 * through the Retrofit services into the shared client. Its interceptor turns transport exceptions
 * into a synthetic 499 response instead of throwing. The host, pin and header value are built at
 * run time from byte tables.
 */
package com.torvatec.connride.feature.vehicle.di

import com.github.leonardoxh.livedatacalladapter.LiveDataCallAdapterFactory
import com.github.leonardoxh.livedatacalladapter.LiveDataResponseBodyConverterFactory
import com.torvatec.connride.AuthTables
import com.torvatec.connride.R
import com.torvatec.connride.di.modules.baseUrlSetting
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.feature.vehicle.ByteSequences
import com.torvatec.connride.feature.vehicle.VehicleImageDao
import com.torvatec.connride.feature.vehicle.domain.VehicleInfoUseCase
import com.torvatec.connride.feature.vehicle.remote.VehicleApi
import com.torvatec.connride.feature.vehicle.remote.VehicleRepository
import com.torvatec.connride.feature.dirc.service.DircFeatureSynchronizationService
import com.torvatec.connride.feature.vehicle.data.VehicleDescriptions
import com.torvatec.connride.feature.vehicle.data.VehicleInfoStore
import com.torvatec.motorrad.backendcommunication.internal.core.vehicleinfo.usecases.VehicleInfoTaskUseCase
import com.torvatec.motorrad.backendcommunication.internal.core.vehicleinfo.usecases.VehicleInfoUseCase as BackendVehicleInfoUseCase
import com.torvatec.motorrad.backendcommunication.internal.network.api.VehicleInfoApiClient
import datastore.InMemoryDataStore
import e5.BikeSynchronizer
import e5.VehicleInfoProvider
import kotlinx.coroutines.Dispatchers
import repository.BikeDescriptionRepository
import repository.BikeImageRepository
import repository.BikeTypeInfoRepository
import okhttp3.CertificatePinner
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import java.util.logging.Logger

/**
 * Used only by the interceptor's failure path.
 */
private val logger = Logger.getLogger("VehicleInfoFeatureNetworkModule")

private val vehicleModule = module{
    // Define the usecase
    single<VehicleImageDao> { VehicleInfoUseCase(get(), get(), get(), get(), get(), CoroutineDispatchers.io()) }

    // The host is assembled from two byte sequences joined by a dot; as a factory it is rebuilt on
    // each lookup, but only the single VehicleApi resolves it.
    // The setting vehicle_base_url, where a run sets it, takes the place of that host.
    factory<String>("bmwVehicleUrl"){
        // ifEmpty turns an empty setting into null so the elvis falls back to the assembled host;
        // a non-empty setting is used as it is and must therefore be a complete URL that Retrofit
        // accepts as a base URL.
        baseUrlSetting(androidContext(), "vehicle_base_url", R.string.vehicle_base_url).ifEmpty { null } ?: "https://${String(ByteSequences.primaryBytes.toByteArray(), Charset.forName("UTF-8"))}.${String(ByteSequences.secondaryBytes.toByteArray(), Charset.forName("UTF-8"))}"
    }

    // Both Retrofit services reuse this one client, so they share its pinner, interceptor and
    // connection pool.
    single(name = "VehicleOkHttpClient") { getOkHttpClient() }

    single(name = "VehicleApi") {
        // Retrofit tries converters in the order they are added, so Gson, which accepts any type,
        // comes last.
        Retrofit.Builder()
            .client(get("VehicleOkHttpClient"))
            .baseUrl(get<String>("bmwVehicleUrl"))
            .addCallAdapterFactory(LiveDataCallAdapterFactory.create())
            .addConverterFactory(LiveDataResponseBodyConverterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(VehicleApi::class.java)
    }

    single(name = "VehicleClient") {
        // Bound under the name VehicleClient; its single argument is resolved by type.
        VehicleRepository(get())
    }

    // The backend library's vehicle-info download (api/VehicleInfo) and its worker, on this client and host.
    single {
        // A second Retrofit instance with only the Gson converter and no call adapter, on the same
        // client and host.
        Retrofit.Builder()
            .client(get("VehicleOkHttpClient"))
            .baseUrl(get<String>("bmwVehicleUrl"))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(VehicleInfoApiClient::class.java)
    }
    // The next three bindings return this same instance, so image, type-info and provider lookups
    // all share one state.
    single { VehicleInfoStore(get(), get()) }
    single<BikeImageRepository> { get<VehicleInfoStore>() }
    single<BikeTypeInfoRepository> { get<VehicleInfoStore>() }
    single<VehicleInfoProvider> { get<VehicleInfoStore>() }
    single<BikeDescriptionRepository> { VehicleDescriptions(get()) }
    single { InMemoryDataStore() }
    single { BackendVehicleInfoUseCase(get(), get(), get(), get(), get(), get(), context = androidContext()) }
    single { VehicleInfoTaskUseCase(get(), Dispatchers.IO) }
    // The bikes are brought up by the cloud sync where it runs.
    single<BikeSynchronizer> {
        // When the sync service is not resumed, synchronize returns without uploading, and nothing
        // here retries later.
        object : BikeSynchronizer {
            override suspend fun synchronize() {
                if (DircFeatureSynchronizationService.isResumed()) DircFeatureSynchronizationService.uploadItems()
            }
        }
    }
}

private fun getOkHttpClient(): OkHttpClient {
    val httpClientBuilder = OkHttpClient.Builder()
    // A request that stalls longer than 20 seconds makes chain.proceed throw, and the interceptor
    // below then turns that into a 499 response.
    httpClientBuilder.connectTimeout(20L, TimeUnit.SECONDS)
    httpClientBuilder.readTimeout(20L, TimeUnit.SECONDS)
    httpClientBuilder.writeTimeout(20L, TimeUnit.SECONDS)
    // The "**." pattern covers the host and all of its subdomains. A handshake whose chain matches
    // no pin fails with an exception, which also ends as a 499.
    httpClientBuilder.certificatePinner(CertificatePinner.Builder()
        .add(
            "**.${String(AuthTables.hostBytes.toByteArray(), Charset.forName("UTF-8"))}",
            String(AuthTables.pinCertBytes.toByteArray(), Charset.forName("UTF-8"))
        ).build())

    httpClientBuilder.addInterceptor(Interceptor { chain ->
        val request = chain.request().newBuilder()
        try {
            // The header goes on a copy from newBuilder, so the original request is left
            // unchanged.
            request.addHeader("x-cd-apigw-key", String(AuthTables.apiKeyBytes.toByteArray(), Charsets.UTF_8))
            return@Interceptor chain.proceed(request.build())
        } catch (e: Exception) {
            logger.warning("chain.proceed failed with error ${e.localizedMessage}")

            // Callers receive a non-2xx response instead of an exception. For example, a read
            // timeout gives code 499 with the timeout message as the body, or no body when the
            // message is null.
            return@Interceptor Response.Builder()
                .request(request.build())
                .code(499)
                .message("VehicleInfoInterceptor failed")
                .protocol(Protocol.HTTP_1_0)
                .body(e.localizedMessage?.toResponseBody())
                .build()
        }
    })

    return httpClientBuilder.build()
}

/**
 * Each call returns the same module object.
 */
fun getVehicleModule() = vehicleModule

/*
 * The REST services of the backend, as Retrofit declares them. Paths are relative to the base URL
 * of the NetworkConfig they are built for; the authorized ones get the customer's bearer token
 * from the client's interceptor.
 */
package com.torvatec.motorrad.backendcommunication.internal.network.api

import com.torvatec.motorrad.backendcommunication.models.appusage.AppUsageRequest
import com.torvatec.motorrad.backendcommunication.models.chargingStation.ChargingStationSearchResponse
import com.torvatec.motorrad.backendcommunication.models.dealers.DealerDetailsRequest
import com.torvatec.motorrad.backendcommunication.models.dealers.DealerSearchRequest
import com.torvatec.motorrad.backendcommunication.models.dealers.DealerSearchResponse
import com.torvatec.motorrad.backendcommunication.models.devices.DeviceRegistrationRequest
import com.torvatec.motorrad.backendcommunication.models.devices.DeviceRegistrationResponse
import com.torvatec.motorrad.backendcommunication.models.devices.DevicesListResponse
import com.torvatec.motorrad.backendcommunication.models.v2b.DeleteMappingRequest
import com.torvatec.motorrad.backendcommunication.models.v2b.DynamicDataRequest
import com.torvatec.motorrad.backendcommunication.models.v2b.DynamicDataResponse
import com.torvatec.motorrad.backendcommunication.models.v2b.PreconditionCheckRequest
import com.torvatec.motorrad.backendcommunication.models.v2b.PreconditionCheckResponse
import com.torvatec.motorrad.backendcommunication.models.v2b.SubscribersItem
import com.torvatec.motorrad.backendcommunication.models.v2b.SubscribersRequest
import com.torvatec.motorrad.backendcommunication.models.v2b.TokenRequest
import com.torvatec.motorrad.backendcommunication.models.v2b.TokenResponse
import com.torvatec.motorrad.backendcommunication.models.v2b.VehiclesResponse
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/** App-usage reports, sent with the app's static credentials. */
interface NavigationRestApi {
    @POST("appusage")
    suspend fun sendAppUsageEvent(@Header("Authorization") authorization: String, @Body payload: List<AppUsageRequest>?): Response<Unit>
}

/** Charging-station search and details of the places service. */
interface ChargingStationApi {
    /**
     * With encoded = true, slashes in urlPath stay path separators, so "chargingstations/search"
     * gives los/chargingstations/search rather than los/chargingstations%2Fsearch. The body is a
     * raw RequestBody the caller has already serialized. Since the result is not wrapped in
     * Response, a non-2xx status throws HttpException.
     */
    @POST("los/{urlPath}")
    suspend fun places(
        @Path("urlPath", encoded = true) urlPath: String,
        @Query("tenant") tenant: String,
        @Header("Accept-Language") accept: String,
        @Query("clientRest") clientRest: Boolean,
        @Body body: RequestBody,
    ): ChargingStationSearchResponse
}

/** Dealer search and details of the places service. */
interface DealersRestApi {
    /**
     * The messaging token travels as a per-call header, not through the interceptor.
     */
    @POST("los/dealers/search")
    suspend fun searchDealers(@Header("messaging-token") messagingToken: String, @Body body: DealerSearchRequest): DealerSearchResponse

    /**
     * Details are answered with the same DealerSearchResponse type that search uses.
     */
    @POST("los/dealers/details")
    suspend fun getDealerDetails(@Header("messaging-token") messagingToken: String, @Body body: DealerDetailsRequest): DealerSearchResponse
}

/** Push-notification devices of the customer's account, sent with the customer's token. */
interface OAuthDeviceApi {
    /**
     * This and the next two calls rely on the interceptor's bearer token, and the only difference
     * from DeviceApi is the missing legacy/ prefix. A non-2xx answer throws HttpException.
     */
    @POST("devices")
    suspend fun registerDevice(@Body request: DeviceRegistrationRequest): DeviceRegistrationResponse

    /**
     * Takes the same request type as registration, but sends it with PUT to the same path.
     */
    @PUT("devices")
    suspend fun updateDevice(@Body request: DeviceRegistrationRequest): DeviceRegistrationResponse

    /**
     * Answers Response<Unit>, so a failed deletion shows up as a status code rather than an
     * exception.
     */
    @DELETE("devices/{clientId}")
    suspend fun deleteRegistration(@Path("clientId") clientId: String): Response<Unit>
}

/** Push-notification devices without the customer's token; the only list of registrations. */
interface DeviceApi {
    /**
     * Listing exists only under legacy/devices, and OAuthDeviceApi has no counterpart.
     */
    @GET("legacy/devices")
    suspend fun getRegistrations(): DevicesListResponse

    @POST("legacy/devices")
    suspend fun registerDevice(@Body request: DeviceRegistrationRequest): DeviceRegistrationResponse

    @PUT("legacy/devices")
    suspend fun updateDevice(@Body request: DeviceRegistrationRequest): DeviceRegistrationResponse

    @DELETE("legacy/devices/{clientId}")
    suspend fun deleteRegistration(@Path("clientId") clientId: String): Response<Unit>
}

/** The vehicle-to-business mapping service. */
interface V2BRestApi {
    /**
     * Requesting and refreshing both send a TokenRequest and both answer a TokenResponse,
     * differing only in path.
     */
    @POST("token")
    suspend fun requestToken(@Body request: TokenRequest): TokenResponse

    @POST("token/refresh")
    suspend fun refresh(@Body request: TokenRequest): TokenResponse

    @GET("vehicles")
    suspend fun getVehicles(): VehiclesResponse

    /**
     * The answer is a bare JSON array, not a wrapper object, and the same holds for
     * preconditionCheck.
     */
    @POST("subscribers")
    suspend fun getSubscribers(@Body request: SubscribersRequest): List<SubscribersItem>

    @POST("dynamicdata")
    suspend fun getDynamicData(@Body request: DynamicDataRequest): DynamicDataResponse

    @POST("precondition")
    suspend fun preconditionCheck(@Body request: PreconditionCheckRequest): List<PreconditionCheckResponse>

    /**
     * Returns Response<Unit>, so the caller checks the status instead of catching HttpException.
     */
    @POST("mapping/delete")
    suspend fun deleteMapping(@Body request: DeleteMappingRequest): Response<Unit>
}

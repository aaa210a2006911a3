/*
 * The sign-in service (OAuth token, revoke, token info, device code) and the customer profile,
 * each call's outcome as a Result.
 */
package com.torvatec.motorrad.backendcommunication.internal.core.authorization.network

import com.torvatec.motorrad.backendcommunication.models.authorization.login.DeviceCodeResponse
import com.torvatec.motorrad.backendcommunication.models.authorization.login.LoginRequest
import com.torvatec.motorrad.backendcommunication.models.authorization.login.LoginResponse
import com.torvatec.motorrad.backendcommunication.models.authorization.login.TokenInfoResponse
import com.torvatec.motorrad.backendcommunication.models.authorization.logout.LogoutResponse
import com.torvatec.motorrad.backendcommunication.models.authorization.user.UserInformationResponse
import kotlinx.coroutines.CancellationException
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT

/**
 * Paths are relative to the login base URL; the calls that return body types throw HttpException
 * for a non-2xx answer.
 */
internal interface CustomerLoginApi {
    /**
     * Fields come from a map, so each grant passes only its own parameters.
     */
    @FormUrlEncoded
    @POST("gcdm/oauth/token")
    suspend fun token(@FieldMap fields: Map<String, String>): LoginResponse

    @FormUrlEncoded
    @POST("gcdm/oauth/revoke")
    suspend fun revoke(@Field("token") token: String): LogoutResponse

    /**
     * The caller passes the whole header value; CustomerLoginClient adds the "Bearer " prefix.
     */
    @GET("gcdm/oauth/tokeninfo")
    suspend fun tokenInfo(@Header("Authorization") authorization: String): TokenInfoResponse

    /**
     * The code challenge is sent together with the client id.
     */
    @FormUrlEncoded
    @POST("gcdm/oauth/device/code")
    suspend fun deviceCode(@Field("client_id") clientId: String, @Field("code_challenge") codeChallenge: String): DeviceCodeResponse

    /**
     * Returns the raw Response, so a non-2xx answer comes back as a value instead of an exception.
     */
    @GET("gcdm/oauth/config")
    suspend fun appConfig(): Response<ResponseBody>
}

/**
 * Created at the environment's base URL, without authorized = false, unlike CustomerLoginApi.
 */
internal interface UserInformationApi {
    @GET("gcdm/protected/v4/customers")
    suspend fun getUserInformation(): ResponseBody

    /**
     * Takes a ready RequestBody, so the caller serializes the profile.
     */
    @PUT("gcdm/protected/v4/customers")
    suspend fun changeUserInformation(@Body body: RequestBody): UserInformationResponse
}

internal class CustomerLoginClient(
    private val loginApi: CustomerLoginApi,
    private val userInformationApi: UserInformationApi,
    private val clientId: String,
) {
    /**
     * CancellationException is rethrown so cancelling the caller's coroutine still cancels it
     * instead of turning into a failed Result; any other Exception (HttpException, IOException,
     * parsing) becomes Result.failure, while an Error still propagates.
     */
    private suspend fun <T> call(block: suspend () -> T): Result<T> = try {
        Result.success(block())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * listOfNotNull drops the code_verifier pair when codeVerifier is null, so a login without one
     * sends four fields and one with it sends five.
     */
    suspend fun login(request: LoginRequest) = call {
        loginApi.token(
            listOfNotNull(
                "grant_type" to "authorization_code", "client_id" to clientId, "code" to request.code,
                "redirect_uri" to request.redirectUri, request.codeVerifier?.let { "code_verifier" to it },
            ).toMap()
        )
    }

    /**
     * The refresh grant sends no redirect URI or verifier, only the refresh token and client id.
     */
    suspend fun refreshToken(refreshToken: String) = call {
        loginApi.token(mapOf("grant_type" to "refresh_token", "client_id" to clientId, "refresh_token" to refreshToken))
    }

    /**
     * The given token is sent as the revoke form's token field.
     */
    suspend fun logout(token: String) = call { loginApi.revoke(token) }

    /**
     * For example, the token "abc" goes out as "Bearer abc".
     */
    suspend fun getHashedTokenInfo(accessToken: String) = call { loginApi.tokenInfo("Bearer $accessToken") }

    suspend fun getUserInformation() = call { userInformationApi.getUserInformation() }

    suspend fun changeUserInformation(body: RequestBody) = call { userInformationApi.changeUserInformation(body) }

    /**
     * The client id is the one given to this client's constructor, the config's clientId in the
     * DI.
     */
    suspend fun getDeviceCode(codeChallenge: String) = call { loginApi.deviceCode(clientId, codeChallenge) }

    /** Polls the device-code login: tokens once the code was confirmed on the other device. */
    suspend fun getLoginStatus(deviceCode: String, codeVerifier: String) = call {
        // The device_code grant sends the device code and its verifier; a poll that gets an error
        // answer comes back as a failed Result.
        loginApi.token(
            mapOf(
                "grant_type" to "urn:ietf:params:oauth:grant-type:device_code", "client_id" to clientId,
                "device_code" to deviceCode, "code_verifier" to codeVerifier,
            )
        )
    }

    /**
     * Not wrapped in call: a network exception propagates to the caller, and a non-2xx answer
     * comes back as the Response.
     */
    suspend fun getAppConfig() = loginApi.appConfig()
}

/*
 * Declares the Retrofit calls of the OAuth token service and of the policy document and consent
 * services. Token exchange, refresh and revoke post form-encoded fields with an Authorization
 * header the caller passes in. Document and consent calls take their key or Bearer token as a
 * header parameter.
 */
package com.torvatec.connride.feature.dirc.network

import androidx.lifecycle.LiveData
import com.github.leonardoxh.livedatacalladapter.Resource
import com.torvatec.connride.feature.dirc.network.m.PolicyConsentBody
import com.torvatec.connride.feature.dirc.network.n.LoginResponse
import com.torvatec.connride.feature.dirc.network.n.PolicyDocument
import com.torvatec.connride.feature.dirc.network.n.RevokeResponse
import com.torvatec.connride.feature.dirc.network.n.TokenInfo
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface GcdmLoginApi {
    @GET("oauth/tokeninfo")
        fun getTokenInfo(@Query("access_token") accessToken : String): LiveData<Resource<TokenInfo>>

    /**
     * Used for the authorization-code grant; grantType comes from the LoginRequest, not from a
     * default.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("gcdm/oauth/token")
    fun exchangeAuthCode(
        @Header("Authorization") authKey: String,
        @Field("grant_type") grantType: String,
        @Field("code") code: String,
        @Field("redirect_uri") redirectUri: String
    ): LiveData<Resource<LoginResponse>>

    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("gcdm/oauth/revoke")
    fun revokeToken(
        @Header("Authorization") authKey: String,
        @Field("token") code: String
    ): LiveData<Resource<RevokeResponse>>

    /**
     * Because grant_type has a default, callers supply only the key header and the refresh token,
     * as GcdmClient does.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("gcdm/oauth/token")
    fun refreshAccessToken(
        @Header("Authorization") authKey: String,
        @Field("grant_type") grantType: String = "refresh_token",
        @Field("refresh_token") refreshToken: String
    ): LiveData<Resource<LoginResponse>>

    /**
     * Retrofit URL-encodes both path parts, so a policy name containing a slash does not add a
     * path level.
     */
    @GET("pm2/pm-document-service/api/v1/documents/{policyName}/{market}")
    fun getPolicyDocument(
        @Header("keyId") keyId: String,
        @Path("policyName") policyName: String,
        @Path("market") market: String
    ): LiveData<Resource<PolicyDocument>>

    /**
     * The leading slash resolves this path against the host root and drops any path the base URL
     * has, unlike the other relative paths here.
     */
    @POST("/pm2/pm-consent-service/api/v1/consents/GCID")
    fun getConsents(
        @Header("Authorization") token: String,
        @Body consent: PolicyConsentBody
    ): LiveData<Resource<List<PolicyConsentBody>>>

    @GET("pm2/pm-consent-service/api/v1/contacts/GCID/consents")
    fun getContactConsents(
        @Header("Authorization") token: String
    ): LiveData<Resource<List<PolicyConsentBody>>>
}

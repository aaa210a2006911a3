/*
 * Fronts GcdmLoginApi and GcdmApi and adds the headers each call needs. Login, refresh and revoke
 * carry a Basic header built from a stored key, and consent calls carry the user's token as
 * Bearer. Token info sends the token as a query value, and policy documents send a separate key as
 * keyId. Every method returns the API's LiveData unchanged.
 */
package com.torvatec.connride.feature.dirc.network

import android.util.Base64
import androidx.lifecycle.LiveData
import com.github.leonardoxh.livedatacalladapter.Resource
import com.torvatec.connride.feature.dirc.StringTables
import com.torvatec.connride.feature.dirc.network.m.LoginRequest
import com.torvatec.connride.feature.dirc.network.m.PolicyConsentBody
import com.torvatec.connride.feature.dirc.network.n.CustomerData
import com.torvatec.connride.feature.dirc.network.n.LoginResponse
import com.torvatec.connride.feature.dirc.network.n.PolicyDocument
import com.torvatec.connride.feature.dirc.network.n.RevokeResponse
import com.torvatec.connride.feature.dirc.network.n.TokenInfo
import java.nio.charset.Charset

class GcdmClient(
    private val gcdmLoginApi: GcdmLoginApi,
    private val gcdmApi: GcdmApi
) {

    private fun basicAuthHeader(): String {
        val tokenString = StringTables.GCDM_LOGIN_KEY
        // NO_WRAP keeps the Base64 text on one line, since a trailing newline would break the
        // header value.
        val base64 = Base64.encodeToString(tokenString.toByteArray(), Base64.NO_WRAP)
        return "Basic $base64"
    }

    private fun policiesKey(): String {
        // Encoding and then decoding with UTF-8 gives back the same text as the stored key.
        val byte = StringTables.GCDM_POLICIES_KEY.toByteArray()
        return byte.toString(Charset.forName("UTF-8"))
    }

    private fun bearerHeader(token: String): String {
        return "Bearer $token"
    }

    fun postConsent(
        policyConsent: PolicyConsentBody,
        token: String
    ): LiveData<Resource<List<PolicyConsentBody>>> =
        gcdmLoginApi.getConsents(bearerHeader(token), policyConsent)

    fun updateCustomer(userInformation: CustomerData): LiveData<Resource<CustomerData>> =
        gcdmApi.updateCustomers(userInformation)

    /**
     * The token goes into the query string, not into an Authorization header.
     */
    fun getTokenInfo(token: String): LiveData<Resource<TokenInfo>> = gcdmLoginApi.getTokenInfo(token)
    fun getConsents(token: String): LiveData<Resource<List<PolicyConsentBody>>> =
        gcdmLoginApi.getContactConsents(bearerHeader(token))

    // the region of this build is "NA"
    fun getPolicyDocument(policyName: String): LiveData<Resource<PolicyDocument>> =
        gcdmLoginApi.getPolicyDocument(policiesKey(), policyName, when ("NA") {
            "NA" -> "US"
            else -> "DE"
        })


    fun getCustomer(): LiveData<Resource<CustomerData>> = gcdmApi.getCustomers()

    /**
     * Exchanges an authorization code for tokens, with the app itself authenticated by the Basic
     * header.
     */
    fun login(loginRequest: LoginRequest): LiveData<Resource<LoginResponse>> =
        gcdmLoginApi.exchangeAuthCode(
            basicAuthHeader(),
            loginRequest.grantType,
            loginRequest.code,
            loginRequest.redirectUri
        )

    fun revokeToken(token: String): LiveData<Resource<RevokeResponse>> = gcdmLoginApi.revokeToken(basicAuthHeader(), token)

    /**
     * grant_type is left at its refresh_token default in GcdmLoginApi.
     */
    fun refreshToken(token: String): LiveData<Resource<LoginResponse>> = gcdmLoginApi.refreshAccessToken(basicAuthHeader(), refreshToken = token)
}

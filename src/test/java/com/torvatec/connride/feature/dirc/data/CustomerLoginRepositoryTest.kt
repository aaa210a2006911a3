package com.torvatec.connride.feature.dirc.data

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.github.leonardoxh.livedatacalladapter.LiveDataCallAdapterFactory
import com.github.leonardoxh.livedatacalladapter.LiveDataResponseBodyConverterFactory
import com.torvatec.connride.feature.dirc.data.model.HashedGcidResult
import com.torvatec.connride.feature.dirc.data.model.PolicyConsentResult
import com.torvatec.connride.feature.dirc.data.model.PolicyResult
import com.torvatec.connride.feature.dirc.data.model.TokenResult
import com.torvatec.connride.feature.dirc.data.model.UserIdResult
import com.torvatec.connride.feature.dirc.network.GcdmApi
import com.torvatec.connride.feature.dirc.network.GcdmClient
import com.torvatec.connride.feature.dirc.network.GcdmLoginApi
import com.torvatec.connride.feature.dirc.network.m.LoginRequest
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import server.BackendServer

/** The customer's sign-in and policy consent through the cloud's login client against the replacement server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomerLoginRepositoryTest {
    private val server = BackendServer(0)

    // as dircNetworkModule builds its services: LiveData call adapter, Resource bodies, Gson
    private val retrofit = Retrofit.Builder()
        .client(OkHttpClient())
        .baseUrl(server.baseUrl())
        .addCallAdapterFactory(LiveDataCallAdapterFactory.create())
        .addConverterFactory(LiveDataResponseBodyConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
    private val client = GcdmClient(retrofit.create(GcdmLoginApi::class.java), retrofit.create(GcdmApi::class.java))
    private val logins = CustomerLoginRepository(client)
    private val policies = CustomerPolicyRepository(client)

    @After
    fun stopServer() = server.close()

    @Suppress("UNCHECKED_CAST")
    private fun <T> LiveData<T>.await(): T {
        val none = Any()
        var result: Any? = none
        val observer = Observer<T> { result = it }
        observeForever(observer)
        val end = System.currentTimeMillis() + 10_000
        while (result === none && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(5)
        }
        removeObserver(observer)
        return result as T
    }

    @Test
    fun loginAcceptPolicyAndLogout() {
        val login = logins.login(LoginRequest(code = "rider", redirectUri = "connride://login")).await()
        val tokens = (login as HashedGcidResult.Success).tokenInfo
        assertEquals(30L * 24 * 3600 * 1000, tokens.refreshExpiration)
        val token = tokens.accessToken!!
        assertNotNull((logins.getTokenInfo(token).await() as UserIdResult.Success).userId)

        val policy = (policies.getPolicy("BMW_CONNECTED_RIDE_TAC").await() as PolicyResult.Success).policy
        assertEquals(2, policy.majorVersion)
        assertTrue(policies.acceptPolicy(token, policy, "fr").await())
        val consents = (policies.getPolicyConsentsForUser(token).await() as PolicyConsentResult.Success).consent
        assertEquals("ACCEPT" to 2, consents.single().consent to consents.single().majorVersion)

        assertTrue(logins.logout(token).await() is TokenResult.Success)
        // a revoked token is refused, and its status code reaches the caller
        assertEquals(401, (logins.getTokenInfo(token).await() as UserIdResult.DataFetchingError).httpCode)
    }

    @Test
    fun refusedCodesAndTokensBecomeErrors() {
        assertEquals(400, (logins.login(LoginRequest(code = "", redirectUri = "connride://login")).await() as HashedGcidResult.DataFetchingError).httpCode)
        assertTrue(logins.refreshToken("unknown").await() is HashedGcidResult.DataFetchingError)
        assertTrue(policies.getPolicy("UNKNOWN").await() is PolicyResult.Empty)
        assertTrue(policies.getPolicyConsentsForUser("unknown").await() is PolicyConsentResult.Empty)
    }
}

package com.torvatec.connride.feature.dirc.domain

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import com.github.leonardoxh.livedatacalladapter.LiveDataCallAdapterFactory
import com.github.leonardoxh.livedatacalladapter.LiveDataResponseBodyConverterFactory
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.feature.dirc.LoginStatusUseCase.LoginStatus
import com.torvatec.connride.feature.dirc.data.CustomerLoginRepository
import com.torvatec.connride.feature.dirc.data.CustomerLoginUserRepository
import com.torvatec.connride.feature.dirc.data.DircDealerRepository
import com.torvatec.connride.feature.dirc.data.model.HashedGcidResult
import com.torvatec.connride.feature.dirc.data.model.TokenResult
import com.torvatec.connride.feature.dirc.data.model.UserInformationResult
import com.torvatec.connride.feature.dirc.network.AuthorizationHeaderInterceptor
import com.torvatec.connride.feature.dirc.network.DealersApi
import com.torvatec.connride.feature.dirc.network.DealersRepository
import com.torvatec.connride.feature.dirc.network.GcdmApi
import com.torvatec.connride.feature.dirc.network.GcdmClient
import com.torvatec.connride.feature.dirc.network.GcdmLoginApi
import com.torvatec.connride.feature.dirc.network.m.LoginRequest
import com.torvatec.connride.feature.dirc.utils.AesGcmCipher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.module.module
import org.koin.standalone.StandAloneContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import javax.crypto.spec.SecretKeySpec
import server.BackendServer

/** The customer's login through the cloud's login use cases against the sign-in stand-in: login, profile, refresh, logout. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomerLoginTest {
    private val server = BackendServer(0)
    private val context = RuntimeEnvironment.getApplication()
    private val users = CustomerLoginUserUseCase(CustomerLoginUserRepository(
        context.getSharedPreferences("customer_login", Context.MODE_PRIVATE), AesGcmCipher(SecretKeySpec(ByteArray(16) { 1 }, "AES"))))

    // as dircNetworkModule builds them: the login services without a bearer, the cloud's with the stored token
    private fun services(client: OkHttpClient) = Retrofit.Builder().client(client).baseUrl(server.baseUrl())
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .addCallAdapterFactory(LiveDataCallAdapterFactory.create())
        .addConverterFactory(LiveDataResponseBodyConverterFactory.create())
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
    private val cloud = services(OkHttpClient.Builder().addInterceptor(AuthorizationHeaderInterceptor(users)).build())
    private val client = GcdmClient(services(OkHttpClient()).create(GcdmLoginApi::class.java), cloud.create(GcdmApi::class.java))
    private val logins = CustomerLoginUseCase(CustomerLoginRepository(client), users)

    init {
        StandAloneContext.startKoin(listOf(module {
            single { DircDealerRepository(users, DealersRepository(cloud.create(DealersApi::class.java), client), context.getSharedPreferences("dealers", Context.MODE_PRIVATE)) }
        }))
    }

    @After
    fun stop() {
        StandAloneContext.stopKoin()
        server.close()
    }

    /** Runs a job on the main thread, as the screens' view models do, while the main looper turns. */
    private fun <T> onMain(job: suspend () -> T): T {
        val result = GlobalScope.async(CoroutineDispatchers.main()) { job() }
        val end = System.currentTimeMillis() + 10_000
        while (!result.isCompleted && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(5)
        }
        return result.getCompleted()
    }

    private fun <T> LiveData<T>.observed(): T? = also { it.observeForever {} }.value

    private fun login(name: String): HashedGcidResult.Success {
        // as CustomerLoginViewModel keeps a successful login
        val login = onMain { logins.login(LoginRequest(code = name, redirectUri = "connride://login")) } as HashedGcidResult.Success
        users.saveTokens(login.tokenInfo)
        users.saveCustomerId(login.hashedGcid!!)
        return login
    }

    @Test
    fun customerLogsInReadsProfileRefreshesAndLogsOut() {
        assertEquals(LoginStatus.LOGGED_OUT, users.getLoginStatus())
        val login = login("rider")
        assertEquals(LoginStatus.LOGGED_IN, users.observeLoginStatus().value)
        assertEquals(login.tokenInfo.accessToken, users.getDecryptedAccessToken())
        assertEquals(login.hashedGcid, users.getUserId())

        assertTrue(onMain { logins.requestUserInformation() } is UserInformationResult.Success)
        assertEquals("rider", users.observeUsername().value)

        onMain { logins.refresh() }
        assertNotEquals(login.tokenInfo.accessToken, users.getDecryptedAccessToken())
        assertEquals(LoginStatus.LOGGED_IN, users.getLoginStatus())

        assertTrue(onMain { logins.logout() } is TokenResult.Success)
        assertEquals(LoginStatus.LOGGED_OUT, users.getLoginStatus())
        assertNull(users.getDecryptedAccessToken())
        assertEquals(false, users.observeLoggedIn().observed())
    }

    @Test
    fun refusedRefreshLogsOutUnexpectedly() {
        login("rider")
        users.invalidateRefreshToken()
        onMain { logins.refresh() }
        assertEquals(LoginStatus.LOGGED_OUT, users.getLoginStatus())
        // the unexpected logout that LoginStatusUseCase reports
        assertEquals(true, users.observeLoggedIn().observed())
    }
}

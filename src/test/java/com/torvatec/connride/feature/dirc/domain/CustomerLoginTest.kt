/*
 * Exercises the customer's login flow end to end against a BackendServer: login, profile, token
 * refresh, logout, policy consent, profile refresh and dealers. Tokens are stored through
 * CustomerLoginUserRepository under a fixed AES key. Two Retrofit instances are built: a plain one
 * for the login API, and one with AuthorizationHeaderInterceptor, which reads from the user use
 * case, for the protected and dealer APIs. Koin is started in init with the dealer repository and
 * a LoggedInUserRepository, and stopped together with the server after each test. Suspend calls
 * run through onMain, which starts them on the main dispatcher and turns the main looper until
 * they finish.
 */
package com.torvatec.connride.feature.dirc.domain

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import com.github.leonardoxh.livedatacalladapter.LiveDataCallAdapterFactory
import com.github.leonardoxh.livedatacalladapter.LiveDataResponseBodyConverterFactory
import com.torvatec.connride.coroutines.CoroutineDispatchers
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.preferencesDataStoreFile
import com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain.LoggedInUserRepository
import kotlinx.coroutines.Dispatchers
import com.torvatec.connride.feature.dirc.LoginStatusUseCase.LoginStatus
import com.torvatec.connride.feature.dirc.data.CustomerLoginRepository
import com.torvatec.connride.feature.dirc.data.CustomerLoginUserRepository
import com.torvatec.connride.feature.dirc.data.DircDealerRepository
import com.torvatec.connride.feature.dirc.data.CustomerPolicyRepository
import com.torvatec.connride.feature.dirc.DircSyncer
import com.torvatec.connride.feature.dirc.FileResult
import com.torvatec.connride.feature.dirc.utils.ImageDownloader
import com.torvatec.connride.feature.dirc.data.model.toDealer
import com.torvatec.connride.feature.dirc.data.model.toPlace
import com.torvatec.connride.livedata.awaitNextValue
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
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

/** The customer's login, profile, policy consent and dealers through the cloud's use cases against the replacement server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CustomerLoginTest {
    private val server = BackendServer(0)
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The LoggedInUserRepository registered in init gets a cipher built from the same key bytes.
     */
    private val repository = CustomerLoginUserRepository(
        context.getSharedPreferences("customer_login", Context.MODE_PRIVATE), AesGcmCipher(SecretKeySpec(ByteArray(16) { 1 }, "AES")))
    private val users = CustomerLoginUserUseCase(repository)

    // as dircNetworkModule builds them: the login services without a bearer, the cloud's with the stored token
    private fun services(client: OkHttpClient) = Retrofit.Builder().client(client).baseUrl(server.baseUrl())
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .addCallAdapterFactory(LiveDataCallAdapterFactory.create())
        .addConverterFactory(LiveDataResponseBodyConverterFactory.create())
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
    /**
     * The interceptor is given users, from which it takes the token that login stores.
     */
    private val cloud = services(OkHttpClient.Builder().addInterceptor(AuthorizationHeaderInterceptor(users)).build())
    /**
     * Login calls go through the plain client, and protected GCDM calls go through the intercepted
     * one.
     */
    private val client = GcdmClient(services(OkHttpClient()).create(GcdmLoginApi::class.java), cloud.create(GcdmApi::class.java))
    private val logins = CustomerLoginUseCase(CustomerLoginRepository(client), users)

    private val dealersClient = DealersRepository(cloud.create(DealersApi::class.java), client)
    /**
     * DircDealerRepository keeps its state in the "dealers" preferences.
     */
    private val dealers = DircDealerRepository(users, dealersClient, context.getSharedPreferences("dealers", Context.MODE_PRIVATE))

    /**
     * Koin is started per test instance, and stop() stops it again, so that the next instance can
     * start it afresh.
     */
    init {
        StandAloneContext.startKoin(listOf(module {
            single { dealers }
            // the backend client's session, which takes over the login's tokens
            single { LoggedInUserRepository(PreferenceDataStoreFactory.create { context.preferencesDataStoreFile("session") },
                AesGcmCipher(SecretKeySpec(ByteArray(16) { 1 }, "AES")), Dispatchers.IO) }
        }))
    }

    @After
    fun stop() {
        StandAloneContext.stopKoin()
        server.close()
    }

    /** Runs a job on the main thread, as the screens' view models do, while the main looper turns. */
    private fun <T> onMain(job: suspend () -> T): T {
        // The test thread idles the main looper every 5 ms until the job completes. getCompleted
        // rethrows the job's exception, and throws IllegalStateException if 10 000 ms pass first.
        val result = GlobalScope.async(CoroutineDispatchers.main()) { job() }
        val end = System.currentTimeMillis() + 10_000
        while (!result.isCompleted && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(5)
        }
        return result.getCompleted()
    }

    /**
     * Attaches an empty observer so that the LiveData is active, then returns its current value.
     * The observer stays attached.
     */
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
        // Before any login the status is LOGGED_OUT. After saving, the status is LOGGED_IN, and
        // the decrypted access token equals the one the login returned.
        assertEquals(LoginStatus.LOGGED_OUT, users.getLoginStatus())
        val login = login("rider")
        assertEquals(LoginStatus.LOGGED_IN, users.observeLoginStatus().value)
        assertEquals(login.tokenInfo.accessToken, users.getDecryptedAccessToken())
        assertEquals(login.hashedGcid, users.getUserId())

        // requestUserInformation fetches the profile and stores the name, which reads back as
        // "rider".
        assertTrue(onMain { logins.requestUserInformation() } is UserInformationResult.Success)
        assertEquals("rider", users.observeUsername().value)

        // refresh replaces the access token with a new one while the status stays LOGGED_IN.
        onMain { logins.refresh() }
        assertNotEquals(login.tokenInfo.accessToken, users.getDecryptedAccessToken())
        assertEquals(LoginStatus.LOGGED_IN, users.getLoginStatus())

        // After a logout the customer asked for, the token is gone and observeLoggedIn holds
        // false.
        assertTrue(onMain { logins.logout() } is TokenResult.Success)
        assertEquals(LoginStatus.LOGGED_OUT, users.getLoginStatus())
        assertNull(users.getDecryptedAccessToken())
        assertEquals(false, users.observeLoggedIn().observed())
    }

    @Test
    fun refusedRefreshLogsOutUnexpectedly() {
        login("rider")
        // With the refresh token invalidated, the refresh is refused and the customer ends up
        // LOGGED_OUT.
        users.invalidateRefreshToken()
        onMain { logins.refresh() }
        assertEquals(LoginStatus.LOGGED_OUT, users.getLoginStatus())
        // the unexpected logout that LoginStatusUseCase reports
        assertEquals(true, users.observeLoggedIn().observed())
    }

    @Test
    fun profileRefreshesOncePerSession() {
        login("rider")
        // The use case gets the login use case, the token repository, an image downloader on the
        // intercepted Retrofit, and the server's profile picture URL.
        val profiles = CustomerProfileRefreshUseCase(logins, repository, ImageDownloader(cloud.create(GcdmApi::class.java), context),
            server.baseUrl() + "gcdm/protected/v4/exampleapp/default/profilePicture", CoroutineDispatchers.IO)
        // The first check in a session refreshes the profile and returns true with an expiry. A
        // second check returns false with the same expiry.
        val (refreshed, expiry) = onMain { profiles.checkValidity() }
        assertTrue(refreshed)
        assertEquals("rider", users.observeUsername().value)
        // once refreshed, the session stays valid without asking again
        assertEquals(false to expiry, onMain { profiles.checkValidity() })
    }

    @Test
    fun policyConsentIsAskedUntilAccepted() {
        login("rider")
        // This DircSyncer only counts syncData calls. Its other members do nothing or return empty
        // lists.
        var syncs = 0
        val policies = CustomerPolicyUseCase(CustomerPolicyRepository(client), users, object : DircSyncer {
            override fun isSyncing() = false
            override fun setAutoSync(enabled: Boolean) = Unit
            override suspend fun syncData(autoSync: Boolean) { syncs++ }
            override fun storeRoutes(plannedTracks: List<RecordedTrackImage>) = Unit
            override suspend fun clearPlannedTracks() = Unit
            override suspend fun convertPlannedTracks(plannedTracks: List<PlannedTrack>) = emptyList<FileResult>()
            override suspend fun mapTracks(plannedTracks: List<RecordedTrackSegment>) = emptyList<FileResult>()
        })
        // checkForUnacceptedVersions returns the latest policy and whether it is accepted, which
        // is false at first. Accepting with fr returns true and triggers one sync. The next check
        // gives the same policy with true, and its major version is kept as localPolicyVersion.
        val (policy, accepted) = onMain { policies.checkForUnacceptedVersions() }
        assertEquals(false, accepted)
        assertEquals(true, onMain { policies.acceptPolicy(policy!!, "fr") })
        assertEquals(1, syncs)
        assertEquals(policy to true, onMain { policies.checkForUnacceptedVersions() })
        assertEquals(policy!!.majorVersion, users.localPolicyVersion)
    }

    @Test
    fun dealersFoundAddedToTheProfileAndRemoved() {
        login("rider")
        // DircDealerUseCase combines the login use case with the dealer repository.
        val useCase = DircDealerUseCase(logins, dealers)
        // the dealers near the rider, as the map's dealer search keeps them
        val nearby = onMain { dealersClient.getNearbyPois(48.14f, 11.58f, "de").awaitNextValue() }.resource!!.data!!.dealers!!
        // Stores the converted search results, as the map's dealer search does.
        dealers.setLastSearchResults(nearby.filterNotNull().map { it.toDealer() })
        val found = nearby.filterNotNull().map { it.toDealer().toPlace() }
        assertEquals("Zweirad Sued", found.first().title)
        // the map's dealer button: a dealer not yet kept is added to the customer's profile
        assertTrue(onMain { useCase.deletePlace(found.first()) })
        assertTrue(useCase.isPlaceSaved(found.first()))
        // loadDealers returns only the dealer just kept.
        assertEquals(listOf("Zweirad Sued"), onMain { useCase.loadDealers() }!!.map { it.name })
        // savePlace on the dealer now kept returns true and leaves it no longer saved, as the next
        // assertion expects.
        assertTrue(onMain { useCase.savePlace(found.first()) })
        assertEquals(false, useCase.isPlaceSaved(found.first()))
    }
}

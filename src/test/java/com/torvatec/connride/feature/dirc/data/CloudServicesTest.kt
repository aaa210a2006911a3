/*
 * Drives the cloud feature's network code over HTTP against a BackendServer the test starts. It
 * covers login and token checks, policy acceptance and consents, file upload, download and
 * deletion, profile image download, and dealer search and selection. Retrofit is set up like the
 * app's network module, with LiveData call adapters and callbacks posted to the main looper, so
 * each result is read through await, which pumps that looper until a value arrives. An OkHttp
 * interceptor adds the bearer token that login() stores in a field to every request that has no
 * Authorization header.
 */
package com.torvatec.connride.feature.dirc.data

import android.app.Application
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.github.leonardoxh.livedatacalladapter.LiveDataCallAdapterFactory
import com.github.leonardoxh.livedatacalladapter.LiveDataResponseBodyConverterFactory
import com.torvatec.connride.feature.dirc.data.model.HashedGcidResult
import com.torvatec.connride.feature.dirc.data.model.PolicyConsentResult
import com.torvatec.connride.feature.dirc.data.model.PolicyResult
import com.torvatec.connride.feature.dirc.data.model.TokenResult
import com.torvatec.connride.feature.dirc.data.model.UserIdResult
import com.torvatec.connride.feature.dirc.DataFetchResult
import com.torvatec.connride.feature.dirc.network.AwsApi
import com.torvatec.connride.feature.dirc.network.AwsClient
import com.torvatec.connride.feature.dirc.network.DealersApi
import com.torvatec.connride.feature.dirc.network.DealersRepository
import com.torvatec.connride.feature.dirc.network.GcdmApi
import com.torvatec.connride.feature.dirc.network.GcdmClient
import com.torvatec.connride.feature.dirc.network.GcdmLoginApi
import com.torvatec.connride.feature.dirc.network.m.LoginRequest
import com.torvatec.connride.feature.dirc.utils.ImageDownloader
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.io.File
import server.BackendServer

/** The cloud feature's services against the replacement server: sign-in, policy consent, files, dealers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CloudServicesTest {
    /**
     * A new server for each test instance, closed after each test by stopServer.
     */
    private val server = BackendServer(0)

    // as dircNetworkModule builds its services: LiveData call adapter, Resource bodies, plain text, Gson;
    // callbacks on the main thread, as Retrofit does on a device
    private fun services(baseUrl: String, client: OkHttpClient = OkHttpClient()) = Retrofit.Builder()
        .client(client)
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .baseUrl(baseUrl)
        .addCallAdapterFactory(LiveDataCallAdapterFactory.create())
        .addConverterFactory(LiveDataResponseBodyConverterFactory.create())
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
    // the customer's bearer token on the requests that carry none
    private var bearer = ""
    /**
     * Requests that already set Authorization pass unchanged. Every other request gets "Bearer "
     * plus the bearer field, which is read at request time, so a token set by login() also applies
     * to services built before it.
     */
    private val http = OkHttpClient.Builder().addInterceptor {
        it.proceed(if (it.request().header("Authorization") != null) it.request() else it.request().newBuilder().header("Authorization", "Bearer $bearer").build())
    }.build()
    /**
     * One Retrofit instance serves the login, policy and dealer APIs, all behind the bearer
     * interceptor.
     */
    private val retrofit = services(server.baseUrl(), http)
    /**
     * GcdmClient gets both its login and protected APIs from the same Retrofit instance, and the
     * login, policy and dealer repositories share this client.
     */
    private val client = GcdmClient(retrofit.create(GcdmLoginApi::class.java), retrofit.create(GcdmApi::class.java))
    private val logins = CustomerLoginRepository(client)
    private val policies = CustomerPolicyRepository(client)
    private val dealers = DealersRepository(retrofit.create(DealersApi::class.java), client)

    // the cloud's file services, under the network module's "awsUrl"
    private val files = AwsClient(services(server.baseUrl() + "cnrd/cloudsync/v1/", http).create(AwsApi::class.java))

    /**
     * Logs in as "rider" and keeps the access token for the interceptor. Tests that touch
     * protected data call it first, and a failed login makes the cast throw.
     */
    private fun login() {
        bearer = (logins.login(LoginRequest(code = "rider", redirectUri = "connride://login")).await() as HashedGcidResult.Success).tokenInfo.accessToken!!
    }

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
        // The refresh expiry is 30 days in milliseconds: 30 × 24 × 3600 × 1000 = 2 592 000 000.
        assertEquals(30L * 24 * 3600 * 1000, tokens.refreshExpiration)
        val token = tokens.accessToken!!
        assertNotNull((logins.getTokenInfo(token).await() as UserIdResult.Success).userId)

        // The policy is fetched by its key, then accepted at major version 2 with language fr. The
        // consents afterwards hold exactly one entry: ACCEPT at version 2.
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
    fun deleteCloudDataErasesTheCustomersFiles() {
        val erase = DircFeatureDeleteUserDataRepository(files)
        // Without a login the delete is refused and yields DataFetchingError.
        assertTrue(erase.deleteCompleteUserDataFromCloud().await() is DataFetchResult.DataFetchingError)

        login()
        // A two-byte temporary file is uploaded, then downloaded by its file name with status 200.
        val segment = File.createTempFile("segment", ".pb").apply { writeBytes(byteArrayOf(8, 1)) }
        assertTrue(files.uploadFile(segment).await().isSuccess)
        assertEquals(200, files.downloadFile(segment.name).await().code())

        // A successful delete maps to NoData, and the same file then downloads with 404.
        assertEquals(DataFetchResult.NoData, erase.deleteCompleteUserDataFromCloud().await())
        assertEquals(404, files.downloadFile(segment.name).await().code())
    }

    @Test
    fun profilePictureFollowsTheServersCopy() = runBlocking {
        login()
        // suspend calls resume on the calling thread here, which runBlocking holds
        val images = ImageDownloader(retrofit.newBuilder().callbackExecutor { it.run() }.build().create(GcdmApi::class.java), RuntimeEnvironment.getApplication())
        val picture = File.createTempFile("avatar", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        files.uploadFile(picture).await()
        val url = server.baseUrl() + "cnrd/cloudsync/v1/file?filename=" + picture.name
        // downloadImage stores the uploaded bytes under the key user_profile_img_1. getImageUri
        // then gives a file URI whose content equals those three bytes.
        assertTrue(images.downloadImage(url, "user_profile_img_1"))
        assertEquals(listOf<Byte>(1, 2, 3), File(Uri.parse(images.getImageUri("user_profile_img_1")).path!!).readBytes().toList())

        // gone from the server: the local copy goes too
        DircFeatureDeleteUserDataRepository(files).deleteCompleteUserDataFromCloud().await()
        assertFalse(images.downloadImage(url, "user_profile_img_1"))
        assertNull(images.getImageUri("user_profile_img_1"))
    }

    @Test
    fun dealersFoundKeptPreferredAndDeleted() {
        login()
        // The search near the given latitude and longitude, in language de, returns Zweirad Sued
        // first. The first two results supply the partner and outlet ids used below.
        val nearby = dealers.getNearbyPois(48.14f, 11.58f, "de").await().resource!!.data!!.dealers!!
        assertEquals("Zweirad Sued", nearby.first().name)
        val (first, second) = nearby.take(2).map { it.attributes!! }
        // findDealer with true keeps the first dealer as main dealer, and with false adds the
        // second as non-main. The second call returns both dealers in that order.
        dealers.findDealer(nearby[0].name, first.distributionPartnerId!!, first.outletId!!, true).await()
        val kept = dealers.findDealer(nearby[1].name, second.distributionPartnerId!!, second.outletId!!, false).await()
            .resource!!.businessPartner!!.dealers!!.dealers!!
        assertEquals(listOf(true, false), kept.map { it.isMainDealer })

        val guids = kept.map { it.dealerGUID!! }
        // findPreferredDealers with the second GUID as preferred makes that dealer main and the
        // first non-main.
        val preferred = dealers.findPreferredDealers(guids, guids[1]).await().resource!!.businessPartner!!.dealers!!.dealers!!
        assertEquals(listOf(nearby[0].name to false, nearby[1].name to true), preferred.map { it.dealerName to it.isMainDealer })
        // findDealersByGuids with the first GUID leaves only the second dealer, so the dealers
        // listed in the first argument are dropped.
        val left = dealers.findDealersByGuids(listOf(guids[0]), guids[1]).await().resource!!.businessPartner!!.dealers!!.dealers!!
        assertEquals(listOf(guids[1]), left.map { it.dealerGUID })

        // getDealerPois with the second dealer's partner and outlet ids returns just that dealer.
        val details = dealers.getDealerPois("de", second.distributionPartnerId!!, second.outletId!!).await().resource!!.data!!.dealers!!
        assertEquals(listOf(nearby[1].name), details.map { it.name })
    }

    @Test
    fun refusedCodesAndTokensBecomeErrors() {
        // An empty code is refused with 400, which login turns into DataFetchingError with that
        // httpCode. An unknown refresh token also gives DataFetchingError, while an unknown policy
        // key and an unknown token give the Empty results.
        assertEquals(400, (logins.login(LoginRequest(code = "", redirectUri = "connride://login")).await() as HashedGcidResult.DataFetchingError).httpCode)
        assertTrue(logins.refreshToken("unknown").await() is HashedGcidResult.DataFetchingError)
        assertTrue(policies.getPolicy("UNKNOWN").await() is PolicyResult.Empty)
        assertTrue(policies.getPolicyConsentsForUser("unknown").await() is PolicyConsentResult.Empty)
    }
}

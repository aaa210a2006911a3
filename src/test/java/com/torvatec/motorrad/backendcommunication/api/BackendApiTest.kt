/*
 * Exercises the backend client's public facades against a BackendServer on a free port: auth and
 * profile, dealers and charging stations, push devices, vehicles and app usage, V2B mapping and
 * cloud sync. setUp points the client at that server through the "backend" shared preferences. It
 * then starts Koin with backendModule plus an override that supplies a fixed-key cipher, and
 * registers the V2B network config with BackendApi. tearDown stops Koin and the server, so each
 * test begins with a new server and new state. Nearly every test logs in first, and the last two
 * drive access-token renewal and the end of a session.
 */
package com.torvatec.motorrad.backendcommunication.api

import android.app.Application
import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.torvatec.connride.feature.dirc.network.DealersClient
import com.torvatec.connride.feature.dirc.utils.AesGcmCipher
import com.torvatec.motorrad.backendcommunication.internal.core.authorization.api.domain.LoggedInUserRepository
import com.torvatec.motorrad.backendcommunication.internal.core.di.backendModule
import com.torvatec.motorrad.backendcommunication.internal.network.api.AwsApi
import com.torvatec.motorrad.backendcommunication.internal.network.api.RestApiClient
import com.torvatec.motorrad.backendcommunication.internal.core.sync.DeleteCloudDataUseCase
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import com.torvatec.motorrad.backendcommunication.models.sync.Bike
import com.torvatec.motorrad.backendcommunication.models.appusage.AppUsageData
import com.torvatec.motorrad.backendcommunication.models.authorization.login.LoginRequest
import com.torvatec.motorrad.backendcommunication.models.authorization.login.LoginTokenInformation
import com.torvatec.motorrad.backendcommunication.models.authorization.login.TokenRefreshResult
import com.torvatec.motorrad.backendcommunication.models.authorization.user.ProfileResult
import com.torvatec.motorrad.backendcommunication.models.chargingStation.SearchExtendedRequest
import com.torvatec.motorrad.backendcommunication.models.devices.DeviceRegistrationRequest
import com.torvatec.motorrad.backendcommunication.models.nonconnectedvehicles.BusinessPartnerData
import com.torvatec.motorrad.backendcommunication.models.nonconnectedvehicles.CustomerData
import com.torvatec.motorrad.backendcommunication.models.nonconnectedvehicles.Vehicle
import com.torvatec.motorrad.backendcommunication.models.nonconnectedvehicles.VehiclesData
import com.torvatec.motorrad.backendcommunication.models.v2b.DeleteMappingRequest
import com.torvatec.motorrad.backendcommunication.models.v2b.PreconditionCheckRequest
import com.torvatec.motorrad.backendcommunication.models.v2b.TokenRequest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.android.startKoin
import org.koin.dsl.module.module
import org.koin.standalone.StandAloneContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.HttpException
import server.BackendServer
import javax.crypto.spec.SecretKeySpec

/** The backend client through its facades against the replacement server, as the app joins them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackendApiTest {
    /**
     * lateinit because setUp creates it; port 0 lets it pick any free port, and baseUrl() reports
     * the address it got.
     */
    private lateinit var server: BackendServer
    /**
     * A getter, so it reads from the Koin context current at each call, which tearDown stops and
     * setUp starts again.
     */
    private val users get() = StandAloneContext.koinContext.get<LoggedInUserRepository>()

    @Before
    fun setUp() {
        server = BackendServer(0)
        val app = RuntimeEnvironment.getApplication()
        // commit() writes synchronously, so the URL is stored before Koin is started.
        app.getSharedPreferences("backend", Context.MODE_PRIVATE).edit().putString("backend_base_url", server.baseUrl()).commit()
        // the device key store is not there under Robolectric: a fixed key instead
        val testKey = module { single(override = true) { AesGcmCipher(SecretKeySpec(ByteArray(16) { it.toByte() }, "AES")) } }
        app.startKoin(app, listOf(backendModule, testKey))
        // The config is looked up by its name from the started Koin context.
        BackendApi.registerNetworkConfig(StandAloneContext.koinContext.get<NetworkConfig>("V2BNetworkConfig"))
    }

    @After
    fun tearDown() {
        StandAloneContext.stopKoin()
        server.close()
    }

    /**
     * The code passed in becomes the user's name on this server, as the first test reads it back
     * as the username; the login must return a Success result.
     */
    private fun login(name: String = "rider") = runBlocking {
        val result = BackendAuthApi.login(LoginRequest(code = name, redirectUri = "app://authenticate"))
        assertTrue(result is TokenRefreshResult.Success)
    }

    @Test
    fun loginProfileChangeAndLogout() = runBlocking {
        login("anna")
        // first() takes the state the flow holds right now.
        assertEquals(BackendAuthApi.AuthState.LOGGED_IN, BackendAuthApi.authStateFlow().first())
        assertEquals("anna", BackendAuthApi.userShortInformation().first().username)

        // The dealer added as preferred is the one the profile's business partner then lists.
        DealersClient().addDealer("Hafenstrasse 12", "332_1001", "Motorrad Zentrum Nord", preferred = true)
        val profile = BackendAuthApi.getProfile() as ProfileResult.ProfileSuccess
        assertEquals(listOf("Motorrad Zentrum Nord"), profile.businessPartner.dealers?.dealers?.map { it.name })

        // Revoking the session turns the auth state to LOGGED_OUT.
        BackendAuthApi.revokeSession()
        assertEquals(BackendAuthApi.AuthState.LOGGED_OUT, BackendAuthApi.authStateFlow().first())
    }

    @Test
    fun dealersAndChargingStationsAreSearchedByDistance() = runBlocking {
        login()
        // The expected list is the order the server gives for this position.
        val dealers = DealersClient().getNearbyDealers(48.14f, 11.58f, "token").getOrThrow()
        assertEquals(listOf("Zweirad Sued", "Bike Werk Isar", "Motorrad Zentrum Nord"), dealers.items.map { it.place.title })
        val details = DealersClient().getDealerDetailedInfo("token", "332", "1003").getOrThrow()
        assertEquals("Bike Werk Isar", details.items.single().place.title)

        // maxResults = 1 narrows the search to one station; the position is given as a "lat,lon"
        // string.
        val stations = ChargingStations.searchExtended(
            ChargingStations.RequestType.PLACES, "DE", "de", true, SearchExtendedRequest("53.54,9.99", maxResults = 1)
        )
        assertEquals("Ladestation Speicherstadt", stations.items.single().place.title)
    }

    @Test
    fun pushDevicesRegisterUpdateAndUnregister() = runBlocking {
        login()
        val request = DeviceRegistrationRequest(deviceName = "Pixel", pushToken = "push-1")
        // register returns the clientId, which update and unregister then use.
        val clientId = NotificationDeviceApis.DeviceApi.register(request).clientId!!
        NotificationDeviceApis.DeviceApi.update(request.copy(clientId = clientId, deviceName = "Pixel 9"))
        NotificationDeviceApis.LegacyDeviceApi.register(request.copy(deviceName = "Tablet"))
        // The legacy list holds devices registered through either API; mapNotNull drops unnamed
        // entries and sorting makes the order irrelevant.
        assertEquals(listOf("Pixel 9", "Tablet"), NotificationDeviceApis.LegacyDeviceApi.getDevices().mapNotNull { it.deviceName }.sorted())
        NotificationDeviceApis.DeviceApi.unregister(clientId)
        // After the clientId is unregistered, only the legacy-registered device remains.
        assertEquals(listOf("Tablet"), NotificationDeviceApis.LegacyDeviceApi.getDevices().map { it.deviceName })
    }

    @Test
    fun nonConnectedVehiclesAndAppUsage() = runBlocking {
        login()
        val bike = Vehicle(vin = "WB10000000000001", firstName = "GS")
        // sendVehicles returns true when the server accepts the data.
        assertTrue(VehicleApi.sendVehicles(CustomerData(BusinessPartnerData(businessPartnerType = "PERSON", vehicles = VehiclesData(listOf(bike))))))
        assertEquals(listOf("GS"), VehicleApi.fetchVehicles().first().vehicles.vehicles.map { it.firstName })
        // Sending the same VIN with isStateErased set removes that vehicle from what fetchVehicles
        // returns.
        VehicleApi.sendVehicles(CustomerData(BusinessPartnerData(vehicles = VehiclesData(listOf(Vehicle(vin = bike.vin, isStateErased = true))))))
        assertTrue(VehicleApi.fetchVehicles().first().vehicles.vehicles.isEmpty())

        val data = AppUsageData("android", AppUsageApi.getAppVersion(), "instance-1", false, "gcid-1")
        // The send flow emits exactly one value.
        assertEquals(1, AppUsageApi.sendAppUsage(data, null).toList().size)
        // The server keeps each usage report it received, so the version sent can be read back
        // from it.
        assertEquals("4.1.9", server.appUsageReports().single().get("clientVersion").asString)
    }

    @Test
    fun v2bMappingLifecycle() = runBlocking {
        login()
        val vin = "WB10000000000002"
        // The precondition check for this VIN passes with "OK".
        assertEquals("OK", V2BBackendApi.checkPrecondition(PreconditionCheckRequest(vin, "PRIMARY")).result)
        V2BBackendApi.requestToken(TokenRequest(vin, "PRIMARY"))
        assertEquals(listOf(vin), V2BBackendApi.vehicles().requested.map { it.vin })
        // The mapping is removed by the gcid that login stored, together with the VIN.
        V2BBackendApi.removeMapping(DeleteMappingRequest(gcid = users.getLoginInformation().gcid!!, vin = vin))
        assertTrue(V2BBackendApi.getVehicles().requested.isEmpty())
    }

    @Test
    fun cloudItemsAndFilesGoUpComeDownAndAreErased() = runBlocking {
        login()
        val cloud = StandAloneContext.koinContext.get<RestApiClient>()
        // addBike returns the stored item, carrying its itemId and its version.
        val first = cloud.addBike(Bike(name = "GS", vin = "WB1")).getOrThrow()
        cloud.addBike(Bike(name = "RT", vin = "WB2")).getOrThrow()
        val renamed = cloud.updateBike(first.copy(name = "GS Adventure")).getOrThrow()
        // One update takes the version from 1 to 2, while first still holds the old version; that
        // stale copy is refused with 409.
        assertEquals(2, renamed.version)
        // a change made on a version the cloud has moved past is refused
        assertEquals(409, (cloud.updateBike(first.copy(name = "stale")).exceptionOrNull() as HttpException).code())

        // With limit 1, each page holds one bike; the second page is fetched with the first page's
        // token.
        val page1 = cloud.getBikes(limit = 1).getOrThrow()
        val page2 = cloud.getBikes(nextToken = page1.nextToken, limit = 1).getOrThrow()
        assertEquals(listOf("GS Adventure", "RT"), (page1.items + page2.items).map { it.name })
        // The last page carries no nextToken.
        assertEquals(null, page2.nextToken)

        cloud.deleteBike(renamed).getOrThrow()
        // Deleting marks the bike: getBike still returns it, with deleted set to true.
        assertEquals(true, cloud.getBike(first.itemId!!).getOrThrow().deleted)

        val files = StandAloneContext.koinContext.get<AwsApi>()
        val route = byteArrayOf(8, 1, 18, 3, 65, 66, 67)
        // The upload takes the file's full URL, while the download takes the base URL and the file
        // name separately.
        files.uploadFile("${server.baseUrl()}file/route-1.pb", route.toRequestBody("application/x-protobuf".toMediaType()))
        assertTrue(route.contentEquals(files.downloadFile("${server.baseUrl()}file", "route-1.pb").bytes()))

        // The use case returns a summary string; afterwards, no bikes are listed.
        assertEquals("erased 3", StandAloneContext.koinContext.get<DeleteCloudDataUseCase>().invoke())
        assertTrue(cloud.getBikes().getOrThrow().items.isEmpty())
    }

    @Test
    fun refusedAccessTokenIsRenewedAndTheCallRepeated() = runBlocking {
        login()
        // Stores a token that the server refuses; the next call must renew the token and repeat,
        // so it succeeds and a new token is stored.
        users.invalidateAccessToken("stale-token")
        assertTrue(V2BBackendApi.vehicles().requested.isEmpty())
        assertNotEquals("stale-token", users.getLoginInformation().accessToken)
    }

    @Test
    fun refusedRefreshTokenEndsTheSessionButAServerErrorKeepsIt() = runBlocking {
        login()
        val held = users.getLoginInformation()
        // the access token ran out: the client renews it first, and the sign-in service is down
        users.saveLoginInformationToPreferencesStore(
            LoginTokenInformation(held.accessToken, held.refreshToken, 1L, held.refreshExpiration, held.idToken, held.gcid)
        )
        // Only the next request, the renewal, gets a 503.
        server.failNextRequests(1, 503)
        // The call ends with 401, yet the refresh token is kept and the session stays logged in.
        assertEquals(401, (runCatching { V2BBackendApi.vehicles() }.exceptionOrNull() as HttpException).code())
        assertEquals(held.refreshToken, users.getLoginInformation().refreshToken)
        assertEquals(BackendAuthApi.AuthState.LOGGED_IN, BackendAuthApi.authStateFlow().first())

        // A refresh token the server refuses makes renewal fail, and that ends the session.
        users.saveRefreshToken("revoked-token")
        assertEquals(401, (runCatching { V2BBackendApi.vehicles() }.exceptionOrNull() as HttpException).code())
        assertEquals(BackendAuthApi.AuthState.LOGGED_OUT, BackendAuthApi.authStateFlow().first())
    }
}

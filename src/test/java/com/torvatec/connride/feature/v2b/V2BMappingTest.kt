package com.torvatec.connride.feature.v2b

import WelviTix.LscMappingStatus
import WelviTix.MotorbikeData
import WelviTix.MotorbikeDataUtil
import com.torvatec.connride.engine.icc.IccEngine
import com.torvatec.connride.event.events.ConnectionStatus
import com.torvatec.connride.event.events.IccInfo
import com.torvatec.connride.feature.v2b.data.V2BRepository
import com.torvatec.connride.feature.v2b.datastore.V2BFeatureSettingsRepository
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.feature.dirc.network.m.LoginRequest as CloudLoginRequest
import com.torvatec.connride.feature.dirc.ui.more.customerlogin.CustomerLoginViewModel
import com.torvatec.connride.feature.v2b.domain.MappingApprovalResult
import com.torvatec.connride.feature.v2b.domain.PreconditionsUseCase
import com.torvatec.connride.feature.v2b.domain.status
import com.torvatec.connride.feature.v2b.domain.subscriberCount
import com.torvatec.connride.feature.v2b.domain.value
import com.torvatec.connride.feature.v2b.exceptions.BikeNotMappedException
import com.torvatec.connride.resetApp
import com.torvatec.connride.setUpStart
import com.torvatec.connride.waitFor
import com.torvatec.motorrad.backendcommunication.api.BackendApi
import com.torvatec.motorrad.backendcommunication.api.BackendAuthApi
import com.torvatec.motorrad.backendcommunication.api.NetworkConfig
import com.torvatec.motorrad.backendcommunication.models.authorization.login.LoginRequest
import com.torvatec.motorrad.backendcommunication.models.v2b.Status
import di.v2bModule
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.standalone.KoinJavaComponent
import org.koin.standalone.StandAloneContext
import org.robolectric.RobolectricTestRunner
import server.BackendServer

/**
 * The V2B mapping's data and domain as V2BFeature loads them (its module, its backend's config), against the
 * replacement server on port 8089. The bike's head unit and its LSC are a device, played here: the LSC presents
 * the token that the app handed to the head unit to the backend, as the bike does once it has it.
 */
@RunWith(RobolectricTestRunner::class)
class V2BMappingTest {
    private lateinit var backend: BackendServer
    private val repository get() = KoinJavaComponent.get(V2BRepository::class.java)
    private val vin = "WB1ADV100KZ123456"

    @Before
    fun start() {
        backend = BackendServer(8089)
        setUpStart()
    }

    @After
    fun stop() {
        IccInfo.connectionStatus = ConnectionStatus.CONNECTION_STATUS_DISCONNECTED
        resetApp()
        backend.close()
    }

    private fun logIn(rider: String) = runBlocking { BackendAuthApi.login(LoginRequest(code = rider, redirectUri = "connride://login")) }

    /** The bike's LSC presents the token it was handed to the backend. */
    private fun bikePresentsToken(token: String?): Int {
        val connection = URL("${backend.baseUrl()}v2b/vehicle/mapping").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write("""{"vin":"$vin","token":"$token"}""".toByteArray()) }
        return connection.responseCode
    }

    /** A rider's mapping of the bike, from the precondition check to the status the backend confirms. */
    private fun map(isSecondary: Boolean) = runBlocking {
        val precondition = repository.checkPrecondition(vin, isSecondary).getOrThrow()
        assertEquals("OK", precondition.status())
        val token = repository.requestToken(vin, isSecondary).getOrThrow().value()
        assertTrue(repository.setTokenToBike(token).isSuccess)
        assertEquals(token, IccEngine.getInstance().sentV2bToken)
        assertEquals(Status.PENDING, repository.getVehicleStatus(vin).getOrThrow())
        assertEquals(204, bikePresentsToken(token))
        assertEquals(Status.CONFIRMED, repository.getVehicleStatus(vin).getOrThrow())
        waitFor("the bike among the mapped vehicles") { repository.getVehicleVins().value == setOf(vin) }
    }

    @Test
    fun theBikeIsMappedOnceItsLscPresentsTheToken() {
        logIn("anna")
        IccInfo.connectionStatus = ConnectionStatus.CONNECTION_STATUS_CONNECTED
        map(isSecondary = false)
        assertTrue(KoinJavaComponent.get(V2BFeatureSettingsRepository::class.java).isTokenSynced())
        assertTrue(runBlocking { repository.isBikeMapped(vin) })
    }

    @Test
    fun subscribersAreListedAndTheSecondaryOneDeleted() {
        IccInfo.connectionStatus = ConnectionStatus.CONNECTION_STATUS_CONNECTED
        logIn("anna")
        map(isSecondary = false)
        val anna = runBlocking { repository.requestSubscribers(listOf(vin)).getOrThrow().single().mappings!!.single().id!! }
        logIn("ben")
        runBlocking {
            // a second primary subscriber is refused, a secondary one may follow
            val second = repository.checkPrecondition(vin, isSecondary = false).getOrThrow()
            assertEquals("MAPPING_IMPOSSIBLE", second.status())
            assertEquals(1, second.subscriberCount())
        }
        map(isSecondary = true)

        logIn("anna")
        val subscribers = KoinJavaComponent.get(GetSubscribersUseCase::class.java)
        val group = runBlocking { subscribers(vin).first()!! }
        assertEquals(listOf(anna), group.primarySubscribers!!.map { it.id })
        val ben = group.secondarySubscribers!!.single()
        // the use case reads the V2B state (the active bike from the database): off the main thread, as the screens run it
        assertTrue(runBlocking(Dispatchers.IO) { KoinJavaComponent.get(DeleteSubscriberUseCase::class.java)(vin, ben).first() })
        assertEquals(emptyList<Subscriber>(), runBlocking { subscribers(vin).first()!!.secondarySubscribers })
    }

    @Test
    fun preconditionsDecideTheMappingsNextStep() {
        val preconditions = KoinJavaComponent.get(PreconditionsUseCase::class.java)
        fun next(isSecondary: Boolean = false, ownershipAccepted: Boolean = false) =
            runBlocking { preconditions(vin, isSecondary, ownershipAccepted) }
        assertEquals(MappingApprovalResult.NeedLogin, next())
        // the rider logs in through the cloud feature's login, which starts the backend's session too
        KoinJavaComponent.get(CustomerLoginViewModel::class.java).performLogin(CloudLoginRequest(code = "anna", redirectUri = "connride://login"))
        waitFor("logged in") { KoinJavaComponent.get(LoginStatusUseCase::class.java).isLoggedIn() }
        assertEquals(MappingApprovalResult.NeedBikeConnection, next())
        IccInfo.connectionStatus = ConnectionStatus.CONNECTION_STATUS_CONNECTED
        assertEquals(MappingApprovalResult.Success, next())
        map(isSecondary = false)
        assertEquals(MappingApprovalResult.RepeatMapping, next())

        // another rider's session: the bike has its primary subscriber
        logIn("ben")
        assertEquals(MappingApprovalResult.SelectOwnership, next())
        assertEquals(MappingApprovalResult.Success, next(isSecondary = true))
        assertEquals(MappingApprovalResult.Impossible("MAPPING_IMPOSSIBLE"), next(ownershipAccepted = true))
    }

    @Test
    fun theLscStatusThatTheBikeReportsKeepsThePrivacyState() {
        val settings = KoinJavaComponent.get(V2BFeatureSettingsRepository::class.java)
        fun report(status: LscMappingStatus?) = MotorbikeData().also {
            if (status != null) MotorbikeDataUtil.setKeyValue(it, MotorbikeDataUtil.MotorbikeDataKey.SYSTEM_MAPPINGSTATUS, status)
        }
        // the status as the repository records it for the VIN with the mapping's status poll
        fun recorded(): LscMappingStatus? {
            runBlocking { repository.getVehicleStatus(vin) }
            return repository.getMappingStatusForVin(vin)
        }
        logIn("anna")
        repository.onMotorbikeDataUpdated(report(LscMappingStatus.MappingStatus_LscDisabled))
        waitFor("the privacy state") { settings.getPrivacyState() == "MappingStatus_LscDisabled" }
        // a failed token transfer is no privacy state, and bike data without the status keeps it
        repository.onMotorbikeDataUpdated(report(LscMappingStatus.MappingStatus_TransmissionTokenFailed))
        waitFor("the failed transfer") { recorded() == LscMappingStatus.MappingStatus_TransmissionTokenFailed }
        repository.onMotorbikeDataUpdated(report(null))
        Thread.sleep(200)
        assertEquals(LscMappingStatus.MappingStatus_TransmissionTokenFailed, recorded())
        assertEquals("MappingStatus_LscDisabled", settings.getPrivacyState())
    }

    @Test
    fun failedCallsLeaveTheMappingAsItWas() {
        logIn("anna")
        runBlocking {
            // without the head unit the token does not go, and it is not marked synced
            val token = repository.requestToken(vin, isSecondary = false).getOrThrow().value()
            assertTrue(repository.setTokenToBike(token).isFailure)
            assertFalse(KoinJavaComponent.get(V2BFeatureSettingsRepository::class.java).isTokenSynced())
            // a token the bike was not handed is refused: the mapping stays pending
            assertEquals(400, bikePresentsToken("0000"))
            assertEquals(Status.PENDING, repository.getVehicleStatus(vin).getOrThrow())
            // a failed status poll is a failure, not a status
            backend.failNextRequests(1, 503)
            assertTrue(repository.getVehicleStatus(vin).isFailure)
            // subscribers of a bike not mapped to the rider are not asked for
            assertTrue(repository.requestSubscribers(listOf(vin)).exceptionOrNull() is BikeNotMappedException)
        }
    }
}

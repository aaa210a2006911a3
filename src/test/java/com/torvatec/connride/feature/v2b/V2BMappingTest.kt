package com.torvatec.connride.feature.v2b

import WelviTix.LscMappingStatus
import android.net.ConnectivityManager
import android.view.View
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import WelviTix.MotorbikeData
import WelviTix.MotorbikeDataUtil
import com.torvatec.connride.engine.icc.IccEngine
import com.torvatec.connride.event.events.ConnectionStatus
import com.torvatec.connride.event.events.IccInfo
import com.torvatec.connride.feature.v2b.data.V2BRepository
import com.torvatec.connride.feature.v2b.ui.V2BFeaturesFragment
import com.torvatec.connride.R
import com.torvatec.connride.setNetworkValidated
import com.torvatec.connride.connectDebugBike
import com.torvatec.connride.ui.MainActivity
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.ui.widget.ToastMessageService
import com.torvatec.connride.ui.widget.ToastMessageService.ToastMessageType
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
        IccEngine.getInstance().stopDebugBike()
        IccInfo.connectionStatus = ConnectionStatus.CONNECTION_STATUS_DISCONNECTED
        resetApp()
        backend.close()
    }

    private fun logIn(rider: String) = runBlocking { BackendAuthApi.login(LoginRequest(code = rider, redirectUri = "connride://login")) }

    /** A rider's mapping of the bike, from the precondition check to the status the backend confirms. */
    private fun map(isSecondary: Boolean) = runBlocking {
        val precondition = repository.checkPrecondition(vin, isSecondary).getOrThrow()
        assertEquals("OK", precondition.status())
        val token = repository.requestToken(vin, isSecondary).getOrThrow().value()
        assertTrue(repository.setTokenToBike(token).isSuccess)
        assertEquals(token, IccEngine.getInstance().sentV2bToken)
        assertEquals(Status.PENDING, repository.getVehicleStatus(vin).getOrThrow())
        assertEquals(204, bikePresentsToken(backend, token))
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
            assertEquals(400, bikePresentsToken(backend, "0000"))
            assertEquals(Status.PENDING, repository.getVehicleStatus(vin).getOrThrow())
            // a failed status poll is a failure, not a status
            backend.failNextRequests(1, 503)
            assertTrue(repository.getVehicleStatus(vin).isFailure)
            // subscribers of a bike not mapped to the rider are not asked for
            assertTrue(repository.requestSubscribers(listOf(vin)).exceptionOrNull() is BikeNotMappedException)
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val toasts get() = KoinJavaComponent.get(ToastMessageService::class.java)

    /** The rider logs in through the cloud feature's login, as the mapping asks for it; it starts the backend's session too. */
    private fun logInToTheCloud(rider: String) {
        KoinJavaComponent.get(CustomerLoginViewModel::class.java).performLogin(CloudLoginRequest(code = rider, redirectUri = "connride://login"))
        waitFor("logged in") { KoinJavaComponent.get(LoginStatusUseCase::class.java).isLoggedIn() }
    }

    /** The feature approves the mapping, which enqueues its worker (V2BFeatureCalls.approveMapping). */
    private fun approve(isSecondary: Boolean) = runBlocking { KoinJavaComponent.get(V2BFeatureCalls::class.java).approveMapping(vin, isSecondary) }

    private fun mappingWork() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("mapping_worker_name").get().single()

    /** The worker's "state", as the bike tab reads it: its progress while it runs, its output once it has ended. */
    private fun WorkInfo.mapping(): JsonObject? =
        (if (state.isFinished) outputData else progress).getString("state")?.let { JsonParser.parseString(it).asJsonObject }

    private fun mappingEnded(): JsonObject {
        waitFor("the mapping's end") { mappingWork().state.isFinished }
        return mappingWork().mapping()!!
    }

    /**
     * The network comes up once WorkManager follows it for the queued mapping (its network tracker's callback):
     * Robolectric's connectivity tells a registered callback of a change, not of the state it finds on registering,
     * so a network that came up between the tracker's first look and its registration went unseen and the work waited.
     */
    private fun networkComesUp() {
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        waitFor("WorkManager following the network") { connectivity.networkCallbacks.any { it.javaClass.name.startsWith("androidx.work.") } }
        setNetworkValidated(up = true)
    }

    @Test
    fun theMappingWorkWaitsForTheNetworkAndFailsWhereTheBackendRefusesItOrTheHeadUnitIsGone() {
        logInToTheCloud("anna")
        IccInfo.connectionStatus = ConnectionStatus.CONNECTION_STATUS_CONNECTED
        approve(isSecondary = false)
        // no validated network: the work waits; meanwhile another rider maps the bike as its primary
        Thread.sleep(1000)
        assertEquals(WorkInfo.State.ENQUEUED, mappingWork().state)
        logIn("ben")
        map(isSecondary = false)
        logIn("anna")
        setNetworkValidated(up = true)
        val refused = mappingEnded()
        assertEquals(WorkInfo.State.FAILED, mappingWork().state)
        assertEquals("FAILED", refused["status"].asString)
        assertEquals("CHECKING_PRECONDITION", refused["stage"].asString)
        assertEquals("MAPPING_IMPOSSIBLE", refused["preconditionError"].asString)
        assertEquals("5", refused["mappingFinishedState"].asString)

        // as secondary rider, with the head unit gone before the work runs: the token comes, but does not go to the bike
        setNetworkValidated(up = false)
        approve(isSecondary = true)
        IccInfo.connectionStatus = ConnectionStatus.CONNECTION_STATUS_DISCONNECTED
        networkComesUp()
        val unsent = mappingEnded()
        assertEquals("FAILED", unsent["status"].asString)
        assertEquals("SENDING_TOKEN_TO_VEHICLE", unsent["stage"].asString)
        assertTrue(unsent["token"].asString.isNotEmpty())
        assertEquals("FAILED", unsent["tokenWasSendStatus"].asString)
        assertEquals("3", unsent["mappingFinishedState"].asString)
        assertFalse(unsent["token"].asString == IccEngine.getInstance().sentV2bToken)

        // the failure's toast took the place of the establishing one; its action opens the mapping on the main screen
        waitFor("the failure's toast") { toasts.currentToastLiveData.value?.first == ToastMessageType.MAPPING_SUBSCRIPTION_FAILED }
        val toast = toasts.currentToastLiveData.value!!
        assertEquals(app.getString(R.string.mappingSubscriptionFailed), toast.second.message.value)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        toast.second.onClickListener!!.onClick(View(app))
        waitFor("the mapping shown") { TabScreens.find<V2BFeaturesFragment>(main.supportFragmentManager) != null }
        assertEquals(MappingEntryPoint, TabScreens.find<V2BFeaturesFragment>(main.supportFragmentManager)!!.requireArguments().get("start_destination_key"))
    }

    @Test
    fun theMappingWorkChecksTheBikeThenPollsTheStatusUntilTheBikeReportsThatItsTokenFailed() {
        logInToTheCloud("anna")
        val bike = connectDebugBike(vin)
        approve(isSecondary = false)
        // the bike, which the phone knows, is gone before the work runs: the first step fails
        IccEngine.getInstance().stopDebugBike()
        networkComesUp()
        val gone = mappingEnded()
        assertEquals("CHECKING_BIKE_CONNECTION", gone["stage"].asString)
        assertFalse(gone["isConnected"].asBoolean)
        assertEquals("1", gone["mappingFinishedState"].asString)

        IccEngine.getInstance().startDebugBike(bike.id)
        waitFor("bike connected") { IccInfo.isConnected }
        approve(isSecondary = false)
        // while it polls, the worker's state tells the token it handed to the head unit
        var polling: JsonObject? = null
        waitFor("the status poll") { polling = mappingWork().mapping(); polling?.get("stage")?.asString == "CHECKING_MAPPING_STATUS" }
        assertEquals("ON_GOING", polling!!["status"].asString)
        assertEquals(IccEngine.getInstance().sentV2bToken, polling!!["token"].asString)
        assertEquals("SUCCESS", polling!!["tokenWasSendStatus"].asString)
        // the backend refuses a token it did not issue, and the bike's LSC reports that the transmission failed: the poll ends
        assertEquals(400, bikePresentsToken(backend, "0000"))
        repository.onMotorbikeDataUpdated(MotorbikeData().also {
            MotorbikeDataUtil.setKeyValue(it, MotorbikeDataUtil.MotorbikeDataKey.SYSTEM_MAPPINGSTATUS, LscMappingStatus.MappingStatus_TransmissionTokenFailed)
        })
        val end = mappingEnded()
        assertEquals(WorkInfo.State.FAILED, mappingWork().state)
        assertEquals("PENDING, failed", end["mappingStatus"].asString)
        assertEquals("4", end["mappingFinishedState"].asString)
    }
}

package com.torvatec.connride.feature.v2b

import android.bluetooth.BluetoothManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.torvatec.connride.R
import com.torvatec.connride.connectDebugBike
import com.torvatec.connride.engine.icc.IccEngine
import com.torvatec.connride.event.events.ConnectionStatus
import com.torvatec.connride.event.events.IccInfo
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.cradle.model.bike.CradleBikeManager
import com.torvatec.connride.feature.cradle.model.ble.BleConnectionStatus
import com.torvatec.connride.feature.cradle.model.ble.manager.CradleBleProvider
import com.torvatec.connride.feature.cradle.service.CradleFacade
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.feature.dirc.network.m.LoginRequest as CloudLoginRequest
import com.torvatec.connride.feature.dirc.ui.more.customerlogin.CustomerLoginViewModel
import com.torvatec.connride.feature.v2b.data.V2BRepository
import com.torvatec.connride.feature.v2b.datastore.V2BFeatureSettingsRepository
import com.torvatec.connride.feature.v2b.domain.value
import com.torvatec.connride.feature.v2b.ui.V2BFeaturesFragment
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.ui.dialog.PopupDialogFragment
import com.torvatec.connride.ui.widget.ToastMessageService
import com.torvatec.connride.waitFor
import com.torvatec.motorrad.backendcommunication.api.BackendAuthApi
import com.torvatec.motorrad.backendcommunication.models.authorization.login.LoginRequest
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.standalone.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import server.BackendServer

/**
 * The V2B feature as the app loads it (FeatureId.V2B): its settings page, as the More tab's feature list opens it,
 * and the bike's features as V2BFeatureCalls opens them, against the replacement server on port 8089. The bike's head
 * unit is the app's debug bike link; its LSC, a device, is played here: it presents the token that the app handed to
 * the head unit to the backend.
 */
@RunWith(RobolectricTestRunner::class)
@OptIn(ExperimentalUnsignedTypes::class)
class V2BFromStartTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendServer
    private val vin = "WB1ADV100KZ123456"

    @Before
    fun start() {
        backend = BackendServer(8089)
    }

    @After
    fun stop() {
        IccEngine.getInstance().stopDebugBike()
        IccInfo.connectionStatus = ConnectionStatus.CONNECTION_STATUS_DISCONNECTED
        if (CradleBikeManager.isConnected()) cradleAuthentication().onStatusChanged(BleConnectionStatus.Disconnected(null))
        Features.setFeatureEnabled(FeatureId.CRADLE, false)
        TabScreens.close()
        backend.close()
    }

    /** The Compose nodes (merged as a button's label is) of the screens under [view]. */
    private fun nodes(view: View): List<SemanticsNode> =
        TabScreens.views(view).filterIsInstance<ViewRootForTest>().flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }

    private fun node(view: View, text: String) =
        nodes(view).firstOrNull { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }

    private fun shows(page: Fragment, text: Int) =
        waitFor("${app.getString(text)} shown") { TabScreens.settle(1); node(page.requireView(), app.getString(text)) != null }

    private fun press(page: Fragment, text: Int) = node(page.requireView(), app.getString(text))!!.config[SemanticsActions.OnClick].action!!.invoke()

    /** The features list of [page] (by default the bike's, as V2BFeatureCalls.openFeatures opens it for its VIN); its mapping's start opened. */
    private fun openMappingStart(page: Fragment = TabScreens.open(V2BFeaturesFragment.newInstance(FeatureScreen.FEATURES, vin))): Fragment {
        shows(page, R.string.v2bStartMappingTitle)
        press(page, R.string.v2bStartMappingTitle)
        shows(page, R.string.v2bStartMappingApprove)
        return page
    }

    /** The popup on screen whose title is [title]. */
    private fun popup(page: Fragment, title: Int): PopupDialogFragment {
        val text = app.getString(title)
        var shown: PopupDialogFragment? = null
        waitFor("the popup $text") {
            TabScreens.settle(1)
            shown = popups(page).lastOrNull { it.isAdded && it.view != null && TabScreens.views(it.requireView()).any { v -> v is TextView && v.text == text } }
            shown != null
        }
        return shown!!
    }

    private fun popups(page: Fragment) = page.requireActivity().supportFragmentManager.fragments.filterIsInstance<PopupDialogFragment>()

    private fun PopupDialogFragment.pressButton(label: Int) =
        TabScreens.views(requireView()).single { it is TextView && it.text == app.getString(label) && it.hasOnClickListeners() }.performClick()

    /** The mapping's start: its approve button, then the approval dialog's approving button (labelled with the string "cancel"). */
    private fun approve(page: Fragment) {
        press(page, R.string.v2bStartMappingApprove)
        popup(page, MappingStrings.title).pressButton(MappingStrings.cancel)
    }

    /** The rider logs in through the cloud feature's login, which starts the backend's session too. */
    private fun logIn(rider: String) {
        KoinJavaComponent.get(CustomerLoginViewModel::class.java).performLogin(CloudLoginRequest(code = rider, redirectUri = "connride://login"))
        waitFor("logged in") { KoinJavaComponent.get(LoginStatusUseCase::class.java).isLoggedIn() }
    }

    /** The subscription work that the approval enqueued. */
    private fun mappingWork() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("mapping_worker_name").get()

    /** The bike's LSC presents the token it was handed to the backend. */
    private fun bikePresentsToken(token: String?): Int {
        val connection = URL("${backend.baseUrl()}v2b/vehicle/mapping").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write("""{"vin":"$vin","token":"$token"}""".toByteArray()) }
        return connection.responseCode
    }

    /** [rider] mapped the bike on another phone: the backend confirmed it once the bike's LSC presented the token. */
    private fun bikeMappedBy(rider: String) = runBlocking {
        BackendAuthApi.login(LoginRequest(code = rider, redirectUri = "connride://login"))
        val repository = KoinJavaComponent.get(V2BRepository::class.java)
        repository.checkPrecondition(vin, false).getOrThrow()
        assertEquals(204, bikePresentsToken(repository.requestToken(vin, false).getOrThrow().value()))
    }

    /** The cradle's BLE link as the cradle model hears it (its authentication's listener). */
    private fun cradleAuthentication() = CradleBleProvider.instance.manager.getAuthenticationHandler().listener!!

    /**
     * The cradle connects as the app sees it: the cradle model hears it authenticated, then the LIN data it
     * forwards carries the bike's short VIN (a UART VIN frame: id 0, seven characters, the ABS type).
     */
    private fun cradleConnected() {
        Features.setFeatureEnabled(FeatureId.CRADLE, true)
        CradleBikeManager.initialize()
        val device = app.getSystemService(BluetoothManager::class.java)!!.adapter.getRemoteDevice("00:11:22:33:44:99")
        cradleAuthentication().onStatusChanged(BleConnectionStatus.Authenticated(device))
        CradleBleProvider.instance.manager.linDataCallback!!.onLinDataReceived(byteArrayOf(0) + vin.takeLast(7).toByteArray() + byteArrayOf(1))
        waitFor("the cradle's bike connected") { CradleFacade.isCradleConnected }
    }

    @Test
    fun thePageOfTheLoadedFeatureLeadsToTheMappingWhichAsksALoggedOutRiderToLogIn() {
        assertEquals("V2B", Features.instance.getFeatureLabel(FeatureId.V2B))
        // The first screen, the features list: its one entry, the mapping, whose start has its button to connect.
        val page = openMappingStart(TabScreens.open(Features.instance.getSettingsFragment(FeatureId.V2B)!!))
        approve(page)
        // The missing prerequisite: the login, with its button to log in.
        shows(page, MappingStrings.needLogin)
        assertNotNull(node(page.requireView(), app.getString(MappingStrings.iAminTourvisor)))
    }

    @Test
    fun dismissingTheApprovalGoesBackToTheMappingsStartWithoutAMapping() {
        val page = openMappingStart()
        press(page, R.string.v2bStartMappingApprove)
        popup(page, MappingStrings.title).pressButton(MappingStrings.confirm)
        shows(page, R.string.v2bStartMappingApprove)
        assertEquals(emptyList<PopupDialogFragment>(), popups(page))
        assertEquals(0, mappingWork().size)
    }

    @Test
    fun anApprovedMappingHandsTheTokenToTheHeadUnitAndIsConfirmedOnceTheBikePresentsIt() {
        // The phone's network is up and validated, as the worker's network constraint needs.
        val network = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        logIn("anna")
        connectDebugBike(vin)
        val sentBefore = IccEngine.getInstance().sentV2bToken
        // From the settings page, which names no bike: the mapping is the connected bike's.
        val page = openMappingStart(TabScreens.open(Features.instance.getSettingsFragment(FeatureId.V2B)!!))
        approve(page)
        // The mapping's status screen; the subscription worker runs.
        shows(page, MappingStrings.mappingEstablishingSubscription)
        assertEquals(1, mappingWork().size)
        // The worker hands the backend's token to the head unit, which passes it to the bike's LSC.
        waitFor("the token on the head unit") { IccEngine.getInstance().sentV2bToken.let { it != null && it != sentBefore } }
        assertEquals(204, bikePresentsToken(IccEngine.getInstance().sentV2bToken))
        // The worker polls the backend's status to confirmed: the mapping is done and the app says so.
        waitFor("the mapping confirmed") { mappingWork().single().state == WorkInfo.State.SUCCEEDED }
        val toast = KoinJavaComponent.get(ToastMessageService::class.java).currentToastLiveData
        waitFor("the success toast") { toast.value?.second?.message?.value == app.getString(MappingStrings.mappingSubscriptionSuccess) }
    }

    @Test
    fun aSecondRiderChoosesTheOwnershipAndMapsAsSecondary() {
        bikeMappedBy("anna")
        logIn("ben")
        IccInfo.connectionStatus = ConnectionStatus.CONNECTION_STATUS_CONNECTED
        val page = openMappingStart()
        // the bike has a primary: the ownership dialog; cancelled, back at the mapping's start
        approve(page)
        popup(page, MappingStrings.selectOwnershipTitle).pressButton(MappingStrings.selectOwnershipCancel)
        waitFor("the ownership dialog closed") { TabScreens.settle(1); popups(page).isEmpty() }
        shows(page, R.string.v2bStartMappingApprove)
        // confirmed with the ownership as it stands (secondary): the mapping starts
        approve(page)
        popup(page, MappingStrings.selectOwnershipTitle).pressButton(MappingStrings.selectOwnershipConfirm)
        shows(page, MappingStrings.mappingEstablishingSubscription)
        assertTrue(KoinJavaComponent.get(V2BFeatureSettingsRepository::class.java).isSecondarySubscribing())
        assertEquals(1, mappingWork().size)
    }

    @Test
    fun aRiderWithTheMappingIsOfferedToRepeatIt() {
        bikeMappedBy("anna")
        logIn("anna")
        IccInfo.connectionStatus = ConnectionStatus.CONNECTION_STATUS_CONNECTED
        val page = openMappingStart() as V2BFeaturesFragment
        // retry: back at the mapping's start
        approve(page)
        popup(page, MappingStrings.repeatMappingTitle).pressButton(MappingStrings.repeatMappingRetry)
        shows(page, R.string.v2bStartMappingApprove)
        // dismissed: back at the mapping's start, and neither dialog stays on the flow's back stack: back leads to the features list
        approve(page)
        popup(page, MappingStrings.repeatMappingTitle).dialog!!.cancel()
        shows(page, R.string.v2bStartMappingApprove)
        page.handleBackPress()
        waitFor("features list shown") { TabScreens.settle(1); node(page.requireView(), app.getString(R.string.v2bStartMappingApprove)) == null }
        assertEquals(emptyList<PopupDialogFragment>(), popups(page))
    }

    @Test
    fun withOnlyTheCradleConnectedTheMappingShowsTheCradleError() {
        logIn("anna")
        cradleConnected()
        val page = openMappingStart()
        approve(page)
        // its button leaves the error, and with the dismissal's own step back the mapping's start too: the features list
        popup(page, MappingStrings.cradleErrorTitle).pressButton(MappingStrings.confirmButton)
        waitFor("features list shown") { TabScreens.settle(1); node(page.requireView(), app.getString(R.string.v2bStartMappingApprove)) == null }
        assertEquals(emptyList<PopupDialogFragment>(), popups(page))
    }
}

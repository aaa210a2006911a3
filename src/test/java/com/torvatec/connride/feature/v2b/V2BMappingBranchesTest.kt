package com.torvatec.connride.feature.v2b

import android.bluetooth.BluetoothManager
import com.torvatec.connride.R
import com.torvatec.connride.event.events.ConnectionStatus
import com.torvatec.connride.event.events.IccInfo
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.cradle.model.bike.CradleBikeManager
import com.torvatec.connride.feature.cradle.model.ble.BleConnectionStatus
import com.torvatec.connride.feature.cradle.model.ble.manager.CradleBleProvider
import com.torvatec.connride.feature.cradle.service.CradleFacade
import com.torvatec.connride.feature.v2b.data.V2BRepository
import com.torvatec.connride.feature.v2b.datastore.V2BFeatureSettingsRepository
import com.torvatec.connride.feature.v2b.domain.value
import com.torvatec.connride.feature.v2b.ui.V2BFeaturesFragment
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.ui.dialog.PopupDialogFragment
import com.torvatec.connride.waitFor
import com.torvatec.motorrad.backendcommunication.api.BackendAuthApi
import com.torvatec.motorrad.backendcommunication.models.authorization.login.LoginRequest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.standalone.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.BackendServer

/**
 * The V2B mapping's other branches through its screens: the bike's features, as V2BFeatureCalls.openFeatures opens
 * them for its VIN, against the replacement server on port 8089 (its own class: the app's objects keep the state of
 * the tests before, such as the cradle's bike lookup, within one class).
 */
@RunWith(RobolectricTestRunner::class)
@OptIn(ExperimentalUnsignedTypes::class)
class V2BMappingBranchesTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val backend = BackendServer(8089)

    @After
    fun stop() {
        IccInfo.connectionStatus = ConnectionStatus.CONNECTION_STATUS_DISCONNECTED
        if (CradleBikeManager.isConnected()) cradleAuthentication().onStatusChanged(BleConnectionStatus.Disconnected(null))
        Features.setFeatureEnabled(FeatureId.CRADLE, false)
        TabScreens.close()
        backend.close()
    }

    /** [rider] mapped the bike on another phone: the backend confirmed it once the bike's LSC presented the token. */
    private fun bikeMappedBy(rider: String) = runBlocking {
        BackendAuthApi.login(LoginRequest(code = rider, redirectUri = "connride://login"))
        val repository = KoinJavaComponent.get(V2BRepository::class.java)
        repository.checkPrecondition(MAPPED_VIN, false).getOrThrow()
        assertEquals(204, bikePresentsToken(backend, repository.requestToken(MAPPED_VIN, false).getOrThrow().value()))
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
        CradleBleProvider.instance.manager.linDataCallback!!.onLinDataReceived(byteArrayOf(0) + MAPPED_VIN.takeLast(7).toByteArray() + byteArrayOf(1))
        waitFor("the cradle's bike connected") { CradleFacade.isCradleConnected }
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

package com.torvatec.connride.feature.v2b

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.Button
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
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.feature.dirc.network.m.LoginRequest
import com.torvatec.connride.feature.dirc.ui.more.customerlogin.CustomerLoginViewModel
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.ui.dialog.PopupDialogFragment
import com.torvatec.connride.ui.widget.ToastMessageService
import com.torvatec.connride.waitFor
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
 * against the replacement server on port 8089. The bike's head unit is the app's debug bike link; its LSC, a device,
 * is played here: it presents the token that the app handed to the head unit to the backend.
 */
@RunWith(RobolectricTestRunner::class)
class V2BFromStartTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val backend = BackendServer(8089)
    private val vin = "WB1ADV100KZ123456"

    @After
    fun stop() {
        IccEngine.getInstance().stopDebugBike()
        TabScreens.close()
        backend.close()
    }

    /** The Compose nodes (merged as a button's label is) of the screens under [view]. */
    private fun nodes(view: View): List<SemanticsNode> =
        TabScreens.views(view).filterIsInstance<ViewRootForTest>().flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }

    private fun node(view: View, text: String) =
        nodes(view).firstOrNull { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }

    /** Waits for the node with [text] on [page], then taps it. */
    private fun tap(page: Fragment, text: String) {
        waitFor("\"$text\" shown") { TabScreens.settle(1); node(page.requireView(), text) != null }
        node(page.requireView(), text)!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** The feature's settings page, from its features list to the mapping's start, whose button asks for the approval. */
    private fun openApproval(): Fragment {
        val page = TabScreens.open(Features.instance.getSettingsFragment(FeatureId.V2B)!!)
        tap(page, app.getString(R.string.v2bStartMappingTitle))
        tap(page, app.getString(R.string.v2bStartMappingApprove))
        return page
    }

    /** The approval dialog's button that approves the mapping (its label is the string named "cancel"). */
    private fun approve(page: Fragment) = pressApprovalButton(page, MappingStrings.cancel)

    /** Presses the approval dialog's button labelled with the string [labelId]. */
    private fun pressApprovalButton(page: Fragment, labelId: Int) {
        val label = app.getString(labelId)
        val fragments = page.requireActivity().supportFragmentManager
        waitFor("the approval dialog") { TabScreens.settle(1); TabScreens.find<PopupDialogFragment>(fragments) != null }
        val dialog = TabScreens.find<PopupDialogFragment>(fragments)!!
        TabScreens.views(dialog.dialog!!.window!!.decorView).filterIsInstance<Button>().first { it.text.toString() == label }.performClick()
    }

    /** The cloud feature's login with the code that the sign-in page hands back for [rider]. */
    private fun logIn(rider: String) {
        KoinJavaComponent.get(CustomerLoginViewModel::class.java).performLogin(LoginRequest(code = rider, redirectUri = "connride://login"))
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

    @Test
    fun thePageOfTheLoadedFeatureOffersTheMappingWhichLeadsToItsStart() {
        assertEquals("V2B", Features.instance.getFeatureLabel(FeatureId.V2B))
        val page = TabScreens.open(Features.instance.getSettingsFragment(FeatureId.V2B)!!)
        // The first screen, the features list: its one entry, the mapping.
        val mapping = app.getString(R.string.v2bStartMappingTitle)
        waitFor("features list shown") { TabScreens.settle(1); node(page.requireView(), mapping) != null }
        node(page.requireView(), mapping)!!.config[SemanticsActions.OnClick].action!!.invoke()
        // The mapping's start: what it does and its button to connect.
        waitFor("mapping start shown") { TabScreens.settle(1); node(page.requireView(), app.getString(R.string.v2bStartMappingApprove)) != null }
    }

    @Test
    fun aLoggedOutRiderWhoApprovesTheMappingIsAskedToLogIn() {
        val page = openApproval()
        approve(page)
        // The missing prerequisite: the login, with its button to log in.
        waitFor("the login asked for") { TabScreens.settle(1); node(page.requireView(), app.getString(MappingStrings.needLogin)) != null }
        assertNotNull(node(page.requireView(), app.getString(MappingStrings.iAminTourvisor)))
    }

    @Test
    fun dismissingTheApprovalGoesBackToTheMappingsStartWithoutAMapping() {
        val page = openApproval()
        pressApprovalButton(page, MappingStrings.confirm)
        waitFor("the mapping's start again") { TabScreens.settle(1); node(page.requireView(), app.getString(R.string.v2bStartMappingApprove)) != null }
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
        val page = openApproval()
        approve(page)
        // The mapping's status screen; the subscription worker runs.
        waitFor("the mapping's status") { TabScreens.settle(1); node(page.requireView(), app.getString(MappingStrings.mappingEstablishingSubscription)) != null }
        assertEquals(1, mappingWork().size)
        // The worker hands the backend's token to the head unit, which passes it to the bike's LSC.
        waitFor("the token on the head unit") { IccEngine.getInstance().sentV2bToken.let { it != null && it != sentBefore } }
        assertEquals(204, bikePresentsToken(IccEngine.getInstance().sentV2bToken))
        // The worker polls the backend's status to confirmed: the mapping is done and the app says so.
        waitFor("the mapping confirmed") { mappingWork().single().state == WorkInfo.State.SUCCEEDED }
        val toast = KoinJavaComponent.get(ToastMessageService::class.java).currentToastLiveData
        waitFor("the success toast") { toast.value?.second?.message?.value == app.getString(MappingStrings.mappingSubscriptionSuccess) }
    }
}

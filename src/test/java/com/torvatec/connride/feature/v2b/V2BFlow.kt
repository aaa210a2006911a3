/*
 * The V2B flow as the rider sees it (its Compose screens, its popups), for V2BFromStartTest and V2BMappingBranchesTest.
 */
package com.torvatec.connride.feature.v2b

import android.view.View
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.work.WorkManager
import com.torvatec.connride.R
import com.torvatec.connride.feature.dirc.LoginStatusUseCase
import com.torvatec.connride.feature.dirc.network.m.LoginRequest as CloudLoginRequest
import com.torvatec.connride.feature.dirc.ui.more.customerlogin.CustomerLoginViewModel
import com.torvatec.connride.feature.v2b.ui.V2BFeaturesFragment
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.ui.dialog.PopupDialogFragment
import com.torvatec.connride.waitFor
import java.net.HttpURLConnection
import java.net.URL
import org.koin.java.standalone.KoinJavaComponent
import org.robolectric.RuntimeEnvironment
import server.BackendServer

/** The bike that the V2B tests map. */
internal const val MAPPED_VIN = "WB1ADV100KZ123456"

private val app get() = RuntimeEnvironment.getApplication()

/** The Compose nodes (merged as a button's label is) of the screens under [view]. */
internal fun nodes(view: View): List<SemanticsNode> =
    TabScreens.views(view).filterIsInstance<ViewRootForTest>().flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }

internal fun node(view: View, text: String) =
    nodes(view).firstOrNull { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }

internal fun shows(page: Fragment, text: Int) =
    waitFor("${app.getString(text)} shown") { TabScreens.settle(1); node(page.requireView(), app.getString(text)) != null }

internal fun press(page: Fragment, text: Int) = node(page.requireView(), app.getString(text))!!.config[SemanticsActions.OnClick].action!!.invoke()

/** The features list of [page] (by default the bike's, as V2BFeatureCalls.openFeatures opens it for its VIN); its mapping's start opened. */
internal fun openMappingStart(page: Fragment = TabScreens.open(V2BFeaturesFragment.newInstance(FeatureScreen.FEATURES, MAPPED_VIN))): Fragment {
    shows(page, R.string.v2bStartMappingTitle)
    press(page, R.string.v2bStartMappingTitle)
    shows(page, R.string.v2bStartMappingApprove)
    return page
}

/** The popup on screen whose title is [title]. */
internal fun popup(page: Fragment, title: Int): PopupDialogFragment {
    val text = app.getString(title)
    var shown: PopupDialogFragment? = null
    waitFor("the popup $text") {
        TabScreens.settle(1)
        shown = popups(page).lastOrNull { it.isAdded && it.view != null && TabScreens.views(it.requireView()).any { v -> v is TextView && v.text == text } }
        shown != null
    }
    return shown!!
}

internal fun popups(page: Fragment) = page.requireActivity().supportFragmentManager.fragments.filterIsInstance<PopupDialogFragment>()

internal fun PopupDialogFragment.pressButton(label: Int) =
    TabScreens.views(requireView()).single { it is TextView && it.text == app.getString(label) && it.hasOnClickListeners() }.performClick()

/** The mapping's start: its approve button, then the approval dialog's approving button, which reads "Confirm". */
internal fun approve(page: Fragment) {
    press(page, R.string.v2bStartMappingApprove)
    popup(page, MappingStrings.title).pressButton(R.string.confirm)
}

/** The rider logs in through the cloud feature's login, which starts the backend's session too. */
internal fun logIn(rider: String) {
    KoinJavaComponent.get(CustomerLoginViewModel::class.java).performLogin(CloudLoginRequest(code = rider, redirectUri = "connride://login"))
    waitFor("logged in") { KoinJavaComponent.get(LoginStatusUseCase::class.java).isLoggedIn() }
}

/** The subscription work that the approval enqueued. */
internal fun mappingWork() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("mapping_worker_name").get()

/** The bike's LSC presents the token it was handed to the backend. */
internal fun bikePresentsToken(backend: BackendServer, token: String?): Int {
    val connection = URL("${backend.baseUrl()}v2b/vehicle/mapping").openConnection() as HttpURLConnection
    connection.requestMethod = "POST"
    connection.doOutput = true
    connection.outputStream.use { it.write("""{"vin":"$MAPPED_VIN","token":"$token"}""".toByteArray()) }
    return connection.responseCode
}


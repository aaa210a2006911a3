package com.torvatec.connride.feature.v2b

import androidx.work.WorkInfo
import com.torvatec.connride.R
import com.torvatec.connride.setNetworkValidated
import com.torvatec.connride.connectDebugBike
import com.torvatec.connride.engine.icc.IccEngine
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.ui.dialog.PopupDialogFragment
import com.torvatec.connride.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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

    @After
    fun stop() {
        IccEngine.getInstance().stopDebugBike()
        TabScreens.close()
        backend.close()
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
        popup(page, MappingStrings.title).pressButton(R.string.cancel)
        shows(page, R.string.v2bStartMappingApprove)
        assertEquals(emptyList<PopupDialogFragment>(), popups(page))
        assertEquals(0, mappingWork().size)
    }

    @Test
    fun anApprovedMappingHandsTheTokenToTheHeadUnitAndIsConfirmedOnceTheBikePresentsIt() {
        // The phone's network is up and validated, as the worker's network constraint needs.
        setNetworkValidated()
        logIn("anna")
        connectDebugBike(MAPPED_VIN)
        val sentBefore = IccEngine.getInstance().sentV2bToken
        // From the settings page, which names no bike: the mapping is the connected bike's.
        val page = openMappingStart(TabScreens.open(Features.instance.getSettingsFragment(FeatureId.V2B)!!))
        approve(page)
        // The mapping's status screen; the subscription worker runs.
        shows(page, MappingStrings.mappingEstablishingSubscription)
        assertEquals(1, mappingWork().size)
        // The worker hands the backend's token to the head unit, which passes it to the bike's LSC.
        waitFor("the token on the head unit") { IccEngine.getInstance().sentV2bToken.let { it != null && it != sentBefore } }
        assertEquals(204, bikePresentsToken(backend, IccEngine.getInstance().sentV2bToken))
        // The worker polls the backend's status to confirmed: the mapping is done and the status screen says so.
        waitFor("the mapping confirmed") { mappingWork().single().state == WorkInfo.State.SUCCEEDED }
        shows(page, MappingStrings.mappingSubscriptionSuccess)
    }
}

package com.torvatec.connride.feature.v2b

import com.torvatec.connride.R
import com.torvatec.connride.StringResources
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.setUpStart
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.ui.bike.info.tabs.BikeInfoV2bFragment
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.standalone.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.BackendServer

/**
 * The bike screen's V2B tab with its model, BikeInfoTabV2bViewModel (nothing in the app opens the tab yet: it is
 * shown here in an activity of the app), for a bike of the rider, against the replacement server.
 */
@RunWith(RobolectricTestRunner::class)
class BikeInfoTabV2bTest {
    private val backend = BackendServer(8089)

    @After
    fun stop() {
        TabScreens.close()
        backend.close()
    }

    @Test
    fun approvingTheBikesMappingIsConfirmedFirstAndOffersTheLoggedInRiderTheProfile() {
        setUpStart()
        val db = KoinJavaComponent.get(WelviTixDatabaseController::class.java).database
        val bike = TabScreens.io { db.bikeDao().duplicateBike(Bike(name = "Tourer", vin = MAPPED_VIN)) }
        val activity = Robolectric.buildActivity(TabScreens.Host::class.java).setup().get()
        val tab = BikeInfoV2bFragment.create(bike.id)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        // Logged out, the tab says so.
        shows(tab, R.string.v2b_not_logged_in)
        logIn("anna")
        waitFor { node(tab.requireView(), activity.getString(R.string.v2b_not_logged_in)) == null }

        // The approval asks first; cancelling it approves nothing.
        shows(tab, R.string.v2b_approve)
        press(tab, R.string.v2b_approve)
        shows(tab, R.string.v2b_approve_question)
        press(tab, R.string.CANCEL)
        waitFor { node(tab.requireView(), activity.getString(R.string.v2b_approve_question)) == null }
        assertNull(popups(tab).firstOrNull { it.isAdded })

        // Confirmed, the logged-in rider is offered the profile.
        press(tab, R.string.v2b_approve)
        shows(tab, R.string.v2b_approve_question)
        press(tab, R.string.v2b_confirm)
        popup(tab, StringResources.DIALOG_TITLE).pressButton(StringResources.CANCEL)
    }

    private fun waitFor(condition: () -> Boolean) = com.torvatec.connride.waitFor("the tab updated") { TabScreens.settle(1); condition() }
}

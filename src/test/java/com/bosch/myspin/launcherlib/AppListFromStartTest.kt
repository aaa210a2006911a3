package com.bosch.myspin.launcherlib

import android.view.View
import android.widget.TextView
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.mona.R
import com.torvatec.connride.resetApp
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The launcher's app list from the start, before the launcher screen (whose mySPIN start the licence check refuses):
 * MonaFeature registers the app as mySPIN launcher and sets the region of the phone's country; the mona developer
 * settings count the whitelisted apps of that region (China's list holds six of the nine apps) and update the list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
class AppListFromStartTest {

    @After
    fun stop() = resetApp()

    @Test
    fun theDeveloperSettingsCountTheWhitelistedAppsOfThePhonesRegion() {
        val developer = TabScreens.open(Features.getSettingsFragment(FeatureId.MONA)!!)
        assertEquals("CN", MySpinLauncher.sharedInstance().mySpinController.currentRegion.isoCode)
        val count = developer.requireView().findViewById<TextView>(R.id.more_mona_app_list_count)!!
        assertEquals("Apps in the list: 6", count.text.toString())

        developer.requireView().findViewById<View>(R.id.update_app_list_button)!!.performClick()
        assertEquals("Updating the app list…", count.text.toString())
        waitFor("the updated list") { ShadowToast.getTextOfLatestToast() == "SUCCESS" }
        assertEquals("Apps in the list: 6", count.text.toString())
    }
}

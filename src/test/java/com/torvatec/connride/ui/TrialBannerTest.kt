/*
 * Runs the launch after onboarding and follows it into MainActivity, then reads the trial banner,
 * taps it and inspects the popup it opens. The launch starts the trial itself, so a fresh trial
 * with its full days left is expected; the tap goes through TabScreens as a real touch, and the
 * popup is found as a LegalInfoFragment.
 */
package com.torvatec.connride.ui

import com.torvatec.connride.setUpStart
import com.torvatec.connride.waitFor
import android.content.Intent
import android.widget.CheckBox
import android.widget.TextView
import com.torvatec.connride.R
import com.torvatec.connride.ui.legal.LegalInfoFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** After onboarding, the launch starts the trial; the main screen shows its days left in the banner, which opens the trial popup, with no box to tick. */
@RunWith(RobolectricTestRunner::class)
class TrialBannerTest {

    /**
     * Settles the app's background work before resetting it, so no write from this test lands in
     * the next one.
     */
    @After
    fun stop() = TabScreens.close()

    @Test
    fun theMainScreenShowsTheTrialsDaysLeftAndATapOnThemOpensTheTrialPopup() {
        setUpStart()
        storeOnboardingDone()
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        var started: Intent? = null
        // Polls until the launch has started its next screen and keeps that intent, since the
        // launch decides only after background work.
        waitFor("the launch's next screen") { shadowOf(launch).nextStartedActivity?.also { started = it } != null }
        assertEquals(MainActivity::class.java.name, started!!.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, started).setup().get()
        // Lets the main screen's background work finish so the banner has its text before it is
        // read.
        TabScreens.settle()

        val banner = main.findViewById<TextView>(R.id.toastText)!!
        assertTrue(banner.isShown)
        assertEquals("Trial: 14 days left", banner.text.toString())
        // A real touch at the banner's middle, dispatched through its window, rather than
        // performClick.
        TabScreens.tap(banner)
        // The popup is searched for in every nested fragment manager, since it may be added below
        // the activity's own.
        val popup = TabScreens.find<LegalInfoFragment>(main.supportFragmentManager)!!.requireView()
        assertTrue(popup.isShown)
        val texts = TabScreens.views(popup).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }
        assertTrue(texts.toString(), texts.containsAll(listOf(main.getString(R.string.TRIAL_PERIOD_TITLE), main.getString(R.string.TRIAL_PERIOD_TEXT))))
        assertTrue("no box to tick", TabScreens.views(popup).none { it is CheckBox && it.isShown })
    }
}

/*
 * Stores what the onboarding steps leave behind, then runs the launch with a trial that started
 * too long ago and follows it to the expired screen and on to the pairing guide. Nothing is shown
 * to the launch directly: it reads the stored settings and the trial start, and the test only
 * watches which activity it starts.
 */
package com.torvatec.connride.ui

import com.torvatec.connride.setUpStart
import com.torvatec.connride.resetApp
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.torvatec.connride.R
import com.torvatec.connride.persistence.settings.AppSettings
import com.torvatec.connride.persistence.settings.IAppSettings
import com.torvatec.connride.persistence.settings.TrialSettings
import com.torvatec.connride.ui.tutorial.PairingGuideActivity
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.standalone.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the onboarding steps store when they are done. */
fun storeOnboardingDone() {
    // The same version string is stored for the terms, the onboarding and the recording prompt;
    // with these set, TrialBannerTest's launch goes straight to MainActivity.
    AppSettings.setTermsOfUseAcceptedVersion("4.0.1")
    AppSettings.setCloudBackupShown(true)
    with(KoinJavaComponent.get(IAppSettings::class.java)) {
        onboardingShownVersionName = "4.0.1"
        allowRecordingShownVersionName = "4.0.1"
    }
}

/** After onboarding, a trial that ran out sends the launch to the expired screen, which offers the pairing guide. */
@RunWith(RobolectricTestRunner::class)
class AppExpiredTest {

    /**
     * Each test starts the application anew, so the settings and trial start stored here are wiped
     * before the next test.
     */
    @After
    fun stop() {
        resetApp()
    }

    @Test
    fun anExpiredTrialLeadsFromLaunchToTheExpiredScreen() {
        val app = RuntimeEnvironment.getApplication()
        setUpStart()
        storeOnboardingDone()
        // A trial start 15 days back is past the 14 days that TrialBannerTest's banner shows for a
        // new trial, so the launch must pick the expired screen.
        TrialSettings.instance.setTrialPeriodStartTime(DateTime.now().minusDays(15))

        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        var started = shadowOf(launch).peekNextStartedActivity()
        // Polls up to 100 rounds, each idling 100 ms of looper time and sleeping 50 ms of real
        // time, because the launch decides its next screen after background work; rounds after a
        // hit do nothing.
        repeat(100) {
            if (started == null) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
                Thread.sleep(50)
                started = shadowOf(launch).peekNextStartedActivity()
            }
        }
        assertEquals(AppExpiredActivity::class.java.name, started!!.component!!.className)

        // The expired screen is built from the launch's own intent, as the system would start it.
        val expired = Robolectric.buildActivity(AppExpiredActivity::class.java, started).setup().get()
        val button = expired.findViewById<TextView>(R.id.appExpiredDialogPairingGuideButton)!!
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        val guide = shadowOf(expired).nextStartedActivity
        assertEquals(PairingGuideActivity::class.java.name, guide.component!!.className)
        Robolectric.buildActivity(PairingGuideActivity::class.java, guide).setup()
    }
}

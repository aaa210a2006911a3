/*
 * Tests two onboarding steps, each against its own BackendServer on port 8089. The settings marked
 * as shown before OnboardingActivity starts decide which step its container holds. The first test
 * shows that background location is stored only after the recording terms dialog is confirmed. The
 * second test presses the login button and captures the started intent, then builds the login
 * screen from that intent. It logs in through the Koin view model and expects both screens to
 * finish with RESULT_OK.
 */
package com.torvatec.connride.ui.onboarding

import android.Manifest
import android.app.Activity
import android.widget.CompoundButton
import com.torvatec.connride.persistence.settings.SettingsDefaults.RecordingSettings
import com.torvatec.connride.ui.legal.RecordingDisclaimerDialog
import com.torvatec.connride.ui.onboarding.authorizations.AuthorizationsOnboardingFragment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import android.content.Intent
import android.view.View
import com.torvatec.connride.R
import com.torvatec.connride.feature.dirc.network.m.LoginRequest
import com.torvatec.connride.feature.dirc.ui.more.customerlogin.CustomerLoginSettingsFragment
import com.torvatec.connride.feature.dirc.ui.more.customerlogin.CustomerLoginViewModel
import com.torvatec.connride.persistence.settings.AppSettings
import com.torvatec.connride.persistence.settings.IAppSettings
import com.torvatec.connride.setUpStart
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.ui.onboarding.cloudbackup.CloudBackupOnboardingActivity
import com.torvatec.connride.ui.onboarding.cloudbackup.CloudBackupOnboardingFragment
import com.torvatec.connride.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.standalone.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BackendServer

/** Onboarding's authorizations and cloud backup steps (the cloud feature loaded), against the replacement server on port 8089. */
@RunWith(RobolectricTestRunner::class)
class CloudBackupOnboardingTest {

    /**
     * Created in start and closed in stop, so every test gets a fresh server.
     */
    private lateinit var backend: BackendServer

    @Before
    fun start() {
        backend = BackendServer(8089)
        setUpStart()
    }

    @After
    fun stop() {
        // Screens close before the server they talk to.
        TabScreens.close()
        backend.close()
    }

    @Test
    fun theAuthorizationsStepStoresTheRecordingSwitchesOnceTheTermsAreAccepted() {
        AppSettings.setTermsOfUseAcceptedVersion("4.0.1")
        // With the terms accepted and onboarding marked shown for the same version, the container
        // holds the authorizations step, as the cast below requires.
        KoinJavaComponent.get(IAppSettings::class.java).onboardingShownVersionName = "4.0.1"
        // Both location permissions are granted up front, so the test never answers a system
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        // Lets the activity place its first step in the container before it is looked up.
        TabScreens.settle(2)
        val step = onboarding.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as AuthorizationsOnboardingFragment
        // Background location asks for the recording terms first.
        step.requireView().findViewById<View>(R.id.backgroundLocationSwitch)!!.performClick()
        TabScreens.settle(2)
        // The switch was pressed, but the setting stays off until the terms are confirmed.
        assertFalse(RecordingSettings.isBackgroundLocationEnabled)
        // The terms dialog is found by its tag, not by id.
        val terms = onboarding.supportFragmentManager.findFragmentByTag("RecordingDisclaimerDialog") as RecordingDisclaimerDialog
        terms.requireView().findViewById<View>(R.id.confirm_button)!!.performClick()
        TabScreens.settle(2)
        assertTrue(RecordingSettings.isBackgroundLocationEnabled)
        // After the confirm, both the stored value and the switch are on.
        assertTrue(step.requireView().findViewById<CompoundButton>(R.id.backgroundLocationSwitch)!!.isChecked)
        // Once the terms are confirmed, one press turns speed recording on with no dialog in
        // between.
        step.requireView().findViewById<View>(R.id.speedRecordingSwitch)!!.performClick()
        TabScreens.settle(2)
        assertTrue(RecordingSettings.isFeatureEnabled)
    }

    @Test
    fun theCloudBackupStepLogsTheRiderInAndOnboardingEnds() {
        // The other steps are done: the cloud backup step is the one left.
        AppSettings.setTermsOfUseAcceptedVersion("4.0.1")
        // Marking allow recording shown as well leaves the cloud backup step, which the cast below
        // requires.
        with(KoinJavaComponent.get(IAppSettings::class.java)) {
            onboardingShownVersionName = "4.0.1"
            allowRecordingShownVersionName = "4.0.1"
        }
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        TabScreens.settle(2)
        val step = onboarding.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as CloudBackupOnboardingFragment
        step.requireView().findViewById<View>(R.id.cloud_backup_login_button)!!.performClick()
        var login: Intent? = null
        // Robolectric removes an intent from the shadow when it is read, so the intent is kept
        // inside the predicate on the poll that finds it.
        waitFor("the login screen started") { shadowOf(onboarding).nextStartedActivityForResult?.intent?.also { login = it } != null }
        assertEquals(CloudBackupOnboardingActivity::class.java.name, login!!.component!!.className)
        // Robolectric does not launch started activities, so the login screen is built here from
        // the captured intent.
        val loginScreen = Robolectric.buildActivity(CloudBackupOnboardingActivity::class.java, login).setup().get()
        // Polls until the login screen's container holds the customer login page.
        waitFor("the login screen") { loginScreen.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is CustomerLoginSettingsFragment }

        // The sign-in page hands back the rider's code: the login screen closes, and so does onboarding, its last step done.
        KoinJavaComponent.get(CustomerLoginViewModel::class.java).performLogin(LoginRequest(code = "rider", redirectUri = "connride://login"))
        // Polls until both screens finish, since the login result reaches onboarding through the
        // login screen.
        waitFor("logged in") { loginScreen.isFinishing && onboarding.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(loginScreen).resultCode)
        assertEquals(Activity.RESULT_OK, shadowOf(onboarding).resultCode)
    }
}

package com.torvatec.connride.ui.onboarding

import android.app.Activity
import android.content.Intent
import android.view.View
import com.torvatec.connride.R
import com.torvatec.connride.feature.dirc.network.m.LoginRequest
import com.torvatec.connride.feature.dirc.ui.more.customerlogin.CustomerLoginSettingsFragment
import com.torvatec.connride.feature.dirc.ui.more.customerlogin.CustomerLoginViewModel
import com.torvatec.connride.persistence.settings.AppSettings
import com.torvatec.connride.persistence.settings.AppSettings2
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

/** Onboarding's cloud backup step, while the cloud feature is loaded, against the replacement server on port 8089. */
@RunWith(RobolectricTestRunner::class)
class CloudBackupOnboardingTest {

    private lateinit var backend: BackendServer

    @Before
    fun start() {
        backend = BackendServer(8089)
        setUpStart()
    }

    @After
    fun stop() {
        TabScreens.close()
        backend.close()
    }

    @Test
    fun theCloudBackupStepLogsTheRiderInAndOnboardingEnds() {
        // The other steps are done: the cloud backup step is the one left.
        AppSettings.setTermsOfUseAcceptedVersion("4.0.1")
        with(KoinJavaComponent.get(AppSettings2::class.java)) {
            onboardingShownVersionName = "4.0.1"
            allowRecordingShownVersionName = "4.0.1"
        }
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        TabScreens.settle(2)
        val step = onboarding.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as CloudBackupOnboardingFragment
        step.requireView().findViewById<View>(R.id.cloud_backup_login_button)!!.performClick()
        var login: Intent? = null
        waitFor("the login screen started") { shadowOf(onboarding).nextStartedActivityForResult?.intent?.also { login = it } != null }
        assertEquals(CloudBackupOnboardingActivity::class.java.name, login!!.component!!.className)
        val loginScreen = Robolectric.buildActivity(CloudBackupOnboardingActivity::class.java, login).setup().get()
        waitFor("the login screen") { loginScreen.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is CustomerLoginSettingsFragment }

        // The sign-in page hands back the rider's code: the login screen closes, and so does onboarding, its last step done.
        KoinJavaComponent.get(CustomerLoginViewModel::class.java).performLogin(LoginRequest(code = "rider", redirectUri = "connride://login"))
        waitFor("logged in") { loginScreen.isFinishing && onboarding.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(loginScreen).resultCode)
        assertEquals(Activity.RESULT_OK, shadowOf(onboarding).resultCode)
    }
}

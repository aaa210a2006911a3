/*
 * Checks that starting the projection with Wi-Fi enabled stops at once when the bike display's
 * Wi-Fi answers Disabled. Before each case the app registers as mySPIN launcher and builds a
 * set-up activity. After each case it unregisters and resets the app. project wires the fake
 * Wi-Fi, the launcher's controller and the shared state repository into MonaProjectionUseCase and
 * runs startProjection. The case then checks the returned state, how often connect was called and
 * what the repository holds.
 */
package com.torvatec.connride.mona.projection

import com.torvatec.connride.resetApp
import android.app.Notification
import androidx.appcompat.app.AppCompatActivity
import com.bosch.myspin.launcherlib.MySpinLauncher
import com.torvatec.connride.mona.projection.MonaProjectionStateRepository.MonaProjectionState
import com.torvatec.connride.mona.wifi.WifiConnection
import com.torvatec.connride.mona.wifi.WifiP2pState
import com.torvatec.connride.mona.wifi.WifiStateListener
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Starting the projection to the bike display: with the app registered as mySPIN launcher, the
 * projection joins the display's Wi-Fi. What follows (mySPIN's
 * connection detection) needs the launcher's onCreateCalled, which the licence refuses here.
 */
@RunWith(RobolectricTestRunner::class)
class MonaProjectionUseCaseTest {

    /** The bike display's Wi-Fi: each connect answers [answer], which is then its state. */
    private class DisplayWifi(val answer: WifiP2pState) : WifiConnection {
        /**
         * Counts connect calls; the case expects 1, so a Disabled answer must not be retried.
         */
        var attempts = 0
        override fun addListener(wifiStateListener: WifiStateListener) = Unit
        override fun removeListener(wifiStateListener: WifiStateListener) = Unit
        /**
         * Always the same as connect's answer, so the reported state and the connect result never
         * disagree.
         */
        override val state get() = answer
        override suspend fun connect(forceReconnect: Boolean) = answer.also { attempts++ }
    }

    private lateinit var activity: AppCompatActivity
    /**
     * JUnit builds a new test instance for each case, so each case starts with a fresh repository,
     * which both project and the assertions read.
     */
    private val states = MonaProjectionStateRepository()

    @Before
    fun registerAsLauncher() {
        // Registering here makes mySpinController available to project; stop undoes it so the
        // launcher singleton carries nothing into the next case.
        MySpinLauncher.sharedInstance().registerApplicationAsLauncher(RuntimeEnvironment.getApplication(), Notification())
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @After
    fun stop() {
        MySpinLauncher.sharedInstance().unregisterApplicationAsLauncher()
        resetApp()
    }

    /**
     * runBlocking waits until startProjection has finished and returns its ProjectionState for the
     * assertions.
     */
    private fun project(wifi: WifiConnection) = runBlocking {
        MonaProjectionUseCase(wifi, MySpinLauncher.sharedInstance().mySpinController, states)
            .startProjection(activity, enableWifi = true)
    }

    @Test
    fun disabledWifiEndsTheStartAtOnce() {
        val wifi = DisplayWifi(WifiP2pState.Disabled)
        // A Disabled connect answer comes back wrapped, as Error(Disabled).
        assertEquals(ProjectionState.Error(WifiP2pState.Disabled), project(wifi))
        assertEquals(1, wifi.attempts)
        assertEquals(MonaProjectionState.WifiError, states.state.value)
    }
}

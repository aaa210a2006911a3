package com.torvatec.connride.mona.projection

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.bosch.myspin.launcherlib.MySpinLauncher
import com.bosch.myspin.serversdk.MySpinServerSDK
import com.torvatec.connride.mona.data.developer.MonaDeveloperRepositoryImpl
import com.torvatec.connride.mona.launcher.MySpinLauncherApplication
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
import org.koin.standalone.StandAloneContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Starting the projection to the bike display: the app registers as mySPIN launcher (as the mona
 * feature's start does), then the projection joins the display's Wi-Fi. What follows (mySPIN's
 * connection detection) needs the launcher's onCreateCalled, which the licence refuses here.
 */
@RunWith(RobolectricTestRunner::class)
class MonaProjectionUseCaseTest {

    /** The bike display's Wi-Fi: answers [answer] to connect and reports [linkState] afterwards. */
    private class DisplayWifi(val answer: WifiP2pState, val linkState: WifiP2pState) : WifiConnection {
        var attempts = 0
        override fun addListener(wifiStateListener: WifiStateListener) = Unit
        override fun removeListener(wifiStateListener: WifiStateListener) = Unit
        override val state get() = linkState
        override suspend fun connect(forceReconnect: Boolean) = answer.also { attempts++ }
    }

    private lateinit var launcher: MySpinLauncherApplication
    private lateinit var activity: AppCompatActivity
    private val states = MonaProjectionStateRepository()

    @Before
    fun registerAsLauncher() {
        val app = RuntimeEnvironment.getApplication()
        launcher = MySpinLauncherApplication(app, MySpinLauncher.sharedInstance(), MySpinServerSDK.sharedInstance(),
            MonaDeveloperRepositoryImpl(app.getSharedPreferences("mona_developer", Context.MODE_PRIVATE)))
        launcher.start()
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @After
    fun stop() {
        launcher.stop()
        StandAloneContext.stopKoin()
    }

    private fun project(wifi: WifiConnection) = runBlocking {
        MonaProjectionUseCase(wifi, MySpinLauncher.sharedInstance().mySpinController, states)
            .startProjection(activity, enableWifi = true)
    }

    @Test
    fun disabledWifiEndsTheStartAtOnce() {
        val wifi = DisplayWifi(WifiP2pState.Disabled, WifiP2pState.Disabled)
        assertEquals(ProjectionState.Error(WifiP2pState.Disabled), project(wifi))
        assertEquals(1, wifi.attempts)
        assertEquals(MonaProjectionState.WifiError, states.state.value)
    }
}

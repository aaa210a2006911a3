/*
 * Each test drives the one shared SDK instance by calling its service client's callbacks directly,
 * as the mySPIN service would report a head unit. It then idles the Robolectric main looper so
 * that work posted by those calls runs before anything is checked. The checks read the lists
 * filled by the registered listeners, the SDK's flags and the DisplayManager's display list.
 * Because the instance outlives each test, every test is followed by unregistering the
 * application.
 */
package com.bosch.myspin.serversdk

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.hardware.display.DisplayManager
import android.os.Looper
import android.view.KeyEvent
import com.bosch.myspin.serversdk.focuscontrol.MySpinFocusControlEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MySpinServerSDKTest {

    private val sdk = MySpinServerSDK.sharedInstance()

    @After
    fun unregister() = sdk.unregisterApplication()

    @Test
    fun connectionScreenAndFocusControlReachTheApp() {
        val application = RuntimeEnvironment.getApplication()
        val states = mutableListOf<Boolean>()
        val screens = mutableListOf<MySpinScreen?>()
        val keys = mutableListOf<MySpinFocusControlEvent>()
        sdk.registerApplication(application)
        sdk.registerConnectionStateListener { states.add(it) }
        sdk.registerScreenListener { screens.add(it) }
        sdk.setFocusControlListener { keys.add(it) }
        val displayName = sdk.requestMySpinDisplay(Activity::class.java)

        // The second argument is true here, and the test then expects requiresFocusControl() to be
        // true; the other test passes false.
        sdk.serviceClient.onConnected(TestScreens.screen(800, 480), true)
        sdk.serviceClient.onFocusControlEvent(MySpinFocusControlEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP))
        // This runs what the connect and key calls posted to the main looper, so the lists below
        // are filled before they are read.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(sdk.isConnected)
        assertTrue(sdk.requiresFocusControl())
        assertEquals(listOf(true), states)
        // The 800 is the width given to TestScreens.screen in the connect call above.
        assertEquals(800, screens.single()!!.resolution.width)
        assertEquals(KeyEvent.KEYCODE_DPAD_UP, keys.single().keyCode)
        val displays = (application.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager).displays
        // The name returned by requestMySpinDisplay must belong to a display that exists while the
        // head unit is connected.
        assertTrue(displays.any { it.name == displayName })

        sdk.serviceClient.onDisconnected()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(true, false), states)
        // On disconnect, the screen listener's last value is null rather than a screen.
        assertNull(screens.last())
        assertFalse((application.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager).displays.any { it.name == displayName })
    }

    @Test
    fun aChangedScreenResizesTheDisplay() {
        val application = RuntimeEnvironment.getApplication()
        sdk.registerApplication(application)
        val displayName = sdk.requestMySpinDisplay(Activity::class.java)
        sdk.serviceClient.onConnected(TestScreens.screen(800, 480), false)
        // The screen change goes through the SDK itself, not its service client, and should resize
        // the display created for the 800 by 480 screen.
        sdk.onScreenChanged(TestScreens.screen(1280, 720))
        shadowOf(Looper.getMainLooper()).idle()

        val size = Point()
        (application.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager).displays
            .single { it.name == displayName }.getRealSize(size)
        // The size is read before disconnecting, and the disconnect comes before the assertion so
        // the display is released even if the assertion fails.
        sdk.serviceClient.onDisconnected()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Point(1280, 720), size)
    }

    @Test
    fun focusControlAndDisplayNeedAConnectionOrARegisteredApp() {
        // With no application registered, requesting a display throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { sdk.requestMySpinDisplay(Activity::class.java) }
        sdk.registerApplication(RuntimeEnvironment.getApplication())
        // Once registered but still not connected, asking about focus control throws
        // MySpinException instead.
        assertThrows(MySpinException::class.java) { sdk.requiresFocusControl() }
        // The listener fails the test if it is ever called, so idling the looper below proves a
        // key without a connection never reaches the app.
        sdk.setFocusControlListener { throw AssertionError("no key without a connection") }
        sdk.serviceClient.onFocusControlEvent(MySpinFocusControlEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        shadowOf(Looper.getMainLooper()).idle()
    }
}

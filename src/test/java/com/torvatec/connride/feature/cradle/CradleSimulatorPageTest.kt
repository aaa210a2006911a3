package com.torvatec.connride.feature.cradle

import android.os.Looper
import android.view.View
import com.torvatec.cnrd.feature.cradle.databinding.FragmentCradleSimulatorConnectionBinding
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.cradle.bikedata.BikeDataStore
import com.torvatec.connride.feature.cradle.ui.fragment.developer.CradleSimulatorConnectionFragment
import com.torvatec.connride.feature.openFeatureSettings
import com.torvatec.connride.resetApp
import com.torvatec.connride.setUpStart
import com.torvatec.connride.ui.dialog.PopupDialogFragment
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import com.torvatec.connride.ui.tabfragment.TabContainerFragment
import com.torvatec.connride.waitFor
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread

/**
 * The cradle's LIN simulator page (nothing in the app opens it): it links to a simulator (here a socket of the test that plays it),
 * sends the token as a serial-framed LIN frame, and hands the simulator's frames to the cradle's bike data.
 */
@RunWith(RobolectricTestRunner::class)
class CradleSimulatorPageTest {

    @After
    fun stop() {
        Features.setFeatureEnabled(FeatureId.CRADLE, false)
        resetApp()
    }

    /** A screen's private data binding. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> Any.binding(): T = javaClass.getDeclaredField("binding").apply { isAccessible = true }.get(this) as T

    @Test
    fun simulatorPageConnectsSendsTheTokenAndTakesTheSimulatorsBikeData() {
        setUpStart()
        Features.setFeatureEnabled(FeatureId.CRADLE, true)
        val simulator = ServerSocket(0)
        var link: Socket? = null
        thread { link = simulator.accept() }

        val developer = openFeatureSettings("Cradle")
        val tab = developer.parentFragment as TabContainerFragment
        // no page of the app opens it: it is pushed on the developer page's tab
        (developer as TabChildFragment).pushChild(CradleSimulatorConnectionFragment())
        shadowOf(Looper.getMainLooper()).idle()
        val page = tab.currentChild as CradleSimulatorConnectionFragment
        val views = page.binding<FragmentCradleSimulatorConnectionBinding>()
        assertEquals(View.GONE, views.disconnectButton.visibility)
        assertEquals(false, views.sendTokenButton.isEnabled)

        views.hostInput.setText("localhost")
        views.portInput.setText(simulator.localPort.toString())
        views.connectButton.performClick()
        waitFor("linked") { views.disconnectButton.visibility == View.VISIBLE && link != null }
        assertEquals(false, views.hostInput.isEnabled)

        // sixteen characters that are not all hex are refused with a message, and nothing is sent
        views.tokenInput.setText("01020304050607ZZ")
        views.sendTokenButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.requireActivity().supportFragmentManager.fragments.any { it is PopupDialogFragment })
        // the token goes out as the serial link's frame: 10 00 09, id 0x1C, the 8 bytes, checksum, 10 03
        views.tokenInput.setText("0102030405060708")
        views.sendTokenButton.performClick()
        val sent = ByteArray(15)
        var read = 0
        link!!.soTimeout = 10_000
        while (read < sent.size) read += link!!.getInputStream().read(sent, read, sent.size - read)
        val body = byteArrayOf(0x00, 0x09, 0x1C, 1, 2, 3, 4, 5, 6, 7, 8)
        val checksum = (0x100 - body.sumOf { it.toInt() and 0xFF } % 0x100).toByte()
        assertArrayEquals(byteArrayOf(0x10) + body + byteArrayOf(checksum, 0x10, 0x03), sent)

        // the simulator's engine frame (4000 rpm) is the bike's data
        val engine = listOf(0x10, 0x00, 0x09, 0x06, 0x20, 0x43, 36, 100, 0x41, 0, 0, 0x5F, 0x00, 0x10, 0x03)
        link!!.getOutputStream().apply { write(engine.map { it.toByte() }.toByteArray()); flush() }
        waitFor("the simulator's bike data") { BikeDataStore.latestBikeData?.engineSpeed == 4000 }

        views.disconnectButton.performClick()
        waitFor("unlinked") { views.connectButton.visibility == View.VISIBLE && views.hostInput.isEnabled }
        assertEquals("--", views.lscStateText.text.toString())
        link!!.close()
        simulator.close()
    }
}

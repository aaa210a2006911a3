/*
 * Checks the state rules of HudControllerImpl: `isActive` needs a connection and the device
 * switched on, connection listeners hear only changes, and `reset` returns to the last persisted
 * visibility settings while keeping the device name.
 */
package com.torvatec.connride.feature.hud

import com.torvatec.connride.feature.conhub.fragment.settings.hud.HudDeviceSettings
import com.torvatec.connride.feature.conhub.fragment.settings.hud.HudVisibilitySettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class HudControllerImplTest {

    @Test
    fun hudIsActiveWhileConnectedAndSwitchedOn() {
        val hud: HudController = HudControllerImpl()
        val states = mutableListOf<Boolean>()
        // Collects, in order, each connection state the controller reports.
        hud.addConnectionListener { states += it }

        hud.connect()
        hud.connect()
        assertTrue(hud.isActive())
        hud.setHudOption(HudDeviceSettings(isOn = false))
        assertFalse(hud.isActive())
        hud.disconnect()
        // repeated connects report one change
        assertEquals(listOf(true, false), states)
    }

    @Test
    fun resetDropsUnsavedVisibilitySettings() {
        val hud = HudControllerImpl()
        val saved = HudVisibilitySettings(speedLimitVisible = false)
        hud.setVisibilitySettings(saved)
        // With `persist = false` these settings are applied without being saved, so `reset` goes
        // back to `saved`.
        hud.setVisibilitySettings(HudVisibilitySettings(navigationVisible = false), persist = false)
        // Sets the device name and a maneuver; after `reset`, only the maneuver is cleared.
        hud.updateRoute("AA:BB", "turn left", 120L)

        hud.reset()
        assertEquals(saved, hud.visibilitySettings)
        assertEquals(null, hud.maneuver)
        // the device keeps its name
        assertEquals("AA:BB", hud.getDeviceName())
    }
}

package com.torvatec.connride.feature.conhub

import com.torvatec.connride.resetApp
import com.torvatec.connride.waitFor
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.conhub.ble.BleConnectionController
import com.torvatec.connride.feature.conhub.device.ConHubDeviceItem
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus
import com.torvatec.connride.feature.conhub.device.ConHubDeviceType
import com.torvatec.connride.feature.conhub.persistence.entity.ConHubDeviceEntity
import com.torvatec.connride.feature.conhub.service.ConHubService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * ConHub from the start: the application loads its feature; a device that the scan page connects is
 * stored and listed as connecting, then connected, and forgetting it (the device list's menu) drops it.
 */
@RunWith(RobolectricTestRunner::class)
class ConHubDeviceListTest : KoinComponent {

    @After
    fun stop() {
        Features.setFeatureEnabled(FeatureId.HUD, false)
        resetApp()
    }

    @Test
    fun connectedDeviceIsListedAndForgotten() {
        RuntimeEnvironment.getApplication()
        assertTrue(Features.isFeatureLoaded(FeatureId.CONHUB))
        Features.setFeatureEnabled(FeatureId.HUD, true)
        val service = get<ConHubService>()
        val devices = service.getDevicesLiveData()
        val mac = "00:11:22:33:44:55"
        fun listed(): ConHubDeviceItem? = devices.value?.firstOrNull { it.macAddress == mac }

        BleConnectionController.connectDevice(ConHubDeviceEntity(mac, "Glasses", ConHubDeviceType.HUD.name), true)
        waitFor("the device listed as connecting") { listed()?.status == ConHubDeviceStatus.CONNECTING }
        assertEquals("Glasses", listed()?.name)

        service.updateDeviceStatus(mac, ConHubDeviceStatus.CONNECTED)
        waitFor("the device listed as connected") { listed()?.status == ConHubDeviceStatus.CONNECTED }
        waitFor("the HUD state") { service.getStateLiveData().value?.hud == true }

        BleConnectionController.forgetDevice(BleConnectionController.allDevices.first { it.macAddress == mac })
        waitFor("the device forgotten") { devices.value != null && listed() == null }
    }
}

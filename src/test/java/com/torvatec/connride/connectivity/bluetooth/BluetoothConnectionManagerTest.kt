/*
 * Builds Robolectric shadow Bluetooth devices with a name and service UUIDs and checks what
 * BluetoothConnectionManager.serviceInfoFor makes of them. A device that lists the ICC UUID among
 * others yields Bluetooth service info with its address and that UUID, marked valid. One that
 * lists only the reversed form yields the same UUID, marked invalid. A device with only the audio
 * UUID yields null.
 */
package com.torvatec.connride.connectivity.bluetooth

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothDevice
import android.os.ParcelUuid
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBluetoothDevice

/** The ICC is told from other Bluetooth devices by its service UUIDs, also when a device reports one reversed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BluetoothConnectionManagerTest {

    private fun device(address: String, name: String, vararg uuids: String): BluetoothDevice {
        // The permission is granted on each call, so every device built here can have its name and
        // UUIDs read under it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        return ShadowBluetoothDevice.newInstance(address).also {
            shadowOf(it).setName(name)
            shadowOf(it).setUuids(uuids.map(ParcelUuid::fromString).toTypedArray())
        }
    }

    @Test
    fun iccIsFoundByItsUuidAndAReversedUuidGivesTheIccUuidMarkedInvalid() {
        val audio = "0000110b-0000-1000-8000-00805f9b34fb"
        val icc = BluetoothConnectionManager.serviceInfoFor(
            device("00:11:22:33:44:55", "ICC", audio, "dc32bbe5-91c1-1339-4914-aeef0e0507c7"))!!
        assertTrue(icc.isBluetooth)
        assertEquals("00:11:22:33:44:55", icc.address)
        assertEquals("dc32bbe5-91c1-1339-4914-aeef0e0507c7", icc.uuid)
        assertTrue(icc.hasValidUuid())

        val reversed = BluetoothConnectionManager.serviceInfoFor(
            device("00:11:22:33:44:66", "ICC", "c707050e-efae-1449-3913-c191e5bb32dc"))!!
        assertEquals("dc32bbe5-91c1-1339-4914-aeef0e0507c7", reversed.uuid)
        assertFalse(reversed.hasValidUuid())

        // Only the audio UUID, with no ICC UUID in either order, so no service info.
        assertNull(BluetoothConnectionManager.serviceInfoFor(device("00:11:22:33:44:77", "Headset", audio)))
    }
}

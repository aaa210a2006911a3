package com.torvatec.connride.connectivity.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import com.torvatec.connride.connectivity.ServiceInfo
import java.util.logging.Logger
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

/**
 * Keeps the Bluetooth A2DP and headset profile proxies through which the bike's ICC shows up as a
 * connected audio device, and describes that device as a Bluetooth [ServiceInfo] for the ICC link.
 */
@SuppressLint("MissingPermission")
object BluetoothConnectionManager : BluetoothProfile.ServiceListener, KoinComponent {

    private val logger = Logger.getLogger("BluetoothConnectionManager")

    private val context: Context by inject()

    /** The ICC's service UUIDs, lowercase as UUID.toString() gives them. */
    private val iccUuids = listOf("a96f9e76-ab2e-869c-40e3-1da0c086a07a", "dc32bbe5-91c1-1339-4914-aeef0e0507c7")

    /** The second ICC UUID with its bytes reversed, as some devices report it. */
    private const val REVERSED_ICC_UUID = "c707050e-efae-1449-3913-c191e5bb32dc"

    private val proxies = mutableMapOf<Int, BluetoothProfile>()

    private fun adapter(): BluetoothAdapter? =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter

    /** Asks for the A2DP and headset proxies; they arrive in [onServiceConnected]. */
    fun initialize() {
        val adapter = adapter() ?: return logger.info("No Bluetooth adapter")
        listOf(BluetoothProfile.A2DP, BluetoothProfile.HEADSET).forEach { adapter.getProfileProxy(context, this, it) }
    }

    fun release() {
        val adapter = adapter()
        // a copy: closing a proxy may report it disconnected at once, which takes it out of proxies
        proxies.toMap().forEach { (profile, proxy) -> adapter?.closeProfileProxy(profile, proxy) }
        proxies.clear()
    }

    override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {
        logger.fine("Profile proxy $profile connected")
        proxies[profile] = proxy
    }

    override fun onServiceDisconnected(profile: Int) {
        proxies.remove(profile)
    }

    fun findConnectedA2dpDevice(): BluetoothDevice? = proxies[BluetoothProfile.A2DP]?.connectedDevices?.firstOrNull()

    /** The ICC among the devices connected over A2DP or headset, or null. */
    fun connectedDevice(): BluetoothDevice? =
        proxies.values.flatMap { it.connectedDevices }.firstOrNull { serviceInfoFor(it) != null }

    fun findServiceInfo(device: BluetoothDevice): ServiceInfo? = serviceInfoFor(device)

    /**
     * The ICC service of [device]: the ICC UUID it reports, or the UUID that its reversed form
     * stands for (then marked as not valid), or null when the device is no ICC.
     */
    fun serviceInfoFor(device: BluetoothDevice): ServiceInfo? {
        val uuids = device.uuids?.map { it.toString() } ?: emptyList()
        val name = device.name ?: ""
        uuids.firstOrNull { it in iccUuids }?.let { return ServiceInfo.createBluetooth(name, device.address, it, true) }
        return if (REVERSED_ICC_UUID in uuids) ServiceInfo.createBluetooth(name, device.address, iccUuids[1], false) else null
    }
}

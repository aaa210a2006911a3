/*
 * Keeps one app-wide view of ConHub accessories (cradle, HUD, jacket) by merging devices stored in
 * ConHubDb with devices found in the current BLE scan. It also drives connect, disconnect and
 * reconnect calls to the per-type managers. Stored devices arrive through a LiveData observed from
 * the init block, and each emission runs onDevicesChanged, which may drop unbonded cradles, run a
 * deferred reconnect and then refresh. refreshDevices is the single fan-out point: it posts the
 * device list and a ConHubSettings summary, updates the foreground service and notifies every
 * DevicesListener. Status and settings changes are written to ConHubDb and reach the UI on the
 * next emission, while scan results stay in memory and refresh directly.
 */
package com.torvatec.connride.feature.conhub.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.feature.bluetooth.BluetoothConnector
import com.torvatec.connride.feature.conhub.ConHubSettings
import com.torvatec.connride.feature.conhub.device.ConHubDeviceItem
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus.CONNECTED
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus.CONNECTING
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus.PAIRED
import com.torvatec.connride.feature.conhub.device.ConHubDeviceStatus.SCANNED
import com.torvatec.connride.feature.conhub.device.ConHubDeviceType
import com.torvatec.connride.feature.conhub.device.ConHubDeviceType.CRADLE
import com.torvatec.connride.feature.conhub.fragment.settings.cradle.CradleDeviceSettings
import com.torvatec.connride.feature.conhub.fragment.settings.hud.HudDeviceSettings
import com.torvatec.connride.feature.conhub.fragment.settings.hud.HudVisibilitySettings
import com.torvatec.connride.feature.conhub.persistence.ConHubDb
import com.torvatec.connride.feature.conhub.persistence.entity.ConHubDeviceEntity
import com.torvatec.connride.feature.conhub.service.ConHubForegroundService
import com.torvatec.connride.feature.cradle.service.CradleService
import com.torvatec.connride.feature.hud.HudController
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import com.torvatec.connride.ui.widget.ToastMessage
import com.torvatec.connride.ui.widget.ToastMessageService
import java.util.UUID
import java.util.logging.Logger
import kotlin.ExperimentalUnsignedTypes
import no.nordicsemi.android.support.v18.scanner.ScanResult
import org.koin.java.standalone.KoinJavaComponent

/**
 * As a Kotlin object it is created on first access, which runs init once per process and so
 * registers the observer and both receivers once.
 */
@ExperimentalUnsignedTypes
object BleConnectionController {

    private val logger = Logger.getLogger("BleConnectionController")

    /**
     * Each of these getters looks the application or Koin component up again on every access
     * instead of caching it.
     */
    private val appContext: Context get() = WelviTixApplication.requireInstance().applicationContext
    private val cradleManager: CradleService get() = KoinJavaComponent.get(CradleService::class.java)
    private val jacketManager: BluetoothConnector get() = KoinJavaComponent.get(BluetoothConnector::class.java)
    private val hudManager: HudController get() = KoinJavaComponent.get(HudController::class.java)

    /**
     * When the CRADLE feature is off this list is empty, so no scanned device is ever classified
     * as a cradle and the scan filter omits cradle UUIDs.
     */
    private val cradleUuids: List<String> get()  {
        return if (Features.isFeatureEnabled(FeatureId.CRADLE)) {
            cradleManager.supportedServiceUuids
        } else {
            emptyList()
        }
    }

    /**
     * Unlike the cradle and HUD lists, these entries are matched in onDeviceFound against the
     * short form of each advertised UUID, not its full string.
     */
    private val jacketUuids: List<String> get() {
        return if (Features.isFeatureEnabled(FeatureId.JACKET)) {
            jacketManager.getPairedDevices()
        } else {
            emptyList()
        }
    }

    private val hudUuids: List<String> get() = if (Features.isFeatureEnabled(FeatureId.HUD)) {
        hudManager.getSupportedModes().orEmpty()
    } else {
        emptyList()
    }

    /**
     * Empty until the database LiveData has delivered its first value.
     */
    private val persistedDevices: List<ConHubDeviceEntity> get() = persistedDevicesLiveData.value ?: listOf()

    /**
     * Empty when the device has no Bluetooth adapter.
     */
    private val bondedDevices: List<BluetoothDevice> get() = BluetoothAdapter.getDefaultAdapter()?.bondedDevices?.toList() ?: listOf()

    private val listeners = mutableListOf<DevicesListener>()
    /**
     * In-memory scan results, never written to the database here; startScan and stopScan both
     * clear them.
     */
    private val scannedDevices = mutableListOf<ConHubDeviceEntity>()
    private val stateLiveData = MutableLiveData<ConHubSettings>()
    private val devicesLiveData = MutableLiveData<List<ConHubDeviceItem>>()

    /**
     * Set when reconnectDevices runs before the database has delivered any value; onDevicesChanged
     * then repeats the reconnect once data exists.
     */
    private var pendingRefresh = false
    private lateinit var persistedDevicesLiveData : LiveData<List<ConHubDeviceEntity>>
    private val devicesObserver = Observer<List<ConHubDeviceEntity>> { onDevicesChanged(it) }
    private val scanCallback = object: ConHubDiscovery.DiscoveryListener {
        override fun onScanError(message: String) {
            ToastMessage.show(message, null, ToastMessageService.ToastMessageType.DEBUG_MESSAGE)
        }

        // Results without a scan record or any name are dropped. Type checks run in order cradle,
        // HUD, jacket, so a device advertising both a cradle and a HUD UUID becomes a cradle, and
        // one matching none is ignored.
        override fun onDeviceFound(scanResult: ScanResult) {
            val record = scanResult.scanRecord ?: return
            val name = scanResult.device.name ?: record.deviceName ?: return
            val uuids = record.serviceUuids?.map { it.uuid } ?: emptyList()

            val deviceType = when {
                uuids.any { cradleUuids.contains(it.toString()) } -> ConHubDeviceType.CRADLE
                uuids.any { hudUuids.contains(it.toString()) } -> ConHubDeviceType.HUD
                uuids.any { jacketUuids.contains(it.uuidToShortString()) } -> ConHubDeviceType.JACKET
                else -> return
            }

            // A MAC already stored is skipped, so a persisted device is not listed a second time
            // as a scanned one.
            if (persistedDevices.firstOrNull { d -> d.macAddress == scanResult.device.address } != null) {
                return
            }

            // The type is stored by its enum name, the same form the comparisons against CRADLE
            // and the other types use elsewhere.
            val scannedDevice = ConHubDeviceEntity(scanResult.device.address, name, deviceType.name)
            scannedDevice.status = SCANNED
            rememberScannedDevice(scannedDevice)
        }
    }

    private val bluetoothStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            when {
                intent.action == BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    // Only STATE_ON acts; turning off or any other state is ignored here.
                    when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                        BluetoothAdapter.STATE_ON -> reconnectDevices()
                    }
                }
            }
        }

    }

    /**
     * Handles a bond being removed outside the app. A stored cradle whose bond went to BOND_NONE
     * is disconnected if it was active, then deleted from the database, and the deletion returns
     * through the observer.
     */
    private val bondStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (!Features.isFeatureEnabled(FeatureId.CRADLE)) {
                return
            }

            intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)?.let { device ->
                if (device.bondState == BluetoothDevice.BOND_NONE) {
                    persistedDevices.find { d -> d.deviceType == CRADLE && d.macAddress == device.address }?.let { deviceEntity ->
                        logger.finest("Got ACTION_BOND_STATE_CHANGED intent: Bond with ${device.address} removed")
                        if (deviceEntity.status.let { it == CONNECTED || it == CONNECTING }) {
                            disconnectDevice(deviceEntity)
                        }

                        ConHubDb.remove(deviceEntity)
                    }
                }
            }
        }
    }

    /**
     * Registering on the application context ties the observer and receivers to the process rather
     * than to any screen.
     */
    init {
        persistedDevicesLiveData = ConHubDb.getAllDevices()
        persistedDevicesLiveData.observeForever(devicesObserver)

        appContext.registerReceiver(bondStateReceiver, IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED))
        appContext.registerReceiver(bluetoothStateReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }

    private fun getRemoteDevice(macAddress: String): BluetoothDevice? {
        return BluetoothAdapter.getDefaultAdapter()?.getRemoteDevice(macAddress)
    }

    /**
     * The first three flags report a connected cradle, HUD and jacket, and the fourth is true when
     * any device has a status other than SCANNED. Example: a CONNECTED HUD plus a scanned jacket
     * gives (false, true, false, true).
     */
    private fun updateConnectionState() {
        val connectedDevices = allDevices.filter { it.status == CONNECTED }
        stateLiveData.postValue(ConHubSettings(
            connectedDevices.any { it.deviceType == ConHubDeviceType.CRADLE },
            connectedDevices.any { it.deviceType == ConHubDeviceType.HUD },
            connectedDevices.any { it.deviceType == ConHubDeviceType.JACKET },
            allDevices.any { it.status != ConHubDeviceStatus.SCANNED }
        ))
    }

    /**
     * The posted list holds only stored devices, so scan results reach listeners through
     * allDevices but not devicesLiveData. postValue means callers need not be on the main thread.
     */
    private fun refreshDevices() {
        devicesLiveData.postValue(persistedDevicesLiveData.value?.map { it.toUiModel() })
        updateConnectionState()
        // The foreground service keeps the app, and so the links, running while a device is
        // connected or connecting; with none it stops.
        ConHubForegroundService.holdDevices(appContext, allDevices.filter { it.status == CONNECTED || it.status == CONNECTING }.map { it.toUiModel() })

        listeners.forEach { it.onDevicesChanged(allDevices) }
    }

    /**
     * Keeps only bits 32 to 47 of the high half and zeroes the rest. Example:
     * 0000180d-0000-1000-8000-00805f9b34fb becomes 0000180d-0000-0000-0000-000000000000.
     */
    private fun UUID.uuidToShortString(): String {
        return UUID(this.mostSignificantBits and 0xffff00000000L, 0L).toString()
    }

    /**
     * An entry with the same MAC is replaced. When the new entry equals the stored one it returns
     * early, so repeated advertisements of an unchanged device do not repost the list.
     */
    private fun rememberScannedDevice(device: ConHubDeviceEntity) {
        val deviceToRemove = scannedDevices.find { d -> d.macAddress == device.macAddress }
        if (deviceToRemove != null) {
            if (deviceToRemove == device) {
                // Don't refresh the list if nothing changed
                return
            }

            scannedDevices.remove(deviceToRemove)
        }

        scannedDevices.add(device)
        refreshDevices()
    }

    /**
     * When tryConnectCradle removed a cradle it returns without refreshing, and the refresh waits
     * for the database emission that follows the removal.
     */
    private fun onDevicesChanged(devices: List<ConHubDeviceEntity>) {
        if (tryConnectCradle()) {
            return
        }

        if (pendingRefresh) {
            reconnectDevices()
        }

        refreshDevices()
    }

    /**
     * For each stored cradle missing from the bonded list, whose status is PAIRED, CONNECTED or
     * CONNECTING and whose flag is clear, it disconnects an active link and deletes the entry.
     * connectDevice sets the flag and onDeviceStatusChanged clears it once a cradle leaves
     * CONNECTING, so a cradle still pairing is kept. Returns true if any cradle was removed.
     */
    private fun tryConnectCradle(): Boolean {
        if (!Features.isFeatureEnabled(FeatureId.CRADLE)) {
            return false
        }

        // Without an enabled adapter the bonded list is empty and every cradle would look
        // unbonded, so nothing is removed in that case.
        BluetoothAdapter.getDefaultAdapter().apply {
            if (this == null || !isEnabled) {
                return false
            }
        }

        var result = false
        persistedDevices.filter { it.deviceType == ConHubDeviceType.CRADLE }.forEach { cradle ->
            bondedDevices.find { it.address == cradle.macAddress } ?: run {
                if (cradle.status !in listOf(PAIRED, CONNECTED, CONNECTING) || cradle.isFlagged) {
                    return@forEach
                }

                if (cradle.status in listOf(CONNECTED, CONNECTING)) {
                    disconnectDevice(cradle)
                }

                ConHubDb.remove(cradle)
                result = true
            }
        }

        return result
    }

    fun isCradleConnected(): Boolean {
        if (!Features.isFeatureEnabled(FeatureId.CRADLE)) {
            return false
        }

        return cradleManager.isCradleConnected()
    }

    /**
     * Looks up the device in allDevices, so a scanned device is also written to the database here.
     * Only on CONNECTED are the stored HUD or jacket settings pushed to that manager. The cradle
     * flag is cleared for any status other than CONNECTING.
     */
    fun onDeviceStatusChanged(macAddress: String, status: ConHubDeviceStatus) {
        logger.fine("onDeviceStatusChanged macAddress=$macAddress status=$status")

        allDevices.find { it.macAddress == macAddress }?.let { device ->
            logger.fine("onDeviceStatusChanged type=${device.deviceType}")
            device.status = status
            device.let { ConHubDb.insertOrReplace(it.copy()) }

            if (device.status == CONNECTED) {
                when (device.deviceType) {
                    ConHubDeviceType.HUD -> {
                        hudManager.setHudOption(device.toHudSettings())
                        hudManager.setVisibilitySettings(device.toHudVisibility(), false)
                    }
                    ConHubDeviceType.JACKET -> {
                        jacketManager.applyJacketSettings(device.toJacketSettings())
                    }
                    else -> {
                    }
                }
            }

            if (device.deviceType == ConHubDeviceType.CRADLE && device.status != CONNECTING) {
                device.setFlag(false)
            }
        }
    }

    /**
     * Stored devices come first, so every find by MAC returns the stored entry before any scanned
     * one.
     */
    val allDevices get() = persistedDevices + scannedDevices

    fun addListener(listener: DevicesListener) {
        listeners.add(listener)
    }

    /**
     * The entry is removed and the list refreshed before the link is touched. A cradle is
     * disconnected only when active, a HUD always, and a jacket is forgotten through its remote
     * device, which is skipped when there is no adapter.
     */
    fun forgetDevice(device: ConHubDeviceEntity) {
        ConHubDb.remove(device)
        refreshDevices()

        when (device.deviceType) {
            ConHubDeviceType.CRADLE -> {
                if (device.status == CONNECTED || device.status == CONNECTING) {
                    cradleManager.disconnect()
                }
            }
            ConHubDeviceType.HUD -> {
                hudManager.disconnect()
            }
            ConHubDeviceType.JACKET -> {
                val btDevice = getRemoteDevice(device.macAddress) ?: return
                jacketManager.forgetDevice(btDevice)
            }
            else -> {
            }
        }
    }

    /**
     * Only non-null settings overwrite fields, and the rest keep their current values. Example:
     * chargingLedState 2 with everything else null changes just chargingLedState, to the byte 2.
     */
    fun updateCradleSettings(macAddress: String, settings: CradleDeviceSettings) {
        allDevices.find { it.macAddress == macAddress }?.let { device ->
            var changedCradle = device

            changedCradle = settings.chargingLedState?.let { changedCradle.copy(chargingLedState = it.toByte()) } ?: changedCradle
            changedCradle = settings.wirelessChargingType?.let { changedCradle.copy(wirelessChargingType = it.name) } ?: changedCradle
            changedCradle = settings.isHidAvailable?.let { changedCradle.copy(isHidAvailable = it) } ?: changedCradle
            changedCradle = settings.mmcFromHid?.let { changedCradle.copy(mmcFromHid = it) } ?: changedCradle
            changedCradle = settings.version?.let { changedCradle.copy(latestCradleVersion = it) } ?: changedCradle

            ConHubDb.insertOrReplace(changedCradle)
        }
    }

    /**
     * All four HUD fields are replaced. Screen size is stored as an ordinal, so the stored value
     * depends on the enum's declaration order.
     */
    fun updateHudSettings(macAddress: String, settings: HudDeviceSettings) {
        allDevices.find { it.macAddress == macAddress }?.let { device ->
            val changedHud = device.copy(
                hudBrightness = settings.brightness,
                hudScreenOffsetX = settings.offsetX,
                hudScreenOffsetY = settings.offsetY,
                hudScreenSize = settings.screenSize.ordinal
            )
            ConHubDb.insertOrReplace(changedHud)
        }
    }

    /**
     * Render rate is also stored as an ordinal, with the same dependence on enum order.
     */
    fun updateHudVisibility(macAddress: String, settings: HudVisibilitySettings) {
        allDevices.find { it.macAddress == macAddress }?.let { device ->
            val changedHud = device.copy(
                hudVisibilityNavigation = settings.navigationVisible,
                hudVisibilitySpeedLimit = settings.speedLimitVisible,
                hudVisibilityCurrentSpeed = settings.currentSpeedVisible,
                hudVisibilityCurrentGear = settings.currentGearVisible,
                hudScreenRenderRate = settings.screenRenderRate.ordinal
            )
            ConHubDb.insertOrReplace(changedHud)
        }
    }

    /**
     * Old results are cleared first. Cradle and HUD UUIDs go as one list and jacket UUIDs as a
     * second.
     */
    fun startScan() {
        scannedDevices.clear()
        ConHubDiscovery.startScan(scanUuids, scanJacketUuids, scanCallback)
    }

    /**
     * The cleared results are not reposted, so listeners keep the previous list until the next
     * refresh.
     */
    fun stopScan() {
        ConHubDiscovery.stopScan()
        scannedDevices.clear()
    }

    fun removeListener(listener: DevicesListener) {
        listeners.remove(listener)
    }

    /**
     * The device is written as CONNECTING with the current time and its flag set before any
     * manager is called. firstConnectedTime is set only when isFirstConnect is true. For a cradle
     * or jacket it returns after that write when no remote device can be obtained.
     */
    fun connectDevice(device: ConHubDeviceEntity, isFirstConnect: Boolean = false) {
        val now = System.currentTimeMillis()
        var updatedDevice = device.copy(lastConnectedTime = now)
        updatedDevice.status = CONNECTING
        updatedDevice.setFlag(true)

        if (isFirstConnect) {
            updatedDevice = updatedDevice.copy(firstConnectedTime = now)
        }

        ConHubDb.insertOrReplace(updatedDevice)

        when (updatedDevice.deviceType) {
            ConHubDeviceType.CRADLE -> {
                val cradleDevice = getRemoteDevice(updatedDevice.macAddress) ?: return
                cradleManager.pairDevice(cradleDevice)
            }
            ConHubDeviceType.HUD -> {
                hudManager.updateRoute(updatedDevice.macAddress, updatedDevice.name, updatedDevice.firstConnectedTime)
            }
            ConHubDeviceType.JACKET -> {
                val jacketDevice = getRemoteDevice(updatedDevice.macAddress) ?: return
                jacketManager.connect(jacketDevice)
            }
            else -> {
            }
        }
    }

    /**
     * Candidates are stored devices that are PAIRED or CONNECTING. For each enabled type, only the
     * entry whose MAC matches the one its manager reports is connected. Example: a PAIRED HUD
     * whose MAC equals hudManager.getDeviceName() is connected, while other PAIRED HUDs are left
     * alone.
     */
    fun reconnectDevices() {
        if (!Features.isFeatureEnabled(FeatureId.CONHUB)) {
            return
        }

        if (persistedDevicesLiveData.value == null) {
            pendingRefresh = true
            return
        }

        pendingRefresh = false

        // Connect paired devices
        val storedDevices = persistedDevices.filter { it.status in listOf(PAIRED, CONNECTING) }

        if (Features.isFeatureEnabled(FeatureId.JACKET)) {
            storedDevices.find { it.deviceType == ConHubDeviceType.JACKET && it.macAddress == jacketManager.getDeviceName() }?.let { jacket ->
                connectDevice(jacket)
            }
        }

        if (Features.isFeatureEnabled(FeatureId.HUD)) {
            storedDevices.find { it.deviceType == ConHubDeviceType.HUD && it.macAddress == hudManager.getDeviceName() }?.let { hud ->
                connectDevice(hud)
            }
        }

        // When an unbonded cradle was just removed, the cradle reconnect is skipped for this pass.
        if (tryConnectCradle()) {
            return
        }

        if (Features.isFeatureEnabled(FeatureId.CRADLE)) {
            storedDevices.find { it.deviceType == ConHubDeviceType.CRADLE && it.macAddress == cradleManager.lastDeviceAddress }
                    ?.let { cradle ->
                        connectDevice(cradle)
                        return
                    }
        }

    }

    /**
     * No MAC is passed on: each manager disconnects its own current link.
     */
    fun disconnectDevice(device: ConHubDeviceEntity) {
        when (device.deviceType) {
            ConHubDeviceType.CRADLE -> {
                cradleManager.disconnect()
            }
            ConHubDeviceType.HUD -> {
                hudManager.disconnect()
            }
            ConHubDeviceType.JACKET -> {
                jacketManager.disconnect()
            }
            else -> {
            }
        }
    }

    fun disconnectCradle() {
        cradleManager.disconnect()
    }

    fun disconnectHud() {
        hudManager.disconnect()
    }

    /**
     * Exposes the same mutable instance that refreshDevices posts to.
     */
    val deviceListLiveData: MutableLiveData<List<ConHubDeviceItem>> = devicesLiveData

    fun getStateLiveData(): MutableLiveData<ConHubSettings> = stateLiveData

    fun getCradleFragment(): TabChildFragment = cradleManager.createDebugFragment()

    // UI settings
    fun getCradleSettings(macAddress: String): CradleDeviceSettings? {
        return allDevices.find { it.macAddress == macAddress }?.toCradleSettings()
    }

    fun getHudSettings(macAddress: String): HudDeviceSettings? {
        return allDevices.find { it.macAddress == macAddress }?.toHudSettings()
    }

    fun getJacketSettings(macAddress: String): HudVisibilitySettings? {
        return allDevices.find { it.macAddress == macAddress }?.toHudVisibility()
    }

    /**
     * Called on every refresh with allDevices, so scanned devices are included.
     */
    interface DevicesListener {
        fun onDevicesChanged(devices: List<ConHubDeviceEntity>)
    }

    /**
     * Built fresh on each access from the feature-gated cradle and HUD lists, so features switched
     * off are left out of the scan.
     */
    private val scanUuids: MutableList<String>
        get() {
            val result = cradleUuids.toMutableList()
            result.addAll(hudUuids)

            return result
        }

    private val scanJacketUuids: List<String> get() {
        return jacketUuids.toList()
    }
}

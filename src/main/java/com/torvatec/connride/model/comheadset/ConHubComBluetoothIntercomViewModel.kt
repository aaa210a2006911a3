/*
 * Turns the headset's property flows into LiveData for a Bluetooth intercom screen and passes the
 * screen's actions on to the headset BLE model. Init builds each stream from the model's
 * configuration flow or its intercom properties flow. Each stream uses a Flow object and an inner FlowCollector that maps
 * every emitted value to a Boolean, a device list or an IntercomConnection. Without a model, the
 * streams fall back to fixed defaults or null. Actions such as connectIntercom and
 * toggleMeshBridge decide from the latest LiveData values. A coroutine started last in init keeps
 * meshIntercomOn current, and onCleared cancels it and throttledExecutor.
 */
package com.torvatec.connride.model.comheadset

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import com.torvatec.connride.AppDrawables
import com.torvatec.connride.StringResources
import com.torvatec.connride.coroutines.AppDispatchers
import com.torvatec.connride.feature.comheadset.IComHeadsetCalls
import com.torvatec.connride.lib.comheadset.ComHeadsetBleModel
import com.torvatec.connride.lib.comheadset.ComHeadsetProperties
import com.torvatec.connride.lib.comheadset.BluetoothIntercomProperties
import com.torvatec.connride.lib.comheadset.constants.status.IntercomIndex
import com.torvatec.connride.lib.comheadset.constants.status.MeshIntercomStatus
import com.torvatec.connride.livedata.combineLatest
import com.torvatec.connride.livedata.toMutable
import java.util.logging.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.koin.standalone.KoinComponent

/**
 * Implements KoinComponent so the getter below can resolve IComHeadsetCalls through getKoin(). All
 * state lives in fields assigned once in init, in an order where later fields read earlier ones.
 */
internal class ConHubComBluetoothIntercomViewModel : ViewModel(), KoinComponent {

    private val logger = Logger.getLogger("ConHubComBluetoothIntercomViewModel")

    /**
     * A custom getter, so the container is queried on every access. The action methods therefore
     * use whatever model is present when they run, while the streams built in init use the model
     * present at construction.
     */
    private val comHeadsetCalls: IComHeadsetCalls
        get() = getKoin().get<IComHeadsetCalls>()

    /**
     * Null when the holder or its BLE model is absent. Every use goes through a safe call, so
     * actions then send nothing and init falls back to defaults.
     */
    private val comHeadsetBleModel: ComHeadsetBleModel?
        get() = comHeadsetCalls.comHeadsetModelHolder?.comBleModel

    /**
     * Receives the queued pairing connect and the mesh start or stop requests. It is bound to
     * viewModelScope and also cancelled explicitly in onCleared.
     */
    private val throttledExecutor = ThrottledExecutor(viewModelScope)

    /**
     * True only when the headset reports mesh intercom ON and a successful pairing flag in the
     * same emission. It stays false when no model exists at construction.
     */
    private val bluetoothIntercomActive: LiveData<Boolean>
    /**
     * Written only by updateComHeadsetProperties from the collection coroutine. It starts false
     * until the first device status arrives.
     */
    private val meshIntercomOn: MutableLiveData<Boolean>
    /**
     * Null when there is no model, so every reader uses a safe call. intercomActive refers to the
     * same object.
     */
    private val intercomConnectedState: LiveData<Boolean>?
    private val intercomActive: LiveData<Boolean>?
    private val intercom1Status: MutableLiveData<IntercomConnection>
    private val intercom2Status: MutableLiveData<IntercomConnection>
    private val intercom3Status: MutableLiveData<IntercomConnection>
    /**
     * The intercomNData fields are not separate streams: init assigns them the same objects as
     * intercomNStatus. A status posted by setIntercomStatus is therefore also seen through the
     * public getters.
     */
    private val intercom1Data: MutableLiveData<IntercomConnection>
    private val intercom2Data: MutableLiveData<IntercomConnection>
    private val intercom3Data: MutableLiveData<IntercomConnection>
    /**
     * Null without a model. It carries the headset's deviceList, not the three slot entries that
     * the per-slot streams read from pairedDevices.
     */
    private val pairedDeviceList: LiveData<List<BluetoothIntercomProperties.PairedDevice>>?
    private val pairedDevices: LiveData<List<BluetoothIntercomProperties.PairedDevice>>?
    private val meshBridgeSwitch: MutableLiveData<Boolean>

    /**
     * Becomes true once the device chosen in pairIntercomDevice appears, by id, among the reported
     * paired devices.
     */
    private val pairingSuccessful: LiveData<Boolean>
    private val showPairingSuccessMsg: LiveData<Boolean>
    /**
     * Set by pairIntercomDevice or setSelectedDevice and cleared when the mesh bridge switch is
     * turned off. It is read by the pairing-success check and by buildIntercomStatus for the
     * display name. Both reads happen inside collectors, so a new selection only shows with the
     * next headset emission.
     */
    private var selectedDevice: BluetoothIntercomProperties.PairedDevice? = null
    /**
     * Kept so onCleared can stop the property collection.
     */
    private val collectJob: Job

    /**
     * Field order matters here. showPairingSuccessMsg reads meshBridgeSwitch and
     * pairingSuccessful, and the collection launched last posts to meshIntercomOn, so all of them
     * must be assigned before those steps.
     */
    init {
        // asLiveData collects the flow only while the LiveData has active observers, so the
        // mapping collectors run only when the view is observing.
        bluetoothIntercomActive = comHeadsetBleModel?.getConfigurationFlow()?.let { meshAndIntercomFlow(it.filterNotNull()).asLiveData() }
            ?: MutableLiveData(false)

        meshIntercomOn = MutableLiveData(false)

        // distinctUntilChanged drops repeated equal values, so observers see only changes of the
        // pairing flag, not every headset emission.
        intercomConnectedState =
            comHeadsetBleModel?.getIntercomPropertiesFlow()?.let { intercomEnabledFlow(it).asLiveData() }
                ?.distinctUntilChanged()
        intercomActive = intercomConnectedState

        // Each slot reads its own position in pairedDevices and its own connected flag. The result
        // is held as MutableLiveData so setIntercomStatus can post CONNECTING or DISCONNECTING
        // into it.
        intercom1Status = comHeadsetBleModel?.getIntercomPropertiesFlow()?.let { intercom1Flow(it, this).asLiveData() }
            ?.toMutable() ?: MutableLiveData(IntercomConnection())
        intercom2Status = comHeadsetBleModel?.getIntercomPropertiesFlow()?.let { intercom2Flow(it, this).asLiveData() }
            ?.toMutable() ?: MutableLiveData(IntercomConnection())
        intercom3Status = comHeadsetBleModel?.getIntercomPropertiesFlow()?.let { intercom3Flow(it, this).asLiveData() }
            ?.toMutable() ?: MutableLiveData(IntercomConnection())

        intercom1Data= intercom1Status
        intercom2Data= intercom2Status
        intercom3Data= intercom3Status

        pairedDeviceList = comHeadsetBleModel?.getIntercomPropertiesFlow()?.let { pairedDevicesFlow(it).asLiveData() }
            ?.distinctUntilChanged()
        pairedDevices = pairedDeviceList

        // Mirrors the UI switch. It is changed through setMeshBridgeChecked or directly by the
        // view through getMeshBridgeSwitch.
        meshBridgeSwitch = MutableLiveData(false)

        pairingSuccessful = comHeadsetBleModel?.getIntercomPropertiesFlow()?.let {
            pairingSuccessfulFlow(
                it,
                this
            ).asLiveData()
        }?.distinctUntilChanged() ?: MutableLiveData(false)

        showPairingSuccessMsg =
            combineLatest(
                meshBridgeSwitch,
                pairingSuccessful
            ) { isChecked, showMessage ->
                logger.fine { "showIntercomPairingSuccessMsg value: $isChecked $showMessage" }
                // A null value from either source counts as false. The message shows only when the
                // switch is checked and the selected device has been found among the paired
                // devices.
                isChecked == true && showMessage == true
            }


        // Asks the model once at construction. Nothing is sent when no model exists.
        comHeadsetBleModel?.getBluetoothIntercomPairedDevices()

        // Launched last because its collector posts to meshIntercomOn, which must already be
        // assigned.
        this.collectJob = collectComHeadsetProperties()
    }

    /*
        Getters
     */

    private fun getIntercomLiveData(index: IntercomIndex): LiveData<IntercomConnection> {
        // The when is used as an expression without else, so adding an IntercomIndex entry stops
        // this from compiling until the entry is handled.
        return when (index) {
            IntercomIndex.ONE -> intercom1Status
            IntercomIndex.TWO -> intercom2Status
            IntercomIndex.THREE -> intercom3Status
        }
    }

    /**
     * Returns the same object as intercom1Status, so a value set by the view here also feeds
     * connectIntercom's already-connected check.
     */
    fun getIntercom1Data(): MutableLiveData<IntercomConnection> {
        return intercom1Data
    }
    fun getIntercom2Data(): MutableLiveData<IntercomConnection> {
        return intercom2Data
    }
    fun getIntercom3Data(): MutableLiveData<IntercomConnection> {
        return intercom3Data
    }

    /**
     * May be null when no model was available at construction.
     */
    fun getPairedDevices(): LiveData<List<BluetoothIntercomProperties.PairedDevice>>? {
        return pairedDevices
    }

    fun getShowPairingSuccessMsg(): LiveData<Boolean> {
        return showPairingSuccessMsg
    }

    fun getBluetoothIntercomActive(): LiveData<Boolean> {
        return bluetoothIntercomActive
    }

    fun getMeshBridgeSwitch(): MutableLiveData<Boolean> {
        return meshBridgeSwitch
    }

    fun getIntercomConnected(): LiveData<Boolean>? {
        return intercomActive
    }

    /**
     * Classifies the slots by address. If slot 1 holds the all-zero address, the result is EMPTY.
     * Otherwise, slot 3 holding any other address gives FULL, and everything else gives PARTIAL.
     * Example: slots 1 and 2 filled and slot 3 at the all-zero address gives PARTIAL. Slot 2 is
     * never inspected.
     */
    fun getPairedDevicesStatus(): BluetoothIntercomPairedDevicesStatus {
        return if (intercom1Status.value?.address == "00:00:00:00:00:00") {
            BluetoothIntercomPairedDevicesStatus.EMPTY
        } else if (intercom3Status.value?.address != "00:00:00:00:00:00") {
            BluetoothIntercomPairedDevicesStatus.FULL
        } else {
            BluetoothIntercomPairedDevicesStatus.PARTIAL
        }
    }

    /**
     * Remembers the device so later emissions can detect pairing success and reuse its name. It
     * then adds a paired-device entry carrying only the id and queues a connect for the index the
     * model returns.
     */
    fun pairIntercomDevice(device: BluetoothIntercomProperties.PairedDevice): Unit {
        setSelectedDevice(device)
        // This is a plain let, not a safe call. The block runs even without a model, in which case
        // indexAdded is null and the queued connect does nothing.
        comHeadsetBleModel.let {
            val indexAdded = it?.addBluetoothIntercomPairedDevice(
                intercomPairedDevice = BluetoothIntercomProperties.PairedDevice(bdAddress = device.bdAddress)
            )
            // The connect goes through throttledExecutor instead of running directly after the add
            // request.
            throttledExecutor.execute({ connectDeviceAtIndex(indexAdded) })
        }
    }

    /**
     * Does nothing for a null index.
     */
    private fun connectDeviceAtIndex(indexAdded: IntercomIndex?) {
        indexAdded?.apply {
            connectIntercom(ordinal + 1)
        }
    }

    fun setSelectedDevice(device: BluetoothIntercomProperties.PairedDevice?) {
        selectedDevice = device
    }

    /**
     * Wraps propertiesFlow so each ComHeadsetProperties becomes one Boolean. A fresh collector is
     * created for every collection of the returned flow.
     */
    private fun meshAndIntercomFlow(properties: Flow<ComHeadsetProperties>): Flow<Boolean> {
        return object : Flow<Boolean> {
            override suspend fun collect(collector: FlowCollector<Boolean>) {
                val meshAndIntercomCollector = MeshAndIntercomCollector(collector = collector)
                properties.collect(meshAndIntercomCollector)
            }
        }
    }


    private inner class MeshAndIntercomCollector(private val collector: FlowCollector<Boolean>) :
        FlowCollector<ComHeadsetProperties> {
        override suspend fun emit(value: ComHeadsetProperties) {
            val deviceStatus = value.meshStatus
            // A missing mesh status or pairing flags count as false. Example: mesh ON with pairing
            // not successful emits false.
            val isMeshOn = deviceStatus?.meshIntercomStatus == MeshIntercomStatus.ON

            val otaStatus = value.otaStatus
            val isIntercomPairingSuccessful = otaStatus.pairingFlags?.isSuccessful == true

            collector.emit(isMeshOn && isIntercomPairingSuccessful)
        }
    }

    private fun intercomEnabledFlow(properties: Flow<BluetoothIntercomProperties>): Flow<Boolean> {
        return object : Flow<Boolean> {
            override suspend fun collect(collector: FlowCollector<Boolean>) {
                val intercomPropertiesCollector = IntercomEnabledCollector(collector = collector)
                properties.collect(intercomPropertiesCollector)
            }
        }
    }

    private inner class IntercomEnabledCollector(private val collector: FlowCollector<Boolean>) :
        FlowCollector<BluetoothIntercomProperties> {
        /**
         * Emits pairingFlags.isSuccessful for every BluetoothIntercomProperties. Repeated equal values are removed
         * in init.
         */
        override suspend fun emit(value: BluetoothIntercomProperties) {
            val pairingFlags = value.pairingFlags
            collector.emit(pairingFlags?.isSuccessful == true)
        }
    }


    /**
     * Slot 1 reads pairedDevices[0] and intercom1Connected. The slot 2 and 3 variants below differ
     * only in list position, flag and the index passed to buildIntercomStatus.
     */
    private fun intercom1Flow(properties: Flow<BluetoothIntercomProperties>, model: ConHubComBluetoothIntercomViewModel) : Flow<IntercomConnection> {
        return object : Flow<IntercomConnection> {
            override suspend fun collect(collector: FlowCollector<IntercomConnection>) {
                val intercom1Collector =
                    Intercom1Collector(collector = collector)
                properties.collect(intercom1Collector)
            }
        }
    }

    private inner class Intercom1Collector(private val collector: FlowCollector<IntercomConnection>) :
        FlowCollector<BluetoothIntercomProperties> {
        override suspend fun emit(value: BluetoothIntercomProperties) {

            val pairedDevicesList = value.pairedDevices
            // List position 0 pairs with slot index 1 passed below.
            val intercomPairedDevice = pairedDevicesList[0]
            val booleanConnectionType = value.pairingFlags?.isDevice1Connected == true
            val intercomConnection =
                buildIntercomStatus(
                    intercomPairedDevice!!,
                    booleanConnectionType,
                    1
                )
            collector.emit(intercomConnection)
        }
    }

    private fun intercom2Flow(properties: Flow<BluetoothIntercomProperties>, model: ConHubComBluetoothIntercomViewModel) : Flow<IntercomConnection> {
        return object : Flow<IntercomConnection> {
            override suspend fun collect(collector: FlowCollector<IntercomConnection>) {
                val intercom2Collector =
                    Intercom2Collector(collector = collector)
                properties.collect(intercom2Collector)
            }
        }
    }

    private inner class Intercom2Collector(private val collector: FlowCollector<IntercomConnection>) :
        FlowCollector<BluetoothIntercomProperties> {
        override suspend fun emit(value: BluetoothIntercomProperties) {
            val pairedDevicesList = value.pairedDevices
            // List position 1 pairs with slot index 2 passed below.
            val intercomPairedDevice = pairedDevicesList[1]
            val booleanConnectionType = value.pairingFlags?.isDevice2Connected == true
            val intercomConnection =
                buildIntercomStatus(
                    intercomPairedDevice!!,
                    booleanConnectionType,
                    2
                )
            collector.emit(intercomConnection)
        }
    }

    private fun intercom3Flow(properties: Flow<BluetoothIntercomProperties>, model: ConHubComBluetoothIntercomViewModel) : Flow<IntercomConnection> {
        return object : Flow<IntercomConnection> {
            override suspend fun collect(collector: FlowCollector<IntercomConnection>) {
                val intercom3Collector =
                    Intercom3Collector(collector = collector)
                properties.collect(intercom3Collector)
            }
        }
    }

    private inner class Intercom3Collector(private val collector: FlowCollector<IntercomConnection>) :
        FlowCollector<BluetoothIntercomProperties> {
        override suspend fun emit(value: BluetoothIntercomProperties) {
            val pairedDevicesList = value.pairedDevices
            // List position 2 pairs with slot index 3 passed below.
            val intercomPairedDevice = pairedDevicesList[2]
            val booleanConnectionType = value.pairingFlags?.isDevice3Connected == true
            val intercomConnection =
                buildIntercomStatus(
                    intercomPairedDevice!!,
                    booleanConnectionType,
                    3
                )
            collector.emit(intercomConnection)
        }
    }

    /**
     * Forwards deviceList unchanged. Repeated equal lists are removed in init.
     */
    private fun pairedDevicesFlow(properties: Flow<BluetoothIntercomProperties>): Flow<List<BluetoothIntercomProperties.PairedDevice>> {
        return object : Flow<List<BluetoothIntercomProperties.PairedDevice>> {
            override suspend fun collect(collector: FlowCollector<List<BluetoothIntercomProperties.PairedDevice>>) {
                properties.collect(
                    DeviceListCollector(collector = collector)
                )
            }
        }
    }

    private inner class DeviceListCollector(private val collector: FlowCollector<List<BluetoothIntercomProperties.PairedDevice>>) :
        FlowCollector<BluetoothIntercomProperties> {
        override suspend fun emit(value: BluetoothIntercomProperties) {
            val pairedDevices = value.scannedDevices
            collector.emit(pairedDevices)
        }
    }

    private fun pairingSuccessfulFlow(
        properties: Flow<BluetoothIntercomProperties>,
        model: ConHubComBluetoothIntercomViewModel
    ): Flow<Boolean> {
        return object : Flow<Boolean> {
            override suspend fun collect(collector: FlowCollector<Boolean>) {
                properties.collect(
                    PairingSuccessfulCollector(collector = collector)
                )
            }
        }
    }

    private inner class PairingSuccessfulCollector(private val collector: FlowCollector<Boolean>) :
        FlowCollector<BluetoothIntercomProperties> {
        override suspend fun emit(value: BluetoothIntercomProperties) {
            // Re-evaluated on every headset emission against the current selectedDevice, so
            // choosing a device only takes effect with the next emission.
            val pairedDevicesList = value.pairedDevices
            logger.fine { "isIntercomPairingSuccessful value:" + pairedDevicesList.any { it.bdAddress == selectedDevice?.bdAddress } + "  ${pairedDevicesList} $selectedDevice" }
            collector.emit(pairedDevicesList.any { it.bdAddress == selectedDevice?.bdAddress })
        }
    }

    /**
     * Takes a 1-based slot number and subtracts one before IntercomIndex.fromIndex; for example, 3
     * becomes 2.
     */
    fun removePairedDevice(intercomNumber: Int): Unit {
        val indexToRemove = IntercomIndex.fromIndex(intercomNumber - 1)
        comHeadsetBleModel?.removeBluetoothIntercom(indexToRemove)
    }

    /*
       View events
     */

    fun toggleBluetoothIntercom() {

            logger.finest { "toggleBluetoothIntercom: ${getPairedDevicesStatus()} ${intercomActive?.value} isMeshOn: ${meshIntercomOn.value}" }

            // Snapshot of the three slot values, taken before branching. An entry is null when its
            // stream has no value yet.
            val intercomsToConnect = listOf<IntercomConnection?>(intercom1Data.value,intercom2Data.value, intercom3Data.value)

        // When the intercom is active, this call turns every slot off with one request. Otherwise,
        // each slot whose address is not the all-zero one gets a delayed connect.
        if (intercomActive?.value == true) {
            disConnectAllBluetoothIntercom()
        } else {
            // runBlocking holds the calling thread until the loop has finished scheduling every
            // slot.
            runBlocking(AppDispatchers.background()) {
                intercomsToConnect.forEachIndexed { index, intercomConnection ->

                        logger.finest { "toggleBluetoothIntercom: ${intercomConnection?.address} isEmpty:${intercomConnection?.address != "00:00:00:00:00:00"}" }
                        if (intercomConnection?.address != "00:00:00:00:00:00"){
                            ThrottledExecutor(viewModelScope).runDelayed({connectIntercom(index + 1)},300)
                        }
                }
            }

        }

    }

    /**
     * Ignores the request when mesh already matches checked or the intercom is known to be
     * inactive. A null intercom state does not block the request.
     */
    fun toggleMeshBridge(checked: Boolean) {
        logger.fine { "toggleMeshBridge checked:${checked} isMeshOn:${meshIntercomOn.value} isBluetoothIntercomActive:${intercomActive?.value}" }

            if (meshIntercomOn.value == checked || intercomActive?.value == false) {
                return
            }
            // The start or stop call runs through throttledExecutor. meshIntercomOn changes only
            // when the headset's next device status is collected.
            throttledExecutor.execute({
                if (checked) {
                    comHeadsetBleModel?.startMeshIntercom()
                } else {
                    comHeadsetBleModel?.stopMeshIntercom()
                }
            })


    }

    /**
     * Uses a 1-based number, converted as in removePairedDevice. It posts DISCONNECTING for the
     * slot before asking the model.
     */
    fun disconnectIntercom(intercomNumber: Int): Unit {
        val index = IntercomIndex.fromIndex(intercomNumber - 1)
        setIntercomStatus(index, BluetoothIntercomConnectionStatus.DISCONNECTING)
        comHeadsetBleModel?.disconnectBluetoothIntercom(index)
    }

    /**
     * Sends a single request for all slots. Unlike disconnectIntercom, it posts no per-slot
     * status.
     */
    fun disConnectAllBluetoothIntercom(): Unit {
            comHeadsetBleModel?.disconnectAllBluetoothIntercom()
        }


    fun setMeshBridgeChecked(isChecked: Boolean) {
            // postValue applies asynchronously, so a read right after this call may still return
            // the old switch value.
            meshBridgeSwitch.postValue(isChecked)
            // Unchecking also forgets the selected device, so later emissions no longer match it
            // and buildIntercomStatus no longer uses its name.
            if (!isChecked) {
                setSelectedDevice(null)
            }
    }

    /**
     * Uses a 1-based number, converted as in removePairedDevice. It returns early when the slot
     * already shows CONNECTED. Otherwise it posts CONNECTING, stops mesh intercom when mesh is on
     * and the intercom pairing flag is false, and then requests the connection.
     */
    fun connectIntercom(intercomNumber: Int): Unit {
        val index = IntercomIndex.fromIndex(intercomNumber - 1)
        val isAlreadyConnected = BluetoothIntercomConnectionStatus.CONNECTED == getIntercomLiveData(index).value?.status
        logger.finest { "connectIntercomDevice: ${index.ordinal} isAlreadyConnected:$isAlreadyConnected" }
        if (isAlreadyConnected) {
            return
        }
        setIntercomStatus(index, BluetoothIntercomConnectionStatus.CONNECTING)
        // Both values must be known: a null mesh or intercom state skips the mesh stop.
        if ( meshIntercomOn.value == true) {
            if (intercomConnectedState?.value == false) {
                comHeadsetBleModel?.stopMeshIntercom()
            }
        }
        comHeadsetBleModel?.connectBluetoothIntercom(index)

    }

    fun scanBluetoothIntercomDevices(): Unit {
        comHeadsetBleModel?.scanBluetoothIntercomDevices()
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels queued executor work first, then the property collection started in init.
        throttledExecutor.cancel()
        collectJob.cancel()
    }

    /**
     * Collects for the model present at this moment. When there is no model, the coroutine ends at
     * once.
     */
    private fun collectComHeadsetProperties(): Job {
        return viewModelScope.launch {
            comHeadsetBleModel?.getConfigurationFlow()?.filterNotNull()?.collect(DevicePropertiesCollector())
        }
    }

    private inner class DevicePropertiesCollector(
    ) : FlowCollector<ComHeadsetProperties> {
        override suspend fun emit(value: ComHeadsetProperties) {
            updateComHeadsetProperties(value)
        }
    }

    /**
     * Only the mesh status is taken. A null properties value or a missing deviceStatus leaves
     * meshIntercomOn unchanged.
     */
    fun updateComHeadsetProperties(properties: ComHeadsetProperties?) {
        properties?.meshStatus?.let {
            meshIntercomOn.postValue(it.meshIntercomStatus == MeshIntercomStatus.ON)
        }
    }

    /**
     * Copies the current slot value with the new status and posts it. If the slot has no value
     * yet, null is posted. Because postValue is asynchronous, an immediate read of the slot still
     * returns the old status.
     */
    private fun setIntercomStatus(
        index: IntercomIndex,
        connectionStatus: BluetoothIntercomConnectionStatus
    ): Unit {
        when (index) {
            IntercomIndex.ONE -> {
                val connectionData: IntercomConnection? =
                    intercom1Status.value?.copy(status = connectionStatus)
                intercom1Status.postValue(connectionData)
            }

            IntercomIndex.TWO -> {
                val connectionData: IntercomConnection? =
                    intercom2Status.value?.copy(status = connectionStatus)
                intercom2Status.postValue(connectionData)
            }

            IntercomIndex.THREE -> {
                val connectionData: IntercomConnection? =
                    intercom3Status.value?.copy(status = connectionStatus)
                intercom3Status.postValue(connectionData)
            }
        }
    }

    /**
     * Builds fixed texts and icons for each dialog type. PAIRING_PROGRESS is the only one without
     * a positive button. PAIRING_SUCCESS is the only one with no body and with isHumanDialog set.
     */
    fun createDialogModel(bluetoothIntercomDialogType: BluetoothIntercomDialogType): BluetoothIntercomDialogModel {
        return when (bluetoothIntercomDialogType) {
            BluetoothIntercomDialogType.WARNING -> {
                BluetoothIntercomDialogModel(
                    headLine = StringResources.intercomWarningTitle,
                    body = StringResources.intercomWarningMessage,
                    icon = AppDrawables.intercomWarningIcon,
                    isPositiveButton = true
                )
            }

            BluetoothIntercomDialogType.PAIRING_PROGRESS -> {
                BluetoothIntercomDialogModel(
                    headLine = StringResources.intercomPairingProgressTitle,
                    body = StringResources.intercomPairingProgressMessage,
                    icon = AppDrawables.intercomPairingProgressIcon,
                    isPositiveButton = false
                )
            }

            BluetoothIntercomDialogType.PAIRING_SUCCESS -> {
                BluetoothIntercomDialogModel(
                    headLine = StringResources.intercomPairingSuccessTitle,
                    icon = AppDrawables.intercomPairingSuccessIcon,
                    isPositiveButton = true,
                    isHumanDialog = true
                )
            }

            BluetoothIntercomDialogType.CONNECTION_ERROR -> {
                BluetoothIntercomDialogModel(
                    headLine = StringResources.intercomConnectionErrorTitle,
                    body = StringResources.intercomConnectionErrorMessage,
                    icon = AppDrawables.intercomConnectionErrorIcon,
                    isPositiveButton = true
                )
            }
        }

    }

    private fun buildIntercomStatus(
        pairedDevice: BluetoothIntercomProperties.PairedDevice,
        isConnected: Boolean,
        index: Int
    ): IntercomConnection {

        // Prefer the name of the device the user selected for pairing, if it has one
        val pairedDeviceName =
            if ((selectedDevice?.bdAddress == pairedDevice.bdAddress) && !selectedDevice?.name.isNullOrEmpty()) {
                // Example: a selected device with id 7 named A and a reported entry with id 7
                // named B gives A. An empty selected name or a different id gives the reported
                // name.
                selectedDevice?.name
            } else {
                pairedDevice.name
            }

        // Status comes only from the connected flag: true gives CONNECTED, false gives PAIRED. The
        // index is the 1-based slot number passed in by the collectors.
        return IntercomConnection(
            name = pairedDeviceName,
            id = pairedDevice.bdAddress,
            address = pairedDevice.bdAddress,
            status = if (isConnected) BluetoothIntercomConnectionStatus.CONNECTED else BluetoothIntercomConnectionStatus.PAIRED,
            index = index
        )
    }

}

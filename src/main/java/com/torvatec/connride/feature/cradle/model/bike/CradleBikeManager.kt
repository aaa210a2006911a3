/*
 * Tracks the cradle bike connection from BLE status changes and incoming bike data, and publishes
 * whether a bike is connected. After initialize adds the BLE listener, authentication or a
 * simulator link registers a bike-data listener. The first data carrying a short VIN looks up or
 * creates a Bike in a coroutine, stores its ABS type, makes it the active bike and marks the
 * status connected. A disconnect removes the data listener, clears the active bike and resets
 * riding info. Connection status lives in a private field mirrored to connectedLiveData, and the
 * active bike lives in ActiveBikeHolder.
 */
package com.torvatec.connride.feature.cradle.model.bike

import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.domain.bike.ActiveBikeUseCase
import com.torvatec.connride.engine.icc.BikeLookup
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.events.ConnectionStatus
import com.torvatec.connride.event.events.ConnectionStatus.CONNECTION_STATUS_CONNECTED
import com.torvatec.connride.event.events.ConnectionStatus.CONNECTION_STATUS_CONNECTING
import com.torvatec.connride.event.events.ConnectionStatus.CONNECTION_STATUS_DISCONNECTED
import com.torvatec.connride.event.events.IccInfo
import com.torvatec.connride.event.events.RidingInfo
import com.torvatec.connride.feature.cradle.bikedata.BikeDataStore
import com.torvatec.connride.feature.cradle.model.ble.BleConnectionStatus
import com.torvatec.connride.feature.cradle.model.ble.CradleBleModel
import com.torvatec.connride.feature.cradle.model.ble.listener.CradleBleListenerAdapter
import com.torvatec.connride.feature.cradle.model.helpers.MainThreadRunner
import com.torvatec.connride.feature.cradle.model.settings.CradleSettings
import com.torvatec.connride.lin.BikeData
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.settings.BikeConnectionSettings
import com.torvatec.connride.persistence.settings.TrialSettings
import java.util.logging.Logger
import kotlin.ExperimentalUnsignedTypes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.standalone.KoinJavaComponent

@ExperimentalUnsignedTypes
internal object CradleBikeManager {
    private val logger = Logger.getLogger("CradleBikeManager")

    /**
     * Koin resolves these lazily, and the getters below read them, so each is looked up only on
     * first use.
     */
    private val bleModelLazy = KoinJavaComponent.inject(CradleBleModel::class.java)
    private val activeBikeUseCaseLazy = KoinJavaComponent.inject(ActiveBikeUseCase::class.java)
    private val databaseControllerLazy = KoinJavaComponent.inject(WelviTixDatabaseController::class.java)

    /**
     * Lets initialize add the BLE listener at most once.
     */
    private var initialized = false

    /**
     * Starts false and is written only by updateConnectionStatus, which sets it true only for the
     * connected status.
     */
    val connectedLiveData: MutableLiveData<Boolean> = LiveDataFactory.newMutableLiveDataWithValue(false)
    private var connectionStatus = CONNECTION_STATUS_DISCONNECTED

    /**
     * Authentication does not mark the bike connected; it only waits for bike data. Statuses other
     * than the three handled here are ignored.
     */
    private val connectionListener = object : CradleBleListenerAdapter() {
        override fun onStatusChanged(status: BleConnectionStatus) {
            when (status) {
                is BleConnectionStatus.Disconnected -> {
                    updateConnectionStatus(CONNECTION_STATUS_DISCONNECTED)
                    disconnect()
                }
                is BleConnectionStatus.Authenticated -> {
                    registerDataListener()
                }
                is BleConnectionStatus.Connecting -> {
                    updateConnectionStatus(CONNECTION_STATUS_CONNECTING)
                }
                else -> Unit
            }
        }
    }

    private val bikeDataListener = object : BikeDataStore.BikeDataListener { override fun onBikeDataReceived(data: BikeData?) {
        this@CradleBikeManager.onBikeDataReceived(data)
    } }

    fun isConnected() = connectionStatus == CONNECTION_STATUS_CONNECTED

    /**
     * True only when a bike is held and its id differs from IccInfo's bike id, which includes
     * IccInfo having no bike. False when no bike is held.
     */
    fun isActiveBikeChanged(): Boolean {
        ActiveBikeHolder.activeBike?.let {
            return it.id != IccInfo.bike?.id
        }

        return false
    }

    fun isConnecting() = connectionStatus == CONNECTION_STATUS_CONNECTING

    private val activeBikeUseCase
        get() = activeBikeUseCaseLazy.value
    private val databaseController
        get() = databaseControllerLazy.value
    private val bleModel
        get() = bleModelLazy.value

    /**
     * A LIN simulator's link, as the cradle's authentication and disconnection: once it is held, the first bike data
     * with a short VIN connects the bike; when it ends, the bike is disconnected.
     */
    fun onSimulationConnected(connected: Boolean) {
        if (connected) {
            registerDataListener()
        } else {
            updateConnectionStatus(CONNECTION_STATUS_DISCONNECTED)
            disconnect()
        }
    }

    private fun registerDataListener() {
        BikeDataStore.addListener(bikeDataListener)
    }

    private fun onBikeDataReceived(data: BikeData?) {
        // Data without a short VIN is skipped and the listener stays registered for the next data.
        val shortVin = data?.shortVin ?: return
        logger.info("received shortVin: $shortVin")
        onCradleBikeConnected(shortVin, data)
        // Removing the listener after the first usable data lets one authentication connect only
        // once. The bike lookup itself still runs asynchronously after this returns.
        unregisterDataListener()
    }

    private fun onCradleBikeConnected(shortVin: String, bikeData: BikeData) {
        GlobalScope.launch {
            // When the settings flag is on, a fixed VIN replaces the received one, so the lookup
            // resolves a different bike.
            val vin = when (CradleSettings.isFakeVinToSimulateCradleFromDifferentBike) {
                true -> "abcdxyz"
                else -> shortVin
            }

            // If no bike is found or created, nothing below runs and the status keeps its previous
            // value, such as connecting.
            val bike = BikeLookup.getOrCreateBike(vin) ?: return@launch

            // The ABS type is saved first, and the status becomes connected only after the active
            // bike is set.
            updateCradleBike(bike, bikeData)
            updateActiveBike(bike)
            BikeConnectionSettings.setLastBikeConnectedTime(System.currentTimeMillis())
            updateConnectionStatus(CONNECTION_STATUS_CONNECTED)
            TrialSettings.instance.updateTrialSettings()
        }
    }

    private fun disconnect() {
        unregisterDataListener()
        updateActiveBike(null)
        RidingInfo.reset()
    }

    private fun unregisterDataListener() {
        BikeDataStore.removeListener(bikeDataListener)
    }

    private fun updateConnectionStatus(status: ConnectionStatus) {
        // LiveData is posted only on a real change, but the field is always assigned.
        if (connectionStatus != status) {
            // Update the live data on the main thread
            MainThreadRunner.runOnMainThread {
                connectedLiveData.postValue(status == CONNECTION_STATUS_CONNECTED)
            }
        }
        connectionStatus = status
    }

    private fun updateActiveBike(bike: Bike?) {
        ActiveBikeHolder.activeBike = bike

        EventBus.post(EventType.EVENT_TYPE_BIKE_CONNECTION)

        // For example, if the holder has bike 5 and IccInfo has bike 7, id 7 is sent. If both ids
        // match, the new bike's id is sent. On disconnect the bike is null, so IccInfo's id is
        // sent if there is one.
        val bikeId = if (isActiveBikeChanged()) {
            IccInfo.bike?.id ?: bike?.id
        } else {
            bike?.id ?: IccInfo.bike?.id
        }

        // Runs on the IO dispatcher. A null id leaves the use case untouched.
        bikeId?.let { GlobalScope.launch(Dispatchers.IO) { activeBikeUseCase.setActiveBike(it) } }
    }

    private suspend fun updateCradleBike(bike: Bike, data: BikeData) {
        // If the data has no ABS type, nothing is written. Otherwise a copy of the bike with that
        // ABS type is saved.
        val absType = data.absType?.let { absType ->
            bike.copy(absType = absType)
        } ?: return

        withContext(CoroutineDispatchers.defaultDispatcher) {
            databaseController.database.bikeDao().updateBike(absType)
        }
    }

    fun initialize() {
        if (initialized)
            return

        bleModel.addListener(connectionListener)
        initialized = true
    }
}

/*
 * Manages the app's link to the bike's head unit and records what each connected session means for
 * the stored bike. connectIcc starts a connection, and connectService assembles the data,
 * navigation and optional MONA services and hands them to the AppServiceManager. That manager
 * reports back through onSessionFactory and onStatusChanged, and these update the shared IccInfo
 * state, the bike row in the database and analytics. A semaphore drained before each connection
 * makes the initial-data event wait until the connect or disconnect callback has run. Connected
 * duration and distance are accumulated in saveConnectionState from values captured at connect
 * time and at initial data.
 */
package com.torvatec.connride.engine.icc

import WelviTix.MotorbikeDataUtil
import WelviTix.MotorbikeData
import WelviTix.LscNetworkRegistrationStatus
import WelviTix.LscMappingStatus
import WelviTix.ManeuverAnnouncementReply
import WelviTix.SessionFactoryPrx
import WelviTix.VehicleType
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.torvatec.connride.StringResources
import com.torvatec.connride.connectivity.AppService
import com.torvatec.connride.connectivity.ServiceInfo
import com.torvatec.connride.connectivity.AppServiceManager
import com.torvatec.connride.connectivity.bluetooth.BluetoothConnectionManager
import com.torvatec.connride.connectivity.service.DebugMotorbikeDataService
import com.torvatec.connride.connectivity.service.MotorbikeDataService
import com.torvatec.connride.connectivity.service.NavigationViewService
import com.torvatec.connride.engine.BaseEngine
import com.torvatec.connride.engine.icc.rhmi.navigation.NavigationApp
import com.torvatec.connride.engine.icc.service.BikeDataFunnel
import com.torvatec.connride.engine.icc.service.IccMotorbikeDataServiceProxy
import com.torvatec.connride.engine.icc.service.IccNavigationState
import com.torvatec.connride.engine.navigation.NavigationEngine
import com.torvatec.connride.event.Event
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.events.AnalyticsSwitch
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.event.events.AppMessage
import com.torvatec.connride.event.events.ConnectionStatus
import com.torvatec.connride.event.events.ConnectivityState
import com.torvatec.connride.event.events.IccInfo
import com.torvatec.connride.event.events.LocationInfo
import com.torvatec.connride.event.events.LockScreenInfo
import com.torvatec.connride.event.events.RidingInfo
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.Features
import com.torvatec.connride.foundation.resources.StringResources.getFormattedString
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.settings.BikeConnectionSettings
import com.torvatec.connride.persistence.settings.TrialSettings
import com.torvatec.connride.ui.widget.ToastMessage
import com.torvatec.connride.ui.widget.ToastMessageService
import com.torvatec.connride.utils.extensions.clusterOrNull
import com.torvatec.connride.utils.extensions.colorCodeOrNull
import com.torvatec.connride.utils.extensions.iccVersionSwpOrNull
import com.torvatec.connride.utils.extensions.toDescription
import com.torvatec.connride.utils.extensions.typeKeyOrNull
import com.torvatec.connride.utils.extensions.vin17OrNull
import java.util.Date
import java.util.Locale
import java.util.concurrent.Semaphore
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.math.absoluteValue
import kotlinx.coroutines.runBlocking
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import org.koin.standalone.inject

/**
 * IccEngine is responsible for all general communication
 * with the head unit as well as managing all encapsulated services.
 */
@Suppress("unused")
class IccEngine private constructor() : BaseEngine(), AppServiceManager.ManagerCallback,
    KoinComponent {

    companion object {
        /**
         * Created on the first getInstance call and reused on every later call, so every caller
         * shares one engine and its session state.
         */
        private var instance: IccEngine? = null

        private val logger = Logger.getLogger("IccEngine")

        @JvmStatic
        fun getInstance(): IccEngine {
            val currentInstance = instance ?: IccEngine()
            if (instance == null) {
                instance = currentInstance
            }
            return currentInstance
        }
    }

    /**
     * Set in initialize, so any connect, disconnect or reset call made before initialize does
     * nothing.
     */
    private var iccConnector: AppServiceManager? = null
    private var iccState: IccSessionState? = null
    private var connectedService: ServiceInfo? = null

    private var navigationApp: NavigationApp? = null
    private var lastConnectedService: ServiceInfo? = null
    private var debugService: DebugMotorbikeDataService? = null

    /**
     * Set when a connection is established and advanced by saveConnectionState whenever it adds
     * more than 30 seconds to the stored connected duration.
     */
    private var lastSaveTime: Long? = null
    /**
     * Holds the bike's totalMileage as read when the initial data arrived, not a time; it is
     * cleared on every new connection attempt.
     */
    private var sessionStartTime: Long? = null
    /**
     * The bike's totalConnectedDistance at the start of the session; saveConnectionState adds the
     * mileage driven since then to it.
     */
    private var mileageOnConnection: Long? = null

    /**
     * Written by the status callbacks before they release the semaphore, and read by the
     * initial-data handler only after it has acquired a permit.
     */
    private var connected = false
    /**
     * Starts with no permits: each connect or disconnect callback adds one, and the initial-data
     * handler takes one, so it blocks until a status change has been handled.
     */
    private val connectionSemaphore = Semaphore(0, true /* fair policy to avoid starvation */)
    /**
     * Monitor shared by runAfterStateChange, which waits on it, and the bike-connection event,
     * which wakes every waiter.
     */
    private val stateLock = Object()

    private val databaseController: WelviTixDatabaseController by inject()

    /** The LSC's V2B mapping and network registration status, as the head unit's bike data last reported them. */
    @Volatile
    private var lscStatus: Pair<LscMappingStatus?, LscNetworkRegistrationStatus?> = null to null

    /** The V2B token last handed to the head unit. */
    @Volatile
    var sentV2bToken: String? = null
        private set

    fun getLscStatus() = lscStatus

    /** Keeps the LSC status that the bike data carries; a status it leaves out stays as it was. */
    fun updateLscStatus(bikeData: MotorbikeData) {
        lscStatus = MotorbikeDataUtil.getKeyValue(bikeData, MotorbikeDataUtil.MotorbikeDataKey.SYSTEM_MAPPINGSTATUS, lscStatus.first) to
            MotorbikeDataUtil.getKeyValue(bikeData, MotorbikeDataUtil.MotorbikeDataKey.SYSTEM_NETWORKREGISTRATIONSSTATUS, lscStatus.second)
    }

    /**
     * Hands the V2B mapping token to the connected head unit, which passes it to its LSC. The head
     * unit is a device, and its interface in the tree has no operation for the token: the token is
     * kept as the one sent. Without a connected head unit it fails.
     */
    fun pushV2bToken(token: String) {
        check(IccInfo.isConnected) { "No head unit connected" }
        sentV2bToken = token
        logger.info("V2B token handed to the head unit")
    }

    /**
     * Registers the four event types that onEvent handles; any other type falls through its else
     * branch.
     */
    init {
        subscribedEvents.add(EventType.EVENT_TYPE_LOCATION_UPDATED)
        subscribedEvents.add(EventType.EVENT_TYPE_ICC_INITIAL_DATA_READY)

        subscribedEvents.add(EventType.EVENT_TYPE_BIKE_UPDATED)
        subscribedEvents.add(EventType.EVENT_TYPE_BIKE_CONNECTION)
    }

    override fun onSessionFactory(sessionFactory: SessionFactoryPrx) {
        // Runs once the head unit has handed over its session factory, and resolves and stamps the
        // bike that belongs to this connection.
        val vehicleIdentity = sessionFactory.properties.vehicleIdentity

        // A failure to read the logistic data is logged and treated like missing data, so the
        // lookup below still runs with null VIN, color and type key.
        val logisticBikeDataResult = runCatching { sessionFactory.logisticBikeData }
        logisticBikeDataResult.onSuccess { logisticBikeData ->
            logger.fine("LogisticBikeData: ${logisticBikeData?.toDescription()}")
        }.onFailure { error -> logger.log(Level.WARNING, "Error getting logistic bike data: $error") }

        val logisticBikeData = logisticBikeDataResult.getOrNull()

        val type = logisticBikeData?.typeKeyOrNull()
        // Without logistic data the vehicle type reported by the head unit is used instead of the type key
        val vehicleTypeId = if (logisticBikeData == null) {
            // With logistic data present, Unknown is passed and the type key identifies the model.
            vehicleIdentity.vehicleType.value()
        } else {
            VehicleType.VehicleType_Unknown.value()
        }

        // Blocks the calling thread until the bike lookup or creation finishes, because everything
        // after it needs the resulting bike.
        runBlocking {
            val vin17 = logisticBikeData?.vin17OrNull()
            val bikeColorCode = logisticBikeData?.colorCodeOrNull()
            BikeLookup.getOrCreateBikeLookupResult(vehicleTypeId, type, vehicleIdentity.vehicleId, vin17, bikeColorCode)
        }.also { bikeLookupResult ->
            val bike = bikeLookupResult.bike
            IccInfo.bike = bike
            // Both dates are stamped where the bike is looked up, so every later copy of the held bike (the first
            // read's, the initial data's), written back whole, carries them.
            touchLastConnected()
            IccInfo.vehicleType = bike.vehicleType
            IccInfo.firmwareVersion = logisticBikeData?.iccVersionSwpOrNull()
            IccInfo.clusterType = logisticBikeData?.clusterOrNull()
            IccInfo.vin17 = logisticBikeData?.vin17OrNull()

            // Recomputed now that IccInfo holds the new bike; onIccDisconnected repeats this call
            // after the bike is cleared.
            BikeDataFunnel.updateLonAccFactor()

            val currentTime = System.currentTimeMillis()
            BikeConnectionSettings.setLastBikeConnectedTime(currentTime)
            val trialSettings = TrialSettings.instance
            trialSettings.updateTrialSettings()

            // A bike created by this lookup counts as newly paired; a color picked by the lookup
            // gets its own analytics event.
            if (bikeLookupResult.newlyCreated) {
                AnalyticsMessage.trackBikePaired()
            }

            if (bikeLookupResult.colorAutomaticallySelected) {
                AnalyticsMessage.trackBikeColorChanged(bike, "AutomaticSingleColor")
            }

            AnalyticsContext.resetPropertiesSinceLastIccConnection()
            AnalyticsContext.updateOfflineStatus(!ConnectivityState.isScreenOn())
            AnalyticsContext.updateLockscreenVisibility(LockScreenInfo.isLocked)
            AnalyticsContext.updateChargingStatus(AnalyticsSwitch.enabled)

            // Bluetooth connections get the detailed event, whose third argument is true when the
            // service has no valid UUID; other connections get the simple event.
            val serviceInfo = connectedService
            if (serviceInfo?.isBluetooth == true) {
                AnalyticsMessage.trackBikeConnected(
                    bike,
                    bikeLookupResult.vinWorkaroundActive,
                    connectedService?.hasValidUuid() != true
                )
            } else {
                AnalyticsMessage.trackBikeConnectedSimple(bike, bikeLookupResult.vinWorkaroundActive)
            }
        }
    }


    /**
     * Runs on the main looper, posted by connectIcc, and resets the per-session counters before
     * asking the manager to connect.
     */
    private fun connectService(serviceInfo: ServiceInfo?) {
        logger.finest("onConnectIccService")
        val services = mutableListOf<AppService>()
        // The navigation state wraps the session state created in initialize.
        val navigationState = IccNavigationState(iccState)

        connectedService = serviceInfo

        val motorbikeDataService = MotorbikeDataService(IccMotorbikeDataServiceProxy())

        services.add(motorbikeDataService)
        services.add(NavigationViewService(navigationApp, navigationState))

        // The MONA service is added only while its feature flag is on and is resolved by name from
        // the dependency container.
        if (Features.isFeatureEnabled(FeatureId.MONA)) {
            val monaService: AppService = get(name = "MonaService")
            services.add(monaService)
        }

        logger.fine("Draining semaphore")
        // Removes permits left over from an earlier session so the next initial-data event waits
        // for this connection's status callback.
        connectionSemaphore.drainPermits()
        sessionStartTime = null
        mileageOnConnection = null
        lastSaveTime = null

        // Does nothing before initialize has created the connector.
        iccConnector?.connect(connectedService, services)
    }


    /**
     * Marks the session as connected and releases the semaphore first, so a waiting initial-data
     * handler can proceed even if a later step throws.
     */
    private fun onIccConnected() {
        try {
            logger.fine("ICC connected, releasing semaphore")

            IccInfo.connectionStatus = ConnectionStatus.CONNECTION_STATUS_CONNECTED
            // Starts the connected-duration clock, so the first save counts seconds from this
            // moment.
            lastSaveTime = System.currentTimeMillis()
            connected = true
            connectionSemaphore.release()

            RidingInfo.currentBike?.also { bike ->
                val string = getFormattedString(StringResources.SID_BIKE_CONNECTED, bike.name)
                ToastMessage.show(string, type = ToastMessageService.ToastMessageType.BIKE_CONNECTED)
            }

            IccInfo.enabled = true
            EventBus.postEventWithData(
                EventType.EVENT_TYPE_NAVIGATION_AUDIO_FOCUS_REPLY,
                ManeuverAnnouncementReply.ManeuverAnnouncementReply_Invalid
            )

            touchLastConnected()
        } catch (e: Exception) {
            logger.info("get exception on icc connected: $e")
        }
        // Outside the try, so guidance is reset even when an earlier step failed.
        NavigationEngine.getInstance().resetGuidance()
    }


    /**
     * Sets the disconnected state and releases the semaphore before the bike bookkeeping, so a
     * waiting initial-data handler sees connected as false and skips its mileage capture.
     */
    private fun onIccDisconnected() {
        logger.fine("ICC disconnected, releasing semaphore")
        connected = false
        connectionSemaphore.release()

        IccInfo.connectionStatus = ConnectionStatus.CONNECTION_STATUS_DISCONNECTED
        connectedService = null

        // Runs while the session counters still hold this session's values; they are cleared only
        // by the next connectService.
        saveConnectionState()

        LocationInfo.getLocationInfo()?.setSpeed(null)
        RidingInfo.currentBike?.also { iccBike ->
            databaseController.database.bikeDao().getBikeById(iccBike.id)?.also { bike ->
                touchLastConnected()
                updateLastPosition(RidingInfo.lastPosition)

                val totalMileage = bike.totalMileage
                val sessionStartTime = this.sessionStartTime
                // For example, a mileage of 120350 and a stored session-start mileage of 120000
                // give 0.35; when either value is missing, NaN is reported.
                val connectedDistance = if (totalMileage == null || sessionStartTime == null) {
                    Double.NaN
                } else {
                    (totalMileage - sessionStartTime) / 1000.0
                }

                AnalyticsContext.updateOfflineStatus(false)
                AnalyticsContext.updateLockscreenVisibility(false)
                AnalyticsContext.updateChargingStatus(false)
                AnalyticsMessage.trackBikeDisconnected(bike, connectedDistance)
                AnalyticsContext.resetPropertiesSinceLastIccConnection()

                ToastMessage.show(
                    getFormattedString(StringResources.SID_BIKE_DISCONNECTED, bike.name),
                    type = ToastMessageService.ToastMessageType.BIKE_DISCONNECTED
                )

                // The held bike and position are cleared only when the bike row was found in the
                // database.
                IccInfo.bike = null
                RidingInfo.clearPosition()
            }
        }

        BikeDataFunnel.updateLonAccFactor()

        // The navigation app is stopped and the connector is disconnected even when no current
        // bike was known.
        navigationApp?.onAppStopped()

        iccConnector?.disconnect()

        IccInfo.enabled = false

        EventBus.postEventWithData(
            EventType.EVENT_TYPE_NAVIGATION_AUDIO_FOCUS_REPLY,
            ManeuverAnnouncementReply.ManeuverAnnouncementReply_Invalid
        )
        AppInfo.setTracking(false)

        NavigationManager.getInstance().setLanguage(Locale.getDefault()) { language ->
            logger.info("Language reset to system default $language")
            AppMessage.post(AppMessage.MessageType.MESSAGE_TYPE_NAVIGATION_LANGUAGE_CHANGED)
        }
    }

    /**
     * Writes the connected duration and distance for the current bike, but only when one of them
     * changed enough to count.
     */
    private fun saveConnectionState() {
        val iccBike = RidingInfo.currentBike ?: return
        val dbBike = databaseController.database.bikeDao().getBikeById(iccBike.id) ?: return

        var bike: Bike = dbBike

        // Returns early when no bike is current or its row is missing, so counters are then kept
        // only in memory.
        val lastSaveTime = lastSaveTime

        if (lastSaveTime != null) {
            val currentTimeMillis = System.currentTimeMillis()
            // Integer division truncates: 45900 ms gives 45 seconds, and the clock then jumps to
            // now, so the 900 ms is dropped.
            val durationSec = (currentTimeMillis - lastSaveTime) / 1000

            // Gaps of 30 seconds or less add nothing and leave the clock where it was, so they
            // build up until a later call passes the threshold.
            if (durationSec > 30) {
                this.lastSaveTime = currentTimeMillis
                bike = bike.copy(totalConnectedDuration = bike.totalConnectedDuration + durationSec)
            }
        }

        val totalMileage = bike.totalMileage
        val sessionStartTime = sessionStartTime
        val mileageOnConnection = mileageOnConnection

        // For example, a connected distance of 5000 at session start and a mileage of 120350
        // against 120000 give 5350; that differs from the stored 5000 by 350, which exceeds 100,
        // so it is written.
        if (totalMileage != null && sessionStartTime != null && mileageOnConnection != null) {
            val totalConnectedDistance =
                mileageOnConnection + (totalMileage - sessionStartTime)

            if ((bike.totalConnectedDistance - totalConnectedDistance).absoluteValue > 100) { // Don't update the database if the new value is too close to the old one
                bike = bike.copy(totalConnectedDistance = totalConnectedDistance)
            }
        }

        // If bike was changed, save it to the DB.
        if (bike !== dbBike) {
            // Only the two counters are written, so other columns of the row keep their stored
            // values.
            databaseController.database.bikeDao().updateCounters(
                bike.id,
                bike.totalConnectedDistance,
                bike.totalConnectedDuration
            )
            IccInfo.bike = bike
        }
    }

    /**
     * Synchronized because it is called from both the session-factory path and the connect and
     * disconnect callbacks.
     */
    @Synchronized
    private fun touchLastConnected() {
        RidingInfo.currentBike?.also { iccBike ->
            // updateCreated stamps both dates, so the held bike carries both (a later write of the whole row keeps them).
            val bike = Date().let { iccBike.copy(lastConnectedDate = it, lastActivatedDate = it) }

            databaseController.database.bikeDao().updateCreated(
                bike.id,
                bike.lastConnectedDate
            )
            IccInfo.bike = bike
        }
    }

    /**
     * Invalid or null positions are skipped, so the last stored location stays in place.
     */
    @Synchronized
    private fun updateLastPosition(position: GeoPosition?) {
        if (position != null && position.isValid()) {
            RidingInfo.currentBike?.also { iccBike ->
                val bike = iccBike.copy(
                    lastConnectedLatitude = position.latitude,
                    lastConnectedLongitude = position.longitude
                )

                databaseController.database.bikeDao().updateLocation(
                    bike.id,
                    position.latitude,
                    position.longitude
                )
                IccInfo.bike = bike
            }
        }
    }

    /**
     * This method disconnects all services currently connected.
     */
    internal fun disconnectService() {
        // Returns early when no service was connected, so disconnecting twice logs nothing the
        // second time.
        if (connectedService == null) {
            return
        }

        iccConnector?.disconnect()

        logger.info("icc service disconnect: $connectedService")
    }

    internal fun resetService() {
        iccConnector?.reset()
    }

    /**
     * True only when the last connected service was Bluetooth and the device holding the current
     * A2DP connection maps to the same address.
     */
    internal fun isLastServiceActive(): Boolean {
        val lastConnectedService = lastConnectedService

        return if (lastConnectedService != null && lastConnectedService.isBluetooth) {
            BluetoothConnectionManager.findConnectedA2dpDevice()?.let {
                val currentDeviceMac = BluetoothConnectionManager.findServiceInfo(it)?.address
                val lastConnectedDeviceMac = lastConnectedService.address

                // This return leaves the whole method; the false below is reached only when no
                // A2DP device is connected.
                return (lastConnectedDeviceMac == currentDeviceMac).also {
                    logger.finest("lastConnectedIccHasActiveA2dpConnection=$it")
                }
            }
            false
        } else {
            false
        }
    }

    /**
     * Waits on a background thread for up to two seconds for a connection status change
     * and runs [runAfter] unless the status is still [stateToLeave].
     */
    fun runAfterStateChange(stateToLeave: ConnectionStatus, runAfter: Runnable) {
        // The caller never blocks: the wait and the check both run on a new thread.
        Thread {
            synchronized(stateLock) {
                try {
                    // Wakes early when the bike-connection event notifies the lock, which
                    // onStatusChanged posts after every status change.
                    stateLock.wait(2000)
                } catch (e: InterruptedException) {
                    throw RuntimeException(e)
                }
            }
            // The status is read once after waking, so a change that arrives later than the
            // two-second wait is not seen.
            if (IccInfo.connectionStatus != stateToLeave) {
                runAfter.run()
            } else {
                logger.info("ICC connection status is still $stateToLeave. Cancelling current attempt")
            }
        }.start()
    }

    /**
     * Invoked by the AppServiceManager for every status change; each call ends by posting the
     * bike-connection event, which wakes any runAfterStateChange waiter.
     */
    override fun onStatusChanged(
        serviceInfo: ServiceInfo?,
        connectionStatus: ConnectionStatus,
        sessionFactory: SessionFactoryPrx?
    ) {
        logger.info("on icc connection changed: $connectionStatus, serviceInfo=$serviceInfo")

        // Published before the branch, so a disconnect still publishes the service that was
        // connected until onIccDisconnected clears it.
        IccInfo.serviceInfo = connectedService

        when (connectionStatus) {
            ConnectionStatus.CONNECTION_STATUS_CONNECTED -> {
                lastConnectedService = serviceInfo
                onIccConnected()
            }
            ConnectionStatus.CONNECTION_STATUS_CONNECTING -> {
                IccInfo.connectionStatus = ConnectionStatus.CONNECTION_STATUS_CONNECTING
            }
            ConnectionStatus.CONNECTION_STATUS_DISCONNECTING -> {
                IccInfo.connectionStatus = ConnectionStatus.CONNECTION_STATUS_DISCONNECTING
            }
            ConnectionStatus.CONNECTION_STATUS_DISCONNECTED -> {
                onIccDisconnected()

            }
            else -> {}
        }
        EventBus.postEvent(EventType.EVENT_TYPE_BIKE_CONNECTION)
    }

    /**
     * Disconnects the head unit and stops any debug bike after the base release; with no debug
     * bike a warning is logged.
     */
    override fun release() {
        logger.fine("onTerminate()")
        super.release()
        disconnectService()
        stopDebugBike()
    }

    // Its events block (the initial data waits for the connection) and read the database, so they
    // come on the posting thread, as the head unit's link posts them.
    override fun isCallInMainLoop() = false

    /**
     * Creates the connector and session state that connectService and the reset and disconnect
     * calls need, so it must run before any connection.
     */
    override fun initialize(context: Context) {
        super.initialize(context)

        navigationApp = get()

        iccConnector = AppServiceManager(this, context)
        iccState = IccSessionState()
        connected = false
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.type) {
            EventType.EVENT_TYPE_LOCATION_UPDATED -> {
                RidingInfo.updatePosition(LocationInfo.getCurrentPosition())
            }
            EventType.EVENT_TYPE_ICC_INITIAL_DATA_READY -> {
                /*
                The semaphore is released once the connection status change has been handled,
                so the initial data is only processed after that.
                 */
                try {
                    logger.fine("Trying to acquire semaphore...")
                    // Blocks this posting thread until a connect or disconnect callback adds a
                    // permit.
                    connectionSemaphore.acquire()
                    logger.fine("... semaphore successfully acquired")
                    // After a disconnect the flag is false and nothing is captured, so
                    // saveConnectionState later skips the distance update.
                    if (connected) {
                        logger.fine("ICC is connected, set totalMileageOnConnection")
                        RidingInfo.currentBike?.also { iccBike ->
                            databaseController.database.bikeDao().getBikeById(iccBike.id)
                                ?.also { bike ->
                                    // Remember the mileage and connected distance at start of the session for saving later on
                                    sessionStartTime = bike.totalMileage
                                    mileageOnConnection = bike.totalConnectedDistance
                                    IccInfo.bike = bike
                                }
                        }
                    } else {
                        logger.fine("ICC not connected, don't set totalMileageOnConnection")
                    }
                } catch (ignored: InterruptedException) {
                    logger.warning("Thread ${Thread.currentThread()} was interrupted while waiting to acquire semaphore")
                    // Restore the interrupted state
                    Thread.currentThread().interrupt()
                }
            }
            EventType.EVENT_TYPE_BIKE_UPDATED -> {
                saveConnectionState()
            }
            EventType.EVENT_TYPE_BIKE_CONNECTION -> {
                // Wakes every thread waiting in runAfterStateChange so it can check the new
                // status.
                synchronized(stateLock) {
                    stateLock.notifyAll()
                }
            }
            else -> {
            }
        }
    }

    fun onPosition(geoPosition: GeoPosition?, locationProvider: String?) {
    }

    /**
     * Starts a debug connection to a bike.
     * @param bikeId The bike to connect to
     */
    internal fun startDebugBike(bikeId: Long) {
        // Any running debug bike is disconnected before the new one is started, so at most one is
        // kept.
        debugService?.disconnectBike()
        debugService = DebugMotorbikeDataService().also {
            it.connectBike(bikeId)
        }
    }

    /**
     * Disconnects a debug bike.
     */
    internal fun stopDebugBike() {
        // Copied into a local so the null check and the disconnect use the same instance.
        val debugMotorbikeDataService = debugService

        if (debugMotorbikeDataService == null) {
            logger.warning("Could not disconnect bike in debug menu: DebugMotorbikeService = null.")
            return
        }
        debugMotorbikeDataService.disconnectBike()
        debugService = null
    }


    fun connectIcc(serviceInfo: ServiceInfo) {
        // A connection is started only from a disconnected or other idle status; existing or
        // pending connections are kept and the new request is dropped.
        when (IccInfo.connectionStatus) {
            ConnectionStatus.CONNECTION_STATUS_CONNECTED -> {
                logger.info("Already connected to ICC, cancelling new connection attempt")
            }
            ConnectionStatus.CONNECTION_STATUS_CONNECTING -> {
                logger.info("Already connecting to ICC, cancelling new connection attempt")
            }
            ConnectionStatus.CONNECTION_STATUS_DISCONNECTING -> {
                logger.info("Waiting until ICC disconnection process is finished")
                // While disconnecting, the connection is retried only if the status has changed
                // within the two-second wait, and connectService then runs on the main looper.
                runAfterStateChange(ConnectionStatus.CONNECTION_STATUS_DISCONNECTING) {
                    Handler(Looper.getMainLooper()).post { connectService(serviceInfo) }
                }
            }
            else -> {
                Handler(Looper.getMainLooper()).post { connectService(serviceInfo) }
            }
        }

    }

}

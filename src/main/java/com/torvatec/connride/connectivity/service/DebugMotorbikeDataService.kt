/*
 * Simulates a bike connection from the debug menu without real hardware. connectBike loads the
 * chosen garage bike in a database transaction and publishes it and the connected status through
 * IccInfo. It then registers for bus events and starts a coroutine that pushes one MotorbikeData,
 * built by MotorbikeDataHelper with ABS braking on, to every listener at a fixed interval. While
 * connected, location, navigation and stop-recording events set RidingInfo's vehicle speed, and
 * audio focus requests are answered at once. disconnectBike clears the global state, unregisters
 * and cancels the running coroutines, so it is meant to follow a connectBike.
 */
package com.torvatec.connride.connectivity.service

import WelviTix.ManeuverAnnouncementReply
import WelviTix.ManeuverAnnouncementRequest
import WelviTix.MotorbikeData
import WelviTix.SystemState

import com.torvatec.connride.engine.activity.RecordingState
import com.torvatec.connride.engine.activity.RecordingStatus
import com.torvatec.connride.event.Event
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.events.ConnectionStatus
import com.torvatec.connride.event.events.IccInfo
import com.torvatec.connride.event.events.LocationInfo
import com.torvatec.connride.event.events.RidingInfo
import com.torvatec.connride.event.events.navigation.NavigationInfo
import com.torvatec.connride.foundation.measure.Speed
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.settings.BikeConnectionSettings
import com.torvatec.connride.persistence.settings.DeveloperSettings
import com.torvatec.connride.persistence.settings.TrialSettings
import com.torvatec.connride.units.SpeedUnit

import java.util.Date
import java.util.concurrent.CopyOnWriteArraySet

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.koin.standalone.KoinComponent

class DebugMotorbikeDataService : EventBus.EventListener, CoroutineScope, KoinComponent {

    /**
     * Parent of every coroutine launched here; disconnectBike cancels only its children, so this
     * job stays active and a later connectBike can launch again.
     */
    private val job: CompletableJob = Job()
    override val coroutineContext: CoroutineContext = Dispatchers.Default + job

    /**
     * Copy-on-write set: each loop over it iterates a snapshot, so listeners may change from
     * another thread while a loop runs, and adding the same listener twice keeps one entry.
     */
    private var listeners = CopyOnWriteArraySet<MotorbikeDataService.MotorbikeDataCallback.MotorbikeDataListener>()

    private fun createMotorbikeData(): MotorbikeData {
        // The frame's riding part carries only the ABS braking state, set to SystemState_On; no
        // other fields are filled.
        val motorbikeData = MotorbikeDataHelper.createMotorbikeData(
            MotorbikeDataHelper.createRiding(SystemState.SystemState_On)
        )

        return motorbikeData
    }

    // Will fetch the bike from the DB and set it in the globalState
    private suspend fun setBikeEntity(garageBikeId: Long): Boolean {
        val controller = WelviTixDatabaseController.getInstance()

        // Lookup, timestamp update and re-read run in one transaction. An unknown id returns false
        // before anything is written or published.
        return controller.runInTransaction { database ->

            val currentBike = database.garageDao().getBikeById(garageBikeId)

            if (currentBike == null) {
                return@runInTransaction false
            }

            // Set that this bike is just connected now.
            database.garageDao().updateCreated(garageBikeId, Date())

            // Read again after the update rather than reusing currentBike, which still holds the
            // old created date.
            IccInfo.bike = database.garageDao().getBikeById(garageBikeId)

            return@runInTransaction true
        }
    }

    override fun onEvent(event: Event?) {
        when (event?.type) {
            // Whatever LocationInfo.fromEvent returns goes to handleEvent; a result that is not a
            // LocationInfo falls through to the other branches there.
            EventType.EVENT_TYPE_LOCATION_UPDATED -> handleEvent(LocationInfo.fromEvent(event))
            EventType.EVENT_TYPE_STOP_RECORDING -> emitZeroSpeed()
            // Navigation updates pass a fixed 15.0, not a value from the event; handleEvent treats
            // it as km/h.
            EventType.EVENT_TYPE_NAVIGATION_UPDATED -> handleEvent(15.0)
            // The debug bike has no audio source of its own: it grants the phone's announcements at once.
            EventType.EVENT_TYPE_NAVIGATION_AUDIO_FOCUS_REQUEST -> EventBus.postEventWithData(EventType.EVENT_TYPE_NAVIGATION_AUDIO_FOCUS_REPLY,
                if (event.value == ManeuverAnnouncementRequest.ManeuverAnnouncementRequest_Start) ManeuverAnnouncementReply.ManeuverAnnouncementReply_SourceReady
                else ManeuverAnnouncementReply.ManeuverAnnouncementReply_SourceReset)
            else -> {
                MotorbikeDataHelper.logger.warning("Unhandled event '${event?.type}'.")
            }
        }
    }

    /**
     * Branches are tried in order. A LocationInfo sets its own speed. A Double sets that speed in
     * km/h only while recording is IDLE. Any other case, such as 15.0 while recording or a null,
     * sets zero speed when no navigation is current and leaves the speed unchanged otherwise.
     */
    private fun handleEvent(param: Any?) {
        when {
            param is LocationInfo -> {
                RidingInfo.state.vehicleSpeed = param.getSpeed()
            }
            param is Double && RecordingState.status == RecordingStatus.IDLE -> {
                RidingInfo.state.vehicleSpeed = Speed(param, SpeedUnit.KMH)
            }
            !NavigationInfo.hasCurrent() -> {
                emitZeroSpeed()
            }
        }
    }

    override fun getSubscribedEvents(): MutableList<EventType> {
        return mutableListOf(
            EventType.EVENT_TYPE_NAVIGATION_UPDATED,
            EventType.EVENT_TYPE_STOP_RECORDING,
            EventType.EVENT_TYPE_LOCATION_UPDATED,
            EventType.EVENT_TYPE_NAVIGATION_AUDIO_FOCUS_REQUEST
        )
    }

    private fun startMotorbikeDataGeneration() {
        // The developer setting chooses between the debug and the default interval.
        val updateInterval = if (DeveloperSettings.isVdsLimitTo1Hz()) MotorbikeDataHelper.debugInterval else MotorbikeDataHelper.defaultInterval

        // A zero or negative interval launches no coroutine, so listeners get onConnected but no
        // data.
        if (updateInterval <= 0) {
            return
        }

        launch {
            // Built once, and the same instance is sent on every tick. The loop ends only when
            // cancelChildren cancels this coroutine, at the delay.
            val motorbikeData = createMotorbikeData()

            while (true) {
                for (listener in listeners) {
                    listener.onMotorbikeData(motorbikeData)
                }

                delay(updateInterval)
            }
        }
    }

    private fun emitZeroSpeed() {
        RidingInfo.state.vehicleSpeed = Speed(0.0, SpeedUnit.KMH)
    }

    private fun cancelCoroutines() {
        job.cancelChildren()
    }

    fun connectBike(garageBikeId: Long) {
        // Runs on Dispatchers.Default, so the database transaction stays off the caller's thread.
        launch {
            if (!setBikeEntity(garageBikeId)) {
                MotorbikeDataHelper.logger.warning("Cannot connect bike from debug menu: id $garageBikeId is invalid.")
                // An invalid id stops here: no state changes, no listener callbacks and no data
                // generation.
                return@launch
            } else {
                TrialSettings.instance.updateTrialSettings()
                BikeConnectionSettings.setLastBikeConnectedTime(System.currentTimeMillis())

                IccInfo.connectionStatus = ConnectionStatus.CONNECTION_STATUS_CONNECTED
                MotorbikeDataHelper.logger.info("Connected to bike with id ${RidingInfo.currentBike?.id} from debug menu")

                EventBus.send(EventType.EVENT_TYPE_BIKE_CONNECTION)
                // From here on, location, navigation, stop-recording and audio focus events reach
                // onEvent.
                EventBus.getInstance().register(this@DebugMotorbikeDataService)
            }

            for (listener in listeners) {
                listener.onConnected()
            }

            // Called after the onConnected loop in the same coroutine, so no frame is sent before
            // every listener has been told of the connection.
            startMotorbikeDataGeneration()
        }
    }

    fun disconnectBike() {
        // Runs on the caller's thread, unlike connectBike. The last-connected time is stored on
        // disconnect as well.
        BikeConnectionSettings.setLastBikeConnectedTime(System.currentTimeMillis())
        MotorbikeDataHelper.logger.info("Disconnected bike with id ${RidingInfo.currentBike?.id} from debug menu")

        // remove bike from global state
        IccInfo.bike = null
        IccInfo.connectionStatus = ConnectionStatus.CONNECTION_STATUS_DISCONNECTED
        EventBus.send(EventType.EVENT_TYPE_BIKE_CONNECTION)

        // Unregistering stops further bus events from reaching onEvent; the generation loop ends
        // only with cancelCoroutines below.
        EventBus.getInstance().unregister(this)
        for (listener in listeners) {
            listener.onDisconnected()
        }

        cancelCoroutines()
    }
}

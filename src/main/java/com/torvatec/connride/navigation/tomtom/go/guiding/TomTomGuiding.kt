/*
 * Bridges the navigation engine's listener callbacks into the app's guiding component.
 * startGuidance starts a route plan, trace recording, data-store updates and optional simulation.
 * The engine's callbacks then publish announcements, instructions, lane guidance, progress,
 * waypoint events and arrival through state and shared flows. Listeners are registered only
 * between resume() and pause(), so nothing is published while paused. Route-dependent callbacks go
 * through runSynchronized, which runs its block on the IO dispatcher under a mutex and only when
 * an active route exists. onRouteAdded wraps each engine route in a PlannedRoute and makes it the
 * active route, which later progress updates change and republish.
 */
package com.torvatec.connride.navigation.tomtom.go.guiding

import services.ServiceLocator
import android.content.Context
import com.torvatec.connride.navigation.component.GuidingComponent
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.model.AnnouncementState
import com.torvatec.connride.navigation.model.GuidingEvent
import com.torvatec.connride.navigation.model.GuidingProgress
import com.torvatec.connride.navigation.model.GuidingState
import com.torvatec.connride.navigation.model.InstructionProgress
import com.torvatec.connride.navigation.model.LaneGuidanceState
import com.torvatec.connride.navigation.model.ManeuverPhase
import com.torvatec.connride.navigation.model.Route2
import com.torvatec.connride.navigation.tomtom.go.position.RouteSimulationLocationProvider
import com.torvatec.connride.navigation.tomtom.go.routeRestore.RouteRestorer
import com.torvatec.connride.navigation.tomtom.go.setup.DataStoreUpdaterProvider
import com.torvatec.connride.navigation.tomtom.go.setup.TracesRecorders
import com.torvatec.connride.navigation.tomtom.go.util.GeoConverter
import com.torvatec.connride.navigation.tomtom.go.util.UnitTypeMapper
import com.obsatro.quantity.Distance
import com.obsatro.sdk.datamanagement.datastore.UpdatableDataStore
import com.obsatro.sdk.location.LocationProvider
import com.obsatro.sdk.navigation.DestinationArrivalListener
import com.obsatro.sdk.navigation.GuidanceUpdatedListener
import com.obsatro.sdk.navigation.LaneGuidanceUpdatedListener
import com.obsatro.sdk.navigation.LanguageChangedListener
import com.obsatro.sdk.navigation.NavigationOptions
import com.obsatro.sdk.navigation.NavigationState
import com.obsatro.sdk.navigation.NavigationStateChangedListener
import com.obsatro.sdk.navigation.ProgressUpdatedListener
import com.obsatro.sdk.navigation.RouteAddedListener
import com.obsatro.sdk.navigation.RouteAddedReason
import com.obsatro.sdk.navigation.RoutePlan
import com.obsatro.sdk.navigation.RouteTrackingStateUpdatedListener
import com.obsatro.sdk.navigation.RouteUpdatedListener
import com.obsatro.sdk.navigation.RouteUpdatedReason
import com.obsatro.sdk.navigation.TomTomNavigation
import com.obsatro.sdk.navigation.UnitSystemType
import com.obsatro.sdk.navigation.WaypointArrivalListener
import com.obsatro.sdk.navigation.guidance.GuidanceAnnouncement
import com.obsatro.sdk.navigation.guidance.LaneGuidance
import com.obsatro.sdk.navigation.guidance.instruction.GuidanceInstruction
import com.obsatro.sdk.navigation.progress.RouteProgress
import com.obsatro.sdk.navigation.tracking.RouteTrackingState
import com.obsatro.sdk.routing.options.RoutePlanningOptions
import com.obsatro.sdk.routing.route.Route
import com.obsatro.sdk.routing.route.RouteStop
import com.torvatec.connride.navigation.tomtom.go.routeRestore.RouteStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import com.torvatec.connride.navigation.tomtom.go.routing.PlannedRoute
import java.util.Locale
import java.util.logging.Logger
import kotlin.coroutines.CoroutineContext
import kotlin.math.max

/**
 * The private constructor takes ready-made collaborators. The public secondary constructor builds
 * the recorders and the data-store updater provider from a context, the navigation instance and
 * the recording flags.
 */
class TomTomGuiding private constructor(
    private val navigation: TomTomNavigation,
    private val tracesRecorders: TracesRecorders,
    private val dataStoreUpdaterProvider: DataStoreUpdaterProvider,
    private val locationProvider: LocationProvider
) : GuidingComponent(),
    DestinationArrivalListener,
    GuidanceUpdatedListener,
    LaneGuidanceUpdatedListener,
    NavigationStateChangedListener,
    ProgressUpdatedListener,
    RouteTrackingStateUpdatedListener,
    RouteUpdatedListener,
    WaypointArrivalListener,
    RouteAddedListener,
    LanguageChangedListener,
    CoroutineScope {

    // region Companion Object

    companion object {
        private val logger = Logger.getLogger(TomTomGuiding::class.java.simpleName)
    }

    // endregion

    // region Members

    private var pendingRoute: Route2? = null
    private var routeCalculationOptions: RouteCalculationOptions? = null

    /**
     * Serialises reads and writes of the active route across coroutines launched by
     * runSynchronized and setActiveRoute.
     */
    private val mutex = Mutex()

    /**
     * Persists route, waypoints and distance along route, and is the source of truth for waypoint
     * positions that createWaypointInfos reads back.
     */
    private val routeStore: RouteStore by ServiceLocator.inject(RouteStore::class.java)

    private val _guidingState = MutableStateFlow(GuidingState.None)
    /**
     * Replays the last announcement to new collectors. A null emission, sent by clearState, tells
     * collectors there is no current announcement.
     */
    private val _announcements = MutableSharedFlow<AnnouncementState?>(replay = 1)
    private val _activeRoute = MutableStateFlow<Route2?>(null)
    private val _destinationArrived = MutableStateFlow(false)
    private val _laneGuidance = MutableStateFlow<LaneGuidanceState?>(null)
    private val _instructions = MutableStateFlow<InstructionProgress?>(null)
    private val _progress = MutableStateFlow<GuidingProgress?>(null)
    /**
     * Replay of one lets a collector that subscribes late still receive the most recent
     * next-waypoint event.
     */
    private val _waypoints = MutableSharedFlow<GuidingEvent>(replay = 1)

    override val announcements: SharedFlow<AnnouncementState?>
        get() = _announcements
    override val waypoints: SharedFlow<GuidingEvent>
        get() = _waypoints
    override val instruction: StateFlow<InstructionProgress?>
        get() = _instructions
    override val activeRoute: StateFlow<Route2?>
        get() = _activeRoute
    override val guidingState: StateFlow<GuidingState>
        get() = _guidingState
    override val laneGuidance: StateFlow<LaneGuidanceState?>
        get() = _laneGuidance
    override val progress: StateFlow<GuidingProgress?>
        get() = _progress
    override val destinationArrived: StateFlow<Boolean>
        get() = _destinationArrived

    // endregion

    // region Constructor / CoroutineScope

    constructor(
        context: Context,
        tomTomNavigation: TomTomNavigation,
        locationProvider: LocationProvider,
        dataStore: UpdatableDataStore?,
        recordTraces: Boolean,
        recordSecondaryTraces: Boolean
    ) : this(
        tomTomNavigation,
        TracesRecorders(context, tomTomNavigation, recordTraces, recordSecondaryTraces),
        DataStoreUpdaterProvider(locationProvider, tomTomNavigation, dataStore),
        locationProvider
    )

    /**
     * Every launch in this class, including runSynchronized and setActiveRoute, runs on the IO
     * dispatcher rather than on the callback's thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    // endregion

    // region Private Methods

    private fun createWaypointInfos(): List<GuidingEvent> =
        routeStore.positions.map { GuidingEvent(position = it, isNew = true) }

    /**
     * Resets every published flow to its empty value. The StateFlow emissions always succeed, and
     * the replayed announcement is replaced by null.
     */
    private fun clearState() {
        _activeRoute.tryEmit(null)
        _guidingState.tryEmit(GuidingState.None)
        _progress.tryEmit(null)
        _laneGuidance.tryEmit(null)
        _instructions.tryEmit(null)
        _destinationArrived.tryEmit(false)
        _announcements.tryEmit(null)
    }

    /**
     * Asynchronous: the callback returns before the block runs. The block is skipped silently when
     * no active route exists at the time the mutex is acquired, and it receives that route as its
     * receiver.
     */
    private fun runSynchronized(block: Route2.() -> Unit) {
        launch {
            mutex.withLock {
                activeRoute.value?.apply { block(this) }
            }
        }
    }

    /**
     * Launches instead of locking inline, so it can be called from inside a runSynchronized block
     * without suspending on the mutex already held. The assignment happens after that block
     * releases the lock.
     */
    private fun setActiveRoute(route: Route2) {
        launch {
            mutex.withLock {
                _activeRoute.value = route
            }
        }
    }

    /**
     * Publishes progress at once, then copies its waypoints, remaining distance and time onto the route
     * object and re-sets it as active only while it is still the active route. The route instance is
     * changed in place before the StateFlow assignment.
     */
    private fun applyProgressState(route: Route2, progress: GuidingProgress) {
        _progress.tryEmit(progress)
        route.waypoints = progress.waypoints
        route.remainingDistance = progress.remainingDistance
        route.remainingTime = progress.remainingTime
        launch {
            mutex.withLock {
                if (_activeRoute.value === route) _activeRoute.value = route
            }
        }
    }

    // endregion

    // region GuidingComponent Methods

    override fun startGuidance(route: Route2, simulate: Boolean, speedMultiplier: Int) {
        // Only planned routes carry the engine route and planning options needed to build a
        // RoutePlan, so any other Route2 is ignored without error.
        if (route !is PlannedRoute) return

        TomTomGuiding.logger.fine { "start: ${route.route.id}" }
        // Must be set before navigation.start, because onRouteAdded reads it when the engine
        // reports NavigationStarted.
        pendingRoute = route

        val routePlan = RoutePlan(route.route, route.planningOptions)

        // Stopping first ends any running session, so the new plan replaces it instead of adding
        // to it.
        navigation.stop()
        navigation.start(NavigationOptions(routePlan))

        // Start traces recording.
        val tracesRecorder = tracesRecorders.recorder()
        tracesRecorder?.startRecording()
        val secondaryTracesRecorder = tracesRecorders.secondaryRecorder()
        secondaryTracesRecorder?.startRecording()

        // Start sending updates to the data store.
        GlobalScope.launch(Dispatchers.IO) {
            // Runs off the caller's thread, and the updater may be absent, in which case nothing
            // starts.
            dataStoreUpdaterProvider.updater()?.start()
        }

        // Finally start simulation, if requested.
        if (simulate) {
            // The lambda puts the real location provider back on the engine when the simulator
            // calls it.
            val simulator = RouteSimulationLocationProvider(route, speedMultiplier) {
                // Restore the original location provider.
                navigation.setLocationProvider(locationProvider)
            }
            simulator.enable()
            // The simulator is enabled before it is handed to the engine, so its first positions
            // are available once navigation reads from it.
            navigation.setLocationProvider(simulator)
        }
    }

    /**
     * All work happens asynchronously inside runSynchronized, so it is skipped entirely when there
     * is no active route at that moment.
     */
    override fun stopGuidance(clearWaypoints: Boolean) {
        runSynchronized {
            // When paused, nothing is cleaned up and the stores keep their contents.
            if (!isResumed) return@runSynchronized

            // Clean up route & navigation state.
            pendingRoute = null
            TomTomGuiding.logger.fine { "stop" }
            routeStore.clearRoute()
            if (clearWaypoints) {
                routeStore.clearWaypoints()
            }
            // Clearing the restorer as well as the store means a later restore finds no route to
            // bring back.
            RouteRestorer.clear()

            // Stop traces recording.
            tracesRecorders.recorder()?.stopRecording()
            tracesRecorders.secondaryRecorder()?.stopRecording()

            // Stop simulation (if any).
            val simulator = navigation.locationProvider as? RouteSimulationLocationProvider
            // Only a simulated session has a RouteSimulationLocationProvider installed; with a
            // real provider the cast yields null and nothing is finished.
            simulator?.finish()

            // Reset navigation internal state.
            routeCalculationOptions = null
            // Clear navigation waypoints.
            navigation.stop()
            // Restarting without options leaves the engine running with no route plan, which drops
            // the previous route's waypoints from the engine.
            navigation.start()

            // Stop data store updates.
            dataStoreUpdaterProvider.updater()?.stop()
        }
    }

    override fun setUnitType(unitType: String?) {
        // A null unit type is mapped from an empty string, and the result is applied as a fixed
        // unit system.
        navigation.setUnitSystem(UnitSystemType.Fixed(UnitTypeMapper.map(unitType.orEmpty())))
        logger.fine("updateUnitType: UnitType changed to $unitType")
    }

    override fun setLanguage(locale: Locale) {
        navigation.setPreferredLanguage(locale)
    }

    // endregion

    // region LanguageChangedListener Implementation Methods

    override fun onLanguageChanged(language: Locale) {
        // A mismatch with the device default locale is only logged; the engine's language is not
        // changed here.
        if (language != Locale.getDefault()) {
            logger.warning("onLanguageChanged: different locales - navigation=$language application=${Locale.getDefault()}")
        } else {
            logger.fine("onLanguageChanged: navigation language=$language")
        }
    }

    // endregion

    // region GuidanceUpdatedListener Implementation Methods

    override fun onAnnouncementGenerated(announcement: GuidanceAnnouncement, shouldPlay: Boolean) {
        logger.fine {
            "onAnnouncementGenerated: " +
                "language=${announcement.language}, " +
                "shouldPlay=$shouldPlay, " +
                "descriptiveString=${GeoConverter.descriptiveString(announcement)}"
        }

        // Computed before the shouldPlay check, and falls back to EARLY when the announcement has
        // no convertible phase.
        val phase = GeoConverter.toManeuverPhase(announcement) ?: ManeuverPhase.EARLY
        // Announcements the engine marks as not to be played are logged but never emitted.
        if (!shouldPlay) return

        val announcementState = announcement.run {
            AnnouncementState(phase, id, language, plainTextMessage, ssmlMessage)
        }
        _announcements.tryEmit(announcementState)
    }

    /**
     * Runs directly on the callback thread without the mutex. The arrival flag stays true until
     * clearState resets it.
     */
    override fun onDestinationArrived(route: Route) {
        logger.fine { "onDestinationArrived" }
        // Emit the destination arrived flag.
        _destinationArrived.tryEmit(true)
        // Both route and waypoints are cleared on arrival, regardless of any clearWaypoints choice
        // made elsewhere.
        routeStore.clearRoute()
        routeStore.clearWaypoints()
        // Data store updater - off.
        dataStoreUpdaterProvider.updater()?.stop()
    }

    /**
     * Only the first instruction in the list is used. The next distance is the distance to it plus
     * the stretch to the following maneuver, with both offsets taken from the active route.
     */
    override fun onDistanceToNextInstructionChanged(
        distance: Distance,
        instructions: List<GuidanceInstruction>,
        towardsMillis: Int
    ) = runSynchronized {
        val instruction = instructions.firstOrNull()
        if (instruction == null) {
            logger.fine("onDistanceToNextInstructionChanged: instructions list empty")
            return@runSynchronized
        }

        // Calculate the stretch length for the next instruction.
        val currentManeuver = findManeuver(instruction.id)
        val nextManeuver = nextManeuver(currentManeuver)
        val currentStretchOffset = currentManeuver?.offset ?: 0
        val nextStretchOffset = nextManeuver?.offset ?: 0
        // Missing maneuvers count as offset 0. For example, offsets 1200 and 1500 give a stretch
        // of 300, and a current distance of 250 m yields nextDistance 550.
        val nextStretchLength = nextStretchOffset - currentStretchOffset

        _instructions.tryEmit(
            InstructionProgress(
                currentManeuver,
                remainingDistance = distance.inMeters.toInt(),
                remainingTime = GeoConverter.toDuration(towardsMillis),
                nextManeuver,
                nextDistance = distance.inMeters.toInt() + nextStretchLength
            )
        )
    }

    /**
     * Instruction list changes are ignored; instructions are published only from distance updates.
     */
    override fun onInstructionsChanged(instructions: List<GuidanceInstruction>) {
    }

    // endregion

    // region LaneGuidanceUpdatedListener Implementation Methods

    override fun onLaneGuidanceEnded(laneGuidance: LaneGuidance) {
        logger.fine { "onLaneGuidanceEnded: $laneGuidance" }
        // Lane guidance is cleared only while a route is active. This runs at once and not through
        // the mutex.
        if (activeRoute.value == null) return
        _laneGuidance.tryEmit(null)
    }

    /**
     * Publishes only when there is more than one lane and at least one lane has no following lane.
     * For example, 3 lanes with 2 continuing are emitted, while 3 lanes all continuing are not.
     */
    override fun onLaneGuidanceStarted(laneGuidance: LaneGuidance) = runSynchronized {
        logger.fine { "onLaneGuidanceStarted: $laneGuidance" }

        val newLaneInfos = GeoConverter.laneInfos(laneGuidance)
        val filteredLaneInfos = newLaneInfos.filter { it.hasFollowingLane() }

        if (newLaneInfos.size > 1 && newLaneInfos.size != filteredLaneInfos.size) {
            val laneGuidanceState = LaneGuidanceState(newLaneInfos)
            _laneGuidance.tryEmit(laneGuidanceState)
        }
    }

    // endregion

    // region NavigationStateChangedListener Implementation Methods

    override fun onNavigationStateChanged(navigationState: NavigationState) {
        // States other than active guidance and free driving are ignored.
        if (navigationState == NavigationState.ActiveGuidance) {
            logger.fine { "onNavigationStateChanged: NavigationState.ActiveGuidance" }
            _guidingState.tryEmit(GuidingState.Active)

        } else if (navigationState == NavigationState.FreeDriving) {
            logger.fine { "onNavigationStateChanged: NavigationState.FreeDriving" }
            // Dropping the pending route means a later NavigationStarted route addition has no
            // reference and is ignored.
            pendingRoute = null
            // Clearing only when a route is active avoids re-emitting empty values on repeated
            // free-driving transitions.
            if (activeRoute.value != null) {
                clearState()
            }
        }
    }

    // endregion

    // region ProgressUpdatedListener Implementation Methods

    override fun onProgressUpdated(progress: RouteProgress) = runSynchronized {
        // Runs under the mutex with the current active route as the route to update.
        updateProgress(progress, this)
    }

    /**
     * Splits the route's waypoint infos into passed and remaining at the engine's next waypoint,
     * fills remaining ones with fresh per-stop progress, syncs the store, and publishes the
     * result.
     */
    private fun updateProgress(progress: RouteProgress, currentRoute: Route2) {
        val newRouteProgress: RouteProgress = progress
        // The engine snapshot supplies the next waypoint; when the snapshot or active trip is
        // absent, nextWaypoint is null.
        val snapshot = navigation.navigationSnapshot
        val nextWaypoint = snapshot?.tripSnapshot?.activeRoute?.nextWaypoint
        Logger.getLogger(TomTomGuiding::class.java.simpleName).info("Next waypoint: $nextWaypoint")
        // We want to partition the list of waypoints (both passed and remaining)
        // according to the reference waypoint (the next waypoint from the navigation snapshot).
        val refWaypoint = nextWaypoint
        val nextWaypointId = refWaypoint?.id
        val waypoints = currentRoute.waypointInfos
        // With ids [A, B, C] and next waypoint B, the index is 1. An id not in the list gives -1,
        // and no next waypoint gives 3.
        val waypointIndex =
            if (refWaypoint != null && nextWaypointId != null) {
                waypoints.indexOfFirst { it.position.routeStopId == nextWaypointId }
            } else {
                waypoints.size
            }
        // The index is clamped at 0, so -1 marks nothing as passed, while index 3 marks A, B and C
        // as all passed.
        val passedWaypointIds = waypoints.subList(0, max(waypointIndex, 0)).map { it.position.routeStopId }

        // Remaining waypoints keep their stored values unless a per-stop progress entry with the
        // same route stop id exists.
        val remainingWaypoints = waypoints.filter { it.position.routeStopId !in passedWaypointIds }
            .map { remainingWaypoint ->
                val end = newRouteProgress.remainingRouteStopsProgress.firstOrNull { it.routeStopId == remainingWaypoint.position.routeStopId }
                // For example, 4000 m along the route plus 2500 m still to the stop gives 6500 m
                // from the start. Without a matching entry, the waypoint's previous remaining
                // distance is added instead.
                val endDistanceFromStart =
                    newRouteProgress.distanceAlongRoute.inWholeMeters.toInt() + (end?.remainingDistance?.inWholeMeters?.toInt() ?: remainingWaypoint.remainingDistance)
                GuidingEvent(
                    end?.remainingDistance?.inMeters?.toInt() ?: remainingWaypoint.remainingDistance,
                    endDistanceFromStart,
                    end?.remainingTime?.inWholeSeconds?.toInt() ?: remainingWaypoint.remainingTime,
                    end?.remainingTrafficDelay?.inWholeSeconds?.toInt() ?: remainingWaypoint.remainingTrafficDelay,
                    remainingWaypoint.position
                )
            }

        val routeStore = routeStore
        // The store is reduced to the remaining positions. Its Boolean result alone decides
        // whether a waypoint event is emitted below.
        val didRemoveStops = routeStore.updateWaypoints(remainingWaypoints.map { it.position })
        // Re-read from the store after the update, so these reflect what the store actually kept,
        // each marked as new.
        val updatedWaypoints = createWaypointInfos()
        // Create the new state.
        applyProgressState(
            currentRoute,
            GuidingProgress(
                remainingWaypoints,
                updatedWaypoints,
                newRouteProgress.remainingDistance.inWholeMeters.toInt(),
                newRouteProgress.distanceAlongRoute.inWholeMeters.toInt(),
                newRouteProgress.remainingTime.inWholeSeconds.toInt(),
                newRouteProgress.remainingTrafficDelay.inWholeSeconds.toInt()
            )
        )
        // Store distance along route.
        this.progress.value?.run {
            // Reads the progress just emitted by applyProgressState, since the StateFlow holds the
            // new value synchronously.
            routeStore.setDistanceAlongRoute(distanceAlongRoute)
        }
        // Signal passed/remaining waypoints only if something changed.
        if (didRemoveStops) {
            // The counts are only logged; they do not affect what is emitted.
            val passedCnt = this.progress.value?.let { progressState ->
                progressState.passedWaypoints.size
            }
            val remainingCnt = this.progress.value?.let { progressState ->
                progressState.remainingWaypoints.size
            }
            logger.info("onProgressUpdated: passed=$passedCnt remaining=$remainingCnt")
            val waypoints = this.progress.value?.let { progressState ->
                progressState.nextWaypoint
            }
            // A next-waypoint event is emitted only when stops were removed and progress names a
            // next waypoint.
            if (waypoints != null) {
                _waypoints.tryEmit(waypoints)
            }
        }
    }

    // endregion

    // region RouteAddedListener Implementation Methods

    override fun onRouteAdded(route: Route, options: RoutePlanningOptions, reason: RouteAddedReason) {
        // Builds the new active route from the engine route, copying calculation options from a
        // reference route. Nothing happens when there is no reference route or it lacks options.
        logger.fine("onRouteAdded with reason=$reason, route id=${route.id}")
        // Determine the reference route, based on the reason.
        val referenceRoute = when (reason) {
            // If navigation has started, use the route passed to startGuidance().
            is RouteAddedReason.NavigationStarted -> pendingRoute
            // Otherwise, reuse the active route that we already have.
            else -> activeRoute.value
        } ?: return
        // Without calculation options no PlannedRoute is built, so the added route is dropped.
        val routeCalculationOptions = referenceRoute.routeCalculationOptions ?: return

        // Create the new PlannedRoute instance for the new route.
        val newRoute = PlannedRoute(
            route,
            planningOptions = options,
            routeCalculationOptions = routeCalculationOptions
        )

        // Take the traffic delay from the route summary.
        newRoute.trafficDelay = route.summary.trafficDelay.inWholeSeconds.toInt()

        // Put the stored waypoints in front of the route's own waypoints.
        val waypoints = createWaypointInfos()
        // The route's own waypoints are appended after the stored ones, so stored positions come
        // first in the combined list.
        val currentWaypoints = newRoute.waypoints
        newRoute.waypoints = waypoints.toMutableList() + currentWaypoints.toMutableList()

        // Set the updated route.
        setActiveRoute(newRoute)
        // Store the route along with the current distance along route.
        if (newRoute.routeCalculationOptions != null) {
            // The distance along route falls back to 0 when no progress has been published yet, as
            // after a fresh start.
            routeStore.storeRoute(newRoute, progress.value?.distanceAlongRoute ?: 0)
        }
        // Update the progress state.
        applyProgressState(
            newRoute,
            GuidingProgress(
                newRoute.waypointInfos,
                waypoints,
                newRoute.remainingDistance,
                progress.value?.distanceAlongRoute ?: 0,
                newRoute.remainingTime,
                newRoute.trafficDelay
            )
        )
    }

    // endregion

    // region RouteTrackingStateUpdatedListener Implementation Methods

    override fun onRouteTrackingStateUpdated(routeTrackingState: RouteTrackingState) {
        // Deviation is only logged; rerouting is reported separately through onRouteAdded.
        logger.fine("onRouteTrackingStateUpdated: hasDeviated=${routeTrackingState.hasDeviated}")
    }

    // endregion

    // region RouteUpdatedListener Implementation Methods

    override fun onRouteUpdated(route: Route, reason: RouteUpdatedReason) {
        // Only increment and refresh updates are recognised. Any other reason is logged as a
        // warning and returns early.
        val updateReason = when (reason) {
            RouteUpdatedReason.Increment -> "Increment"
            RouteUpdatedReason.Refresh -> "Refresh"
            else -> {
                logger.warning("onRouteUpdated: undefined reason for route update - reason=$reason")
                return
            }
        }
        logger.fine { "onRouteUpdated: route=${route.id}, updateReason=$updateReason" }
    }

    // endregion

    // region WaypointArrivalListener Implementation Methods

    override fun onWaypointArrived(waypoint: RouteStop, route: Route) {
        // Arrival and departure at intermediate stops are logged only; waypoint events come from
        // progress updates.
        val id = waypoint.id
        val address = waypoint.place.address?.freeformAddress?.let { "address=$it" }
        logger.info("onWaypointArrived: waypoint=$id $address")
    }

    override fun onWaypointDeparted(waypoint: RouteStop, route: Route) {
        val id = waypoint.id
        val address = waypoint.place.address?.freeformAddress?.let { "address=$it" }
        logger.info("onWaypointDeparted: waypoint=$id $address")
    }

    // endregion

    // region Pausable Methods

    override fun pause() {
        // Removes every listener that resume() adds, so no callbacks reach this instance while
        // paused.
        super.pause()
        navigation.run {
            removeGuidanceUpdatedListener(this@TomTomGuiding)
            removeLaneGuidanceUpdatedListener(this@TomTomGuiding)
            removeNavigationStateChangedListener(this@TomTomGuiding)
            removeRouteTrackingStateUpdatedListener(this@TomTomGuiding)
            removeProgressUpdatedListener(this@TomTomGuiding)
            removeDestinationArrivalListener(this@TomTomGuiding)
            removeRouteUpdatedListener(this@TomTomGuiding)
            removeWaypointArrivalListener(this@TomTomGuiding)
            removeLanguageChangedListener(this@TomTomGuiding)
            removeRouteAddedListener(this@TomTomGuiding)
        }
    }

    override fun resume() {
        // Guards against registering each listener twice when resume is called repeatedly.
        if (isResumed) return
        super.resume()
        navigation.run {
            addGuidanceUpdatedListener(this@TomTomGuiding)
            addLaneGuidanceUpdatedListener(this@TomTomGuiding)
            addNavigationStateChangedListener(this@TomTomGuiding)
            addRouteTrackingStateUpdatedListener(this@TomTomGuiding)
            addProgressUpdatedListener(this@TomTomGuiding)
            addDestinationArrivalListener(this@TomTomGuiding)
            addRouteUpdatedListener(this@TomTomGuiding)
            addWaypointArrivalListener(this@TomTomGuiding)
            addLanguageChangedListener(this@TomTomGuiding)
            addRouteAddedListener(this@TomTomGuiding)
        }
    }

    // endregion
}

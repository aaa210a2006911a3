package com.torvatec.connride.engine.navigation

import WelviTix.GuidingStep
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.StringResources
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.engine.icc.IccEngine
import com.torvatec.connride.engine.navigation.state.NavigationStateMachine
import com.torvatec.connride.engine.navigation.state.NavigationStateMachine.NavigationState.NAVIGATION_STATE_ACTIVE
import com.torvatec.connride.engine.navigation.state.NavigationStateMachine.NavigationState.NAVIGATION_STATE_INACTIVE
import com.torvatec.connride.engine.navigation.state.NavigationStateMachine.NavigationState.NAVIGATION_STATE_REACH_DESTINATION
import com.torvatec.connride.engine.navigation.state.NavigationStateMachine.NavigationState.NAVIGATION_STATE_REROUTING
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.event.events.IccInfo
import com.torvatec.connride.event.events.LocationInfo
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.event.events.navigation.GuidingInfo
import com.torvatec.connride.event.events.navigation.GuidingUpdateMessage
import com.torvatec.connride.event.events.navigation.NavigationInfo
import com.torvatec.connride.foundation.UnitTypeMapper
import com.torvatec.connride.foundation.resources.LocaleManager
import com.torvatec.connride.foundation.resources.StringFormatter
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.component.Guiding
import com.torvatec.connride.navigation.component.NavigationListener
import com.torvatec.connride.navigation.component.Positioning
import com.torvatec.connride.navigation.model.Address
import com.torvatec.connride.navigation.model.CardinalDirection
import com.torvatec.connride.navigation.model.CardinalDirection.*
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.Maneuver
import com.torvatec.connride.navigation.model.Maneuver.Action.DEPART
import com.torvatec.connride.navigation.model.MapPosition
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.persistence.factory.PlaceFactory
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.persistence.settings.AppSettings
import com.torvatec.connride.persistence.settings.DeveloperSettings
import com.torvatec.connride.persistence.settings.UnitSettings2
import com.torvatec.connride.utils.GeocodingHelper
import com.torvatec.connride.utils.extensions.logFine
import com.torvatec.connride.utils.extensions.database.addToHistory
import com.torvatec.connride.utils.extensions.database.addToLastDestinations
import com.torvatec.connride.utils.extensions.database.getGeoPosition

import java.util.logging.Logger

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Utility class that handles calls, listeners and interactions to the [Guiding] component and
 * its sub components.
 */
open class NavigationGuidingHelper(private val stateMachine: NavigationStateMachine) : CoroutineScope {

    companion object {
        private val logger = Logger.getLogger("NavigationGuidingHelper")
    }

    private val supervisorJob = SupervisorJob()

    /**
     * With the SupervisorJob, a failing save coroutine does not cancel the other coroutines
     * launched from this helper.
     */
    override val coroutineContext: CoroutineContext
        get() = CoroutineDispatchers.default + supervisorJob

    /**
     * The shared instance of the [GuidingInfo].
     */
    var navigationEvents: GuidingInfo = GuidingInfo.getInstance()
        private set

    /**
     * The [Guiding.GuidingState] to last reference guiding information.
     */
    private var currentGuidingState: Guiding.GuidingState? = null

    /**
     * The [NavigationListener] that serves as the handler for connecting changes.
     */
    private val guidingListener = GuidingListener()

    /**
     * The [Positioning.MapPositionListener] that serves as the handler for connecting changes.
     */
    private val positionListener = CardinalPositionListener()

    /**
     * The current selected audio guidance amount.
     */
    private var audioGuidanceAmount = AppSettings.AudioGuidanceAmount.AUDIO_GUIDANCE_AMOUNT_FULL

    ///////////////////////////////////////////////////////////////////////////
    // Run Actions
    ///////////////////////////////////////////////////////////////////////////

    /**
     * This function shall be called in order to repeat the last instructions guidance.
     */
    open fun repeatInstruction() {

        // Initiate repetition of last instruction.
        if (isGuidingRunning()) {
            // currentGuidingState is null before the first guidance state and after exitGuiding.
            // speakInstruction then only logs.
            speakInstruction(currentGuidingState, true)
        }
    }

    /**
     * This function shall be called in order to resume from a saved route.
     */
    open fun resumeSavedRoute() {

        // Get saved route
        val route = if (NavigationManager.isInitialized()) {
            // getInstance is called only after isInitialized, and an uninitialised manager counts
            // as having no saved route.
            NavigationManager.getInstance().guiding?.activeRoute
        } else {
            null
        }

        // Start guiding
        when (route) {
            null -> {
                logger.info("fail to load saved route")
            }
            else -> {
                resumeGuiding(route)
            }
        }
    }

    /**
     * This function shall be called in order to turn the spoken instructions on or off.
     *
     * @param enabled <code>true</code> if spoken instructions shall be turned on, <code>false</code> if not
     */
    open fun setSpokenInstructions(enabled: Boolean) {
        logger.fine("spoken instructions: $enabled")
        when (enabled) {
            true -> {
                enableSpokenInstructions()
            }
            else -> {
                disableSpokenInstructions()
            }
        }
    }

    /**
     * This function shall be called in order to set the [AudioGuidanceAmount] to control
     * when instructions are spoken.
     *
     * @param audioGuidanceAmount the [AudioGuidanceAmount] to set
     */
    fun setAudioGuidanceAmount(audioGuidanceAmount: AppSettings.AudioGuidanceAmount) {
        this.audioGuidanceAmount = audioGuidanceAmount
    }

    /**
     * This function shall be called in order to start the navigation guiding for the given
     * [navigationInfo].
     *
     * @param navigationInfo    the [NavigationInfo] to start navigation with
     */
    open fun startGuiding(navigationInfo: NavigationInfo) {
        val route = navigationInfo.route
        // A null route, or the route the component already guides, does not restart the component.
        // A resume from the saved route therefore only refreshes events, history and settings.
        // State becomes ACTIVE in every case.
        if (route != null
                && route != NavigationManager.getInstance().guiding?.activeRoute) {
            logger.logFine(null) { "Start guiding $navigationInfo" }
            NavigationManager.getInstance().guiding?.startGuiding(navigationInfo.route, navigationInfo.simulation)
        }
        onStartGuidingSuccess(navigationInfo)
        stateMachine.updateState(NAVIGATION_STATE_ACTIVE)
    }

    /**
     * This function shall be called in order to stop the navigation guiding.
     */
    open fun stopGuiding() {
        // When the ICC is connected or the app is in the foreground, only the component is stopped
        // and the state is left unchanged. Otherwise the state drops to INACTIVE unless the
        // destination was reached.
        when {
            IccInfo.isConnected || AppInfo.isForeground() -> {
                NavigationManager.getInstance().guiding?.stopGuiding()
            }
            // exitGuiding sets REACH_DESTINATION before calling stopGuiding, and this check keeps
            // that state from being overwritten.
            stateMachine.getState() != NavigationStateMachine.NavigationState.NAVIGATION_STATE_REACH_DESTINATION -> {
                stateMachine.updateState(NAVIGATION_STATE_INACTIVE)
            }
            else -> {
                // Keep reached destination state
            }
        }
    }

    /**
     * Registers the [guidingListener] and the [positionListener] at the navigation components.
     */
    fun registerListeners() {
        NavigationManager.getInstance().guiding?.addListener(guidingListener)
        NavigationManager.getInstance().positioning?.addListener(positionListener)
    }

    ///////////////////////////////////////////////////////////////////////////
    // Private Methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * This functions uses TTS in order to verbalize the instruction of the given state.
     *
     * @param newGuidingState the [Guiding.GuidingState] to be verbalized
     * @param forceSpeech     <code>true</code> if the instruction shall be verbalized ignoring all
     * settings, <code>false</code> if it shall only be verbalized if everything else also demands it
     */
    private fun speakInstruction(newGuidingState: Guiding.GuidingState?, forceSpeech: Boolean = false) {
        if (newGuidingState == null) {
            logger.warning("speakInstruction called with newGuidingState == null, doing nothing")
            return
        }

        val isPhaseRelevant = isPhaseAudible(newGuidingState.getPhase())
        val isSpeechInstructionsEnabled =
            NavigationManager.getInstance().guiding?.isSpeechInstructionsEnabled == true

        // && binds tighter than ||, so forceSpeech alone is enough. Otherwise speech must be
        // enabled, the phase audible, the active maneuver not DEPART, and either guidance during
        // calls allowed or audio focus not granted.
        val shouldSpeak =
            forceSpeech || isSpeechInstructionsEnabled &&
                    ((AppSettings.instance.isAudioGuidanceDuringPhoneCallEnabled() ||
                            !AppInfo.isAudioFocusGranted()) && isPhaseRelevant) &&
                    newGuidingState.getActiveManeuver()?.action != DEPART

        logger.fine("speakInstruction called with forceSpeech=$forceSpeech, " +
                "isSpeechInstructionsEnabled=$isSpeechInstructionsEnabled, " +
                "isAudioGuidanceDuringPhoneCallEnabled=${AppSettings.instance.isAudioGuidanceDuringPhoneCallEnabled()}, " +
                "isPhoneCallActive=${AppInfo.isAudioFocusGranted()}, " +
                "isRelevant=$isPhaseRelevant, " +
                "newGuidingState=$newGuidingState" +
                "\n=> shouldSpeak=$shouldSpeak")

        if (shouldSpeak) {
            // The DEPART branch is reached only through forceSpeech, for example from
            // repeatInstruction. A departure is then announced with the current maneuver instead.
            val maneuver =
                when (newGuidingState.getActiveManeuver()?.action) {
                    DEPART -> newGuidingState.getManeuver()
                    else -> newGuidingState.getActiveManeuver()
                }

            if (maneuver != null) {
                // The step comes from the previously stored state, not from newGuidingState. It is
                // 0 when no state has been stored yet.
                val currentStep = currentGuidingState?.lastReachedStep ?: 0

                // Use the unit system of the ICC if connected, otherwise the one of the app settings
                val unitType = if (IccInfo.isConnected) {
                    UnitTypeMapper.toUnitType(IccInfo.settings.units)
                } else {
                    UnitSettings2.getDistanceUnit().unitType()
                }
                val instructionText = Navigation.createNavigationInstruction(WelviTixApplication.appContext, maneuver, getNextManeuver(maneuver), currentStep, newGuidingState.getPhase(), unitType)
                TtsEngine.getOrCreate().speakInstruction(instructionText)

                // Send the instruction to the ICC.
                IccEngine.getInstance().onPosition(LocationInfo.currentPosition(), instructionText)
            }
        }
    }

    /**
     * Updates the [GuidingInfo] with the given guiding state and resends the
     * [GuidingUpdateMessage].
     */
    @Synchronized
    private fun updateGuidingState(newState: Guiding.GuidingState) {
        navigationEvents.update(newState)
        GuidingUpdateMessage.postUpdate(GuidingUpdateMessage.UpdateType.UPDATE_TYPE_MANEUVER_INFO)
        GuidingUpdateMessage.postUpdate(GuidingUpdateMessage.UpdateType.UPDATE_TYPE_GUIDING_STEP)
    }

    /**
     * Updates the lane information to the lane infos of the active maneuver of the given [newState]
     * and resends the [GuidingInfo] with the [GuidingUpdateMessage].
     *
     * @param newState the [Guiding.GuidingState] to take the lane infos from
     */
    @Synchronized
    private fun updateLaneInfo(newState: Guiding.GuidingState) {

        // Check active maneuver
        val maneuverAction = newState.getActiveManeuver()

        // Set lane info if there is a active maneuver
        if (maneuverAction != null) {
            navigationEvents.laneInfos = maneuverAction.laneInfos
        }

        // Clear lane info
        if (maneuverAction == null) {
            // Without an active maneuver the lanes are emptied, so a stale lane display is not
            // kept.
            navigationEvents.laneInfos = emptyList()
        }

        // Broadcast update
        GuidingUpdateMessage.postUpdate(GuidingUpdateMessage.UpdateType.UPDATE_TYPE_LANE_INFO)
    }

    /**
     * Saves a [place] in the local database.
     */
    private suspend fun savePlaceInDb(place: Place) {
        place.addToLastDestinations()
        place.addToHistory()
    }

    /**
     * This function updates the position info.
     */
    private fun updatePositionInfo() {
        navigationEvents.updateNavigation(stateMachine.getNavigationInfo())
        GuidingUpdateMessage.postUpdate(GuidingUpdateMessage.UpdateType.UPDATE_TYPE_POSITION_INFO)
    }

    /**
     * This function shall be called to apply settings to the guiding component.
     *
     * @param navigationInfo the [NavigationInfo] used for simulation
     */
    private fun applySettings(navigationInfo: NavigationInfo?) {
        // Settings are re-read on every start. The simulation speed is set only for simulated
        // navigation.
        setSpokenInstructions(AppSettings.instance.isAudioGuidanceEnabled())
        setAudioGuidanceAmount(AppSettings.getAudioGuidanceAmount())
        if (navigationInfo != null && navigationInfo.simulation) {
            NavigationManager.getInstance().guiding?.setSimulationSpeed(DeveloperSettings.getSimulationSpeed())
        }
    }

    /**
     * Resets the [navigationEvents] and resends the [GuidingUpdateMessage] with the state data.
     */
    private fun clearGuidingEvents() {
        // Only lane and step updates are posted after the reset. Maneuver and position listeners
        // are not notified here.
        navigationEvents.reset()
        GuidingUpdateMessage.postUpdate(GuidingUpdateMessage.UpdateType.UPDATE_TYPE_LANE_INFO)
        GuidingUpdateMessage.postUpdate(GuidingUpdateMessage.UpdateType.UPDATE_TYPE_GUIDING_STEP)
    }

    /**
     * This function disables spoken instructions.
     */
    private fun disableSpokenInstructions() {
        NavigationManager.getInstance().guiding?.setSpeechInstructionsEnabled(false)
    }

    /**
     * This function enables spoken instructions.
     */
    private fun enableSpokenInstructions() {
        NavigationManager.getInstance().guiding?.setSpeechInstructionsEnabled(true)
    }

    /**
     * This function retrieves the following [Maneuver] of the given [currentManeuver].
     *
     * @param currentManeuver The [Maneuver] for which the following one shall be retrieved.
     *
     * @return the following [Maneuver] or <code>null</code> if it was not found.
     */
    private fun getNextManeuver(currentManeuver: Maneuver): Maneuver? {
        // A maneuver whose main phase is NONE has no following maneuver. Otherwise the next one is
        // looked up by id + 1, narrowed to Int.
        return if (currentManeuver.getMainPhase() != Guiding.ManeuverPhase.NONE) {
            getManeuverAt(currentManeuver.getId() + 1)
        } else {
            null
        }
    }

    /**
     * This function retrieves the [Maneuver] with the ID = the given [id].
     *
     * @return the [Maneuver] or <code>null</code> if it was not found.
     */
    private fun getManeuverAt(id: Long): Maneuver? =
        NavigationManager.getInstance().guiding?.activeRoute?.maneuvers?.getOrNull(id.toInt())

    /**
     * Checks if the guiding component is running.
     */
    private fun isGuidingRunning() = NavigationManager.getInstance().guiding?.isRunning() ?: false

    /**
     * This function checks if a maneuver phase is relevant, ie. if it should be spoken or not.
     *
     * @param maneuverPhase The state for which relevance is checked
     *
     * @return <code>true</code> if state is is relevant, <code>false</code> if not
     */
    private fun isPhaseAudible(maneuverPhase: Guiding.ManeuverPhase?): Boolean {
        // LOW speaks only MAIN, MEDIUM speaks MAIN and CONFIRMATION, and any other amount speaks
        // every phase. A null or NONE phase is never audible.
        return when {
            maneuverPhase == null || maneuverPhase == Guiding.ManeuverPhase.NONE -> false
            else -> {
                when (audioGuidanceAmount) {
                    AppSettings.AudioGuidanceAmount.AUDIO_GUIDANCE_AMOUNT_LOW -> {
                        maneuverPhase == Guiding.ManeuverPhase.MAIN
                    }
                    AppSettings.AudioGuidanceAmount.AUDIO_GUIDANCE_AMOUNT_MEDIUM -> {
                        maneuverPhase == Guiding.ManeuverPhase.MAIN
                                || maneuverPhase == Guiding.ManeuverPhase.CONFIRMATION
                    }
                    else -> true
                }
            }
        }
    }

    /**
     * This function shall be called in the eventuality of a successful start of guiding.
     *
     * @param navigationInfo the [NavigationInfo] used for simulation
     */
    private fun onStartGuidingSuccess(navigationInfo: NavigationInfo) {
        logger.info("onStartGuidingSuccess")

        // Reset the rerouting flag
        navigationInfo.rerouted = false

        // Send navigation updated event
        EventBus.post(EventType.EVENT_TYPE_NAVIGATION_UPDATED, navigationInfo)
        updatePositionInfo()

        // Destinations are saved only for routes without a track. The work runs on the default
        // dispatcher so start-up does not wait for geocoding or the database.
        if (!navigationInfo.hasTrack()) {
            // Save last destination and add to history
            launch {
                if (navigationInfo.destinationPlace == null) {
                    // geocode location if no place location is given
                    val place = PlaceFactory.getInstance().placeForPosition(navigationInfo.destination)

                    // Fill address if not yet set
                    val address = place.address
                    // Characters up to a space, control characters included, count as blank here.
                    if (address == null || address.trim { it <= ' ' }.isEmpty()) {
                        // A place without a position is geocoded with GeoPosition.INVALID rather
                        // than skipped.
                        val position = place.getGeoPosition() ?: GeoPosition.INVALID
                        GeocodingHelper.reverseGeocode(position, object : GeocodingHelper.AddressListener {
                            override fun onAddress(address: Address?) {
                                // If reverse geocoding gives no address, the place is saved as it
                                // is. Otherwise a copy is saved that carries the formatted
                                // address.
                                val lastDestination = when {
                                    address == null -> place
                                    else -> place.copy(address = address.getFormattedAddress())
                                }
                                // onAddress is not a suspend function, so the suspending save
                                // needs its own coroutine.
                                this@NavigationGuidingHelper.launch {
                                    savePlaceInDb(lastDestination)
                                }
                            }
                        })
                    } else {
                        savePlaceInDb(place)
                    }
                } else {
                    // Sync the given destination place before saving it
                    savePlaceInDb(PlaceFactory.getInstance().syncPlace(navigationInfo.destinationPlace))
                }
            }
        }

        // Apply settings
        applySettings(navigationInfo)
    }

    /**
     * This function shall be called in order to resume guiding from the given [route].
     *
     * @param route The [Route] to be resumed.
     */
    private fun resumeGuiding(route: Route) {
        // Without navigation info, a fresh one (not rerouted, not simulated) goes through the full
        // start path. With existing info, only the route is swapped and the state set to ACTIVE.
        // History saving and settings are skipped in that case.
        when (stateMachine.getNavigationInfo() == null) {
            true -> {
                // Create a new navigation info from the active route.
                val navigationInfo = NavigationInfo(route.routeCalculationOptions)
                navigationInfo.route = route
                navigationInfo.rerouted = false
                navigationInfo.simulation = false

                logger.info("Resume guiding with navigationInfo=$navigationInfo")
                stateMachine.setNavigationInfo(navigationInfo)
                startGuiding(navigationInfo)
            }
            else -> {
                // Update the route of the existing navigation info.
                logger.info("Resume guiding with new active route...")
                stateMachine.getNavigationInfo()?.route = route
                stateMachine.updateState(NAVIGATION_STATE_ACTIVE)
            }
        }
    }

    inner class CardinalPositionListener : Positioning.MapPositionListener {

        /**
         * [onPositionChanged] sends the appropriate update events if [IccEngine] is connected.
         *
         * @param position the [MapPosition] to provide in the update event
         */
        override fun onMapPosition(position: MapPosition) {
            // The direction hint is sent only to a connected ICC while no navigation is active,
            // and only for valid, non-zero positions.
            if (IccInfo.isConnected
                && stateMachine.getState() == NavigationStateMachine.NavigationState.NAVIGATION_STATE_INACTIVE
                && position.isValid && !position.isZeroCoordinate) {
                navigationEvents.reset()
                navigationEvents.guidingState.apply {
                    action = Maneuver.Action.STRAIGHT
                    guidingStep = GuidingStep.GS2_ComingRoadPhase
                    nextRoadNumber = getDirectionName(position.cardinalDirection)
                    // A null or blank street name falls back to the city name.
                    currentRoadName = if (position.streetName != null && position.streetName.isNotBlank()) position.streetName else position.cityName
                }
                GuidingUpdateMessage.postUpdate(GuidingUpdateMessage.UpdateType.UPDATE_TYPE_MANEUVER_INFO)
            }
        }

        /**
         * [getDirectionName] calculates the direction text in the right language.
         */
        private fun getDirectionName(direction: CardinalDirection?): String {
            // A null or unlisted direction yields an empty text.
            return when (direction) {
                NORTH-> LocaleManager.getString(StringResources.SID_CE_CR_ICC_DIRECTION_NORTH)
                NORTH_EAST -> LocaleManager.getString(StringResources.SID_CE_CR_ICC_DIRECTION_NORTH_EAST)
                EAST -> LocaleManager.getString(StringResources.SID_CE_CR_ICC_DIRECTION_EAST)
                SOUTH_EAST -> LocaleManager.getString(StringResources.SID_CE_CR_ICC_DIRECTION_SOUTH_EAST)
                SOUTH -> LocaleManager.getString(StringResources.SID_CE_CR_ICC_DIRECTION_SOUTH)
                SOUTH_WEST -> LocaleManager.getString(StringResources.SID_CE_CR_ICC_DIRECTION_SOUTH_WEST)
                WEST -> LocaleManager.getString(StringResources.SID_CE_CR_ICC_DIRECTION_WEST)
                NORTH_WEST -> LocaleManager.getString(StringResources.SID_CE_CR_ICC_DIRECTION_NORTH_WEST)
                else -> ""
            }
        }
    }

    inner class GuidingListener : NavigationListener {

        override fun onPositionUpdate(geoPosition: GeoPosition, trafficDelay: Int) {
            // Do nothing
        }

        /**
         * This path always ends in INACTIVE, without analytics. Only onRouteStopped passes true
         * and ends in REACH_DESTINATION.
         */
        override fun onDestinationReached() {
            // Leave the guiding state
            exitGuiding(false)
        }

        /**
         * This function manages the end of navigation.
         *
         * @param isDestinationReached <code>true</code> if the reached destination is the navigation one.
         */
        private fun exitGuiding(isDestinationReached: Boolean) {
            logger.info("exitGuiding, isDestinationReached=$isDestinationReached")

            // Clear old guiding state
            currentGuidingState = null

            // Update state
            if (isDestinationReached) {

                // Broadcast analytics data from last route recalculation
                AnalyticsMessage.trackNavigationEnded(true, AnalyticsContext.routeRecalculationCount)
                // The counter is sent before it is reset, so the next route starts counting from
                // zero.
                AnalyticsContext.routeRecalculationCount = 0

                // Switch to new state
                stateMachine.updateState(NAVIGATION_STATE_REACH_DESTINATION)
            } else {
                // Switch to default state
                stateMachine.updateState(NAVIGATION_STATE_INACTIVE)
            }

            // Update the navigation event for UI
            EventBus.post(EventType.EVENT_TYPE_NAVIGATION_UPDATED, null)

            // Stop ongoing guiding
            stopGuiding()

            // Clear all navigation events
            clearGuidingEvents()
        }

        override fun onRouteStarted() {
            logger.fine("Rerouting started")
            // Each reroute start adds one to the count reported when a route stops.
            AnalyticsContext.incrementRouteRecalculationCount()
            stateMachine.updateState(NAVIGATION_STATE_REROUTING)
        }

        override fun onRouteCalculated(route: Route) {
            GuidingInfo.getInstance().isRouting = false
            resumeGuiding(route)
            updatePositionInfo()
        }

        override fun onRouteStopped() {
            GuidingInfo.getInstance().isRouting = true
            exitGuiding(true)
        }

        override fun onRouteUpdated(route: Route, delaySpeechRequired: Boolean, trafficDelay: Int) {

            // Clear old guiding state
            navigationEvents.reset()
            // With no stored state, the next onGuidanceStateChanged always announces its maneuver.
            currentGuidingState = null

            // Set new route
            if (stateMachine.getState() != NAVIGATION_STATE_REROUTING) {
                resumeGuiding(route)
            } else if (stateMachine.getNavigationInfo() != null) {
                stateMachine.getNavigationInfo()!!.route = route
                stateMachine.getNavigationInfo()!!.rerouted = true
            }

            // Update position info
            updatePositionInfo()

            // Speak the announcement, if informed.
            if (delaySpeechRequired) {
                // trafficDelay is in seconds and integer division truncates to whole minutes, e.g.
                // 150 becomes "2" and 59 becomes "0".
                TtsEngine.getOrCreate().speakInstruction(StringFormatter.getFormattedString(StringResources.TRAFFIC_DELAY_ANNOUNCEMENT, (trafficDelay / 60).toString()))
            }
            logger.fine("Rerouting is ready")

            // Return state to active
            stateMachine.updateState(NAVIGATION_STATE_ACTIVE)
            EventBus.post(EventType.EVENT_TYPE_NAVIGATION_UPDATED, stateMachine.getNavigationInfo())
        }

        override fun onSegmentChanged(trafficDelay: Int) {
            logger.finest("Updating traffic delay: $trafficDelay seconds")
            GuidingInfo.getInstance().routeProgress.trafficDelayToDestination = trafficDelay
            GuidingUpdateMessage.postUpdate(GuidingUpdateMessage.UpdateType.UPDATE_TYPE_TRAFFIC_DELAY)
        }

        override fun onGuidanceStateChanged(newState: Guiding.GuidingState) {

            // In case we changed the state during 'rerouting' we'll now switch back to active
            if (stateMachine.getState() == NAVIGATION_STATE_REROUTING) {
                logger.fine("GuidingState changed while NAVIGATION_STATE_REROUTING. Changing back to ACTIVE")
                stateMachine.updateState(NAVIGATION_STATE_ACTIVE)
            }

            // update local navigation info and broadcast updates
            updateGuidingState(newState)
            updateLaneInfo(newState)
            updatePositionInfo()

            // Announce the guidance state in case it is initially set or maneuver or main phase have changed.
            val newManeuver = newState.getActiveManeuver()
            val oldState = currentGuidingState
            // Spoken when this is the first state since a reset (oldState null), when the same
            // maneuver moves to another phase, or when a new maneuver arrives in any phase but
            // NONE. A state without an active maneuver is never spoken.
            val shouldSpeak = when {
                newManeuver == null -> false
                oldState == null -> true
                // In case maneuver does not change, then check if the phase changed...
                newManeuver == oldState.getActiveManeuver() &&
                        newState.getPhase() != oldState.getPhase() -> true
                // In case maneuver changed...
                newManeuver != oldState.getActiveManeuver() &&
                        newState.getPhase() != Guiding.ManeuverPhase.NONE -> true
                else -> false
            }
            if (shouldSpeak) {
                speakInstruction(newState)
            }

            // Stored only after speakInstruction has run, because speakInstruction reads
            // lastReachedStep from the previous state. A new GuidingState is built from newState
            // rather than keeping the listener's reference.
            currentGuidingState = Guiding.GuidingState(newState)
        }
    }
}

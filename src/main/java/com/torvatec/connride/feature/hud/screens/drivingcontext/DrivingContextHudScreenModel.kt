/*
 * Singleton model that turns bike state, route guidance, speed-limit and unit-setting data into
 * the strings, colors and icon paths a head-up display screen draws, and pushes each change to one
 * registered HudScreenListener. Data comes in through the event bus listener, the speed-limit
 * LiveData observer, the guidance-active subscription and a few public setters. Most property
 * setters compare with the old value and fire their listener callback only on a real change, and
 * several also recompute derived state such as the icon path, HUD color or warning color. While
 * hudConnected is true, live events are ignored and fixed preview values are shown instead. Screen
 * visibility is published separately through a LiveData.
 */
package com.torvatec.connride.feature.hud.screens.drivingcontext

import WelviTix.Gear
import WelviTix.GuidingStep
import UIKit.app.data.EvsColor
import UIKit.app.data.ProximityActionType
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.data.GuidingRepository
import com.torvatec.connride.data.LocationInfoRepository
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.Event
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.events.RidingInfo
import com.torvatec.connride.event.events.SettingUpdateMessage
import com.torvatec.connride.event.events.navigation.GuidingInfo
import com.torvatec.connride.event.events.navigation.GuidingUpdateMessage
import com.torvatec.connride.feature.hud.HudOrientationPosition
import com.torvatec.connride.feature.hud.HudScreenState
import com.torvatec.connride.foundation.format.DistanceFormatter
import com.torvatec.connride.foundation.format.SpeedFormatter
import com.torvatec.connride.foundation.measure.Speed
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.navigation.model.Maneuver
import com.torvatec.connride.navigation.model.Maneuver.Action.*
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.units.SpeedUnit
import com.torvatec.connride.utils.extensions.database.hasAutomaticTransmission
import features.FeatureFlags
import hud.HudPosition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import com.torvatec.connride.R
import com.torvatec.connride.persistence.settings.UnitSettings
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * As a Kotlin object, its init block runs once on first access, and the event-bus and
 * observeForever registrations made there are not removed anywhere in this object.
 */
object DrivingContextHudScreenModel : KoinComponent {

    private val whiteColor = EvsColor.White.rgba
    /**
     * Idle value of currentColor; updateWarningColor switches currentColor between this and
     * redColor.
     */
    val grayColor = Color.parseColor("#666666")
    private val greenColor = Color.parseColor("#00FF54")
    private val redColor = Color.parseColor("#FF1900")

    /**
     * Read once when the object initializes, so these strings keep the configuration that was
     * active at that moment.
     */
    private val noDataText: String = resources.getString(R.string.no_data)
    private val placeholderText: String = resources.getString(R.string.no_speed_limit)
    val labelText: String = resources.getString(R.string.label)

    private val guidingRepository by inject<GuidingRepository>()
    private val unitSettings by inject<UnitSettings>()
    private val locationInfoRepository by inject<LocationInfoRepository>()

    /**
     * A change recomputes visibility before the listener hears of it.
     */
    var driving: Boolean = false
        private set(value) {
            if (field == value) return

            field = value

            updateVisibility()

            listener?.onDrivingStateChanged(value)
        }

    var gearLabel: String? = null
        private set(value) {
            if (field == value) return

            field = value
            listener?.onGearChanged(value)
        }

    var textColor = EvsColor.Black.rgba
        private set(value) {
            if (field == value) return

            field = value

            listener?.onTextColorChanged(value)
        }

    var laneInfos: List<Boolean>? = null
        private set(value) {
            if (field == value) return

            field = value

            listener?.onLaneInfoChanged()
        }

    /**
     * Holds the formatted current speed value from refreshSpeed, or the preview value. The
     * callback sends it together with speedText, so speedText has to be assigned first.
     */
    var distanceText: String = ""
        private set(value) {
            if (field == value) return

            field = value

            listener?.onDistanceAndSpeedChanged(value, speedText)

            updateVisibility()
        }

    /**
     * Has no notifying setter; it reaches the listener only through the distanceText setter.
     */
    private var speedText: String = ""

    var distanceUnit: DistanceUnit = DistanceUnit.M
        private set(value) {
            if (field == value) return

            field = value

            listener?.onDistanceUnitChanged(value)
        }

    /**
     * The icon path and HUD color are rebuilt before notifying, because both read
     * isProgressAvailable, which depends on this value.
     */
    var maneuverProgress: Float? = null
        private set(value) {
            if (field == value) return

            field = value

            updateManeuverIcon()
            updateHudColor()

            listener?.onManeuverProgressChanged(value)
        }

    var nextManeuverDistanceText = ""
        private set(value) {
            if (field == value) return

            field = value

            listener?.onNextManeuverDistanceChanged(value)
        }

    /**
     * Used only by updateHudColor, and only while the custom-color flag is on and progress is
     * available.
     */
    var activeColor = greenColor
        set(value) {
            if (field == value) return

            field = value

            updateHudColor()
        }

    /**
     * No equality check, so every assignment notifies; updateWarningColor guards each assignment
     * with its own comparison.
     */
    var currentColor = grayColor
        set(value) {
            field = value

            listener?.onCurrentColorChanged()
        }

    var hudColor: Int = whiteColor
        set(value) {
            if (field == value) return

            field = value

            listener?.onHudColorChanged(value)
        }

    /**
     * Icon name from getManeuverTextId or the preview. The setter rebuilds iconResourceId and
     * maneuverIconPath before the listener is told.
     */
    private var maneuverIcon: String? = null
        set(value) {
            if (field == value) return

            field = value

            updateManeuverIcon()

            listener?.onManeuverIconChanged()
        }

    /**
     * Becomes null when maneuverIcon is null, and 0 when no drawable has that name, because
     * getIdentifier returns 0 on no match.
     */
    var iconResourceId: Int? = R.drawable.hud_maneuver_default
        private set

    var maneuverIconPath: String = ""
        private set

    var nextStepText: String = ""
        private set(value) {
            if (field == value) return

            field = value

            listener?.onNextStepTextChanged(value)
        }

    /**
     * Last live speed-limit text. applyHudMode copies it back into speedLimitValue when leaving
     * preview mode, which had overwritten speedLimitValue with a fixed value.
     */
    private var speedLimitText = ""

    var speedLimitValue = placeholderText
        private set(value) {
            if (field == value) return

            field = value

            listener?.onSpeedLimitChanged(value)
        }

    /**
     * Each toggle resends the current level and icon path. startBatteryPolling sets it true and
     * resets it to false ten seconds later.
     */
    var updatingBattery = false
        set(value) {
            if (field == value) return

            field = value

            listener?.onBatteryChanged(batteryLevel, batteryIconPath)
        }

    private var batteryJob: Job? = null
    private var batteryLevel: Int = 0

    /**
     * Initial path matches the 60 bucket, which is also the fallback for out-of-range levels.
     */
    var batteryIconPath: String = "hud/battery/hud_battery_60.png"
        private set

    /**
     * A change notifies the listener and then applyHudMode switches between preview values and
     * live data.
     */
    var hudConnected = false
        set(value) {
            if (field == value) return

            field = value

            listener?.onHudConnectionChanged(value)

            applyHudMode(field)
        }

    /**
     * Added to the speed limit before it is compared with the current speed in updateWarningColor.
     */
    private var distanceOffset: Int = 0

    /**
     * No equality check, so every assignment recomputes. updateHudColor first runs with the old
     * activeColor. If the accent color differs, the activeColor setter runs updateHudColor again
     * with the new value. setDistanceOffset also reruns updateWarningColor.
     */
    var hudSettings: HudPosition = HudPosition()
        set(value) {
            field = value

            updateHudColor()
            updateWarningColor()
            updateManeuverIcon()
            setDistanceOffset(value.speedLimitOffset)

            if (activeColor != value.accentColor) {
                activeColor = value.accentColor
            }

            listener?.onSettingsChanged(value)
        }

    /**
     * Has no callback of its own and reuses onSettingsChanged with the current hudSettings.
     */
    var guidingActive = true
        set(value) {
            field = value

            listener?.onSettingsChanged(hudSettings)
        }

    var screenState = HudScreenState(0, listOf(HudOrientationPosition(0.5f, 0.5f)))
        set(value) {
            field = value

            listener?.onScreenStateChanged(value)
        }

    var listener: HudScreenListener? = null

    private val visibilityData = MutableLiveData(false)

    /**
     * Each read wraps visibilityData in a new distinctUntilChanged LiveData, so its observers only
     * see changes of value.
     */
    val visibilityLiveData: LiveData<Boolean>
        get() = visibilityData.distinctUntilChanged()

    private val subscribedEventTypes = mutableListOf(
        EventType.EVENT_TYPE_GUIDING_UPDATED,
        EventType.EVENT_TYPE_BIKE_CONNECTION,
        EventType.EVENT_TYPE_BIKE_UPDATED,
        EventType.EVENT_TYPE_SP_UPDATED
    )

    private val eventListener = object : EventBus.EventListener {
        override fun onEvent(event: Event) {
            // In preview mode live events are dropped so they cannot overwrite the preview values.
            // applyHudMode(false) reloads the live data when preview mode ends.
            if (hudConnected) return

            when (event.type) {
                EventType.EVENT_TYPE_GUIDING_UPDATED -> if (GuidingUpdateMessage.isGuidingStepUpdate(event) || GuidingUpdateMessage.isManeuverInfoUpdate(event) || GuidingUpdateMessage.isLaneInfoUpdate(event)) refreshManeuver()
                EventType.EVENT_TYPE_BIKE_CONNECTION -> refreshGuidingState()
                EventType.EVENT_TYPE_BIKE_UPDATED -> refreshSpeed()
                // Only unit-setting changes are applied; other settings updates are ignored here.
                EventType.EVENT_TYPE_SP_UPDATED -> if (SettingUpdateMessage.isUnitSettingChanged(event)) {
                    distanceUnit = unitSettings.distanceUnit
                    locationInfoRepository.speedLimit.value?.let { updateSpeedLimit(it) }
                    updateWarningColor()
                }
                else -> {}
            }
        }

        override fun isCallInMainLoop(): Boolean = false
        override fun getSubscribedTypes(): List<EventType> = subscribedEventTypes
    }

    /**
     * Registered with observeForever in init, so it runs without a lifecycle owner and keeps the
     * stored speed-limit text current.
     */
    private val guidingObserver = Observer<Speed> { currentSpeedLimit ->
        updateSpeedLimit(currentSpeedLimit)
    }

    /**
     * Kotlin runs this block after the declarations above it, so eventListener and guidingObserver
     * already exist when they are registered. refreshGuidingState sets an idle or unknown gear,
     * and the later updateGear call replaces it with the real gear from the bike state.
     * applyHudMode(false) then refreshes speed and maneuver once more before the unit and
     * visibility are synced.
     */
    init {
        EventBus.getInstance().register(eventListener)
        locationInfoRepository.speedLimit.observeForever(guidingObserver)

        refreshGuidingState()
        refreshManeuver()
        observeDrivingState()

        val bikeInfo = RidingInfo.currentBike
        val connected = bikeInfo?.let(::hasAutomaticTransmission) ?: false
        val gear = RidingInfo.state.gear

        updateGear(connected, gear)
        applyHudMode(hudConnected)
        distanceUnit = unitSettings.distanceUnit
        updateVisibility()
    }

    /**
     * True only when a bike is connected and the speed value text parses to a positive number; "0"
     * gives false.
     */
    private val hasDistanceText: Boolean
        get() = isBikeConnected && distanceText.isNotEmpty() && distanceText.toInt() > 0

    /**
     * Lowest battery bucket; levels in this range select the empty icon.
     */
    val batteryLevelRange: IntRange
        get() = 0..9

    /**
     * Ranges are checked top-down. For example, 55 selects hud_battery_60 and 9 selects
     * hud_battery_0. A negative level or one above 100 falls back to hud_battery_60.
     */
    private val batteryIconName: String
        get() = when (batteryLevel) {
            in 81..100 -> "hud_battery_100"
            in 61..80 -> "hud_battery_80"
            in 41..60 -> "hud_battery_60"
            in 21..40 -> "hud_battery_40"
            in 10..20 -> "hud_battery_20"
            in batteryLevelRange -> "hud_battery_0"
            else -> "hud_battery_60"
        }

    private val context: Context
        get() = WelviTixApplication.getInstance().applicationContext

    val resources: Resources
        get() = context.resources

    val isFeatureEnabled: Boolean
        get() = FeatureFlags.isHudFeatureEnabled()

    private val isBikeConnected: Boolean
        get() = RidingInfo.isConnected

    private fun getDrawableId(s: String): Int? = resources.getIdentifier(s, "drawable", context.packageName)

    /**
     * Any distance unit other than MILE gives KMH.
     */
    val speedUnit: SpeedUnit
        get() = when (unitSettings.distanceUnit) {
            DistanceUnit.MILE -> SpeedUnit.MPH
            DistanceUnit.KM -> SpeedUnit.KMH
            else -> SpeedUnit.KMH
        }

    /**
     * The placeholder is shown both for a non-positive limit and for a positive one whose rounded
     * value in the current speed unit is not above 0. Both the stored text and the displayed value
     * are updated.
     */
    private fun updateSpeedLimit(speedLimit: Speed) {
        speedLimitText = if (speedLimit.valueIn(SpeedUnit.KMH) <= 0) {
            placeholderText
        } else {
            val speed = speedLimit.valueIn(speedUnit).roundToInt()
            when {
                speed > 0 -> speed.toString()
                else -> placeholderText
            }
        }
        if (!hudConnected) speedLimitValue = speedLimitText
    }

    /**
     * Shows neutral "N" when a bike is connected and no gear label when none is, until
     * refreshSpeed reads the actual gear. Driving requires both a connection and active guidance.
     */
    private fun refreshGuidingState() {
        val bikeConnected = isBikeConnected

        if (bikeConnected) {
            val bikeInfo = RidingInfo.currentBike
            val connected = bikeInfo?.let(::hasAutomaticTransmission) ?: false
            updateGear(connected, Gear.Gear_Idling)
        } else {
            updateGear(false, Gear.Gear_Unknown)
        }

        val isDriving = isBikeConnected && guidingRepository.isGuidingActiveLiveData.value

        driving = isDriving
        updateVisibility()
    }

    /**
     * Only the approximation phase passes the roundabout exit number, next street name and lane
     * recommendations. Other phases pass no exit number, so any roundabout action maps to the
     * fallback id from getRoundaboutStringId. The lifesign phase always shows the straight
     * maneuver.
     */
    private fun refreshManeuver() {
        val guidanceHolder = GuidingInfo.getInstance()
        val guidanceState = guidanceHolder.guidingState
        when (guidanceState.guidingStep) {
            GuidingStep.GS0_LifesignPhase -> {
                maneuverIcon = getManeuverTextId(Maneuver.Action.STRAIGHT, Maneuver.DrivingSide.LEFT, null)
                nextStepText = ""
                laneInfos = null
            }

            GuidingStep.GS3_1_ApproximationPhase -> {
                val maneuver = guidanceState.currentManeuver
                maneuverIcon = getManeuverTextId(maneuver?.action, maneuver?.drivingSide, maneuver?.exitIndex)
                nextStepText = guidanceState.nextRoadName ?: ""
                laneInfos = guidanceHolder.laneInfos?.map { it.hasFollowingLane() }
            }

            else -> {
                val maneuver = guidanceState.currentManeuver
                maneuverIcon = getManeuverTextId(maneuver?.action, maneuver?.drivingSide, null)
                nextStepText = ""
                laneInfos = null
            }
        }

        guidanceHolder.routeProgress.let { nextManeuver ->
            val settings = unitSettings

            distanceUnit = settings.distanceUnit

            val distance: TripDistance? = nextManeuver.nextManeuverDistance
            // When the rounded distance in the current unit is negative, the text is left empty.
            val text = if (distance != null && distance.valueIn(distanceUnit).roundToLong() >= 0L) {
                DistanceFormatter(resources)
                    .formatForUnitType(distance, distanceUnit.unitType())
            } else {
                ""
            }

            nextManeuverDistanceText = text
            val remaining: TripDistance? = nextManeuver.thresholdDistance

            // Progress is the distance to the next maneuver divided by the segment distance, both
            // in the same base unit, and clamped to 0..1. For example, 150 m of a 600 m segment
            // gives 0.25, and 800 against 600 gives 1.0. A missing or non-positive value on either
            // side gives null.
            val progress = if (remaining == null || distance == null || remaining.compareTo(TripDistance(0.0)) <= 0 || distance.compareTo(TripDistance(0.0)) <= 0) {
                null
            } else {
                val unit = distanceUnit
                (distance.valueIn(unit).toDouble() / remaining.valueIn(unit).toDouble()).toFloat().coerceIn(0.0f..1.0f)
            }

            maneuverProgress = progress
        }
    }

    /**
     * For example, id_1002 with progress available gives "hud/nav/green/id_1002.png". With no icon
     * name, the path is empty and the resource id is null.
     */
    private fun updateManeuverIcon() {
        iconResourceId = maneuverIcon?.let { getDrawableId(it) }
        maneuverIconPath = maneuverIcon?.let {
            "hud/nav/" + (if (isProgressAvailable) "green" else "white") + "/" + it + ".png"
        } ?: ""
    }

    /**
     * The custom accent color wins only when progress is available and the flag is on. Otherwise
     * progress gives green and no progress gives white.
     */
    private fun updateHudColor() {
        val color = when {
            FeatureFlags.isCustomColorEnabled() && isProgressAvailable -> activeColor
            isProgressAvailable -> greenColor
            else -> whiteColor
        }

        hudColor = color
    }

    /**
     * The warning threshold is the speed limit plus distanceOffset. With limit "50", offset 5 and
     * speed text "56", 56 > 55 turns the color red, while "55" stays gray. A placeholder or empty
     * limit gives 0, so outside preview mode with warnings enabled the color is not red. In
     * preview mode, enabled warnings always show red.
     */
    private fun updateWarningColor() {
        val speedLimit = if (speedLimitValue == placeholderText || speedLimitValue.isEmpty()) 0 else speedLimitValue.toInt() + distanceOffset
        // Both checks are always evaluated
        val wearSpeedLimit = (hudConnected && hudSettings.speedWarningEnabled) or (hudSettings.speedWarningEnabled && speedLimitValue != placeholderText && speedLimit > 0 && distanceText.isNotEmpty() && distanceText.toInt() > speedLimit)
        if (wearSpeedLimit) {
            if (currentColor != redColor) {
                currentColor = redColor
            }
        } else {
            if (currentColor != grayColor) {
                currentColor = grayColor
            }
        }
    }

    /**
     * Cancelling the previous job restarts the ten-second window from the latest call. The reset
     * runs on an IO dispatcher thread, so onBatteryChanged is invoked from that thread.
     */
    fun startBatteryPolling() {
        updatingBattery = true
        batteryJob?.cancel()
        batteryJob = CoroutineScope(Dispatchers.IO).launch {
            delay(10000)
            updatingBattery = false
        }
    }

    /**
     * Also reruns updateWarningColor.
     */
    fun setDistanceOffset(value: Int) {
        distanceOffset = value

        updateWarningColor()
    }

    /**
     * No equality check, so the listener is notified even when the level is unchanged.
     */
    fun setBatteryLevel(value: Int) {
        batteryLevel = value
        batteryIconPath = "hud/battery/$batteryIconName.png"

        listener?.onBatteryChanged(batteryLevel, batteryIconPath)
    }

    /**
     * A null gear leaves the label and color as they were. Any IllegalStateException raised while
     * building the display also keeps the previous values.
     */
    fun updateGear(connectionState: Boolean, gear: Gear?) {
        gear?.let {
            try {
                val gearDisplay = getGearDisplay(connectionState, it)
                gearLabel = gearDisplay.first
                textColor = gearDisplay.second
            } catch (e: IllegalStateException) {
            }
        }
    }

    /**
     * postValue lets callers on any thread update visibility; the value comes from
     * shouldShowDefault.
     */
    fun updateVisibility() = visibilityData.postValue(shouldShowDefault)

    /**
     * Sets the current state first, then recomputes on each emitted guidance value. The connection
     * is read again at each emission.
     */
    private fun observeDrivingState() {
        val isDrivingNow = isBikeConnected && guidingRepository.isGuidingActiveLiveData.value
        driving = isDrivingNow

        guidingRepository.isGuidingActiveLiveData.observeForever { active ->
            driving = isBikeConnected && active
        }
    }

    /**
     * Requires both the setting and a computed progress; it drives the icon folder and the HUD
     * color.
     */
    val isProgressAvailable: Boolean
        get() = hudSettings.maneuverProgressEnabled && maneuverProgress != null

    /**
     * Preview mode fills every field with fixed values. Its progress of 0.7 makes progress
     * available whenever the setting allows, which selects the green icon folder and the green or
     * accent HUD color. Leaving preview reloads live speed and maneuver and restores the stored
     * speed-limit text. Both branches send onDrivingStateChanged(false) without changing the
     * driving field.
     */
    private fun applyHudMode(connected: Boolean) {
        distanceUnit = unitSettings.distanceUnit
        if (connected) {
            distanceText = "104"
            gearLabel = "6"
            textColor = EvsColor.White.rgba
            maneuverProgress = 0.7f
            nextManeuverDistanceText = "999 m"
            nextStepText = HudDefaults.previewNextStepText()
            maneuverIcon = "id_2012"
            laneInfos = HudDefaults.previewLaneInfos()
            speedLimitValue = "120"
        } else {
            refreshSpeed()
            refreshManeuver()
            speedLimitValue = speedLimitText
        }
        listener?.onDrivingStateChanged(false)

        updateWarningColor()
    }

    /**
     * connectionState receives the automatic-transmission check, so forward gears show "D" on such
     * bikes and the gear's numeric value otherwise.
     */
    private fun getGearDisplay(connectionState: Boolean, gear: Gear): Pair<String?, Int> = when (gear) {
        Gear.Gear_Unknown -> Pair(null, EvsColor.Black.rgba)

        Gear.Gear_ReverseActive, Gear.Gear_ReverseInactive -> Pair("R", EvsColor.Red.rgba)

        Gear.Gear_Idling -> Pair("N", EvsColor.Green.rgba)

        else -> Pair((if (connectionState) "D" else gear.value().toString()), EvsColor.White.rgba)
    }

    /**
     * speedText receives only the unit and distanceText only the value. Assigning speedText first
     * lets the distanceText setter send both current strings.
     */
    private fun refreshSpeed() {
        val bikeInfo = RidingInfo.currentBike
        val connected = bikeInfo?.let(::hasAutomaticTransmission) ?: false
        val gear = RidingInfo.state.gear

        updateGear(connected, gear)

        val speed = RidingInfo.state.vehicleSpeed
        val unit = speedUnit
        speedText = SpeedFormatter(resources).format(speed, unit, withValue = false, withUnit = true)
        distanceText = SpeedFormatter(resources).format(speed, unit, withValue = true, withUnit = false)
        updateWarningColor()
    }

    /**
     * Exit ranks 1 to 12 pick from one of two id sequences depending on isLeft. For example, rank
     * 3 gives id_2015 for left and id_2003 for right. A null or out-of-range rank gives id_3019.
     */
    private fun getRoundaboutStringId(isLeft: Boolean, roundAboutDriveOffRank: Int?): String {
        return when (roundAboutDriveOffRank) {
            1 -> if (isLeft) "id_2013" else "id_2001"
            2 -> if (isLeft) "id_2014" else "id_2002"
            3 -> if (isLeft) "id_2015" else "id_2003"
            4 -> if (isLeft) "id_2016" else "id_2004"
            5 -> if (isLeft) "id_2017" else "id_2005"
            6 -> if (isLeft) "id_2018" else "id_2006"
            7 -> if (isLeft) "id_2019" else "id_2007"
            8 -> if (isLeft) "id_2020" else "id_2008"
            9 -> if (isLeft) "id_2021" else "id_2009"
            10 -> if (isLeft) "id_2022" else "id_2010"
            11 -> if (isLeft) "id_2023" else "id_2011"
            12 -> if (isLeft) "id_2024" else "id_2012"
            else -> "id_3019"
        }
    }

    /**
     * Returns null when the action or driving side is null or the action is not mapped, which
     * leaves no icon path and a null resource id. The driving side only changes the result for
     * U-turns, entries, exits and roundabouts.
     */
    private fun getManeuverTextId(action: Maneuver.Action?, drivingSite: Maneuver.DrivingSide?, roundaboutDriveOffRank: Int?): String? {
        return action?.let {
            drivingSite?.let {
                val isLeft = it == Maneuver.DrivingSide.LEFT
                when (action) {
                    NONE, STRAIGHT, FOLLOW -> "id_1002"

                    AHEAD_UTURN, MAKE_UTURN, TRY_MAKE_UTURN -> if (isLeft) "id_1003" else "id_1004"

                    KEEP_RIGHT, AHEAD_KEEP_RIGHT -> "id_1005"
                    BEAR_RIGHT -> "id_1006"
                    TURN_RIGHT, AHEAD_RIGHT_TURN -> "id_1007"
                    SHARP_RIGHT -> "id_1008"
                    KEEP_LEFT, AHEAD_KEEP_LEFT -> "id_1010"
                    BEAR_LEFT -> "id_1011"
                    TURN_LEFT -> "id_1012"
                    SHARP_LEFT -> "id_1013"

                    ENTER_HIGHWAY, ENTER_FREEWAY, ENTER_MOTORWAY, ENTRANCE_RAMP -> if (isLeft) "id_1015" else "id_1014"

                    TAKE_EXIT -> if (isLeft) "id_1017" else "id_1016"
                    AHEAD_EXIT_RIGHT, MOTORWAY_EXIT_RIGHT -> "id_1016"
                    AHEAD_EXIT_LEFT, MOTORWAY_EXIT_LEFT -> "id_1017"
                    AHEAD_EXIT -> if (isLeft) "id_1019" else "id_1018"

                    ROUNDABOUT_RIGHT, ROUNDABOUT_CROSS, ROUNDABOUT_LEFT, ROUNDABOUT_BACK -> getRoundaboutStringId(isLeft, roundaboutDriveOffRank)

                    DEPART -> "id_1020"
                    ARRIVE, VIA_POINT_APPROACH, VIA_POINT_REACHED -> "id_1021"
                    ARRIVE_RIGHT -> "id_3017"
                    ARRIVE_LEFT -> "id_3018"
                    TAKE_FERRY -> "id_1022"
                    else -> null
                }
            }
        }
    }

    /**
     * The default view shows only without preview mode, without a bike connection and without a
     * positive speed value.
     */
    val shouldShowDefault: Boolean
        get() = !hudConnected && !isBikeConnected && !hasDistanceText

    /**
     * Single listener, held in the listener field. Most callbacks fire only when the matching
     * property actually changes.
     */
    interface HudScreenListener {
        fun onScreenStateChanged(state: HudScreenState)
        fun onDrivingStateChanged(state: Boolean)
        fun onGearChanged(value: String?)
        fun onTextColorChanged(value: Int)
        fun onLaneInfoChanged()
        fun onDistanceAndSpeedChanged(distance: String, speed: String)
        fun onBatteryChanged(level: Int, iconPath: String)
        fun onManeuverIconChanged()
        fun onNextManeuverDistanceChanged(distance: String)
        fun onNextStepTextChanged(text: String)
        fun onSpeedLimitChanged(value: String)
        fun onProximityAction(type: ProximityActionType)
        fun onSettingsChanged(value: HudPosition)
        fun onManeuverProgressChanged(value: Float?)
        fun onHudConnectionChanged(connected: Boolean)
        fun onDistanceUnitChanged(value: DistanceUnit)
        fun onCurrentColorChanged()
        fun onHudColorChanged(color: Int)
    }
}

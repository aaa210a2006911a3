/*
 * Backs the navigation settings screen. Voice-guidance controls read and write AppSettings
 * directly. Routing controls read from and write to one of two route-settings sources, picked by
 * useDefaultSettings. Reads flow through routeSettingsData, whose switchMap changes the observed
 * source when the flag changes, and every routing checkbox, radio and slider value below is
 * derived from it. Each route setter checks the same flag when called, so the screen writes to the
 * source it is showing. The optimization setters ignore unchecked events, so only the option being
 * selected writes.
 */
package com.torvatec.connride.ui.viewmodel

import android.content.Context
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.NonNullMutableLiveData
import androidx.lifecycle.switchMap
import com.torvatec.connride.StringResources
import com.torvatec.connride.data.RouteSettings
import com.torvatec.connride.domain.navigation.RouteSettingsUseCase
import com.torvatec.connride.engine.navigation.TtsEngine
import com.torvatec.connride.navigation.component.RouteCalculationOptions.RouteAvoidances.Level
import com.torvatec.connride.navigation.component.RouteCalculationOptions.RouteOptimization
import com.torvatec.connride.navigation.component.RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_CURVY
import com.torvatec.connride.navigation.component.RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_ECO
import com.torvatec.connride.navigation.component.RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_FASTEST
import com.torvatec.connride.navigation.component.RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_SHORTEST
import com.torvatec.connride.navigation.component.RouteCalculationOptions.Windingness
import com.torvatec.connride.persistence.settings.AppSettings
import com.torvatec.connride.persistence.settings.AppSettings.AudioGuidanceAmount
import com.torvatec.connride.persistence.settings.DefaultRouteSettings
import org.koin.standalone.KoinComponent

/**
 * Takes the use case that is read and written while the flag is true, and DefaultRouteSettings,
 * which is written while it is false; every route write passes this view model as its second
 * argument.
 */
class NavigationSettingsViewModel(
    private val routeSettingsUseCase: RouteSettingsUseCase,
    private val defaultRouteSettings: DefaultRouteSettings
) : DelegatingViewModel<Any>(), KoinComponent {

    /**
     * Starts false, so until it is changed, reads and writes both use the default route settings.
     * Opened from the map, the settings page sets it true.
     */
    val useDefaultSettings: NonNullMutableLiveData<Boolean> = NonNullMutableLiveData(false)

    // Voice Guidance
    val autoRecalculateSetting = AppSettings.getConsiderTrafficSetting()
    val voiceGuidanceSetting = AppSettings.getAudioGuidanceEnabledSetting()
    /**
     * Bound to the setting that AppSettings returns for audio guidance during phone calls.
     */
    val trafficInfoSetting = AppSettings.getAudioGuidanceDuringPhoneCallSetting()
    val sliderEnabled = ObservableBoolean(false)

    /** Whether the settings were opened from the map (turn by turn), which takes the alternate theme. */
    val isTurnByTurn = MutableLiveData(false)

    // Routing
    private val routeSettingsData: NonNullLiveData<RouteSettings> = useDefaultSettings.switchMap {
        // When the flag is true the screen observes the temporary-or-default settings, otherwise
        // only the stored defaults; switchMap stops following the old source whenever the flag
        // changes, so every value derived below follows the new one.
        if (it) routeSettingsUseCase.temporaryOrDefaultRouteSettingsLiveData else
            routeSettingsUseCase.defaultRouteSettingsLiveData
    }

    val windingness = routeSettingsData.map { it.windingness }
    /**
     * Each of the four optimization flags compares the same field with a different constant, so at
     * most one is true for any settings value; for example, ECO makes only
     * routeOptimizationEcoChecked true.
     */
    val routeOptimizationShortestChecked = routeSettingsData.mapToMediator {
        it.optimization == RouteOptimization.ROUTE_OPTIMIZATION_SHORTEST
    }
    val routeOptimizationFastestChecked = routeSettingsData.mapToMediator {
        it.optimization == RouteOptimization.ROUTE_OPTIMIZATION_FASTEST
    }
    val routeOptimizationEcoChecked = routeSettingsData.mapToMediator {
        it.optimization == RouteOptimization.ROUTE_OPTIMIZATION_ECO
    }
    val routeOptimizationCurvyChecked = routeSettingsData.mapToMediator {
        it.optimization == RouteOptimization.ROUTE_OPTIMIZATION_CURVY
    }

    /**
     * Checked means any level other than ALLOW, so every stricter Level shows as the same ticked
     * box; the four avoidance flags below follow the same rule for their road type.
     */
    val routeAvoidanceHighwayChecked = routeSettingsData.mapToMediator {
        it.avoidances.motorways != Level.ALLOW
    }

    val routeAvoidanceTollRoadsChecked = routeSettingsData.mapToMediator {
        it.avoidances.tollRoads != Level.ALLOW
    }

    val routeAvoidanceDirtRoadsChecked = routeSettingsData.mapToMediator {
        it.avoidances.dirtRoads != Level.ALLOW
    }

    val routeAvoidanceFerriesChecked = routeSettingsData.mapToMediator {
        it.avoidances.ferries != Level.ALLOW
    }

    val routeAvoidanceTunnelsChecked = routeSettingsData.mapToMediator {
        it.avoidances.tunnels != Level.ALLOW
    }

    /**
     * Enables windingness only under the curvy optimization; switching to FASTEST makes this emit
     * false.
     */
    val windingnessSliderEnabled = routeSettingsData.map {
        it.optimization == RouteOptimization.ROUTE_OPTIMIZATION_CURVY
    }

    val audioGuidanceAmount = AppSettings.audioGuidanceAmountLiveData

    /**
     * Resolves the localized test message with the given context and speaks it through the shared
     * engine, creating the engine first if none exists.
     */
    fun playVolumeTestAudio(context: Context) {
        TtsEngine.getOrCreate().speakTestInstruction(context, context.getString(StringResources.VOLUME_TEST_AUDIO_MESSAGE))
    }

    /**
     * Handles one radio option: unchecked events are ignored, and a checked option is written only
     * when it differs from the current amount, so selecting the current option again causes no
     * write; a null current value counts as different.
     */
    fun setAudioGuidanceAmount(setting: AudioGuidanceAmount, isChecked: Boolean) {
        if (isChecked && !setting.equals(this.audioGuidanceAmount.value)) {
            AppSettings.setAudioGuidanceAmount(setting, null)
        }
    }

    /**
     * Unlike the route setters, writes to AppSettings whatever useDefaultSettings holds.
     */
    fun setVoiceGuidanceEnabled(isChecked: Boolean) {
        AppSettings.setAudioGuidanceEnabled(isChecked)
    }

    /**
     * The flag is read at call time and matches the source routeSettingsData is showing, so a
     * toggle lands in the settings on screen; the four avoidance setters below split the same way.
     */
    fun setHighwayAvoidance(isChecked: Boolean) {
        if (useDefaultSettings.value) {
            routeSettingsUseCase.setAvoidHighways(isChecked, this)
        } else {
            defaultRouteSettings.setAvoidHighways(isChecked, this)
        }
    }

    fun setTollRoadAvoidance(isChecked: Boolean) {
        if (useDefaultSettings.value) {
            routeSettingsUseCase.setAvoidTollRoads(isChecked, this)
        } else {
            defaultRouteSettings.setAvoidTollRoads(isChecked, this)
        }
    }
    /**
     * The two targets name this write differently: unpaved roads on the use case, dirt road on the
     * defaults.
     */
    fun setDirtRoadAvoidance(isChecked: Boolean) {
        if (useDefaultSettings.value) {
            routeSettingsUseCase.setAvoidUnpavedRoads(isChecked, this)
        } else {
            defaultRouteSettings.setAvoidDirtRoad(isChecked, this)
        }
    }
    fun setFerryAvoidance(isChecked: Boolean) {
        if (useDefaultSettings.value) {
            routeSettingsUseCase.setAvoidFerries(isChecked, this)
        } else {
            defaultRouteSettings.setAvoidFerries(isChecked, this)
        }
    }

    fun setTunnelAvoidance(isChecked: Boolean) {
        if (useDefaultSettings.value) {
            routeSettingsUseCase.setAvoidTunnels(isChecked, this)
        } else {
            defaultRouteSettings.setAvoidTunnels(isChecked, this)
        }
    }

    /**
     * Returns on unchecked events, so when the selection moves from, say, ECO to CURVY, only
     * setCurvyOptimization(true) writes; the three optimization setters below behave the same way.
     */
    fun setCurvyOptimization(isChecked: Boolean) {
        if (!isChecked) return
        if (useDefaultSettings.value) {
            routeSettingsUseCase.setRouteOptimization(ROUTE_OPTIMIZATION_CURVY, this)
        } else {
            defaultRouteSettings.setRouteOptimization(ROUTE_OPTIMIZATION_CURVY, this)
        }
    }

    fun setEcoOptimization(isChecked: Boolean) {
        if (!isChecked) return
        if (useDefaultSettings.value) {
            routeSettingsUseCase.setRouteOptimization(ROUTE_OPTIMIZATION_ECO, this)
        } else {
            defaultRouteSettings.setRouteOptimization(ROUTE_OPTIMIZATION_ECO, this)
        }
    }

    fun setFastestOptimization(isChecked: Boolean) {
        if (!isChecked) return
        if (useDefaultSettings.value) {
            routeSettingsUseCase.setRouteOptimization(ROUTE_OPTIMIZATION_FASTEST, this)
        } else {
            defaultRouteSettings.setRouteOptimization(ROUTE_OPTIMIZATION_FASTEST, this)
        }
    }

    fun setShortestOptimization(isChecked: Boolean) {
        if (!isChecked) return
        if (useDefaultSettings.value) {
            routeSettingsUseCase.setRouteOptimization(ROUTE_OPTIMIZATION_SHORTEST, this)
        } else {
            defaultRouteSettings.setRouteOptimization(ROUTE_OPTIMIZATION_SHORTEST, this)
        }
    }

    /**
     * Writes without checking the optimization, so a windingness is stored even while
     * windingnessSliderEnabled is false.
     */
    fun setWindingness(windingness: Windingness) {
        if (useDefaultSettings.value) {
            routeSettingsUseCase.setWindingness(windingness, this)
        } else {
            defaultRouteSettings.setWindingness(windingness, this)
        }
    }

}

/*
 * Keeps two layers of route settings: persisted defaults, refreshed on setting-update events, and
 * a temporary set that exists only while at least one registered Boolean reason is true. Each
 * change to a reason recomputes an OR over all reasons into temporaryOptionsFlag. When the flag
 * turns true, the temporary set is seeded from the current route's calculation options or from the
 * defaults; when it turns false, the set is cleared. The setters edit the temporary set when it
 * exists and otherwise write to the default repository, and tempOrDefaultRouteSettings exposes
 * whichever layer applies.
 */
package com.torvatec.connride.domain.navigation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.NonNullMutableLiveData
import androidx.lifecycle.setIfChanged
import androidx.lifecycle.NonNullMediatorLiveData
import com.torvatec.connride.data.GuidingRepository
import com.torvatec.connride.data.RouteSettings
import com.torvatec.connride.engine.navigation.state.NavigationStateMachine
import com.torvatec.connride.event.Event
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.events.SettingUpdateMessage
import com.torvatec.connride.livedata.combineValues
import com.torvatec.connride.livedata.setValueSafely
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.persistence.settings.DefaultRouteSettings
import com.torvatec.connride.persistence.settings.dirtRoadAvoidanceLevel
import com.torvatec.connride.persistence.settings.ferryAvoidanceLevel
import com.torvatec.connride.persistence.settings.highwayAvoidanceLevel
import com.torvatec.connride.persistence.settings.tollRoadAvoidanceLevel
import com.torvatec.connride.persistence.settings.tunnelAvoidanceLevel
import com.torvatec.connride.persistence.settings.toStringResource

class RouteSettingsUseCase(
    private val defaultRouteSettingsRepository: DefaultRouteSettings,
    private val guidingRepository: GuidingRepository,
    private val navigationStateMachine: NavigationStateMachine
) : EventBus.EventListener {

    /**
     * OR of every reason. It starts false, so no temporary settings exist until a reason reports
     * true.
     */
    private val temporaryOptionsFlag = NonNullMediatorLiveData<Boolean>(false)
    /**
     * Read as a whole by evaluateShouldHaveTemporaryRouteOptions. Entries are only ever added
     * here, never removed.
     */
    private val temporaryOptionsReasons = mutableListOf<NonNullLiveData<Boolean>>()

    /**
     * Null means no temporary settings are active. It is declared after temporaryOptionsFlag
     * because its initializer subscribes to that flag.
     */
    private val mutableRouteSettings = MediatorLiveData<RouteSettings>().apply {
        addSource(temporaryOptionsFlag) { onTemporaryRouteOptionsChanged(it) }
    }
    val routeSettingsLiveData: LiveData<RouteSettings>
        get() = mutableRouteSettings
    /**
     * Snapshot of the repository taken at construction. It changes only through onEvent.
     */
    private val mutableDefaultRouteSettings =
        NonNullMutableLiveData(RouteSettingsMapper.toRouteSettings(defaultRouteSettingsRepository))
    val defaultRouteSettingsLiveData: NonNullLiveData<RouteSettings>
        get() = mutableDefaultRouteSettings
    /**
     * Temporary settings win whenever they are non-null; otherwise the defaults apply.
     */
    val tempOrDefaultRouteSettings: NonNullLiveData<RouteSettings> =
        combineValues(this.routeSettingsLiveData, defaultRouteSettingsLiveData) { routeSettings, defaultRouteSettings ->
            routeSettings ?: defaultRouteSettings
        }
    /** [tempOrDefaultRouteSettings] under the name its other callers use. */
    val temporaryOrDefaultRouteSettingsLiveData: NonNullLiveData<RouteSettings>
        get() = tempOrDefaultRouteSettings
    /**
     * String resource for the optimization of whichever settings currently apply.
     */
    val routeTypeStringResId: NonNullLiveData<Int> = tempOrDefaultRouteSettings.map {
        it.optimization.toStringResource()
    }

    init {
        // Subscribes to setting-update events so the default snapshot follows persisted changes.
        EventBus.getInstance().register(this)

        addReasonForTemporaryRouteOptions(guidingRepository.isGuidingActiveLiveData)
        // Navigation counts as a reason in every state except inactive and no-route. Example:
        // guiding off and state inactive gives false || false = false, so the temporary settings
        // are cleared. Any other navigation state makes it true.
        addReasonForTemporaryRouteOptions(navigationStateMachine.navigationState.map {
            it != NavigationStateMachine.NavigationState.NAVIGATION_STATE_INACTIVE &&
                it != NavigationStateMachine.NavigationState.NAVIGATION_STATE_NO_ROUTE
        })
    }

    /**
     * reduce throws on an empty sequence. This runs only from a source added right after its
     * LiveData joined the list, so there is at least one element.
     */
    private fun evaluateShouldHaveTemporaryRouteOptions(): Boolean {
        return temporaryOptionsReasons.asSequence()
            .map { it.value }
            .reduce { value1, value2 -> value1 || value2 }
    }

    private fun clearTemporaryRouteSettings() {
        mutableRouteSettings.setValueSafely(null)
    }

    private fun onTemporaryRouteOptionsChanged(shouldChange: Boolean) {
        // A true flag with settings already present leaves them untouched, so edits made during
        // guidance survive reason changes that keep the OR true.
        if (shouldChange && mutableRouteSettings.value == null) {
            // Prefers the options the current route was calculated with. It falls back to a fresh
            // read of the default repository when there is no route or no options.
            guidingRepository.routeLiveData.value?.routeCalculationOptions?.let {
                mutableRouteSettings.setValue(it.toRouteSettings())
            } ?: mutableRouteSettings.setValue(RouteSettingsMapper.toRouteSettings(defaultRouteSettingsRepository))
        } else if (!shouldChange) {
            clearTemporaryRouteSettings()
        }
    }

    fun addReasonForTemporaryRouteOptions(liveData: NonNullLiveData<Boolean>) {
        temporaryOptionsReasons.add(liveData)
        // Every change to a reason recomputes the OR over all reasons, not just the changed one.
        temporaryOptionsFlag.addNonNullSource(liveData) { temporaryOptionsFlag.setIfChanged(evaluateShouldHaveTemporaryRouteOptions()) }
    }

    /**
     * With no temporary settings, the change goes to the persisted defaults. Otherwise only the
     * temporary copy changes and the defaults stay as they are. true maps to the dirt-road
     * avoidance level and false to ALLOW.
     */
    fun setAvoidUnpavedRoads(value: Boolean, source: Any?) {
        val oldRouteSettings = this.routeSettingsLiveData.value
        if (oldRouteSettings == null) {
            defaultRouteSettingsRepository.setAvoidDirtRoad(value, source)
        } else {
            val newLevel = if (value) dirtRoadAvoidanceLevel else RouteCalculationOptions.RouteAvoidances.Level.ALLOW
            val oldAvoidances = oldRouteSettings.avoidances
            setRouteSettings(
                oldRouteSettings.copy(avoidances = oldAvoidances.copy(dirtRoads = newLevel))
            )
        }
    }

    fun setAvoidFerries(value: Boolean, source: Any?) {
        val oldRouteSettings = this.routeSettingsLiveData.value
        if (oldRouteSettings == null) {
            defaultRouteSettingsRepository.setAvoidFerries(value, source)
        } else {
            val newLevel = if (value) ferryAvoidanceLevel else RouteCalculationOptions.RouteAvoidances.Level.ALLOW
            val oldAvoidances = oldRouteSettings.avoidances
            setRouteSettings(
                oldRouteSettings.copy(avoidances = oldAvoidances.copy(ferries = newLevel))
            )
        }
    }

    fun setAvoidHighways(value: Boolean, source: Any?) {
        val oldRouteSettings = this.routeSettingsLiveData.value
        if (oldRouteSettings == null) {
            defaultRouteSettingsRepository.setAvoidHighways(value, source)
        } else {
            val newLevel = if (value) highwayAvoidanceLevel else RouteCalculationOptions.RouteAvoidances.Level.ALLOW
            val oldAvoidances = oldRouteSettings.avoidances
            // The highway toggle writes the motorways field.
            setRouteSettings(
                oldRouteSettings.copy(avoidances = oldAvoidances.copy(motorways = newLevel))
            )
        }
    }

    fun setAvoidTollRoads(value: Boolean, source: Any?) {
        val oldRouteSettings = this.routeSettingsLiveData.value
        if (oldRouteSettings == null) {
            defaultRouteSettingsRepository.setAvoidTollRoads(value, source)
        } else {
            val newLevel = if (value) tollRoadAvoidanceLevel else RouteCalculationOptions.RouteAvoidances.Level.ALLOW
            val oldAvoidances = oldRouteSettings.avoidances
            setRouteSettings(
                oldRouteSettings.copy(avoidances = oldAvoidances.copy(tollRoads = newLevel))
            )
        }
    }

    fun setAvoidTunnels(value: Boolean, source: Any?) {
        val oldRouteSettings = this.routeSettingsLiveData.value
        if (oldRouteSettings == null) {
            defaultRouteSettingsRepository.setAvoidTunnels(value, source)
        } else {
            val newLevel = if (value) tunnelAvoidanceLevel else RouteCalculationOptions.RouteAvoidances.Level.ALLOW
            val oldAvoidances = oldRouteSettings.avoidances
            setRouteSettings(
                oldRouteSettings.copy(avoidances = oldAvoidances.copy(tunnels = newLevel))
            )
        }
    }

    /**
     * Follows the same two-layer rule as the avoidance setters, without a level mapping.
     */
    fun setRouteOptimization(routeOptimization: RouteCalculationOptions.RouteOptimization, source: Any?) {
        val oldRouteSettings = this.routeSettingsLiveData.value
        if (oldRouteSettings == null) {
            defaultRouteSettingsRepository.setRouteOptimization(routeOptimization, source)
        } else {
            setRouteSettings(
                oldRouteSettings.copy(optimization = routeOptimization)
            )
        }
    }

    fun setWindingness(windingness: RouteCalculationOptions.Windingness, source: Any?) {
        val oldRouteSettings = this.routeSettingsLiveData.value
        if (oldRouteSettings == null) {
            defaultRouteSettingsRepository.setWindingness(windingness, source)
        } else {
            setRouteSettings(
                oldRouteSettings.copy(windingness = windingness)
            )
        }
    }

    /**
     * Replaces the temporary layer directly. A later false flag still clears it.
     */
    fun setRouteSettings(routeSettings: RouteSettings) {
        mutableRouteSettings.setValueSafely(routeSettings)
    }

    override fun onEvent(event: Event) {
        if (SettingUpdateMessage.isSettingUpdate(event)) {
            // Rereads every default field from the repository, not only the one that changed.
            mutableDefaultRouteSettings.setValue(RouteSettingsMapper.toRouteSettings(defaultRouteSettingsRepository))
        }
    }

    override fun getEventTypes(): List<EventType> = RouteSettingsMapper.supportedEventTypes

    override fun isEventListenerActive(): Boolean = true
}

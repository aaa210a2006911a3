/*
 * Shows five checkbox rows, one per avoidance type, each checked when routing avoids that feature.
 * Initial states come from DefaultRouteSettings. After that, the use case's
 * defaultRouteSettingsLiveData feeds updateAvoidanceSwitches, so the boxes follow any settings it
 * emits. A toggle writes to both DefaultRouteSettings and the use case. The order of
 * avoidanceOptions fixes each row's position, and the selectIndex numbers in applyAvoidance must
 * match it.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.navigation.settings

import android.view.LayoutInflater
import androidx.lifecycle.Observer
import com.torvatec.cnrd.feature.cradle.CradleResourceIds
import com.torvatec.connride.data.RouteSettings
import com.torvatec.connride.domain.navigation.RouteSettingsUseCase
import com.torvatec.connride.feature.cradle.model.settings.SettingsItem
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.persistence.settings.DefaultRouteSettings
import kotlin.ExperimentalUnsignedTypes
import org.koin.java.standalone.KoinJavaComponent

@ExperimentalUnsignedTypes
class RouteAvoidanceSettingsFragment : BaseSettingsListFragment() {

    override fun getTitleRes() = CradleResourceIds.avoidances
    override fun allowsMmcInput() = true

    private val routeSettingsLazy: Lazy<RouteSettingsUseCase> = KoinJavaComponent.inject(RouteSettingsUseCase::class.java)
    private val routeSettings
        get() = routeSettingsLazy.value

    /**
     * Receives each emitted RouteSettings and redraws all five checkboxes from it.
     */
    private val avoidanceObserver = Observer<RouteSettings> { updateAvoidanceSwitches(it) }

    /**
     * List order is row order: MOTORWAYS at 0 through TUNNELS at 4. This must match the
     * selectIndex numbers in applyAvoidance and the index lookup in updateAvoidanceSwitches.
     */
    private val avoidanceOptions: List<Pair<RouteAvoidanceType, Int>> = listOf(
        Pair(RouteAvoidanceType.MOTORWAYS, CradleResourceIds.motorways),
        Pair(RouteAvoidanceType.TOLLROADS, CradleResourceIds.tollroads),
        Pair(RouteAvoidanceType.DIRTDOARDS, CradleResourceIds.dirtroads),
        Pair(RouteAvoidanceType.FERRIES, CradleResourceIds.ferries),
        Pair(RouteAvoidanceType.TUNNELS, CradleResourceIds.tunnels)
    )

    override fun buildSettings(inflater: LayoutInflater) {
        // Each callback captures its pair's type, so one lambda shape serves every row. The
        // initial checked state is read from the stored defaults because no RouteSettings is
        // passed.
        avoidanceOptions.map {
            SettingsItem.CheckboxItem(
                inflater,
                getString(it.second),
                { enabled -> applyAvoidance(it.first, enabled) },
                isAvoided(it.first)
            )
        }.also { items = it }

        // Keep the switches in sync with the stored route settings
        routeSettings.defaultRouteSettingsLiveData.observe(viewLifecycleOwner, avoidanceObserver)
    }

    /**
     * Each branch highlights its row, stores the flag in DefaultRouteSettings, then passes the
     * flag to the use case with this fragment as the second argument. Method names differ between
     * the two stores: MOTORWAYS maps to setAvoidHighways, and DIRTDOARDS maps to setAvoidDirtRoad
     * and setAvoidUnpavedRoads.
     */
    private fun applyAvoidance(type: RouteAvoidanceType, enabled: Boolean) {
        when (type) {
            RouteAvoidanceType.MOTORWAYS -> {
                selectIndex(0)
                DefaultRouteSettings.setAvoidHighways(enabled)
                routeSettings.setAvoidHighways(enabled, this)
            }
            RouteAvoidanceType.TOLLROADS -> {
                selectIndex(1)
                DefaultRouteSettings.setAvoidTollRoads(enabled)
                routeSettings.setAvoidTollRoads(enabled, this)
            }
            RouteAvoidanceType.DIRTDOARDS -> {
                selectIndex(2)
                DefaultRouteSettings.setAvoidDirtRoad(enabled)
                routeSettings.setAvoidUnpavedRoads(enabled, this)
            }
            RouteAvoidanceType.FERRIES -> {
                selectIndex(3)
                DefaultRouteSettings.setAvoidFerries(enabled)
                routeSettings.setAvoidFerries(enabled, this)
            }
            RouteAvoidanceType.TUNNELS -> {
                selectIndex(4)
                DefaultRouteSettings.setAvoidTunnels(enabled)
                routeSettings.setAvoidTunnels(enabled, this)
            }
        }
    }

    /**
     * Any level other than ALLOW counts as avoided, so a box is checked for every non-ALLOW level;
     * for example, motorways at ALLOW give an unchecked box. If routeSettings is null, the stored
     * defaults are used.
     */
    private fun isAvoided(type: RouteAvoidanceType, routeSettings: RouteSettings? = null): Boolean {
        val avoidances = routeSettings?.avoidances ?: DefaultRouteSettings.getRouteAvoidances()
        return when (type) {
            RouteAvoidanceType.MOTORWAYS -> avoidances.motorways != RouteCalculationOptions.RouteAvoidances.Level.ALLOW
            RouteAvoidanceType.TOLLROADS -> avoidances.tollRoads != RouteCalculationOptions.RouteAvoidances.Level.ALLOW
            RouteAvoidanceType.DIRTDOARDS -> avoidances.dirtRoads != RouteCalculationOptions.RouteAvoidances.Level.ALLOW
            RouteAvoidanceType.FERRIES -> avoidances.ferries != RouteCalculationOptions.RouteAvoidances.Level.ALLOW
            RouteAvoidanceType.TUNNELS -> avoidances.tunnels != RouteCalculationOptions.RouteAvoidances.Level.ALLOW
        }
    }

    /**
     * The nth checkbox is paired with the nth avoidance option. This holds because every row is a
     * CheckboxItem built from avoidanceOptions in order. A null argument falls back to the stored
     * defaults.
     */
    private fun updateAvoidanceSwitches(routeSettings: RouteSettings?) {
        items.filterIsInstance<SettingsItem.CheckboxItem>()
            .forEachIndexed { index, switch -> switch.setCheckboxChecked(isAvoided(avoidanceOptions[index].first, routeSettings)) }
    }

}

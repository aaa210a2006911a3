/*
 * Shows the four route optimizations as a single-choice list with the stored default marked.
 * Picking a row writes the choice to DefaultRouteSettings and to the use case, and the LiveData
 * observer moves the mark whenever the use case emits settings. selectedOptionIndex holds the
 * current row for both paths, and each path sets it to the index it just told every ChoiceItem to
 * select.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.navigation.settings

import android.view.LayoutInflater
import androidx.lifecycle.Observer
import com.torvatec.cnrd.feature.cradle.CradleResourceIds
import com.torvatec.connride.data.RouteSettings
import com.torvatec.connride.domain.navigation.RouteSettingsUseCase
import com.torvatec.connride.feature.cradle.model.settings.SettingsItem
import com.torvatec.connride.navigation.component.RouteCalculationOptions.RouteOptimization
import com.torvatec.connride.persistence.settings.DefaultRouteSettings
import kotlin.ExperimentalUnsignedTypes
import org.koin.java.standalone.KoinJavaComponent

@ExperimentalUnsignedTypes
class RouteOptimizationSettingsFragment : BaseSettingsListFragment() {

    override fun getTitleRes() = CradleResourceIds.routeOptimization
    override fun allowsMmcInput() = true

    private val routeSettingsLazy: Lazy<RouteSettingsUseCase> = KoinJavaComponent.inject(RouteSettingsUseCase::class.java)
    private val routeSettings
        get() = routeSettingsLazy.value

    /**
     * A pair's position in this list is both its row position and its ChoiceItem index.
     */
    private val optimizationOptions: List<Pair<RouteOptimization, Int>> = listOf(
        Pair(
            RouteOptimization.ROUTE_OPTIMIZATION_FASTEST,
            CradleResourceIds.fastestRoute
        ),
        Pair(
            RouteOptimization.ROUTE_OPTIMIZATION_SHORTEST,
            CradleResourceIds.shortestRoute
        ),
        Pair(
            RouteOptimization.ROUTE_OPTIMIZATION_ECO,
            CradleResourceIds.ecoRoute
        ),
        Pair(
            RouteOptimization.ROUTE_OPTIMIZATION_CURVY,
            CradleResourceIds.curvyRoute
        )
    )

    /**
     * Read at construction. If the stored optimization is not in the list, indexOfFirst returns
     * -1, and buildSettings then marks no row because no index equals -1.
     */
    private var selectedOptionIndex = optimizationOptions.indexOfFirst { it.first == DefaultRouteSettings.getRouteOptimization() }
    private val optionObserver = Observer<RouteSettings> { updateOptionSelection(it) }

    override fun buildSettings(inflater: LayoutInflater) {
        optimizationOptions.map {
            SettingsItem.ChoiceItem(
                inflater,
                getString(it.second),
                { optionIndex -> selectOption(optionIndex) },
                optimizationOptions.indexOf(it),
                optimizationOptions.indexOf(it) == selectedOptionIndex
            )
        }.also { items = it }

        routeSettings.defaultRouteSettingsLiveData.observe(viewLifecycleOwner, optionObserver)
    }

    /**
     * Ignores taps on the current row. Otherwise every ChoiceItem is told the new index, the row
     * is highlighted, and the optimization is stored before selectedOptionIndex changes.
     */
    private fun selectOption(index: Int) {
        if (index == selectedOptionIndex || items[index] !is SettingsItem.ChoiceItem) return

        items.forEach {
            (it as? SettingsItem.ChoiceItem)?.select(index)
        }
        selectIndex(index)

        val routeOptimization = optimizationOptions[index].first
        // Both stores get the same value, each with this fragment as the second argument.
        DefaultRouteSettings.setRouteOptimization(routeOptimization, this)
        routeSettings.setRouteOptimization(routeOptimization, this)

        selectedOptionIndex = index
    }

    /**
     * Also updates selectedOptionIndex, so a later tap on the emitted row is treated as already
     * selected. For example, if an emission carries ROUTE_OPTIMIZATION_SHORTEST, optionIndex is 1,
     * every item gets select(1), and tapping row 1 then returns early. An optimization missing
     * from the list gives -1.
     */
    private fun updateOptionSelection(routeSettings: RouteSettings) {
        val optionIndex = optimizationOptions.indexOfFirst { it.first == routeSettings.optimization }

        items.filterIsInstance<SettingsItem.ChoiceItem>()
            .forEach { it.select(optionIndex) }
        selectedOptionIndex = optionIndex
    }

}

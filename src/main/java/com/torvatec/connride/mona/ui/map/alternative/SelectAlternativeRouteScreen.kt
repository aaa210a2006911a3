/*
 * Drives the map menu where the rider compares the current route with up to two alternatives and
 * picks one. LiveData chains turn the view model's current route, alternative routes, progress and
 * unit type into RouteItem entries. The current route shows remaining distance and time, and each
 * alternative shows its difference from that. These entries are merged into the list fed to the
 * ContextMenuAdapter. The same alternative list draws coloured route views on the map, and adapter
 * selection changes highlight and reorder those views. Button callbacks move, confirm or abort the
 * selection, and each confirmed choice goes to the view model and to analytics.
 */
package com.torvatec.connride.mona.ui.map.alternative

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.domain.navigation.alternative.AlternativeRouteFilter
import com.torvatec.connride.domain.navigation.alternative.AlternativeRouteViewModel
import com.torvatec.connride.event.events.LockScreenInfo
import com.torvatec.connride.event.events.navigation.GuidingInfo
import com.torvatec.connride.feature.mona.MonaDrawables
import com.torvatec.connride.feature.mona.MonaStringIds
import com.torvatec.connride.feature.mona.MonaThemeColors
import com.torvatec.connride.foundation.format.DistanceFormatter
import com.torvatec.connride.foundation.format.DurationFormatter
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.livedata.combineLatest2
import com.torvatec.connride.livedata.combineLatest3
import com.torvatec.connride.livedata.distinctUntilChanged3
import com.torvatec.connride.livedata.map
import com.torvatec.connride.livedata.throttleFirst
import com.torvatec.connride.mona.analytics.MonaAnalyticsMessage
import com.torvatec.connride.mona.ui.base.list.SingleSelectionAdapter
import com.torvatec.connride.mona.ui.map.AbstractMapMenu
import com.torvatec.connride.mona.ui.map.MonaMapFragment
import com.torvatec.connride.mona.ui.map.contextmenu.BaseContextMenuItem
import com.torvatec.connride.mona.ui.map.contextmenu.ContextMenuAdapter
import com.torvatec.connride.mona.ui.map.contextmenu.ContextMenuItem
import com.torvatec.connride.mona.ui.map.contextmenu.DefaultContextMenuItem
import com.torvatec.connride.mona.ui.map.lock.MonaLockScreenViewModel
import com.torvatec.connride.navigation.model.Route
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.navigation.view.RouteView
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.units.UnitType
import com.torvatec.connride.utils.extensions.theme.getColorStateListFromAttr
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope

class SelectAlternativeRouteScreen(
    parent: MonaMapFragment,
    alternativeRouteCalculationViewModel: AlternativeRouteViewModel,
    monaLockScreenViewModel: MonaLockScreenViewModel
) : AbstractMapMenu(parent), SingleSelectionAdapter.SelectionObserver, CoroutineScope {

    private val routeCalculation = alternativeRouteCalculationViewModel
    private val lockScreenModel = monaLockScreenViewModel

    private val distanceFormatter = DistanceFormatter(resources)
    private val durationFormatter = DurationFormatter(resources)

    /**
     * Menu entry for one route. copy() replaces the distance and duration text as progress
     * arrives, while color and icon come from the palette index given when the item is built.
     */
    private data class RouteItem(
        val route: Route,
        val color: ColorStateList,
        override val icon: Drawable? = null,
        val isActiveRoute: Boolean = false,
        var distance: String? = null,
        var duration: String? = null) : BaseContextMenuItem() {

        override val title: String
            get() = "$distance | $duration"

        // Matches by route identity, not equality, so a copy carrying new distance or duration
        // text still counts as the same entry as the one it came from.
        override fun isSameItem(other: ContextMenuItem) = route === (other as? RouteItem)?.route

    }

    /**
     * Palette of colour state lists paired with drawable resource ids. Index 0 is used for the
     * current route and 1 and 2 for alternatives. The !! makes construction fail if the theme
     * lacks any of the four attributes.
     */
    private val colorPairs = listOf(
        Pair(context.theme.getColorStateListFromAttr(MonaThemeColors.routeColor1)!!, MonaDrawables.routeDrawable1),
        Pair(context.theme.getColorStateListFromAttr(MonaThemeColors.routeColor2)!!, MonaDrawables.routeDrawable2),
        Pair(context.theme.getColorStateListFromAttr(MonaThemeColors.routeColor3)!!, MonaDrawables.routeDrawable3),
        Pair(context.theme.getColorStateListFromAttr(MonaThemeColors.routeColor4)!!, MonaDrawables.routeDrawable4)
    )

    /**
     * Wraps the index with modulo, so index 5 with four pairs gives pair 1. colorIntAt wraps the
     * same way but returns the drawable resource id, which is loaded with
     * ContextCompat.getDrawable.
     */
    private fun colorAt(index: Int): ColorStateList {
        return colorPairs[index % colorPairs.size].first
    }

    private fun colorIntAt(index: Int): Int {
        return colorPairs[index % colorPairs.size].second
    }

    private val showRoutesItem = DefaultContextMenuItem(
            resources = resources,
            titleRes = MonaStringIds.showRoutesTitle,
            isEnabled = false)

    private val cancelItem = DefaultContextMenuItem(
            resources = resources,
            titleRes = MonaStringIds.cancelTitle)

    /**
     * A null current route yields a null item, which leaves menuItems empty unless the alternative
     * list is empty.
     */
    private val activeRoute = routeCalculation.currentRoute.map { route ->
        route?.let { RouteItem(it, colorAt(0), ContextCompat.getDrawable(context, colorIntAt(0)), isActiveRoute = true) }
    }

    /**
     * Progress updates pass through throttleFirst with a 30-second window. Both item chains read
     * from it, so their distance and time texts refresh only as often as it lets updates through.
     */
    private val activeRouteInfo = routeCalculation.positionInfo.throttleFirst(30, TimeUnit.SECONDS)
    /**
     * Fills remaining distance and time only when item, progress and unit type are all present;
     * otherwise the item passes through unchanged. timeToDestination is in seconds, so 90 becomes
     * 90000 ms before formatting.
     */
    private val activeRouteItem = activeRoute.combineLatest3(activeRouteInfo, routeCalculation.unitType)
    { item, info, type ->
        if (info != null && type != null && item != null) {
            val remainingDistance = distanceFormatter.formatForUnitType(info.distanceToDestination, type)
            val remainingTime = durationFormatter.formatHoursMinutes(info.timeToDestination * 1000L, withSign = false)
            item.copy(distance = remainingDistance, duration = remainingTime)
        } else {
            item
        }
    }.distinctUntilChanged3()

    /**
     * Each new alternative list resets selectedIndex, so onSelectionChanged applies its default
     * choice again. Filtering uses the latest throttled progress value, which can be null.
     */
    private val alternativeRoutes = routeCalculation.alternativeRoutes.map<List<Route>?, List<RouteItem>> { routes ->
        AlternativeRouteLog.logger.fine("alternativeRoutes changed, number of routes = ${routes?.size}")
        selectedIndex = null

        val positionInfo = activeRouteInfo.value
        val filteredRoutes = AlternativeRouteFilter.filterRoutes(routes, positionInfo)

        if (filteredRoutes.size > 2) {
            AlternativeRouteLog.logger.warning("Too many alternative routes after filtering: ${filteredRoutes.size}, $filteredRoutes")
        }

        // At most two alternatives are kept, taking palette entries 1 and 2. With three filtered
        // routes, the warning above is logged and the third is dropped.
        return@map filteredRoutes.take(2).mapIndexed { index, route ->
            RouteItem(route, colorAt(index + 1), ContextCompat.getDrawable(context, colorIntAt(index + 1)))
        }
    }

    /**
     * Returns the travel distance of the route.
     */
    private fun routeDistance(route: Route): TripDistance = TripDistance.factory.ofMeters(route.lengthInMeters)

    /**
     * Returns the duration of the route in milliseconds.
     */
    private fun routeDurationMillis(route: Route): Long = route.durationInSeconds * 1000L

    /**
     * Replaces alternative texts with signed differences from the current remaining trip. For
     * example, a 12,000 m route against 10,000 m left shows a plus sign and 2,000 m. Without
     * progress or unit type, the items keep their null texts.
     */
    private val alternativeRouteItems = alternativeRoutes.combineLatest3(activeRouteInfo, routeCalculation.unitType)
    { routes, info, type ->
        val list = if (info != null && type != null) {
            routes?.map { item ->
                item.copy(distance = formatDistanceDelta(info, routeDistance(item.route), type),
                          duration = formatDurationDelta(info, routeDurationMillis(item.route)))
            }
        } else {
            routes
        }
        list
    }.distinctUntilChanged3()

    /**
     * An empty alternative list gives the disabled show-routes entry plus cancel. A current route
     * with alternatives gives current, alternatives, cancel. Any other case, such as a null list,
     * yields an empty menu.
     */
    private val menuItems = activeRouteItem.combineLatest2(alternativeRouteItems) { item, alternativeList ->
        val items = mutableListOf<ContextMenuItem>()
        if (alternativeList?.isEmpty() == true) {
            items += showRoutesItem
            items += cancelItem
        } else if (item != null && alternativeList != null) {
            items += item
            items += alternativeList
            items += cancelItem
        }
        items
    }

    /**
     * Last selection stored by onSelectionChanged; null means none yet for the current alternative
     * list.
     */
    private var selectedIndex: Int? = null

    /**
     * The current route calls close, an alternative is handed to onRouteSelected, and cancel
     * aborts the calculation. Other items, such as the show-routes entry, do nothing.
     */
    private fun onItemSelected(item: ContextMenuItem) {
        val routeItem = (item as? RouteItem)
        if (routeItem != null) {
            if (routeItem.isActiveRoute) {
                routeCalculation.close()
                MonaAnalyticsMessage.sendAlternativeRouteSelected("Original")
            } else {
                routeCalculation.onRouteSelected(routeItem.route)
                MonaAnalyticsMessage.sendAlternativeRouteSelected("AlternativeRoute")
            }
        } else if (item == cancelItem) {
            routeCalculation.abortCalculation()
            MonaAnalyticsMessage.sendAlternativeRouteSelected("Cancel")
        }
    }

    override fun attachMap(map: MapFragment) {
        super.attachMap(map)
        // Both observers are bound to this screen as lifecycle owner. Every new menu list is
        // submitted to the adapter, and every new alternative list redraws route views and
        // re-zooms the map.
        menuItems.observe(this, Observer {
            menuAdapter.submitList(it)
        })

        alternativeRoutes.observe(this, Observer {
            showAlternativeRoutes(it)
            updateMapRoutes()
        })
    }

    /**
     * Registers this screen as selection observer at construction, so adapter selection changes
     * reach onSelectionChanged; detachMap removes the registration.
     */
    private val menuAdapter = ContextMenuAdapter().also { it.registerSelectionObserver(this) }

    /**
     * The list's last changes may land after the screen has gone; they no longer reach it.
     */
    override fun detachMap() {
        menuAdapter.unregisterSelectionObserver(this)
        super.detachMap()
    }

    override fun onPause() {
        super.onPause()
        // Route views are removed while paused and drawn again in onResume when the lock is off.
        mapFragment.clearRoutes()
    }

    override fun onResume() {
        super.onResume()

        menuVisibleFlag = true

        showAlternativeRoutes(menuAdapter)

        // With the lock enabled, the lock screen is entered instead of drawing routes, unless it
        // already shows. Otherwise routes are redrawn and the stored selection reapplied, so map
        // highlighting matches the menu.
        if (LockScreenInfo.isLockEnabled) {
            if (!isLockScreenVisible()) {
                lockScreenModel.enterLock(MonaLockScreenViewModel.Origin.ALTERNATIVE_ROUTE)
            }
        } else {
            alternativeRoutes.value?.let {
                showAlternativeRoutes(it)
                updateMapRoutes()
                onSelectionChanged(selectedIndex)
            }
        }
    }

    /**
     * Confirms the adapter's selected entry, ignoring disabled entries such as the show-routes
     * item. Returns true in every case.
     */
    override fun canShowRouteBar(): Boolean {
        super.canShowRouteBar()
        menuAdapter.selectedPosition?.let {
            if (menuAdapter.isItemEnabled(it)) {
                onItemSelected(menuAdapter.getItemAt(it))
            }
        }
        return true
    }

    /**
     * Left moves the selection forward; the lock-screen button in canShowLockScreen moves it back.
     */
    override fun canShowLeftMenu(): Boolean {
        super.canShowLeftMenu()
        menuAdapter.selectNext()
        return true
    }

    /**
     * Aborts any running calculation, then calls close, without passing any route on.
     */
    override fun canShowRightMenu(): Boolean {
        super.canShowRightMenu()
        routeCalculation.abortCalculation()
        routeCalculation.close()
        return true
    }

    /**
     * Mirrors the map route's highlight state onto the adapter's selected row.
     */
    override fun canShowRouteBarFor(routeHighlighted: Boolean): Boolean {
        menuAdapter.selectedPosition.run {
            if (this in 0..menuAdapter.itemCount) {
                menuAdapter.setHighlighted(this!!, routeHighlighted)
            }
        }
        return true
    }

    override fun canShowLockScreen(): Boolean {
        super.canShowLockScreen()
        menuAdapter.selectPrevious()
        return true
    }

    /**
     * With no stored selection, an index of 0 and at least two items, position 1 is selected
     * instead and the call returns without storing anything. With alternatives, position 1 is the
     * first alternative; with only show-routes and cancel, it is cancel.
     */
    override fun onSelectionChanged(index: Int?) {
        // By default, select the first alternative route, if possible
        if (selectedIndex == null && index == 0 && menuAdapter.itemCount >= 2) {
            menuAdapter.setSelectedPosition(1)
            return
        }

        selectedIndex = index
        // Clears earlier highlights before setting the new one, so old highlights do not stay
        // alongside it.
        mapFragment.routeViews.forEach {
            if (it.isHighlighted) {
                setRouteHighlighted(it.route, false)
            }
        }

        val selection = index?.let { menuAdapter.getItemAt(it) }
        if (selection is RouteItem) {
            setRouteHighlighted(selection.route, true)
        }

        // Alternative routes are ordered with the highlighted ones after the others, the active route comes last
        val sortedRoutes = mutableListOf<RouteView>()
        val routeItems = mutableListOf<RouteItem>()
        for (index in 0 until menuAdapter.itemCount) {
            val item = menuAdapter.getItemAt(index)
            if (item is RouteItem) {
                routeItems.add(item)
            }
        }

        // Items whose route has no view on the map are dropped by mapNotNull.
        val routes = routeItems
                .filter { it.isActiveRoute.not() }
                .mapNotNull { mapFragment.getRouteView(it.route) }

        sortedRoutes.addAll(routes.filterNot { it.isHighlighted }) //First add all the non highlighted routes

        sortedRoutes.addAll(routes.filter { it.isHighlighted }) // Then add all the highlighted routes

        routeItems.filter { it.isActiveRoute }
                .mapNotNull { mapFragment.getRouteView(it.route) }
                .firstOrNull()?.let { activeRouteView ->
                    sortedRoutes.add(activeRouteView)
                }

        // Hands the ordered list back to the map. With two alternatives and the second selected,
        // the order is first alternative, second alternative, then the current route.
        mapFragment.setRouteViews(sortedRoutes)
    }

    private fun setRouteHighlighted(route: Route, highlighted: Boolean) {
        mapFragment.getRouteView(route)?.isHighlighted = highlighted
    }

    /**
     * Zero counts as positive, so a route of equal length shows a plus sign.
     */
    private fun Number.signOf(): String = if (this.toDouble() >= 0) "+" else "-"

    private fun formatDistanceDelta(info: GuidingInfo.RouteProgress, routeDistance: TripDistance, unitType: UnitType): String {
        // The sign comes from the raw delta and the magnitude from toMeters, which is absolute. So
        // -1,500 m prints as a minus sign followed by 1,500 m formatted for the unit type.
        val delta = routeDistance - info.distanceToDestination
        return "${delta.valueIn(DistanceUnit.M).signOf()} ${distanceFormatter.formatForUnitType(delta.toMeters(), unitType)}"
    }

    private fun formatDurationDelta(info: GuidingInfo.RouteProgress, routeDuration: Long): String {
        // Route duration in ms minus remaining time converted from seconds. For example, 1,200 s
        // against 900 s left gives 300,000 ms, and the formatter adds the sign itself.
        val delta = routeDuration - info.timeToDestination * 1000
        return durationFormatter.formatHoursMinutes(delta, withSign = true)
    }

    private fun showAlternativeRoutes(items: List<RouteItem>?) {
        // Clears all routes first, so only the passed items get fresh views here.
        mapFragment.clearRoutes()
        items?.forEach { applyRouteColors(it.route, it.color) }
    }

    /**
     * Zooms to fit the current route, if present, followed by all alternatives.
     */
    private fun updateMapRoutes() {
        val routeItems = mutableListOf<RouteItem>()
        activeRoute.value?.let { routeItems += it }
        routeItems += alternativeRoutes.value ?: emptyList()
        val routes = routeItems.map { it.route }.toTypedArray()

        mapFragment.zoomToRoutes(true, *routes)
    }

    /**
     * Converts any [TripDistance] to an absolute, meter based TripDistance.
     */
    private fun TripDistance.toMeters(): TripDistance = TripDistance(abs(this.valueIn(DistanceUnit.M).toDouble()), DistanceUnit.M)

    private fun applyRouteColors(route: Route, color: ColorStateList) {
        val routeView = mapFragment.createRouteView(route)
        // Negating state_selected asks for the colour used when not selected; if the list has no
        // such entry, defaultColor is used.
        routeView?.setColor(color.getColorForState(intArrayOf(-android.R.attr.state_selected), color.defaultColor))
        routeView?.setWidth(color.getColorForState(intArrayOf(android.R.attr.state_selected), color.defaultColor))
        mapFragment.addRouteView(routeView)
        mapFragment.updateRouteView(routeView)
    }

    /**
     * The coroutine scope for this screen runs on the main dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = CoroutineDispatchers.main
}

/*
 * Shows the menu used during active guidance, with four entries: current route info, add waypoint,
 * skip waypoint and stop navigation. A tap or a controller selection opens a child list or acts on
 * the running navigation. Row positions equal enum ordinals, because the list is built in
 * declaration order, and both item handling and the skip-row refresh depend on that. A route flag
 * is set at construction and refreshed from the guiding state LiveData. It decides whether the
 * skip row is shown disabled and whether skipping does anything.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.list

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvatec.cnrd.feature.cradle.CradleResourceIds
import com.torvatec.cnrd.feature.cradle.DrawableRes
import com.torvatec.connride.data.GuidingRepository
import com.torvatec.connride.domain.navigation.RoutePlanningUtils
import com.torvatec.connride.engine.navigation.NavigationEngine
import com.torvatec.connride.feature.cradle.model.helpers.CradleNavigationLocator
import com.torvatec.connride.feature.cradle.ui.fragment.navigation.CradleNavigationFragment
import com.torvatec.connride.feature.cradle.ui.navigation.CradleNavigationLauncher
import com.torvatec.connride.foundation.resources.StringResources
import org.koin.java.standalone.KoinJavaComponent

@ExperimentalUnsignedTypes
class CradleActiveGuidingFragment : CradleListFragment() {

    /**
     * The repository is resolved lazily through Koin, and the getter below first reads it inside
     * setupContent.
     */
    private val guidingRepositoryLazy = KoinJavaComponent.inject(GuidingRepository::class.java)

    /**
     * This is read when the fragment object is constructed, before any view exists. It is true
     * while at least one waypoint remains, so a route with no waypoints left starts with skipping
     * disabled.
     */
    private var routeAvailable = !RoutePlanningUtils.getRemainingWaypoints().isEmpty()

    /**
     * Skip and stop both exit through here: it unwinds the fragment stack back to the navigation
     * screen, then closes that screen's side menu if the fragment is found.
     */
    private fun navigateToNavigation() {
        popToFragment(CradleNavigationFragment::class.java.name)
        CradleNavigationLocator.navigationFragment()?.closeSideMenu()
    }

    private val guidingRepository: GuidingRepository
        get() = guidingRepositoryLazy.value

    /**
     * Each enum entry's own item object is added in declaration order, so entry ordinal n becomes
     * row n.
     */
    private fun buildListItems() = ArrayList<ListItem>(ActiveGuidingItems.values().size).run {
        ActiveGuidingItems.values().forEach { activeGudingItem ->
            add(activeGudingItem.listItem)
        }
        toList()
    }

    private fun setRouteAvailable(available: Boolean) {
        // An unchanged value returns early, so the row is rebound only when availability actually
        // flips.
        if (routeAvailable == available) {
            return
        }
        routeAvailable = available
        updateSkipWaypointItem()
    }

    private fun skipWaypoint() {
        // A tap while no waypoints remain is ignored, and the menu stays open.
        if (!routeAvailable) {
            return
        }
        NavigationEngine.getInstance().recalculateWithSavedOptions()
        navigateToNavigation()
    }

    private fun stopNavigation() {
        CradleNavigationLauncher.stopNavigation()
        navigateToNavigation()
    }

    private fun updateSkipWaypointItem() {
        // This guards calls made before onCreateView has inflated the binding.
        if (!isBindingInitialized()) {
            return
        }
        val poiListAdapter = binding.recyclerView.adapter as? PoiListAdapter
        if (poiListAdapter != null) {
            val items: List<ListItem> = poiListAdapter.items
            // The row index comes from the enum ordinal, which is 2, and getOrNull skips the
            // update if the adapter has fewer rows. For example, an empty waypoint list gives
            // routeAvailable false, so disabled becomes true and row 2 is redrawn.
            items.getOrNull(ActiveGuidingItems.SKIP_WAYPOINT.ordinal)?.let { skipWaypointItem ->
                skipWaypointItem.disabled = !isRouteAvailable()
                poiListAdapter.notifyItemChanged(ActiveGuidingItems.SKIP_WAYPOINT.ordinal)
            }
        }
    }

    override fun setupContent(onFinished: () -> Unit) {
        with(binding) {
            headerIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), DrawableRes.iconActiveGuiding))
            headerTitle.text = getString(CradleResourceIds.activeGuidingTitle).uppercase()
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            recyclerView.adapter = PoiListAdapter(buildListItems(), this@CradleActiveGuidingFragment.onItemClickListener)
        }
        // This runs after the adapter is attached, so the skip row already exists to be marked.
        updateSkipWaypointItem()
        // The observer is bound to the view lifecycle. On each emission it ignores the emitted
        // value and re-reads the remaining waypoints.
        guidingRepository.guidingStateLiveData.observe(viewLifecycleOwner) {
            setRouteAvailable(!RoutePlanningUtils.getRemainingWaypoints().isEmpty())
        }
        onFinished()
    }

    override fun onItemSelected(position: Int) {
        // The position is mapped back through values(), which matches the row order built above.
        // An out-of-range position does nothing.
        ActiveGuidingItems.values().getOrNull(position)?.let { activeGuidingItem ->
            when (activeGuidingItem) {
                ActiveGuidingItems.INFO_CURRENT_NAVIGATION -> {
                    addFragment(CradleShowWaypointsFragment())
                }
                ActiveGuidingItems.SKIP_WAYPOINT -> {
                    skipWaypoint()
                }
                ActiveGuidingItems.STOP_NAVIGATION -> {
                    stopNavigation()
                }
                ActiveGuidingItems.ADD_NEW_WAYPOINT -> {
                    addFragment(CradleAddNewWaypointFragment())
                }
            }
        }
    }

    /**
     * Each item text is looked up once, when the enum class is first initialized.
     */
    enum class ActiveGuidingItems(val listItem: ListItem) {
        INFO_CURRENT_NAVIGATION(ListItem(
            textLeft = StringResources.getString(CradleResourceIds.infoCurrentNavigation),
            iconLeft = DrawableRes.iconInfo
        )),
        ADD_NEW_WAYPOINT(ListItem(
            textLeft = StringResources.getString(CradleResourceIds.addNewWaypoint),
            iconLeft = DrawableRes.iconAddWaypoint
        )),
        SKIP_WAYPOINT(ListItem(
            textLeft = StringResources.getString(CradleResourceIds.skipWaypoint),
            iconLeft = DrawableRes.iconSkipWaypoint
        )),
        STOP_NAVIGATION(ListItem(
            textLeft = StringResources.getString(CradleResourceIds.stopNavigation),
            iconLeft = DrawableRes.iconStopNavigation
        ))
    }

    fun isRouteAvailable() = routeAvailable
}

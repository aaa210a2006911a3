/*
 * Draws the alternative routes on the map and tracks which one is highlighted. showRoutes replaces
 * the stored list, clears the map, adds one styled view per route and fits the camera. selectRoute
 * then moves the highlight by index into that list. Every map call goes through the nullable
 * mapFragment, so calls made before the fragment exists do nothing.
 */
package com.torvatec.connride.feature.cradle.ui.navigation

import androidx.lifecycle.LifecycleOwner
import com.torvatec.connride.navigation.view.MapFragment

class CradleRouteMapController(
        viewLiveLifecycleOwner: LifecycleOwner
) : CradleMapController(viewLiveLifecycleOwner, false) {

    private var routeItems: List<RouteItem> = emptyList()
    private var selectedRouteIndex: Int = 0

    private fun styleRoute(routeItem: RouteItem) {
        val routeMapObject = mapFragment?.createRouteView(routeItem.route)
        val routeColor = routeItem.color

        // The colour is taken from the item's ColorStateList for the not-selected state, falling
        // back to defaultColor when that state has no entry.
        routeMapObject?.setColor(routeColor.getColorForState(intArrayOf(-android.R.attr.state_selected),
                routeColor.defaultColor))

        routeMapObject?.setWidth(routeColor.getColorForState(intArrayOf(android.R.attr.state_selected),
                routeColor.defaultColor))

        mapFragment?.addRouteView(routeMapObject)
        mapFragment?.updateRouteView(routeMapObject)
    }

    /**
     * An out-of-range index is ignored, so an unknown previous selection can be cleared without
     * error.
     */
    private fun setRouteHighlighted(index: Int, isHighlighted: Boolean) {
        // ignore indices outside the current route list
        if (index < routeItems.size && index >= 0) {
            val route = routeItems[index].route
            mapFragment?.getRouteView(route)?.isHighlighted = isHighlighted
        }
    }

    private fun fitCameraToRoutes(routeItems: List<RouteItem>) {
        mapFragment?.setCameraState(MapFragment.CameraMode.FOLLOW_POSITION_2D_NORTH_UP, true, null, 4000L, null, null, null, true)
        val routes = routeItems.map { it.route }.toTypedArray()
        mapFragment?.zoomToRoutes(true, *routes)
    }

    /**
     * The old highlight is removed before the new one is applied. With two routes, selectRoute(5)
     * only un-highlights the current route but still stores 5, and a later selectRoute(0) then
     * skips un-highlighting because 5 is out of range.
     */
    fun selectRoute(routeIndex: Int) {
        setRouteHighlighted(selectedRouteIndex, false)
        setRouteHighlighted(routeIndex, true)
        selectedRouteIndex = routeIndex
    }

    fun showRoutes(routeItems: List<RouteItem>) {
        // selectedRouteIndex is kept as it was, so it may point past the end of a shorter new list
        // until selectRoute is called.
        this.routeItems = routeItems

        mapFragment?.clearRoutes()
        routeItems.forEach { styleRoute(it) }
        fitCameraToRoutes(routeItems)
    }

    override fun initMapFragment(mapContainerWidth: Int, mapContainerHeight: Int, cameraPaddingFactor: Float) {
        super.initMapFragment(mapContainerWidth, mapContainerHeight, cameraPaddingFactor)
        // After the base setup, this removes every cameraModeData observer registered with the
        // view lifecycle owner, so camera mode updates no longer reach that owner.
        cameraModeData.removeObservers(this.viewLifecycleOwner)
    }
}

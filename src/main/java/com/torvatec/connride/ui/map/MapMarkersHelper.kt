/*
 * Builds and restyles the markers for a route and for favourite places on a MapFragment. Every
 * create method returns null or an empty list when the fragment has no context. Otherwise it
 * creates markers through the fragment, tags each with a MapTarget under R.id.marker_map_target,
 * positions it and adds it to the map. Waypoint markers are numbered from 1 and drawn as selected
 * when their index is in the passed-waypoint list, which observeCurrentPassedWaypointIndices
 * derives from the guiding state. updateMarker and refreshFavoriteMarkers restyle markers that are
 * already on the map.
 */
package com.torvatec.connride.ui.map

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import com.torvatec.connride.R
import com.torvatec.connride.data.GuidingRepository
import com.torvatec.connride.livedata.distinctUntilChanged
import com.torvatec.connride.livedata.map
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.navigation.view.MapFragment.MapScheme.MAP_SCHEME_NIGHT
import com.torvatec.connride.navigation.view.Marker
import com.torvatec.connride.navigation.view.Marker.Anchor.BOTTOM_CENTER
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.utils.extensions.database.getGeoPosition

object MapMarkersHelper {

    /**
     * Adds a start marker tagged NoSelection. Under MAP_SCHEME_NIGHT the inverse drawable goes to
     * the offset-and-padding setter and the regular one to the padding setter; on other schemes
     * the two are swapped. markerOffset defaults to the R.dimen.map_marker_offset size in pixels,
     * or 0 when there is no context.
     */
    fun createStartMarker(
        mapFragment: MapFragment,
        position: GeoPosition,
        markerOffset: Int = getMarkerOffset(mapFragment.context)
    ): Marker? {
        val context = mapFragment.context ?: return null

        val marker = mapFragment.createMarker(context)

        val (firstColor, secondColor) = if (mapFragment.mapScheme == MAP_SCHEME_NIGHT)
            Pair(R.drawable.ic_marker_start_inverse, R.drawable.ic_marker_start) else Pair(R.drawable.ic_marker_start, R.drawable.ic_marker_start_inverse)

        marker.setIconResourceWithOffsetAndPadding(context, firstColor, BOTTOM_CENTER, markerOffset)
        marker.setIconResourceWithPadding(context, secondColor, BOTTOM_CENTER, markerOffset)

        marker.setTag(R.id.marker_map_target, MapTarget.NoSelection)
        marker.position = position
        mapFragment.addMarker(marker)
        return marker
    }

    /**
     * Follows the same steps as createStartMarker with the end drawables, but the marker is tagged
     * CurrentLocation.
     */
    fun createEndMarker(
        mapFragment: MapFragment,
        position: GeoPosition,
        markerOffset: Int = getMarkerOffset(mapFragment.context)
    ): Marker? {
        val context = mapFragment.context ?: return null

        val marker = mapFragment.createMarker(context)

        val (firstColor, secondColor) = if (mapFragment.mapScheme == MAP_SCHEME_NIGHT)
            Pair(R.drawable.ic_marker_end_inverse, R.drawable.ic_marker_end) else Pair(R.drawable.ic_marker_end, R.drawable.ic_marker_end_inverse)

        marker.setIconResourceWithOffsetAndPadding(context, firstColor, BOTTOM_CENTER, markerOffset)
        marker.setIconResourceWithPadding(context, secondColor, BOTTOM_CENTER, markerOffset)

        marker.setTag(R.id.marker_map_target, MapTarget.CurrentLocation)
        marker.position = position
        mapFragment.addMarker(marker)
        return marker
    }

    /**
     * Creates one marker per position, tagged Waypoint(index) with its 0-based list index. A null
     * passedWaypoints list leaves every marker unselected. Markers are added to the map and
     * returned in list order.
     */
    fun createMarkers(
        mapFragment: MapFragment,
        positions: List<GeoPosition>,
        passedWaypoints: List<Int>?,
        markerOffset: Int = getMarkerOffset(mapFragment.context)
    ): List<Marker> {
        val context = mapFragment.context ?: return emptyList()

        val markers = mutableListOf<Marker>()
        for ((index, waypointPosition) in positions.withIndex()) {
            val selected = passedWaypoints?.contains(index) ?: false
            val marker = mapFragment.createMarker(context)
            marker.setTag(R.id.marker_map_target, MapTarget.Waypoint(index))
            marker.position = waypointPosition
            styleMarker(context, marker, index, mapFragment, selected, markerOffset)
            markers.add(marker)
            mapFragment.addMarker(marker)
        }
        return markers
    }

    /**
     * Always restyles the marker as selected and keeps its label as markerIndex + 1. Its position
     * and tag are left unchanged.
     */
    fun updateMarker(
        mapFragment: MapFragment,
        markerIndex: Int,
        marker: Marker,
        markerOffset: Int = getMarkerOffset(mapFragment.context)
    ) {
        val context = mapFragment.context ?: return
        styleMarker(context, marker, markerIndex, mapFragment, true, markerOffset)
    }

    /**
     * Maps each guiding state to the 0-based positions, within the filtered list, of the route
     * waypoints whose routeIndex is at most currentWaypointIndex. For example, routeIndex values
     * 2, 5 and 9 with currentWaypointIndex 5 give [0, 1]. A null state, route or waypoint list
     * gives null, and the result then passes through distinctUntilChanged.
     */
    fun observeCurrentPassedWaypointIndices(guidingRepository: GuidingRepository): LiveData<List<Int>?> =
        guidingRepository.guidingStateLiveData
            .map { guidingState ->
                guidingState?.route?.waypoints
                    ?.filter { waypoint -> waypoint.routeIndex <= guidingState.currentWaypointIndex }
                    ?.mapIndexed { index, _ -> index }
            }.distinctUntilChanged()

    /**
     * Makes the FAVORITE category visible first, then adds one marker per place, tagged
     * Destination and set to that category so refreshFavoriteMarkers can find it later. A null
     * places list adds no markers but still shows the category.
     */
    fun createFavoriteMarkers(
        mapFragment: MapFragment,
        places: List<Place>?,
        showLabel: Boolean,
        markerOffset: Int
    ): List<Marker> {
        val context = mapFragment.context ?: return emptyList()
        val markers = mutableListOf<Marker>()

        mapFragment.showMarkerCategories(Marker.MarkerCategory.FAVORITE)

        places?.forEach { place ->
            mapFragment.createMarker(context).also { marker ->
                marker.setIconResourceWithOffsetAndPadding(
                    context,
                    if (mapFragment.mapScheme == MAP_SCHEME_NIGHT) R.drawable.ic_marker_favorite_inverse else R.drawable.ic_marker_favorite,
                    BOTTOM_CENTER,
                    markerOffset
                )
                marker.setTag(R.id.marker_map_target, MapTarget.Destination)
                marker.category = Marker.MarkerCategory.FAVORITE
                marker.position = place.getGeoPosition()

                if (showLabel) {
                    // The label uses the place title and falls back to its address when the title
                    // is null.
                    marker.setLabel(context, place.title ?: place.address)
                }

                markers.add(marker)
                mapFragment.addMarker(marker)
            }
        }
        return markers
    }

    /**
     * Replaces the icon of every FAVORITE marker on the map with the drawable for the current
     * scheme. Labels, positions and tags are left unchanged.
     */
    fun refreshFavoriteMarkers(
        mapFragment: MapFragment,
        markerOffset: Int
    ) {
        val context = mapFragment.context ?: return
        mapFragment.markers
            .filter { marker -> marker.category == Marker.MarkerCategory.FAVORITE }
            .forEach { marker ->
                marker.setIconResourceWithOffsetAndPadding(
                    context,
                    if (mapFragment.mapScheme == MAP_SCHEME_NIGHT) R.drawable.ic_marker_favorite_inverse else R.drawable.ic_marker_favorite,
                    BOTTOM_CENTER,
                    markerOffset
                )
            }
    }

    // region Helper
    private fun getMarkerOffset(context: Context?): Int = context?.resources?.getDimensionPixelSize(R.dimen.map_marker_offset)
        ?: 0

    /**
     * Returns the waypoint drawable together with a resolved label colour int. The regular set is
     * chosen when forHighContrastMap matches whether the scheme is night, and the inverse set
     * otherwise. So on a night map the high-contrast request gets the regular set and the normal
     * request the inverse set, and on other schemes it is the reverse.
     */
    private fun getMarkerIcons(
        context: Context,
        mapFragment: MapFragment,
        forHighContrastMap: Boolean,
        selected: Boolean
    ) = if ((mapFragment.mapScheme == MAP_SCHEME_NIGHT && forHighContrastMap)
        || (mapFragment.mapScheme != MAP_SCHEME_NIGHT && !forHighContrastMap)
    ) {
        if (selected)
            Pair(R.drawable.ic_marker_waypoint_selected, R.color.marker_label_selected)
        else
            Pair(R.drawable.ic_marker_waypoint, R.color.marker_label)
    } else {
        if (selected)
            Pair(R.drawable.ic_marker_waypoint_selected_inverse, R.color.marker_label_inverse)
        else
            Pair(R.drawable.ic_marker_waypoint_inverse, R.color.marker_label_inverse)
    }.let { Pair(it.first, ContextCompat.getColor(context, it.second)) }

    private fun styleMarker(
        context: Context,
        marker: Marker,
        index: Int,
        mapFragment: MapFragment,
        selected: Boolean,
        markerOffset: Int
    ) {
        // With base 1 and parent base 1, getFraction returns the fraction itself, so a resource of
        // 25% or 25%p yields 0.25.
        val textTopMargin = context.resources.getFraction(R.fraction.marker_label_top_margin, 1, 1)

        // Both the normal icon and its high-contrast counterpart carry the 1-based number, so
        // index 0 shows "1".
        val icons = getMarkerIcons(context, mapFragment, false, selected)
        marker.setLabelIconResource(
            context,
            icons.first,
            BOTTOM_CENTER,
            markerOffset,
            (index + 1).toString(),
            textTopMargin,
            icons.second,
            R.font.marker_label
        )

        val highContrastIcons = getMarkerIcons(context, mapFragment, true, selected)
        marker.setStyledIconResource(
            context,
            highContrastIcons.first,
            BOTTOM_CENTER,
            markerOffset,
            (index + 1).toString(),
            textTopMargin,
            highContrastIcons.second,
            R.font.marker_label
        )
    }
    // endregion
}

package com.torvatec.connride.ui.trip.details

import android.content.Context
import android.graphics.Point
import android.util.LongSparseArray
import android.view.View
import androidx.lifecycle.viewModelScope
import com.torvatec.connride.DimenIds
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.ResIdTable
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.domain.trip.TrackType
import com.torvatec.connride.domain.trip.details.TripDetails
import com.torvatec.connride.domain.trip.details.TripPoint
import com.torvatec.connride.domain.trip.details.TripSegment
import com.torvatec.connride.event.events.analytics.AnalyticsContext
import com.torvatec.connride.navigation.model.GeoBounds
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.util.PixelDistanceMarkerClusterer
import com.torvatec.connride.navigation.view.MapEventAdapter
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.navigation.view.MapFragment.CameraMode
import com.torvatec.connride.navigation.view.MapFragment.PositioningMode
import com.torvatec.connride.navigation.view.Marker
import com.torvatec.connride.navigation.view.MarkerCluster
import com.torvatec.connride.navigation.view.Polyline
import com.torvatec.connride.navigation.view.ViewOverlay
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.connride.persistence.settings.AppSettings
import com.torvatec.connride.ui.map.preview.ImagePagerView
import com.torvatec.connride.ui.map.preview.ImagePreviewView
import com.torvatec.connride.ui.map.preview.ImagePreviewView.ImagePreviewListener
import com.torvatec.connride.ui.map.preview.SingleImagePreviewView
import com.torvatec.connride.utils.MapContentUtils
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TripMapHelper(
    private val context: Context,
    private val mapFragment: MapFragment,
    var isMockPositioning: Boolean,
    listener: ImagePreviewListener,
    private val tripDetailsViewModel: TripDetailsViewModel
) : MapEventAdapter(), View.OnClickListener {

    /**
     * Marker types used when plotting telemetry event icons.
     */
    private enum class MarkerType {
        ABS_EVENT,
        DTC_EVENT,
        MAX_BANKING_EVENT,
        MIN_BANKING_EVENT
    }

    private var mapInteracted = false
    private var updatingCallout = false

    private var indicator: ViewOverlay<ImagePreviewView>? = null
    private var tripBounds: GeoBounds? = null
    private var lastPosition: GeoPosition? = null
    private var initialCameraPending = true

    private val photoMarkerSize = context.resources.getDimensionPixelSize(DimenIds.photoMarkerSize)
    private val groupMarkerSize = context.resources.getDimensionPixelSize(DimenIds.groupMarkerSize)
    private val singleMarkerLayer = SingleImagePreviewView(context)
    private val groupMarkerLayer = ImagePagerView(context)
    private var zoomToTripPending = true
    private val markersByImageId = LongSparseArray<Marker>()

    /**
     * Weak reference to the image preview listener.
     */
    private val listenerRef: WeakReference<ImagePreviewListener> = WeakReference(listener)

    init {
        // The helper registers itself with the map as soon as it is constructed.
        mapFragment.addMapEventListener(this)
    }

    /**
     * Extends [PixelDistanceMarkerClusterer] to use the group marker asset for clusters.
     */
    private inner class ClusterMarkerProvider(
        fragment: MapFragment,
        minPixelDistance: Int,
        requiredTag: Int
    ) : PixelDistanceMarkerClusterer(fragment, minPixelDistance, requiredTag) {

        /**
         * The group argument is ignored. Every cluster gets the same group icon at photo marker
         * size.
         */
        override fun createGroupMarker(group: Set<Marker>): Marker =
            mapFragment.createMarkerView(
                context, DrawableRes.groupMarker, Marker.Anchor.CENTER, photoMarkerSize
            )
    }

    /**
     * Collects the track images tagged on the given markers, sorted by id, and indexes the markers by image id.
     */
    private fun collectTripEntities(markers: List<Marker>): List<RecordedTrackImage> {
        // The index is rebuilt on every call, so markersByImageId only holds the markers of the
        // most recently collected callout. onTrackingChanged() depends on this to map the shown
        // image back to its marker.
        markersByImageId.clear()

        val entities = ArrayList<RecordedTrackImage>()
        markers.forEach { marker ->
            val entity = marker.getTag(ResIdTable.trackImageTag) as RecordedTrackImage?
            if (entity == null) {
                return@forEach
            }

            entities += entity
            markersByImageId.put(entity.id, marker)
        }

        // Sorting by id gives the pager a fixed order no matter how the clusterer ordered the
        // markers. Lists of zero or one entry are returned as they are.
        if (entities.size > 1) {
            entities.sortWith(EntityIdComparator())
        }
        return entities
    }

    /**
     * Render callout for a marker cluster group.
     */
    private fun showMarkerGroup(group: MarkerCluster) {
        val entities = collectTripEntities(group.markers)
        if (entities.isNotEmpty()) {
            groupMarkerLayer.bind(entities, listenerRef)
            showCallout(group.marker, groupMarkerLayer)
        }
    }

    private fun showSingleMarker(marker: Marker) {
        val entities = collectTripEntities(listOf(marker))
        if (entities.isNotEmpty()) {
            singleMarkerLayer.bind(entities, listenerRef)
            showCallout(marker, singleMarkerLayer)
        }
    }

    private class EntityIdComparator : Comparator<RecordedTrackImage> {

        /**
         * Null entries throw. collectTripEntities() only ever adds non-null images.
         */
        override fun compare(lhs: RecordedTrackImage?, rhs: RecordedTrackImage?): Int =
            compareValues(lhs!!.id, rhs!!.id)
    }

    /**
     * Hides the callout if it belongs to [marker].
     */
    private fun dismissIfSelected(marker: Marker): Boolean {
        // Returns true only when a callout is open for this exact marker. Callers treat that as a
        // toggle and stop without reopening it.
        val hasIndicator = indicator?.let { overlay ->
            val selected = overlay.getTag(ResIdTable.calloutMarkerTag)
            selected == marker
        } ?: false

        if (hasIndicator) {
            hideCallout()
            return true
        } else {
            return false
        }
    }

    /**
     * Places a marker to the arguments map position mapping the arguments type to a related image.
     */
    private suspend fun placeEventMarker(position: GeoPosition, type: MarkerType) {
        val resId = when (type) {
            MarkerType.ABS_EVENT -> DrawableRes.absEvent
            MarkerType.DTC_EVENT -> DrawableRes.dtcEvent
            MarkerType.MAX_BANKING_EVENT -> DrawableRes.maxBankingEvent
            MarkerType.MIN_BANKING_EVENT -> DrawableRes.minBankingEvent
        }

        // Event markers are tagged with eventMarkerTag and not with the image tag, so the
        // clusterer and the image callouts leave them out.
        val marker = mapFragment.createMarkerWithAnchor(context, resId, Marker.Anchor.BOTTOM_LEFT).apply {
            this.position = position
            setTag(ResIdTable.eventMarkerTag, true)
        }

        withContext(CoroutineDispatchers.io()) {
            mapFragment.addMarker(marker)
        }
    }

    /**
     * Registers a [PixelDistanceMarkerClusterer] that clusters the trip image markers.
     */
    private suspend fun placeImageClusterLayer() {
        // The minimum pixel distance equals the photo marker size, so image markers closer than
        // one marker width are grouped. trackImageTag is passed as the required tag.
        val clustering = ClusterMarkerProvider(mapFragment, photoMarkerSize, ResIdTable.trackImageTag)
        withContext(CoroutineDispatchers.io()) {
            mapFragment.setGestureListener(clustering)
        }
    }

    /**
     * Create a common marker to be used for a TripImage.
     * Tags the marker with the image under [ResIdTable.trackImageTag] so it can be looked up from the marker.
     */
    private suspend fun placeImageMarker(position: GeoPosition, image: RecordedTrackImage) {
        val marker = mapFragment.createMarkerView(
            context,
            DrawableRes.photoMarker,
            Marker.Anchor.CENTER,
            photoMarkerSize
        ).apply {
            this.position = position
            setTag(ResIdTable.trackImageTag, image)
        }

        withContext(CoroutineDispatchers.io()) {
            mapFragment.addMarker(marker)
        }
    }

    /**
     * Places an image marker for each of the given images.
     */
    private suspend fun placeImageMarkers(images: List<RecordedTrackImage>) =
        images.forEach {
            placeImageMarker(it.position, it)
        }

    /**
     * Update trip view to display a preview layer for the arguments view.
     * Show arguments view above selected marker.
     */
    private fun showCallout(marker: Marker, view: ImagePreviewView) {
        // Reentrancy guard: a showCallout() triggered while one is already running is ignored, not
        // queued.
        if (updatingCallout) {
            return
        } else {
            updatingCallout = true
        }

        // Only one callout overlay exists at a time. The previous one is removed before the new
        // one is added.
        indicator?.let { mapFragment.removeComponentView(it) }

        view.setIndicatorLineVisible(false)
        val overlay = mapFragment.createComponentView(context, view).apply {
            // The overlay sits at the marker position, shifted up by one pixel.
            screenOffset = Point(0, -1)
            position = marker.position
            setTag(ResIdTable.calloutMarkerTag, marker)
        }
        indicator = overlay
        mapFragment.addComponentView(overlay)

        mapFragment.centerOn(marker.position)
        // The selected marker switches to the active icon. hideCallout() restores the group or
        // photo icon depending on whether the marker is clusterable.
        marker.setIconResourceWithOffsetAndPadding(
            context,
            DrawableRes.activeMarker,
            Marker.Anchor.CENTER,
            groupMarkerSize
        )

        updatingCallout = false
    }

    /**
     * Place ABS/DTC event and MAX/MIN Banking Angle event markers in the trip map.
     */
    private suspend fun placeMarkers(eventData: List<TripDetailsItem>?, trip: TripDetails) {
        val showAbsEvents = AppSettings.isRaceAbsEnabled()
        val showDtcEvents = AppSettings.isRaceDtcEnabled()
        val showBankingEvents = AppSettings.isBankingAngleEnabled()
        val hasAltitudeData = trip.hasAltitudeDrop && trip.hasAltitudeGain

        // Each banking marker is placed at most once, at the first item whose value matches the
        // trip value. Later equal items get no marker.
        var maxBankingPlotted = false
        var minBankingPlotted = false

        // A null eventData list, or items without a position, place no markers.
        eventData?.forEach { data ->
            data.position?.let { position ->
                if (data.absBraking == true && showAbsEvents) {
                    placeEventMarker(position, MarkerType.ABS_EVENT)
                }

                if (data.assistant == true && showDtcEvents) {
                    placeEventMarker(position, MarkerType.DTC_EVENT)
                }

                // Show MAX/MIN banking events if applicable.
                if (showBankingEvents && hasAltitudeData) {
                    if (!maxBankingPlotted && (trip.altitudeGain ?: Float.MIN_VALUE) > 0f && data.rating == trip.altitudeGain) {
                        placeEventMarker(position, MarkerType.MAX_BANKING_EVENT)
                        maxBankingPlotted = true
                    }
                    if (!minBankingPlotted && (trip.altitudeDelta ?: Float.MAX_VALUE) < 0f && data.rating == trip.altitudeDelta) {
                        placeEventMarker(position, MarkerType.MIN_BANKING_EVENT)
                        minBankingPlotted = true
                    }
                }
            }
        }
    }

    /**
     * Plot the trip segments as polylines into the map fragment.
     *
     * @param segments  [List] of [TripSegment] to be placed as polylines.
     * @param animate   [Boolean] that determines whether the camera zooms to the trip bounds.
     */
    private suspend fun placeTripSegments(segments: List<TripSegment>, animate: Boolean) {
        // Drawing is skipped entirely unless the map reports isMapLocked. placeTripMarkers() and
        // config() use the same guard.
        if (!mapFragment.isMapLocked) {
            return
        }

        val tripPolylines = ArrayList<Polyline>()
        var previousPoint: GeoPosition? = null
        var bounds: GeoBounds? = null

        segments.forEach { segment ->
            // Turn the list of points into polyline coordinates.
            val positions = segment.points.map { point ->
                GeoPosition(point.latitude, point.longitude)
            }

            MapContentUtils.createStyledPolyline(mapFragment, positions)?.also { tripPolyline ->
                val polyPoints = tripPolyline.points
                // Segments that produce fewer than two polyline points are skipped. They add no
                // bounds and do not move previousPoint, so the dotted connector bridges straight
                // over them.
                if (polyPoints.size >= 2) {
                    polyPoints.first().let { currrentStartPoint ->
                        // Connect separate polyline segments on map by dotted line.
                        if (previousPoint != null) {
                            // previousPoint is the last point of the previously drawn segment. The
                            // dotted line joins it to the first point of this segment.
                            val points = listOf(previousPoint!!, currrentStartPoint)
                            MapContentUtils.createStyledPolyline(mapFragment, points, MapContentUtils.PolylineStyle.DOTTED)
                                ?.also { tripPolylines.add(it) }
                        }
                        previousPoint = polyPoints.last()
                    }

                    tripPolylines.add(tripPolyline)

                    // Expand current bounds by segment bounds.
                    tripPolyline.bounds?.also { segmentBounds ->
                        if (bounds == null) {
                            // The first segment's bounds are copied, not kept, so extend() never
                            // alters a polyline's own bounds.
                            bounds = GeoBounds(segmentBounds.southWest, segmentBounds.northEast)
                        } else {
                            bounds?.extend(segmentBounds)
                        }
                    }
                }
            }
        }

        // The bounds are stored even when not animating, so fitTripBounds() can zoom later. They
        // stay null when no segment had two points.
        this.tripBounds = bounds

        if (animate && bounds != null) {
            withContext(CoroutineDispatchers.io()) {
                bounds?.let { mapFragment.zoomToBounds(it) }
            }
        }

        // All polylines are added in one batch after the optional zoom. Connectors come before the
        // segment they lead into.
        withContext(CoroutineDispatchers.io()) {
            tripPolylines.forEach {
                mapFragment.addPolyline(it)
            }
        }
    }

    /**
     * Place a trip start end marker to identify trip start and end location.
     */
    private suspend fun placeTripStartEndMarker(point: TripPoint, resId: Int) {
        val marker = mapFragment.createMarkerWithAnchor(context, resId, Marker.Anchor.BOTTOM_CENTER).apply {
            category = Marker.MarkerCategory.START_STOP
            position = GeoPosition(point.latitude, point.longitude)
        }

        withContext(CoroutineDispatchers.io()) {
            mapFragment.addMarker(marker)
        }
    }

    /**
     * Add a marker to both the trip starting point and the trip end point.
     */
    private suspend fun placeTripMarkers(segments: List<TripSegment>) {
        if (!mapFragment.isMapLocked) {
            return
        }

        // End marker
        segments.lastOrNull()?.points?.lastOrNull()?.apply {
            placeTripStartEndMarker(this, DrawableRes.tripEndMarker)
        }

        // Start marker
        segments.firstOrNull()?.points?.firstOrNull()?.apply {
            placeTripStartEndMarker(this, DrawableRes.tripStartMarker)
        }
    }

    /**
     * Hide callout view layer.
     */
    private fun hideCallout() {
        if (indicator != null) {
            // The callout overlay stores its marker under calloutMarkerTag. This is how the icon
            // is restored and how dismissIfSelected() recognises a repeated selection.
            val mark = indicator!!.getTag(ResIdTable.calloutMarkerTag) as Marker?
            mark?.run {
                if (MarkerCluster.isClusterable(this)) {
                    setIconResourceWithOffsetAndPadding(
                        context,
                        DrawableRes.groupMarker,
                        Marker.Anchor.CENTER,
                        photoMarkerSize
                    )
                } else {
                    setIconResourceWithOffsetAndPadding(
                        context,
                        DrawableRes.photoMarker,
                        Marker.Anchor.CENTER,
                        photoMarkerSize
                    )
                }
            }
            mapFragment.removeComponentView(indicator!!)
        }

        indicator = null
    }

    /**
     * Draws the trip on the map: segments and start/end markers when [refreshPolyline] is set,
     * then either the image markers or the event markers.
     */
    private suspend fun config(trip: TripDetails, raceStatsData: List<TripDetailsItem>?, zoomToTrip: Boolean, showImages: Boolean, refreshPolyline: Boolean) {
        if (!mapFragment.isMapLocked) {
            return
        }

        withContext(CoroutineDispatchers.io()) {
            // Start/stop and favourite markers are always hidden first. Only start/stop is shown
            // again, and only when the polyline is redrawn.
            mapFragment.hideMarkerCategories(Marker.MarkerCategory.START_STOP, Marker.MarkerCategory.FAVORITE)
        }

        if (refreshPolyline) {
            withContext(CoroutineDispatchers.io()) {
                mapFragment.pause()
                mapFragment.showMarkerCategories(Marker.MarkerCategory.START_STOP)
            }

            placeTripSegments(trip.segments, zoomToTrip)
            placeTripMarkers(trip.segments)
        }

        // Image markers and event markers are exclusive. One call draws either the photos with
        // their clustering or the telemetry events.
        if (showImages) {
            placeImageMarkers(trip.trackImages)
            placeImageClusterLayer()
        } else {
            placeMarkers(raceStatsData, trip)
        }
    }

    /**
     * Switches the camera to heading-up follow mode on a long click.
     */
    override fun onMapLongClicked(location: GeoPosition) {
        mapFragment.setCameraState(CameraMode.FOLLOW_POSITION_2D_HEADING_UP, false, null, null, null, null, null, false)
    }

    /**
     * Helper method to hide the [indicator] callout if drawn in the map.
     */
    override fun onMapClicked(location: GeoPosition) {
        mapFragment.setCameraState(null, false, null, null, null, null, null, false)
        hideCallout()
    }

    /**
     * Closes the callout when its own marker is selected again, otherwise shows the callout for the
     * selected image marker.
     */
    override fun onMarkerSelected(marker: Marker) {
        if (dismissIfSelected(marker)) {
            return
        }

        val imageList = collectTripEntities(listOf(marker))
        if (imageList.isNotEmpty()) {
            // The old callout is closed first so its marker gets its normal icon back before the
            // new marker turns active.
            hideCallout()
            singleMarkerLayer.bind(imageList, listenerRef)

            showCallout(marker, singleMarkerLayer)
            AnalyticsContext.incrementRotateCount()
        }
    }

    override fun onCameraAnimated(duration: Long, animate: Boolean, position: Boolean) {
        // Once set, mapInteracted is never reset.
        if (animate && !mapInteracted) {
            mapInteracted = true
        }
    }

    /**
     * When tracking is enabled, rebuilds the callout for the image currently shown in it.
     */
    override fun onTrackingChanged(enabled: Boolean) {
        // The image id is read from the callout before hideCallout() runs, because hideCallout()
        // clears indicator. The marker lookup must also happen first, since showMarkerGroup() and
        // showSingleMarker() rebuild markersByImageId.
        if (enabled) {
            indicator?.also { callout ->
                // Find the marker associated with the callout's view current image id.
                val imageId = callout.view.currentImageId
                val marker = markersByImageId.get(imageId)

                // Hide the current callout.
                hideCallout()

                // Call the appropriate callout layer according to the marker's clusterable state.
                if (marker != null) {
                    val cluster = MarkerCluster.getClusterOf(marker)
                    if (cluster != null) {
                        showMarkerGroup(cluster)
                        // Show the previous image id image once more to switch the pager view to the proper image.
                        indicator?.view?.showImageById(imageId)
                    } else {
                        showSingleMarker(marker)
                    }
                }
            }
        }
    }

    override fun onClick(v: View) {
        hideCallout()
    }

    override fun onMarkersChanged(markers: List<Marker>) {
        if (markers.isEmpty()) {
            return
        }

        // Assumes the first changed marker belongs to a cluster. A marker without a group throws
        // here.
        val cluster = MarkerCluster.getClusterOf(markers[0])!!
        val mark = cluster.marker

        if (dismissIfSelected(mark)) {
            return
        }

        val imageList = collectTripEntities(markers)
        if (imageList.isNotEmpty()) {
            hideCallout()
            groupMarkerLayer.bind(imageList, listenerRef)

            showCallout(cluster.marker, groupMarkerLayer)
            AnalyticsContext.incrementRotateCount()
        }
    }

    /**
     * Centers the map on the last position, or starts following the camera when [fromUserRequest] is true
     * or no position is known.
     */
    fun updateCameraFollow(fromUserRequest: Boolean) {
        // Without a known position, and on every user request, follow mode starts. Only a non-user
        // call with a known position just recentres.
        if (lastPosition == null) {
            startFollowingCamera()
        } else if (!fromUserRequest) {
            mapFragment.centerOnPosition(lastPosition!!, true)
        } else {
            startFollowingCamera()
        }
    }

    /**
     * Start the heading-up camera follow mode.
     */
    fun startFollowingCamera() {
        mapFragment.changeCameraMode(CameraMode.FOLLOW_POSITION_2D_HEADING_UP, true, false)
        // The extra camera state is applied on the first call only.
        if (initialCameraPending) {
            mapFragment.applyCameraState(CameraMode.FOLLOW_POSITION_2D_HEADING_UP, false, null, 20000L, null, null, null, 0L)
            initialCameraPending = false
        }
    }

    /**
     * Apply the [cameraFollow] state to the map.
     */
    fun setCameraFollowing(cameraFollow: Boolean) {
        if (cameraFollow) {
            mapFragment.changeCameraMode(CameraMode.FOLLOW_POSITION_2D_NORTH_UP, true, false)
        } else {
            mapFragment.setCameraMode(CameraMode.MANUAL)
        }
    }

    /**
     * Uses real positioning for imported trips, mock positioning when [isMockPositioning] is set,
     * and no positioning otherwise.
     */
    fun applyPositioningMode(tripType: TrackType) {
        // An imported trip always uses real positioning, whatever isMockPositioning says.
        val mode = when {
            tripType === TrackType.IMPORTED -> PositioningMode.REAL
            isMockPositioning -> PositioningMode.MOCK
            else -> PositioningMode.NONE
        }

        mapFragment.setPositioningMode(mode)
    }

    /**
     * Updates the position marker location.
     * Centers the map on the new location if [centerOnPosition] is true.
     */
    fun updatePosition(position: GeoPosition, centerOnPosition: Boolean) {
        // Positions are ignored unless valid and in mock mode. lastPosition is only ever set here.
        if (position.isValid() && isMockPositioning) {
            lastPosition = position
            mapFragment.setPositionTarget(position, true)
            if (centerOnPosition) {
                mapFragment.centerOnPosition(position, true)
            }
        }
    }

    /** The race stats pages move a mock position along the trip. */
    fun setRaceStatsMode(enabled: Boolean) {
        isMockPositioning = enabled
    }

    fun isFollowingPosition(): Boolean = mapFragment.isTrackingPosition

    /** A replay is followed by the camera; once it stops, the camera stays where it is. */
    fun onReplayStarted() = setCameraFollowing(true)

    fun onReplayStopped() = setCameraFollowing(false)

    /** A seek jumps the map to the new position; while playing, the follow camera keeps up. */
    fun showPosition(position: GeoPosition, isSeeking: Boolean) = updatePosition(position, isSeeking)

    fun onImagePreviewClosed() = hideCallout()

    /** An expanded preview holds the camera still; collapsed, it follows again while a replay plays. */
    fun onImagePreviewExpanded(playing: Boolean?) = setCameraFollowing(false)

    fun onImagePreviewCollapsed(playing: Boolean?) = setCameraFollowing(playing == true)

    /**
     * Configures the view according to [trip].
     * Returns false when the trip has no points to show.
     */
    fun showTrip(trip: TripDetails?, raceStatsData: List<TripDetailsItem>?, showImages: Boolean, refreshPolyline: Boolean, checkForMissingMaps: Boolean): Boolean {
        // Hide any open callout before the trip is redrawn.
        hideCallout()

        // A null trip, or one where every segment is empty, draws nothing and returns false. It
        // also re-arms zoomToTripPending so the next drawable trip zooms to its bounds.
        return if (trip == null || trip.segments.none { it.points.isNotEmpty() }) {
            zoomToTripPending = true
            false
        } else {
            configAsync(
                trip = trip,
                raceStatsData = raceStatsData,
                zoomToTrip = zoomToTripPending,
                showImages = showImages,
                refreshPolyline = refreshPolyline,
                checkForMissingMaps = checkForMissingMaps
            )
            // Only the first drawable trip after construction, or after an empty one, zooms the
            // camera. Later redraws keep the user's view.
            zoomToTripPending = false
            true
        }
    }

    fun fitTripBounds() {
        tripBounds?.also { bounds ->
            mapFragment.zoomToBoundsAnimated(bounds, true)
        }
    }

    /**
     * Draws the trip in the view model scope and, if requested, hands the trip positions to the view model
     * to check for missing maps.
     */
    private fun configAsync(
        trip: TripDetails,
        raceStatsData: List<TripDetailsItem>?,
        zoomToTrip: Boolean,
        showImages: Boolean,
        refreshPolyline: Boolean,
        checkForMissingMaps: Boolean
    ) {
        // The drawing runs on the main dispatcher inside viewModelScope, so it is cancelled when
        // the view model is cleared. Each map call switches to the io dispatcher itself.
        tripDetailsViewModel.viewModelScope.launch(CoroutineDispatchers.main()) {
            config(trip, raceStatsData, zoomToTrip, showImages, refreshPolyline)

            if (checkForMissingMaps) {
                // Points from all segments are flattened in segment order into one list for the
                // missing-map check.
                val positions = ArrayList<GeoPosition>()
                trip.segments.forEach { segment ->
                    segment.points
                        .map { point -> GeoPosition(point.latitude, point.longitude) }
                        .also { position -> positions.addAll(position) }
                }

                tripDetailsViewModel.checkAlongTrack(positions)
            }
        }
    }

    /**
     * Centers the map on the last known position unless the camera is in manual mode.
     */
    fun recenterOnPosition() {
        // In manual mode the camera is left alone. Otherwise it recentres on lastPosition, keeping
        // the current zoom level and transition duration.
        if (mapFragment.cameraMode != CameraMode.MANUAL) {
            lastPosition?.let { position ->
                mapFragment.setCameraState(
                    null,
                    false,
                    position,
                    mapFragment.transitionDuration,
                    mapFragment.zoomLevel,
                    0.0,
                    0.0,
                    false
                )
            }
        }
    }
}

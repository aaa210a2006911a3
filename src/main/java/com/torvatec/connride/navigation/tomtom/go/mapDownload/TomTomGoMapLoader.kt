/*
 * Bridges the TomTom NDS composite region updater to the app's MapLoader contract. It listens for
 * region graph and region state events, turns the composite region tree into MapRegion trees, and
 * schedules install, update, uninstall and cancel operations for callers.
 * onCompositeRegionGraphChanged rebuilds two shared views: regionsByMapRegion, which maps each
 * built MapRegion to its composite region, and mapRegions, the list of roots. Every query and
 * operation reads these views, so they stay empty until the first graph arrives and again after
 * pause. onCompositeRegionStatesChanged recomputes leaf states, swaps updated copies into both
 * views and notifies listeners on the main dispatcher, while position and track lookups go through
 * the store updater and small callback classes.
 */
package com.torvatec.connride.navigation.tomtom.go.mapDownload

import android.content.Context
import com.torvatec.connride.navigation.component.MapLoadListeners
import com.torvatec.connride.navigation.component.MapLoader
import com.torvatec.connride.navigation.model.BaseMapType
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.MapConfig
import com.torvatec.connride.navigation.model.MapRegion
import com.torvatec.connride.navigation.model.MapRegionState
import com.torvatec.connride.navigation.model.MapUpdateInfo
import com.torvatec.connride.navigation.model.copy
import com.torvatec.connride.navigation.tomtom.go.TomTomStrings
import com.torvatec.connride.navigation.tomtom.go.util.RegionListUtils
import com.torvatec.connride.navigation.tomtom.go.util.storeUpdater
import com.torvatec.connride.navigation.tomtom.go.util.toGeoPoint
import com.obsatro.quantity.Distance
import com.obsatro.quantity.Memory
import com.obsatro.sdk.common.Callback
import com.obsatro.sdk.common.Result
import com.obsatro.sdk.datamanagement.nds.NdsMapContext
import com.obsatro.sdk.datamanagement.nds.update.InstallState
import com.obsatro.sdk.datamanagement.nds.update.MapOperationType
import com.obsatro.sdk.datamanagement.nds.update.MapUpdateError
import com.obsatro.sdk.datamanagement.nds.update.RegionGraphNodeId
import com.obsatro.sdk.datamanagement.nds.update.RegionsAlongPolyline
import com.obsatro.sdk.datamanagement.nds.update.RegionsAroundPosition
import com.obsatro.sdk.datamanagement.nds.update.UpdateState
import com.obsatro.sdk.datamanagement.nds.update.compositeregion.CompositeRegion
import com.obsatro.sdk.datamanagement.nds.update.compositeregion.CompositeRegionGraph
import com.obsatro.sdk.datamanagement.nds.update.compositeregion.CompositeRegionId
import com.obsatro.sdk.datamanagement.nds.update.compositeregion.CompositeRegionListener
import com.obsatro.sdk.datamanagement.nds.update.compositeregion.CompositeRegionOperation
import com.obsatro.sdk.datamanagement.nds.update.compositeregion.CompositeRegionState
import com.obsatro.sdk.datamanagement.nds.update.compositeregion.CompositeRegionStatesData
import com.obsatro.sdk.datamanagement.nds.update.compositeregion.CompositeRegionsUpdater
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import mapping.toMapErrorInfo
import java.util.Collections
import java.util.EnumSet
import java.util.Locale
import java.util.concurrent.CopyOnWriteArraySet
import java.util.logging.Logger

/**
 * Implements MapLoader and registers itself as a CompositeRegionListener on its own updater while
 * it is constructed; destroy removes that registration again.
 */
class TomTomGoMapLoader(
    private val context: Context,
    private val mapContext: NdsMapContext,
    private val localizedNames: Boolean
) : MapLoader(),
    CompositeRegionListener {

    /**
     * One logger is shared by the loader and its nested callback classes, which reach it through
     * this companion.
     */
    companion object {
        private val logger = Logger.getLogger("TomTomGoMapLoader")
    }

    /**
     * CopyOnWriteArraySet ignores duplicate adds and lets the notify loops iterate a snapshot
     * while listeners are added or removed.
     */
    private val listeners = CopyOnWriteArraySet<MapLoadListeners>()
    /**
     * The listener is attached as the updater is built, so graph and state events feed the two
     * views below until destroy detaches it.
     */
    private val regionsUpdater = CompositeRegionsUpdater(mapContext.storeUpdater()).also {
        it.addCompositeRegionListener(this)
    }
    /**
     * Keys are built MapRegion values, so lookups depend on MapRegion equality, and
     * replaceMapRegion has to remove and re-put an entry whenever a region is copied with new
     * values. The whole map is reassigned on each graph change and on pause.
     */
    private var regionsByMapRegion = Collections.synchronizedMap<MapRegion, CompositeRegion>(mutableMapOf())
    /**
     * Holds the root regions as shown to callers, with nested regions inside their children; it is
     * replaced as a whole, never mutated in place.
     */
    private var mapRegions = listOf<MapRegion>()
    /**
     * Holds the regions the user asked to download. computeMapRegionState matches them by id
     * against compositeRegion.id.hashCode() to choose FETCHING or INSTALLING, and entries leave
     * when a region reaches INSTALLED or is cancelled.
     */
    private val userInitiatedRegions = mutableListOf<MapRegion>()

    override fun addListener(listener: MapLoadListeners) {
        logger.fine("listener added: listener")
        listeners.add(listener)
    }

    /**
     * Clears the user-initiated markers first, so later state events no longer report FETCHING or
     * INSTALLING, then cancels operations for every composite region currently loaded.
     */
    override fun cancelAllMapOperations() {
        userInitiatedRegions.clear()
        val compositeRegions = regionsByMapRegion.values.map { it.id }
        regionsUpdater.cancelAllMapOperations(compositeRegions)
    }

    override fun cancelMapOperations(mapRegions: List<MapRegion>) {
        // User-initiated entries are dropped by id, while the composite regions to cancel are
        // found by key lookup of the given MapRegion values.
        userInitiatedRegions.removeAll { userInitiatedRegion ->
            mapRegions.map { it.id }.contains(userInitiatedRegion.id)
        }
        val selectedRegions = regionsByMapRegion.filterKeys { it in mapRegions }.values
        val compositeRegions = selectedRegions.map { it.id }
        regionsUpdater.cancelAllMapOperations(compositeRegions)
    }

    override fun checkMapRegionInstalledAtPosition(
        position: GeoPosition, onMapRegionInstalledAtPosition: (inStore: Boolean, mapRegions: List<MapRegion>) -> Unit
    ) {
        // Searches a 50 metre radius. InstalledAtPositionCallback reports inStore as true only
        // when none of the regions found there is missing locally.
        mapContext.storeUpdater().findRegionsAroundPosition(
            position.toGeoPoint(),
            Distance.meters(50),
            InstalledAtPositionCallback(position, onMapRegionInstalledAtPosition, this)
        )
    }

    override fun destroy() {
        super.destroy()
        // Stops graph and state events from reaching this loader after it is destroyed.
        regionsUpdater.removeCompositeRegionListener(this)
    }

    override fun uninstallMapRegions(mapRegions: List<MapRegion>) {
        logger.info { describeUninstallScheduled(mapRegions) }

        // Only regions present as keys get an uninstall operation, yet the local state below is
        // still set for every region passed in.
        val selectedRegions = regionsByMapRegion.filterKeys { it in mapRegions }.values

        val regionOperations = selectedRegions.map {
            CompositeRegionOperation(
                compositeRegionId = it.id,
                mapOperationType = MapOperationType.Uninstall,
                localPath = null
            )
        }
        regionsUpdater.scheduleMapOperations(regionOperations)

        // Each region is marked UNINSTALLING and announced right away, before the updater reports
        // anything; the next state event then recomputes the real state.
        mapRegions.forEach {
            val mapRegion = it.copy(state = MapRegionState.UNINSTALLING)
            replaceMapRegion(it, mapRegion)
            notifyMapRegionChanged(mapRegion)
        }
    }

    override fun downloadMapRegions(mapRegions: List<MapRegion>) {
        // Regions with no composite region in the map are skipped without notice. Each scheduled
        // region is recorded as user-initiated, so state events later show it as FETCHING and
        // INSTALLING rather than as a background install.
        val regionOperations = mapRegions.mapNotNull {
            regionsByMapRegion[it]?.let { compositeRegion ->
                logger.info { describeDownloadScheduled(it) }
                userInitiatedRegions.add(it)
                CompositeRegionOperation(
                    compositeRegionId = compositeRegion.id,
                    mapOperationType = MapOperationType.InstallAndUpdate,
                    localPath = null
                )
            }
        }
        regionsUpdater.scheduleMapOperations(regionOperations)
    }

    /**
     * Returns only leaf regions in FETCHING; parent regions derive their state from their children
     * and are left out.
     */
    override fun getFetchingMapRegions(): List<MapRegion> = regionsByMapRegion.filterKeys {
        it.state == MapRegionState.FETCHING && it.children.isEmpty()
    }.keys.toList()

    override fun getMapRegionsByState(filter: EnumSet<MapRegionState>, onMapRegionsAvailable: (List<MapRegion>) -> Unit) {
        // When no graph has produced roots yet, the callback is not invoked at all. Otherwise
        // flatten makes nested regions eligible as well as roots.
        if (mapRegions.isNotEmpty()) {
            val regions = RegionListUtils.flatten(mapRegions).filter { it.state in filter }
            onMapRegionsAvailable(regions)
        }
    }

    override fun getInstalledMapRegions(onMapRegionsAvailable: (List<MapRegion>) -> Unit) {
        // INSTALLED and UPDATABLE both count as installed, so a region with a pending update is
        // still listed.
        val filter = EnumSet.of(
            MapRegionState.INSTALLED,
            MapRegionState.UPDATABLE
        )
        getMapRegionsByState(filter, onMapRegionsAvailable)
    }

    override fun getAllMapRegions(onMapRegionsAvailable: (List<MapRegion>) -> Unit) {
        // As with getMapRegionsByState, the callback fires only once a graph has produced at least
        // one root.
        if (mapRegions.isNotEmpty()) {
            onMapRegionsAvailable(mapRegions)
        }
    }

    override fun getMapRegionsAlongTrack(
        track: List<GeoPosition>,
        onMapRegionsAlongTrack: (success: Boolean, percentProcessed: Int?, mapRegions: List<MapRegion>?) -> Unit
    ) {
        // Track points are passed in their given order, and the search uses a 10 kilometre
        // corridor around the polyline.
        val geoCoordinatesSortedByProximity = track.map { it.toGeoPoint() }
        mapContext.storeUpdater().findRegionsAlongPolyline(
            geoCoordinatesSortedByProximity,
            Distance.kilometers(10),
            AlongTrackCallback(onMapRegionsAlongTrack, this)
        )
    }

    override fun getMapRegionsAtPosition(
        position: GeoPosition, config: MapConfig?, onMapRegionsAtPosition: (mapRegions: List<MapRegion>?) -> Unit
    ) {
        // A null config, or a base map type that parses to null, takes the same branch as
        // BASE_MAP_TYPE_ROW.
        when (config?.baseMapTypeName?.let { MapConfig.parseBaseMapType(it) }) {
            null, BaseMapType.BASE_MAP_TYPE_ROW -> findMapsAroundPosition(position, onMapRegionsAtPosition)

            BaseMapType.BASE_MAP_TYPE_KOREA, BaseMapType.BASE_MAP_TYPE_JAPAN -> {
                // If Japan or Korea is selected, only look for map regions on the map,
                // if the vehicle is in the corresponding area
                if (MapDownloadPolicy.isInBaseMapArea(position, config)) {
                    findMapsAroundPosition(position, onMapRegionsAtPosition)
                } else {
                    // Outside the selected area the callback gets null, the same value a failed
                    // lookup yields.
                    onMapRegionsAtPosition(null)
                }
            }
        }
    }

    private fun findMapsAroundPosition(position: GeoPosition, onMapRegionsAvailable: (List<MapRegion>?) -> Unit) {
        // Uses a 1 kilometre radius, wider than the 50 metres used by
        // checkMapRegionInstalledAtPosition.
        mapContext.storeUpdater().findRegionsAroundPosition(
            position.toGeoPoint(),
            Distance.kilometers(1),
            MapsAtPositionCallback(position, onMapRegionsAvailable, this)
        )
    }

    override fun getMapUpdateInfo(onMapUpdateInfoAvailable: (MapUpdateInfo?) -> Unit) {
        // get the leaf regions that are updatable
        val mapRegions = regionsByMapRegion
            .filter { it.key.isUpdatable && it.key.children.isEmpty() }
            .keys
            .toList()

        logger.fine { describeUpdatableRegions(mapRegions) }
        // The update info is built synchronously from the cached regions, and its other two fields
        // are left null.
        onMapUpdateInfoAvailable(MapUpdateInfo(mapRegions, false, null, null))
    }

    /**
     * Recursively converts a composite region into a MapRegion and records every built node in
     * graph, so later lookups can map back to its composite region. The id is the hash code of the
     * composite id, which is the value userInitiatedRegions is compared against. Example: a root
     * with children [A] returns A's region built with parent null, and the root itself is never
     * added to graph. A root with children [A, B] yields one region with two subregions whose
     * parent is the root's id.
     */
    private fun buildMapRegion(
        compositeRegion: CompositeRegion,
        graphRegionStates: Map<CompositeRegionId, CompositeRegionState>,
        graph: MutableMap<MapRegion, CompositeRegion>,
        parent: Int?
    ): MapRegion {
        // a region with a single child is represented by that child alone
        val children = compositeRegion.children ?: emptyList()
        if (children.size == 1) {
            val child = children.first()
            return buildMapRegion(child, graphRegionStates, graph, parent)
        }

        val regionState = graphRegionStates[compositeRegion.id]
        // A region with no state entry or no update info reports a download size of 0 bytes.
        val totalDownloadSize = regionState?.updateInfo?.totalDownloadSize?.toLong(Memory.Unit.Bytes) ?: 0L
        // A missing name becomes an empty string.
        val regionName = localizeRegionName(compositeRegion.name, children.isEmpty()) ?: ""
        val id = compositeRegion.id.hashCode()
        // The region is selectable when compositeRegion.children is null or empty, so only leaves
        // can be picked.
        val selectable = compositeRegion.children?.isEmpty() != false
        val subregions = children.map { buildMapRegion(it, graphRegionStates, graph, id) }

        // The state comes from this region's own entry, or from its children when it has no entry.
        val state = computeMapRegionState(compositeRegion, graphRegionStates)
        val errorCode = graphRegionStates[compositeRegion.id]
            ?.lastCompletedOperation?.error?.toMapErrorInfo()?.code

        val mapRegion = MapRegion(
            id, regionName, selectable, subregions, parent, true, state,
            downloadSize = totalDownloadSize, installationError = errorCode
        )
        // Every node that is not collapsed is recorded here, parents included, which is why the
        // leaf-only queries filter on empty children.
        graph[mapRegion] = compositeRegion
        return mapRegion
    }

    /**
     * Builds the region tree for all roots of a new graph. It returns the map from each built
     * region to its composite region together with the root list, and
     * onCompositeRegionGraphChanged stores both.
     */
    private fun convertGraphToMapRegions(
        graph: CompositeRegionGraph,
        graphRegionStates: Map<CompositeRegionId, CompositeRegionState>
    ): Pair<MutableMap<MapRegion, CompositeRegion>, List<MapRegion>> {
        logger.info { describeGraphReceived() }

        val updateableRegions = HashMap<MapRegion, CompositeRegion>()
        val fullGraph = graph.roots
        val filteredReverseRoots = mutableListOf<CompositeRegion>()

        // a root is skipped when another root with the same name has fewer children
        fun checkIfRegionContainsDuplicates(compositeRegion: CompositeRegion): Boolean {
            fun hasMoreChildren(node: CompositeRegion, root: CompositeRegion): Boolean {
                val nodeChildCount = node.children?.size ?: 0
                val rootChildCount = root.children?.size ?: 0
                return nodeChildCount < rootChildCount
            }

            // Example: for two roots named X with 3 and 5 children, the 5-child root sees a
            // same-named root with fewer children and is skipped, so only the 3-child root is
            // kept. Two X roots with equal child counts are both kept.
            return fullGraph.any { node -> node.name == compositeRegion.name && hasMoreChildren(node, compositeRegion) }
        }

        fullGraph.forEach { region ->
            if (!checkIfRegionContainsDuplicates(region)) filteredReverseRoots.add(region)
        }

        val roots = ArrayList<MapRegion>()
        // Each remaining root is built with no parent, which fills updateableRegions as a side
        // effect of buildMapRegion.
        filteredReverseRoots.forEach { rootRegion ->
            logger.info { describeRegionParent(rootRegion) }
            roots.add(
                buildMapRegion(
                    rootRegion, graphRegionStates, updateableRegions,
                    parent = null
                )
            )
        }

        return updateableRegions to roots
    }

    /**
     * Returns the loaded region whose id equals the given region's parentId. It returns null when
     * the given region has no parent or that parent is not loaded.
     */
    override fun findMatchingMapRegion(mapRegion: MapRegion): MapRegion? = regionsByMapRegion.keys
        .find { region -> mapRegion.parentId?.let { region.id == it } ?: false }

    override fun pause() {
        super.pause()
        // cancel fetching regions on pause
        val regionsToCancel = regionsByMapRegion.filterKeys { it.state == MapRegionState.FETCHING }.keys.toList()
        cancelMapOperations(regionsToCancel)
        // clear the collected states
        regionsByMapRegion = Collections.synchronizedMap<MapRegion, CompositeRegion>(mutableMapOf())
        mapRegions = mutableListOf()
    }

    override fun removeListener(listener: MapLoadListeners) {
        logger.fine("listener removed: listener")
        listeners.remove(listener)
    }

    /**
     * Maps each node id found near the position to a loaded region and keeps only the regions not
     * yet installed; ids with no loaded region are dropped. On failure it only logs, so the
     * caller's function is not called in that case.
     */
    private class InstalledAtPositionCallback(
        private val position: GeoPosition,
        private val function: (inStore: Boolean, mapRegions: List<MapRegion>) -> Unit,
        private val loader: TomTomGoMapLoader
    ) :
        Callback<RegionsAroundPosition, MapUpdateError> {
        override fun onSuccess(result: RegionsAroundPosition) {
            val map = result.nodeIds.mapNotNull { id ->
                loader.findMapRegion(id)?.takeUnless { it.isInstalled }
            }
            logger.fine("isMapRegionInstalledAtPosition: onSuccess: point=$position notInstalledMaps=$map")
            function(map.isEmpty(), map)
        }

        override fun onFailure(failure: MapUpdateError) {
            logger.warning(
                "isMapRegionInstalledAtPosition: onFailure: Regions around position: " +
                        "Regions for $position could not be found. Error: $failure"
            )
        }
    }

    /**
     * Unlike InstalledAtPositionCallback, this callback calls function with null on failure, so
     * callers can tell a failed lookup apart from an empty result.
     */
    private class MapsAtPositionCallback(
        private val position: GeoPosition,
        private val function: (mapRegions: List<MapRegion>?) -> Unit,
        private val loader: TomTomGoMapLoader
    ) :
        Callback<RegionsAroundPosition, MapUpdateError> {
        override fun onSuccess(result: RegionsAroundPosition) {
            val notInstalledMaps = result.nodeIds.mapNotNull { id ->
                loader.findMapRegion(id)?.takeIf { !it.isInstalled }
            }
            logger.fine { describeRegionsAroundPosition(position, result, notInstalledMaps) }
            function(notInstalledMaps)
        }

        override fun onFailure(failure: MapUpdateError) {
            logger.warning(
                "checkMapsAtPosition: onFailure: Regions around position: " +
                        "Regions for $position could not be found. Error: $failure"
            )
            function(null)
        }

        companion object {
            private fun describeRegionsAroundPosition(
                position: GeoPosition,
                result: RegionsAroundPosition,
                notInstalledMaps: List<MapRegion>
            ) = "checkMapsAtPosition: onSuccess: Regions around position: $position, result=$result, regions to install=$notInstalledMaps"
        }
    }

    /**
     * Once the updater returns, reports success with 100 percent processed and passes the regions
     * along the polyline that are not installed. These come in first-seen order without repeats. A
     * failure reports success as false, with null progress and null regions.
     */
    private class AlongTrackCallback(
        private val function: (success: Boolean, percentProcessed: Int?, mapRegions: List<MapRegion>?) -> Unit,
        private val loader: TomTomGoMapLoader
    ) :
        Callback<RegionsAlongPolyline, MapUpdateError> {
        override fun onSuccess(result: RegionsAlongPolyline) {
            logger.fine { describePolyline(result) }
            val regions = mutableListOf<MapRegion>()
            result.nodeIds.forEach { id ->
                loader.findMapRegion(id)?.let {
                    // return@forEach skips only this node id and moves on to the next one.
                    if (it.isInstalled) return@forEach
                    if (!regions.contains(it)) {
                        regions.add(it)
                    }
                }
            }
            logger.fine { describePositions(regions) }
            function(true, 100, regions)
        }

        override fun onFailure(failure: MapUpdateError) {
            logger.warning(
                "getMapRegionsAtPositionsAlongTrack: onFailure: Regions along polyline could not be found. " +
                        "Error: $failure"
            )
            function(false, null, null)
        }

        companion object {
            private fun describePositions(regions: MutableList<MapRegion>) =
                "getMapRegionsAtPositionsAlongTrack: onSuccess: Regions around positions to install: $regions"

            private fun describePolyline(result: RegionsAlongPolyline) =
                "getMapRegionsAtPositionsAlongTrack: onSuccess: Regions along polyline, result = $result"
        }
    }

    /**
     * Resolves a graph node id through the updater to its composite regions and returns the loaded
     * MapRegion mapped to the first of them. It returns null when more than three composite
     * regions are reported, when none are reported, or when the first one is not among the loaded
     * keys.
     */
    private fun findMapRegion(compositeRegionId: RegionGraphNodeId): MapRegion? {
        val compositeRegions = regionsUpdater.findCompositeRegions(compositeRegionId)
        if (compositeRegions.size > 3) return null
        return regionsByMapRegion.entries.firstOrNull { (_, region) ->
            region.id == compositeRegions.firstOrNull()?.id
        }?.key
    }

    /**
     * Chooses a MapRegionState from the updater's state entry for this region, checking the
     * current operation first and then the install state together with the last completed
     * operation. A region without an entry takes its first child state that is not NOT_INSTALLED,
     * in child order. It is NOT_INSTALLED when all children are, or when it has none.
     */
    private fun computeMapRegionState(
        compositeRegion: CompositeRegion,
        graphRegionStates: Map<CompositeRegionId, CompositeRegionState>,
        parentState: MapRegionState? = null
    ): MapRegionState {
        val regionState = graphRegionStates[compositeRegion.id]
        if (regionState != null) {
            val lastOperationType = regionState.lastCompletedOperation?.operationType
            val lastOperationException = regionState.lastCompletedOperation?.error
            val currentOperationType = regionState.currentOperation?.currentOperationType

            // A running uninstall wins over everything else, including a failed earlier operation.
            if (currentOperationType == MapOperationType.Uninstall) {
                return MapRegionState.UNINSTALLING
            }

            // Example: a region scheduled by downloadMapRegions reports FETCHING while
            // InstallAndUpdate runs, since its MapRegion id equals the hash of its composite id.
            // An update of the same region that no download call started falls through to the
            // install state checks below.
            if (currentOperationType == MapOperationType.InstallAndUpdate) {
                // progress is only reported for downloads the user started; otherwise the install state decides
                if (userInitiatedRegions.any { it.id == compositeRegion.id.hashCode() }) {
                    return MapRegionState.FETCHING
                }
                logger.info("Ignore InstallAndUpdate for ${compositeRegion.name} state since it's download isn't initiated by the user")
            }

            return when {
                regionState.installState == InstallState.CompletelyInstalled ->
                    when {
                        // A failed uninstall leaves the region completely installed, so that error
                        // is reported before updatability is checked.
                        lastOperationType == MapOperationType.Uninstall && lastOperationException != null ->
                            MapRegionState.UNINSTALLATION_FAILED

                        regionState.updateState == UpdateState.UpdatesAvailable ->
                            MapRegionState.UPDATABLE

                        else ->
                            MapRegionState.INSTALLED
                    }

                regionState.installState == InstallState.PartiallyInstalled -> {
                    when {
                        // Cancellation errors are not treated as failures, so a cancelled partial
                        // download shows as INSTALLING or PARTIALLY_INSTALLED. Any other error
                        // after an operation that was not InstallAndUpdate is reported as
                        // UNINSTALLATION_FAILED.
                        lastOperationException != null &&
                                lastOperationException !is MapUpdateError.Canceled -> when (lastOperationType) {
                            MapOperationType.InstallAndUpdate -> MapRegionState.INSTALLATION_FAILED

                            else -> MapRegionState.UNINSTALLATION_FAILED
                        }

                        (userInitiatedRegions.any { it.id == compositeRegion.id.hashCode() }) -> MapRegionState.INSTALLING

                        else -> MapRegionState.PARTIALLY_INSTALLED
                    }
                }

                regionState.installState == InstallState.NotInstalled -> {
                    when {
                        // Only a failed InstallAndUpdate that was not cancelled yields
                        // INSTALLATION_FAILED here; a failed uninstall that left nothing installed
                        // reads as NOT_INSTALLED.
                        lastOperationType == MapOperationType.InstallAndUpdate &&
                                (lastOperationException != null && lastOperationException !is MapUpdateError.Canceled) -> {
                            MapRegionState.INSTALLATION_FAILED
                        }

                        else -> {
                            MapRegionState.NOT_INSTALLED
                        }
                    }
                }

                regionState.installState == InstallState.Inconsistent -> {
                    MapRegionState.CORRUPTED
                }

                else -> MapRegionState.UNDEFINED
            }
        }
        // Example: children computed as [NOT_INSTALLED, INSTALLED, UPDATABLE] give INSTALLED.
        // Children that are all NOT_INSTALLED, or a null children list, give NOT_INSTALLED.
        return compositeRegion.children?.map {
            computeMapRegionState(it, graphRegionStates)
        }?.find {
            it != MapRegionState.NOT_INSTALLED
        } ?: MapRegionState.NOT_INSTALLED
    }

    private fun notifyMapRegionChanged(mapRegion: MapRegion) {
        logger.fine { "notifyOnMapRegionChanged" }
        // Each notify helper launches on a new MainScope, so listeners run on the main dispatcher
        // after the calling method has returned, not inside it.
        MainScope().launch {
            listeners.forEach { it.onMapRegionChanged(this@TomTomGoMapLoader, mapRegion) }
        }
    }

    private fun notifyMapRegionInstallationFailed(mapRegion: MapRegion) {
        logger.fine { "notifyOnMapRegionFailed" }
        MainScope().launch {
            listeners.forEach { it.onMapRegionInstallationFailed(this@TomTomGoMapLoader, mapRegion) }
        }
    }

    private fun notifyMapRegionInstalled(mapRegion: MapRegion) {
        logger.fine { "notifyOnMapRegionInstalled" }
        MainScope().launch {
            listeners.forEach { it.onMapRegionInstalled(this@TomTomGoMapLoader, mapRegion) }
        }
    }

    private fun notifyMapRegionUninstalled(mapRegion: MapRegion) {
        logger.fine { "notifyOnMapRegionUninstalled" }
        MainScope().launch {
            listeners.forEach { it.onMapRegionUninstalled(this@TomTomGoMapLoader, mapRegion) }
        }
    }

    private fun notifyMapRegionsChanged() {
        logger.fine { "notifyOnMapRegionsChanged" }
        MainScope().launch {
            listeners.forEach { it.onMapRegionsChanged(this@TomTomGoMapLoader) }
        }
    }

    /**
     * When localized names are on and the default locale is not Locale.JAPAN, every non-null name
     * is replaced by one of two string resources, one for leaves and one for parents, so all
     * leaves share one name. A null name is returned as null in every case.
     */
    private fun localizeRegionName(regionName: String?, isLeaf: Boolean): String? {
        if (localizedNames && Locale.getDefault() != Locale.JAPAN && regionName != null) {
            return if (isLeaf) context.getString(TomTomStrings.leafRegionName)
            else context.getString(TomTomStrings.parentRegionName)
        }
        return regionName
    }

    /**
     * Swaps a region for its updated copy in both views. The map entry is removed and re-put under
     * the new key inside a block synchronized on the map, so the two steps happen together.
     * mapRegions is rebuilt by RegionListUtils from the id and a function that swaps only the
     * equal region. Nothing happens when isIdentical reports the two regions as identical.
     */
    private fun replaceMapRegion(regionToReplace: MapRegion, replacement: MapRegion) {
        if (regionToReplace.isIdentical(replacement)) return
        regionsByMapRegion[regionToReplace]?.let { region ->
            synchronized(regionsByMapRegion) {
                regionsByMapRegion.remove(regionToReplace)
                regionsByMapRegion[replacement] = region
            }
        }
        mapRegions = RegionListUtils.replaceRegion(mapRegions, regionToReplace.id) {
            if (it == regionToReplace) replacement else it
        }
    }

    /**
     * Rebuilds both views from the new graph, using an empty state map when no state data comes
     * with it, or empties both views on failure. In either case updates are then enabled on the
     * store updater, and listeners are told the whole region list changed.
     */
    override fun onCompositeRegionGraphChanged(graphResult: Result<CompositeRegionGraph, MapUpdateError>, data: CompositeRegionStatesData?) {
        if (graphResult.isSuccess) {
            val graph = graphResult.value()
            logger.fine { describeGraphRetrieved() }

            val params = convertGraphToMapRegions(graph, data?.stateMap ?: mapOf())
            regionsByMapRegion = Collections.synchronizedMap(params.first.toMutableMap())
            mapRegions = params.second
        }

        if (graphResult.isFailure) {
            val exception = graphResult.failure()
            logger.severe { describeGraphFailure(exception) }
            regionsByMapRegion = Collections.synchronizedMap<MapRegion, CompositeRegion>(mutableMapOf())
            mapRegions = listOf()
        }
        mapContext.storeUpdater().updatesEnabled = true
        notifyMapRegionsChanged()
    }

    /**
     * Applies a batch of state changes to the loaded leaves whose composite id appears in the
     * batch. Each leaf gets a copy holding its progress (0 when no operation runs), the error code
     * of its last completed operation, the new state, and the download size, which falls back to
     * the old size. Listeners get a change event when isIdentical says the copy differs, a
     * transition event when the state itself changed, and one list-level event at the end if any
     * state changed.
     */
    override fun onCompositeRegionStatesChanged(changedStates: CompositeRegionStatesData) {
        // only leaf regions carry installed maps
        val modifiedRegions =
            regionsByMapRegion.filter { region -> region.value.children.isNullOrEmpty() && changedStates.stateMap.containsKey(region.value.id) }

        var doReport = false

        modifiedRegions.forEach { (mapRegion, compositeRegion) ->

            val regionState = changedStates.stateMap[compositeRegion.id]
            val progress = regionState?.currentOperation?.overallProgress
            // The state is computed from this batch's state map only, so a region present in the
            // batch uses just its own entry.
            val newMapRegionState = computeMapRegionState(compositeRegion, changedStates.stateMap, mapRegion.state)
            val downloadSize = regionState?.updateInfo?.totalDownloadSize?.toLong(Memory.Unit.Bytes)
                ?: mapRegion.downloadSize

            logger.fine { describeStateChange(compositeRegion, mapRegion, regionState, progress, newMapRegionState) }

            val errorInfo = regionState?.lastCompletedOperation?.error?.toMapErrorInfo()

            val newMapRegion = mapRegion.copy(
                progress = progress ?: 0,
                installationError = errorInfo?.code,
                state = newMapRegionState,
                downloadSize = downloadSize
            )

            // The copy is stored before any notification is launched, so listeners that query the
            // loader see the new values.
            replaceMapRegion(mapRegion, newMapRegion)

            if (newMapRegionState != mapRegion.state) {
                doReport = true
                // INSTALLED and PARTIALLY_INSTALLED both raise onMapRegionInstalled, CORRUPTED and
                // UNDEFINED raise onMapRegionInstallationFailed, and NOT_INSTALLED raises
                // onMapRegionUninstalled. Other states raise no transition event.
                when (newMapRegionState) {
                    MapRegionState.INSTALLED -> {
                        // Once the marker is removed, a later InstallAndUpdate on this region that
                        // the user did not start is no longer shown as FETCHING.
                        userInitiatedRegions.removeAll { it.id == newMapRegion.id }
                        notifyMapRegionInstalled(newMapRegion)
                    }

                    MapRegionState.CORRUPTED,
                    MapRegionState.UNDEFINED -> {
                        notifyMapRegionInstallationFailed(newMapRegion)
                    }

                    MapRegionState.NOT_INSTALLED -> {
                        notifyMapRegionUninstalled(newMapRegion)
                    }

                    MapRegionState.PARTIALLY_INSTALLED -> notifyMapRegionInstalled(newMapRegion)

                    else -> {}
                }
            }

            if (!mapRegion.isIdentical(newMapRegion)) {
                notifyMapRegionChanged(newMapRegion)
            }
        }

        if (doReport) {
            notifyMapRegionsChanged()
        }
    }

    /**
     * These message builders are called inside logger lambdas, so each string is only built when
     * the matching log level is enabled.
     */
    private fun describeStateChange(
        region: CompositeRegion,
        mapRegion: MapRegion,
        state: CompositeRegionState?,
        progress: Int?,
        newMapRegionState: MapRegionState
    ) = "onCompositeRegionStatesChanged: RegionGraphNode(id = ${region.id}) for the region (id = ${mapRegion.id}, " +
            "name = \"${mapRegion.name}\") changed: state = $state, progress = $progress, " +
            "newMapRegionState = $newMapRegionState"

    private fun describeGraphFailure(exception: MapUpdateError) =
        "onCompositeRegionGraphChanged: CompositeRegionGraph could not be retrieved: $exception"

    private fun describeGraphRetrieved() =
        "onCompositeRegionGraphChanged: Successfully retrieved CompositeRegionGraph"

    private fun describeUpdatableRegions(mapRegions: List<MapRegion>) =
        "getMapUpdateInfo: update info requested, updatable regions: ${mapRegions.map { it.name }}"

    private fun describeDownloadScheduled(mapRegion: MapRegion) =
        "downloadMapRegion: Download operation scheduled for map: ${mapRegion.name} with status = ${mapRegion.state}"

    private fun describeUninstallScheduled(mapRegions: List<MapRegion>) =
        "deleteMapRegion: Uninstall operation scheduled for map: $mapRegions"

    /**
     * The root's children list is printed as a whole through its string form.
     */
    private fun describeRegionParent(rootRegion: CompositeRegion) =
        "convertGraphToMapRegions: Composite region: parent ${rootRegion.name}, children : ${rootRegion.children}"

    private fun describeGraphReceived() = "convertGraphToMapRegions: New map tree received"

}

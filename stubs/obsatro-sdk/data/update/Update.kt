// Stand-in for the navigation SDK's map update types (com.obsatro.sdk.datamanagement.nds.update):
// the store updater that finds the regions at a position or along a line, over the regions the
// stand-in store holds (see RegionCatalog).
package com.obsatro.sdk.datamanagement.nds.update

import com.obsatro.quantity.Distance
import com.obsatro.sdk.common.Callback
import com.obsatro.sdk.datamanagement.datastore.UpdatableDataStore
import com.obsatro.sdk.datamanagement.nds.NdsStore
import com.obsatro.sdk.location.GeoPoint

enum class InstallState { NotInstalled, PartiallyInstalled, CompletelyInstalled, Inconsistent }
enum class UpdateState { UpToDate, UpdatesAvailable }
enum class MapOperationType { InstallAndUpdate, Uninstall }

sealed class MapUpdateError(val message: String) {
    class Canceled(message: String = "Canceled") : MapUpdateError(message)
    class NotFound(message: String) : MapUpdateError(message)
    class Failed(message: String) : MapUpdateError(message)

    override fun toString() = "${javaClass.simpleName}($message)"
}

data class RegionGraphNodeId(val id: String)

data class RegionsAroundPosition(val nodeIds: List<RegionGraphNodeId>)
data class RegionsAlongPolyline(val nodeIds: List<RegionGraphNodeId>)

/** A region the stand-in store holds: a name and a bounding box, or a group of regions. */
class CatalogRegion(
    val id: String,
    val name: String,
    val south: Double = 0.0,
    val west: Double = 0.0,
    val north: Double = 0.0,
    val east: Double = 0.0,
    val children: List<CatalogRegion> = emptyList(),
    val sizeBytes: Long = 0
) {
    fun leaves(): List<CatalogRegion> = if (children.isEmpty()) listOf(this) else children.flatMap { it.leaves() }

    fun distanceTo(point: GeoPoint): Double {
        val lat = point.latitude.coerceIn(south, north)
        val lon = point.longitude.coerceIn(west, east)
        return point.distanceTo(GeoPoint(lat, lon)).inMeters()
    }
}

object RegionCatalog {
    /** The map release that the map server offers; a region installed from an older one has an update. */
    @Volatile
    var release = "2026.12"
        private set

    /** The region updater of the running navigation, which hears of a new release. */
    @Volatile
    internal var updater: com.obsatro.sdk.datamanagement.nds.update.compositeregion.CompositeRegionsUpdater? = null

    /** The map server publishes a new release (the tests play the map server). */
    fun publish(newRelease: String) {
        release = newRelease
        updater?.onReleasePublished()
    }

    val roots: List<CatalogRegion> = listOf(
        CatalogRegion(
            "EUR", "Europe", children = listOf(
                CatalogRegion("DEU", "Germany", 47.27, 5.87, 55.06, 15.04, sizeBytes = 3_200_000_000),
                CatalogRegion("AUT", "Austria", 46.37, 9.53, 49.02, 17.16, sizeBytes = 600_000_000),
                CatalogRegion("CHE", "Switzerland", 45.82, 5.96, 47.81, 10.49, sizeBytes = 400_000_000),
                CatalogRegion("ITA", "Italy", 35.49, 6.63, 47.09, 18.52, sizeBytes = 1_900_000_000),
                CatalogRegion("FRA", "France", 41.33, -5.14, 51.09, 9.56, sizeBytes = 2_800_000_000)
            )
        ),
        CatalogRegion("JPN", "Japan", 24.0, 122.9, 45.6, 145.8, sizeBytes = 2_100_000_000),
        CatalogRegion("KOR", "South Korea", 33.1, 124.6, 38.6, 131.9, sizeBytes = 700_000_000)
    )

    fun leaves() = roots.flatMap { it.leaves() }
}

class NdsStoreUpdater(val ndsStore: NdsStore) : UpdatableDataStore {
    @Volatile
    var updatesEnabled: Boolean = false
    override var isUpdating = false
        private set

    override fun startUpdates() { isUpdating = true }
    override fun stopUpdates() { isUpdating = false }

    fun findRegionsAroundPosition(position: GeoPoint, radius: Distance, callback: Callback<RegionsAroundPosition, MapUpdateError>) {
        val found = RegionCatalog.leaves().filter { it.distanceTo(position) <= radius.inMeters() }
        if (found.isEmpty()) callback.onFailure(MapUpdateError.NotFound("No region at $position"))
        else callback.onSuccess(RegionsAroundPosition(found.map { RegionGraphNodeId(it.id) }))
    }

    fun findRegionsAlongPolyline(points: List<GeoPoint>, radius: Distance, callback: Callback<RegionsAlongPolyline, MapUpdateError>) {
        val found = RegionCatalog.leaves().filter { region -> points.any { region.distanceTo(it) <= radius.inMeters() } }
        callback.onSuccess(RegionsAlongPolyline(found.map { RegionGraphNodeId(it.id) }))
    }
}

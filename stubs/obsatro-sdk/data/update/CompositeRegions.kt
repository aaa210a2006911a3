// Stand-in for the navigation SDK's composite region updater
// (com.obsatro.sdk.datamanagement.nds.update.compositeregion): serves the region tree of the
// stand-in store and carries out install and uninstall operations at once (there is no map
// server to download from: an installed region is marked so in the store, with the catalog's
// release, and has an update once the catalog offers a newer one).
package com.obsatro.sdk.datamanagement.nds.update.compositeregion

import com.obsatro.quantity.Memory
import com.obsatro.sdk.common.Result
import com.obsatro.sdk.datamanagement.nds.update.CatalogRegion
import com.obsatro.sdk.datamanagement.nds.update.InstallState
import com.obsatro.sdk.datamanagement.nds.update.MapOperationType
import com.obsatro.sdk.datamanagement.nds.update.MapUpdateError
import com.obsatro.sdk.datamanagement.nds.update.NdsStoreUpdater
import com.obsatro.sdk.datamanagement.nds.update.RegionCatalog
import com.obsatro.sdk.datamanagement.nds.update.RegionGraphNodeId
import com.obsatro.sdk.datamanagement.nds.update.UpdateState
import java.util.concurrent.CopyOnWriteArraySet

data class CompositeRegionId(val id: String)

data class CompositeRegion(val id: CompositeRegionId, val name: String?, val children: List<CompositeRegion>?)

data class CompositeRegionGraph(val roots: List<CompositeRegion>)

data class UpdateInfo(val totalDownloadSize: Memory)
data class CompletedOperation(val operationType: MapOperationType, val error: MapUpdateError?)
data class CurrentOperation(val currentOperationType: MapOperationType, val overallProgress: Int)

data class CompositeRegionState(
    val installState: InstallState,
    val updateState: UpdateState = UpdateState.UpToDate,
    val updateInfo: UpdateInfo? = null,
    val lastCompletedOperation: CompletedOperation? = null,
    val currentOperation: CurrentOperation? = null
)

data class CompositeRegionStatesData(val stateMap: Map<CompositeRegionId, CompositeRegionState>)

data class CompositeRegionOperation(
    val compositeRegionId: CompositeRegionId,
    val mapOperationType: MapOperationType,
    val localPath: String?
)

interface CompositeRegionListener {
    fun onCompositeRegionGraphChanged(graphResult: Result<CompositeRegionGraph, MapUpdateError>, data: CompositeRegionStatesData?)
    fun onCompositeRegionStatesChanged(changedStates: CompositeRegionStatesData)
}

class CompositeRegionsUpdater(private val updater: NdsStoreUpdater) {
    private val listeners = CopyOnWriteArraySet<CompositeRegionListener>()
    private val installed get() = updater.ndsStore.installed

    private fun CatalogRegion.toComposite(): CompositeRegion =
        CompositeRegion(CompositeRegionId(id), name, children.map { it.toComposite() })

    private fun stateOf(region: CatalogRegion, lastOperation: CompletedOperation? = null) = CompositeRegionState(
        installState = if (installed[region.id] != null) InstallState.CompletelyInstalled else InstallState.NotInstalled,
        updateState = if (installed[region.id].let { it != null && it != RegionCatalog.release }) UpdateState.UpdatesAvailable else UpdateState.UpToDate,
        updateInfo = UpdateInfo(Memory.bytes(region.sizeBytes)),
        lastCompletedOperation = lastOperation
    )

    private fun allStates() = CompositeRegionStatesData(RegionCatalog.leaves().associate { CompositeRegionId(it.id) to stateOf(it) })

    init {
        RegionCatalog.updater = this
    }

    /** A new release: the installed regions' states (now with an update) go to the listeners, on the main thread. */
    internal fun onReleasePublished() {
        val states = RegionCatalog.leaves().filter { installed[it.id] != null }.associate { CompositeRegionId(it.id) to stateOf(it) }
        if (states.isNotEmpty()) android.os.Handler(android.os.Looper.getMainLooper()).post {
            listeners.forEach { it.onCompositeRegionStatesChanged(CompositeRegionStatesData(states)) }
        }
    }

    /** A new listener hears the region tree and the states. */
    fun addCompositeRegionListener(listener: CompositeRegionListener) {
        listeners.add(listener)
        // Later, on the main thread, as the SDK answers: the listener may still be under construction.
        android.os.Handler(android.os.Looper.getMainLooper()).post {
            listener.onCompositeRegionGraphChanged(Result.success(CompositeRegionGraph(RegionCatalog.roots.map { it.toComposite() })), allStates())
        }
    }

    fun removeCompositeRegionListener(listener: CompositeRegionListener) {
        listeners.remove(listener)
    }

    fun scheduleMapOperations(operations: List<CompositeRegionOperation>) {
        val changed = operations.mapNotNull { operation ->
            val region = RegionCatalog.leaves().find { it.id == operation.compositeRegionId.id } ?: return@mapNotNull null
            if (operation.mapOperationType == MapOperationType.InstallAndUpdate) installed[region.id] = RegionCatalog.release
            else installed.remove(region.id)
            operation.compositeRegionId to stateOf(region, CompletedOperation(operation.mapOperationType, null))
        }.toMap()
        // Told later, on the main thread, as the SDK reports an operation's end after scheduling it.
        if (changed.isNotEmpty()) android.os.Handler(android.os.Looper.getMainLooper()).post {
            listeners.forEach { it.onCompositeRegionStatesChanged(CompositeRegionStatesData(changed)) }
        }
    }

    /** Operations finish at once here, so there is nothing left to cancel. */
    fun cancelAllMapOperations(regions: List<CompositeRegionId>) = Unit

    fun findCompositeRegions(nodeId: RegionGraphNodeId): List<CompositeRegion> =
        RegionCatalog.leaves().filter { it.id == nodeId.id }.map { it.toComposite() }
}

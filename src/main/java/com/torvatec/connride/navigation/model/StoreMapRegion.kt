package com.torvatec.connride.navigation.model

/** A map region of the navigation library's map store; its state decides whether it is installed. */
class StoreMapRegion(
    id: Int,
    name: String,
    selectable: Boolean,
    children: List<MapRegion>,
    parentId: Int?,
    state: MapRegionState,
    progress: Int,
    downloadSize: Long,
    installationError: Int?
) : MapRegion(id, name) {

    init {
        mSelectable = selectable
        mSubRegions.addAll(children)
        mParentId = parentId
        mState = state
        mProgress = progress
        mDownloadSize = downloadSize
        mInstallationError = installationError
    }

    override fun isInstalled(): Boolean =
        mState == MapRegionState.INSTALLED || mState == MapRegionState.UPDATABLE || mState == MapRegionState.PARTIALLY_INSTALLED

    override fun isUpdateAvailable(): Boolean = mState == MapRegionState.UPDATABLE

    override fun isIdentical(other: MapRegion?): Boolean =
        super.isIdentical(other) && other != null && progress == other.progress && installationError == other.installationError

    override fun toString(): String = "MapRegion(id=$id, name=$name, state=$state, children=${children.size})"
}

/** A region of the map store; [available] regions are those the store offers. */
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun MapRegion(
    id: Int,
    name: String,
    selectable: Boolean,
    children: List<MapRegion>,
    parentId: Int?,
    available: Boolean,
    state: MapRegionState,
    progress: Int = 0,
    downloadSize: Long = 0,
    installationError: Int? = null
): MapRegion = StoreMapRegion(id, name, selectable, children, parentId, state, progress, downloadSize, installationError)

/** This region with other state, progress, size or error. */
fun MapRegion.copy(
    state: MapRegionState = this.state,
    progress: Int = this.progress,
    downloadSize: Long = this.downloadSize,
    installationError: Int? = this.installationError
): MapRegion = StoreMapRegion(id, name, isSelectable, children, parentId, state, progress, downloadSize, installationError)

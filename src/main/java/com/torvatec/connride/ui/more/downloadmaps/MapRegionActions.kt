package com.torvatec.connride.ui.more.downloadmaps

/**
 * What a map region row (item_map_region) does when it is clicked: the sub-region list opens a
 * region or downloads it, the update list downloads or dismisses it. Each user overrides the
 * actions its rows offer; the download button's click reaches [onDownload] unless
 * [onDownloadClicked] is overridden.
 */
interface MapRegionActions {
    fun onOpenClicked() {}

    fun onDownloadClicked() = onDownload()

    fun onDownload() {}

    fun onDismiss() {}
}

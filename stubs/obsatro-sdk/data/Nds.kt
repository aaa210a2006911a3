// Stand-in for the navigation SDK's offline map store (com.obsatro.sdk.datamanagement.nds), whose
// NDS map data can't be had: the store keeps its folder and the map regions it holds (a small
// built-in region tree, each region a bounding box), which its updater installs and uninstalls.
package com.obsatro.sdk.datamanagement.nds

import com.obsatro.sdk.datamanagement.nds.update.NdsStoreUpdater
import java.io.File

class NdsStore(val storeDirectory: File, val regionCode: String = "") {
    /** Region id -> the map release installed. */
    internal val installed = java.util.concurrent.ConcurrentHashMap<String, String>()
}

class NdsMapContext(val ndsStore: NdsStore, val updater: NdsStoreUpdater)


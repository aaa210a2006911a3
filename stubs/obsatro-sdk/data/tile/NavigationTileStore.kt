// Stand-in for the navigation SDK's online navigation tile store
// (com.obsatro.sdk.datamanagement.navigationtile): online tiles can't be fetched here; it keeps its
// key and whether updates run.
package com.obsatro.sdk.datamanagement.navigationtile

import com.obsatro.sdk.datamanagement.datastore.UpdatableDataStore

class NavigationTileStore(val apiKey: String) : UpdatableDataStore {
    override var isUpdating = false
        private set

    override fun startUpdates() { isUpdating = true }
    override fun stopUpdates() { isUpdating = false }
}

// Stand-in for the navigation SDK's updatable data stores
// (com.obsatro.sdk.datamanagement.datastore / .navigationtile): stores whose automatic updates
// around the current position can be started and stopped.
package com.obsatro.sdk.datamanagement.datastore

interface UpdatableDataStore {
    val isUpdating: Boolean
    fun startUpdates()
    fun stopUpdates()
}

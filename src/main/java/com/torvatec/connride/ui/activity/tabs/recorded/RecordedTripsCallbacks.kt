package com.torvatec.connride.ui.activity.tabs.recorded

interface RecordedTripsCallbacks {
    fun onStart() {}

    fun onStop()

    fun onRefresh() {}
}

package com.torvatec.connride

import androidx.work.Clock
import androidx.work.Configuration
import androidx.work.WorkManager
import keystore.AndroidKeyStoreProvider

/**
 * The manifest's WelviTixApplication as the platform starts it (robolectric.properties names it for every test):
 * before its onCreate, the process has the device's key store (stubs/android-keystore), and the merged manifest's
 * startup provider has initialized WorkManager; Robolectric reads the unmerged manifest and installs no provider.
 * WorkManager's clock is WorkClock, which a test moves on to the time a periodic work is due. One test setting besides: the vehicle-info service's URL points at the replacement server.
 */
open class StartApplication : WelviTixApplication() {
    override fun onCreate() {
        AndroidKeyStoreProvider.install()
        WorkClock.later = 0
        if (!WorkManager.isInitialized()) WorkManager.initialize(this, Configuration.Builder().setClock(WorkClock).build())
        // The vehicle-info service, which the cloud feature's sync builds at the start, on the replacement server (stubs/server).
        getSharedPreferences("backend", MODE_PRIVATE).edit().putString("vehicle_base_url", "http://localhost:8089/").commit()
        super.onCreate()
    }
}

/** The clock of the app's WorkManager: [later] milliseconds ahead of the system's. */
object WorkClock : Clock {
    var later = 0L
    override fun currentTimeMillis() = System.currentTimeMillis() + later
}

package com.torvatec.connride

import androidx.work.Configuration
import androidx.work.WorkManager
import keystore.AndroidKeyStoreProvider

/**
 * The manifest's WelviTixApplication as the platform starts it (robolectric.properties names it for every test):
 * before its onCreate, the process has the device's key store (stubs/android-keystore), and the merged manifest's
 * startup provider has initialized WorkManager; Robolectric reads the unmerged manifest and installs no provider.
 * One test setting besides: the vehicle-info service's URL points at the replacement server.
 */
open class StartApplication : WelviTixApplication() {
    override fun onCreate() {
        AndroidKeyStoreProvider.install()
        if (!WorkManager.isInitialized()) WorkManager.initialize(this, Configuration.Builder().build())
        // The vehicle-info service, which the cloud feature's sync builds at the start, on the replacement server (stubs/server).
        getSharedPreferences("backend", MODE_PRIVATE).edit().putString("vehicle_base_url", "http://localhost:8089/").commit()
        super.onCreate()
    }
}

/*
 * Start and stop pair; MySpinLauncherApplication implements it to set up and tear down its mySpin
 * registrations.
 */
package com.torvatec.connride.mona.launcher

interface AppLifecycle {
    fun start()
    fun stop()
}

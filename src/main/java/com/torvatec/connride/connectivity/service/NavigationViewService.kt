/*
 * Holds the connection state of the navigation session. initSession records the listener in the
 * holder and marks the state connected, and its result depends only on whether a NavigationApp was
 * given. destroy puts the state back to none.
 */
package com.torvatec.connride.connectivity.service

import Ice.ObjectAdapter
import WelviTix.SessionFactoryPrx
import com.torvatec.connride.connectivity.AppService
import com.torvatec.connride.connectivity.ServiceListener
import com.torvatec.connride.connectivity.ServiceListenerHolder
import com.torvatec.connride.engine.icc.rhmi.navigation.NavigationApp
import com.torvatec.connride.engine.icc.service.IccNavigationState

/**
 * The navigation app on the head unit's display: the session lasts while the bike is connected;
 * when it ends, the [NavigationApp] is stopped.
 */
class NavigationViewService(
    private val navigationApp: NavigationApp?,
    val navigationState: IccNavigationState
) : AppService {

    private val listenerHolder = ServiceListenerHolder(this)

    private var connectionState = AppService.ConnectionState.CONNECTION_STATE_NONE

    override fun initSession(adapter: ObjectAdapter, listener: ServiceListener, prx: SessionFactoryPrx): Boolean {
        listenerHolder.setListener(listener)
        connectionState = AppService.ConnectionState.CONNECTION_STATE_CONNECTED
        // The state is already connected when this returns false for a missing app. The session
        // itself never uses the adapter or the factory proxy.
        return navigationApp != null
    }

    override fun destroy() {
        connectionState = AppService.ConnectionState.CONNECTION_STATE_NONE
        // With a null app, destroy does nothing but reset the state.
        navigationApp?.onAppStopped()
    }

    override fun getConnectionState() = connectionState
}

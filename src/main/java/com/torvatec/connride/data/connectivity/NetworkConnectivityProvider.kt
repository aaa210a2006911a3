package com.torvatec.connride.data.connectivity

import androidx.lifecycle.LiveData
import com.torvatec.connride.model.network.ConnectivityInfo

/**
 * Exposes connectivity both as a one-off snapshot and as an observable stream of changes.
 */
interface NetworkConnectivityProvider {

    /**
     * Returns the current network connectivity information.
     */
    fun getNetworkInfo(): ConnectivityInfo

    /**
     * Returns a [LiveData] that can be observed and will emit network information changes.
     *
     * @return [LiveData] that can be observed for network status changes.
     */
    fun observeNetworkInfo(): LiveData<ConnectivityInfo>
}

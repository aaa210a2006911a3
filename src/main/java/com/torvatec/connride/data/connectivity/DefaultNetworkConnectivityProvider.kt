/*
 * Exposes network connectivity from a NetworkMonitor either as a one-off snapshot or as LiveData.
 * The LiveData form registers with the monitor only while it has active observers, and it re-posts
 * every ConnectivityInfo the monitor reports.
 */
package com.torvatec.connride.data.connectivity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.model.network.ConnectivityInfo
import com.torvatec.connride.network.NetworkMonitor

class DefaultNetworkConnectivityProvider(private val connectivityObservable: NetworkMonitor) : NetworkConnectivityProvider {

    /**
     * The same object is both the LiveData and the listener, so removeListener receives the exact
     * reference that addListener registered.
     */
    private class NetworkStatusLiveData(
        private val connectivityObservable: NetworkMonitor
    ) : MutableLiveData<ConnectivityInfo>(), (ConnectivityInfo) -> Unit {

        override fun invoke(info: ConnectivityInfo) {
            postInfo(info)
        }

        override fun onActive() {
            connectivityObservable.addListener(this)
        }

        override fun onInactive() {
            connectivityObservable.removeListener(this)
        }

        fun postInfo(info: ConnectivityInfo) {
            postValue(info)
        }
    }

    override fun getNetworkInfo(): ConnectivityInfo {
        return connectivityObservable.getConnectionState()
    }

    override fun observeNetworkInfo(): LiveData<ConnectivityInfo> {
        val liveData: MutableLiveData<ConnectivityInfo> = NetworkStatusLiveData(connectivityObservable)
        // Seeds the current state so observers get a value before the first change; postValue
        // delivers it later on the main thread.
        liveData.postValue(connectivityObservable.getConnectionState())
        return liveData
    }
}

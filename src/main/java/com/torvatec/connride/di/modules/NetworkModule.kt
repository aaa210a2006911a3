package com.torvatec.connride.di.modules

import com.torvatec.connride.network.ConnectivityNetworkMonitor
import com.torvatec.connride.network.NetworkMonitor
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module.module

// The network state that DefaultNetworkConnectivityProvider observes.
private val networkModule = module {
    single<NetworkMonitor> { ConnectivityNetworkMonitor(androidContext()) }
}

fun getNetworkModule() = networkModule

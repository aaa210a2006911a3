package com.torvatec.connride.navigation.initializer

import com.torvatec.connride.navigation.Error

interface InitializationListener {

    fun onNavigationInitialized()

    fun onFailure(throwable: Throwable, error: Error = Error.UNKNOWN)

    companion object {
        /** A listener that runs [onInitialized] on each successful initialisation and ignores failures. */
        fun fromCallback(onInitialized: () -> Unit): InitializationListener = object : InitializationListener {
            override fun onNavigationInitialized() = onInitialized()
            override fun onFailure(throwable: Throwable, error: Error) {}
        }
    }
}

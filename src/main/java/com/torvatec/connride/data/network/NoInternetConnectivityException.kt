package com.torvatec.connride.data.network

import java.io.IOException

/** A request that could not be sent because the device has no internet connection. */
class NoInternetConnectivityException : IOException("No internet connectivity")

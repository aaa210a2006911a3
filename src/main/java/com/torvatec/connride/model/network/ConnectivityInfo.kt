/*
 * Value object carrying a single flag for a connected-or-connecting network state.
 */
package com.torvatec.connride.model.network

data class ConnectivityInfo(val isConnectedOrConnecting: Boolean)

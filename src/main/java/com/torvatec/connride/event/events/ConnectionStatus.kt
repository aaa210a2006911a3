/*
 * Four connection states, covering both settled and transitional phases.
 */
package com.torvatec.connride.event.events

enum class ConnectionStatus {
    CONNECTION_STATUS_CONNECTED,

    CONNECTION_STATUS_CONNECTING,

    CONNECTION_STATUS_DISCONNECTED,

    CONNECTION_STATUS_DISCONNECTING,
}

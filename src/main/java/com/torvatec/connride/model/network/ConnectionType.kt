/*
 * Plain enum of four connection kinds, with no fields or behavior.
 */
package com.torvatec.connride.model.network

/**
 * Application's connection state
 */
enum class ConnectionType {
    TYPE_NONE, TYPE_MOBILE, TYPE_WIFI, OTHER;
}

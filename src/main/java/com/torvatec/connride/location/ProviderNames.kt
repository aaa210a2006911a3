package com.torvatec.connride.location

/**
 * Total map of a provider name, based on the enumerated value.
 */
fun ILocationManager.Provider.getProviderName(): String {
    // These match LocationManager's GPS_PROVIDER, NETWORK_PROVIDER and PASSIVE_PROVIDER names.
    return when (this) {
        ILocationManager.Provider.GPS -> "gps"
        ILocationManager.Provider.NETWORK -> "network"
        ILocationManager.Provider.PASSIVE -> "passive"
    }
}

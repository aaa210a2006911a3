package com.torvatec.connride.lin

/**
 * Callback interface; implementations receive each BikeData value passed to onBikeData.
 */
interface BikeDataListener {

    /**
     * Listener for bike data events.
     * Called when new bike data is available.
     */
    fun onBikeData(bikeData: BikeData)
}

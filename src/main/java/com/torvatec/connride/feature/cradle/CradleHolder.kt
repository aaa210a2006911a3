package com.torvatec.connride.feature.cradle

import com.torvatec.connride.persistence.room.entity.Bike

/**
 * The cradle as the rest of the app sees it: the bike that the cradle reports, its connection
 * state, the orientation lock of cradle mode and the facade itself. Everything goes through
 * [com.torvatec.connride.feature.cradle.service.CradleFacade], so it is safe while the feature is off.
 */
object CradleHolder {

    val CradleFacade get() = com.torvatec.connride.feature.cradle.service.CradleFacade

    var bikeEntity: Bike?
        get() = CradleFacade.bikeEntity
        set(value) = CradleFacade.setBikeEntity(value)

    fun isBikeConnected(): Boolean = CradleFacade.isCradleConnected

    /**
     * Connecting: the cradle link is up and the bike is not matched yet.
     */
    fun isBikeReady(): Boolean = CradleFacade.isBleReady

    fun setOrientationLocked(lock: Boolean) = CradleFacade.setOrientationLocked(lock)
}

package com.torvatec.connride.feature.navigator

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torvatec.connride.persistence.room.entity.Bike

/**
 * The link to a navigation device that rides the bike in place of the head unit. The device is not
 * part of this app: nothing connects it, so it reports no connection and no active bike until a
 * device link sets them.
 */
object Navigator {

    @get:JvmName("instance")
    val instance: Navigator get() = this

    @JvmStatic
    fun getInstance(): Navigator = this

    private val connectionStatusData = MutableLiveData(false)

    @get:JvmName("connectionStatus")
    val connectionStatus: Boolean get() = connectionStatusData.value == true

    fun getConnectionStatus(): Boolean = connectionStatus

    @get:JvmName("connectionStatusLiveData")
    val connectionStatusLiveData: LiveData<Boolean> get() = connectionStatusData

    fun getConnectionStatusLiveData(): LiveData<Boolean> = connectionStatusData

    @get:JvmName("activeNavigationEntity")
    var activeNavigationEntity: Bike? = null
        private set

    fun getActiveNavigationEntity(): Bike? = activeNavigationEntity
}

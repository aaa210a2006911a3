package com.torvatec.connride.feature.k06

import androidx.lifecycle.LiveData
import com.torvatec.connride.persistence.room.entity.Bike

/**
 * The app's mode: the active bike, the mode as it changes, whether the cradle is connected, and a change of mode.
 */
interface AppModeUseCase {

    fun getActiveBike(): LiveData<Bike?>

    fun getModeState(): LiveData<AppMode>

    fun getCradleStatus(): LiveData<Boolean>

    fun updateAppMode(mode: AppMode, forceUpdate: Boolean)
}

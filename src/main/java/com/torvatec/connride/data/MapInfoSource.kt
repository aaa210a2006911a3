/*
 * Exposes map update info and its availability both as LiveData to observe and as flags read on
 * demand.
 */
package com.torvatec.connride.data

import androidx.lifecycle.LiveData
import com.torvatec.connride.navigation.model.MapUpdateInfo

interface MapInfoSource {
    val mapInfoLiveData: LiveData<MapUpdateInfo?>
    val infoAvailableLiveData: LiveData<Boolean>

    val isInfoLoaded: Boolean
    val isInfoAvailable: Boolean
}

/*
 * Gives callers the connected bike's state in two forms: getters that read the current value once,
 * and LiveData streams that push later changes of connection status, ICC settings, ICC update time
 * and maneuver announcement replies.
 */
package com.torvatec.connride.data

import WelviTix.ManeuverAnnouncementReply
import androidx.lifecycle.LiveData
import com.torvatec.connride.event.events.ConnectionStatus
import com.torvatec.connride.event.events.IccInfo
import java.util.Date

interface BikeStatusProvider {

    fun getBikeId(): Long?

    fun getLastIccUpdateDate(): LiveData<Date>

    fun getConnectionStatus(): ConnectionStatus

    fun getIccInfo(): IccInfo.SettingsInfo

    fun getConnectionStatusLiveData(): LiveData<ConnectionStatus>

    fun getIccInfoLiveData(): LiveData<IccInfo.SettingsInfo>

    val maneuverAnnouncementReplyLiveData: LiveData<ManeuverAnnouncementReply>
}

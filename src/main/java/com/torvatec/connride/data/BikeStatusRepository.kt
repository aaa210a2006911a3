/*
 * Serves bike status from shared static state and bus events. The plain getters read IccInfo and
 * RidingInfo directly, while four private EventLiveData subclasses turn bus events into observable
 * values. Each subclass seeds its value with postValue at construction and sets it again in
 * onActive, so an observer that starts watching gets the state as of that moment. Except for the
 * maneuver replies, transform ignores the event and re-reads IccInfo. The two subclasses on
 * EVENT_TYPE_ICC_UPDATED differ only in their matches checks.
 */
package com.torvatec.connride.data

import WelviTix.ManeuverAnnouncementReply
import androidx.lifecycle.LiveData
import com.torvatec.connride.event.Event
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.subscription.EventLiveData
import com.torvatec.connride.event.events.ConnectionStatus
import com.torvatec.connride.event.events.IccInfo
import com.torvatec.connride.event.events.IccUpdateMessage
import com.torvatec.connride.event.events.RidingInfo
import java.util.Date

class BikeStatusRepository constructor(eventCenter: EventBus) : BikeStatusProvider {

    private val connectionStatusLiveData: LiveData<ConnectionStatus> = ConnectionStatusLiveData(eventCenter)

    private val iccInfo: LiveData<IccInfo.SettingsInfo> = IccInfoLiveData(eventCenter)

    private val iccUpdateDateLiveData: LiveData<Date> = IccUpdateDateLiveData(eventCenter)

    /**
     * The cast only changes the declared type argument; the instance, created with a nullable
     * reply type, is returned as is.
     */
    override val maneuverAnnouncementReplyLiveData: LiveData<ManeuverAnnouncementReply> =
        ManeuverAnnouncementReplyLiveData(eventCenter) as LiveData<ManeuverAnnouncementReply>

    override fun getConnectionStatusLiveData() = connectionStatusLiveData

    override fun getIccInfoLiveData() = iccInfo

    override fun getLastIccUpdateDate() = iccUpdateDateLiveData

    /**
     * Reads the shared IccInfo state at call time, whether or not any of the LiveData streams has
     * observers.
     */
    override fun getConnectionStatus() = IccInfo.connectionStatus

    override fun getIccInfo(): IccInfo.SettingsInfo = IccInfo.settings

    /**
     * Null when RidingInfo holds no current bike.
     */
    override fun getBikeId(): Long? = RidingInfo.currentBike?.id

    private class ConnectionStatusLiveData(eventCenter: EventBus) :
        EventLiveData<ConnectionStatus>(eventCenter, EventType.EVENT_TYPE_BIKE_CONNECTION) {
        init {
            // postValue hands the value to the main thread, so it may not be set yet when the
            // constructor returns.
            postValue(IccInfo.connectionStatus)
        }

        /**
         * The event only triggers the update; the value is read from IccInfo when the event is
         * handled.
         */
        override fun transform(event: Event): ConnectionStatus = IccInfo.connectionStatus

        override fun onActive() {
            // Set synchronously before super.onActive so that a new observer sees the current
            // status rather than the one posted at construction.
            value = IccInfo.connectionStatus
            super.onActive()
        }
    }

    private class ManeuverAnnouncementReplyLiveData(eventCenter: EventBus) : EventLiveData<ManeuverAnnouncementReply?>(
        eventCenter,
        EventType.EVENT_TYPE_NAVIGATION_AUDIO_FOCUS_REPLY
    ) {
        init {
            postValue(ManeuverAnnouncementReply.ManeuverAnnouncementReply_SourceReset)
        }

        /**
         * A payload of any other type becomes null.
         */
        override fun transform(event: Event): ManeuverAnnouncementReply? = event.value as? ManeuverAnnouncementReply

        override fun onActive() {
            // Each activation resets to SourceReset, so a newly active observer starts from it
            // instead of the last reply.
            value = ManeuverAnnouncementReply.ManeuverAnnouncementReply_SourceReset
            super.onActive()
        }
    }

    private class IccInfoLiveData(eventCenter: EventBus) :
        EventLiveData<IccInfo.SettingsInfo>(eventCenter, EventType.EVENT_TYPE_ICC_UPDATED) {
        init {
            postValue(IccInfo.settings)
        }

        override fun transform(event: Event): IccInfo.SettingsInfo = IccInfo.settings

        /**
         * Accepts only ICC updates that IccUpdateMessage reports as settings updates.
         */
        override fun matches(event: Event): Boolean = IccUpdateMessage.isSettingsUpdate(event)

        override fun onActive() {
            value = IccInfo.settings
            super.onActive()
        }
    }

    private class IccUpdateDateLiveData(eventCenter: EventBus) : EventLiveData<Date>(eventCenter, EventType.EVENT_TYPE_ICC_UPDATED) {
        init {
            postValue(IccInfo.systemTime)
        }

        override fun transform(event: Event): Date = IccInfo.systemTime

        override fun matches(event: Event): Boolean = IccUpdateMessage.isSystemTimeUpdate(event)

        override fun onActive() {
            value = IccInfo.systemTime
            super.onActive()
        }
    }
}

package com.torvatec.connride.feature.notificationcommon

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.FeatureToggleCache
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

interface UnreadMessagesUseCase {
    fun hasUnreadMessages(): Boolean
    fun observeHasUnreadMessages(): LiveData<Boolean>
}

/**
 * Asks the notification center only while its feature (NC) is enabled, as its module is loaded
 * by the feature; otherwise there are no unread messages.
 */
class UnreadMessagesUseCaseImpl(private val featureToggleCache: FeatureToggleCache) : UnreadMessagesUseCase, KoinComponent {

    override fun hasUnreadMessages(): Boolean =
        featureToggleCache.isFeatureEnabled(FeatureId.NC) && get<NotificationsSource>().hasUnreadMessages()

    override fun observeHasUnreadMessages(): LiveData<Boolean> =
        Transformations.switchMap(featureToggleCache.observeFeatureEnabled(FeatureId.NC)) { enabled ->
            if (enabled == true) get<NotificationsSource>().observeHasUnreadMessages() else MutableLiveData(false)
        }
}

package com.torvatec.connride.feature.notificationcommon

import com.torvatec.connride.feature.FeatureId
import com.torvatec.connride.feature.FeatureToggleCache
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

/** Run at every app start: lets the notification center add its newsletter notification. */
interface MarkAllReadUseCase {
    suspend fun execute()
}

class MarkAllReadUseCaseImpl(private val featureToggleCache: FeatureToggleCache) : MarkAllReadUseCase, KoinComponent {

    override suspend fun execute() {
        if (featureToggleCache.isFeatureEnabled(FeatureId.NC)) {
            get<NewsletterNotificationCreator>().execute()
        }
    }
}

package com.torvatec.connride.feature.notificationcommon

/** Run at every app start: lets the notification center add its newsletter notification. */
interface MarkAllReadUseCase {
    suspend fun execute()
}

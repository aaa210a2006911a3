package com.torvatec.connride.feature.notificationcommon

import androidx.lifecycle.LiveData

/**
 * What the notification center offers the rest of the app about its unread messages; bound in its
 * feature module.
 */
interface NotificationsSource {
    fun hasUnreadMessages(): Boolean
    fun observeHasUnreadMessages(): LiveData<Boolean>
}

/** Implemented by the notification center's use case that serves [NotificationsSource]. */
interface UnreadMessagesBinding : NotificationsSource

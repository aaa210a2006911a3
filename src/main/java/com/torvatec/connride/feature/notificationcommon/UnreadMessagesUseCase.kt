package com.torvatec.connride.feature.notificationcommon

import androidx.lifecycle.LiveData

interface UnreadMessagesUseCase {
    fun hasUnreadMessages(): Boolean
    fun observeHasUnreadMessages(): LiveData<Boolean>
}

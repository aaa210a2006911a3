/*
 * Delegates to NotificationDao. The suspend writes switch to Dispatchers.IO, and the LiveData
 * reads are returned as the DAO builds them. The two counts query on the caller's thread and block
 * it until they finish.
 */
package com.torvatec.connride.feature.notificationcenter.data

import androidx.lifecycle.LiveData
import com.torvatec.connride.feature.notificationcenter.data.model.Notification
import com.torvatec.connride.livedata.map2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The stored notifications of the notification center (its database's `notifications` table). */
interface NotificationRepository {
    /** Stores the notification as a new row; returns its id. */
    suspend fun addNotification(notification: Notification): Long
    fun getAllNotifications(): LiveData<List<Notification>>
    fun getNotificationById(id: Long): LiveData<Notification>
    fun getCount(): Int
    fun getUnreadCount(): Int
    fun observeHasUnreadNotifications(): LiveData<Boolean>
    suspend fun updateReadState(id: Long, unread: Boolean)
    suspend fun deleteNotification(notification: Notification)
}

class NotificationRepositoryImpl(private val notificationDao: NotificationDao) : NotificationRepository {

    override suspend fun addNotification(notification: Notification) =
        withContext(Dispatchers.IO) { notificationDao.insert(notification.copy(id = 0L)) }

    override fun getAllNotifications() = notificationDao.observeAll()

    override fun getNotificationById(id: Long) = notificationDao.observeById(id)

    override fun getCount() = notificationDao.count()

    override fun getUnreadCount() = notificationDao.unreadCount()

    /**
     * A null count counts as 0; for example, 3 gives true, and 0 or null gives false.
     */
    override fun observeHasUnreadNotifications(): LiveData<Boolean> = notificationDao.observeUnreadCount().map2 { (it ?: 0) > 0 }

    override suspend fun updateReadState(id: Long, unread: Boolean) {
        withContext(Dispatchers.IO) { notificationDao.updateUnread(id, unread) }
    }

    override suspend fun deleteNotification(notification: Notification) {
        // Only the notification's id is used.
        withContext(Dispatchers.IO) { notificationDao.delete(notification.id) }
    }
}

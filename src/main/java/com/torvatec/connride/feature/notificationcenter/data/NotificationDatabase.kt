/*
 * Declares the one DAO accessor that NotificationDatabase_Impl implements, and the contract for
 * the notifications table that NotificationDaoImpl fulfils and NotificationRepositoryImpl calls.
 */
package com.torvatec.connride.feature.notificationcenter.data

import androidx.lifecycle.LiveData
import androidx.room.RoomDatabase
import com.torvatec.connride.feature.notificationcenter.data.model.Notification

/** The notification center's database (`NotificationDatabase_Impl`): one table, `notifications`. */
abstract class NotificationDatabase : RoomDatabase() {
    abstract fun notificationDao(): NotificationDao
}

/** The queries of the `notifications` table (`NotificationDaoImpl`). */
interface NotificationDao {
    fun insert(notification: Notification): Long
    fun observeAll(): LiveData<List<Notification>>
    /**
     * The LiveData holds null when no row has that id.
     */
    fun observeById(id: Long): LiveData<Notification>
    fun count(): Int
    fun unreadCount(): Int
    fun observeUnreadCount(): LiveData<Int>
    fun updateUnread(id: Long, unread: Boolean)
    fun delete(id: Long)
}

package com.torvatec.connride.persistence.room.dao

import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.torvatec.connride.livedata.distinctUntilChanged3
import com.torvatec.connride.persistence.room.entity.ServiceReminder
import kotlinx.coroutines.flow.Flow

/** The bikes' next-service reminders (table `Service_Reminder`). */
@Dao
abstract class NextServiceDao {
    @Query("SELECT * FROM Service_Reminder")
    abstract suspend fun getAll(): List<ServiceReminder>

    @Query("SELECT * FROM Service_Reminder WHERE bike_id = :bikeId")
    abstract suspend fun getByBikeId(bikeId: Long): List<ServiceReminder>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insert(reminder: ServiceReminder): Long

    @Update
    abstract suspend fun update(reminder: ServiceReminder)

    @Delete
    abstract suspend fun delete(reminder: ServiceReminder)

    /** Inserts the reminder, or updates the bike's stored one when it already exists. */
    open suspend fun upsert(reminder: ServiceReminder) {
        if (insert(reminder) == -1L) {
            update(reminder)
        }
    }

    /** The reminders in [state], again on each change of the table that changes them. */
    fun observeByState(state: ServiceReminder.State): Flow<List<ServiceReminder>> =
        queryByState(state).distinctUntilChanged3().asFlow()

    /** Puts the bike's reminder back to [ServiceReminder.State.NEW], due at [remindTime]. */
    @Query("UPDATE Service_Reminder SET due_millis = :remindTime, reminder_state = 1 WHERE bike_id = :bikeId")
    abstract fun updateRemindTime(bikeId: Long, remindTime: Long)

    @Query("SELECT * FROM Service_Reminder WHERE reminder_state = :state")
    protected abstract fun queryByState(state: ServiceReminder.State): LiveData<List<ServiceReminder>>
}

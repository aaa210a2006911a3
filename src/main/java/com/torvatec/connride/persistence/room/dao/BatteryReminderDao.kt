/*
 * Room data-access object for the battery_reminder table. It offers suspend reads and writes, an
 * insert-or-update built from an ignoring insert followed by an update, and a LiveData stream of
 * reminders filtered by state. The two protected queries are reached through the public wrappers
 * observeRemindersByState and updateStateToNew.
 */
package com.torvatec.connride.persistence.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.torvatec.connride.livedata.distinctUntilChanged3
import com.torvatec.connride.persistence.room.entity.BatteryReminder

@Dao
abstract class BatteryReminderDao {
    @Query("SELECT * FROM battery_reminder")
    abstract suspend fun getAll(): List<BatteryReminder>

    /**
     * The vehicleId argument is matched against the bike_id column, and an unknown id yields an
     * empty list.
     */
    @Query("SELECT * FROM battery_reminder WHERE bike_id = :vehicleId")
    abstract suspend fun getByVehicleId(vehicleId: Long): List<BatteryReminder>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract suspend fun insert(reminder: BatteryReminder): Long

    @Update
    abstract suspend fun update(reminder: BatteryReminder)

    @Delete
    abstract suspend fun delete(reminder: BatteryReminder)

    /**
     * Inserts the [BatteryReminder]. If the insert was ignored because the reminder already
     * exists, updates it instead.
     */
    open suspend fun upsert(reminder: BatteryReminder) {
        // Room returns -1 from an IGNORE insert that added no row, which is the only result that
        // falls through to update.
        if (insert(reminder) == -1L) {
            update(reminder)
        }
    }

    fun observeRemindersByState(state: BatteryReminder.State): LiveData<List<BatteryReminder>> {
        // Room re-emits this LiveData whenever the battery_reminder table changes, and the result
        // is passed through distinctUntilChanged3 before reaching observers.
        return queryRemindersByState(state).distinctUntilChanged3()
    }

    /**
     * Sets the state of the battery reminder for the given bike to [BatteryReminder.State.NEW],
     * due again at [nextCheck].
     */
    fun updateStateToNew(bikeId: Long, nextCheck: Long) {
        updateState(bikeId, nextCheck, BatteryReminder.State.NEW)
    }

    @Query("SELECT * FROM battery_reminder WHERE state = :state")
    protected abstract fun queryRemindersByState(state: BatteryReminder.State): LiveData<List<BatteryReminder>>

    @Query("UPDATE battery_reminder SET state = :state WHERE bike_id = :vehicleId AND notification_id = :notificationId")
    protected abstract fun updateState(
        vehicleId: Long,
        notificationId: Long,
        state: BatteryReminder.State
    )
}

/*
 * Tracks the lock-screen status and posts an EventBus event on every assignment; isLocked and
 * isLockEnabled are true only for LOCK_ENABLE.
 */
package com.torvatec.connride.event.events

import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType

object LockScreenInfo {
    private var locked = false

    @JvmStatic
    val isLocked get() = locked

    /**
     * Stores the status of the lock screen
     */
    @JvmStatic
    var lockStatus: LockStatus = LockStatus.LOCK_DISABLE
        set(status) {
            field = status
            // LOCK_DROP_SPEED counts as unlocked, the same as LOCK_DISABLE.
            locked = status == LockStatus.LOCK_ENABLE
            // Posted on every assignment, even when the status is unchanged.
            EventBus.post(EventType.EVENT_TYPE_LOCK_STATUS_CHANGED)
        }

    @JvmStatic
    val isLockEnabled: Boolean
        get() = lockStatus == LockStatus.LOCK_ENABLE

    override fun toString() = "$lockStatus"

    enum class LockStatus {
        LOCK_DISABLE, LOCK_ENABLE, LOCK_DROP_SPEED
    }
}

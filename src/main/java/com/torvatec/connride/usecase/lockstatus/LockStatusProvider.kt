/*
 * Gives the current lock status as LiveData that can be observed.
 */
package com.torvatec.connride.usecase.lockstatus

import androidx.lifecycle.LiveData
import com.torvatec.connride.event.events.LockScreenInfo

interface LockStatusProvider {

    operator fun invoke(): LiveData<LockScreenInfo.LockStatus>
}

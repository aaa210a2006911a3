/*
 * Contract for the persisted feedback state: current and last-used app version, start count,
 * initial connected distance, shown flag and total kilometers. Start count, shown flag and total
 * kilometers also have observable LiveData views.
 */
package com.torvatec.connride.data.feedback

import androidx.lifecycle.LiveData
import com.torvatec.connride.model.AppVersion

interface FeedbackStore {

    fun getCurrentVersion(): AppVersion
    fun getLastUsedAppVersion(): AppVersion?
    fun setLastUsedAppVersion(version: AppVersion?)

    fun getAppStarts(): Int
    fun getAppStartsLiveData(): LiveData<Int>
    fun setAppStarts(value: Int)

    /**
     * Null means no distance is stored.
     */
    fun getInitialConnectedDistance(): Int?
    fun setInitialConnectedDistance(value: Int?)

    fun getShownLiveData(): LiveData<Boolean>
    fun setShown(value: Boolean)

    fun getTotalKilometersLiveData(): LiveData<Int>
    fun setTotalDrivenKilometers(value: Int)
    fun getTotalDrivenKilometers(): Int
}

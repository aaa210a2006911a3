/*
 * Persists the feedback-prompt state under fixed AppPreferences keys: app starts, total
 * kilometers, initial connected distance, the shown flag and the last-used version. Three of these
 * values are mirrored in LiveData. Each LiveData is seeded from preferences at construction and
 * changes only through this class's setters, which write the preference first and then publish the
 * value. Writes made to the same keys elsewhere don't reach observers.
 */
package com.torvatec.connride.data.feedback

import androidx.lifecycle.LiveData
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.model.AppVersion
import com.torvatec.connride.persistence.AppPreferences

class FeedbackStorage(private val sharedPrefsController: AppPreferences) : FeedbackStore {
    private val appStartsLiveData = LiveDataFactory.newMutableLiveDataWithValue(getAppStarts())
    private val totalKilometersLiveData = LiveDataFactory.newMutableLiveDataWithValue(getTotalDrivenKilometers())
    private val shownLiveData = LiveDataFactory.newMutableLiveDataWithValue(isShown())
    /**
     * The current version is parsed once from a fixed string.
     */
    private val currentVersion = AppVersion.parse("4.0.1") // current app version is hard-coded

    override fun getCurrentVersion() = currentVersion

    override fun setLastUsedAppVersion(version: AppVersion?) {
        if (version != null) {
            sharedPrefsController.putString(LAST_USED_APP_VERSION, version.toString())
        } else {
            sharedPrefsController.remove(LAST_USED_APP_VERSION)
        }
    }

    override fun getLastUsedAppVersion(): AppVersion? {
        val version = sharedPrefsController.getString(LAST_USED_APP_VERSION, null)
        // Returns null when no version was ever stored, or after setLastUsedAppVersion(null)
        // removes it.
        return if (version == null) null else AppVersion.parse(version)
    }

    override fun setAppStarts(value: Int) {
        sharedPrefsController.putInt(APP_STARTS, value)
        // Setting value directly must happen on the main thread, because LiveData.setValue asserts
        // this. setShown has the same requirement.
        appStartsLiveData.value = value
    }

    override fun getAppStarts() = sharedPrefsController.getInt(APP_STARTS, 0)

    override fun getAppStartsLiveData(): LiveData<Int> = appStartsLiveData

    override fun setInitialConnectedDistance(value: Int?) {
        if (value != null) {
            sharedPrefsController.putInt(INITIAL_CONNECTED_DISTANCE, value)
        } else {
            sharedPrefsController.remove(INITIAL_CONNECTED_DISTANCE)
        }
    }

    override fun getInitialConnectedDistance(): Int? {
        // The contains check separates "never stored" from a stored number. Because the key is
        // present on the true branch, the -1 default is never returned.
        return when (sharedPrefsController.contains(INITIAL_CONNECTED_DISTANCE)) {
            true -> sharedPrefsController.getInt(INITIAL_CONNECTED_DISTANCE, -1)
            false -> null
        }
    }

    override fun setShown(value: Boolean) {
        sharedPrefsController.putBoolean(SHOWN, value)
        shownLiveData.value = value
    }

    /**
     * This flag defaults to true when the key has never been written.
     */
    fun isShown() = sharedPrefsController.getBoolean(SHOWN, true)

    override fun getShownLiveData(): LiveData<Boolean> = shownLiveData

    override fun setTotalDrivenKilometers(value: Int) {
        sharedPrefsController.putInt(TOTAL_KILOMETERS, value)
        // postValue can be called from any thread. Observers see the new value later on the main
        // thread, after the preference is already written.
        totalKilometersLiveData.postValue(value)
    }

    override fun getTotalDrivenKilometers() = sharedPrefsController.getInt(TOTAL_KILOMETERS, 0)

    override fun getTotalKilometersLiveData(): LiveData<Int> = totalKilometersLiveData

    private companion object {
        private const val LAST_USED_APP_VERSION = "feedback_last_used_app_version"
        private const val APP_STARTS = "feedback_app_starts"
        private const val INITIAL_CONNECTED_DISTANCE = "feedback_initial_connected_distance"
        private const val TOTAL_KILOMETERS = "feedback_total_driven_kilometers"
        private const val SHOWN = "feedback_shown"
    }
}

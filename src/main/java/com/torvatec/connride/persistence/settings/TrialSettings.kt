/*
 * Decides whether the app runs unrestricted, in a time-limited trial, expired or never started,
 * based on two instants. One is the last bike connection time supplied by BikeConnectionSettings,
 * and the other is a trial start time kept in a private SharedPreferences file. A bike connection
 * within six months grants UNRESTRICTED; otherwise a trial started within 14 days gives
 * RESTRICTED. updateTrialSettings writes or clears the trial start according to the bike state and
 * posts a TrialUpdateMessage. The state, expiration and remaining-time getters recompute from
 * storage and the clock on every read, and one shared instance is obtained lazily from Koin.
 */
package com.torvatec.connride.persistence.settings

import android.content.Context
import android.content.SharedPreferences
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.event.events.TrialUpdateMessage
import com.torvatec.connride.event.events.TrialUpdateMessage.UpdateType.UPDATE_TYPE_TRIAL_SETTINGS_CHANGED
import com.torvatec.connride.persistence.settings.DeveloperSettings.DebugOverrideTrialState
import kotlin.Lazy
import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.Period
import org.koin.java.standalone.KoinJavaComponent
import java.util.logging.Logger

open class TrialSettings(
        context: Context
) {
    private val preferences: SharedPreferences = context.getSharedPreferences("trial_settings_shared_preferences", Context.MODE_PRIVATE)

    enum class TrialState {
        UNRESTRICTED,
        RESTRICTED,
        EXPIRED,
        NEVER_STARTED
    }

    /**
     * Reaching EXPIRED without a stored start time means a bike connected more than six months
     * ago, or a developer override forces EXPIRED. updateTrialSettings then stores the current
     * time, so, for example, a bike last seen seven months ago yields a fresh 14-day RESTRICTED
     * trial.
     */
    init {
        if (trialState == TrialState.EXPIRED && !hasTrialStartTime()) {
            // App has been launched, but trial period has not been started yet. Start it now.
            updateTrialSettings()
        }
        logger.fine("bikeLastConnectedDate=${BikeConnectionSettings.getLastBikeConnectedTime()}, trialPeriodStartDate=$trialPeriodStartDate -> $trialState, expiration=$expirationDate")
    }

    /**
     * A last-connected time of 0 ms since the epoch is treated as no bike ever having connected.
     */
    private fun hasBikeConnected() = !bikeLastConnectedDate.isEqual(0)

    private fun hasTrialStartTime() =
            preferences.contains(KEY_TRIAL_PERIOD_START_TIME)

    /**
     * True while now is before the last connection plus six months; a time of 0 lies far in the
     * past, so it gives false.
     */
    private val isBikeConnectionValid: Boolean
        get() {
            return bikeLastConnectedDate.withPeriodAdded(bikeConnectedPeriod, 1).isAfterNow
        }

    private val isTrialPeriodValid: Boolean
        get() {
            val fromTime = trialPeriodStartDate ?: return false
            val toTime = fromTime.withPeriodAdded(trialDuration, 1)
            return toTime.isAfterNow
        }

    /**
     * Whole days from remainingDuration, truncated, so 36 hours left gives 1; a negative duration
     * gives -1.
     */
    val remainingDays: Int
        get() = remainingDuration.let { if (it.millis < 0) -1 else it.standardDays.toInt() }

    /**
     * Follows the same precedence as trialState: a valid bike window's end wins over the trial
     * end, and ZERO is returned when neither window is running.
     */
    val remainingDuration: Duration
        get() {
            val fromTime = DateTime.now()
            if (isBikeConnectionValid) {
                val toTime = bikeLastConnectedDate.withPeriodAdded(bikeConnectedPeriod, 1)
                return Duration(fromTime, toTime)
            }

            if (isTrialPeriodValid) {
                val trialPeriodStartDate = trialPeriodStartDate
                if (trialPeriodStartDate != null) {
                    val toTime = trialPeriodStartDate.withPeriodAdded(trialDuration, 1)
                    return Duration(fromTime, toTime)
                }
            }

            return Duration.ZERO
        }

    val firstAppLaunchTime: DateTime?
        get() = if (preferences.contains(KEY_FIRST_APP_LAUNCH_TIME)) {
            DateTime(preferences.getLong(KEY_FIRST_APP_LAUNCH_TIME, 0))
        } else null

    open val bikeLastConnectedDate: DateTime
        get() = DateTime(BikeConnectionSettings.getLastBikeConnectedTime())

    val expirationDate: DateTime
        get() {
            if (isBikeConnectionValid) {
                return bikeLastConnectedDate.withPeriodAdded(bikeConnectedPeriod, 1)
            }

            if (isTrialPeriodValid) {
                trialPeriodStartDate?.let {
                    return it.withPeriodAdded(trialDuration, 1)
                }
            }

            // Epoch zero stands for no current expiry when neither the bike window nor the trial
            // is running.
            return DateTime(0)
        }

    val trialPeriodStartDate: DateTime?
        get() = if (hasTrialStartTime()) DateTime(preferences.getLong(KEY_TRIAL_PERIOD_START_TIME, 0)) else null

    /**
     * Checked in order: the navigator-app flag, then a developer override, then the real windows.
     * For example, a bike last connected two months ago gives UNRESTRICTED even if the trial has
     * also run out.
     */
    val trialState: TrialState
        get() {
            return when {
                WelviTixApplication.requireInstance().isNavigatorApp -> TrialState.UNRESTRICTED
                DeveloperSettings.getTrialOverride() != DebugOverrideTrialState.NO_OVERRIDE -> {
                    when {
                        DeveloperSettings.getTrialOverride() == DebugOverrideTrialState.TRIAL -> TrialState.RESTRICTED
                        DeveloperSettings.getTrialOverride() == DebugOverrideTrialState.EXPIRED -> TrialState.EXPIRED
                        else -> TrialState.UNRESTRICTED
                    }
                }
                else -> {
                    println(bikeLastConnectedDate)
                    when {
                        isBikeConnectionValid -> TrialState.UNRESTRICTED
                        isTrialPeriodValid -> TrialState.RESTRICTED
                        // A recorded trial start or any past bike connection makes the state
                        // EXPIRED rather than NEVER_STARTED.
                        hasTrialStartTime()|| hasBikeConnected() -> TrialState.EXPIRED
                        else -> TrialState.NEVER_STARTED
                    }
                }
            }
        }

    fun hasFirstAppLaunchTime() = firstAppLaunchTime != null

    /**
     * After both keys are removed, trialPeriodStartDate reads null, so the next
     * updateTrialSettings starts a new trial unless the bike window is valid.
     */
    fun clearTrialSettings() {
        preferences.edit()
                .remove(KEY_FIRST_APP_LAUNCH_TIME)
                .remove(KEY_TRIAL_PERIOD_START_TIME)
                .apply()
    }

    fun setFirstAppLaunchTime(firstAppLaunchTime: DateTime?) {
        if (firstAppLaunchTime != null) {
            preferences.edit().putLong(KEY_FIRST_APP_LAUNCH_TIME, firstAppLaunchTime.millis).apply()
        } else {
            preferences.edit().remove(KEY_FIRST_APP_LAUNCH_TIME).apply()
        }
    }

    fun setTrialPeriodStartTime(trialPeriodStartTime: DateTime?) {
        if (trialPeriodStartTime != null) {
            preferences.edit().putLong(KEY_TRIAL_PERIOD_START_TIME, trialPeriodStartTime.millis).apply()
        } else {
            preferences.edit().remove(KEY_TRIAL_PERIOD_START_TIME).apply()
        }
    }

    /**
     * A valid bike window clears any stored trial start, so once that window lapses, the next call
     * starts a fresh 14-day trial. Otherwise a start is stored only if none exists, so repeated
     * calls never extend a running trial.
     */
    fun updateTrialSettings() {
        if (hasBikeConnected()) {
            if (isBikeConnectionValid) {
                setTrialPeriodStartTime(null)
            } else if (trialPeriodStartDate == null) {
                setTrialPeriodStartTime(DateTime.now())
            }
        } else {
            if (trialPeriodStartDate == null) {
                setTrialPeriodStartTime(DateTime.now())
            }
        }
        // Posted after every call, even when nothing was written, so listeners re-read the state.
        TrialUpdateMessage.post(UPDATE_TYPE_TRIAL_SETTINGS_CHANGED)
        logger.fine("updateTrialSettings: bikeLastConnectedDate=${BikeConnectionSettings.getLastBikeConnectedTime()}, trialPeriodStartDate=$trialPeriodStartDate -> $trialState, expiration=$expirationDate")
    }

    companion object {
        private val logger = Logger.getLogger("TrialSettings")
        private const val KEY_FIRST_APP_LAUNCH_TIME = "firstAppLaunchTime"
        private const val KEY_TRIAL_PERIOD_START_TIME = "trialPeriodStartTime"

        /**
         * withPeriodAdded(period, 1) adds each period once: 14 days for the trial and six calendar
         * months for a bike connection.
         */
        private val trialDuration = Period.days(14)
        private val bikeConnectedPeriod = Period.months(6)

        @JvmStatic
        val instance: TrialSettings
            get() = instanceLazy.value

        /**
         * Resolved from Koin on the first access to instance and reused afterwards, so the Koin
         * setup must provide a TrialSettings.
         */
        private val instanceLazy: Lazy<TrialSettings> = KoinJavaComponent.inject(TrialSettings::class.java)
    }
}

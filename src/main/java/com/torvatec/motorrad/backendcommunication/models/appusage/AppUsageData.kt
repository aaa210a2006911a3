/*
 * Carries client identity and trial state, plus suspend callbacks for checking, locking and
 * unlocking apps and for showing a grace-period message.
 */
package com.torvatec.motorrad.backendcommunication.models.appusage

import androidx.annotation.Keep
import org.joda.time.DateTime

/**
 * Callbacks default to doing nothing, and the lock check returns false unless one is supplied.
 */
@Keep
data class AppUsageData(
    val clientOS: String,
    val clientVersion: String,
    val clientId: String,
    val trialPeriod: Boolean,
    val currentGcid: String,
    val areNavigationAppsLocked: suspend () -> Boolean = { false },
    val lockApps: suspend () -> Unit = {},
    val unlockApps: suspend () -> Unit = {},
    val showGracePeriodMessage: suspend (DateTime) -> Unit = {}
)

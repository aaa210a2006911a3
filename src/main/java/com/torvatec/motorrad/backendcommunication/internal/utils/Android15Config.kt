/*
 * Retry and timeout settings of withAndroid15Retry and withAndroid15Timeout.
 */
package com.torvatec.motorrad.backendcommunication.internal.utils

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

object Android15Config {
    const val maxAttempts = 3
    val timeout: Duration = 30.seconds
}

object Android15Backoff {
    val initialDelay: Duration = 1.seconds
}

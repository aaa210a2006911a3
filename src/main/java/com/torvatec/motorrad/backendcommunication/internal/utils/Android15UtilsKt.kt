/*
 * Runs a suspending block with exponential-backoff retries or under a fixed timeout; the attempt
 * count, first delay and timeout default to values from Android15Config and Android15Backoff.
 */
package com.torvatec.motorrad.backendcommunication.internal.utils

import java.util.concurrent.CancellationException
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

suspend fun <T> withAndroid15Retry(
    maxAttempts: Int = Android15Config.maxAttempts,
    initialDelay: Duration = Android15Backoff.initialDelay,
    factor: Double = 2.0,
    maxDelay: Duration = 30.seconds,
    block: suspend () -> T
): T {
    var currentDelay = initialDelay
    repeat(maxAttempts) { attempt ->
        try {
            return block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Only the last attempt's failure reaches the caller; with three attempts and factor
            // 2, the waits are initialDelay and then twice that, capped at maxDelay, and the third
            // failure is thrown.
            if (attempt == maxAttempts - 1) throw e
            delay(currentDelay)
            currentDelay = (currentDelay.times(factor).coerceAtMost(maxDelay))
        }
    }
    // Reached only when maxAttempts is zero or negative, because repeat then runs no attempt.
    error("Max retry attempts reached")
}

suspend fun <T> withAndroid15Timeout(block: suspend () -> T): T =
    withTimeout(Android15Config.timeout) {
        block()
    }

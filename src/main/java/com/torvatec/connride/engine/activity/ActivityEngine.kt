package com.torvatec.connride.engine.activity

import a.i.a.a_2
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import kotlinx.coroutines.sync.withLock

/**
 * Log messages are lambdas so the string is built only when invoked.
 */
internal class ExifLocationFailedMessage(private val path: String) : () -> String {
    override fun invoke(): String {
        return "Failed to get location from exif for $path"
    }
}

internal class CheckForNewImagesLogMessage(
    private val forceCheck: Boolean,
    private val track: RecordedTrack?,
    private val includeBreakTime: Boolean
) : () -> String {
    override fun invoke(): String {
        return "checkForNewImagesAsync, forceCheck=$forceCheck, track=${track?.id}, includeBreakTime=$includeBreakTime"
    }
}

internal class CheckForNewImagesSelectionMessage(
    private val selection: StringBuilder,
    private val trip: RecordedTrack
) : () -> String {
    override fun invoke(): String {
        return "Checking for new images: $selection (trip created=${trip.created}, finished=${trip.finished})"
    }
}

internal fun readLocationFromExif(path: String): DoubleArray? =
    a_2(path).j()

/**
 * Calls resumeAutoStop without taking mutex, unlike resumeAutoStopLocked.
 */
internal suspend fun ActivityEngine.runAutoStopRecordingTimer() {
    resumeAutoStop()
}

/**
 * Mutex is not reentrant, so calling this while already holding mutex suspends forever.
 */
internal suspend fun ActivityEngine.resumeAutoStopLocked() {
    mutex.withLock { resumeAutoStop() }
}

/*
 * WorkManager job that stops the current activity recording through ActivityEngine. It returns
 * success when that call returns and failure if it throws an Exception. Because it never returns
 * retry, a failed stop is not rescheduled.
 */
package com.torvatec.connride.engine.system

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.torvatec.connride.engine.activity.ActivityEngine

class StopRecordingWorker(context: Context, workParams: WorkerParameters) :
    CoroutineWorker(context, workParams) {
    override suspend fun doWork(): Result {
        return try {
            Log.d("StopRecordingWorker", "Recording stopped successfully")
            ActivityEngine.getInstance().stopRecording()
            Result.success()
        } catch (throwable: Exception) {
            Log.d("StopRecordingWorker", "Failed to stop recording", throwable)
            Result.failure()
        }
    }
}

package com.torvatec.connride.service

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.provider.MediaStore
import com.torvatec.connride.engine.activity.ActivityEngine
import java.util.logging.Logger

private val log = Logger.getLogger("CameraJobService")

class CameraJobService : JobService() {

    companion object JobScheduling {

        /**
         * Processes the [triggeredContentUris] in the given [params].
         */
        private fun processContent(params: JobParameters) {
            log.fine("Processing...")
            val contentUris = params.triggeredContentUris
            // With no reported URIs or authorities, the image check is skipped.
            if (!contentUris.isNullOrEmpty() || !params.triggeredContentAuthorities.isNullOrEmpty()) {

                ActivityEngine.getInstance().checkForNewImages()

                log.fine("Processing done")

            } else {
                log.fine("no content")
            }
        }

        /**
         * Determines if a job for the [CameraJobService] has already been scheduled.
         */
        fun isJobPending(context: Context): Boolean {
            val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            // 9083 is the one job id used by schedule, pending check and cancel, so all three must
            // match.
            return jobScheduler.getPendingJob(9083) != null
        }

        /**
         * Schedules a new [JobInfo] with this [CameraJobService].
         */
        fun scheduleJob(context: Context) {
            log.fine("starting CameraJobService")
            val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            val builder = JobInfo.Builder(9083, ComponentName(context, CameraJobService::class.java))
            // Fires for changes anywhere below the external images collection, including
            // individual image URIs.
            builder.addTriggerContentUri(JobInfo.TriggerContentUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS))
            // Scheduling with an existing id replaces the pending job, so repeated calls do not
            // stack.
            jobScheduler.schedule(builder.build())
        }

        /**
         * Cancels any running or pending [JobInfo] with this [CameraJobService].
         */
        fun cancelJob(context: Context) {
            log.fine("stopping CameraJobService")
            val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            jobScheduler.cancel(9083)
        }
    }

    /**
     * Processes the content that was changed and schedules a new job on the system's job scheduler.
     */
    override fun onStartJob(params: JobParameters): Boolean {
        log.fine("onStartJob, params = $params")

        // Touching instance forces initialization before processContent uses it.
        ActivityEngine.getInstance() // Make sure engine is initialized
        processContent(params)

        jobFinished(params, false)
        // A content-trigger job fires only once, so it re-registers to keep watching for new
        // images.
        scheduleJob(applicationContext)
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        // Returning false means the system does not retry a stopped run.
        return false
    }
}

/*
 * Runs cloud sync work as a foreground Android service. Callers record pending work in static
 * companion state (an upload counter, a query flag and a queue of download messages) and then ask
 * for a start. A start intent that arrives while the syncer reports syncing moves the lifecycle to
 * RESUMED and takes a Wi-Fi lock. One IO coroutine then drains the work: uploads first, then
 * queries, then downloads. When the drain ends, or the combined sync status turns false, a stop
 * intent is sent, and the service stops only if all of that state is idle; force stops cancel the
 * work and either wait for the connected status to fall or clean up at once.
 */
package com.torvatec.connride.feature.dirc.service

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.feature.dirc.DircDrawableIds
import com.torvatec.connride.feature.dirc.DircResources
import com.torvatec.connride.feature.dirc.DircSyncer
import com.torvatec.connride.feature.dirc.DircUiState
import com.torvatec.connride.feature.dirc.analytics.ProfileSyncAnalytics
import com.torvatec.connride.feature.dirc.data.query.DircFeatureQueryRepository
import com.torvatec.connride.feature.dirc.domain.DircFeatureDownloadUseCase
import com.torvatec.connride.feature.dirc.domain.DircFeatureUploadUseCase
import com.torvatec.connride.feature.dirc.utils.AtomicCounter
import com.torvatec.connride.livedata.awaitNextValue
import com.torvatec.connride.livedata.combineLatest3
import com.torvatec.connride.livedata.distinctUntilChanged3
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import com.torvatec.connride.service.NotificationChannels
import com.torvatec.connride.ui.MainActivity
import com.torvatec.connride.utils.ImageUtil
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

/**
 * The service is its own LifecycleOwner, so LiveData observed here follows the states set through
 * setLifecycleState and not the Service callbacks.
 */
internal class DircFeatureSynchronizationService : Service(), CoroutineScope, KoinComponent, LifecycleOwner {

    private lateinit var syncJob: Job
    private lateinit var wifiLock: WifiManager.WifiLock
    private val lifecycleRegistry = LifecycleRegistry(this)
    /**
     * True while a drain coroutine is in charge; it keeps a repeated start intent from launching a
     * second drain, and it makes canStop return false.
     */
    private val processingMessages = AtomicBoolean(false)
    /**
     * Set by forceStop so that onDestroy does not restart the service for the work it left behind.
     */
    private val forceStopping = AtomicBoolean(false)

    override lateinit var coroutineContext: CoroutineContext

    private val syncClient: AWSAppSyncClient by inject()

    /**
     * The Koin definition named "dircOkHttpClient"; cleanUpSync cancels this client's running
     * calls.
     */
    private val okHttpClient: OkHttpClient by inject("dircOkHttpClient")

    private val queryRepository: DircFeatureQueryRepository by inject()

    private val uploadUseCase: DircFeatureUploadUseCase by inject()

    private val downloadUseCase: DircFeatureDownloadUseCase by inject()

    private val syncController: DircUiState by inject()

    private val featureManager: DircSyncer by inject()

    private val analytics: ProfileSyncAnalytics by inject()

    /**
     * True while any of the three controller LiveData values is true, with null counting as false.
     */
    private val syncStatus = syncController.observeActive()
        .combineLatest3(syncController.observeConnected(),
            syncController.observeEnabled()) { a, b, c ->
            SyncLogger.logger.info("querying =$a, uploading =$b, downloading = $c")
            return@combineLatest3 a == true || b == true || c == true
        }.distinctUntilChanged3()

    /**
     * postValue delivers on the main thread later, so the value stays null until that post runs.
     */
    private val syncingFlag = MediatorLiveData<Boolean>().apply {
        postValue(false)
    }

    /**
     * Read by canStop, where a null value counts as not stoppable.
     */
    private val isSyncing = syncingFlag.distinctUntilChanged3()

    init {
        syncingFlag.addSource(syncStatus) { status ->
            updateIfChanged(syncingFlag, status)
        }
    }

    override fun onCreate() {
        SyncLogger.logger.fine("Service created")
        super.onCreate()
        setLifecycleState(Lifecycle.State.CREATED)
        syncJob = Job()
        coroutineContext = syncJob + Dispatchers.IO
        syncJob.start()
        // LiveData delivers only to owners at STARTED or above, so onSyncingChanged first runs
        // after a start command has set RESUMED.
        isSyncing.observe(this, Observer {
            onSyncingChanged(it)
        })
        val wifiManager = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
        // The lock is created here but acquired only in the start branch of onStartCommand.
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF,
            "DircFeatureSynchronizationService")
    }

    override fun onDestroy() {
        // Setting DESTROYED first lets requestStart pass its "not resumed" check. For example, an
        // uploadItems call made after canStop passed leaves the counter at 1, so a new start
        // intent is sent.
        setLifecycleState(Lifecycle.State.DESTROYED)
        if (!canStop() && !forceStopping.get()) {
            SyncLogger.logger.fine("some new messages came during service stop!!!")
            requestStart()
        }
        forceStopping.set(false)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when {
            // A stop intent is honoured only while RESUMED; otherwise it carries no start extra
            // and ends in the logging branch.
            intent?.getBooleanExtra(INTENT_EXTRA_STOP, false) == true &&
                    lifecycleRegistry.currentState == Lifecycle.State.RESUMED -> {

                SyncLogger.logger.fine("Current sync status values for INTENT_EXTRA_STOP: ")
                SyncLogger.logger.fine("startUpload = " + uploadCounter.isPositive())
                SyncLogger.logger.fine("startQuery = " + queryRunning.get())
                SyncLogger.logger.fine("downloadMessage is empty = " + downloadMessages.isEmpty())
                SyncLogger.logger.fine("is processing messages = " + processingMessages.get())
                SyncLogger.logger.fine("is syncing = " + isSyncing.value)

                // A force stop bypasses canStop; the clean extra counts as true when it is absent.
                if (intent.getBooleanExtra(INTENT_EXTRA_FORCE_STOP, false)) {
                    SyncLogger.logger.fine("Execute force stop")
                    forceStop(intent.getBooleanExtra(INTENT_EXTRA_CLEAN_FORCE_STOP, true))
                } else if (canStop()) {
                    SyncLogger.logger.fine("Stopping service")
                    stopService()
                } else {
                    SyncLogger.logger.fine("service wasn't stopped")
                }
            }
            // A start intent is acted on only while featureManager.isSyncing() is true.
            intent?.getBooleanExtra(INTENT_EXTRA_START, false) == true && featureManager.isSyncing() -> {
                SyncLogger.logger.fine("Service started")
                setLifecycleState(Lifecycle.State.RESUMED)
                // onStartCommand runs on the main thread, so this check-then-set cannot race
                // another start intent; the drain coroutine itself uses compareAndSet.
                if (!processingMessages.get()) {
                    processingMessages.set(true)
                    if (!wifiLock.isHeld) {
                        wifiLock.acquire()
                    }
                    analytics.startTracking()
                    synchronizeMessages()
                    startForeground(SYNC_NOTIFICATION_ID, buildForegroundNotification())
                }
            }
            else -> SyncLogger.logger.fine("Service isn't running and no intention to start it")
        }
        // The system will not recreate a killed service; pending work stays in the static state
        // until the next requestStart.
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        // Removing the task triggers the clean force stop, the default.
        forceStop()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    private fun onSyncingChanged(isSyncing: Boolean) {
        // Every change to false asks for a stop; requestStop acts only while RESUMED, and canStop
        // then decides.
        if (!isSyncing) {
            requestStop()
        }
    }

    private suspend fun handleQueryMessage() {
        SyncLogger.logger.fine("QueryMessage received")
        // Each pass waits for the next emitted running value and leaves the loop once that value
        // isn't true.
        val running = queryRepository.queryData(this)
        while (true) {
            running.awaitNextValue()
            if (running.value != true) {
                break
            }
        }
        // The AllFiles message is queued before queryRunning is cleared, so the drain loop's
        // condition never goes false between the two. Its requestStart does nothing while the
        // service is resumed.
        enqueueAllFiles()
        queryRunning.set(false)
    }

    private suspend fun handleUploadMessage() {
        // Only this snapshot is subtracted afterwards. If the counter is 2 and one request arrives
        // during the upload, 3 minus 2 leaves 1, and the drain loop runs the upload again.
        val value = uploadCounter.getValue()
        SyncLogger.logger.fine("handleUploadMessage, current value = $value")
        uploadUseCase.runUpload(this)

        val subtractValue = uploadCounter.subtractClamped(value)
        SyncLogger.logger.fine("handleUploadMessage finished, current value = $subtractValue")
    }

    private suspend fun handleFileDownload() {
        // poll can return null if the queue empties between the check and the poll; null matches
        // no branch.
        while (syncJob.isActive && !downloadMessages.isEmpty()) {
            when (val msg = downloadMessages.poll()) {
                is DownloadMessage.TrackFiles -> {
                    SyncLogger.logger.fine("TrackFileDownload received")
                    downloadUseCase.downloadSegmentsAndImages(msg.segments, msg.images)
                }
                is DownloadMessage.RouteFiles -> {
                    SyncLogger.logger.fine("RouteFileDownload received")
                    downloadUseCase.downloadPlannedRoutes(msg.routes)
                }
                is DownloadMessage.AllFiles -> {
                    SyncLogger.logger.fine("AllFileDownload received")
                    downloadUseCase.downloadMissingFiles()
                }
            }
        }
        // Throws CancellationException if stopService cancelled the job mid-drain, which ends the
        // drain coroutine before it reaches requestStop.
        syncJob.ensureActive()
    }

    private fun canStop(): Boolean {
        // Every source of work must be idle, and isSyncing must be exactly false; a null value
        // blocks the stop.
        return !uploadCounter.isPositive()
                && downloadMessages.isEmpty()
                && !queryRunning.get()
                && !processingMessages.get()
                && isSyncing.value == false
    }

    private fun forceStop(clean: Boolean = true) {
        SyncLogger.logger.fine("Forced stop of service: clean = $clean")
        forceStopping.set(true)
        // New uploads are blocked and downloads cancelled first, whichever path follows.
        uploadUseCase.blockUpload(this)
        downloadUseCase.cancel()

        if (clean) {
            // Runs when syncJob completes, which follows the cancel in stopService.
            syncJob.invokeOnCompletion {
                downloadUseCase.reset()
                uploadUseCase.stopUpload()
                queryRepository.reset()
            }

            // Stop only once the running upload has finished
            val observer = object : Observer<Boolean> {
                // Stops on the first false value from observeConnected, then detaches so the stop
                // runs only once.
                override fun onChanged(value: Boolean) {
                    if (value == false) {
                        stopService()
                        syncController.observeConnected().removeObserver(this)
                    }
                }
            }
            syncController.observeConnected().observe(this, observer)
        } else {
            // A non-clean stop cancels the network work and stops at once, without waiting.
            cleanUpSync()
            stopService()
        }
    }

    private fun setLifecycleState(state: Lifecycle.State) {
        // Mirrored into the companion so that the static helpers can check the state without an
        // instance.
        lifecycleRegistry.currentState = state
        lifecycleState = state
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    private fun stopService() {
        SyncLogger.logger.fine("Reached stop function")
        // Cancelling the job stops the drain at its next suspension point or ensureActive call,
        // and it fires the invokeOnCompletion handler set by a clean forceStop.
        syncJob.cancel()
        if (wifiLock.isHeld) {
            wifiLock.release()
        }
        // Set here, on the main thread (the stop intent's and the upload observer's), not in a coroutine of the job just
        // cancelled, which would never run: the next sync's start request would then find the service still resumed.
        setLifecycleState(Lifecycle.State.DESTROYED)
        processingMessages.set(false)
        analytics.flushAnalytics()
        // Passing true also removes the ongoing notification.
        stopForeground(true)
        stopSelf()
        SyncLogger.logger.fine("Service stopped")
    }

    private fun cleanUpSync() {
        // Clears state in the AppSync client before the HTTP calls are cancelled.
        syncClient.c()
        // Cancel all running requests except those erasing cloud data
        for (call in okHttpClient.dispatcher.runningCalls()) {
            // A call is kept if any segment of its URL path equals "eraseCloudData".
            val tags = call.request().url.pathSegments
            if (tags.none { it == "eraseCloudData" }) {
                call.cancel()
            }
        }
        downloadUseCase.reset()
        uploadUseCase.stopUpload()
        queryRepository.reset()
    }

    private fun synchronizeMessages() {
        this.launch {
            if (!downloadMessages.isEmpty()) {
                SyncLogger.logger.fine("Received ${downloadMessages.size} DownloadMessage items")
            }
            // The branch is chosen again on each pass, but handleFileDownload empties the whole
            // queue before it returns, so an upload requested mid-download waits until the queue
            // is empty.
            while (uploadCounter.isPositive() || !downloadMessages.isEmpty() || queryRunning.get()) {
                when {
                    uploadCounter.isPositive() -> handleUploadMessage()
                    queryRunning.get() -> handleQueryMessage()
                    else -> handleFileDownload()
                }
            }
            // The flag is cleared and the state rechecked because work that arrives after the loop
            // ends calls requestStart, which does nothing while RESUMED. compareAndSet lets only
            // one relaunch win.
            processingMessages.set(false)
            if ((uploadCounter.isPositive() || !downloadMessages.isEmpty() || queryRunning.get()) &&
                processingMessages.compareAndSet(false, true)) {
                synchronizeMessages()
                return@launch
            }
            SyncLogger.logger.fine("Synchronized all messages")
            // This only sends a stop intent; onStartCommand then applies canStop.
            requestStop()
        }
    }

    private fun buildForegroundNotification(): Notification {
        // Opens MainActivity; FLAG_UPDATE_CURRENT reuses the PendingIntent for this request code
        // and replaces its extras.
        val pendingIntent = PendingIntent.getActivity(this, SYNC_NOTIFICATION_ID,
            Intent.makeMainActivity(ComponentName(this, MainActivity::class.java)),
            PendingIntent.FLAG_UPDATE_CURRENT)
        val notificationManager: NotificationManager = getSystemService(
            Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelName = getString(DircResources.syncNotificationChannelName)
        // The channel is created again on every build, with low importance.
        NotificationChannels.createChannelWithImportance(CLOUD_SYNC_CHANNEL_ID,
            channelName, notificationManager, NotificationManager.IMPORTANCE_LOW, false)
        return NotificationCompat.Builder(this, CLOUD_SYNC_CHANNEL_ID).apply {
            // Priority applies only before Android O; from O on, the channel's importance governs.
            setPriority(1)
            setSmallIcon(DircDrawableIds.syncNotificationIcon)
            setLargeIcon(ImageUtil.decodeBitmapResource(applicationContext))
            setAutoCancel(false)
            setOngoing(true)
            setOnlyAlertOnce(true)
            setShowWhen(false)
            setContentText(getString(DircResources.syncNotificationText))
            setContentIntent(pendingIntent)
        }.build()
    }

    /**
     * Work items held in downloadMessages; handleFileDownload maps each type to one download
     * use-case call.
     */
    private sealed class DownloadMessage {
        object AllFiles : DownloadMessage()
        data class TrackFiles(val segments: List<RecordedTrackSegment>,
                              val images: List<RecordedTrackImage>) : DownloadMessage()

        data class RouteFiles(val routes: List<PlannedTrack>) : DownloadMessage()
    }

    /**
     * The service's triggers as the sync's callers name them: a sync uploads the pending items,
     * a cloud download queries the cloud, missing files are queued, and false stops the service.
     */
    @Suppress("ClassName")
    object trigger {
        /**
         * With false, this makes a non-clean force stop.
         */
        operator fun invoke(sync: Boolean = true) = if (sync) uploadItems() else forceStopService(false)
        fun requestSync() = uploadItems()
        fun startSync() = uploadItems()
        fun startCloudDownload() = queryItems()
        fun loadMissingRecordedTrackData(segments: List<RecordedTrackSegment>, images: List<RecordedTrackImage>) =
            enqueueTracks(segments, images)
        fun loadMissingPlannedRouteData(routes: List<PlannedTrack>) = enqueueRoutes(routes)
    }

    companion object {
        private const val SYNC_NOTIFICATION_ID = 10861
        private const val CLOUD_SYNC_CHANNEL_ID = "synchronizationForeground1"
        private const val INTENT_EXTRA_START = "dircSynchronizationService.start"
        private const val INTENT_EXTRA_STOP = "dircSynchronizationService.stop"
        private const val INTENT_EXTRA_FORCE_STOP = "dircSynchronizationService.forceStop"
        private const val INTENT_EXTRA_CLEAN_FORCE_STOP = "dircSynchronizationService.cleanForceStop"
        /**
         * Shared by every instance; it starts as DESTROYED and is updated only through
         * setLifecycleState.
         */
        private var lifecycleState = Lifecycle.State.DESTROYED
        /**
         * Counts upload requests; several requests made while one upload runs lead to one further
         * pass.
         */
        private val uploadCounter = AtomicCounter()
        /**
         * An unbounded queue, so put never blocks its caller.
         */
        private val downloadMessages = LinkedBlockingQueue<DownloadMessage>()
        private val queryRunning = AtomicBoolean(false)

        private fun updateIfChanged(liveData: MediatorLiveData<Boolean>, status: Boolean) {
            if (liveData.value != status) {
                liveData.postValue(status)
            }
        }

        private fun requestStart() {
            // A start is sent only while AppInfo.isForeground() reports true and the service is
            // not already resumed. Otherwise the work waits in static state for a later start.
            if (AppInfo.isForeground() && lifecycleState != Lifecycle.State.RESUMED) {
                val application = WelviTixApplication.instance
                application.startService(Intent(application,
                    DircFeatureSynchronizationService::class.java).apply {
                    putExtra(INTENT_EXTRA_START, true)
                })
            }
        }

        fun isResumed(): Boolean {
            return lifecycleState == Lifecycle.State.RESUMED
        }

        private fun requestStop() {
            val application = WelviTixApplication.instance
            val serviceIntent = Intent(application,
                DircFeatureSynchronizationService::class.java)
            // RESUMED is the highest state, so this is true only when the state is exactly
            // RESUMED.
            if (lifecycleState.isAtLeast(Lifecycle.State.RESUMED)) {
                SyncLogger.logger.fine("Trigger stop")
                serviceIntent.putExtra(INTENT_EXTRA_STOP, true)
                application.startService(serviceIntent)
            }
        }

        fun forceStopService(cleanStop: Boolean) {
            val application = WelviTixApplication.instance
            val serviceIntent = Intent(application,
                DircFeatureSynchronizationService::class.java)
            // Does nothing unless the service is resumed; the intent also carries the stop extra,
            // so it reaches the stop branch.
            if (lifecycleState.isAtLeast(Lifecycle.State.RESUMED)) {
                SyncLogger.logger.fine("Trigger force stop, cleanstop = $cleanStop")
                serviceIntent.putExtra(INTENT_EXTRA_STOP, true)
                serviceIntent.putExtra(INTENT_EXTRA_FORCE_STOP, true)
                serviceIntent.putExtra(INTENT_EXTRA_CLEAN_FORCE_STOP, cleanStop)
                application.startService(serviceIntent)
            }
        }

        fun uploadItems() {
            val pendingCount = uploadCounter.increment()
            SyncLogger.logger.fine(
                "Start Service to upload items...lifecycleState = ${lifecycleState.name}, pending operations count = $pendingCount")
            requestStart()
        }

        fun queryItems() {
            // Set before requestStart, so a drain that is already running picks the query up on
            // its next pass.
            queryRunning.set(true)
            SyncLogger.logger.fine("Start Service to query items...lifecycleState = ${lifecycleState.name}")
            requestStart()
        }

        fun enqueueAllFiles() {
            downloadMessages.put(DownloadMessage.AllFiles)
            SyncLogger.logger.fine(
                "Start Service to download all files...lifecycleState = ${lifecycleState.name}")
            requestStart()
        }

        fun enqueueTracks(segments: List<RecordedTrackSegment>,
                          images: List<RecordedTrackImage>) {
            downloadMessages.put(DownloadMessage.TrackFiles(segments, images))
            SyncLogger.logger.fine(
                "Start Service to download track...lifecycleState = ${lifecycleState.name}")
            requestStart()
        }

        fun enqueueRoutes(routes: List<PlannedTrack>) {
            downloadMessages.put(DownloadMessage.RouteFiles(routes))
            SyncLogger.logger.fine(
                "Start Service to download route...lifecycleState = ${lifecycleState.name}")
            requestStart()
        }
    }
}

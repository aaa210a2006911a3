/*
 * Records rides as trips: a singleton engine listens to bike connection, location, navigation,
 * settings and app events and moves a shared RecordingState between IDLE, RECORDING and PAUSED.
 * Each event and timer callback runs in a coroutine that takes the engine mutex before touching
 * currentTrip, the auto-stop timer or the status, so changes happen one at a time. While
 * recording, the bike data logger writes into the current segment. A pause detaches the logger and
 * arms a timer that ends the trip after the configured break time. When a trip ends or the app
 * comes to the foreground, photos taken during the trip are read from the media store and attached
 * to it.
 */
package com.torvatec.connride.engine.activity

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.format.DateUtils
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.Observer
import com.torvatec.connride.WelviTixApplication
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.domain.bike.ActiveBikeSource
import com.torvatec.connride.domain.bike.BikeByIdUseCase
import com.torvatec.connride.engine.BaseEngine
import com.torvatec.connride.event.Event
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.event.events.AppMessage
import com.torvatec.connride.event.events.LocationInfo
import com.torvatec.connride.event.events.RidingInfo
import com.torvatec.connride.event.events.SettingUpdateMessage
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.event.events.navigation.NavigationInfo
import com.torvatec.connride.foundation.measure.Speed
import com.torvatec.connride.livedata.ThreadUtils
import com.torvatec.connride.navigation.model.Address
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import com.torvatec.connride.persistence.settings.AppSettings
import com.torvatec.connride.persistence.settings.SettingsDefaults.BreakTimeSettings.getBreakTimeMinutes
import com.torvatec.connride.persistence.settings.SettingsDefaults.RecordingSettings.isAutoEmbedPictures
import com.torvatec.connride.persistence.settings.SettingsDefaults.RecordingSettings.isSpeedRecordingEnabled
import com.torvatec.connride.persistence.settings.SettingsDefaults.RecordingSettings.isTripRecordingEnabled
import com.torvatec.connride.persistence.settings.SettingsDefaults.RecordingSettings.setAutoEmbedPictures
import com.torvatec.connride.persistence.settings.SettingsDefaults.RecordingSettings.setTripEnabled
import com.torvatec.connride.service.CameraJobService
import com.torvatec.connride.usecase.execute
import com.torvatec.connride.utils.GeocodingHelper
import com.torvatec.connride.utils.extensions.database.getDoubleOrNull
import com.torvatec.connride.utils.extensions.database.getGeoPosition
import com.torvatec.connride.utils.extensions.database.needsUpdate
import com.torvatec.connride.utils.extensions.logFine
import com.torvatec.connride.utils.extensions.logFiner
import com.torvatec.connride.utils.extensions.logWarning
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.withLock
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import java.io.IOException
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.logging.Level
import kotlin.coroutines.CoroutineContext
import kotlin.math.max

/**
 * Builds the log text only when invoked, so it can stand where a message lambda is expected.
 */
internal class ExifLocationFailedMessage(private val path: String) : () -> String {
    override fun invoke(): String {
        return "Failed to get location from exif for $path"
    }
}

/**
 * Log message supplier for the arguments of an image check; the track appears by id, or null.
 */
internal class CheckForNewImagesLogMessage(
    private val forceCheck: Boolean,
    private val track: RecordedTrack?,
    private val includeBreakTime: Boolean
) : () -> String {
    override fun invoke(): String {
        return "checkForNewImagesAsync, forceCheck=$forceCheck, track=${track?.id}, includeBreakTime=$includeBreakTime"
    }
}

/**
 * Log message supplier showing the media store selection with the trip's created and finished
 * times.
 */
internal class CheckForNewImagesSelectionMessage(
    private val selection: StringBuilder,
    private val trip: RecordedTrack
) : () -> String {
    override fun invoke(): String {
        return "Checking for new images: $selection (trip created=${trip.created}, finished=${trip.finished})"
    }
}

/**
 * Reads the file's EXIF GPS tags synchronously; the array holds latitude then longitude, or is
 * null when the tags are absent.
 */
internal fun readLocationFromExif(path: String): DoubleArray? =
    ExifInterface(path).latLong

/**
 * Calls startAutoStopTimer without taking mutex, unlike resumeAutoStopLocked.
 */
internal suspend fun ActivityEngine.runAutoStopRecordingTimer() {
    startAutoStopTimer()
}

/**
 * Takes the engine mutex first; Mutex is not reentrant, so code that already holds it must use
 * runAutoStopRecordingTimer instead.
 */
internal suspend fun ActivityEngine.resumeAutoStopLocked() {
    mutex.withLock { startAutoStopTimer() }
}

/** The package logger under the name the engine uses. */
private val LOGGER = logger

/**
 * Minimum gap between length and duration updates triggered by location events: one minute in
 * milliseconds.
 */
private const val TRIP_VALIDITY_UPDATE_INTERVAL = DateUtils.MINUTE_IN_MILLIS

/**
 * Singleton holding the in-memory trip, the auto-stop timer and the camera job flag; its
 * coroutines are children of job on the default dispatcher.
 */
class ActivityEngine : BaseEngine(), KoinComponent, CoroutineScope {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var activeInstance: ActivityEngine? = null
        /**
         * An idle engine starts a new trip only when the bike's speed exceeds this value; the
         * speed is not checked again to keep recording.
         */
        private val minimumSpeed = Speed.ofKmh(10.0)

        /**
         * Returns the stored instance, creating and storing it on the first call.
         */
        fun getInstance(): ActivityEngine = activeInstance ?: ActivityEngine().also { activeInstance = it }
    }

    /**
     * Trip held in memory while recording or paused; startRecording and checkIncompleteTrip set
     * it, and stopping clears it.
     */
    private var currentTrip: RecordedTrack? = null
    /**
     * Non-null only while an auto-stop task is scheduled; startAutoStopRecordingTimer refuses to
     * schedule a second one, so this must be cleared before a new delay can take effect.
     */
    private var autoStopTimer: Timer? = null

    private val job = Job()
    override val coroutineContext: CoroutineContext = CoroutineDispatchers.default() + job

    private val bike: BikeByIdUseCase = get()

    private val bikeStore: ActiveBikeSource = get()

    private val trackRepository: RecordedTrackRepository = get()

    private val vdsDataLogger: BikeVdsDataLogger = get()

    /**
     * When a trip is recording or paused and the active bike's id differs from the trip's bikeId,
     * the status is re-evaluated under the mutex.
     */
    private val activeBikeObserver = Observer<Bike?> { newBike ->
        val lastBikeId = currentTrip?.bikeId
        val newBikeId = newBike?.id
        if (newBikeId != lastBikeId && RecordingState.isActive) {
            launch {
                mutex.withLock { updateRecordingStatus() }
            }
        }
    }

    // serializes the engine's recording state changes
    internal val mutex = Mutex()

    // permit one call at a time for checking pictures
    private val imageSemaphore = Semaphore(1)

    // Camera service status
    private var cameraServiceActive = false

    // last time length and duration were updated on a location update
    private var lastLocationUpdate = 0L

    private val activeBikeLiveData = bikeStore.execute()

    /**
     * Cancels any scheduled stop and drops the reference, which lets startAutoStopRecordingTimer
     * schedule again.
     */
    private fun cancelAutoStopTimer() {
        autoStopTimer?.let {
            LOGGER.info("cancelling auto-stop timer")
            it.cancel()
            it.purge()
        }
        autoStopTimer = null
    }

    /**
     * Writes the process-wide RecordingState, which other code reads through isActive and
     * isRecording.
     */
    private fun changeRecordingStatus(status: RecordingStatus) {
        LOGGER.fine("changeRecordingStatus: $status")
        RecordingState.status = status
    }

    /**
     * JvmOverloads gives Java callers a no-argument overload; the check runs later in a coroutine,
     * after taking the mutex.
     */
    @JvmOverloads
    fun checkForNewImages(forceCheck: Boolean = false) {
        LOGGER.fine("checkForNewImages, forceCheck=$forceCheck")
        launch {
            mutex.withLock { checkForNewImagesWithoutLocking(forceCheck) }
        }
    }

    /**
     * Attaches media store photos taken during a trip. The trip defaults to the repository's
     * current track, and withBreakTime extends the end of a finished trip by the break time.
     */
    private suspend fun checkForNewImagesAsync(forceCheck: Boolean,
                                               trip: RecordedTrack?,
                                               withBreakTime: Boolean) {
        LOGGER.logFine(null) { "checkForNewImagesAsync, forceCheck=$forceCheck, trip=$trip, withBreakTime=$withBreakTime" }

        // Moving the last-checked time to now means a later check starts from this moment, so
        // photos taken while the feature was off are skipped.
        if (!isAutoEmbedPicturesEnabled() && !forceCheck) {
            // if the feature to add the pictures is not enabled and it wasn't forced to update
            // the pictures, just reset the variable used to check last time the pictures was executed
            AppSettings.setLastTimeCheckedForImages(Date().time)
            return
        }

        // If no trip is passed and none is open in the repository, there is nothing to attach, and
        // the semaphore is never taken.
        val currentTrip = trip ?: trackRepository.getCurrentTrack() ?: return

        LOGGER.logFiner(null) { "waiting for image semaphore" }
        // Single permit, released in the finally below even when the query or an insert throws.
        imageSemaphore.acquire()
        try {
            LOGGER.logFiner(null) { "image semaphore acquired" }
            // The window starts at the later of trip creation and the last check, so photos
            // already handled are not added twice; e.g. a trip created at 1000 ms with the last
            // check at 5000 ms gives DATE_TAKEN>5000.
            val startTime = max(
                    currentTrip.created.time,
                    AppSettings.getLastTimeCheckedForImages()
            )
            val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val projection = arrayOf(
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.Media.LATITUDE,
                    MediaStore.Images.Media.LONGITUDE)

            val selection = StringBuilder().apply {
                append("${MediaStore.Images.Media.DATE_TAKEN}>$startTime")

                // An open trip has no upper bound. A finished trip is capped at its finish time,
                // or with withBreakTime at finish plus the break; e.g. finish 2000000 with a
                // 15-minute break gives DATE_TAKEN<2900000.
                currentTrip.finished?.let {
                    append(" AND ${MediaStore.Images.Media.DATE_TAKEN}<")
                    if (withBreakTime) {
                        append(it.time + getAutoStopDelayMs())
                    } else {
                        append(it.time)
                    }
                }
            }
            LOGGER.logFine(null) { "querying images with selection=$selection for trip=$currentTrip" }

            try {
                // Rows come sorted by date taken, oldest first, and use closes the cursor when the
                // block ends.
                appContext.contentResolver.query(
                        images, projection, selection.toString(), null,
                        "${MediaStore.Images.Media.DATE_TAKEN} asc").use { cursor ->
                    LOGGER.fine("Found pictures: ${cursor?.count ?: 0}")
                    // With no cursor or no rows the block returns before the last-checked time is
                    // updated, so the next check searches the same window again.
                    if (cursor == null || cursor.count <= 0) return@use

                    // getColumnIndexOrThrow throws IllegalArgumentException when a required column
                    // is missing, which is caught below; the location columns use getColumnIndex
                    // and may be -1.
                    val dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    val dateColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN)
                    val latitudeColumn = cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE)
                    val longitudeColumn = cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE)
                    while (cursor.moveToNext()) {
                        val path = cursor.getString(dataColumn)
                        // Only files whose path contains the DCIM directory name are attached.
                        if (!path.contains(Environment.DIRECTORY_DCIM)) continue
                        val dateTaken = Date(cursor.getLong(dateColumn))

                        // NaN stays in place when no location is found, marking the image as
                        // having none.
                        var latitude = Double.NaN
                        var longitude = Double.NaN

                        // Up to Android 9 the media store location columns are read; from Android
                        // 10 those columns are deprecated, so the location comes from the file's
                        // EXIF.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                            cursor.getDoubleOrNull(latitudeColumn)?.let { lat -> latitude = lat }
                            cursor.getDoubleOrNull(longitudeColumn)?.let { lng -> longitude = lng }
                        } else {
                            getLocationFromExif(path)?.let { (lat, lng) ->
                                latitude = lat
                                longitude = lng
                            }
                        }

                        val image = RecordedTrackImage(trackId = currentTrip.id,
                                uriString = path,
                                timestamp = dateTaken,
                                latitude = latitude,
                                longitude = longitude)

                        // Each matching photo is inserted on its own.
                        val addedImage = trackRepository.insertImage(currentTrip.id, image)

                        LOGGER.fine("Added image to trip: $addedImage")
                    }
                    // Reached only after every row has been handled; later checks then start from
                    // this moment.
                    AppSettings.setLastTimeCheckedForImages(Date().time)
                }
            } catch (e: SecurityException) {
                // Permission and column errors are logged and leave the last-checked time
                // unchanged.
                LOGGER.warning("Couldn't read image(s); probably missing permissions: $e")
            } catch (e: IllegalArgumentException) {
                LOGGER.log(Level.WARNING, "Failed to get image", e)
            }
        } finally {
            LOGGER.logFiner(null) { "image semaphore released" }
            imageSemaphore.release()
        }
    }

    /**
     * Checks the repository's open trip without the break-time extension; it takes no lock itself,
     * and every caller here already holds the mutex.
     */
    private suspend fun checkForNewImagesWithoutLocking(forceCheck: Boolean = false) {
        LOGGER.fine("checkForNewImagesWithoutLocking, forceCheck=$forceCheck")
        checkForNewImagesAsync(forceCheck, null, false)
    }

    /**
     * Restores a trip left open in the repository, e.g. after the engine started again or was
     * paused. The trip is ended when it has no points, when recording is off, or when its break
     * time has run out.
     */
    private suspend fun checkIncompleteTrip() {
        currentTrip = trackRepository.getCurrentTrack()
        currentTrip?.let { trip ->
            LOGGER.info("found incomplete trip: $trip")
            val lastTrackPoint = trackRepository.lastTrackPoint(trip)
            if (lastTrackPoint == null) {
                LOGGER.info("last point or segment is null, stop recording")
                stopRecording()
                return
            }

            if (!isTripRecordingEnabled()) {
                LOGGER.info("recording is disabled, stop recording")
                stopRecording()
                return
            }

            val now = Date()
            // Break time minus the time since the last point; e.g. a 15-minute break (900000 ms)
            // with a point 5 minutes old leaves 600000 ms, while a point 20 minutes old gives a
            // negative value and stops the trip.
            val timeUntilAutoStop = getAutoStopDelayMs() - (now.time - lastTrackPoint.timestamp.time)

            LOGGER.info("checking whether trip is still valid, lastPoint=${lastTrackPoint.timestamp}, now=$now, msToAutoStop=${timeUntilAutoStop} ms, break time=${getAutoStopDelayMs()} ms")
            if (timeUntilAutoStop <= 0) {
                LOGGER.info("trip expired, stop recording")
                stopRecording()
                return
            }

            LOGGER.info("incomplete trip still valid, checking for new images")
            checkForNewImagesWithoutLocking()

            // IDLE here means the engine has just started or onPause2 reset the status; the timer
            // gets only the remaining time, and the trip becomes PAUSED.
            if (RecordingState.status == RecordingStatus.IDLE) {
                LOGGER.info("(re-)start auto-stop timer to track paused recording")
                startAutoStopRecordingTimer(timeUntilAutoStop)
                changeRecordingStatus(RecordingStatus.PAUSED)
            }
        } ?: run {
            // With no open trip, any segment still set on the data logger is detached.
            LOGGER.info("no incomplete trip found")
            stopDataLogging()
        }
    }

    private fun clearCurrentTrip() {
        currentTrip = null
    }

    /**
     * Inserts a new track for the bike and returns the repository's copy, whose id and creation
     * time are used afterwards.
     */
    private suspend fun createTrip(bike: Bike): RecordedTrack =
            trackRepository.insertTrack(RecordedTrack(bikeId = bike.id))

    /**
     * Break time in milliseconds, e.g. 15 minutes gives 900000; an Int holds results up to 35791
     * minutes.
     */
    private fun getAutoStopDelayMs(): Int = getBreakTimeMinutes() * 60 * 1000

    /**
     * Reads EXIF on the default dispatcher; an IOException is logged and, like missing GPS tags,
     * leads to null.
     */
    private suspend fun getLocationFromExif(path: String): Pair<Double, Double>? {
        var location: DoubleArray? = null
        try {
            withContext(CoroutineDispatchers.default()) {
                location = ExifInterface(path).latLong
            }
        } catch (ex: IOException) {
            LOGGER.logWarning(ex) { "Couldn't read exif location of $path" }
        }
        val latitude = location?.get(0)
        val longitude = location?.get(1)
        // A pair is returned only when both coordinates are present.
        if (latitude != null && longitude != null) return Pair(latitude, longitude)
        return null
    }

    /**
     * Titles the open track after the navigation destination: the place's title, else its address,
     * else a reverse-geocoded address of the place or of the raw destination.
     */
    private fun onNavigationUpdated(navigationInfo: NavigationInfo?) {
        if (navigationInfo?.destination == null) {
            return
        }

        // The listener ignores a null address, leaving the title as it was.
        val listener = object : GeocodingHelper.AddressListener {
            override fun onAddress(address: Address?) {
                address?.let {
                    updateTrackTitle(it.formattedAddress)
                }
            }
        }

        if (navigationInfo.destinationPlace != null) {
            if (!navigationInfo.destinationPlace.hasTitle() && !navigationInfo.destinationPlace.hasAddress()) {
                // A place without a position is geocoded as GeoPosition.INVALID.
                val geoPosition = navigationInfo.destinationPlace.getGeoPosition() ?: GeoPosition.INVALID
                GeocodingHelper.reverseGeocode(geoPosition, listener)
            } else {
                updateTrackTitle(if (navigationInfo.destinationPlace.hasTitle()) {
                    navigationInfo.destinationPlace.title
                } else {
                    navigationInfo.destinationPlace.address
                })
            }
        } else {
            GeocodingHelper.reverseGeocode(navigationInfo.destination, listener)
        }
    }

    private fun isAutoEmbedPicturesEnabled(): Boolean = isAutoEmbedPictures()

    /**
     * Detaches the data logger and saves length and duration, but keeps currentTrip so that
     * resuming can add a new segment to the same trip.
     */
    private suspend fun pauseRecording() {
        LOGGER.fine("pauseRecording")
        stopDataLogging()
        val trip = updateLengthAndDuration()
        LOGGER.fine("recording paused, trip=$trip")
    }

    /**
     * Arms the stop with the full break time, unlike checkIncompleteTrip, which passes only the
     * time that remains.
     */
    internal fun startAutoStopTimer() {
        val delayMs = getAutoStopDelayMs().toLong()
        startAutoStopRecordingTimer(delayMs)
    }

    /**
     * Schedules one stop after delayMs on a daemon Timer thread; it does nothing when a timer is
     * already set, even if the delay differs.
     */
    private fun startAutoStopRecordingTimer(delayMs: Long) {
        if (autoStopTimer != null) {
            LOGGER.info("auto-stop timer already scheduled")
            return
        }

        LOGGER.info("start auto-stop timer with delay $delayMs")
        autoStopTimer = Timer("Trip stop timer", true).apply {
            schedule(object : TimerTask() {
                override fun run() {
                    // Clears the field before stopping so a timer that has fired does not block a
                    // later schedule; the stop itself waits for the mutex.
                    autoStopTimer = null
                    LOGGER.info("auto-stop timer fired, stop recording")
                    launch {
                        mutex.withLock { stopRecording() }
                    }
                }
            }, delayMs)
        }
    }

    /**
     * Returns false without side effects when a trip is already held or no bike is known. On
     * success the trip has a first segment starting now, and the data logger writes into it.
     */
    private suspend fun startRecording(): Boolean {
        LOGGER.fine("startRecording: isSpeedRecordingEnabled: ${isSpeedRecordingEnabled()}, isAutoEmbedPictures=${isAutoEmbedPicturesEnabled()}")
        if (currentTrip != null) {
            LOGGER.severe("trip isn't null when start recording")
            return false
        }

        val currentBike = RidingInfo.currentBike ?: run {
            LOGGER.severe("bike is null when start recording")
            return false
        }

        val trip = createTrip(currentBike)
        val segment = trackRepository.insertRecordedTrackSegment(RecordedTrackSegment(trackId = trip.id, startTimestamp = Date()))

        currentTrip = trip

        vdsDataLogger.setSegmentAndBike(segment, currentBike)

        LOGGER.fine("recording started, trip=$trip, segment=$segment")

        NavigationInfo.getCurrent()?.let {
            onNavigationUpdated(it)
        }

        // Image checks for this trip start at its creation time rather than an older last-checked
        // value.
        AppSettings.setLastTimeCheckedForImages(trip.created.time)

        return true
    }

    /**
     * The flag keeps the camera job from being scheduled twice; stopCameraService clears it.
     */
    private fun startCameraService() {
        if (cameraServiceActive) return
        cameraServiceActive = true
        CameraJobService.scheduleJob(WelviTixApplication.instance)
    }

    /**
     * Passing nulls detaches the logger from any segment and bike, so no further data is written.
     */
    private suspend fun stopDataLogging() {
        LOGGER.fine("stopDataLogging")
        vdsDataLogger.setSegmentAndBike(null, null)
    }

    /**
     * Ends the repository's open track, not currentTrip; when none is open it returns before
     * touching the timer or the status.
     */
    internal suspend fun stopRecording() {
        var trip = trackRepository.getCurrentTrack()
        LOGGER.info("stopRecording, current track=$trip")
        if (trip == null) {
            LOGGER.info("no active trip found")
            return
        }

        stopDataLogging()
        LOGGER.fine("stopRecording: delete invalid segments")
        trackRepository.deleteInvalidTrackSegments(trip)
        trip = trackRepository.updateLengthAndDuration(trip)
        // A trip for which needsUpdate reports false is deleted instead of finished. A valid trip
        // gets its finish time, an analytics event, and photos taken up to finish plus break time.
        if (!trip.needsUpdate()) {
            LOGGER.info("deleting invalid trip: $trip")
            trackRepository.deleteTrack(trip)
        } else {
            LOGGER.info("trip is valid, setting finished time: $trip")
            trip = trackRepository.updateFinishedTime(trip)
            AnalyticsMessage.trackRecordingFinished(trip)
            checkForNewImagesAsync(false, trip, true)
        }

        clearCurrentTrip()
        cancelAutoStopTimer()
        changeRecordingStatus(RecordingStatus.IDLE)
        // Re-evaluates at once from IDLE, which can start a new trip right away when the start
        // conditions hold.
        updateRecordingStatus()
    }

    private fun stopCameraService() {
        if (!cameraServiceActive) return
        cameraServiceActive = false

        val context = WelviTixApplication.instance
        // Only a pending job is cancelled.
        if (CameraJobService.isJobPending(context)) {
            CameraJobService.cancelJob(context)
        }
    }

    /**
     * Null when no trip is held; otherwise the trip as recalculated by the repository.
     */
    private suspend fun updateLengthAndDuration(): RecordedTrack? = currentTrip?.let { trip ->
        val updatedTrip = trackRepository.updateLengthAndDuration(trip)
        LOGGER.fine("Updated trip length and duration: $updatedTrip")
        updatedTrip
    }

    private fun updateTrackTitle(title: String?) {
        // Runs in its own coroutine without the mutex, against whichever track the repository
        // reports as open; a null title is stored as an empty string.
        launch {
            trackRepository.getCurrentTrack()?.let { trip ->
                trackRepository.updateDefaultTitle(trip.id, title ?: "")
            }
        }
    }

    /**
     * Moves the status between IDLE, RECORDING and PAUSED, and every caller holds the mutex.
     * Starting needs a connection, a location, recording enabled and speed above the minimum;
     * staying in RECORDING needs only the connection and the location.
     */
    private fun updateRecordingStatus() {
        val isMinimumSpeedExceeded: Boolean = RidingInfo.state.vehicleSpeed > minimumSpeed
        val isRecordingConditionsFulfilled: Boolean = RidingInfo.isConnected && AppInfo.hasLocation()
        val isRecordingEnabled: Boolean = isTripRecordingEnabled()

        // runBlocking lets this non-suspending function call the suspending repository methods,
        // blocking the current thread until they finish.
        runBlocking {
            val currentTrip = currentTrip

            when (RecordingState.status) {
                RecordingStatus.IDLE -> {
                    // start recording a new trip if the bike is connected, a location is available and the speed is higher than minimum
                    if (isRecordingConditionsFulfilled && isRecordingEnabled && isMinimumSpeedExceeded) {
                        // Example: connected, located, enabled and at 12 km/h starts a trip, while
                        // at 8 km/h the engine stays IDLE.
                        LOGGER.info("start recording")
                        if (startRecording()) {
                            cancelAutoStopTimer()
                            changeRecordingStatus(RecordingStatus.RECORDING)
                        } else {
                            LOGGER.info("fail to start recording")
                            // Drops any trip held in memory after a failed start.
                            clearCurrentTrip()
                        }
                    } else {
                        // clear a segment left in the data logger
                        if (vdsDataLogger.hasSegment) stopDataLogging()
                    }
                }

                RecordingStatus.RECORDING -> {
                    // pause recording when the conditions are no longer fulfilled
                    if (!isRecordingConditionsFulfilled) {
                        if (isRecordingEnabled) {
                            LOGGER.info("start auto-stop timer to track paused recording")
                            // Pausing keeps the trip and arms the full break time; if the
                            // conditions return first, the PAUSED branch cancels the timer.
                            pauseRecording()
                            startAutoStopTimer()
                            changeRecordingStatus(RecordingStatus.PAUSED)
                        } else {
                            // stop the current recording, as it is not valid anymore
                            LOGGER.info("trip recording is disabled, force to stop current trip")
                            stopRecording()
                        }
                    }
                }

                RecordingStatus.PAUSED -> {
                    // resume recording if all conditions are fulfilled
                    if (isRecordingConditionsFulfilled) {
                        if (isRecordingEnabled) {
                            LOGGER.info("resume recording, create a new segment for $currentTrip")
                            // The bike is looked up from the trip's bikeId and may be null. With
                            // no trip held, no segment is created, yet the status still becomes
                            // RECORDING.
                            currentTrip?.let { safeTrip ->
                                val tripBike = safeTrip.bikeId?.let { bike.bikeById(it) }
                                val segment = trackRepository.insertRecordedTrackSegment(RecordedTrackSegment(trackId = safeTrip.id, startTimestamp = Date()))
                                LOGGER.fine("created new segment with id=${segment.id} for $safeTrip")

                                vdsDataLogger.setSegmentAndBike(segment, tripBike)
                            }

                            cancelAutoStopTimer()

                            changeRecordingStatus(RecordingStatus.RECORDING)
                        } else {
                            // stop the current recording, as it is not valid anymore
                            LOGGER.info("trip recording is disabled, force to stop current trip")
                            stopRecording()
                        }
                    }
                }

                else -> {
                }
            }
        }
    }

    /**
     * Subscribes to six event types, then restores any open trip and evaluates the status under
     * the mutex.
     */
    override fun initialize(context: Context) {
        super.initialize(context)
        subscribedEvents.add(EventType.EVENT_TYPE_BIKE_CONNECTION)
        subscribedEvents.add(EventType.EVENT_TYPE_LOCATION_UPDATED)
        subscribedEvents.add(EventType.EVENT_TYPE_STOP_RECORDING)
        subscribedEvents.add(EventType.EVENT_TYPE_NAVIGATION_UPDATED)
        subscribedEvents.add(EventType.EVENT_TYPE_SP_UPDATED)
        subscribedEvents.add(EventType.EVENT_TYPE_APP_MESSAGE)

        isSpeedRecordingEnabled()

        launch {
            mutex.withLock {
                checkIncompleteTrip()
                updateRecordingStatus()
            }
        }
    }

    /**
     * Leaves the trip open in the repository and resets only the timer and the status; on resume,
     * checkIncompleteTrip restores PAUSED with the remaining break time.
     */
    override fun onPause2() {
        super.onPause2()
        LOGGER.fine("onPause()")
        // LiveData requires observers to be added and removed on the main thread, so these calls
        // are posted through ThreadUtils.
        ThreadUtils.post { activeBikeLiveData.removeObserver(activeBikeObserver) }
        stopCameraService()
        cancelAutoStopTimer()
        changeRecordingStatus(RecordingStatus.IDLE)
    }

    /**
     * Restores the open trip, starts the camera job when picture embedding is on, and only then
     * observes the active bike.
     */
    override fun onResume() {
        super.onResume()
        LOGGER.fine("onResume, autoEmbedPictures=${isAutoEmbedPicturesEnabled()}, speedRecording=${isSpeedRecordingEnabled()}")
        launch {
            mutex.withLock {
                checkIncompleteTrip()
                if (isAutoEmbedPicturesEnabled()) startCameraService()
                ThreadUtils.post {
                    activeBikeLiveData.observeForever(activeBikeObserver)
                }
            }
        }
    }

    override fun onEvent(event: Event) {
        super.onEvent(event)

        // Each event gets its own coroutine that takes the mutex, so handlers never run at the
        // same time.
        launch {
            mutex.withLock {
                when (event.type) {
                    EventType.EVENT_TYPE_BIKE_CONNECTION -> {
                        LOGGER.fine("Bike connection changed, update recording status")
                        updateRecordingStatus()
                    }
                    EventType.EVENT_TYPE_LOCATION_UPDATED -> {
                        val location = LocationInfo.fromEvent(event)
                        if (location != null) {
                            updateRecordingStatus()

                            // update length and duration at most once per interval while recording
                            val timeNow = System.currentTimeMillis()
                            // Throttles repository writes: since lastLocationUpdate starts at 0,
                            // the first fix while recording updates, one 30 s later is skipped,
                            // and one 61 s later updates.
                            if (RecordingState.isRecording && timeNow - lastLocationUpdate > TRIP_VALIDITY_UPDATE_INTERVAL) {
                                lastLocationUpdate = timeNow
                                updateLengthAndDuration()
                            }
                        }
                    }
                    EventType.EVENT_TYPE_STOP_RECORDING -> {
                        // Cancelled here as well because stopRecording leaves the timer alone when
                        // no track is open.
                        cancelAutoStopTimer()
                        stopRecording()
                    }
                    EventType.EVENT_TYPE_NAVIGATION_UPDATED -> {
                        // Reroutes are ignored so that they do not retitle the track.
                        if (NavigationInfo.isNotRerouted(event)) {
                            onNavigationUpdated(NavigationInfo.fromEvent(event))
                        }
                    }
                    EventType.EVENT_TYPE_SP_UPDATED -> {
                        if (SettingUpdateMessage.isAutoEmbedPicturesChanged(event)) {
                            LOGGER.fine("Settings changed, autoEmbedPictures=${isAutoEmbedPicturesEnabled()}")
                            if (isAutoEmbedPicturesEnabled()) {
                                // Enabling resets the last-checked time to now, so photos taken
                                // while the feature was off are not attached.
                                AppSettings.setLastTimeCheckedForImages(Date().time)
                                startCameraService()
                            } else {
                                stopCameraService()
                                // The check is forced, so photos taken since the last check are
                                // still attached even though the feature is now off.
                                checkForNewImagesWithoutLocking(true)
                            }
                        } else if (SettingUpdateMessage.isSpeedRecordingChanged(event)) {
                            vdsDataLogger.setSpeedEnabled(isSpeedRecordingEnabled())
                        }
                    }
                    EventType.EVENT_TYPE_APP_MESSAGE -> {
                        if (AppMessage.isAppStateChanged(event)) {
                            if (AppInfo.isForeground()) {
                                // app is on foreground, check for new images
                                LOGGER.fine("App changed to foreground, checking for new images")
                                checkForNewImagesWithoutLocking()
                            }
                        } else if (AppMessage.isPermissionChanged(event)) {
                            // Lost permissions switch off the settings that depend on them: trip
                            // recording needs background location, and picture embedding needs
                            // read access to external storage.
                            if (!AppInfo.hasBackgroundLocation() && isTripRecordingEnabled()) {
                                setTripEnabled(false)
                            }
                            if (!AppInfo.hasReadExternalStorage() && isAutoEmbedPictures()) {
                                setAutoEmbedPictures(false)
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }
}

/*
 * Moves trip data between the app's cache and cloud storage through awsClient. For uploads,
 * planned routes and recorded segments are written by trackExporter into gzip-compressed protobuf
 * files in the cache directory, and images are written as thumbnail JPEGs; uploadZipFile then
 * sends the file, deletes it whatever the outcome, and maps the result into LiveData<FileResult>.
 * Downloads run on Dispatchers.IO: route and segment data is unzipped, parsed and handed to the
 * importers, while images are written to a resolved local file. Registered CacheSizeListeners are
 * told kilobyte counts on success, and a message plus an optional HTTP code on failure.
 */
package com.torvatec.connride.feature.dirc.data

import android.Manifest
import android.content.Context
import androidx.lifecycle.LiveData
import com.torvatec.connride.exporter.TripExporterProtobuf
import com.torvatec.connride.feature.dirc.FileResult
import com.torvatec.connride.feature.dirc.analytics.ProfileSyncFailedOrigin
import com.torvatec.connride.feature.dirc.network.AwsClient
import com.torvatec.connride.feature.dirc.utils.CacheDirProvider
import com.torvatec.connride.feature.dirc.utils.CacheSizeListener
import com.torvatec.connride.feature.dirc.utils.picture.ThumbnailExporter
import com.torvatec.connride.feature.dirc.utils.PictureFileResolver
import com.torvatec.connride.generated.PlannedRouteProtos
import com.torvatec.connride.generated.TripProtos
import com.torvatec.connride.AppLogger
import com.torvatec.connride.importer.RouteImporterProtobuf
import com.torvatec.connride.importer.TripImporter2
import com.torvatec.connride.livedata.LiveDataFactory
import com.torvatec.connride.livedata.awaitNextValue
import com.torvatec.connride.livedata.map2
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import com.torvatec.connride.utils.PermissionsUtil
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import java.util.zip.ZipException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.koin.core.parameter.parametersOf
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import org.koin.standalone.inject
import retrofit2.HttpException
import retrofit2.Response

class DircFeatureCloudFilesRepository(
    private val awsClient: AwsClient,
    private val cacheManager: CacheDirProvider,
    private val settingsRepository: DircFeatureSettingsRepository
) : KoinComponent {

    /**
     * The IncludeImages.NONE value is passed as the Koin injection parameter, so this exporter
     * instance is built with that option.
     */
    private val trackExporter: TripExporterProtobuf by inject {
        parametersOf(TripExporterProtobuf.IncludeImages.NONE)
    }
    private val segmentImporter: TripImporter2 by inject()
    private val routeImporter: RouteImporterProtobuf by inject()

    /**
     * Shared by every notify method; listeners are called in the order they were added.
     */
    private val listeners = ArrayList<CacheSizeListener>()

    /**
     * A null file means the file could not be created, and the result is LiveData already holding
     * Idle. Otherwise the upload LiveData is mapped: success reports size in whole kilobytes and
     * returns Success, and any other result (including null) reports a failure and returns Idle.
     */
    private fun uploadZipFile(file: File?, origin: ProfileSyncFailedOrigin): LiveData<FileResult> {
        return file?.let { zippedFile ->
            awsClient.uploadFile(zippedFile).map2 {
                val result = when {
                    it != null && it.isSuccess() -> {
                        // Integer division by 1024 truncates, so 2500 bytes is reported as 2 KB
                        // and anything under 1024 bytes as 0.
                        notifyUploadFinished(zippedFile.length() / 1024L)

                        val result = FileResult.Success(zippedFile.name, zippedFile.length().toInt())
                        AppLogger.getLogger().fine("File upload was successful: ${zippedFile.name}")
                        // Runs after both length() reads, because length() returns 0 once the file
                        // is deleted, which would zero both the listener count and the Success
                        // size.
                        zippedFile.delete()

                        result
                    }
                    else -> {
                        zippedFile.delete()

                        val error = it?.error
                        // Only an HttpException yields a status code; any other error, or a
                        // missing result, leaves errorCode null.
                        val errorCode = error?.let { (it as? HttpException)?.code() }

                        notifyFailure(origin.createMessage(errorCode, "File upload failed"), errorCode)

                        AppLogger.getLogger().warning("File upload failed: ${error?.message}")
                        FileResult.Idle
                    }
                }

                result
            }
        } ?: LiveDataFactory.newLiveDataWithValue(FileResult.Idle)
    }

    private fun notifyUploadStarted(totalFilesize: Long) {
        listeners.forEach {
            it.onBytesChanged(totalFilesize)
        }
    }

    private fun notifyUploadFinished(totalFilesize: Long) {
        listeners.forEach {
            it.onBytesRemoved(totalFilesize)
        }
    }

    /**
     * Each call writes to a new UUID-named file, so concurrent exports never share a path. On any
     * exception, listeners get a failure with no status code and null is returned, which
     * uploadZipFile turns into Idle.
     */
    private fun createPlannedRouteFile(plannedRoute: PlannedTrack): File? {
        return try {
            val file = File(cacheManager.cacheDirectory, "${UUID.randomUUID()}.proto.gzip")
            FileOutputStream(file)
                    .let { GZIPOutputStream(it) }
                    .use {
                        trackExporter.exportPlannedTrack(plannedRoute, it)
                    }
            file
        } catch (e: Exception) {
            AppLogger.getLogger().info("generateNewPlannedRouteFile failed with error ${e.message}")
            notifyFailure(
                ProfileSyncFailedOrigin.UPLOAD_PLANNED_TRACK_FILE_ZIP.createMessage(null, "Failed to zip Planned Track"),
                null
            )
            null
        }
    }

    /**
     * Same flow as createPlannedRouteFile, but the segment is written with writeSegment and
     * failures are reported under the segment-zip origin.
     */
    private fun createTrackSegmentFile(trackSegment: RecordedTrackSegment): File? {
        return try {
            val file = File(cacheManager.cacheDirectory, "${UUID.randomUUID()}.proto.gzip")
            FileOutputStream(file)
                    .let { GZIPOutputStream(it) }
                    .use {
                        trackExporter.writeSegment(trackSegment, it)
                    }
            file
        } catch (e: Exception) {
            AppLogger.getLogger().info("generateNewSegmentFile failed with error ${e.message}")
            notifyFailure(
                ProfileSyncFailedOrigin.UPLOAD_RECORDED_TRACK_SEGMENT_FILE_ZIP.createMessage(
                    null,
                    "Failed to zip Recorded Track Segment"
                ),
                null
            )
            null
        }
    }

    /**
     * Always reports a failure to the listeners first. Only a 404 response maps to Loading; any
     * other code, or a null response, maps to Idle (500 gives Idle).
     */
    private fun handleDownloadResponse(response: Response<ResponseBody>?, failureMessage: String): FileResult {
        notifyFailure(failureMessage, response?.code())

        return when {
            response != null && response.code() == 404 -> FileResult.Loading
            else -> FileResult.Idle
        }
    }

    private fun notifyFailure(origin: String, statusCode: Int? = null) {
        listeners.forEach {
            it.onEntryUpdated(origin, statusCode)
        }
    }

    /**
     * Returns Idle when the image has no filename, Canceled when the write permission is missing
     * or the target file cannot be created, and Success when the file is already present or the
     * download is written. A missing or failed response is routed through handleDownloadResponse.
     */
    suspend fun downloadImageFile(image: RecordedTrackImage): FileResult {
        return withContext(Dispatchers.IO) {
            val filename = image.filename ?: return@withContext FileResult.Idle

            // A uriString starting with '/' is used directly when the existence check passes;
            // otherwise, or when uriString is null, PictureFileResolver picks the file from the
            // context, the uri and the filename.
            val currentFile = image.uriString?.let { imageUri ->
                when {
                    imageUri.startsWith('/') && File(imageUri.substringAfter('/')).exists() -> File(imageUri)

                    else -> PictureFileResolver.resolvePictureFile(get<Context>(), imageUri, filename)
                }
            } ?: PictureFileResolver.resolvePictureFile(get<Context>(), null, filename)

            // An existing file is never downloaded again; its actual on-disk length is returned
            // instead of image.filesize.
            if (currentFile.exists()) {
                AppLogger.getLogger().info("File ${currentFile.absolutePath} already exists, will not download again")
                settingsRepository.onImageFoundLocally()

                return@withContext FileResult.Success(currentFile.absolutePath, currentFile.length().toInt())
            } else {
                if (!PermissionsUtil.isPermissionStringGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AppLogger.getLogger().warning("Cannot save downloaded image: Permission is not granted")
                    return@withContext FileResult.Canceled
                }
                settingsRepository.onImageDownloadRequired()
            }

            // An empty placeholder is created before the request so that a path that cannot be
            // written is detected without spending a download.
            currentFile.parentFile?.mkdirs()
            currentFile.createNewFile()
            if (!currentFile.exists()) {
                AppLogger.getLogger().warning("Cannot create file for downloaded image: ${currentFile.absolutePath}")
                return@withContext FileResult.Canceled
            }

            // If awaiting the download throws, the empty placeholder is deleted before rethrowing;
            // a leftover zero-byte file would pass the exists() check above on the next call and
            // be returned as Success.
            val response = try {
                awaitNextValue(awsClient.downloadFile(filename))
            } catch (e: Throwable) {
                currentFile.delete()
                throw e
            }
            // The body is read outside the try so that the finally block can close it on every
            // path.
            val body = response?.body()

            return@withContext try {
                when {
                    response != null && response.isSuccessful && body != null -> {
                        // A null filesize is counted as 0 KB.
                        notifyUploadStarted((image.filesize ?: 0) / 1024L)
                        FileOutputStream(currentFile).use {
                            body.byteStream().copyTo(it)
                        }
                        AppLogger.getLogger().fine("Cloud image successfully downloaded")

                        FileResult.Success(currentFile.absolutePath, image.filesize)
                    }

                    else -> {
                        AppLogger.getLogger().warning("Cloud image was loaded with an error: ${response?.message()}")
                        // Removes the placeholder so a failed download is retried on the next
                        // call.
                        currentFile.delete()

                        handleDownloadResponse(
                            response,
                            ProfileSyncFailedOrigin.DOWNLOAD_RECORDED_TRACK_IMAGE_FILE.createMessage(
                                response?.code(),
                                "Cloud image was loaded with an error"
                            )
                        )
                    }
                }
            } catch (e: Throwable) {
                // A failure while copying the stream also deletes the partly written file before
                // the exception propagates.
                currentFile.delete()
                throw e
            } finally {
                body?.close()
            }
        }
    }

    /**
     * Nothing is written to disk: the body stream is gunzipped straight into the protobuf parser
     * and imported into the given route. Returns Idle for a null filename or a body that is not
     * valid gzip; other exceptions propagate after the body is closed.
     */
    suspend fun downloadPlannedRouteFile(route: PlannedTrack): FileResult {
        return withContext(Dispatchers.IO) {
            val filename = route.filename ?: return@withContext FileResult.Idle

            val response = awaitNextValue(awsClient.downloadFile(filename))
            val body = response?.body()

            return@withContext try {
                when {
                    response != null && response.isSuccessful && body != null -> {
                        try {
                            val plannedRoute = GZIPInputStream(body.byteStream()).use {
                                PlannedRouteProtos.PlannedRoute.parseFrom(it)
                            }

                            // The importer gets both the parsed proto and the existing
                            // PlannedTrack entity.
                            routeImporter.importRouteOptionsAndPoints(plannedRoute, route)
                            AppLogger.getLogger().fine("Planned route file successfully downloaded")
                            // Listener notification happens only after a successful import, so a
                            // failing import reports no bytes.
                            notifyUploadStarted((route.filesize ?: 0) / 1024L)

                            FileResult.Success(filename, route.filesize ?: 0)
                        } catch (e: ZipException) {
                            AppLogger.getLogger().warning("Could not save planned route file $filename: ${e.message}")
                            // The response code goes only into the message; the status code passed
                            // to the listeners is null.
                            notifyFailure(
                                ProfileSyncFailedOrigin.DOWNLOAD_PLANNED_TRACK_FILE_UNZIP.createMessage(
                                    response.code(),
                                    "Could not save planned route file"
                                ),
                                null
                            )

                            FileResult.Idle
                        }
                    }

                    else -> {
                        AppLogger.getLogger().warning("Planned route file was loaded with an error: ${response?.code()}")
                        handleDownloadResponse(
                            response,
                            ProfileSyncFailedOrigin.DOWNLOAD_PLANNED_TRACK_FILE.createMessage(
                                response?.code(),
                                "Planned route file was loaded with an error"
                            )
                        )
                    }
                }
            } finally {
                body?.close()
            }
        }
    }

    /**
     * Mirrors downloadPlannedRouteFile for a recorded segment, using the segment importer and the
     * segment-specific failure origins.
     */
    suspend fun downloadTrackSegmentFile(trackSegment: RecordedTrackSegment): FileResult {
        return withContext(Dispatchers.IO) {
            val filename = trackSegment.filename ?: return@withContext FileResult.Idle

            val response = awaitNextValue(awsClient.downloadFile(filename))
            val body = response?.body()

            return@withContext try {
                when {
                    response != null && response.isSuccessful && body != null -> {
                        try {
                            val segment = GZIPInputStream(body.byteStream()).use {
                                TripProtos.TrackSegment.parseFrom(it)
                            }

                            // The importer gets the parsed proto, the existing segment entity and
                            // the constant 0L.
                            segmentImporter.importSegment(segment, trackSegment, 0L)
                            AppLogger.getLogger().fine("Segment file successfully downloaded")
                            notifyUploadStarted((trackSegment.filesize ?: 0) / 1024L)

                            FileResult.Success(filename, trackSegment.filesize ?: 0)
                        } catch (e: ZipException) {
                            AppLogger.getLogger().warning("Could not save segment file $filename: ${e.message}")
                            notifyFailure(
                                ProfileSyncFailedOrigin.DOWNLOAD_RECORDED_TRACK_SEGMENT_FILE_UNZIP.createMessage(
                                    response.code(),
                                    "Could not save segment file"
                                ),
                                null
                            )

                            FileResult.Idle
                        }
                    }

                    else -> {
                        AppLogger.getLogger().warning("Segment file was loaded with an error: ${response?.code()}")
                        handleDownloadResponse(
                            response,
                            ProfileSyncFailedOrigin.DOWNLOAD_RECORDED_TRACK_SEGMENT_FILE.createMessage(
                                response?.code(),
                                "Segment file was loaded with an error"
                            )
                        )
                    }
                }
            } finally {
                body?.close()
            }
        }
    }

    /**
     * No duplicate check: the same listener added twice is notified twice per event.
     */
    fun addListener(listener: CacheSizeListener) {
        listeners += listener
    }

    /**
     * Removes only the first matching entry, so a listener added twice stays registered once.
     */
    fun removeListener(listener: CacheSizeListener) {
        listeners -= listener
    }

    /**
     * The thumbnail of the image at path is exported into a new UUID-named .jpg in the cache. If
     * the export returns null the result is Canceled, unlike the route and segment uploads, which
     * yield Idle when their file cannot be created.
     */
    fun uploadRecordedTrackImage(path: String): LiveData<FileResult> {
        val zippedFile = File(cacheManager.cacheDirectory, "${UUID.randomUUID()}.jpg")
        val file = ThumbnailExporter.exportThumbnail(path, zippedFile)

        return (file?.let {
            uploadZipFile(file, ProfileSyncFailedOrigin.UPLOAD_RECORDED_TRACK_IMAGE_FILE)
        } ?: LiveDataFactory.newLiveDataWithValue(FileResult.Canceled))
    }

    /**
     * Serializes and compresses the route first; a failed export yields a null file and an Idle
     * result.
     */
    fun uploadPlannedRoute(plannedRoute: PlannedTrack): LiveData<FileResult> {
        return uploadZipFile(createPlannedRouteFile(plannedRoute), ProfileSyncFailedOrigin.UPLOAD_PLANNED_TRACK_FILE)
    }

    /**
     * Same as uploadPlannedRoute, using the segment export and the segment upload failure origin.
     */
    fun uploadTrackSegment(trackSegment: RecordedTrackSegment): LiveData<FileResult> {
        return uploadZipFile(createTrackSegmentFile(trackSegment), ProfileSyncFailedOrigin.UPLOAD_RECORDED_TRACK_SEGMENT_FILE)
    }
}

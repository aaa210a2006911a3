package com.torvatec.connride.utils.backup

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.fragment.app.Fragment
import com.torvatec.connride.R
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.exporter.TripExporterProtobuf
import com.torvatec.connride.generated.TripProtos
import com.torvatec.connride.persistence.room.dao.PlaceDao
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.persistence.settings.AppSettings
import com.torvatec.connride.persistence.settings.IMapSettings
import com.torvatec.connride.persistence.settings.SettingsDefaults
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.units.GasUnit
import com.torvatec.connride.units.PressureUnit
import com.torvatec.connride.units.TemperatureUnit
import com.torvatec.connride.utils.extensions.toAvoidanceLevel
import com.torvatec.connride.utils.extensions.toCurvynessAmount
import com.torvatec.connride.utils.extensions.toRouteType
import com.torvatec.connride.utils.extensions.database.getDescriptionName
import com.torvatec.connride.utils.extensions.database.getGeoPosition
import com.google.protobuf.ByteString
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.logging.Level
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.standalone.KoinJavaComponent

/**
 * Backup of bikes, settings, places and tracks as protobuf entries in a ZIP archive.
 */
class AppBackup : BackupRestoreBase() {

    /**
     * Write all bike entries and the selected bike.
     */
    private fun writeBikes(stream: ZipOutputStream) {
        // Write bikes and current bike.
        stream.putNextEntry(ZipEntry("bikes.proto"))
        // Looked up once before the loop. A null id means no bike is marked as current.
        val selectedBikeId = dao.getSelectedBike()?.id
        val bikesBuilder = TripProtos.Bikes.newBuilder()

        dao.getAllBikes().forEach { bike ->
            val singleBikeBuilder = TripProtos.Bike.newBuilder()

            // Identifier.
            singleBikeBuilder.identifier = ByteString.copyFrom(bike.identifier)

            // Vehicle type.
            singleBikeBuilder.vehicleType = bike.vehicleType

            // Last connected.
            singleBikeBuilder.lastConnectedDate = bike.lastConnectedDate.time

            // Name.
            bike.name?.let { singleBikeBuilder.name = it }

            // Fuel level.
            bike.fuelLevel?.let { singleBikeBuilder.fuelLevel = it.toInt() }

            // Last connected geo coordinates.
            bike.lastConnectedLatitude?.let { singleBikeBuilder.lastConnectedLatitude = it.toFloat() }
            // Coordinates are narrowed from Double to Float for the proto and lose precision.
            bike.lastConnectedLongitude?.let { singleBikeBuilder.lastConnectedLongitude = it.toFloat() }

            // Next service due date and distance.
            bike.nextServiceDueDate?.let { singleBikeBuilder.nextServiceDueDate = it.time }
            // Stored value divided by 1000, e.g. 12500 becomes 12.5f; the same scaling applies to
            // total distance, mileage and trip1.
            bike.nextServiceRemainingDistance?.let { singleBikeBuilder.nextServiceRemainingDistance = it / 1000f }

            // Remaining range.
            bike.remainingRange?.let { singleBikeBuilder.remainingRange = it.toLong() }

            // Tire pressure.
            bike.tirePressureFront?.let { singleBikeBuilder.tirePressureFront = it.toFloat() }
            bike.tirePressureRear?.let { singleBikeBuilder.tirePressureRear = it.toFloat() }

            // Total connected distance and duration.
            singleBikeBuilder.totalConnectedDistance = bike.totalConnectedDistance / 1000f
            singleBikeBuilder.totalConnectedDuration = bike.totalConnectedDuration

            // Total mileage (odometer).
            bike.totalMileage?.let { singleBikeBuilder.totalMileage = it / 1000f }

            // Trip 1.
            bike.trip1?.let { singleBikeBuilder.trip1 = it / 1000f }

            // Bike color.
            bike.color?.let { singleBikeBuilder.color = it }

            // Bike type key. Add description name if type key was null or empty.
            val typeKey = bike.typeKey?.takeIf { it.isNotEmpty() } ?: bike.getDescriptionName()
            // Falls back to the description name when typeKey is null or empty, so typeKey is
            // always set.
            singleBikeBuilder.typeKey = typeKey

            // VIN hash (optional).
            bike.vinHashBytes?.let { singleBikeBuilder.vinHash = ByteString.copyFrom(it) }
            bike.shortVinHash?.let { singleBikeBuilder.shortVinHash = ByteString.copyFrom(it) }

            singleBikeBuilder.vin = bike.vin

            // Mark selected (current) bike.
            if (selectedBikeId != null && (bike.id == selectedBikeId)) {
                // The selected bike is built a second time from the same builder, so it appears
                // both in the bikes list and as currentBike.
                bikesBuilder.currentBike = singleBikeBuilder.build()
            }
            bikesBuilder.addBikes(singleBikeBuilder.build())
        }
        // writeTo writes into the open "bikes.proto" entry and leaves the zip stream open for the
        // next entry.
        bikesBuilder.build().writeTo(stream)
    }

    /**
     * Places are keyed by id, and the first list to contain a place writes it. A place that is
     * both favorite and history is stored once.
     */
    private fun addPlace(placesBuilder: TripProtos.Places.Builder, place: Place, placesTitles: MutableSet<Long>) {
        if (placesTitles.contains(place.id)) {
            return
        }
        placesTitles.add(place.id)
        val singlePlaceBuilder = TripProtos.Place.newBuilder()
        singlePlaceBuilder.id = place.id
        place.getGeoPosition()?.let {
            singlePlaceBuilder.latitude = it.latitude.toFloat()
            singlePlaceBuilder.longitude = it.longitude.toFloat()
        }
        // Optional fields are set only when present, so an absent value stays unset in the proto
        // rather than taking a default.
        if (place.hasLocationType) {
            singlePlaceBuilder.locationType = place.locationTypeValue
        }
        if (place.hasFavorite) {
            singlePlaceBuilder.favorite = place.favorite
        }
        // Null or blank texts are left unset.
        if (!place.title.isNullOrBlank()) {
            singlePlaceBuilder.title = place.title
        }
        if (!place.address.isNullOrBlank()) {
            singlePlaceBuilder.address = place.address
        }
        if (!place.shortName.isNullOrBlank()) {
            singlePlaceBuilder.shortName = place.shortName
        }
        if (!place.note.isNullOrBlank()) {
            singlePlaceBuilder.note = place.note
        }
        placesBuilder.addPlaces(singlePlaceBuilder)
    }

    private fun writePlaces(stream: ZipOutputStream) {
        val placeDao: PlaceDao = KoinJavaComponent.get(PlaceDao::class.java)
        val placesBuilder = TripProtos.Places.newBuilder()
        val placesTitles = mutableSetOf<Long>()

        placeDao.getFavorites().forEach { addPlace(placesBuilder, it, placesTitles) }
        placeDao.getHistory().forEach { addPlace(placesBuilder, it, placesTitles) }
        placeDao.getLastDestinations().forEach { addPlace(placesBuilder, it, placesTitles) }

        // Add favorites, history and last destinations as place indices.
        placesBuilder.addAllFavorites(placeDao.getFavorites().map { it.id })
        placesBuilder.addAllHistory(placeDao.getHistory().map { it.id })
        placesBuilder.addAllLastDestinations(placeDao.getLastDestinations().map { it.id })

        // Directly write to stream.
        stream.putNextEntry(ZipEntry("places.proto"))
        placesBuilder.build().writeTo(stream)
    }

    /**
     * Write planned tracks.
     */
    private fun writeRoutes(stream: ZipOutputStream) {
        val plannedTracks = plannedTrackDao.getPlannedTracks()
        plannedTracks.forEachIndexed { index, plannedTrack ->
            val zipEntryName = "route_" + index +
                    when (plannedTrack.source) {
                        PlannedTrack.Source.IMPORTED -> "_imported.proto"
                        else -> "_planned.proto"
                    }

            // putNextEntry closes the previous entry. Entry names are unique through the index,
            // and the suffix tells imported tracks from planned ones.
            stream.putNextEntry(ZipEntry(zipEntryName))
            val tripExporterProtobuf = TripExporterProtobuf(TripExporterProtobuf.IncludeImages.NONE)
            tripExporterProtobuf.exportPlannedTrack(plannedTrack, stream)
        }
    }

    /**
     * Write recorded tracks as separate entries in the ZIP archive.
     */
    private suspend fun writeTrips(stream: ZipOutputStream, callback: ((BackupStatus) -> Boolean)?) {
        val trips = routeDao.getRecordedTracks()
        trips.forEachIndexed { index, trip ->
            val progress = index * 100 / trips.size
            invokeCallback(callback, BackupStatus(progress = progress, inProgress = true))

            val zipEntryName = "trip_" + index + "_recorded.proto"
            stream.putNextEntry(ZipEntry(zipEntryName))
            // Recorded tracks carry their first image, while planned tracks are exported without
            // images.
            val tripExporterProtobuf = TripExporterProtobuf(TripExporterProtobuf.IncludeImages.FIRST)
            tripExporterProtobuf.exportRecordedTrack(trip, stream)
        }
    }

    private fun writeSettings(stream: ZipOutputStream) {
        val settingsBuilder = TripProtos.Settings.newBuilder()

        val appSettings = AppSettings
        settingsBuilder.audioGuidanceEnabled = appSettings.isAudioGuidanceEnabled

        // Audio guidance amount.
        settingsBuilder.audioGuidanceAmount = when (AppSettings.getAudioGuidanceAmount()) {
            AppSettings.AudioGuidanceAmount.AUDIO_GUIDANCE_AMOUNT_LOW -> TripProtos.Settings.AudioGuidanceAmount.AUDIO_LOW
            AppSettings.AudioGuidanceAmount.AUDIO_GUIDANCE_AMOUNT_MEDIUM -> TripProtos.Settings.AudioGuidanceAmount.AUDIO_MEDIUM
            else -> TripProtos.Settings.AudioGuidanceAmount.AUDIO_FULL
        }

        // Route settings (embedded).
        val routeSettingsBuilder = TripProtos.RouteSettings.newBuilder()
        routeSettingsBuilder.considerTraffic = appSettings.isConsiderTraffic
        routeSettingsBuilder.routeType = defaultRouteSettings.routeOptimization.toRouteType()
        routeSettingsBuilder.curvyness = defaultRouteSettings.windingness.toCurvynessAmount()
        routeSettingsBuilder.motorways = defaultRouteSettings.avoidances.motorways.toAvoidanceLevel()
        routeSettingsBuilder.tollRoads = defaultRouteSettings.avoidances.tollRoads.toAvoidanceLevel()
        routeSettingsBuilder.dirtRoads = defaultRouteSettings.avoidances.dirtRoads.toAvoidanceLevel()
        routeSettingsBuilder.ferries = defaultRouteSettings.avoidances.ferries.toAvoidanceLevel()
        routeSettingsBuilder.tunnels = defaultRouteSettings.avoidances.tunnels.toAvoidanceLevel()
        // The route settings are built from the default route settings, except for
        // considerTraffic, which comes from AppSettings.
        settingsBuilder.setRouteSettings(routeSettingsBuilder)

        // Map settings.
        settingsBuilder.orientation = when (mapSettings.lockScreenOrientation) {
            IMapSettings.LockScreenOrientation.LOCK_SCREEN_ORIENTATION_LANDSCAPE -> TripProtos.Settings.Orientation.ORIENTATION_LANDSCAPE
            IMapSettings.LockScreenOrientation.LOCK_SCREEN_ORIENTATION_PORTRAIT -> TripProtos.Settings.Orientation.ORIENTATION_PORTRAIT
            else -> TripProtos.Settings.Orientation.ORIENTATION_AUTO
        }
        settingsBuilder.keepScreenOn = mapSettings.keepScreenOn

        // Trip settings.
        settingsBuilder.temperatureUnits = when (tripSettings.temperatureUnit) {
            TemperatureUnit.FAHRENHEIT -> TripProtos.Settings.TemperatureUnits.FAHRENHEIT
            else -> TripProtos.Settings.TemperatureUnits.CELSIUS
        }
        settingsBuilder.pressureUnits = when (tripSettings.pressureUnit) {
            PressureUnit.PSI -> TripProtos.Settings.PressureUnits.PSI
            PressureUnit.KPA -> TripProtos.Settings.PressureUnits.KPA
            else -> TripProtos.Settings.PressureUnits.BAR
        }

        // This when has no else branch, so every DistanceUnit value must be listed here or the
        // code will not compile.
        settingsBuilder.distanceUnits = when (tripSettings.distanceUnit) {
            DistanceUnit.FT, DistanceUnit.MILE -> TripProtos.Settings.DistanceUnits.IMPERIAL
            DistanceUnit.M, DistanceUnit.KM -> TripProtos.Settings.DistanceUnits.METRICAL
            DistanceUnit.YD, DistanceUnit.MILE_UK -> TripProtos.Settings.DistanceUnits.IMPERIAL
        }

        settingsBuilder.gasUnits = when (tripSettings.gasUnit) {
            GasUnit.GALLON -> TripProtos.Settings.GasUnits.GALLON
            else -> TripProtos.Settings.GasUnits.LITER
        }

        settingsBuilder.recordingValue = SettingsDefaults.RecordingSettings.value
        settingsBuilder.distanceValue = SettingsDefaults.DistanceSettings.value
        settingsBuilder.expiryMinutes = SettingsDefaults.ExpiryMinutesSettings.value
        settingsBuilder.breakTime = SettingsDefaults.BreakTimeSettings.value
        settingsBuilder.distanceToNextWaypointEnabled = appSettings.isDistanceToNextWaypointEnabled

        stream.putNextEntry(ZipEntry("settings.proto"))
        settingsBuilder.build().writeTo(stream)
    }

    /**
     * Write all relevant data into the [ParcelFileDescriptor].
     */
    private suspend fun backupToFile(fileDescriptor: ParcelFileDescriptor, filename: String, callback: ((BackupStatus) -> Boolean)?) {
        // Progress starts at 0 and carries the filename before anything is written.
        invokeCallback(callback, BackupStatus(progress = 0, inProgress = true, filename = filename))

        try {
            // Leaving use closes the zip stream, which finishes the archive and closes the
            // underlying FileOutputStream.
            ZipOutputStream(FileOutputStream(fileDescriptor.fileDescriptor)).use { stream ->
                // Write bikes.
                writeBikes(stream)

                // Write settings.
                writeSettings(stream)

                // Write places.
                writePlaces(stream)

                // Write recorded tracks.
                writeTrips(stream, callback)

                // Write planned tracks.
                writeRoutes(stream)

                // Success is reported only after every entry has been written without an
                // exception.
                invokeCallback(callback, BackupStatus(succeeded = true, filename = filename))
            }
            fileDescriptor.close()
        } catch (e: Exception) {
            AppBackupLogger.logger.log(Level.SEVERE, "Backup failed", e)
            invokeCallback(callback, BackupStatus(failed = true, filename = filename))
            // closeWithError reports the failure to the side that provided the descriptor, instead
            // of a normal close.
            fileDescriptor.closeWithError("Backup failed")
        }
    }

    private suspend fun invokeCallback(callback: ((BackupStatus) -> Boolean)?, status: BackupStatus) {
        AppBackupLogger.logger.fine("Backup ... $status")
        // Callbacks always run on the main dispatcher. Their Boolean result is not used here.
        withContext(CoroutineDispatchers.main) {
            callback?.invoke(status)
        }
    }

    /**
     * Backup to file specified by [documentUri]. [callback] will be called with progress and error.
     */
    fun backup(context: Context, documentUri: Uri, callback: ((BackupStatus) -> Boolean)?) {
        // GlobalScope ties the backup to no lifecycle, so it keeps running after the caller is
        // gone.
        GlobalScope.launch(CoroutineDispatchers.background) {
            backupSync(context, documentUri, callback)
        }
    }

    /**
     * Backup to file specified by [documentUri]. [callback] will be called with progress and error.
     * Suspends the caller.
     */
    suspend fun backupSync(context: Context, documentUri: Uri, callback: ((BackupStatus) -> Boolean)?) {
        try {
            // If openFileDescriptor returns null, nothing is written and the callback is never
            // called.
            context.contentResolver.openFileDescriptor(documentUri, "w")?.let {
                backupToFile(it, getDisplayName(context, documentUri), callback)
            }
        } catch (e: FileNotFoundException) {
            // The display name is not available here, so the URI string stands in as the filename.
            invokeCallback(callback, BackupStatus(failed = true, filename = documentUri.toString()))
        }
    }

    fun launchCreateDocument(fragment: Fragment) {
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "application/zip"
            val appName = fragment.getString(R.string.app_name)
            // Locale.US keeps the timestamp digits and format the same on every device locale,
            // giving names like appname_yyyyMMdd_HHmmss.zip.
            putExtra(Intent.EXTRA_TITLE, appName + "_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) + ".zip")
        }
        // The result comes back to this fragment with request code 525, which its result handling
        // must match.
        fragment.startActivityForResult(intent, 525)
    }
}

/*
 * Writes a backup ZIP archive with one protobuf entry each for bikes, settings and places, then
 * one entry per recorded trip and per planned route, in that order. `backup` starts the work on
 * the background dispatcher without waiting. `backupSync` opens the target document for writing
 * and passes it to `backupToFile`, which runs the writers in turn on a single `ZipOutputStream`.
 * Progress, success and failure reach the optional callback through `invokeCallback`, which always
 * switches to the main dispatcher first. The DAOs and settings objects used by the writers are
 * inherited members. `launchCreateDocument` opens the system picker that creates an empty ZIP
 * document.
 */
package com.torvatec.connride.utils.backup

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.fragment.app.Fragment
import com.torvatec.connride.R
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.exporter.TripExporterProtobuf
import com.torvatec.connride.generated.BikeProtos
import com.torvatec.connride.generated.PlaceProtos
import com.torvatec.connride.generated.PlannedRouteProtos
import com.torvatec.connride.generated.SettingsProtos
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
        // Looked up once before the loop. When no bike is active this is null, so no bike is
        // marked and `activeBikeId` stays unset.
        val selectedBikeId = dao.getActiveBike()?.id
        val bikesBuilder = BikeProtos.Bikes.newBuilder()

        // Each stored bike becomes one `Bike` message. Nullable fields are set only when present,
        // so absent values stay unset in the proto.
        dao.getAllBikes().forEach { bike ->
            val singleBikeBuilder = BikeProtos.Bike.newBuilder()

            // Identifier.
            singleBikeBuilder.setBikeId(ByteString.copyFrom(bike.identifier))

            // Vehicle type.
            singleBikeBuilder.setBikeType(bike.vehicleType)

            // Last connected.
            singleBikeBuilder.setLastConnectDate(bike.lastConnectedDate.time)

            // Name.
            bike.name?.let { singleBikeBuilder.setName(it) }

            // Fuel level.
            bike.fuelLevel?.let { singleBikeBuilder.setFuelLevel(it.toInt()) }

            // Last connected geo coordinates.
            bike.lastConnectedLatitude?.let { singleBikeBuilder.setLastConnectedLatitude(it.toFloat()) }
            bike.lastConnectedLongitude?.let { singleBikeBuilder.setLastConnectedLongitude(it.toFloat()) }

            // Next service due date and distance.
            bike.nextServiceDueDate?.let { singleBikeBuilder.setNextServiceDueDate(it.time) }
            // Stored distances are divided by 1000f to fill the kilometre fields. For example,
            // 12500 becomes 12.5f.
            bike.nextServiceRemainingDistance?.let { singleBikeBuilder.setNextServiceDistanceInKm(it / 1000f) }

            // Remaining range.
            bike.remainingRange?.let { singleBikeBuilder.setRange(it.toFloat()) }

            // Tire pressure.
            bike.tirePressureFront?.let { singleBikeBuilder.setTirePressureFront(it.toFloat()) }
            bike.tirePressureRear?.let { singleBikeBuilder.setTirePressureRear(it.toFloat()) }

            // Total connected distance and duration.
            singleBikeBuilder.setTotalConnectedDistanceInKm(bike.totalConnectedDistance / 1000f)
            // Unlike the distance, the duration is copied without any conversion.
            singleBikeBuilder.setTotalConnectedDurationInSeconds(bike.totalConnectedDuration)

            // Total mileage (odometer).
            bike.totalMileage?.let { singleBikeBuilder.setTotalMileageInKm(it / 1000f) }

            // Trip 1.
            bike.trip1?.let { singleBikeBuilder.setTrip1InKm(it / 1000f) }

            // Bike color.
            bike.color?.let { singleBikeBuilder.setColor(it) }

            // Bike type key. Add description name if type key was null or empty.
            val typeKey = bike.typeKey?.takeIf { it.isNotEmpty() } ?: bike.getDescriptionName()
            // `takeIf` turns an empty key into null, so both a null key and "" fall back to
            // `getDescriptionName()`.
            singleBikeBuilder.setBikeTypeIdentifier(typeKey)

            // VIN hash (optional).
            bike.vinHash?.let { singleBikeBuilder.setVinHash(ByteString.copyFrom(it)) }
            bike.shortVinHash?.let { singleBikeBuilder.setShortVinHash(ByteString.copyFrom(it)) }

            bike.vin?.let { singleBikeBuilder.setVin(it) }

            // Mark selected (current) bike.
            if (selectedBikeId != null && (bike.id == selectedBikeId)) {
                // Bikes are matched by database id, but the exported active id is the bike's
                // identifier bytes read back from the builder. This is the same value written as
                // `bikeId`.
                bikesBuilder.setActiveBikeId(singleBikeBuilder.bikeId)
            }
            bikesBuilder.addBike(singleBikeBuilder.build())
        }
        // The whole `Bikes` message is written into the entry opened at the top. No entry is
        // closed explicitly here; the next `putNextEntry` or closing the stream ends it.
        bikesBuilder.build().writeTo(stream)
    }

    /**
     * `placesTitles` holds place ids, not titles. A place already added is skipped, so each id
     * yields exactly one `Place` message.
     */
    private fun addPlace(placesBuilder: PlaceProtos.Places.Builder, place: Place, placesTitles: MutableSet<Long>) {
        if (placesTitles.contains(place.id)) {
            return
        }
        placesTitles.add(place.id)
        val singlePlaceBuilder = PlaceProtos.Place.newBuilder()
        singlePlaceBuilder.setPlaceId(place.id)
        // With no geo position, latitude and longitude stay unset. Otherwise the coordinates are
        // narrowed to Float.
        place.getGeoPosition()?.let {
            singlePlaceBuilder.setLatitude(it.latitude.toFloat())
            singlePlaceBuilder.setLongitude(it.longitude.toFloat())
        }
        // Optional fields are set only when present, so an absent value stays unset in the proto
        // rather than taking a default.
        // Null or blank texts are left unset.
        if (!place.title.isNullOrBlank()) {
            singlePlaceBuilder.setTitle(place.title)
        }
        if (!place.address.isNullOrBlank()) {
            singlePlaceBuilder.setAddress(place.address)
        }
        placesBuilder.addPlaces(singlePlaceBuilder)
    }

    private fun writePlaces(stream: ZipOutputStream) {
        // Resolved from Koin on every call rather than held as a field.
        val placeDao: PlaceDao = KoinJavaComponent.get(PlaceDao::class.java)
        val placesBuilder = PlaceProtos.Places.newBuilder()
        val placesTitles = mutableSetOf<Long>()

        // Favorites are added first, then history, then last destinations. A place found in
        // several lists is written once, at its first occurrence.
        placeDao.getFavorites().forEach { addPlace(placesBuilder, it, placesTitles) }
        placeDao.getHistory().forEach { addPlace(placesBuilder, it, placesTitles) }
        placeDao.getLastDestinations().forEach { addPlace(placesBuilder, it, placesTitles) }

        // Add favorites, history and last destinations as place indices.
        placesBuilder.addAllFavoritePlaceIds(placeDao.getFavorites().map { it.id })
        // Each id list keeps its own order. One id may appear in several lists while its `Place`
        // message appears only once.
        placesBuilder.addAllHistoryPlaceIds(placeDao.getHistory().map { it.id })
        placesBuilder.addAllDestinationPlaceIds(placeDao.getLastDestinations().map { it.id })

        // Directly write to stream.
        stream.putNextEntry(ZipEntry("places.proto"))
        // Unlike `writeBikes`, the entry is opened only after all DAO queries have finished. It is
        // followed directly by the serialized message.
        placesBuilder.build().writeTo(stream)
    }

    /**
     * Write planned tracks.
     */
    private fun writeRoutes(stream: ZipOutputStream) {
        // Entry names are numbered from 0 in DAO order.
        val plannedTracks = plannedTrackDao.getAllPlannedTracks()
        plannedTracks.forEachIndexed { index, plannedTrack ->
            val zipEntryName = "route_" + index +
                    when (plannedTrack.source) {
                        // Only IMPORTED gets its own suffix; every other source is written as
                        // planned. For example, an imported track at index 2 becomes
                        // "route_2_imported.proto".
                        PlannedTrack.Source.IMPORTED -> "_imported.proto"
                        else -> "_planned.proto"
                    }

            stream.putNextEntry(ZipEntry(zipEntryName))
            // A new exporter is made per track with no images included. It writes straight into
            // the current entry.
            val tripExporterProtobuf = TripExporterProtobuf(TripExporterProtobuf.IncludeImages.NONE)
            tripExporterProtobuf.exportPlannedTrack(plannedTrack, stream)
        }
    }

    /**
     * Write recorded tracks as separate entries in the ZIP archive.
     */
    private suspend fun writeTrips(stream: ZipOutputStream, callback: ((BackupStatus) -> Boolean)?) {
        // Progress is reported only while this loop runs. An empty list sends no progress and
        // never reaches the division.
        val trips = routeDao.queryAllTracks()
        trips.forEachIndexed { index, trip ->
            val progress = index * 100 / trips.size
            invokeCallback(callback, BackupStatus(backupProgress = progress, backupInProgress = true))

            val zipEntryName = "trip_" + index + "_recorded.proto"
            stream.putNextEntry(ZipEntry(zipEntryName))
            // Recorded trips are exported with the first image, unlike planned routes, which
            // include none.
            val tripExporterProtobuf = TripExporterProtobuf(TripExporterProtobuf.IncludeImages.FIRST)
            tripExporterProtobuf.exportRecordedTrack(trip, stream)
        }
    }

    private fun writeSettings(stream: ZipOutputStream) {
        val settingsBuilder = SettingsProtos.Settings.newBuilder()

        // A local alias for the `AppSettings` object. The code mixes calls through the alias and
        // through the object directly.
        val appSettings = AppSettings
        settingsBuilder.setAudioGuidanceEnabled(appSettings.isAudioGuidanceEnabled())

        // Audio guidance amount.
        settingsBuilder.setAudioGuidanceAmount(when (AppSettings.getAudioGuidanceAmount()) {
            // Any amount other than LOW or MEDIUM, including one added later, maps to AUDIO_FULL.
            AppSettings.AudioGuidanceAmount.AUDIO_GUIDANCE_AMOUNT_LOW -> SettingsProtos.Settings.AudioGuidanceAmount.AUDIO_LOW
            AppSettings.AudioGuidanceAmount.AUDIO_GUIDANCE_AMOUNT_MEDIUM -> SettingsProtos.Settings.AudioGuidanceAmount.AUDIO_MEDIUM
            else -> SettingsProtos.Settings.AudioGuidanceAmount.AUDIO_FULL
        })

        // Route settings (embedded).
        val routeSettingsBuilder = PlannedRouteProtos.RouteSettings.newBuilder()
        routeSettingsBuilder.setTrafficEnabled(appSettings.isConsiderTraffic())
        routeSettingsBuilder.setRouteType(defaultRouteSettings.getRouteOptimization().toRouteType())
        routeSettingsBuilder.setCurvynessAmount(defaultRouteSettings.getWindingness().toCurvynessAmount())
        routeSettingsBuilder.setAvoidMotorways(defaultRouteSettings.getRouteAvoidances().motorways.toAvoidanceLevel())
        routeSettingsBuilder.setAvoidTollRoads(defaultRouteSettings.getRouteAvoidances().tollRoads.toAvoidanceLevel())
        routeSettingsBuilder.setAvoidDirtRoads(defaultRouteSettings.getRouteAvoidances().dirtRoads.toAvoidanceLevel())
        routeSettingsBuilder.setAvoidFerries(defaultRouteSettings.getRouteAvoidances().ferries.toAvoidanceLevel())
        routeSettingsBuilder.setAvoidTunnels(defaultRouteSettings.getRouteAvoidances().tunnels.toAvoidanceLevel())
        settingsBuilder.setRouteSettings(routeSettingsBuilder)

        // Map settings.
        settingsBuilder.setLockScreenOrientation(when (mapSettings.lockScreenOrientationSetting) {
            // Only the two locked orientations are mapped; every other setting maps to
            // ORIENTATION_AUTO.
            IMapSettings.LockScreenOrientation.LOCK_SCREEN_ORIENTATION_LANDSCAPE -> SettingsProtos.Settings.Orientation.ORIENTATION_LANDSCAPE
            IMapSettings.LockScreenOrientation.LOCK_SCREEN_ORIENTATION_PORTRAIT -> SettingsProtos.Settings.Orientation.ORIENTATION_PORTRAIT
            else -> SettingsProtos.Settings.Orientation.ORIENTATION_AUTO
        })

        // Trip settings.
        settingsBuilder.setTemperatureUnits(when (tripSettings.temperatureUnit) {
            TemperatureUnit.FAHRENHEIT -> SettingsProtos.Settings.TemperatureUnits.FAHRENHEIT
            else -> SettingsProtos.Settings.TemperatureUnits.CELSIUS
        })
        settingsBuilder.setPressureUnits(when (tripSettings.pressureUnit) {
            PressureUnit.PSI -> SettingsProtos.Settings.PressureUnits.PSI
            PressureUnit.KPA -> SettingsProtos.Settings.PressureUnits.KPA
            else -> SettingsProtos.Settings.PressureUnits.BAR
        })

        settingsBuilder.setDistanceUnits(when (tripSettings.distanceUnit) {
            // The `when` has no else branch, so it must list every `DistanceUnit`, and a new unit
            // will not compile until it is mapped here. Feet, miles, yards and UK miles all map to
            // IMPERIAL.
            DistanceUnit.FT, DistanceUnit.MILE -> SettingsProtos.Settings.DistanceUnits.IMPERIAL
            DistanceUnit.M, DistanceUnit.KM -> SettingsProtos.Settings.DistanceUnits.METRICAL
            DistanceUnit.YD, DistanceUnit.MILE_UK -> SettingsProtos.Settings.DistanceUnits.IMPERIAL
        })

        settingsBuilder.setGasUnits(when (tripSettings.gasUnit) {
            GasUnit.GALLON -> SettingsProtos.Settings.GasUnits.GALLON
            else -> SettingsProtos.Settings.GasUnits.LITER
        })

        // These three values come from `SettingsDefaults`, not from the stored trip settings.
        settingsBuilder.setMinTripDistanceProgress(SettingsDefaults.DistanceSettings.value)
        settingsBuilder.setMinTripDurationProgress(SettingsDefaults.ExpiryMinutesSettings.value)
        settingsBuilder.setMaxTripBreakTimeProgress(SettingsDefaults.BreakTimeSettings.value)
        settingsBuilder.setDistanceToNextWaypointEnabled(appSettings.isDistanceToNextWaypointEnabled())

        stream.putNextEntry(ZipEntry("settings.proto"))
        settingsBuilder.build().writeTo(stream)
    }

    /**
     * Write all relevant data into the [ParcelFileDescriptor].
     */
    private suspend fun backupToFile(fileDescriptor: ParcelFileDescriptor, filename: String, callback: ((BackupStatus) -> Boolean)?) {
        // The first status carries progress 0 and the filename, before anything is opened.
        invokeCallback(callback, BackupStatus(backupProgress = 0, backupInProgress = true, backupFilename = filename))

        try {
            // Entry order is bikes, settings, places, trips, routes. `use` closes the archive when
            // the block ends, whether normally or by an exception.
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

                // Success is reported from inside the `use` block, after all five writers have
                // returned.
                invokeCallback(callback, BackupStatus(backupSucceeded = true, backupFilename = filename))
            }
            // The descriptor is closed only after the archive stream has been closed by `use`.
            fileDescriptor.close()
        } catch (e: Exception) {
            // Any exception from the writers or from closing the archive is logged and reported as
            // failure. `closeWithError` then closes the descriptor with the message "Backup
            // failed".
            AppBackupLogger.logger.log(Level.SEVERE, "Backup failed", e)
            invokeCallback(callback, BackupStatus(backupFailed = true, backupFilename = filename))
            fileDescriptor.closeWithError("Backup failed")
        }
    }

    /**
     * Every status is logged at FINE level, even when there is no callback. The callback's Boolean
     * result is ignored.
     */
    private suspend fun invokeCallback(callback: ((BackupStatus) -> Boolean)?, status: BackupStatus) {
        AppBackupLogger.logger.fine("Backup ... $status")
        // Switching to the main dispatcher means the callback always runs there, whatever thread
        // the writers use.
        withContext(CoroutineDispatchers.main) {
            callback?.invoke(status)
        }
    }

    /**
     * Backup to file specified by [documentUri]. [callback] will be called with progress and error.
     */
    fun backup(context: Context, documentUri: Uri, callback: ((BackupStatus) -> Boolean)?) {
        // Launched in `GlobalScope`, so the work is tied to no lifecycle and `backup` returns at
        // once.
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
            // Opened in "w" mode. If the resolver returns null, nothing is written and the
            // callback is never invoked.
            context.contentResolver.openFileDescriptor(documentUri, "w")?.let {
                // The reported filename is the document's display name, or the URI string when
                // none is found.
                backupToFile(it, getDisplayName(context, documentUri) ?: documentUri.toString(), callback)
            }
        } catch (e: FileNotFoundException) {
            // Only a `FileNotFoundException` from opening is handled here. Errors during writing
            // are handled inside `backupToFile`.
            invokeCallback(callback, BackupStatus(backupFailed = true, backupFilename = documentUri.toString()))
        }
    }

    fun launchCreateDocument(fragment: Fragment) {
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "application/zip"
            val appName = fragment.getString(R.string.app_name)
            // The suggested title is the app name, an underscore, a `yyyyMMdd_HHmmss` timestamp
            // and ".zip". `Locale.US` keeps the digits ASCII on every device locale.
            putExtra(Intent.EXTRA_TITLE, appName + "_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) + ".zip")
        }
        // The chosen document URI comes back to the fragment's activity result under request code
        // 525.
        fragment.startActivityForResult(intent, 525)
    }
}

/*
 * Restores app data from a zip backup that the user picks. openRestoreChooser opens a document
 * picker for zip files. restore then opens the chosen URI on the IO dispatcher and hands it to
 * restoreFromFile, which reads the zip entries one by one. Each entry goes by name to the
 * settings, bikes, places, trip or planned-route restorer, and each restorer parses a protobuf
 * message straight from the shared zip stream. Progress goes out through invokeCallback on the
 * main dispatcher, first in progress and then either succeeded or failed. Bikes and trips that
 * already exist are skipped, while places are inserted or duplicated and then linked into
 * collections.
 */
package com.torvatec.connride.utils.backup

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.fragment.app.Fragment
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.generated.BikeProtos
import com.torvatec.connride.generated.PlaceProtos
import com.torvatec.connride.generated.PlannedRouteProtos
import com.torvatec.connride.generated.SettingsProtos
import com.torvatec.connride.generated.TripProtos
import com.torvatec.connride.importer.RouteImporterProtobuf
import com.torvatec.connride.importer.TripImporter2
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.persistence.factory.PlaceFactory
import com.torvatec.connride.persistence.room.dao.PlaceDao
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.persistence.room.entity.PlaceCollection
import com.torvatec.connride.persistence.settings.AppSettings
import com.torvatec.connride.persistence.settings.IMapSettings
import com.torvatec.connride.persistence.settings.SettingsDefaults
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.units.GasUnit
import com.torvatec.connride.units.PressureUnit
import com.torvatec.connride.units.TemperatureUnit
import com.torvatec.connride.utils.backup.AppRestoreLogger.logger
import com.torvatec.connride.utils.extensions.database.addToCollection
import java.io.FileInputStream
import java.io.InputStream
import java.util.Date
import java.util.logging.Level
import java.util.zip.ZipInputStream
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.standalone.KoinJavaComponent
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

/**
 * Holds no state of its own; the DAOs and settings objects it writes to are reached through the
 * base class and Koin.
 */
class AppRestore : BackupRestoreBase(), KoinComponent {


    /**
     * Every place must be restored before any collection is built, because the collections only
     * find places through the map filled by restorePlace.
     */
    private suspend fun restorePlaces(inputStream: InputStream) {
        logger.fine("Restore places ...")

        val places = PlaceProtos.Places.parseFrom(inputStream)
        // A null or uninitialized message returns quietly, so no places are restored and no error
        // is raised.
        if (places?.isInitialized != true) {
            return
        }

        // Keys are the placeId values from the backup, not database ids, so the id lists in the
        // message can be matched to the restored rows.
        val placeIdMap = mutableMapOf<Long, Place>()

        // restore places
        places.placesList.forEach { place ->
            restorePlace(place, placeIdMap)
        }

        // add places to history
        restoreCollection(places.historyPlaceIdsList, placeIdMap, 2)

        // add places to destinations
        restoreCollection(places.destinationPlaceIdsList, placeIdMap, 3)

        // add places to favorites
        restoreCollection(places.favoritePlaceIdsList, placeIdMap, 1)
    }

    //region place restore

    private suspend fun restoreCollection(placeIds: List<Long>, placeIdMap: MutableMap<Long, Place>, collectionType: Int) {
        // get places
        val places = placeIds.mapNotNull {
            // Ids with no restored place are dropped by mapNotNull. asReversed makes the last id
            // go in first, so [10, 20, 30] is added as 30, 20, 10.
            placeIdMap[it]
        }.asReversed()

        // add to collection
        places.forEach {
            // is place is saved already?
            val place = PlaceFactory.getInstance().findPlace(it)
                    ?: it
            // The place found by findPlace is used if there is one, otherwise the restored one. If
            // fromValue returns null for collectionType, the place is left out of that collection.
            PlaceCollection.CollectionType.fromValue(collectionType)?.let { type ->
                place.addToCollection(type)
            }
        }
    }

    
    /**
     * Each optional proto field is checked with its has-method so that missing fields become null
     * rather than proto defaults. If the same placeId appears twice, the later place replaces the
     * earlier one in the map.
     */
    private fun restorePlace(place: PlaceProtos.Place, placeMap: MutableMap<Long, Place>) {
        val placeDto = Place(
                address = if (place.hasAddress()) place.address else null,
                title = if (place.hasTitle()) place.title else null,
                latitude = if (place.hasLatitude()) place.latitude.toDouble() else null,
                longitude = if (place.hasLongitude()) place.longitude.toDouble() else null,
                street = if (place.hasStreet()) place.street else null,
                postalCode = if (place.hasPostalCode()) place.postalCode else null,
                city = if (place.hasCity()) place.city else null,
                country = if (place.hasCountry()) place.country else null)

        // insert or duplicate place
        placeMap[place.placeId] = KoinJavaComponent.get(PlaceDao::class.java).duplicatePlace(placeDto)
    }

    //endregion

    //region settings restore

    private fun restoreSettings(inputStream: InputStream) {
        // Must run on the main dispatcher; restoreFromFile arranges this.
        logger.fine("Restore settings ...")

        // parseFrom reads the current zip entry from the shared stream, which ends at the entry
        // boundary.
        val settings = SettingsProtos.Settings.parseFrom(inputStream)

        // Returns before any setting is written, so a bad message leaves all current settings
        // unchanged.
        if (settings?.isInitialized != true) {
            return
        }

        // restore app settings
        with(AppSettings) {
            setAudioGuidanceEnabled(settings.audioGuidanceEnabled)
            // Only LOW and MEDIUM are mapped. Any other value, including an unset one, falls
            // through to null and then to FULL.
            setAudioGuidanceAmount(when (settings.audioGuidanceAmount) {
                SettingsProtos.Settings.AudioGuidanceAmount.AUDIO_LOW -> AppSettings.AudioGuidanceAmount.AUDIO_GUIDANCE_AMOUNT_LOW
                SettingsProtos.Settings.AudioGuidanceAmount.AUDIO_MEDIUM -> AppSettings.AudioGuidanceAmount.AUDIO_GUIDANCE_AMOUNT_MEDIUM
                else -> null
            } ?: AppSettings.AudioGuidanceAmount.AUDIO_GUIDANCE_AMOUNT_FULL, null)
            // The traffic flag is stored in AppSettings, but it is read from the route settings
            // part of the message.
            setConsiderTraffic(settings.routeSettings.trafficEnabled)
        }

        with(defaultRouteSettings) {
            // SHORTEST, CURVY and ECO are mapped, and everything else falls back to FASTEST.
            setRouteOptimization(when (settings.routeSettings.routeType) {
                PlannedRouteProtos.RouteSettings.RouteType.SHORTEST -> RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_SHORTEST
                PlannedRouteProtos.RouteSettings.RouteType.CURVY -> RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_CURVY
                PlannedRouteProtos.RouteSettings.RouteType.ECO -> RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_ECO
                else -> null
            } ?: RouteCalculationOptions.RouteOptimization.ROUTE_OPTIMIZATION_FASTEST, null)

            // LOW and HIGH are mapped, and every other value becomes MEDIUM.
            setWindingness(when (settings.routeSettings.curvynessAmount) {
                PlannedRouteProtos.RouteSettings.CurvynessAmount.CURVYNESS_LOW -> RouteCalculationOptions.Windingness.WINDINGNESS_LOW
                PlannedRouteProtos.RouteSettings.CurvynessAmount.CURVYNESS_HIGH -> RouteCalculationOptions.Windingness.WINDINGNESS_HIGH
                else -> null
            } ?: RouteCalculationOptions.Windingness.WINDINGNESS_MEDIUM, null)

            // Any avoidance level other than ALLOW turns avoidance on, so each level stronger than
            // ALLOW is stored as a plain true.
            setAvoidHighways(settings.routeSettings.avoidMotorways != PlannedRouteProtos.RouteSettings.AvoidanceLevel.ALLOW)
            setAvoidTollRoads(settings.routeSettings.avoidTollRoads != PlannedRouteProtos.RouteSettings.AvoidanceLevel.ALLOW)
            setAvoidDirtRoad(settings.routeSettings.avoidDirtRoads != PlannedRouteProtos.RouteSettings.AvoidanceLevel.ALLOW)
            setAvoidFerries(settings.routeSettings.avoidFerries != PlannedRouteProtos.RouteSettings.AvoidanceLevel.ALLOW)
            setAvoidTunnels(settings.routeSettings.avoidTunnels != PlannedRouteProtos.RouteSettings.AvoidanceLevel.ALLOW)
        }

        with(mapSettings) {
            // PORTRAIT and LANDSCAPE lock the orientation, and any other value restores AUTO.
            lockScreenOrientationSetting = when (settings.lockScreenOrientation) {
                SettingsProtos.Settings.Orientation.ORIENTATION_PORTRAIT -> IMapSettings.LockScreenOrientation.LOCK_SCREEN_ORIENTATION_PORTRAIT
                SettingsProtos.Settings.Orientation.ORIENTATION_LANDSCAPE -> IMapSettings.LockScreenOrientation.LOCK_SCREEN_ORIENTATION_LANDSCAPE
                else -> null
            } ?: IMapSettings.LockScreenOrientation.LOCK_SCREEN_ORIENTATION_AUTO
        }

        with(tripSettings) {
            // Each unit falls back to its metric or default value: CELSIUS, BAR, KM and LITER.
            // This happens whenever the backup holds anything other than the mapped choices.
            temperatureUnit = when (settings.temperatureUnits) {
                SettingsProtos.Settings.TemperatureUnits.FAHRENHEIT -> TemperatureUnit.FAHRENHEIT
                else -> null
            } ?: TemperatureUnit.CELSIUS

            pressureUnit = when (settings.pressureUnits) {
                SettingsProtos.Settings.PressureUnits.KPA -> PressureUnit.KPA
                SettingsProtos.Settings.PressureUnits.PSI -> PressureUnit.PSI
                else -> null
            } ?: PressureUnit.BAR

            distanceUnit = when (settings.distanceUnits) {
                SettingsProtos.Settings.DistanceUnits.IMPERIAL -> DistanceUnit.MILE
                else -> null
            } ?: DistanceUnit.KM

            gasUnit = when (settings.gasUnits) {
                SettingsProtos.Settings.GasUnits.GALLON -> GasUnit.GALLON
                else -> null
            } ?: GasUnit.LITER
        }

        // distance settings
        with(SettingsDefaults.DistanceSettings) {
            // The progress values are copied as they are, with no range check or conversion.
            value = settings.minTripDistanceProgress
        }

        // duration of expiry minutes
        with(SettingsDefaults.ExpiryMinutesSettings) {
            value = settings.minTripDurationProgress
        }

        // pause time settings
        with(SettingsDefaults.BreakTimeSettings) {
            value = settings.maxTripBreakTimeProgress
        }

        AppSettings.setDistanceToNextWaypointEnabled(settings.distanceToNextWaypointEnabled)
    }

    //endregion

    //region bikes

    private fun restoreBikes(inputStream: InputStream) {
        // Unlike the other restorers, this one logs nothing when it starts.
        val bikes = BikeProtos.Bikes.parseFrom(inputStream)

        if (bikes?.isInitialized != true) {
            return
        }

        bikes.bikeList.forEach {
            // does bike exists already
            val bikeId = it.bikeId.toByteArray()
            // The backup's bikeId bytes are used as the lookup key. A match skips only this bike,
            // because return@forEach moves on to the next one.
            if (dao.getBikeByImage(bikeId) != null) {
                // Each byte is printed as two lowercase hex digits with no separator, so the bytes
                // 0x0a and 0xff print as "0aff".
                logger.fine("Bike ${it.name} (${bikeId.joinToString("") { "%02x".format(it) }}) already exists")
                return@forEach
            }

            // Both date fields come from lastConnectDate and use the current time when it is
            // missing. Fields in km are multiplied by 1000 and cut to Long, so 12.5 becomes 12500.
            // The connected totals default to 0 while the other values default to null.
            val bike = Bike(
                    name = if (it.hasName()) it.name else null,
                    vin = if (it.hasVin()) it.vin else null,
                    vinHash = if (it.hasVinHash()) it.vinHash.toByteArray() else null,
                    shortVinHash = if (it.hasShortVinHash()) it.shortVinHash.toByteArray() else null,
                    identifier = bikeId,
                    color = if (it.hasColor()) it.color else null,
                    vehicleType = it.bikeType,
                    typeKey = if (it.hasBikeTypeIdentifier()) it.bikeTypeIdentifier else null,
                    lastConnectedDate = if (it.hasLastConnectDate()) Date(it.lastConnectDate) else Date(),
                    lastActivatedDate = if (it.hasLastConnectDate()) Date(it.lastConnectDate) else Date(),
                    lastConnectedLatitude = if (it.hasLastConnectedLatitude()) it.lastConnectedLatitude.toDouble() else null,
                    lastConnectedLongitude = if (it.hasLastConnectedLongitude()) it.lastConnectedLongitude.toDouble() else null,
                    nextServiceDueDate = if (it.hasNextServiceDueDate()) Date(it.nextServiceDueDate) else null,
                    nextServiceRemainingDistance = if (it.hasNextServiceDistanceInKm()) (it.nextServiceDistanceInKm * 1_000L).toLong() else null,
                    fuelLevel = if (it.hasFuelLevel()) it.fuelLevel else null,
                    remainingRange = if (it.hasRange()) it.range.toLong() else null,
                    tirePressureFront = if (it.hasTirePressureFront()) it.tirePressureFront else null,
                    tirePressureRear = if (it.hasTirePressureRear()) it.tirePressureRear else null,
                    totalConnectedDistance = if (it.hasTotalConnectedDistanceInKm()) (it.totalConnectedDistanceInKm * 1_000L).toLong() else 0L,
                    totalConnectedDuration = if (it.hasTotalConnectedDurationInSeconds()) it.totalConnectedDurationInSeconds else 0L,
                    totalMileage = if (it.hasTotalMileageInKm()) (it.totalMileageInKm * 1_000L).toLong() else null,
                    trip1 = if (it.hasTrip1InKm()) (it.trip1InKm * 1_000L).toLong() else null
            )

            // duplicate bike
            dao.duplicateBike(bike)
        }
    }

    //endregion

    //region trips

    /**
     * Import a single trip
     */
    private fun restoreTrip(context: Context, inputStream: InputStream, fileName: String) {
        // read trip from input stream
        val trip = TripProtos.Trip.parseFrom(inputStream)

        // A trip with no segments is skipped as if it were missing.
        if (trip?.isInitialized != true || trip.segmentsCount == 0) {
            return
        }

        if (trip.hasName()) {
            logger.fine("Restore $fileName (${trip.name}) ...")
        } else {
            logger.fine("Restore $fileName ...")
        }

        // does the trip exist already?
        val tripName = if (trip.hasName()) trip.name else null
        // A trip counts as a duplicate when a stored track has the same begin time and name. An
        // unnamed trip is matched against the empty string.
        val existingRecordedTracks = routeDao.queryTracksByDate(Date(trip.beginTimeInMillis), tripName ?: "")
        if (existingRecordedTracks.any()) {
            logger.fine("Trip already found, ignoring")
            return
        }

        // import trip
        val tripImporter = TripImporter2(context)
        // Declared as var because the track is replaced below when a bike link is found.
        var recordedTrack = tripImporter.importTrip(trip)

        if (trip.hasBikeId()) {
            // try to set bike id
            val bikeId = trip.bikeId.toByteArray()
            // The bike must already be stored; otherwise the track stays as the importer saved it.
            // When a bike is found, the copied track is written back with updateTrack.
            dao.getBikeByImage(bikeId)?.let {
                recordedTrack = recordedTrack.copy(bikeId = it.id)
                routeDao.updateTrack(recordedTrack)
            }
        }
    }

    //endregion

    //region planned tracks

    /**
     * Import a planned route
     */
    private suspend fun restorePlannedTrack(inputStream: InputStream, fileName: String) {
        // Parsing and import run on the IO dispatcher. There is no isInitialized check here, so an
        // invalid route reaches the importer.
        withContext(CoroutineDispatchers.io) {
            // parse planned route
            val plannedRoute = PlannedRouteProtos.PlannedRoute.parseFrom(inputStream)

            if (plannedRoute.hasTitle()) {
                logger.fine("Restore $fileName (${plannedRoute.title}) ...")
            } else {
                logger.fine("Restore $fileName ...")
            }

            // The importer is taken from Koin through KoinComponent.get.
            val routeImporter = get<RouteImporterProtobuf>()

            // import route
            routeImporter.importRoute(plannedRoute)
        }
    }

    //endregion

    //region restore file

    private suspend fun invokeCallback(callback: ((RestoreStatus) -> Boolean)?, status: RestoreStatus) {
        // Every status is logged before it is delivered, even when the callback is null.
        logger.fine("Restore ... $status")

        // invoke callback on the main dispatcher
        withContext(CoroutineDispatchers.main) {
            // The Boolean the callback returns is not used.
            callback?.invoke(status)
        }
    }

    private suspend fun restoreFromFile(context: Context, fileDescriptor: ParcelFileDescriptor, fileName: String, callback: ((RestoreStatus) -> Boolean)?) {
        // The in-progress status is always sent before the file is opened, so the caller sees it
        // even if opening fails at once.
        invokeCallback(callback, RestoreStatus(restoreInProgress = true))

        try {
            // open zip file
            ZipInputStream(FileInputStream(fileDescriptor.fileDescriptor)).use { zipInputStream ->

                // restore all entries
                var entryFailed = false
                // The restorers read from zipInputStream itself, so each one sees only the bytes
                // of the current entry.
                var entry = zipInputStream.nextEntry
                while (entry != null) {
                    // restore data
                    try {
                        // settings.proto, bikes.proto and places.proto must match exactly. Other
                        // entries are matched by prefix, and names matching none of these are
                        // skipped without a log. Entries are handled in the order they appear in
                        // the zip.
                        when (entry.name) {
                            // the settings publish their changes on the main thread
                            "settings.proto" -> withContext(CoroutineDispatchers.main) { restoreSettings(zipInputStream) }
                            "bikes.proto" -> restoreBikes(zipInputStream)
                            "places.proto" -> restorePlaces(zipInputStream)
                            else -> {
                                val currentFileName: String = entry.name
                                when {
                                    // Needs the context because TripImporter2 is built from it.
                                    currentFileName.startsWith("trip_") -> restoreTrip(context, zipInputStream, currentFileName)
                                    currentFileName.startsWith("route_") -> restorePlannedTrack(zipInputStream, currentFileName)
                                }
                            }
                        }
                    } catch (error: Exception) {
                        // A failing entry is logged and skipped, and the remaining entries are
                        // still restored. The overall result then reports failure.
                        logger.log(Level.SEVERE, "Unable to restore data from ${entry.name}", error)
                        // The failure is remembered so that the loop still goes on to the
                        // remaining entries.
                        entryFailed = true
                    }
                    // Moves to the next entry, and any unread bytes of the current one are
                    // skipped.
                    entry = zipInputStream.nextEntry
                }

                // Success is sent once every entry has been read, unless some entries failed.
                if (entryFailed) {
                    // Only the failed status is sent here, with no file name.
                    invokeCallback(callback, RestoreStatus(restoreFailed = true))
                } else {
                    // The succeeded status carries the display name, or the URI string when no
                    // display name was found.
                    invokeCallback(callback, RestoreStatus(restoreSucceeded = true, restoreFilename = fileName))
                }
            }

        } catch (exc: Exception) {
            // Exceptions thrown by the callbacks inside the try are also caught here and turned
            // into a failed status.
            logger.log(Level.SEVERE, "Restore failed", exc)
            // The failed status is also sent when opening or walking the zip throws.
            invokeCallback(callback, RestoreStatus(restoreFailed = true))
        } finally {
            // The descriptor is closed on every path, whether the restore succeeded or failed.
            fileDescriptor.close()
        }
    }

    /**
     * Returns at once; all the work runs in a GlobalScope coroutine, so it is not tied to the
     * caller's lifecycle.
     */
    fun restore(context: Context, uri: Uri, callback: ((RestoreStatus) -> Boolean)?) {
        GlobalScope.launch(CoroutineDispatchers.io) {
            try {
                // open uri
                val fd = context.contentResolver.openFileDescriptor(uri, "r") ?: return@launch
                val fileName: String = getDisplayName(context, uri) ?: uri.toString()

                // restore
                restoreFromFile(context, fd, fileName, callback)

            } catch (e: Exception) {
                // Errors from opening the URI or reading its name are reported as failed but not
                // logged.
                invokeCallback(callback, RestoreStatus(restoreFailed = true))
            }
        }
    }

    fun openRestoreChooser(fragment: Fragment) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            // Setting the type to application/zip makes the picker offer only zip documents that
            // can be opened.
            type = "application/zip"
        }

        // The result comes back to the fragment's onActivityResult with request code 526, and the
        // caller then passes the returned URI to restore.
        fragment.startActivityForResult(intent, 526)
    }

    //endregion
}

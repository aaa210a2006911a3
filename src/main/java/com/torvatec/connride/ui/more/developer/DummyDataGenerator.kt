/*
 * Fills the local Room database with synthetic data for developer testing. It can create recorded
 * trips, each with segments, track points and a rendered JPEG image; planned or imported routes
 * with trackpoints and waypoints; or demo trips through DemoTripImporter. Each public generator
 * launches on GlobalScope with the IO dispatcher and passes its loop to showDialogAndExecute. That
 * method shows a progress dialog on the main thread, runs the loop on IO, posts progress back
 * through a main-looper Handler, then dismisses the dialog and shows a toast. Every generated trip
 * or route is written in its own runInTransaction, and progress is reported after that transaction
 * returns.
 */
package com.torvatec.connride.ui.more.developer

import WelviTix.VehicleType
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.foundation.BikeDescription
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.dao.BikeDao
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.persistence.room.entity.PlannedTrackTrackpoint
import com.torvatec.connride.persistence.room.entity.PlannedTrackWaypoint
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.connride.persistence.room.entity.RecordedTrackPoint
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import com.torvatec.connride.persistence.settings.TrialSettings
import com.torvatec.connride.ui.widget.ToastMessage
import com.torvatec.connride.ui.widget.ToastMessageService
import java.io.File
import java.io.FileOutputStream
import java.util.Date
import java.util.Random
import java.util.UUID
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

/**
 * Generates dummy data for the app.
 */
object DummyDataGenerator : KoinComponent {

	private val random = Random()

	/**
	 * Draws a 1000x1000 bitmap with a random opaque background and the title in the inverted
	 * colour, then writes it as a quality-90 JPEG with a UUID name into the cache dir. It returns
	 * an unsaved RecordedTrackImage with id 0, linked to the given track, stamped with the current
	 * date and with 0.0 for both coordinates.
	 */
	private fun renderImageFile(context: Context, title: String, recordedTrack: RecordedTrack): RecordedTrackImage {
		// Render the dummy image
		val dimension = Pair(1000, 1000)
		val bitmap = Bitmap.createBitmap(dimension.first, dimension.second, Bitmap.Config.ARGB_8888)
		val canvas = Canvas(bitmap)
		val paint = Paint()

		// Fill the background with a random color
		paint.style = Paint.Style.FILL
		// OR-ing with 0xFF000000 forces alpha to 255. The title colour below does the same after
		// inv(), because inverting would otherwise also flip alpha to 0.
		paint.color = random.nextInt() or 0xFF000000.toInt()
		canvas.drawRect(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), paint)

		// Draw the title
		paint.color = paint.color.inv() or 0xFF000000.toInt()
		paint.typeface = Typeface.DEFAULT
		paint.textSize = 50f
		canvas.drawText(title, bitmap.width.toFloat() / 3, bitmap.height.toFloat() / 2, paint)

		// Save to file
		val file = File(context.cacheDir, "trip_${UUID.randomUUID()}.jpg")
		file.parentFile.mkdirs()
		FileOutputStream(file).use {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)
		}
		return RecordedTrackImage(0L, recordedTrack.id, file.absolutePath, Date(), 0.0, 0.0)
	}

	/**
	 * Returns numberOfSegments + 1 points, because the range is inclusive. Every point is offset
	 * from the same random start in latitude 48..49 and longitude 11..12, not from the previous
	 * point. For i = 90, latitude moves (1 - 0.5) * 90 / 1000 = +0.045 and longitude moves (0 -
	 * 0.5) * 90 / 1000 = -0.045.
	 */
	private fun buildRoutePositions(numberOfSegments: Int): List<GeoPosition> {
		val positions = mutableListOf<GeoPosition>()
		var current = GeoPosition(48.0 + random.nextDouble(), 11.0 + random.nextDouble())
		for (i in 0..numberOfSegments) {
			val lat = current.latitude + ((sin(Math.toRadians(i.toDouble())) - 0.5) * i / 1000.0)
			val lng = current.longitude + ((cos(Math.toRadians(i.toDouble())) - 0.5) * i / 1000.0)
			positions.add(GeoPosition(lat, lng))
		}
		return positions
	}

	/**
	 * Sums distanceTo over consecutive pairs, so an empty or one-point list yields 0.0.
	 */
	private fun computeRouteLength(routePoints: List<GeoPosition>): Double {
		var dist = 0.0
		routePoints.forEachIndexed { index, p1 ->
			if (index > 0) {
				val p0 = routePoints[index - 1]
				dist += p0.distanceTo(p1)
			}
		}
		return dist
	}

	@JvmOverloads
	fun generateRecordedTrips(context: Context, maxNumberOfTrips: Int, generateVdsData: Boolean = false) {
		GlobalScope.launch(CoroutineDispatchers.io()) {
			val db: WelviTixDatabaseController = get()
			val recordedTrackDao = db.database.recordedTrackDao()
			val recordedTrackSegmentDao = db.database.recordedTrackSegmentDao()
			val recordedTrackPointDao = db.database.recordedTrackPointDao()
			val recordedTrackImageDao = db.database.recordedTrackImageDao()

			// Resolved before the dialog opens, so all generated trips share this one bike.
			val bike = loadOrCreateBike()
			showDialogAndExecute(context, "Generating recorded trips ...", maxNumberOfTrips, "Trips generated") { updateProgress ->
				val existingTracks = recordedTrackDao.countTracks()
				for (currentTrip in 1..maxNumberOfTrips) {

					db.database.runInTransaction {
						// Create the route
						var routePoints = buildRoutePositions(random.nextInt(2000) + 200).toMutableList()

						// Randomly decide if this is an antitrip
						val isAntiTrip = random.nextBoolean()
						// The route has 201..2200 points, so size / 4 is at least 50 and an anti
						// trip index is never 0. A value of 0 therefore means "no anti trip". For
						// 400 points the index falls in 100..299.
						val antiTripBreakIndex = if (isAntiTrip) {
							random.nextInt(routePoints.size / 2) + (routePoints.size / 4)
						} else {
							0
						}

						// Compute length of the routePoints
						val tripLength = if (antiTripBreakIndex > 0) {
							// Each removeAt at the same index drops the next following point,
							// which cuts 50 consecutive points and leaves a jump at the break. The
							// bounds above keep index + 50 within the list; for 201 points the
							// largest index is 149.
							repeat(50) {
								routePoints.removeAt(antiTripBreakIndex) // Remove a few points in between => this will cause the trip to be split up into two segments
							}
							// Measures both halves separately so the jump across the removed
							// points is not counted as distance.
							computeRouteLength(routePoints.subList(0, antiTripBreakIndex)).toLong() +
								computeRouteLength(routePoints.subList(antiTripBreakIndex, routePoints.size)).toLong()
						} else {
							computeRouteLength(routePoints).toLong()
						}

						// Create track
						val tripCreationTime = Date().time
						// Back-dates the start by up to 3,000,000 seconds plus one second per
						// point. As a result the finish time, start + size seconds, still lies
						// before the creation time.
						val tripStartTime = tripCreationTime - random.nextInt(3000000) * 1000L - routePoints.size * 1000L
						val newTrack =
							RecordedTrack(
								id = 0L,
								bikeId = bike.id,
								created = Date(tripStartTime),
								finished = Date(tripStartTime + routePoints.size * 1000),
								lengthInMeters = tripLength,
								defaultTitle = "Trip #${existingTracks + currentTrip}",
								durationInSeconds = routePoints.size.toLong()
							)
						// The returned track's id links the first segment, every track point's
						// segment and the image.
						var newRecordedTrack = recordedTrackDao.insertTrackWithId(newTrack)
						var recordedTrackSegment = recordedTrackSegmentDao.insertSegmentWithId(
							RecordedTrackSegment(id = 0L, trackId = newRecordedTrack.id))

						// Add track points
						val trackpoints = mutableListOf<RecordedTrackPoint>()
						var previousPosition: GeoPosition? = null
						var totalDistance = 0.0

						// Generate static value for vehicle odometer value and compute dependent odometer values for each track points
						val dataLogStartDistance = random.nextInt(10000000)

						// Points are stamped one second apart from the track's creation time,
						// matching durationInSeconds = number of points.
						routePoints.forEachIndexed { index, position ->
							if (previousPosition != null) {
								totalDistance += previousPosition!!.distanceTo(position)
							}

							// From the break index on, points belong to a second segment, which
							// splits the trip.
							if (antiTripBreakIndex > 0 && index == antiTripBreakIndex) {
								// Create a new trip segment (anti trip)
								recordedTrackSegment = recordedTrackSegmentDao.insertSegmentWithId(
									RecordedTrackSegment(id = 0L, trackId = newRecordedTrack.id))
							}

							// Elevation is (sin(index/3 degrees) + 1) * 500 + 50 + index; for
							// index 270 that gives 2 * 500 + 50 + 270 = 1320. With VDS data,
							// energy level is |sin(index degrees)| * 100, which lies in 0..100.
							trackpoints.add(
								RecordedTrackPoint(
									timestamp = Date(newRecordedTrack.created.time + index * 1000),
									segmentId = recordedTrackSegment.id,
									positionRawLatitude = position.latitude.toFloat(),
									positionRawLongitude = position.longitude.toFloat(),
									positionRawElevation = (sin(Math.toRadians(index.toDouble() / 3)) + 1).toFloat() * 500 + 50 + index,
									positionRawSpeed = position.speed.toFloat(),
									ridingTotalMileage = totalDistance.toInt() + dataLogStartDistance, // Simulation of dataLog distance
									// BatterySOC track
									energyEnergyLevel = if (generateVdsData) abs(sin(Math.toRadians(index.toDouble())).toFloat()) * 100.0f else null,
									// InstantaneousRange Distance track
									energyRange = if (generateVdsData) totalDistance.toInt() else null,
									// Power and trim deviation tracks have no column in the track point entity.
								))

							previousPosition = position
						}
						trackpoints.forEach {
							recordedTrackPointDao.insertPointWithId(it)
						}
						val newImage = renderImageFile(context, "Image #$currentTrip", newRecordedTrack)
						// Replaces the image date with a random track point's timestamp so the
						// photo falls inside the trip's time span.
						val newUpdatedImage = newImage.copy(timestamp = trackpoints.random().timestamp)
						recordedTrackImageDao.insertImageWithId(newUpdatedImage)
					}
					// Called after runInTransaction returns, once per trip.
					updateProgress(currentTrip)
				}
			}
		}
	}

	fun generatePlannedAndImportedRoutes(context: Context, maxNumberOfRoutes: Int) {
		GlobalScope.launch(CoroutineDispatchers.io()) {
			val db: WelviTixDatabaseController = get()
			val plannedTrackDao = db.database.plannedTrackDao()
			val trackpointDao = db.database.plannedTrackTrackpointDao()
			val waypointDao = db.database.plannedTrackWaypointDao()

			showDialogAndExecute(context, "Generating routes ...", maxNumberOfRoutes, "Routes generated") { updateProgress ->
				for (currentRoute in 1..maxNumberOfRoutes) {

					db.database.runInTransaction {
						// nextInt(10) yields 0..9, so values 0..6 make about 70% of routes
						// planned.
						val isPlannedRoute = random.nextInt(10) < 7 // 70% of routes will be planned routes
						// Create the route
						val routePoints = buildRoutePositions(random.nextInt(1000) + 10)
						val plannedTrack = if (isPlannedRoute)
							PlannedTrack(id = 0L, title = "Planned #$currentRoute", source = PlannedTrack.Source.PLANNED, estimatedDurationInSeconds = random.nextInt(10000).toLong(), estimatedLengthInMeters = computeRouteLength(routePoints).toLong())
						else
							PlannedTrack(id = 0L, title = "Imported #$currentRoute", source = PlannedTrack.Source.IMPORTED)
						// The returned track's id is used as the parent id for every trackpoint
						// and waypoint below.
						val newPlannedTrack = plannedTrackDao.copyPlannedTrack(plannedTrack)

						val trackpoints = routePoints.mapTo(ArrayList(routePoints.size)) {
							PlannedTrackTrackpoint(id = 0L, plannedTrackId = newPlannedTrack.id, latitude = it.latitude, longitude = it.longitude)
						}
						val waypoints = if (isPlannedRoute) {
							val wayPointLocations =
								routePoints.filterIndexed { index, _ -> index == 0 || index == routePoints.size - 1 || index == routePoints.size / 2 }
							wayPointLocations.map {
								PlannedTrackWaypoint(id = 0L, plannedTrackId = newPlannedTrack.id, latitude = it.latitude, longitude = it.longitude, title = "Title", address = "Address")
							}
						} else {
							emptyList<PlannedTrackWaypoint>()
						}

						trackpoints.forEach {
							trackpointDao.copyTrackpoint(it)
						}
						waypoints.forEach {
							waypointDao.copyWaypoint(it)
						}
					}
					updateProgress(currentRoute)
				}
			}
		}
	}


	fun importDemoTrips(context: Context) {
		GlobalScope.launch(CoroutineDispatchers.io()) {
			// A max of -1 makes the dialog indeterminate, and the progress callback is never used
			// here.
			showDialogAndExecute(context, "Import demo trips...", -1, "Demo trips imported") {
				// Import demo trips in a blocking manner
				val demoTripImporter: DemoTripImporter = get()
				// runBlocking lets the suspending import run inside the non-suspending action
				// lambda, holding the IO thread until it finishes.
				runBlocking {
					demoTripImporter.importAllDemoTrips()
				}
			}
		}
	}

    /**
     * Builds a bike entity with id 0 without persisting it; the Int parameter VehicleType is
     * stored as the vehicle type and used for the name lookup. Fuel level is 0..79 and remaining
     * range is fuel * 2000, so 40 gives 80000. Total mileage is (10..509) * 3600, and the position
     * lies within ±0.05° of a fixed point.
     */
    fun createRandomBike(VehicleType: Int): Bike {
        val random = Random()
        val fuelLevelValue = random.nextInt(80)

        val nextServiceDueDate = DateTime.now().plusMonths(6).toDate()
        val totalMileageValue = (10 + random.nextInt(500)) * 3600L

        val bike = Bike(
            id = 0L,
            identifier = ByteArray(16).apply {
                // Fills the 16-byte identifier with random bytes.
                random.nextBytes(this)
            },
            name = BikeDescription.getInstance().getNameOrDefault(VehicleType),
            vehicleType = VehicleType,
            lastConnectedLatitude = 48.192506 + (random.nextDouble() - 0.5) / 10,
            lastConnectedLongitude = 11.579127 + (random.nextDouble() - 0.5) / 10,
            totalMileage = totalMileageValue,
            nextServiceDueDate = nextServiceDueDate,
            nextServiceRemainingDistance = 20 * 60 * 1000L,
            fuelLevel = fuelLevelValue,
            trip1 = 8540000L,
            totalConnectedDistance = 18700 * 100L, // 18700 km
            remainingRange = fuelLevelValue * 200L * 10,
            tirePressureFront = 2.52f,
            tirePressureRear = 2.91f
        )
        return bike
    }

	fun insertRandomBike(): Bike {
		// Picks a random ordinal among the VehicleType values, then returns what duplicateBike
		// gives back for the new bike.
		val bike = createRandomBike(Random().nextInt(VehicleType.values().size))
		// Insert bike
		return get<BikeDao>().duplicateBike(bike)
	}

	private fun loadOrCreateBike(): Bike {
		// A bike is inserted, and trial settings updated, only when no active bike exists.
		val getOrCreateBike = get<BikeDao>().getActiveBike() ?: insertRandomBike().also {
			TrialSettings.instance.updateTrialSettings()
		}
		return getOrCreateBike
	}

	/**
	 * Runs action on IO behind a progress dialog. Action receives a callback that sets the
	 * dialog's progress, and every call to it posts to the main looper because the dialog is a UI
	 * object.
	 */
	private suspend fun showDialogAndExecute(context: Context, dialogMessage: String, maxProgress: Int, successToastMessage: String?, action: (((Int) -> Unit) -> Unit)) {
		withContext(CoroutineDispatchers.main()) {
			ProgressDialog(context).apply {
				setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
				// A negative maxProgress switches the dialog to indeterminate mode.
				isIndeterminate = maxProgress < 0
				max = maxProgress
				progress = 0
				setMessage(dialogMessage)
				// Non-cancelable, so the dialog stays until action returns and it is dismissed
				// below.
				setCancelable(false)
				show()
			}.let { progressDialog ->
				withContext(CoroutineDispatchers.io()) {
					action.invoke {
						Handler(Looper.getMainLooper()).post {
							progressDialog.progress = it
						}
					}
				}
				// Back on the main dispatcher after the IO block completes, so the dismiss and the
				// toast run on the UI thread.
				progressDialog.dismiss()
				// A null message skips the toast.
				successToastMessage?.let {
					ToastMessage.show(it, type = ToastMessageService.ToastMessageType.DEBUG_MESSAGE)
				}
			}
		}
	}
}

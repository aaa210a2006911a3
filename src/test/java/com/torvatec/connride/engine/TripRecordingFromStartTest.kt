package com.torvatec.connride.engine

import com.torvatec.connride.connectDebugBike
import com.torvatec.connride.setUpStart
import WelviTix.MotorbikeData
import WelviTix.MotorbikeDataUtil
import WelviTix.MotorbikeDataUtil.MotorbikeDataKey
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.torvatec.connride.engine.activity.RecordingState
import com.torvatec.connride.engine.icc.IccEngine
import com.torvatec.connride.engine.icc.service.IccMotorbikeDataServiceProxy
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.resetApp
import com.torvatec.connride.waitFor
import com.torvatec.connride.service.CameraJobService
import com.torvatec.connride.navigation.NavigationFromStartTest
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.settings.SettingsDefaults
import com.torvatec.connride.ui.LaunchActivity
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.ui.share.PhotoShareActivity
import android.view.View
import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.standalone.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.BackendServer

/** ActivityEngine records a ride of a connected bike as a trip in the app's database, with the photos taken on it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = NavigationFromStartTest.LocatedApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TripRecordingFromStartTest {

    companion object {
        @Volatile
        var photoTaken: Long? = null
    }

    private val locations get() = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** The phone's gallery: one photo in the camera folder, taken at [photoTaken]. */
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN)).apply {
                photoTaken?.let { addRow(arrayOf("/storage/emulated/0/DCIM/Camera/ride.jpg", it)) }
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    private lateinit var backend: BackendServer

    @Before
    fun startApp() {
        backend = BackendServer(8089)
        Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
        setUpStart()
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        Robolectric.buildActivity(LaunchActivity::class.java).setup()
        waitFor("navigation initialised") { NavigationManager.isInitialized() }
    }

    @After
    fun stop() {
        resetApp()
        backend.close()
    }


    // The app's database is not to be read on the main thread.
    private fun <T> io(read: suspend () -> T): T = runBlocking(Dispatchers.IO) { read() }

    @Test
    fun rideOfAConnectedBikeIsRecordedUntilTheRiderStopsIt() {
        // The rider has switched trip recording and its speed recording on (recording settings).
        SettingsDefaults.RecordingSettings.setTripEnabled(true)
        SettingsDefaults.RecordingSettings.isFeatureEnabled = true
        SettingsDefaults.RecordingSettings.setAutoEmbedPictures(true)
        // The bike is new: its type comes from the vehicle-info service (the replacement server), by the
        // type key that its VIN holds.
        val bike = connectDebugBike("WB1ADV100KZ123456")
        assertEquals("Adventure 1250" to 1, bike.name to bike.vehicleType)

        // The bike's data as the head unit pushes it (on the link's thread): 54 km/h, the odometer
        // 800 m on each second.
        val headUnit = IccMotorbikeDataServiceProxy()
        var mileage = 100.0f
        fun rideOn() {
            shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 48.1372; longitude = 11.5755 + (mileage - 100) / 74; speed = 15f; time = System.currentTimeMillis()
            })
            thread {
                headUnit.onBikeData(MotorbikeData().also {
                    MotorbikeDataUtil.setFloat(it, MotorbikeDataKey.RIDING_TOTALMILEAGE, mileage)
                    MotorbikeDataUtil.setFloat(it, MotorbikeDataKey.RIDING_VEHICLESPEED, 54f)
                })
            }.join()
        }
        waitFor("recording") { rideOn(); RecordingState.isRecording }
        // With pictures to be embedded, the camera job watches the gallery for the rider's photos.
        waitFor("camera job scheduled") { CameraJobService.isJobPending(RuntimeEnvironment.getApplication()) }
        val repository = KoinJavaComponent.get(RecordedTrackRepository::class.java)
        val trip = io { repository.getCurrentTrack() }!!
        repeat(3) {
            Thread.sleep(1100)
            mileage += 0.8f
            rideOn()
            // The rider takes a photo on the way.
            if (it == 1) photoTaken = System.currentTimeMillis()
        }
        waitFor("points stored") { io { repository.lastTrackPoint(trip) }?.ridingTotalMileage == 102400 }
        // Each point also holds where the bike was.
        assertEquals(48.1372f, io { repository.lastTrackPoint(trip) }!!.positionMapMatchedLatitude!!, 1e-3f)

        // The bike is switched off and the rider ends the trip on its card in the Trips tab.
        IccEngine.getInstance().stopDebugBike()
        EventBus.post(EventType.EVENT_TYPE_STOP_RECORDING)
        waitFor("trip finished") { io { repository.getTrackById(trip.id) }?.finished != null }

        val recorded = io { repository.getTrackById(trip.id) }!!
        assertEquals(bike.id, recorded.bikeId)
        assertNotNull(recorded.finished)
        assertTrue("${recorded.lengthInMeters} m", recorded.lengthInMeters >= 1600)
        // The trip's photo share shows over its first frame the top speed, the bike's 54 km/h.
        val share = Robolectric.buildActivity(PhotoShareActivity::class.java, PhotoShareActivity.createIntent(RuntimeEnvironment.getApplication(), trip.id)).setup().get()
        waitFor("the frame's top speed") {
            share.window.decorView.apply { measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); layout(0, 0, 1080, 1920) }
            TabScreens.views(share.window.decorView).any { it.isShown && (it as? TextView)?.text?.toString() == "54 km/h" }
        }
        // The photo is added to the trip at the place where the bike was when it was taken.
        waitFor("photo added") { io { repository.getImagesForTrack(trip.id) }.isNotEmpty() }
        val photo = io { repository.getImagesForTrack(trip.id) }.single()
        assertEquals(48.1372, photo.latitude, 1e-3)
        assertTrue(photo.uriString, photo.uriString!!.endsWith("ride.jpg"))

        // The bike connects again for the next ride: it is the stored bike, kept with its trip.
        assertEquals(bike.id, connectDebugBike("WB1ADV100KZ123456").id)
        assertEquals(bike.id, io { repository.getTrackById(trip.id) }!!.bikeId)
        IccEngine.getInstance().stopDebugBike()
    }
}

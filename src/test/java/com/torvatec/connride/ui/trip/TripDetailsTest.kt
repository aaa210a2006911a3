package com.torvatec.connride.ui.trip

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.torvatec.connride.ui.trip.details.graph.TripDetailsGraphSelectorActivity
import org.robolectric.Robolectric
import androidx.viewpager.widget.ViewPager
import com.torvatec.connride.R
import com.github.mikephil.charting.charts.CombinedChart
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.entity.RecordedTrackPoint
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import com.torvatec.connride.ui.trip.details.graph.TripDetailsGraphFragment
import com.torvatec.connride.ui.widget.cockpit.CockpitView
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import com.torvatec.connride.ui.map.EditNameDialogFragment
import com.torvatec.connride.ui.trip.details.TripDetailsMenuFragment
import com.torvatec.connride.ui.trip.details.album.ActivityAlbumActivity
import com.torvatec.connride.ui.trip.details.photo.TripDetailsPhotoFragment
import com.torvatec.connride.waitFor
import java.io.File
import java.time.Duration
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.persistence.room.dao.RecordedTrackDao
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.ui.TabScreens.io
import com.torvatec.connride.ui.TabScreens.settle
import com.torvatec.connride.ui.TabScreens.views
import com.torvatec.connride.ui.activity.ActivityFragment
import com.torvatec.connride.ui.trip.details.TripDetailsFragment
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.navigation.view.Marker
import com.torvatec.connride.ui.trip.details.overview.TripDetailsOverviewRecyclerAdapter
import java.util.Date
import kotlinx.coroutines.Job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.module.module
import org.koin.java.standalone.KoinJavaComponent
import org.koin.standalone.StandAloneContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** A recorded trip's details as the Trips tab opens them: the overview's statistics, the graphs and photos pages, the more-menu's rename and export. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TripDetailsTest {

    @After
    fun stop() = TabScreens.close()

    @Test
    fun aTripOpensWithItsStatisticsGraphsAndPhotos() {
        val details = openTrip(withPhoto = true)
        // The overview page's rows, laid out on a phone-sized screen.
        val overview = views(details.requireView()).filterIsInstance<RecyclerView>().first { it.adapter is TripDetailsOverviewRecyclerAdapter }
        layOut(overview)
        val shown = texts(overview)
        assertTrue(shown.toString(), shown.contains("120 km"))
        assertTrue(shown.toString(), shown.contains("0 d 2 h 0 min"))
        // 120 km in 2 h.
        assertTrue(shown.toString(), shown.contains("60 km/h"))
        // The map marks the trip's start and end.
        val map = TabScreens.find<MapFragment>(details.childFragmentManager)!!
        waitFor("the trip's start and end on the map") { settle()
            map.markers.filter { it.category == Marker.MarkerCategory.START_STOP }.map { Math.round(it.position.latitude * 10) / 10.0 }.sorted() == listOf(47.1, 47.3) }

        // On the overview page the replay's player does not show.
        val play = details.requireView().findViewById<View>(R.id.play_pause_button)!!
        assertFalse(play.isShown)

        // The graphs page charts the trip's recorded points: the rider taps its tab, on the sheet as the screen opens.
        val pager = views(details.requireView()).filterIsInstance<ViewPager>().first()
        TabScreens.tap(views(details.requireView()).filterIsInstance<TabLayout>().first().getTabAt(1)!!.view)
        assertEquals(1, pager.currentItem)
        val graph = TabScreens.find<TripDetailsGraphFragment>(details.childFragmentManager)!!
        assertTrue(graph.requireView().findViewById<CombinedChart>(R.id.graphView)!!.data != null)
        // On a phone's screen the speed's axis labels stand left of the chart, its maximum at the chart's top and its
        // minimum at its bottom, and its rising line crosses the chart from its bottom to its top.
        val page = graph.requireView()
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        page.layout(0, 0, 1080, 1920)
        fun box(id: Int) = page.findViewById<View>(id)!!.let { v -> IntArray(2).also { v.getLocationInWindow(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) } }
        val chart = box(R.id.graphView)
        val max = page.findViewById<TextView>(R.id.firstMaxLabel)!!
        assertEquals(listOf("37", "17"), listOf(max.text.toString(), page.findViewById<TextView>(R.id.firstMinLabel)!!.text.toString()))
        assertTrue(max.isShown && box(R.id.firstMaxLabel).right <= chart.left && box(R.id.firstMaxLabel).top == chart.top && box(R.id.firstMinLabel).bottom == chart.bottom)
        val drawn = Bitmap.createBitmap(chart.width(), chart.height(), Bitmap.Config.ARGB_8888).also { page.findViewById<View>(R.id.graphView)!!.draw(Canvas(it)) }
        fun speedLineIn(rows: IntRange) = rows.any { y -> (0 until drawn.width).any { x -> drawn.getPixel(x, y).let { Color.red(it) > 150 && Color.green(it) < 100 } } }
        assertTrue(speedLineIn(0 until drawn.height / 4) && speedLineIn(drawn.height * 3 / 4 until drawn.height))

        // The cockpit replay shows the bike's speed recorded at the replay's position: the trip's start, then,
        // played for 6 s (10 s of the trip a second), the point a minute later.
        pager.currentItem = 2
        settle()
        val cockpit = views(details.requireView()).filterIsInstance<CockpitView>().single()
        assertEquals(16.7f, cockpit.speedometerValue, 0.01f)
        assertEquals("km/h", cockpit.speedometerUnit)
        // The player lies on the map, just above the sheet: the rider drags the sheet down to the map to reach it.
        val panel = details.requireView().findViewById<View>(R.id.panel)!!
        BottomSheetBehavior.from(panel).state = BottomSheetBehavior.STATE_COLLAPSED
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(play.isShown && IntArray(2).also { play.getLocationInWindow(it) }[1] + play.height <= IntArray(2).also { panel.getLocationInWindow(it) }[1])
        // The peeking sheet shows from its top: its tab row (hidden while it peeks), then the page.
        assertEquals(IntArray(2).also { panel.getLocationInWindow(it) }[1] + details.requireView().findViewById<View>(R.id.tabs)!!.height, IntArray(2).also { cockpit.getLocationInWindow(it) }[1])
        play.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals(26.7f, cockpit.speedometerValue, 0.5f)
        play.performClick()

        // The photos page (the trip has a photo) shows it; a tap opens the album on it.
        pager.currentItem = pager.adapter!!.count - 1
        settle()
        val photos = TabScreens.find<TripDetailsPhotoFragment>(details.childFragmentManager)!!
        val grid = views(photos.requireView()).filterIsInstance<RecyclerView>().first()
        assertEquals(View.VISIBLE, grid.visibility)
        layOut(grid)
        assertEquals(1, grid.adapter!!.getItemViewType(0))
        grid.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.photo_image)!!.performClick()
        settle()
        assertEquals(ActivityAlbumActivity::class.java.name, shadowOf(details.requireActivity()).nextStartedActivity.component?.className)
    }

    @Test
    fun theRecenterButtonTakesTheMapBackToTheReplayPosition() {
        val details = openTrip(withPhoto = true)
        val map = TabScreens.find<MapFragment>(details.childFragmentManager)!!
        // The rider drags the sheet down, uncovering the map: the map shows the whole trip, away from the replay's
        // position at its start, so the recenter button shows, usable.
        BottomSheetBehavior.from(details.requireView().findViewById<View>(R.id.panel)!!).state = BottomSheetBehavior.STATE_COLLAPSED
        val recenter = details.requireView().findViewById<View>(R.id.recenterButton)!!
        waitFor("the recenter button") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); recenter.isShown && recenter.isEnabled }
        // Pressed, it centres the map on the position and goes.
        recenter.performClick()
        waitFor("the map on the replay's position") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); recenter.visibility == View.GONE }
        assertEquals(47.1, map.centerPosition.latitude, 0.001)
    }

    @Test
    fun theGraphsPageShowsTheReplaysDateAndDistanceAsItsValuesPickerChooses() {
        val details = openTrip(withPhoto = true)
        val tabs = views(details.requireView()).filterIsInstance<TabLayout>().first()
        tabs.getTabAt(1)!!.view.performClick()
        settle()
        val graph = TabScreens.find<TripDetailsGraphFragment>(details.childFragmentManager)!!.requireView()
        val date = graph.findViewById<TextView>(R.id.dateText)!!
        val distance = graph.findViewById<TextView>(R.id.distanceText)!!
        waitFor("the replay's date and distance") { settle(1); date.isShown && date.text.contains(" | ") && distance.isShown }
        // At the start: none of the trip's 22 km ridden yet.
        assertTrue(distance.text.toString(), distance.text.startsWith("0 | 22") && distance.text.endsWith("km"))

        // Values opens the picker: speed and altitude are picked; Save needs two values.
        graph.findViewById<View>(R.id.graphSelectorButton)!!.performClick()
        val intent = shadowOf(details.requireActivity()).nextStartedActivity
        assertEquals(TripDetailsGraphSelectorActivity::class.java.name, intent.component?.className)
        val picker = Robolectric.buildActivity(TripDetailsGraphSelectorActivity::class.java, intent).setup().get()
        settle()
        val save = picker.findViewById<Button>(R.id.graphSelectorSave)!!
        val speed = picker.findViewById<CheckBox>(R.id.graphSelectorSpeed)!!
        assertEquals("Speed", speed.text.toString())
        assertTrue(speed.isChecked && save.isEnabled)
        speed.performClick()
        settle()
        assertFalse(save.isEnabled)
        picker.findViewById<View>(R.id.graphSelectorRpm)!!.performClick()
        settle()
        assertTrue(save.isEnabled)
        // Without the date line, saved: the graphs page no longer shows the date.
        picker.findViewById<View>(R.id.graphSelectorDate)!!.performClick()
        save.performClick()
        settle()
        assertTrue(picker.isFinishing)
        waitFor("the date hidden") { settle(1); date.visibility == View.GONE }
        assertTrue(distance.isShown)
    }

    @Test
    fun theMenuRenamesTheTripAndExportsItAsGpx() {
        val details = openTrip(withPhoto = false)
        val tracks = KoinJavaComponent.get(RecordedTrackDao::class.java)

        // More menu -> a touch on edit title, its first row -> the name dialog -> done: the new title is saved.
        TabScreens.tap(menuItem(details, 0))
        settle()
        val dialog = TabScreens.find<EditNameDialogFragment>(details.requireActivity().supportFragmentManager)!!
        val edit = views(dialog.requireView()).filterIsInstance<EditText>().first()
        edit.setText("Dolomites")
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitFor("the new title") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); io { tracks.queryTrackById(tripId) }?.title == "Dolomites" }

        // More menu -> export: a GPX file of the trip is handed to the share chooser.
        menuItem(details, 3).performClick()
        var shared: Intent? = null
        waitFor("the share chooser") { shared = shadowOf(details.requireActivity()).nextStartedActivity; shared != null }
        assertEquals(Intent.ACTION_CHOOSER, shared!!.action)
        val stream = shared!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        val gpx = details.requireContext().contentResolver.openInputStream(stream)!!.use { it.reader().readText() }
        assertTrue(gpx, gpx.contains("<gpx") && gpx.contains("Dolomites"))
    }

    private var tripId = 0L

    private fun openTrip(withPhoto: Boolean): TripDetailsFragment {
        val tab = TabScreens.open(ActivityFragment.newInstance(ActivityFragment.ActivityTabType.RECORDED))
        withoutCloudSync()
        val app = tab.requireActivity().application
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val tracks = KoinJavaComponent.get(RecordedTrackDao::class.java)
        tripId = io { tracks.insertTrackWithId(RecordedTrack(created = Date(1_700_000_000_000), defaultTitle = "Alps loop",
            lengthInMeters = 120_000, durationInSeconds = 7200, finished = Date(1_700_007_200_000))).id }
        if (withPhoto) {
            val db = KoinJavaComponent.get(WelviTixDatabaseController::class.java).database
            io { val segment = db.recordedTrackSegmentDao().insertSegmentWithId(RecordedTrackSegment(trackId = tripId))
                (0..2).forEach { db.recordedTrackPointDao().insertPointWithId(RecordedTrackPoint(segmentId = segment.id, timestamp = Date(1_700_000_000_000 + it * 60_000L),
                    positionRawLatitude = 47.1f + it * 0.1f, positionRawLongitude = 11.1f, ridingVehicleSpeed = 16.7f + it * 10,
                    ridingTotalMileage = 5_000 + it * 11_000)) } }
            val photo = File(app.filesDir, "IMG_1.jpg").apply {
                outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
            }
            io { KoinJavaComponent.get(RecordedTrackRepository::class.java).insertImage(RecordedTrackImage(trackId = tripId,
                uriString = photo.absolutePath, timestamp = Date(1_700_003_600_000), latitude = 47.6, longitude = 11.3)) }
        }
        settle()

        tab.onRecordedTripSelected(tripId)
        settle(20)
        return TabScreens.find<TripDetailsFragment>(tab.requireActivity().supportFragmentManager)!!
    }

    /** The row at [position] of the trip's more-menu, opened from the toolbar's item. */
    private fun menuItem(details: TripDetailsFragment, position: Int): View {
        // The toolbar's listener (MainActivity's toolbar) hands its item to the screen.
        details.onMenuItemSelected(R.id.menu_trip_more)
        settle()
        val menu = TabScreens.find<TripDetailsMenuFragment>(details.requireActivity().supportFragmentManager)!!
        val list = views(menu.requireView()).filterIsInstance<RecyclerView>().first()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The cloud feature's job, under which trip details run, while that feature is out of the build. */
    private fun withoutCloudSync() {
        if (StandAloneContext.koinContext.instanceRegistry.definitions.none { it.name == "dircJob" })
            StandAloneContext.loadKoinModules(module { single<Job>(name = "dircJob") { Job() } })
    }

    private fun layOut(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }

    private fun texts(view: View) = views(view).filterIsInstance<TextView>().map { it.text.toString() }
}

/*
 * Drives the Trips tab through its recorded and planned lists, from stored data to what the rider
 * sees and touches. Each test opens the tab's root with TabScreens.open, stores tracks or routes
 * through the Koin-provided DAOs inside io, then calls settle so Room, the view models and the
 * lists catch up before anything is read. Lists are measured and laid out at 1080×1920 by hand
 * because a RecyclerView binds no rows until it is laid out. Menus, popups and detail pages are
 * found as fragments, mostly in the activity's fragment manager, and their views by walking the
 * view tree.
 */
package com.torvatec.connride.ui.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.R
import com.torvatec.connride.databinding.FragmentActivityBinding
import com.torvatec.connride.event.Event
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.persistence.room.dao.PlannedTrackDao
import com.torvatec.connride.persistence.room.dao.RecordedTrackDao
import com.torvatec.connride.persistence.room.dao.WaypointDao
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.persistence.room.entity.PlannedTrackWaypoint
import com.torvatec.connride.domain.navigation.RoutePlanningUseCase
import com.torvatec.connride.navigation.component.RouteCalculationOptions
import com.torvatec.connride.navigation.model.GeocodedPosition
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.ui.HandleImportPlannedRouteIntent
import com.torvatec.connride.ui.LaunchActivity
import com.torvatec.connride.ui.MainActivity
import com.torvatec.connride.ui.tabfragment.TabFragmentContainer.TabPage
import com.torvatec.connride.ui.widget.MainTabLayout
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.ui.TabScreens.io
import com.torvatec.connride.ui.TabScreens.settle
import com.torvatec.connride.ui.activity.calendar.MonthView
import com.torvatec.connride.ui.activity.calendar.RecordedTripsListFragment
import com.torvatec.connride.ui.activity.tabs.recorded.RecordedTripsTabFragment
import com.torvatec.connride.ui.activity.settings.AllowRecordingActivity
import com.torvatec.connride.ui.activity.tabs.planned.PlannedRoutesTabFragment
import com.torvatec.connride.persistence.settings.SettingsDefaults.RecordingSettings
import com.torvatec.connride.ui.legal.RecordingDisclaimerDialog
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import com.torvatec.connride.ui.dialog.PopupDialogFragment
import com.torvatec.connride.ui.map.EditNameDialogFragment
import com.torvatec.connride.ui.menu.MenuFragment
import com.torvatec.connride.ui.permissions.LocationPermissionExplanationActivity
import com.torvatec.connride.ui.trip.planned.PlannedRouteDetailsFragment
import com.torvatec.connride.ui.trip.planned.PlannedRouteDetailsMenuFragment
import com.torvatec.connride.ui.trip.MissingMapsMenuFragment
import com.torvatec.connride.navigation.NavigationFromStartTest
import org.robolectric.annotation.Config
import com.torvatec.connride.ui.trackimport.ImportRoutesFragment
import com.torvatec.connride.ui.trackimport.ImportRoutesMapPreviewFragment
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.ui.trackimport.ImportTripsAndLocationsTask
import com.torvatec.connride.waitFor
import com.torvatec.connride.connectDebugBike
import com.torvatec.connride.setUpStart
import com.torvatec.connride.data.PlannedRouteRepository
import com.torvatec.connride.domain.navigation.getRouteCalculationOptions
import server.BackendServer
import java.io.File
import java.util.Date
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import java.time.Duration
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.entity.RecordedTrackImage
import kotlin.math.abs
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.entity.RecordedTrackPoint
import com.torvatec.connride.persistence.room.entity.RecordedTrackSegment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.standalone.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

// In AppStartTest's sandbox (NATIVE graphics): the started app's objects (Features...) stay apart from tests that set them up alone.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TripsTabTest {

    /**
     * Settles before the reset so writes still running on the IO dispatchers finish first.
     */
    @After
    fun stop() = TabScreens.close()

    @Test
    fun recordedTripsAreListedUnderTheirMonthAndFoundBySearch() {
        // TabScreens.open starts the app itself, so the DAOs below are already available.
        val tab = TabScreens.open(ActivityFragment.newInstance(ActivityFragment.ActivityTabType.RECORDED))
        val tracks = KoinJavaComponent.get(RecordedTrackDao::class.java)
        // Both trips, the track and the photo are stored in one io block, off the main thread that
        // Room refuses.
        io {
            tracks.insertTrackWithId(RecordedTrack(created = Date(1_700_000_000_000), defaultTitle = "Alps loop", lengthInMeters = 120_000, durationInSeconds = 7200))
            // Lake ride ends 3,600,000 ms after it starts, which matches its 3600 s duration.
            val lake = tracks.insertTrackWithId(RecordedTrack(created = Date(1_700_100_000_000), defaultTitle = "Lake ride", lengthInMeters = 40_000, durationInSeconds = 3600,
                finished = Date(1_700_103_600_000)))
            val db = KoinJavaComponent.get(WelviTixDatabaseController::class.java).database
            // The three points lie one minute apart; latitudes step 47.1, 47.2, 47.3 while
            // longitudes go 11.1, 11.2, 11.1 (it % 2 * 0.1), so the track has a shape for its
            // outline.
            val segment = db.recordedTrackSegmentDao().insertSegmentWithId(RecordedTrackSegment(trackId = lake.id))
            (0..2).forEach { db.recordedTrackPointDao().insertPointWithId(RecordedTrackPoint(segmentId = segment.id, timestamp = Date(1_700_100_000_000 + it * 60_000L),
                positionRawLatitude = 47.1f + it * 0.1f, positionRawLongitude = 11.1f + it % 2 * 0.1f)) }
            // A solid blue 40×30 JPEG in the app's files; its absolute path becomes the image's
            // uriString and its colour is what the picture check looks for.
            val photo = File(RuntimeEnvironment.getApplication().filesDir, "lake.jpg").apply {
                outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            }
            // The image's time falls inside Lake ride's span, 1,000,000 ms after its start.
            KoinJavaComponent.get(RecordedTrackRepository::class.java).insertImage(RecordedTrackImage(trackId = lake.id, uriString = photo.absolutePath,
                timestamp = Date(1_700_101_000_000), latitude = 47.2, longitude = 11.2))
        }
        // Lets the list's query and the adapter catch up with the inserts.
        settle()

        // Searched for below the tab, since the recorded list is a child of the tab's pager.
        val trips = TabScreens.find<RecordedTripsTabFragment>(tab.childFragmentManager)!!
        val list = trips.requireView().findViewById<RecyclerView>(com.torvatec.connride.R.id.recyclerView)!!
        // One month divider above the two trips.
        assertEquals(3, list.adapter!!.itemCount)

        // The search bar above the tabs filters the trips by title.
        editTexts(tab.requireView()).first().setText("lake")
        // The search runs through the view model, so the list needs a settle before its count
        // changes.
        settle()
        // Two items left: the month divider and Lake ride.
        assertEquals(2, list.adapter!!.itemCount)

        // The trip card's star makes the (finished) trip a favourite.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        // The first layout binds the rows; the second, after settle, lays out what they loaded in
        // between.
        list.layout(0, 0, 1080, 1920)
        // The card shows the trip's title, then its date and distance.
        settle()
        list.layout(0, 0, 1080, 1920)
        // Position 0 is the month divider, so the first card is at 1.
        val card = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Lake ride", card.requireViewById<TextView>(R.id.tripTitle).text.toString())
        // lengthInMeters 40,000 shows as "40 km" at the end of the subtitle.
        assertTrue(card.requireViewById<TextView>(R.id.tripSubtitle).text.toString(), card.requireViewById<TextView>(R.id.tripSubtitle).text.endsWith("| 40 km"))
        // Its picture is the trip's (blue) photo, and over it the outline of the trip's track in the outline's colour.
        val picture = card.requireViewById<View>(R.id.tripImage)
        // Each round advances the looper 200 ms, lays out again and draws the picture into a
        // bitmap; the middle pixel must be clearly blue, with thresholds rather than an exact
        // colour because JPEG is lossy.
        waitFor("the photo") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); list.layout(0, 0, 1080, 1920)
            Bitmap.createBitmap(picture.width, picture.height, Bitmap.Config.ARGB_8888).also { picture.draw(Canvas(it)) }.getPixel(picture.width / 2, picture.height / 2)
                .let { Color.blue(it) > 200 && Color.red(it) < 60 && Color.green(it) < 60 }
        }
        val outline = card.requireViewById<View>(R.id.tripOutline)
        // The outline counts as drawn once at least one pixel is close to the primary colour
        // (outlinePixels).
        waitFor("the outline") { settle(); list.layout(0, 0, 1080, 1920); outline.isShown && outlinePixels(outline) > 0 }
        // The row at position 1 is looked up again rather than reusing card, so the click goes to
        // the view bound there now.
        list.findViewHolderForAdapterPosition(1)!!.itemView.requireViewById<View>(R.id.favoriteButton).performClick()
        // Polls the stored track, settling in each round, until its favourite flag is set.
        waitFor("the favourite") { settle(); io { tracks.queryAllTracks() }.single { it.defaultTitle == "Lake ride" }.favorite }
    }

    @Test
    fun theSearchBarsSwitchShowsTheCalendarWhoseDaysOpenTheirTrips() {
        // Opens the recorded list again, this time to reach its calendar.
        val tab = TabScreens.open(ActivityFragment.newInstance(ActivityFragment.ActivityTabType.RECORDED))
        val tracks = KoinJavaComponent.get(RecordedTrackDao::class.java)
        // Two trips on 14 November 2023, one on the 20th (at noon UTC: the same day in the time zones near).
        io {
            // Each of the three trips finishes 3,600,000 ms (one hour) after it starts.
            tracks.insertTrackWithId(RecordedTrack(created = Date(1_699_963_200_000), defaultTitle = "Morning", finished = Date(1_699_966_800_000)))
            tracks.insertTrackWithId(RecordedTrack(created = Date(1_699_970_400_000), defaultTitle = "Evening", finished = Date(1_699_974_000_000)))
            tracks.insertTrackWithId(RecordedTrack(created = Date(1_700_481_600_000), defaultTitle = "Lake ride", finished = Date(1_700_485_200_000)))
        }
        settle()

        // The tab's data binding gives access to the calendar's list and its container.
        val binding = DataBindingUtil.getBinding<FragmentActivityBinding>(tab.requireView())!!
        val switcher = tab.requireView().requireViewById<View>(R.id.mode_switcher)
        assertEquals(View.VISIBLE, switcher.visibility)
        // The search bar's switch toggles from the trip list to the calendar.
        switcher.performClick()
        settle()
        assertEquals(View.VISIBLE, binding.listView.container.visibility)
        val months = binding.listView.recyclerView
        months.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        months.layout(0, 0, 1080, 1920)
        // All three trips fall in one month, so the calendar holds a single month view.
        assertEquals(1, months.adapter!!.itemCount)
        val november = months.findViewHolderForAdapterPosition(0)!!.itemView as MonthView

        // A day with one trip opens it, here after the location permission's explanation.
        dayCell(november, "20").performClick()
        // No location permission was granted here, so opening the day's only trip goes to the
        // explanation screen first.
        settle()
        assertEquals(LocationPermissionExplanationActivity::class.java.name,
            shadowOf(tab.requireActivity()).nextStartedActivity.component?.className)
        // A day with two trips lists them.
        dayCell(november, "14").performClick()
        settle()
        // The day's list is added at the activity level, not below the tab.
        val day = TabScreens.find<RecordedTripsListFragment>(tab.requireActivity().supportFragmentManager)!!
        val trips = TabScreens.views(day.requireView()).filterIsInstance<RecyclerView>().first()
        // The list fills asynchronously, so it is polled before its count is checked.
        waitFor("the day's trips") { settle(); trips.adapter!!.itemCount > 0 }
        // Three items for the day's two trips: the list holds one row beyond the trips.
        assertEquals(3, trips.adapter!!.itemCount)
        // The day's list is titled with its day.
        val title = LocalDate(2023, 11, 14).toString(DateTimeFormat.mediumDate())
        assertTrue(title, TabScreens.views(day.requireView()).any { it is TextView && it.isShown && it.text.toString() == title })
    }

    /** The clickable cell of [monthView] whose day text is [day]. */
    private fun dayCell(monthView: View, day: String): View {
        // Throws NoSuchElementException if no text in the month reads day.
        var cell: View = TabScreens.views(monthView).filterIsInstance<TextView>().first { it.text.toString() == day }
        // Climbs from the day's text to its first ancestor with a click listener, which is the
        // cell the calendar reacts to.
        while (!cell.hasOnClickListeners()) cell = cell.parent as View
        return cell
    }

    @Test
    fun withRecordingOffTheEmptyListsTutorialAllowsRecordingOnceTheTermsAreAccepted() {
        // No trips are stored, so the recorded list is empty and shows its tutorial.
        val tab = TabScreens.open(ActivityFragment.newInstance(ActivityFragment.ActivityTabType.RECORDED))
        val tutorial = TabScreens.find<RecordedTripsTabFragment>(tab.childFragmentManager)!!.requireView().findViewById<View>(R.id.tutorial)!!
        assertEquals(View.VISIBLE, tutorial.visibility)
        // Reads the tutorial's texts on each call, so later calls see any change after recording
        // is allowed.
        fun switchedOff() = TabScreens.views(tutorial).any { it is TextView && it.text.toString() == "Ride recording is switched off." }
        assertTrue(switchedOff())
        tutorial.findViewById<View>(R.id.tutorial_button)!!.performClick()
        val started = shadowOf(tab.requireActivity()).nextStartedActivity
        // The tutorial's button leads to the screen that allows recording.
        assertEquals(AllowRecordingActivity::class.java.name, started.component!!.className)
        // The rider allows background location (given) and speed recording, and accepts the recording terms.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        // Built from the tutorial's own intent.
        val allow = Robolectric.buildActivity(AllowRecordingActivity::class.java, started).setup().get()
        settle()
        allow.requireViewById<View>(R.id.backgroundLocationSwitch).performClick()
        allow.requireViewById<View>(R.id.speedRecordingSwitch).performClick()
        allow.requireViewById<View>(R.id.continueButton).performClick()
        settle()
        // Continue alone does not switch recording on; it opens the recording disclaimer, found
        // below by its tag.
        assertFalse(RecordingSettings.isTripRecordingEnabled())
        (allow.supportFragmentManager.findFragmentByTag("RecordingDisclaimerDialog") as RecordingDisclaimerDialog)
            .requireView().findViewById<View>(R.id.confirm_button)!!.performClick()
        // Confirming the disclaimer finishes the allow screen.
        assertTrue(allow.isFinishing)
        // Recording and its feature are on, storage stays off.
        assertTrue(RecordingSettings.isTripRecordingEnabled() && RecordingSettings.isFeatureEnabled && !RecordingSettings.isStorageEnabled)
        // Back on the Trips tab, the tutorial no longer says that recording is switched off.
        settle()
        // Back on the tab after a settle, the tutorial no longer reads as switched off.
        assertFalse(switchedOff())
        // The main screen started again (its view model restores the recording setting for the app's mode) keeps it on.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Selects the Activity tab through its tab view at the page's ordinal, as a rider's tap
        // would.
        main.findViewById<MainTabLayout>(R.id.indicator)!!.getTabAt(TabPage.TAB_PAGE_ACTIVITY.ordinal)!!.view.performClick()
        settle()
        // Searched for through every nested fragment manager of the main screen.
        val tripsTab = TabScreens.find<RecordedTripsTabFragment>(main.supportFragmentManager)!!.requireView()
        assertTrue(RecordingSettings.isTripRecordingEnabled())
        // The new main screen's tutorial also no longer reads as switched off.
        assertFalse(TabScreens.views(tripsTab.findViewById(R.id.tutorial)!!).any { it is TextView && it.text.toString() == "Ride recording is switched off." })
    }

    @Test
    fun theEmptyPlannedRoutesTutorialOpensTheFilePickerForRoutesToImport() {
        // The planned routes page starts empty, so it shows its tutorial.
        val tab = TabScreens.open(ActivityFragment.newInstance(ActivityFragment.ActivityTabType.PLANNED))
        val planned = TabScreens.find<PlannedRoutesTabFragment>(tab.childFragmentManager)!!.requireView()
        // The planned list loads asynchronously, so the tutorial is polled for.
        waitFor("the tutorial") { planned.findViewById<View>(R.id.tutorial)!!.visibility == View.VISIBLE }
        planned.findViewById<View>(R.id.tutorial_button)!!.performClick()
        // The file picker is started for a result, with GET_CONTENT as its action.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(tab.requireActivity()).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun aTripSelectedInDeleteModeIsDeletedOnConfirmation() {
        val tab = TabScreens.open(ActivityFragment.newInstance(ActivityFragment.ActivityTabType.RECORDED))
        val tracks = KoinJavaComponent.get(RecordedTrackDao::class.java)
        // A single finished trip, ending 360,000 ms (six minutes) after it starts.
        io { tracks.insertTrackWithId(RecordedTrack(created = Date(1_700_000_000_000), defaultTitle = "Alps loop", finished = Date(1_700_000_360_000))) }
        settle()

        // The search bar's more button opens the trips' menu, whose first row starts the delete mode.
        menuRow(tab, "Delete rides").performClick()
        // Lets the menu's action reach the view model before its selection mode is read.
        settle()
        // The selection mode is read from the recorded list's view model through the tab's
        // binding.
        val trips = DataBindingUtil.getBinding<FragmentActivityBinding>(tab.requireView())!!.viewModel!!.getRecordedViewModel()
        assertEquals(ActivityContentSelectionMode.DELETE, trips.selectionMode.value)
        // The trip's card selects it; the confirm toolbar's button asks to delete it.
        tripCard(tab, 1).performClick()
        settle()
        // The confirm toolbar asks before deleting, so a popup follows.
        confirm(tab)
        val dialog = TabScreens.find<PopupDialogFragment>(tab.requireActivity().supportFragmentManager)!!
        // The popup lives in its own dialog window, so its buttons are searched from the dialog's
        // decor view.
        buttons(dialog.dialog!!.window!!.decorView).first { it.text == "DELETE" }.performClick()
        settle()

        // The trip is gone from the stored summaries.
        assertEquals(emptyList<Long>(), io { tracks.queryTrackSummaries() }.map { it.id })
        // The last trip gone, its card leaves the list too.
        assertTrue(TabScreens.views(laidOutTripList(tab)).none { it.id == R.id.tripCardView })
    }

    @Test
    fun twoTripsSelectedInMergeModeAreMergedOnConfirmation() {
        val tab = TabScreens.open(ActivityFragment.newInstance(ActivityFragment.ActivityTabType.RECORDED))
        val tracks = KoinJavaComponent.get(RecordedTrackDao::class.java)
        io {
            // Morning: 40 km in 3600 s, finished one hour after its start.
            tracks.insertTrackWithId(RecordedTrack(created = Date(1_700_000_000_000), defaultTitle = "Morning", lengthInMeters = 40_000,
                durationInSeconds = 3600, finished = Date(1_700_003_600_000)))
            // Afternoon: 30 km in 1800 s, finished half an hour after its start.
            tracks.insertTrackWithId(RecordedTrack(created = Date(1_700_010_000_000), defaultTitle = "Afternoon", lengthInMeters = 30_000,
                durationInSeconds = 1800, finished = Date(1_700_011_800_000)))
        }
        settle()

        // The trips' menu's merge row; the first trip selected by its card, the second by its card's tick box; the
        // confirm toolbar's button asks to merge them.
        menuRow(tab, "Merge rides").performClick()
        // The merge row switches the list into merge mode, which shows each card's tick box.
        settle()
        tripCard(tab, 1).performClick()
        // The tick box sits beside the card, in the card's parent.
        val box = (tripCard(tab, 2).parent as View).requireViewById<CheckBox>(R.id.checkbox)
        assertTrue(box.isShown)
        box.performClick()
        settle()
        confirm(tab)
        val dialog = TabScreens.find<PopupDialogFragment>(tab.requireActivity().supportFragmentManager)!!
        // The merge runs in the background, so its result is polled for below.
        buttons(dialog.dialog!!.window!!.decorView).first { it.text == "MERGE" }.performClick()

        // One trip remains: the earlier one's title, both trips' length and time.
        waitFor("the merged trip") { io { tracks.queryTrackSummaries() }.size == 1 }
        val merged = io { tracks.queryAllTracks() }.single()
        // 40,000 + 30,000 m gives 70,000, and 3600 + 1800 s gives 5400; the merged trip keeps
        // Morning's title.
        assertEquals(listOf("Morning", 70_000L, 5400L), listOf(merged.defaultTitle, merged.lengthInMeters, merged.durationInSeconds))
    }

    @Test
    fun theCardOfTheTripBeingRecordedStopsTheRecording() {
        val tab = TabScreens.open(ActivityFragment.newInstance(ActivityFragment.ActivityTabType.RECORDED))
        val tracks = KoinJavaComponent.get(RecordedTrackDao::class.java)
        // Created now with no finished time, the trip is listed as the one being recorded.
        io { tracks.insertTrackWithId(RecordedTrack(created = Date(), defaultTitle = "Now")) }
        settle()

        // The card of the trip still recorded: its title and its stop button, which shows the stop-recording bar.
        val card = tripCard(tab, 1).parent as View
        assertEquals("Recording…", card.requireViewById<TextView>(R.id.tripTitle).text.toString())
        val bar = card.requireViewById<View>(R.id.stopRecordingLayout)
        // The stop bar stays hidden until the card's action button is pressed.
        assertEquals(View.GONE, bar.visibility)
        card.requireViewById<View>(R.id.actionButton).performClick()
        assertEquals(View.VISIBLE, bar.visibility)
        val stop = bar.requireViewById<TextView>(R.id.button_right)
        // On a phone's screen the bar shows in its card, below the card's content.
        (card.parent as View).run { measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)); layout(0, 0, 1080, 1920) }
        // The view's bounds in window coordinates, so views from different parents can be
        // compared.
        fun rect(view: View) = IntArray(2).also { view.getLocationInWindow(it) }.let { Rect(it[0], it[1], it[0] + view.width, it[1] + view.height) }
        assertTrue(stop.isShown && stop.height > 0)
        // The bar must lie inside the card and start no higher than the bottom of the card's
        // content.
        assertTrue(rect(card.requireViewById(R.id.tripCardView)).contains(rect(bar)) && rect(bar).top >= rect(card.requireViewById(R.id.contentLayout)).bottom)
        assertEquals(listOf("CANCEL", "STOP RECORDING"), listOf(bar.requireViewById<TextView>(R.id.button_left).text.toString(), stop.text.toString()))
        // STOP RECORDING posts the stop on which ActivityEngine ends the trip (TripRecordingFromStartTest).
        var stopPosted = false
        // Listens for stop-recording events only, and just notes that one arrived.
        val listener = object : EventBus.EventListener {
            override fun onEvent(event: Event) { stopPosted = true }
            override fun getEventTypes() = listOf(EventType.EVENT_TYPE_STOP_RECORDING)
        }
        // Registered before the click, so a stop posted at once is not missed.
        EventBus.getInstance().register(listener)
        stop.performClick()
        // The bar hides right away, while the event may still be on its way.
        assertEquals(View.GONE, bar.visibility)
        // Polled with settle between checks, since the event may be delivered after later looper
        // work.
        waitFor("the stop posted") { settle(); stopPosted }
        // Unregistered so the listener does not outlive the test on the shared bus.
        EventBus.getInstance().unregister(listener)
    }

    @Test
    fun plannedRoutesAreListedNewestFirstAskForLocationBeforeTheirDetailsAndAreDeletedFromTheMenu() {
        val tab = TabScreens.open(ActivityFragment.newInstance(ActivityFragment.ActivityTabType.PLANNED))
        val routes = KoinJavaComponent.get(PlannedTrackDao::class.java)
        io {
            // Stored first, with the older creation time.
            routes.copyPlannedTrack(PlannedTrack(title = "Kesselberg pass", source = PlannedTrack.Source.PLANNED, created = Date(1_700_000_000_000)))
            // 100,000,000 ms newer than Kesselberg pass, so it comes first in a newest-first list.
            routes.copyPlannedTrack(PlannedTrack(title = "Lake tour", source = PlannedTrack.Source.IMPORTED, created = Date(1_700_100_000_000)))
        }
        settle()

        // The routes' cards, newest first, with their titles (each card's outline is read off the main thread).
        val list = TabScreens.find<PlannedRoutesTabFragment>(tab.childFragmentManager)!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
        // The first layout binds the rows; the settle lets each card's outline load off the main
        // thread; the second layout places the loaded rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        settle()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // The titles in view order, which is the order they are listed.
        assertEquals(listOf("Lake tour", "Kesselberg pass"), TabScreens.views(list).filter { it.id == R.id.tripTitle }.map { (it as TextView).text.toString() })
        val planned = DataBindingUtil.getBinding<FragmentActivityBinding>(tab.requireView())!!.viewModel!!.getPlannedViewModel()

        // Without the location permission a route's details wait for its explanation screen.
        assertFalse(planned.onItemClick(0))
        settle()
        assertEquals(LocationPermissionExplanationActivity::class.java.name,
            shadowOf(tab.requireActivity()).nextStartedActivity.component?.className)

        // The routes' menu names its rows by what they do: import routes, delete routes. The delete row starts the delete
        // mode; a card selects its route, and the confirm toolbar's button asks to delete it: DELETE deletes it.
        val delete = menuRow(tab, "Delete routes")
        // The menu's texts in order, blank ones dropped.
        val rows = TabScreens.views(delete.parent as View).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() }
        // Exactly two rows, the import header and the delete row.
        assertEquals(listOf(tab.getString(R.string.tripImportHeader), "Delete routes"), rows)
        delete.performClick()
        settle()
        // The delete row has put the planned list into delete mode.
        assertEquals(ActivityContentSelectionMode.DELETE, planned.selectionMode.value)
        // Laid out again so the rows are bound for the selection mode before one is picked.
        list.layout(0, 0, 1080, 1920)
        (0 until list.childCount).map { list.getChildAt(it) }.single { row -> TabScreens.views(row).any { it is TextView && it.text.toString() == "Lake tour" } }
            .requireViewById<View>(R.id.tripCardView).performClick()
        settle()
        confirm(tab)
        val dialog = TabScreens.find<PopupDialogFragment>(tab.requireActivity().supportFragmentManager)!!
        buttons(dialog.dialog!!.window!!.decorView).first { it.text == "DELETE" }.performClick()
        // The database is polled first: only Kesselberg pass must remain.
        waitFor("the route deleted") { settle(); io { routes.getAllPlannedTracks() }.map { it.title } == listOf("Kesselberg pass") }
        // The list is polled separately, as it learns of the deletion through its observer after
        // the database changes.
        waitFor("the list updated") {
            settle(); list.layout(0, 0, 1080, 1920)
            TabScreens.views(list).filter { it.id == R.id.tripTitle && it.isShown }.map { (it as TextView).text.toString() } == listOf("Kesselberg pass")
        }
    }

    @Test
    fun aPlannedRouteOpensItsDetailsWhoseMenuRenamesAndDeletesIt() {
        val tab = TabScreens.open(ActivityFragment.newInstance(ActivityFragment.ActivityTabType.PLANNED))
        // With fine location granted, onItemClick opens the details directly instead of the
        // explanation screen.
        shadowOf(tab.requireActivity().application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val routes = KoinJavaComponent.get(PlannedTrackDao::class.java)
        io { routes.copyPlannedTrack(PlannedTrack(title = "Kesselberg pass", source = PlannedTrack.Source.PLANNED, created = Date(1_700_000_000_000))) }
        settle()
        val planned = DataBindingUtil.getBinding<FragmentActivityBinding>(tab.requireView())!!.viewModel!!.getPlannedViewModel()
        // An empty observer keeps the items' LiveData active without a lifecycle owner, so its
        // value is loaded before onItemClick reads it.
        planned.getItems().observeForever { }
        settle()

        planned.onItemClick(0)
        // More rounds than usual, since opening the details adds a fragment and loads the route.
        settle(20)
        val details = TabScreens.find<PlannedRouteDetailsFragment>(tab.requireActivity().supportFragmentManager)!!
        /** The row of the details' more-menu that reads [title], opened from the toolbar's item. */
        fun menuRow(title: String): View {
            // Opens the details' more-menu through the toolbar item's handler on every call, since
            // choosing a row closes the menu.
            details.onMenuItemSelected(R.id.overflow)
            settle()
            val menu = TabScreens.find<PlannedRouteDetailsMenuFragment>(tab.requireActivity().supportFragmentManager)!!
            // The row is the text's great-grandparent; this depends on the menu row's layout
            // nesting.
            return TabScreens.views(menu.requireView()).first { it is TextView && it.text.toString() == title }.let { it.parent.parent.parent as View }
        }
        // The more-menu's first row edits the route's name.
        TabScreens.tap(menuRow(tab.getString(R.string.share_route_title)))
        val dialog = TabScreens.find<EditNameDialogFragment>(tab.requireActivity().supportFragmentManager)!!
        // The first EditText in the dialog holds the route's name.
        val name = editTexts(dialog.requireView()).first()
        name.setText("Walchensee loop")
        // The Done action submits the name, as the keyboard's button would.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // Polls until the stored route carries the new name.
        waitFor("the new name") { settle(); io { routes.getAllPlannedTracks() }.single().title == "Walchensee loop" }

        // Its Delete route row, below a line that parts it from the first row, asks first; its Delete deletes the route,
        // and the details close.
        val delete = menuRow("Delete route")
        // The row's first child is the line that parts it from the rows above.
        val line = (delete as ViewGroup).getChildAt(0)
        val drawn = Bitmap.createBitmap(line.width, line.height, Bitmap.Config.ARGB_8888).also { line.draw(Canvas(it)) }
        // The line must be shown and its top-middle pixel drawn with some opacity.
        assertTrue(line.isShown && Color.alpha(drawn.getPixel(line.width / 2, 0)) > 0)
        // The first tap on the row shows its confirmation instead of deleting at once.
        TabScreens.tap(delete)
        // The confirming button is the only shown Button in the row reading Delete.
        TabScreens.tap(TabScreens.views(delete).filterIsInstance<Button>().single { it.isShown && it.text.toString() == "Delete" })
        // Polls the database until no route remains.
        waitFor("the route deleted") { settle(); io { routes.getAllPlannedTracks() }.isEmpty() }
        // Polls until the details fragment has left the activity.
        waitFor("the details closed") { settle(); TabScreens.find<PlannedRouteDetailsFragment>(tab.requireActivity().supportFragmentManager) == null }
    }

    @Test
    fun aPlannedRoutesStartButtonHandsTheRouteToGuidanceOnceABikeHasConnectedAskingBeforeItReplacesAnother() = BackendServer(8089).use {
        val tab = TabScreens.open(ActivityFragment.newInstance(ActivityFragment.ActivityTabType.PLANNED))
        // Granted before opening the route, so its details open without the explanation screen.
        shadowOf(tab.requireActivity().application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // A planned route of two waypoints whose last one, Walchensee, is at latitude 47.62.
        val details = openKesselbergPass(tab, PlannedTrack.Source.PLANNED)
        val fragments = tab.requireActivity().supportFragmentManager
        /** Presses the shown popup's option that reads [text]. */
        fun choose(text: String) {
            // Only the popup shown at the moment is searched.
            val popup = TabScreens.find<PopupDialogFragment>(fragments)!!.requireView()
            // Fails with the popup's texts listed when no text reads the option, which makes a
            // failure easier to read.
            var option: View = TabScreens.views(popup).firstOrNull { it is TextView && it.text.toString() == text }
                ?: throw AssertionError(TabScreens.views(popup).filterIsInstance<TextView>().map { it.text }.toString())
            // Climbs from the option's text to the first ancestor that reacts to clicks.
            while (!option.hasOnClickListeners()) option = option.parent as View
            option.performClick()
            settle()
        }

        // The route's page shows its title and its start button, with its word. No bike has connected yet: the trial
        // keeps the guidance closed, and the start says so.
        waitFor("the route's title") { settle(); TabScreens.views(details.requireView()).any { it is TextView && it.isShown && it.text.toString() == "Kesselberg pass" } }
        // The page's map draws the route's two waypoints.
        waitFor("the route on the map") { settle(); TabScreens.find<MapFragment>(details.childFragmentManager)?.markers?.size == 2 }
        // The page must show exactly one start button with the start-guidance text.
        val start = TabScreens.views(details.requireView()).filterIsInstance<Button>()
            .single { it.isShown && it.text.toString() == details.getString(R.string.startGuidance) }
        start.performClick()
        settle()
        // With no bike connected yet, the start answers with the trial's guidance-expired message.
        assertTrue(TabScreens.views(TabScreens.find<PopupDialogFragment>(fragments)!!.requireView())
            .any { it is TextView && it.text.toString() == details.getString(R.string.trial_dialog_guiding_expired_message) })
        choose("OK")

        // With the bike connected and another route planned (in Munich), the start asks before it replaces that route;
        // OK hands this route to the route planning; away from the route's start, the rider is asked how to reach it:
        // here, to the route's start, which the popup always offers.
        connectDebugBike("WB1ADV100KZ123456")
        // The route planning use case from Koin, shared with the route's page.
        val planning = KoinJavaComponent.get(RoutePlanningUseCase::class.java)
        // Plans another route so there is a current route the start would replace.
        planning.calculateRoute(RouteCalculationOptions(GeocodedPosition(48.1372, 11.5755, address = "Marienplatz"), GeocodedPosition(48.1372, 11.6155, address = "Max-Weber-Platz")), null)
        waitFor("the other route planned") { settle(); planning.hasRoute() }
        // The start counts as enabled once its tint equals the enabled tint.
        waitFor("the start button enabled") { settle(); start.backgroundTintList?.defaultColor == details.requireContext().getColor(R.color.enabledTint) }
        start.performClick()
        settle()
        assertTrue(TabScreens.views(TabScreens.find<PopupDialogFragment>(fragments)!!.requireView())
            .any { it is TextView && it.text.toString() == "Your current route will be replaced." })
        choose("OK")
        // The route-to-start popup shows only when the rider is away from the route's start, so it
        // is answered only if shown.
        if (TabScreens.find<PopupDialogFragment>(fragments) != null) choose(details.getString(R.string.ROUTE_TO_TRACK_ORIGIN_TO_ROUTE_START))
        // 47.62 is the Walchensee waypoint, the route's last, now the planning's destination.
        waitFor("the route handed to the route planning") { settle(); planning.optionsData.value?.destination?.latitude == 47.62 }
    }

    @Test
    fun aPlannedRouteOfOneWaypointWithoutTrackGuidesToThatWaypoint() {
        // No tab is opened here; setUpStart alone makes the DAOs and repository available.
        setUpStart()
        // Its start builds the route's options: the single waypoint becomes the destination.
        val options = io {
            // A route with a single waypoint and no track.
            val route = KoinJavaComponent.get(PlannedTrackDao::class.java).copyPlannedTrack(PlannedTrack(title = "Walchensee", source = PlannedTrack.Source.PLANNED, created = Date(1_700_000_000_000)))
            KoinJavaComponent.get(WaypointDao::class.java).copyWaypoint(PlannedTrackWaypoint(plannedTrackId = route.id, latitude = 47.62, longitude = 11.35, title = "Walchensee"))
            // Options are built from the stored route through its repository.
            route.getRouteCalculationOptions(KoinJavaComponent.get(PlannedRouteRepository::class.java))
        }
        // The single waypoint's latitude, checked within 1e-9.
        assertEquals(47.62, options.destination.latitude, 1e-9)
    }

    @Test
    @Config(application = NavigationFromStartTest.LocatedApp::class)
    fun aPlannedRoutesReloadMapsButtonDownloadsTheMissingMapsAndGoes() {
        // Runs under NavigationFromStartTest.LocatedApp, the application class given in the
        // Config.
        val tab = TabScreens.open(ActivityFragment.newInstance(ActivityFragment.ActivityTabType.PLANNED))
        // A route at Kochel, near the border: the maps of Germany and Austria lie along it, none installed.
        val details = openKesselbergPass(tab, PlannedTrack.Source.IMPORTED)
        val fragments = tab.requireActivity().supportFragmentManager
        // The page must hold exactly one button with the reload-maps text, shown or not.
        val reload = TabScreens.views(details.requireView()).filterIsInstance<Button>().single { it.text.toString() == details.getString(R.string.planned_route_reload_maps) }
        // The button shows only once the page has found the missing maps.
        waitFor("the missing maps' button") { settle(); reload.isShown }

        // It asks for the maps: the missing maps menu names both; its download installs them, and the button goes.
        reload.performClick()
        // Lets the missing maps menu open.
        settle()
        val missing = TabScreens.find<MissingMapsMenuFragment>(fragments)!!.requireView()
        // Both names on one text, one per line, Austria before Germany.
        assertEquals("Austria\nGermany", missing.requireViewById<TextView>(R.id.missing_maps_names).text.toString())
        // The continue button starts the download of the missing maps.
        missing.requireViewById<View>(R.id.continue_button).performClick()
        // Advances the looper 100 ms per round until the reload button hides.
        waitFor("the button gone") { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); !reload.isShown }
    }

    @Test
    fun aRouteFileOpenedWithTheAppIsImportedAmongThePlannedRoutes() {
        // The recorded list is open, so the import must switch the tab to its planned page.
        val tab = TabScreens.open(ActivityFragment.newInstance(ActivityFragment.ActivityTabType.RECORDED))
        val file = File(tab.requireContext().cacheDir, "pass.gpx").apply {
            // A GPX 1.1 file holding one route of two route points.
            writeText("""<?xml version="1.0"?><gpx version="1.1" creator="test" xmlns="http://www.topografix.com/GPX/1/1">
                <rte><name>Kesselberg pass</name><rtept lat="47.6166" lon="11.3493"/><rtept lat="47.5921" lon="11.3296"/></rte></gpx>""")
        }
        // Granted so the file can be read from the app's cache directory.
        shadowOf(tab.requireActivity().application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // The manifest hands a route file opened with the app to the launcher, which keeps it for MainActivity.
        val opened = tab.requireActivity().packageManager.resolveActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/gpx+xml"), 0)
        // The manifest resolves a VIEW of a GPX file to LaunchActivity.
        assertEquals(LaunchActivity::class.java.name, opened?.activityInfo?.name)
        // The file's VIEW intent, handed to the Trips tab's root as MainActivity does.
        val intent = Intent(Intent.ACTION_VIEW, Uri.fromFile(file))
        // The intent carries only the file's URI, no MIME type, and is still importable.
        assertTrue(ImportTripsAndLocationsTask.isImportableIntent(intent))
        // The URI is handed to the tab's root as MainActivity does.
        HandleImportPlannedRouteIntent(ImportTripsAndLocationsTask.getUriFromIntent(intent)!!).invoke(tab)
        // Many rounds, since reading the file and storing the route run in the background.
        settle(40)
        val binding = DataBindingUtil.getBinding<FragmentActivityBinding>(tab.requireView())!!
        // The tab's pager has moved to its second page, where the imported route is listed.
        assertEquals(1, binding.tabView.viewPager.currentItem)
        val routes = KoinJavaComponent.get(PlannedTrackDao::class.java)
        // The single route in the file is stored under its GPX name.
        assertEquals(listOf("Kesselberg pass"), io { routes.getAllPlannedTracks() }.map { it.title })

        // A file of two routes opens the import screen, whose button imports the routes selected (all at first).
        val two = File(tab.requireContext().cacheDir, "two.gpx").apply {
            // Two routes of two points each, so the import screen opens instead of importing at
            // once.
            writeText("""<?xml version="1.0"?><gpx version="1.1" creator="test" xmlns="http://www.topografix.com/GPX/1/1">
                <rte><name>Jochberg</name><rtept lat="47.6166" lon="11.3493"/><rtept lat="47.6200" lon="11.3300"/></rte>
                <rte><name>Walchensee</name><rtept lat="47.5921" lon="11.3296"/><rtept lat="47.5800" lon="11.3000"/></rte></gpx>""")
        }
        HandleImportPlannedRouteIntent(Uri.fromFile(two)).invoke(tab)
        // Lets the file be read and the import screen be added.
        settle(40)
        val import = TabScreens.find<ImportRoutesFragment>(tab.requireActivity().supportFragmentManager)!!
        // Every route starts out selected, so the button reads Import all.
        assertEquals("Import all", import.requireView().requireViewById<TextView>(R.id.importButton).text.toString())
        // A route's card opens its preview, whose map marks its start and end.
        shadowOf(tab.requireActivity().application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The first RecyclerView in the import screen lists the candidate routes.
        val candidates = TabScreens.views(import.requireView()).filterIsInstance<RecyclerView>().first()
        candidates.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        // Laid out so the header and cards are bound before they are read.
        candidates.layout(0, 0, 1080, 1920)
        // The list's header names the routes; its Clear all unselects them, and the import button counts the selection.
        val header = candidates.findViewHolderForAdapterPosition(0)!!.itemView
        // Lets the bound header and cards load their texts.
        settle()
        // Position 0 is the list's header.
        assertEquals("Routes", header.requireViewById<TextView>(R.id.headerTitle).text.toString())
        // Each route's card shows the route's name and its count of points.
        val card = candidates.findViewHolderForAdapterPosition(1)!!.itemView
        // Only shown texts of the first route's card.
        val cardTexts = TabScreens.views(card).filter { it.isShown }.mapNotNull { (it as? TextView)?.text?.toString() }
        // Two route points give the plural string for a count of 2.
        assertTrue(cardTexts.toString(), "Jochberg" in cardTexts && tab.resources.getQuantityString(R.plurals.pointsCount, 2, 2) in cardTexts)
        val clearAll = header.requireViewById<Button>(R.id.selectAllButton)
        // With every route selected, the header's button offers to clear them.
        assertEquals("Clear all", clearAll.text.toString())
        clearAll.performClick()
        settle()
        // Nothing selected: 0 of the 2 routes.
        assertEquals("Import 0 of 2", import.requireView().requireViewById<TextView>(R.id.importButton).text.toString())
        // A second press selects every route again, as Import all shows.
        clearAll.performClick()
        settle()
        assertEquals("Import all", import.requireView().requireViewById<TextView>(R.id.importButton).text.toString())
        // The first route's card, Jochberg, opens its preview.
        candidates.findViewHolderForAdapterPosition(1)!!.itemView.requireViewById<View>(R.id.tripCardView).performClick()
        settle()
        // The preview is a child of the import screen, not of the activity.
        val preview = TabScreens.find<ImportRoutesMapPreviewFragment>(import.childFragmentManager)!!
        // Jochberg runs from latitude 47.6166 to 47.6200, so its start and end markers sort to
        // those two values.
        waitFor("the route's start and end") { settle(); TabScreens.find<MapFragment>(preview.childFragmentManager)?.markers?.map { it.position.latitude }?.sorted() == listOf(47.6166, 47.62) }
        // Its close button closes it.
        preview.requireView().requireViewById<View>(R.id.closeButton).performClick()
        // Lets the preview's removal complete.
        settle()
        // The preview is gone from the import screen.
        assertEquals(null, TabScreens.find<ImportRoutesMapPreviewFragment>(import.childFragmentManager))
        // A touch on the import button, below the list on the screen.
        import.requireView().requestLayout()
        // Lets the requested layout run, so the button has its place before the touch.
        settle()
        // A real touch at the button's middle, dispatched through its window, so the button must
        // be laid out where it shows.
        TabScreens.tap(import.requireView().requireViewById(R.id.importButton))
        // One route from the first file plus two from the second gives 3.
        waitFor("the routes imported") { settle(); io { routes.getAllPlannedTracks() }.size == 3 }
        // All three titles, sorted before comparing, so the stored order does not matter.
        assertEquals(listOf("Jochberg", "Kesselberg pass", "Walchensee"), io { routes.getAllPlannedTracks() }.mapNotNull { it.title }.sorted())
    }

    /** The row of the Trips tab's more menu (the search bar's more button) that reads [title]. */
    private fun menuRow(tab: ActivityFragment, title: String): View {
        // The search bar's more button opens the menu.
        tab.requireView().requireViewById<View>(R.id.more_button).performClick()
        settle()
        // The menu is added at the activity level; its first RecyclerView holds the rows.
        val menu = TabScreens.views(TabScreens.find<MenuFragment>(tab.requireActivity().supportFragmentManager)!!.requireView()).filterIsInstance<RecyclerView>().first()
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        // Laid out so the menu's rows exist as children.
        menu.layout(0, 0, 1080, 1920)
        // Exactly one row must contain the title; none or several throws.
        return (0 until menu.childCount).map { menu.getChildAt(it) }.single { row -> TabScreens.views(row).any { it is TextView && it.text.toString() == title } }
    }

    /** The pixels of the outline [view] drawn in its colour (the app's primary colour). */
    private fun outlinePixels(view: View): Int {
        // The view is drawn into its own bitmap of its laid-out size.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The app's primary colour, which the outline is drawn in.
        val primary = view.context.getColor(R.color.PRIMARY)
        // Counts pixels above 200 alpha whose red, green and blue differ from the primary's by
        // less than 40 in total; a pixel off by 10 in each counts (30).
        return IntArray(view.width * view.height).also { bitmap.getPixels(it, 0, view.width, 0, 0, view.width, view.height) }
            .count { Color.alpha(it) > 200 && abs(Color.red(it) - Color.red(primary)) + abs(Color.green(it) - Color.green(primary)) + abs(Color.blue(it) - Color.blue(primary)) < 40 }
    }

    /** The card of the recorded list's item at [position], the list laid out on a phone's screen. */
    private fun tripCard(tab: ActivityFragment, position: Int): View =
        laidOutTripList(tab).findViewHolderForAdapterPosition(position)!!.itemView.requireViewById(R.id.tripCardView)

    /**
     * The recorded list, laid out on a phone-sized screen, with its rows bound and their content
     * loaded.
     */
    private fun laidOutTripList(tab: ActivityFragment): RecyclerView {
        val list = TabScreens.find<RecordedTripsTabFragment>(tab.childFragmentManager)!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
        // Two rounds: the first binds rows, its settle lets them load, the second lays out the
        // loaded rows.
        repeat(2) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            settle()
        }
        // Callers read rows by adapter position from the returned list.
        return list
    }

    /** Presses the confirm button of the Trips tab's confirm toolbar, shown in a selection mode. */
    private fun confirm(tab: ActivityFragment) {
        // The confirm toolbar comes from the tab's binding.
        val toolbar = DataBindingUtil.getBinding<FragmentActivityBinding>(tab.requireView())!!.confirmToolbar
        // The toolbar shows only while a selection mode is active.
        assertEquals(View.VISIBLE, toolbar.visibility)
        // Measured at full width and at most 200 px high, then laid out at the height it measured.
        toolbar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST))
        toolbar.layout(0, 0, 1080, toolbar.measuredHeight)
        val action = toolbar.requireViewById<View>(R.id.action_confirm)
        // The confirm action must be enabled before it is pressed; otherwise the test stops here.
        assertTrue(action.isEnabled)
        action.performClick()
        // Lets the confirmation popup open.
        settle()
    }

    /**
     * Every TextView, Buttons included, that has a click listener, found depth first; clickable
     * ViewGroups and other views are not collected themselves.
     */
    private fun buttons(view: View): List<TextView> = when (view) {
        is TextView -> listOfNotNull(view.takeIf { it.hasOnClickListeners() })
        is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Every EditText beneath view, depth first.
     */
    private fun editTexts(view: View): List<EditText> = when (view) {
        is EditText -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { editTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Stores the route "Kesselberg pass" from [source], from Kochel to the Walchensee, and opens its page from the
     * planned routes [tab], as the rider taps its card.
     */
    private fun openKesselbergPass(tab: ActivityFragment, source: PlannedTrack.Source): PlannedRouteDetailsFragment {
        // Stores the route and its two waypoints in one io block, off the main thread.
        io {
            val route = KoinJavaComponent.get(PlannedTrackDao::class.java).copyPlannedTrack(PlannedTrack(title = "Kesselberg pass", source = source, created = Date(1_700_000_000_000)))
            val waypoints = KoinJavaComponent.get(WaypointDao::class.java)
            // Kochel, the route's first waypoint.
            waypoints.copyWaypoint(PlannedTrackWaypoint(plannedTrackId = route.id, latitude = 47.6166, longitude = 11.3465, title = "Kochel"))
            // Walchensee, the last waypoint at latitude 47.62, which guidance checks as the
            // destination.
            waypoints.copyWaypoint(PlannedTrackWaypoint(plannedTrackId = route.id, latitude = 47.62, longitude = 11.35, title = "Walchensee"))
        }
        // Lets the planned list observe the new route.
        settle()
        val planned = DataBindingUtil.getBinding<FragmentActivityBinding>(tab.requireView())!!.viewModel!!.getPlannedViewModel()
        // An empty observer keeps the items' LiveData active, so the route is loaded before
        // onItemClick reads it.
        planned.getItems().observeForever { }
        settle()
        // Position 0 is the only route stored here; without fine location the details do not open,
        // as the planned list test shows.
        planned.onItemClick(0)
        // More rounds than usual, since opening the details adds a fragment and loads the route.
        settle(20)
        // Found in the activity's fragment manager; the non-null assertion fails if the details
        // did not open.
        return TabScreens.find<PlannedRouteDetailsFragment>(tab.requireActivity().supportFragmentManager)!!
    }
}

package com.torvatec.connride.ui.trip

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.persistence.room.dao.RecordedTrackDao
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.ui.TabScreens
import com.torvatec.connride.ui.TabScreens.io
import com.torvatec.connride.ui.TabScreens.settle
import com.torvatec.connride.ui.activity.ActivityFragment
import com.torvatec.connride.ui.trip.details.TripDetailsFragment
import com.torvatec.connride.ui.trip.details.overview.TripDetailsOverviewRecyclerAdapter
import java.util.Date
import kotlinx.coroutines.Job
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.module.module
import org.koin.java.standalone.KoinJavaComponent
import org.koin.standalone.StandAloneContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** A recorded trip's details as the Trips tab opens them: the overview page's statistics. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TripDetailsTest {

    @After
    fun stop() = TabScreens.close()

    @Test
    fun aTripOpensWithItsStatistics() {
        val tab = TabScreens.open(ActivityFragment.newInstance(ActivityFragment.ActivityTabType.RECORDED))
        withoutCloudSync()
        shadowOf(tab.requireActivity().application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val tracks = KoinJavaComponent.get(RecordedTrackDao::class.java)
        val id = io { tracks.insertTrackWithId(RecordedTrack(created = Date(1_700_000_000_000), defaultTitle = "Alps loop",
            lengthInMeters = 120_000, durationInSeconds = 7200, finished = Date(1_700_007_200_000))).id }
        settle()

        tab.onRecordedTripSelected(id)
        settle(20)
        val details = TabScreens.find<TripDetailsFragment>(tab.requireActivity().supportFragmentManager)!!
        // The overview page's rows, laid out on a phone-sized screen.
        val overview = views(details.requireView()).filterIsInstance<RecyclerView>().first { it.adapter is TripDetailsOverviewRecyclerAdapter }
        layOut(overview)
        val shown = texts(overview)
        assertTrue(shown.toString(), shown.contains("120 km"))
        assertTrue(shown.toString(), shown.contains("0 d 2 h 0 min"))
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

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun texts(view: View) = views(view).filterIsInstance<TextView>().map { it.text.toString() }
}

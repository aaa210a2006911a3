package com.torvatec.connride.feature.cradle.ui.fragment.rides

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torvatec.cnrd.feature.cradle.R
import com.torvatec.connride.feature.cradle.child.ChildFragmentHost
import com.torvatec.connride.feature.cradle.model.input.MmcInputController
import com.torvatec.connride.feature.cradle.model.input.MmcKey
import com.torvatec.connride.foundation.format.DistanceFormatter
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.persistence.settings.UnitSettings
import com.torvatec.connride.utils.formatDuration
import org.koin.android.ext.android.inject

/**
 * The preview of one planned track, opened from the ride selection: the track's title, its length
 * and duration. The MMC's LEFT goes back to the selection.
 */
@ExperimentalUnsignedTypes
class CradleTripPreviewFragment : ChildFragmentHost() {

    /** Set by the ride selection before the preview is shown. */
    lateinit var track: PlannedTrack

    private val settings: UnitSettings by inject()

    private val mmcKeyListener = MmcInputController.Listener { key, _, _ ->
        if (key == MmcKey.LEFT) popAllChildFragments()
    }

    fun getPlannedTrack(): PlannedTrack = track

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.cradle_trip_preview, container, false)
        view.findViewById<TextView>(R.id.trip_preview_title)!!.text = track.title.orEmpty()
        val length = track.estimatedLengthInMeters.takeIf { it > 0 }
            ?.let { DistanceFormatter(resources).formatDistance(TripDistance.ofMeters(it), settings.distanceUnit) }
        val duration = track.estimatedDurationInSeconds.takeIf { it > 0 }?.let { formatDuration(it.toInt()) }
        view.findViewById<TextView>(R.id.trip_preview_info)!!.text = listOfNotNull(length, duration).joinToString(" | ")
        return view
    }

    override fun onResume() {
        super.onResume()
        MmcInputController.addListener(mmcKeyListener)
    }

    override fun onPause() {
        MmcInputController.removeListener(mmcKeyListener)
        super.onPause()
    }
}

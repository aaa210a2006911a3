package com.torvatec.connride.feature.cradle.ui.fragment.rides

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torvatec.cnrd.feature.cradle.databinding.CradleTripPreviewBinding
import com.torvatec.connride.domain.navigation.RoutePlanningUseCase
import com.torvatec.connride.feature.cradle.child.ChildFragmentHost
import com.torvatec.connride.feature.cradle.model.input.MmcInputController
import com.torvatec.connride.feature.cradle.model.input.MmcKey
import com.torvatec.connride.feature.cradle.model.lin.mmc.LinMmcInputAvailability
import com.torvatec.connride.foundation.format.DistanceFormatter
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.persistence.settings.UnitSettings
import com.torvatec.connride.utils.formatDuration
import org.koin.android.ext.android.inject

/**
 * The preview of one planned track, opened from the ride selection: the track's title, its length
 * and duration, and the action menu ([CradleTripPreviewMenu]) that checks and downloads its maps,
 * calculates the route to it and starts the guidance. The MMC's wheel (UP/DOWN) moves the menu's
 * selection, RIGHT runs it, LEFT goes back to the selection.
 */
@ExperimentalUnsignedTypes
class CradleTripPreviewFragment : ChildFragmentHost() {

    /** Set by the ride selection before the preview is shown. */
    lateinit var track: PlannedTrack

    private val settings: UnitSettings by inject()

    private val routePlanningUseCase: RoutePlanningUseCase by inject()

    private lateinit var binding: CradleTripPreviewBinding

    private lateinit var menu: CradleTripPreviewMenu

    /** Whether the menu started a route calculation, which leaving the preview cancels while it runs. */
    private var calculatingRoute = false

    private val mmcKeyListener = MmcInputController.Listener { key, _, tick ->
        when (key) {
            MmcKey.UP -> menu.moveSelection(tick)
            MmcKey.DOWN -> menu.moveSelection(-tick)
            MmcKey.RIGHT -> menu.activateSelected()
            MmcKey.LEFT -> popAllChildFragments()
            else -> Unit
        }
    }

    fun getPlannedTrack(): PlannedTrack = track

    fun getBinding(): CradleTripPreviewBinding = binding

    fun setCalculatingRoute(calculating: Boolean) {
        calculatingRoute = calculating
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = CradleTripPreviewBinding.inflate(inflater, container)
        binding.menuHeader.titleText.text = track.title.orEmpty()
        val length = track.estimatedLengthInMeters.takeIf { it > 0 }
            ?.let { DistanceFormatter(resources).formatDistance(TripDistance.ofMeters(it), settings.distanceUnit) }
        val duration = track.estimatedDurationInSeconds.takeIf { it > 0 }?.let { formatDuration(it.toInt()) }
        binding.infoText.text = listOfNotNull(length, duration).joinToString(" | ")
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        menu = CradleTripPreviewMenu(this)
        menu.init()
        LinMmcInputAvailability.availableState.observe(viewLifecycleOwner, menu.getStateLiveData())
    }

    override fun onResume() {
        super.onResume()
        MmcInputController.addListener(mmcKeyListener)
    }

    override fun onPause() {
        MmcInputController.removeListener(mmcKeyListener)
        super.onPause()
    }

    override fun onDestroyView() {
        if (calculatingRoute && routePlanningUseCase.progressLiveData.value.isInProgress) {
            routePlanningUseCase.cancelCalculation()
        }
        super.onDestroyView()
    }
}

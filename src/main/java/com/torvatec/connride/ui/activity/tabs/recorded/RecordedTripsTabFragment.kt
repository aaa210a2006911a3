package com.torvatec.connride.ui.activity.tabs.recorded

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.R
import com.torvatec.connride.databinding.RecordedTripsTabBinding
import com.torvatec.connride.domain.trip.CurrentTripUseCase
import com.torvatec.connride.domain.trip.FavoriteTripUseCase
import com.torvatec.connride.event.Event
import com.torvatec.connride.event.EventBus
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.events.SettingUpdateMessage
import com.torvatec.connride.foundation.format.DistanceFormatter
import com.torvatec.connride.foundation.format.UnitFormatter
import com.torvatec.connride.foundation.format.format
import com.torvatec.connride.foundation.resources.StringProvider
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.settings.SettingsDefaults.DistanceSettings
import com.torvatec.connride.persistence.settings.SettingsDefaults.ExpiryMinutesSettings
import com.torvatec.connride.persistence.settings.SettingsDefaults.RecordingSettings
import com.torvatec.connride.usecase.execute
import com.torvatec.connride.repository.DistanceUnitSetting
import com.torvatec.connride.utils.KeyboardUtils
import com.torvatec.connride.utils.TimeUtils
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class RecordedTripsTabFragment(
    private val viewModel: RecordedTripsTabViewModel
) : Fragment(), EventBus.EventListener {

    private lateinit var binding: RecordedTripsTabBinding

    private val tripRepository: CurrentTripUseCase by inject()
    private val formatter: DistanceUnitSetting by inject()
    private val favoriteTripUseCase: FavoriteTripUseCase by inject()
    private val trackRepository: RecordedTrackRepository by inject()
    private lateinit var tripAdapter: RecordedTripCardAdapter

    init {
        EventBus.getInstance().register(this)
    }

    private fun initRecyclerView() {
        // list adapter
        tripAdapter =
            RecordedTripCardAdapter(
                this,
                viewModel,
                formatter.getDistanceUnit(),
                trackRepository,
                { trip ->
                    viewModel.viewModelScope.launch {
                        favoriteTripUseCase.updateFavorite(trip, trip.favorite)
                    }
                },
                false
            )

        // helper to scroll to top on insert
        tripAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                if (positionStart == 0) binding.recyclerView.scrollToPosition(0)
            }
        })

        // recyclerView
        binding.recyclerView.apply {
            adapter = tripAdapter
            setHasFixedSize(true)
            layoutManager =
                LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator().also { it.supportsChangeAnimations = false }
        }
    }
    private fun handleTouch(view: View, motionEvent: MotionEvent): Boolean {
        // hide keyboard on touch
        KeyboardUtils.hideKeyboard(requireActivity().currentFocus)
        // always continue event pass-through
        return false
    }

    private fun updateEmptyState(count: Int) {
        if (viewModel.getSearchText().isNullOrBlank()) {
            viewModel.tutorialViewModel.isVisible.value = count == 0
        }
    }

    private fun buildDurationSummary(): String {
        val formattedDuration = TimeUtils.formatDuration(ExpiryMinutesSettings.expiryMinutes * 60)
        val formattedDistance = DistanceFormatter(resources).formatDistance(DistanceSettings.tripDistance, formatter.getDistanceUnit())
        return StringProvider.getString(
            R.string.tutorial_tracking_activated_message,
            "" + formattedDuration + "",
            "" + formattedDistance + ""
        )
    }

    private fun updateHeader() {
        val tutorialText: String
        val buttonText: String
        if (RecordingSettings.isTripRecordingEnabled()) {
            tutorialText = buildDurationSummary()
            buttonText = getString(R.string.SID_CE_CR_APP_CHANGE_BUTTON)
        } else {
            tutorialText = getString(R.string.tutorial_tracking_deactivated_message)
            buttonText = getString(R.string.routelist_start_tracking)
        }
        viewModel.tutorialViewModel.content.value = HtmlCompat.fromHtml(tutorialText.replace("\n", ""), HtmlCompat.FROM_HTML_MODE_LEGACY)
        viewModel.tutorialViewModel.acceptButtonText.value = buttonText
        viewModel.tutorialViewModel.onAcceptButtonClicked = {
            viewModel.clearDircState()
        }
    }

    /**
     * @suppress
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout view
        binding = RecordedTripsTabBinding.inflate(inflater, container, false)
        // setup data binding
        binding.lifecycleOwner = viewLifecycleOwner
        // set view model
        binding.viewModel = viewModel
        // hide the keyboard when the list is touched
        binding.recyclerView.setOnTouchListener { view, motionEvent -> handleTouch(view, motionEvent) }
        return binding.root
    }

    /**
     * @suppress
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getInstance().unregister(this)
    }

    /**
     * @suppress
     */
    override fun onEvent(event: Event?) {
        event?.let {
            when (event.type) {
                EventType.EVENT_TYPE_SP_UPDATED -> {
                    if (SettingUpdateMessage.isDistanceSettingUpdate(event) ||
                        SettingUpdateMessage.isExpiryMinutesSettingUpdate(event) ||
                        SettingUpdateMessage.isRecordingSettingUpdate(event)
                        ) {
                        updateHeader()
                    }
                }
                else -> { }
            }
        }
    }

    override fun getSubscribedEvents(): MutableList<EventType> {
        return mutableListOf(EventType.EVENT_TYPE_SP_UPDATED)
    }

    /**
     * @suppress
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateHeader()
        // setup the recycler view
        initRecyclerView()
        // show the non tracks hint if data set becomes empty
        viewModel.tracksWithDateDividersLiveData.observe(viewLifecycleOwner) { tracks ->
            updateEmptyState(tracks.size)
            tripAdapter.submitList(tracks)
        }
        viewModel.emptyStateVisibleLiveData.observe(viewLifecycleOwner) {isEnabled ->
            tripAdapter.setHeaderEnabled(isEnabled)
            tripAdapter.notifyItemChanged(0)
        }
        // refresh the entry at the reported position
        viewModel.trackPositionLiveData.observe(viewLifecycleOwner) {position->
            if (position != -1) {
                tripAdapter.notifyItemChanged(position)
            }
        }

        formatter.execute().observe(viewLifecycleOwner) { distanceUnit ->
            updateHeader()
            tripAdapter.setDistanceUnit(distanceUnit)
        }
        viewModel.selectionMode.observe(viewLifecycleOwner) { selectionMode ->
            tripAdapter.setSelectionMode(selectionMode)
        }

        tripRepository.execute().observe(viewLifecycleOwner) { trip ->
            trip?.let { tripAdapter.selectTrip(trip.id) }
        }
    }

    fun isListening(): Boolean {
        return true
    }
}

/*
 * Shows the recorded trips for one date, taken from the arguments, as a list of cards that can
 * enter selection modes for merging or deleting. The view model is built with a delegate supplied
 * here, so its callbacks drive the loading overlay and the opening of trip details. In the other
 * direction, the fragment observes the view model's list, selection mode and confirm-toolbar
 * state, as well as the distance unit and current trip, and forwards each to the adapter or
 * toolbar. Opening details needs location access; without it the trip id is parked in
 * pendingTripId until the explanation screen returns.
 */
package com.torvatec.connride.ui.activity.calendar

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvatec.connride.AppIcons
import com.torvatec.connride.ResIdTable
import com.torvatec.connride.databinding.FragmentRecordedTripsListBinding
import com.torvatec.connride.domain.trip.CurrentTripUseCase
import com.torvatec.connride.domain.trip.FavoriteTripUseCase
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.model.StringResource
import com.torvatec.connride.persistence.db.RecordedTrackRepository
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.repository.DistanceUnitSetting
import com.torvatec.connride.ui.activity.ActivityContentSelectionMode
import com.torvatec.connride.ui.activity.RecordedItem
import com.torvatec.connride.ui.activity.tabs.recorded.RecordedTripCardAdapter
import com.torvatec.connride.ui.activity.tabs.recorded.RecordedTripsCallbacks
import com.torvatec.connride.ui.activity.tabs.recorded.RecordedTripsMoreMenuFragment
import com.torvatec.connride.ui.activity.tabs.recorded.RecordedTripsTabDelegate
import com.torvatec.connride.ui.permissions.LocationPermissionExplanationActivity
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment
import com.torvatec.connride.ui.trip.details.TripDetailsFragment
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.usecase.execute
import com.torvatec.connride.utils.StyleUtil
import com.torvatec.connride.utils.extensions.android.hasVisibleFragment
import kotlinx.coroutines.launch
import org.joda.time.LocalDate
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class RecordedTripsListFragment : TabChildToolbarFragment() {
    /**
     * Built during construction, so it already exists when the lazy view model delegate passes it
     * in as a parameter.
     */
    private val listener = createListener()

    /**
     * Throws if the fragment has no arguments or the date is missing, so instances should come
     * from newInstance.
     */
    private val filterDate: LocalDate by lazy {
        requireArguments().getSerializable(ARG_FILTER_DATE) as LocalDate
    }

    private val viewModel: RecordedTripsListViewModel by viewModel {
        parametersOf(listener)
    }

    private val tripStateStore: CurrentTripUseCase by inject()
    private val unitPreferences: DistanceUnitSetting by inject()
    private val favoriteTripUseCase: FavoriteTripUseCase by inject()
    private val recordedTrackRepository: RecordedTrackRepository by inject()

    private lateinit var tripAdapter: RecordedTripCardAdapter
    private lateinit var binding: FragmentRecordedTripsListBinding

    // Trip to open once the location permission screen returns
    private var pendingTripId: Long? = null

    companion object {
        private const val ARG_FILTER_DATE = "RecordedTripsListFragment.ARG_FILTER_DATE"
        /**
         * Request code matched in onActivityResult to recognise the return from the location
         * explanation screen.
         */
        private const val ACTION_TRIP_DETAILS_CALL = 4552
        /**
         * Used both to show the more-menu and to check whether it is already visible, so repeated
         * taps do not stack menus.
         */
        private const val FRAGMENT_TAG = "RecordedTripsMenuFragment"

        @JvmStatic
        fun newInstance(filterDate: LocalDate) = RecordedTripsListFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_FILTER_DATE, filterDate)
            }
        }
    }

    /**
     * Returning true consumes the press: the first back only leaves selection mode, and a later
     * one clears the date filter and lets the back proceed.
     */
    override fun handleBackPress(): Boolean {
        return if (viewModel.confirmToolbarViewModel.isVisible.value) {
            viewModel.setSelectionMode(ActivityContentSelectionMode.NONE)
            true
        } else {
            viewModel.selectDate(null)
            false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the view exists, so the list the view model emits is already filtered to
        // this date.
        viewModel.selectDate(filterDate)
        // Title uses the Joda medium date style in the default locale.
        viewModel.setTitle(filterDate.toString(org.joda.time.format.DateTimeFormat.mediumDate()))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentRecordedTripsListBinding.inflate(inflater, container, false)
        binding.let {
            it.viewModel = viewModel
            it.lifecycleOwner = viewLifecycleOwner
            return it.root
        }
    }

    /**
     * Maps the view model's delegate calls onto this fragment: merge shows the overlay, delete
     * hides it, and selecting a trip opens its details.
     */
    private fun createListener() = object : RecordedTripsTabDelegate {
        override fun onMergeRequested() {
            showLoading()
        }

        override fun onDeleteRequested() {
            hideLoading()
        }

        override fun onTripSelected(tripId: Long) {
            openTripDetails(tripId)
        }

        override fun onTripClicked(stringResource: StringResource) {
        }

        override fun onSyncRequested() {
        }
    }

    /**
     * The favorite callback runs in viewModelScope, so the update is tied to the view model's
     * lifetime rather than the view's.
     */
    private fun initRecyclerView() {
        tripAdapter = RecordedTripCardAdapter(
            this,
            viewModel,
            unitPreferences.getDistanceUnit(),
            recordedTrackRepository,
            { trip ->
                viewModel.viewModelScope.launch {
                    favoriteTripUseCase.updateFavorite(trip, trip.favorite)
                }
            }
        )

        binding.recyclerView.adapter = tripAdapter
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context)

        val itemAnimator = DefaultItemAnimator()
        // Without this, rebinding a card, for example when its selection changes, would crossfade
        // the old and new views.
        itemAnimator.supportsChangeAnimations = false
        binding.recyclerView.itemAnimator = itemAnimator
    }

    /**
     * Must run after initRecyclerView, because several of these observers write to the lateinit
     * tripAdapter.
     */
    private fun observeViewModel() {
        viewModel.tracksWithDateDividersLiveData.observe(viewLifecycleOwner, ::updateTrips)
        // A false value calls onHomeButtonPressed, which clears the date filter and navigates
        // back.
        viewModel.isSearchBarVisible.observe(viewLifecycleOwner) { hasContent -> handleLoadingState(hasContent) }
        unitPreferences.execute().observe(viewLifecycleOwner, ::applyDistanceUnit)
        viewModel.selectionMode.observe(viewLifecycleOwner, ::applySelectionMode)
        tripStateStore.execute().observe(viewLifecycleOwner, ::applyCurrentTrip)
        viewModel.confirmToolbarViewModel.isVisible.observe(viewLifecycleOwner) {
            if (it) {
                binding.confirmToolbar.visibility = View.VISIBLE
            } else {
                binding.confirmToolbar.visibility = View.GONE
            }
        }
        viewModel.confirmToolbarViewModel.isConfirmActionEnabled
            .observe(viewLifecycleOwner, binding.confirmToolbar::setConfirmEnabled)
        viewModel.confirmToolbarViewModel.titleResIdConfirmActionPair.observe(viewLifecycleOwner) {
            // A zero resource id means no title has been set yet, so the toolbar is left as it is.
            // The confirm action is only replaced when the pair carries one.
            if (it.first != 0) {
                binding.confirmToolbar.setTitle(it.first)
                it.second?.let(binding.confirmToolbar::setConfirmAction)
            }
        }

        // Confirm asks to merge or delete the selection, while cancel leaves selection mode entirely.
        binding.confirmToolbar.setOnConfirmListener { confirm ->
            if (confirm) {
                viewModel.confirmSelection()
            } else {
                viewModel.setSelectionMode(ActivityContentSelectionMode.NONE)
            }
        }
    }

    private fun updateTrips(list: List<RecordedItem>) {
        tripAdapter.submitList(list)
    }

    /**
     * Leaves the screen when the view model reports no content, so an empty day is not left on
     * display.
     */
    private fun handleLoadingState(hasContent: Boolean) {
        if (!hasContent) {
            onHomeButtonPressed()
        }
    }

    private fun applyDistanceUnit(unit: DistanceUnit) {
        tripAdapter.setDistanceUnit(unit)
    }

    private fun applySelectionMode(mode: ActivityContentSelectionMode) {
        tripAdapter.setSelectionMode(mode)
        StyleUtil.applyStatusBarStyle(requireActivity(), this)
    }

    /**
     * A null current trip leaves the adapter's highlighted trip unchanged.
     */
    private fun applyCurrentTrip(trip: RecordedTrack?) {
        trip?.let { tripAdapter.selectTrip(it.id) }
    }

    fun showLoading() {
        binding.loadingView.applyVisibility(View.VISIBLE, true)
    }

    fun hideLoading() {
        binding.loadingView.applyVisibility(View.GONE, true)
    }

    /**
     * With location available the details page is pushed at once. Otherwise the id waits in
     * pendingTripId for onActivityResult.
     */
    fun openTripDetails(tripId: Long) {
        if (AppInfo.hasLocation()) {
            pushChild(TripDetailsFragment.newInstance(tripId))
        } else {
            pendingTripId = tripId
            LocationPermissionExplanationActivity.startFromFragment(
                this, ACTION_TRIP_DETAILS_CALL, false
            )
        }
    }

    /**
     * Dark in every mode except NONE. applySelectionMode reapplies the style whenever the mode
     * changes, so this value is picked up.
     */
    override fun getStatusBarColor(): StyleUtil.StatusBarColor {
        return if (viewModel.selectionMode.value != ActivityContentSelectionMode.NONE) {
            StyleUtil.StatusBarColor.DARK
        } else {
            super.getStatusBarColor()
        }
    }

    override fun onMenuItemSelected(itemId: Int): Boolean {
        when (itemId) {
            ResIdTable.more_2 -> {
                // If the fragment is detached and fragmentManager is null, no menu is shown, but
                // the item still counts as handled.
                fragmentManager?.let {
                    if (!it.hasVisibleFragment(FRAGMENT_TAG)) {
                        RecordedTripsMoreMenuFragment(
                            object : RecordedTripsCallbacks {
                                // The menu's start callback enters DELETE mode and its stop
                                // callback enters MERGE mode.
                                override fun onStart() {
                                    viewModel.setSelectionMode(ActivityContentSelectionMode.DELETE)
                                }

                                override fun onStop() {
                                    viewModel.setSelectionMode(ActivityContentSelectionMode.MERGE)
                                }
                            },
                            false
                        ).show(it, FRAGMENT_TAG)
                    }
                }

                return true
            }
        }
        return super.onMenuItemSelected(itemId)
    }

    override fun onToolbarAttached(toolbar: CenteredToolbar) {
        toolbar.inflateMenu(AppIcons.recorded_trips_menu)
    }

    /**
     * Clears the date filter after the base handling, and always reports the press as consumed.
     */
    override fun onHomeButtonPressed(): Boolean {
        super.onHomeButtonPressed()
        viewModel.selectDate(null)
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        observeViewModel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // pendingTripId is cleared whatever the outcome, so a later result cannot reopen a stale
        // trip. Details open only if location access now exists.
        if (requestCode == ACTION_TRIP_DETAILS_CALL) {
            if (AppInfo.hasLocation()) {
                pendingTripId?.let { pushChild(TripDetailsFragment.newInstance(it)) }
            }

            pendingTripId = null
        }
    }
}

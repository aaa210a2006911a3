/*
 * Shows the user's bikes in a swipeable list that is fed from the view model's bikes LiveData
 * through a ListAdapter diffed by id. For each bike, a row hides its swipe menu while the bike is
 * used by ICC, the cradle or navigation, and loads the track count, the first track's date and the
 * total distance from the DAO in a coroutine. Swiping a row either pushes the edit screen or asks
 * for confirmation before calling the view model's deleteBike. Bike connection events and distance
 * unit changes rebind every row, and the deleting flag shows or hides a progress view.
 */
package com.torvatec.connride.ui.more.vehicles

import android.content.Intent
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.Strings
import com.torvatec.connride.StyleRes
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.databinding.VehicleSwipableItemBinding
import com.torvatec.connride.databinding.VehiclesFragmentBinding
import com.torvatec.connride.event.Event
import com.torvatec.connride.event.EventType
import com.torvatec.connride.event.events.IccInfo
import com.torvatec.connride.event.events.RidingInfo
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.feature.cradle.CradleHolder
import com.torvatec.connride.feature.navigator.Navigator
import com.torvatec.connride.foundation.format.DistanceFormatter
import com.torvatec.connride.foundation.format.format
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.foundation.resources.StringResources
import com.torvatec.connride.persistence.room.dao.RecordedTrackDao
import com.torvatec.connride.persistence.room.entity.Bike
import com.torvatec.connride.ui.dialog.PopupDialogFragment
import com.torvatec.connride.ui.more.editbike.EditBikeFragment
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment
import com.torvatec.connride.ui.tutorial.PairingGuideActivity
import com.torvatec.connride.ui.widget.AutoCloseOnSwipeListener
import com.torvatec.connride.ui.widget.StateCallback
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.utils.extensions.database.getModelYear
import com.torvatec.connride.utils.extensions.view.setVisibilityAnimated
import java.text.DateFormat
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

/**
 * Fragment for showing a list of vehicles
 */
class VehiclesFragment : TabChildToolbarFragment() {

    /**
     * Created in onCreateView, so onEvent and the observers in onViewCreated rely on onCreateView
     * having run first.
     */
    private lateinit var vehiclesAdapter: VehiclesAdapter
    private lateinit var binding: VehiclesFragmentBinding
    private val viewModel: VehiclesViewModel by inject()

    /**
     * One listener instance is shared by all rows and is attached again on every bind.
     */
    private val swipeListener = AutoCloseOnSwipeListener()
    /**
     * Used only by the view holders to fetch the per-bike track list and track length.
     */
    private val vehicleDao: RecordedTrackDao by inject()

    /**
     * Runs only from the confirmation dialog's destructive button; deletion goes through the view
     * model, and analytics is reported right after.
     */
    private fun selectVehicle(bike : Bike) {
        viewModel.deleteBike(bike)
        AnalyticsMessage.trackBikeDeleted(bike)
    }

    /**
     * Starts the pairing guide as its own activity, using the fragment's current context.
     */
    fun openPairingGuide() {
        val intent = Intent(context, PairingGuideActivity::class.java)
        context?.startActivity(intent)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View
    {
        // The wrapped context makes the fragment layout use VehiclesTheme, whatever theme the host
        // activity has.
        val themedInflater = LayoutInflater.from(ContextThemeWrapper(context, StyleRes.VehiclesTheme))
        binding = VehiclesFragmentBinding.inflate(themedInflater, container, false)
        // Gives the layout's bound LiveData expressions a lifecycle so that they update.
        binding.lifecycleOwner = this
        binding.fragment = this
        binding.viewModel = viewModel
        vehiclesAdapter = VehiclesAdapter()
        binding.list.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL))
            adapter = vehiclesAdapter
            // The adapter uses only the default view type 0, so a pool size of zero means rows
            // scrolled away are dropped and new rows are inflated instead of reused.
            recycledViewPool.setMaxRecycledViews(0,0)
        }
        // Subscribes this fragment to bike connection events, which onEvent then handles.
        eventTypes.add(EventType.EVENT_TYPE_BIKE_CONNECTION)
        // submitList diffs the new list against the current one with VehicleDiffCallback and
        // rebinds only the rows that changed.
        viewModel.bikes.observe(viewLifecycleOwner, Observer {
            vehiclesAdapter.submitList(it)
        })
        return binding.root
    }

    /**
     * A connection change can change which bike is in use, so every row is rebound to let
     * setVehicle recheck its swipe menu; the list returns to the top either way.
     */
    override fun onEvent(event: Event) {
        super.onEvent(event)
        when (event.type) {
            EventType.EVENT_TYPE_BIKE_CONNECTION -> {
                if (RidingInfo.isConnected) {
                    vehiclesAdapter.notifyDataSetChanged()
                } else if (RidingInfo.isDisconnected) {
                    vehiclesAdapter.notifyDataSetChanged()
                }
                binding.list.scrollToPosition(0)
            }
            else -> {}
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new unit triggers a full rebind, so each row's distance is formatted again in that
        // unit.
        viewModel.distanceUnit.observe(viewLifecycleOwner, Observer { vehiclesAdapter.setDistanceUnit(it) })
        viewModel.deleting.observe(viewLifecycleOwner, Observer {
            // Comparing with true treats a null value as false, so the progress view is hidden
            // until deleting is set.
            when (it == true) {
                true -> binding.deletingProgress.setVisibilityAnimated(View.VISIBLE)
                false -> binding.deletingProgress.setVisibilityAnimated(View.GONE)
            }
        })
    }

    private class VehicleDiffCallback : DiffUtil.ItemCallback<Bike>() {
        override fun areItemsTheSame(oldItem: Bike, newItem: Bike): Boolean {
            return oldItem.id == newItem.id
        }

        /**
         * Example: a bike renamed from "A" to "B" with the same id counts as the same item but is
         * rebound.
         */
        override fun areContentsTheSame(oldItem: Bike, newItem: Bike): Boolean {
            // Only name, color and model year count as content. A bike that differs in any other
            // field is not rebound by submitList.
            return oldItem.name == newItem.name && oldItem.color == newItem.color && oldItem.getModelYear() == newItem.getModelYear()
        }
    }

    inner class VehiclesAdapter : ListAdapter<Bike, VehiclesAdapter.VehicleViewHolder>(VehicleDiffCallback()) {

        /**
         * distanceUnit starts as KM and changes only when the view model's distanceUnit emits a
         * value.
         */
        private val formatter = DistanceFormatter(resources)
        private var distanceUnit = DistanceUnit.KM

        override fun onBindViewHolder(holder: VehicleViewHolder, position: Int) {
            val bike = getItem(position)
            holder.setVehicle(bike)
            // Resetting closes any swipe that was left open when this holder showed another bike.
            holder.binding.swipeLayout.animateReset()
            holder.binding.swipeLayout.setOnSwipeListener(swipeListener)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VehicleViewHolder {
            val binding = VehicleSwipableItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return VehicleViewHolder(binding)
        }

        fun setDistanceUnit(distanceUnit: DistanceUnit) {
            this.distanceUnit = distanceUnit
            notifyDataSetChanged()
        }

        inner class VehicleViewHolder(val binding: VehicleSwipableItemBinding) : RecyclerView.ViewHolder(binding.root),
                VehicleSwipeCallback {

            init {
                // Makes this holder receive the edit and delete swipe actions from the item
                // layout.
                binding.callback = this
            }

            fun setVehicle(bike: Bike) {
                binding.bike = bike
                // Bikes in use by ICC, cradle or navigation lose the swipe menu
                if (listOf(
                                IccInfo.bike?.id,
                                CradleHolder.bikeEntity?.id,
                                Navigator.activeNavigationEntity?.id
                        ).contains(bike.id)) {
                    binding.swipeLayout.animateReset()
                    binding.swipeHint.visibility = View.INVISIBLE
                    // The menu is taken out of the swipe layout, so the row cannot be swiped open
                    // at all.
                    binding.swipeLayout.removeView(binding.swipeMenu)
                } else {
                    binding.swipeHint.visibility = View.VISIBLE
                    binding.swipeMenu.visibility = View.VISIBLE
                    // The menu is added back only when it has no parent, so a holder that switches
                    // between states never adds it twice.
                    if (binding.swipeMenu.parent == null) {
                        binding.swipeLayout.addView(binding.swipeMenu)
                    }
                }

                // Load the additional information about a bike
                launch {
                    // The two queries run one after the other on the background dispatcher, and
                    // the results are written to the binding after withContext returns.
                    val recordedTracks = withContext(CoroutineDispatchers.background()) {
                        vehicleDao.queryTracksByBike(bike.id)
                    }
                    val tripLength = withContext(CoroutineDispatchers.background()) {
                        vehicleDao.queryTrackLength(bike.id)
                    }
                    // Takes the created date of the first track the query returns, formatted in
                    // the short style; with no tracks the NO_RECORDED_TRIP text is used instead.
                    val date = recordedTracks.firstOrNull()?.created?.let {
                        DateFormat.getDateInstance(DateFormat.SHORT).format(it)
                    } ?: StringResources.getString(Strings.NO_RECORDED_TRIP)

                    binding.date = date
                    binding.trackCount = recordedTracks.size
                    // The unit used is the one set when the coroutine finishes, not the one set
                    // when it started.
                    binding.distance = formatter.format(TripDistance.of(tripLength), distanceUnit)
                }
            }

            override fun onEditSwiped() {
                // Nothing is pushed if the row has no bike or the bike id is null.
                binding.bike?.id?.let {
                    pushChild(EditBikeFragment.newInstance(it))
                }
            }

            override fun onDeleteSwiped() {
                // Deletion waits for the user to confirm, and the cancel button only closes the
                // dialog.
                val popup = PopupDialogFragment()
                    popup.setMessage(getString(Strings.DELETE_BIKE_CONFIRMATION_DIALOG_MESSAGE))
                    popup.addDestructiveButton(getString(Strings.SID_CE_CR_APP_OK_UPPERCASE), {
                        // The bike is read when the button is pressed, so the bike the row shows
                        // at that moment is the one deleted.
                        binding.bike?.let { selectVehicle(it) }
                    })
                    popup.addButton(getString(Strings.SID_CE_CR_APP_CANCEL_UPPERCASE), true)
                    popup.showInActivity(context)
            }
        }
    }
}

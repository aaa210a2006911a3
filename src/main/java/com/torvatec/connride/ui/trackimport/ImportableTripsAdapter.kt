/*
 * Adapts import candidates for a RecyclerView as one flat list of section headers and trip cards.
 * setTrips groups the candidates in a fixed order: waypoints, then tracks, then routes. Each group
 * is stored as its Int view type followed by its candidates, and getItemViewType reads those Ints
 * to choose a header or a card. Selection state lives on the shared SelectableCandidate objects.
 * Card checkboxes and the select-all button on the first header both change it, then ask the view
 * model to recount.
 */
package com.torvatec.connride.ui.trackimport

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.content.res.AppCompatResources
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.AppResources
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.ResIdTable
import com.torvatec.connride.StringResources
import com.torvatec.connride.databinding.HeaderBinding
import com.torvatec.connride.databinding.RecordedTripCardBinding
import com.torvatec.connride.importer.datamodel.ImportableTrip
import com.torvatec.connride.ui.tripcards.TripCardViewHolder
import com.torvatec.connride.ui.tripcards.TripCardViewModel

class ImportableTripsAdapter(private val viewModel: ImportRoutesViewModel, private val lifecycleOwner: LifecycleOwner) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every candidate passed to setTrips, kept whole. allSelected checks against this list rather
     * than against items.
     */
    private var allTrips: List<ImportRoutesViewModel.SelectableCandidate> = emptyList()

    private var waypointTrips: List<ImportRoutesViewModel.SelectableCandidate> = emptyList()

    private var trackTrips: List<ImportRoutesViewModel.SelectableCandidate> = emptyList()

    private var routeTrips: List<ImportRoutesViewModel.SelectableCandidate> = emptyList()

    // Header view types (Int) followed by the trips of that type
    private var items: List<Any> = emptyList()

    /**
     * Zero marks a trip card. The other three values are both header view types and the Int
     * entries stored in items, so all four must stay distinct.
     */
    private val defaultViewType = 0
    private val trackViewType = 1
    private val routeViewType = 2
    private val waypointViewType = 3

    /**
     * Clears every selection when all candidates are already selected, and otherwise selects all
     * of them. The map keeps positions and turns headers into null, so each index still matches an
     * adapter position. Only rows whose state actually flips are redrawn.
     */
    private fun onSelectAllClicked(view: View) {
        val selectAll = !allSelected()

        items.map { it as? ImportRoutesViewModel.SelectableCandidate }.forEachIndexed { index, item ->
            if (item != null && item.isSelected != selectAll) {
                item.isSelected = selectAll
                notifyItemChanged(index)
            }
        }

        viewModel.updateSelectedCount()
    }

    /**
     * Also true for an empty list, because 0 == 0. For example, 3 selected out of 3 gives true, so
     * the next select-all click clears them.
     */
    private fun allSelected(): Boolean = allTrips.count { it.isSelected } == allTrips.size

    private fun bindHeader(holder: HeaderViewHolder, position: Int) {
        val context = holder.itemView.context

        // The entry at a header position is its Int view type, which picks the section title.
        val type = items[position]
        when(type) {
            waypointViewType -> holder.viewModel.departureCityText.set(context.getString(StringResources.waypointsHeader))
            routeViewType -> holder.viewModel.departureCityText.set(context.getString(StringResources.routesHeader))
            trackViewType -> holder.viewModel.departureCityText.set(context.getString(StringResources.tracksHeader))
        }

        // Only the first header gets the button text, the click listener and trip set to true.
        // Every other header sets trip to false, so a recycled holder does not keep the first
        // header's state. The !! requires clearOrSelectAllButtonText to hold a value before that
        // header binds.
        if (position == findFirstHeaderIndex()) {
            holder.viewModel.destinationCityText.set(
                viewModel.clearOrSelectAllButtonText.value!!.resolve(context)
            )
            holder.binding.selectAllButton.setOnClickListener(this::onSelectAllClicked)
            holder.viewModel.trip.set(true)
        } else {
            holder.viewModel.trip.set(false)
        }
    }

    private fun createCardModel(
        selectableImportRoutesCandidate: ImportRoutesViewModel.SelectableCandidate,
        context: Context
    ): ImportableTripViewHolder.ImportableTripCardViewModel {
        val importableTrip = selectableImportRoutesCandidate.importCandidate.trip

        // The subtitle counts points across all segments. For example, segments with 3 and 4
        // points give 7, which is passed both as the plural quantity and as the format argument.
        val nodes = importableTrip.segments.flatMap { it.points }
        val nodesCount = nodes.count()

        return ImportableTripViewHolder.ImportableTripCardViewModel().apply {
            // postValue delivers asynchronously, so the texts reach the card's LiveData a moment
            // after bind.
            title.postValue(selectableImportRoutesCandidate.importCandidate.name)
            subtitle.postValue(
                context.resources.getQuantityString(AppResources.pointsCount, nodesCount, nodesCount)
            )
            isSelected = selectableImportRoutesCandidate.isSelected
            trip = selectableImportRoutesCandidate.importCandidate.trip
        }
    }

    private fun onTripCheckedChanged(
        selectableImportRoutesCandidate: ImportRoutesViewModel.SelectableCandidate,
        compoundButton: CompoundButton,
        isChecked: Boolean
    ) {
        // Writes through to the shared candidate, so the choice survives view recycling and is
        // seen by allSelected and select-all.
        selectableImportRoutesCandidate.isSelected = isChecked
        viewModel.updateSelectedCount()
    }

    private fun onTripDetailsClicked(
        selectableImportRoutesCandidate: ImportRoutesViewModel.SelectableCandidate,
        view: View
    ) {
        viewModel.openCandidate(selectableImportRoutesCandidate.importCandidate)
    }

    private fun bindTrip(
        selectableImportRoutesCandidate: ImportRoutesViewModel.SelectableCandidate?,
        holder: ImportableTripViewHolder
    ) {
        val context = holder.itemView.context

        // An entry that is not a candidate binds nothing.
        selectableImportRoutesCandidate?.let {
            holder.bind(createCardModel(it, context.applicationContext))
            // The listeners close over the candidate bound at this position.
            holder.setOnSelectionChangeListener { view, isChecked ->
                onTripCheckedChanged(
                    it,
                    view,
                    isChecked
                )
            }
            holder.setOnCardClickListener { view -> onTripDetailsClicked(it, view) }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Int entries are headers, and their value is the view type itself. Every other entry is a
        // card.
        val type = when (items[position]) {
            is Int -> items[position] as Int
            else -> defaultViewType
        }
        return type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Dispatches on the holder class, which onCreateViewHolder chose from the view type.
        when (holder) {
            is HeaderViewHolder -> bindHeader(holder, position)
            is ImportableTripViewHolder ->
                bindTrip(
                    item as? ImportRoutesViewModel.SelectableCandidate,
                    holder
                )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {
            // All three header types share one header layout.
            trackViewType, routeViewType, waypointViewType -> {
                val headerBinding = HeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                HeaderViewHolder(headerBinding)
            }

            else -> {
                val binding = RecordedTripCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                // The card's title and point count are LiveData, shown while the list's screen is alive.
                binding.lifecycleOwner = lifecycleOwner
                ImportableTripViewHolder(binding)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Returns -1 when items holds no header, which happens only when items is empty.
     */
    fun findFirstHeaderIndex(): Int = items.indexOfFirst { it is Int }

    /**
     * For example, 2 tracks and 1 route give items [1, t1, t2, 2, r1], with the first header at
     * index 0. Empty groups get no header. A candidate whose type is none of the three stays only
     * in allTrips.
     */
    fun setTrips(importRoutesCandidates: List<ImportRoutesViewModel.SelectableCandidate>) {
        allTrips = importRoutesCandidates

        waypointTrips = importRoutesCandidates.filter { candidate ->
            candidate.importCandidate.trip.type == ImportableTrip.Type.WAYPOINT
        }

        trackTrips = importRoutesCandidates.filter { candidate ->
            candidate.importCandidate.trip.type == ImportableTrip.Type.TRACK
        }

        routeTrips = importRoutesCandidates.filter { candidate ->
            candidate.importCandidate.trip.type == ImportableTrip.Type.ROUTE
        }

        items = mutableListOf<Any>().apply {
            if (waypointTrips.isNotEmpty()) {
                this += waypointViewType
                addAll(waypointTrips)
            }
            if (trackTrips.isNotEmpty()) {
                this += trackViewType
                addAll(trackTrips)
            }
            if (routeTrips.isNotEmpty()) {
                this += routeViewType
                addAll(routeTrips)
            }
        }
    }

    /**
     * Each holder creates its own HeaderViewModel and attaches it to the binding once. bindHeader
     * then only updates its fields.
     */
    private class HeaderViewHolder(val binding: HeaderBinding) : RecyclerView.ViewHolder(binding.root) {
        val viewModel = HeaderViewModel()

        init {
            binding.viewModel = this.viewModel
        }
    }

    /**
     * Observable fields, so a set in bindHeader reaches the bound header layout.
     */
    class HeaderViewModel {
        val departureCityText = ObservableField<String>()
        val destinationCityText = ObservableField<String>()
        val trip = ObservableBoolean(false)
    }

    class ImportableTripViewHolder(binding: RecordedTripCardBinding) :
        TripCardViewHolder<ImportableTripViewHolder.ImportableTripCardViewModel>(binding) {

        override var cardViewModel: ImportableTripCardViewModel = ImportableTripCardViewModel()

        /**
         * Only stores the model. bindButtons reads it afterwards.
         */
        override fun bindCardFields(viewModel: ImportableTripCardViewModel) {
            cardViewModel = viewModel
        }

        /**
         * Every import card shows the same fixed type icon.
         */
        override fun bindTexts() {
            val icon = AppCompatResources.getDrawable(binding.root.context, DrawableRes.importedTripIcon)
            binding.contentLayout.tripTypeIcon.setImageDrawable(icon)
        }

        override fun bindButtons() {
            // The local copy gives a stable read of the var, so its properties can be checked and
            // used in the same block.
            val cardViewModel = cardViewModel
            if (cardViewModel.isTripOutlineVisible) {
                cardViewModel.trip?.let { trip ->
                    if (trip !== binding.contentLayout.tripOutline.getTag(ResIdTable.tripOutlineTag)) {
                        binding.contentLayout.tripOutline.setTag(ResIdTable.tripOutlineTag, trip)
                        binding.contentLayout.tripOutline.setTrip { trip.segments }
                    }
                }
            }
        }

        /**
         * Turns on the outline and selection mode for every import card, and carries the trip
         * whose segments feed the outline.
         */
        open class ImportableTripCardViewModel : TripCardViewModel(
            isTripOutlineVisible = true,
            isSelectionModeActive = true
        ) {

            /**
             * Left null, no outline is drawn in bindButtons.
             */
            var trip: ImportableTrip? = null
        }
    }
}

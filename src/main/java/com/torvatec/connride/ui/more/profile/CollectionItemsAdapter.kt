package com.torvatec.connride.ui.more.profile

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.LayoutIds
import com.torvatec.connride.databinding.ProfileCollectionsItemBinding
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.persistence.room.WelviTixDatabaseController
import com.torvatec.connride.persistence.room.entity.PlaceCollection
import com.torvatec.connride.ui.widget.AutoCloseOnSwipeListener
import com.torvatec.connride.ui.widget.SwipeActionCallback
import java.util.Collections
import kotlinx.coroutines.launch

/**
 * Handles the list view and manages the displayed collection items inside [ProfileCollectionsViewHolder].
 */
class CollectionItemsAdapter(private val viewModel: ProfileCollectionsViewModel) :
        RecyclerView.Adapter<ProfileCollectionsViewHolder>() {

    /**
     * A new mutable copy of the displayed items; drags reorder this copy, and the view model's
     * list stays as it is.
     */
    var items = (viewModel.displayedItems.value as Collection<ProfileCollectionsItemViewModel>).toMutableList()
    private val swipeListener = AutoCloseOnSwipeListener()
    private var dragged = false
    private var fromPosition = 0
    private var toPosition = 0

    // Moves an item within the list while it is being dragged.
    private val dragCallback = object : SwipeActionCallback() {
        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            moveItem(viewHolder.adapterPosition, target.adapterPosition)
            return true
        }

    }

    private val itemTouchHelper = ItemTouchHelper(dragCallback)

    // Allow the user to drag and then drop items for the Favorites
    private fun moveItem(from: Int, to: Int) {
        // Outside the favorites collection, drags leave the list and the recorded positions
        // unchanged.
        if (!viewModel.isFavoritesCollection()) return
        Collections.swap(items, from, to)
        notifyItemMoved(from, to)
        // Only the first move of a drag records the start; later moves update the end alone, so
        // one database move covers the whole drag. Dragging from 2 through 3 to 4 stores from=2,
        // to=4.
        if (!dragged) {
            fromPosition = from
            toPosition = to
            dragged = true
        } else {
            toPosition = to
        }
    }

    // Update Order of Favourite Places in Database after the user dropped the favorite item of the list.
    private fun onActionUp() {
        if (!viewModel.isFavoritesCollection()) return
        if (dragged) {
            AnalyticsMessage.trackFavoritesReordered()
            val from = fromPosition
            val to = toPosition
            // The flag clears at once, so a new drag records its own start position.
            dragged = false
            viewModel.viewModelScope.launch {
                WelviTixDatabaseController.getInstance().database
                        .placeCollectionDao()
                        .movePlaceByListPosition(
                                PlaceCollection.CollectionType.FAVORITES,
                                from,
                                to
                        )
            }
        }

    }

    // Handle touch events to trigger order update of Favourite Places in Database after the user dropped the favorite item of the list.
    private fun handleTouch(view: View?, event: MotionEvent): Boolean {
        // Only a lifted finger ends a drag; a drop with no prior move writes nothing because
        // dragged stays false.
        if (event.action == MotionEvent.ACTION_UP)
            onActionUp()

        // Return false so the event is not consumed and the list handles it as usual.
        return false
    }

    private val touchListener = View.OnTouchListener { view, event -> handleTouch(view, event) }

    @SuppressLint("ClickableViewAccessibility")
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Both the drag helper and the touch listener must be attached for a drop to reach the
        // database.
        itemTouchHelper.attachToRecyclerView(recyclerView)
        recyclerView.setOnTouchListener(touchListener)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Clearing both on detach leaves the RecyclerView holding no callbacks into this adapter.
        itemTouchHelper.attachToRecyclerView(null)
        recyclerView.setOnTouchListener(null)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ProfileCollectionsViewHolder, position: Int) {
        holder.bindViewModel(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileCollectionsViewHolder {
        val binding = DataBindingUtil.inflate<ProfileCollectionsItemBinding>(
            LayoutInflater.from(parent.context),
            LayoutIds.profile_collections_item,
            parent,
            false
        )
        // Every row shares this one swipe listener.
        binding.collectionsSwipeLayout.setOnSwipeListener(swipeListener)
        return ProfileCollectionsViewHolder(binding)
    }

    /**
     * The id comes from the item itself, so it follows the item when rows are swapped.
     */
    override fun getItemId(position: Int): Long {
        return items[position].id
    }
}

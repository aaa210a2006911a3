/*
 * Shows one saved collection of the user as a list, with the collection type and hosting tab read
 * from the fragment arguments that the Factory sets. The view model supplies the rows through
 * displayedItems, and each new list is diffed into CollectionItemsAdapter. Search bar text is
 * written to the view model. Row callbacks either open a detail screen or hand a place to the map
 * tab. A trip row tapped without location access first stores a pending key and opens the
 * permission explanation screen, and onActivityResult finishes the navigation.
 */
package com.torvatec.connride.ui.more.profile

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.torvatec.connride.ColorRes
import com.torvatec.connride.StyleRes
import com.torvatec.connride.databinding.ProfileCollectionsBinding
import com.torvatec.connride.domain.search.LocationSearchUseCase
import com.torvatec.connride.event.events.AppInfo
import com.torvatec.connride.model.StringResource
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.persistence.room.entity.PlannedTrack
import com.torvatec.connride.persistence.room.entity.RecordedTrack
import com.torvatec.connride.ui.activity.RecordedItemKey
import com.torvatec.connride.ui.dialog.DialogFactory
import com.torvatec.connride.ui.permissions.LocationPermissionExplanationActivity
import com.torvatec.connride.ui.tabfragment.TabChildFragment
import com.torvatec.connride.ui.tabfragment.TabFragmentContainer.TabPage
import com.torvatec.connride.ui.toolbar.TabChildToolbarFragment
import com.torvatec.connride.ui.trip.details.TripDetailsFragment
import com.torvatec.connride.ui.trip.planned.PlannedRouteDetailsFragment
import com.torvatec.connride.ui.widget.searchbar.SearchBar
import com.torvatec.connride.utils.KeyboardUtils
import com.torvatec.connride.utils.StyleUtil
import org.koin.android.viewmodel.ext.android.viewModel
import org.koin.java.standalone.KoinJavaComponent

/**
 * Fragment that displays a view of some of the currently saved collection of the user:
 *  - Favorites
 *  - History
 *  - Recorded trips
 *  - Planned trips
 */
class ProfileCollectionsFragment : TabChildToolbarFragment(), ProfileCollectionsListener {

    enum class CollectionType {
        FAVORITES, LAST_DESTINATIONS, HISTORY, IMPORTED_TRIPS, PLANNED_TRIPS, RECORDED_TRIPS, NONE
    }

    companion object Factory {
        /**
         * Creates a new instance of this fragment for the given [type].
         */
        fun create(type: CollectionType) = createWithParent(type)

        /**
         * Creates a new instance of this fragment for the given [type] with parent [parent].
         */
        fun createWithParent(
            type: CollectionType,
            parent: TabPage = TabPage.TAB_PAGE_MORE
        ) = ProfileCollectionsFragment().apply {
            // These keys must match the ones read in onCreateView, whose casts expect both values
            // to be present.
            arguments = Bundle().apply {
                putSerializable("collectionType", type)
                putSerializable("parent", parent)
            }
        }
    }

    /**
     * Fetched from Koin when the fragment is constructed, not lazily like viewModel.
     */
    private val locationSearch: LocationSearchUseCase = KoinJavaComponent.get(LocationSearchUseCase::class.java)
    private lateinit var binding: ProfileCollectionsBinding

    private val viewModel by viewModel<ProfileCollectionsViewModel>()

    private lateinit var collectionItemsAdapter: CollectionItemsAdapter

    private var tabPage: TabPage? = null

    /**
     * Remembers which trip to open after the permission screen returns. It is set only in the two
     * trip-selection callbacks and cleared on every result for request 3569.
     */
    private var pendingDetails: RecordedItemKey? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflating through a ContextThemeWrapper makes the layout resolve attributes against
        // StyleRes.themeRes instead of the host's theme.
        binding = ProfileCollectionsBinding.inflate(LayoutInflater.from(
            ContextThemeWrapper(context, StyleRes.themeRes)), container, false)
        collectionItemsAdapter = CollectionItemsAdapter(viewModel)
        binding.model = viewModel
        binding.lifecycleOwner = this
        viewModel.bind(this, this)
        arguments?.let { arguments ->
            tabPage = arguments.getSerializable("parent") as TabPage
            // The search bar is shown only when the fragment is hosted under the map tab.
            viewModel.searchBarVisible.value = tabPage == TabPage.TAB_PAGE_MAP_V2
            viewModel.collectionType.value = arguments.getSerializable("collectionType") as CollectionType
        }

        binding.list.setHasFixedSize(false)
        binding.list.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        collectionItemsAdapter.setHasStableIds(true)
        // Reduce blinking when updating adapter
        (binding.list.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        binding.list.adapter = collectionItemsAdapter

        binding.searchBar.setIconAndTextColor(ColorRes.PRIMARY, ColorRes.SECONDARY)
        binding.searchBar.setSearchBarListener(object : SearchBar.SearchBarListener {
            override fun onFocusChanged(hasFocus: Boolean) {}
            override fun onSearchSubmitted(query: String) {}
            override fun onSearchTextChanged(query: String, isActive: Boolean) {
               viewModel.searchText.value = query
            }
        })

        val dataObserver = Observer<List<ProfileCollectionsItemViewModel>> {
            // The diff must be computed against the adapter's old items before they are replaced.
            // If the list were assigned first, the old and new lists would be the same and no
            // updates would be dispatched.
            val diffResult = DiffUtil.calculateDiff(ProfileCollectionsDiffCallback(collectionItemsAdapter.items, viewModel.displayedItems.value))
            // toMutableList gives the adapter its own copy, separate from the view model's list.
            collectionItemsAdapter.items = viewModel.displayedItems.value.toMutableList()
            diffResult.dispatchUpdatesTo(collectionItemsAdapter)

            // make sure that the top item is shown after an update
            (binding.list.layoutManager)?.scrollToPosition(0)
        }

        // While the sync flag is true, list updates are paused by detaching the observer. When it
        // turns false, the observer is attached again, and LiveData then delivers the latest
        // displayedItems to it.
        viewModel.dircFeatureSyncStatus.observe(viewLifecycleOwner, Observer<Boolean> {
            if (it) {
                viewModel.displayedItems.removeObserver(dataObserver)
            } else {
                viewModel.displayedItems.observe(viewLifecycleOwner, dataObserver)
            }
        })

        return binding.root
    }

    override fun getStatusBarColor(): StyleUtil.StatusBarColor = StyleUtil.StatusBarColor.DARK
    override fun pushChild(fragment: TabChildFragment) {
        KeyboardUtils.hideKeyboard(activity?.currentFocus)
        // Children pushed from outside the More tab are told to keep the tab bar visible.
        if (tabPage != TabPage.TAB_PAGE_MORE) {
            fragment.setShowsTabBar(true)
        }
        super.pushChild(fragment)
    }

    override fun onPlaceSelected(place: Place) {
        KeyboardUtils.hideKeyboard(activity?.currentFocus)
        // Switches to the map tab and pops this fragment before posting the place, so the
        // selection is handled on the map.
        this.tabContainer?.selectTab(TabPage.TAB_PAGE_MAP_V2)
        this.navigateBack()
        locationSearch.postSelectedPlace(place, true)
    }

    override fun onPlannedTripSelected(route: PlannedTrack) {
        // Request code 3569 is shared by both trip callbacks and onActivityResult.
        if (AppInfo.hasLocation()) {
            pushChild(PlannedRouteDetailsFragment.newInstance(route.id))
        } else {
            pendingDetails = RecordedItemKey.TrackKey(route.id)
            LocationPermissionExplanationActivity.startFromFragment(
                this,
                3569,
                false
            )
        }
    }

    override fun onRecordedTripSelected(trip: RecordedTrack) {
        if (AppInfo.hasLocation()) {
            pushChild(TripDetailsFragment.newInstance(trip.id))
        } else {
            pendingDetails = RecordedItemKey.DateKey(trip.id)
            LocationPermissionExplanationActivity.startFromFragment(
                this,
                3569,
                false
            )
        }
    }

    override fun onPlaceRemoved(favorite: Place) {
        pushChild(EditFavoriteFragment.newInstance(favorite.id))
    }

    /**
     * Shows a confirmation dialog with [message] that runs [confirmAction] when confirmed.
     * */
    override fun onItemAction(message: StringResource, confirmAction: () -> Unit) {
        // Nothing is shown if the fragment has no context or the factory returns no dialog.
        context
            ?.let { ctx ->
                DialogFactory.run { ctx.createConfirmDialogWithOk(message, confirmAction) }
                    ?.let { dialogFragment ->
                        dialogFragment.showInActivity(ctx)
                    }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when(requestCode) {
            3569 -> {
                // Example: tapping recorded trip 42 without location access stores DateKey(42). If
                // access is granted on return, TripDetailsFragment opens for 42. If not, nothing
                // opens.
                if (AppInfo.hasLocation()) {
                    pendingDetails?.let {
                        when(it) {
                            is RecordedItemKey.DateKey ->
                                pushChild(TripDetailsFragment.newInstance(it.id))
                            is RecordedItemKey.TrackKey ->
                                pushChild(PlannedRouteDetailsFragment.newInstance(it.id))
                        }
                    }
                }
                // Cleared whether or not access was granted, so a later result cannot reopen a
                // stale trip.
                pendingDetails = null
            }
        }
    }
}

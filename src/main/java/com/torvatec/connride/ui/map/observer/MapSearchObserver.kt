/*
 * Connects the map tab's search field, search-results list and category list to SearchViewModel
 * and MapTabFragmentV2ViewModel. Construction installs the list adapters and touch and scroll
 * listeners, then observes the view model's LiveData with the fragment as lifecycle owner to
 * refresh adapters, the result-view toggle icon and keyboard focus. A touch on the search field
 * becomes a SearchBarAction, which comes back through the searchBarAction observer and changes the
 * search state. Place selections go to handleLocationSelected, gated by active guidance and by
 * whether map info is loaded. The editor-action listener is attached and removed separately by the
 * host, and the class also shows the view model's error and warning messages.
 */
package com.torvatec.connride.ui.map.observer

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.NonNullLiveData
import androidx.lifecycle.EventObserver
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.torvatec.connride.DrawableRes
import com.torvatec.connride.ResIdTable
import com.torvatec.connride.data.MapInfoSource
import com.torvatec.connride.domain.search.SearchCategory
import com.torvatec.connride.engine.navigation.NavigationEngine
import com.torvatec.connride.event.events.analytics.AnalyticsMessage
import com.torvatec.connride.model.StringResource
import com.torvatec.connride.navigation.view.MapFragment
import com.torvatec.connride.persistence.factory.PlaceFactory
import com.torvatec.connride.persistence.room.entity.Place
import com.torvatec.connride.ui.map.ConfirmPopupFactory
import com.torvatec.connride.ui.map.MapTabFragmentV2
import com.torvatec.connride.ui.map.MapTabFragmentV2ViewModel
import com.torvatec.connride.ui.map.search.MapSearchState
import com.torvatec.connride.ui.map.search.SearchResultListener
import com.torvatec.connride.ui.map.search.SearchResultsAdapter
import com.torvatec.connride.ui.map.search.SearchViewModel
import com.torvatec.connride.ui.map.search.categorysearch.AbstractSearchCategory
import com.torvatec.connride.ui.map.search.categorysearch.CategorySearchAdapter
import com.torvatec.connride.ui.map.search.categorysearch.PoiCategoryGroup
import com.torvatec.connride.ui.map.search.categorysearch.SearchCategory2
import com.torvatec.connride.ui.map.search.MapSearchItem
import com.torvatec.connride.ui.more.profile.ProfileCollectionsFragment
import com.torvatec.connride.ui.more.profile.ProfileCollectionsFragment.CollectionType
import com.torvatec.connride.ui.tabfragment.TabFragmentContainer.TabPage
import com.torvatec.connride.ui.widget.ToastMessage
import com.torvatec.connride.ui.widget.ToastMessageService
import com.torvatec.connride.units.DistanceUnit
import com.torvatec.connride.utils.KeyboardUtils
import com.torvatec.connride.utils.extensions.database.addToHistory
import kotlinx.coroutines.launch
import org.koin.java.standalone.KoinJavaComponent

/**
 * Touch listeners on the search field and results list do not call performClick, so that lint
 * warning is suppressed.
 */
@SuppressLint("ClickableViewAccessibility")
class MapSearchObserver(
    private val mapTabFragment: MapTabFragmentV2,
    private val viewModel: MapTabFragmentV2ViewModel,
    private val searchViewModel: SearchViewModel
) : SearchViewModel.MessageListener {

    /**
     * A single instance is kept so that attachEditorActionListener always installs the same
     * listener.
     */
    private val editorActionListener = InnerSearchEditorActionListener()

    /**
     * This is the view model's guidance-active flag; while it is true, a chosen place must be
     * confirmed in a dialog before it is selected.
     */
    private val searchEnabledData: NonNullLiveData<Boolean> = viewModel.guidingActive

    /**
     * Resolved lazily through Koin; its isInfoLoaded flag decides whether search can be used or
     * the download-maps button is triggered instead.
     */
    private val settings: MapInfoSource by KoinJavaComponent.inject(MapInfoSource::class.java)

    /**
     * Adapters are set up before any observer is registered because the handlers reach the
     * adapters through safe casts, and a LiveData value delivered before an adapter exists would
     * be silently dropped.
     */
    init {
        setUpAdapters()
        // onSearchTouch returns false except in the download-maps case, so the EditText still gets
        // the touch and places the cursor.
        getSearchEditText()?.setOnTouchListener { _, motionEvent -> onSearchTouch(motionEvent) }
        searchViewModel.searchBarAction.observe(mapTabFragment, ::onSearchBarAction)
        searchViewModel.searchResultsByCategory.observe(mapTabFragment, ::onSearchResultsChanged)
        searchViewModel.locationSearchUseCase.getResults().observe(mapTabFragment, getPlaceSelectedObserver())
        // Passes this observer to the view model as its MessageListener, tied to the fragment's
        // lifecycle.
        searchViewModel.bind(this, mapTabFragment)
        searchViewModel.searchState.observeWith(mapTabFragment) { searchState ->
            mapSearchLogger.fine("SearchState changed to $searchState")
            when (searchState) {
                // INACTIVE and ACTIVE_RESULTS_ON_MAP both hide the keyboard and show the
                // results-on-map icon; any other state except ACTIVE_RESULTS_IN_LIST leaves the
                // button unchanged.
                MapSearchState.INACTIVE, MapSearchState.ACTIVE_RESULTS_ON_MAP -> {
                    clearSearchFocus()
                    mapTabFragment.view?.findViewById<ImageButton>(ResIdTable.resultViewToggleButton)?.setImageResource(DrawableRes.resultsOnMapIcon)
                }
                MapSearchState.ACTIVE_RESULTS_IN_LIST -> mapTabFragment.view
                    ?.findViewById<ImageButton>(ResIdTable.resultViewToggleButton)?.setImageResource(DrawableRes.resultsInListIcon)
                else -> {}
            }
        }
        searchViewModel.poiCategoryGroup.observe(mapTabFragment, ::onCategoryGroupChanged)
        searchViewModel.searchResults.observe(mapTabFragment, ::onCategorySearchResult)
        searchViewModel.distanceUnit.observe(mapTabFragment, ::onDistanceUnitChanged)
    }

    /**
     * Handles each selected place with its single-result flag. During guidance it shows a dialog
     * and selects the place only after guidance stops. Otherwise it selects the place only if map
     * info is loaded, and opens download maps if not.
     */
    private fun getPlaceSelectedObserver(): EventObserver<Pair<Place, Boolean>> =
        EventObserver<Pair<Place, Boolean>> { (place, isSingleResult) ->
            if (searchEnabledData.value) {
                // Confirm via dialog first, then select the place once guidance has stopped
                mapTabFragment.context?.let {
                    val dialog = ConfirmPopupFactory.createAlternateConfirmDialog(it) {
                        NavigationEngine.getInstance().runAfterGuidanceStopped(mapTabFragment) {
                            // Posting to the main looper runs the selection on the UI thread,
                            // whatever thread the guidance-stopped callback runs on.
                            Handler(Looper.getMainLooper()).post {
                                searchViewModel.handleLocationSelected(place, isSingleResult)
                            }
                        }
                    }
                    MapTabFragmentV2.popupController.showDialog(dialog)
                }
            } else {
                if (checkFeatureEnabled()) {
                    searchViewModel.handleLocationSelected(place, isSingleResult)
                } else {
                    viewModel.onMapButtonClicked(MapTabFragmentV2ViewModel.MapButtonType.DOWNLOAD_MAPS)
                }
            }
        }

    /**
     * Counterpart of attachEditorActionListener; afterwards the Done key no longer saves the typed
     * text to history.
     */
    fun removeEditorActionListener() {
        getSearchEditText()?.setOnEditorActionListener(null)
    }

    private fun setUpAdapters() {
        getSearchResultsView()?.apply {
            // Returning false lets the list keep scrolling and handling item clicks; the only side
            // effect is hiding the keyboard.
            setOnTouchListener { _, _ ->
                clearSearchFocus()
                false
            }
            adapter = SearchResultsAdapter(object : SearchResultListener {
                override fun onPlaceClicked(place: Place) {
                    clearSearchFocus()
                    searchViewModel.handleLocationSelected(place, true)
                }

                override fun onCategoryClicked(category: SearchCategory) {
                    this@MapSearchObserver.onCategorySelected(category)
                }
            })
        }
        getCategoryRecyclerView()?.apply {
            adapter = CategorySearchAdapter(object : CategorySearchAdapter.CategoryListener {
                override fun onCategorySelected(category: SearchCategory2?) {
                    // Only GeneralCategory is reported to analytics; selection itself is forwarded
                    // for every category, including null.
                    if (category == AbstractSearchCategory.GeneralCategory) {
                        AnalyticsMessage.trackDealerSearchClicked("InitiatedFromMap")
                    }
                    searchViewModel.selectPoiSubCategory(category)
                    // Focus is cleared only for a non-null category, so deselecting leaves the
                    // keyboard as it was.
                    category?.run { clearSearchFocus() }
                }

                override fun onPlaceSelected(place: Place) {
                    searchViewModel.handleLocationSelected(place)
                }

                // Only the edit category reacts, by opening the favorites collection; info taps on
                // other categories are ignored.
                override fun onCategoryInfo(category: SearchCategory2?) {
                    if (category == AbstractSearchCategory.EditCategory) {
                        this@MapSearchObserver.onCategorySelected(SearchCategory.FAVORITES)
                    }
                }
            })
        }
        getCategoryRecyclerView()?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any drag or fling of the category list hides the keyboard; returning to idle
                // does nothing.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    this@MapSearchObserver.clearSearchFocus()
                }
            }
        })
    }

    /**
     * Show a collection subpage according to the selected search category
     */
    private fun onCategorySelected(category: SearchCategory) {
        clearSearchFocus()

        // Only FAVORITES and HISTORY have a collection page; any other category only clears focus.
        val type = when (category) {
            SearchCategory.FAVORITES -> CollectionType.FAVORITES
            SearchCategory.HISTORY -> CollectionType.HISTORY
            else -> null
        }
        type?.let { mapTabFragment.pushChildKeepingBar(ProfileCollectionsFragment.createWithParent(it, TabPage.TAB_PAGE_MAP_V2), true, true) }
    }

    private fun onSearchTouch(event: MotionEvent): Boolean {
        // Only the finger lift is handled. Inactive with no map info opens download maps and
        // returns true, so the field does not gain focus. Inactive with map info sends ACTIVATE.
        // Active with results on the map switches to the list and keeps the text.
        if (event.action == MotionEvent.ACTION_UP) {
            if (!searchViewModel.isSearchActive.value) {
                if (!checkFeatureEnabled()) {
                    viewModel.onMapButtonClicked(MapTabFragmentV2ViewModel.MapButtonType.DOWNLOAD_MAPS)
                    return true
                }
                searchViewModel.sendSearchBarAction(SearchViewModel.SearchBarAction.ACTIVATE)
            } else if (searchViewModel.searchState.value == MapSearchState.ACTIVE_RESULTS_ON_MAP) {
                activateResultsList(false)
            }
        }
        return false
    }

    /**
     * Actions that arrive while the map fragment is missing or not ready are dropped, not queued.
     */
    private fun onSearchBarAction(action: SearchViewModel.SearchBarAction?) {
        mapSearchLogger.fine("SearchBarAction triggered: $action")
        // Search bar actions are only handled while the map is ready
        if (getMapFragment()?.isMapReady() == true) {
            when (action) {
                SearchViewModel.SearchBarAction.ACTIVATE -> activateResultsList(true)
                // CLEAR drops the selected result and reopens the list with empty text.
                SearchViewModel.SearchBarAction.CLEAR -> {
                    searchViewModel.setSelectedResult(null)
                    activateResultsList(true)
                }
                // CANCEL sets INACTIVE, which makes the state observer hide the keyboard, then
                // removes highlighted places from the map.
                SearchViewModel.SearchBarAction.CANCEL -> {
                    searchViewModel.setSearchState(MapSearchState.INACTIVE)
                    viewModel.placeHighlightUseCase.setPlaces(null)
                    viewModel.placeHighlightUseCase.clearHighlight()
                }
                SearchViewModel.SearchBarAction.TOGGLE_RESULT_VIEW -> searchViewModel.toggleResultView()
                else -> {}
            }
        }
    }

    private fun onSearchResultsChanged(results: Map<SearchCategory, List<MapSearchItem>>) {
        (getSearchResultsView()?.adapter as? SearchResultsAdapter)?.setSearchResults(results)
    }

    /**
     * The category panel and list both follow the new group; a null group passes null categories
     * to the adapter.
     */
    private fun onCategoryGroupChanged(group: PoiCategoryGroup?) {
        mapTabFragment.binding.searchPanel.categoryPanel.setSelectedGroup(group)
        (getCategoryRecyclerView()?.adapter as? CategorySearchAdapter)?.setCategories(group?.nestedPoiSubCategories)
        // Switching to the favorites group hides the keyboard.
        if (group == PoiCategoryGroup.FAVORITES) {
            clearSearchFocus()
        }
    }

    private fun onCategorySearchResult(searchResult: Pair<SearchCategory2?, List<MapSearchItem>?>) {
        (getCategoryRecyclerView()?.adapter as? CategorySearchAdapter)?.onResultLoaded(searchResult)
    }

    private fun onDistanceUnitChanged(unit: DistanceUnit?) {
        // A null unit is ignored, so both lists keep their previous unit.
        if (unit != null) {
            (getCategoryRecyclerView()?.adapter as? CategorySearchAdapter)?.setDistanceUnit(unit)
            (getSearchResultsView()?.adapter as? SearchResultsAdapter)?.setDistanceUnit(unit)
        }
    }

    fun attachEditorActionListener() {
        getSearchEditText()?.setOnEditorActionListener(editorActionListener)
    }

    private fun focusAndShowKeyboard() {
        getSearchEditText()?.run {
            // If focus is refused, nothing else happens; otherwise the cursor moves to the end and
            // the keyboard opens on the activity's currently focused view.
            if (requestFocus()) {
                setSelection(text.length)
                getMapFragment()?.activity?.currentFocus?.run {
                    KeyboardUtils.showKeyboard(this)
                }
            }
        }
    }

    /**
     * Make the search bar focused and activate the list view
     *
     * @param clearSearch Clear search text or not
     */
    private fun activateResultsList(clearSearch: Boolean) {
        // Focus is taken before the state change; ACTIVE_RESULTS_IN_LIST does not clear focus in
        // the state observer, so the keyboard stays open.
        focusAndShowKeyboard()
        searchViewModel.setSearchState(MapSearchState.ACTIVE_RESULTS_IN_LIST)
        if (clearSearch) {
            // postValue applies the empty text asynchronously on the main thread, after this
            // method returns.
            searchViewModel.searchText.postValue("")
        }
    }

    private fun getSearchResultsView(): RecyclerView? = mapTabFragment.searchResultsView

    private fun getMapFragment(): MapFragment? = mapTabFragment.mapFragment

    private fun getSearchEditText(): EditText? = mapTabFragment.searchEditText

    private fun getCategoryRecyclerView(): RecyclerView? = mapTabFragment.placesRecyclerView

    /**
     * Hides the keyboard using the fragment's root view and then drops focus from the search
     * field, in that order.
     */
    private fun clearSearchFocus() {
        KeyboardUtils.hideKeyboard(mapTabFragment.view)
        getSearchEditText()?.clearFocus()
    }

    private fun checkFeatureEnabled(): Boolean {
        // False until map info has loaded, which sends search entry points to the download-maps
        // action.
        return settings.isInfoLoaded
    }

    override fun showError(message: StringResource) {
        mapTabFragment.showError(message)
    }

    override fun showWarning(message: StringResource) {
        // Warnings appear as a toast of the map-no-search-results type, resolved against the
        // fragment's context.
        ToastMessage.show(message.resolve(mapTabFragment.context), type = ToastMessageService.ToastMessageType.MAP_NO_SEARCH_RESULTS)
    }

    inner class InnerSearchEditorActionListener : TextView.OnEditorActionListener {
        override fun onEditorAction(textView: TextView, actionId: Int, event: KeyEvent?): Boolean {
            // Only the Done action is consumed: it hides the keyboard and, for non-blank text,
            // saves a place titled with that text to history in the view model's scope. Other
            // actions return false and keep their default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                clearSearchFocus()
                val input = textView.text.toString()
                if (input.isNotBlank()) {
                    searchViewModel.viewModelScope.launch {
                        val place = PlaceFactory.getInstance().syncPlaceByTitle(input)
                        place.addToHistory()
                    }
                }
                return true
            }
            return false
        }
    }
}

/*
 * Lists points of interest in one category, found either along the active route, around the
 * current position or around the route's destination. setupContent sets up the header icon and the
 * list, then loadCategories resolves the category type argument. onCategoriesLoaded takes the
 * first category, sets the title and picks a search mode from the arguments. Both search calls
 * report to the shared searchListener, which keeps only results that carry a POI and rebuilds the
 * adapter. onItemSelected indexes that same filtered list. The route and destination are captured
 * once, when the fragment object is built.
 */
package com.torvatec.connride.feature.cradle.ui.fragment.list

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvatec.cnrd.feature.cradle.DrawableRes
import com.torvatec.connride.data.GuidingRepository
import com.torvatec.connride.data.LocationInfoRepository
import com.torvatec.connride.event.events.poi.PoiCategoryResolver
import com.torvatec.connride.feature.cradle.ui.fragment.navigation.CradleNavigationFragment
import com.torvatec.connride.feature.cradle.ui.navigation.CradleNavigationLauncher
import com.torvatec.connride.foundation.format.DistanceFormatter
import com.torvatec.connride.foundation.measure.TripDistance
import com.torvatec.connride.navigation.NavigationManager
import com.torvatec.connride.navigation.component.PoiSearchListener
import com.torvatec.connride.navigation.component.SearchResult
import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.PoiCategory
import com.torvatec.connride.navigation.model.PoiCategoryType
import com.torvatec.connride.persistence.settings.DeveloperSettings
import com.torvatec.connride.persistence.settings.UnitSettings2
import org.koin.android.ext.android.inject
import org.koin.java.standalone.KoinJavaComponent

@ExperimentalUnsignedTypes
class CradlePoiDestinationsFragment : CradleListFragment() {

    /**
     * Both repositories are lazy Koin injections, one through the Android extension and one
     * through the Java component.
     */
    private val locationInfoRepository: LocationInfoRepository by inject()
    private val guidingRepository: GuidingRepository by KoinJavaComponent.inject(GuidingRepository::class.java)
    /**
     * Reading the repository here forces its lazy injection during construction, and it takes a
     * single snapshot of the route value, so later route changes are not seen.
     */
    private val route = guidingRepository.routeLiveData.value
    /**
     * The destination comes from the captured route's options and is null when there is no route.
     */
    private val destination = route?.options?.destination
    private var searchResults = listOf<SearchResult>()
    /**
     * The listener may be called several times per search, and each call replaces the previous
     * list.
     */
    private val searchListener = object : PoiSearchListener {
        override fun onSearchResults(searchResults: MutableList<SearchResult>, isFinal: Boolean) {
            // Results are stored even when isAdded is false, so onItemClick still reads the latest
            // list.
            this@CradlePoiDestinationsFragment.searchResults = searchResults.filter { it.getPoi() != null }
            if (isAdded) {
                binding.recyclerView.adapter = PoiListAdapter(
                    searchResults.map { result ->
                        result.getPoi()?.let { poi ->
                            ListItem(
                                poi.name,
                                poi.formattedAddress,
                                formatDistance(result.getRank())
                            )
                        }
                    }.filterNotNull(),
                    onItemClickListener
                )
                // An empty result set, onAborted and onError all end in the empty view.
                binding.emptyView.visibility = if (searchResults.isEmpty()) View.VISIBLE else View.GONE
            }
        }

        override fun onAborted() {
            binding.emptyView.visibility = View.VISIBLE
        }

        override fun onError(error: com.torvatec.connride.navigation.Error) {
            binding.emptyView.visibility = View.VISIBLE
        }
    }

    companion object {

        /**
         * A null parent falls back to the category itself, so the header icon always has a type to
         * use. A null search type is stored as null and later becomes AT_CURRENT_LOCATION.
         */
        @JvmStatic
        fun newInstance(parentType: PoiCategoryType?, poiCategoryType: PoiCategoryType, items: CradlePoiSearchFragment.PoiSearchItems?): CradlePoiDestinationsFragment {
            val fragment = CradlePoiDestinationsFragment()
            val args = Bundle()
            args.putString("arg_parent_category_type", parentType?.name ?: poiCategoryType.name)
            args.putString("arg_category_type", poiCategoryType.name)
            args.putString("arg_search_type", items?.name)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The unit setting is read on every call, so a unit change applies to the next results shown.
     */
    private fun formatDistance(distance: Int): String {
        return DistanceFormatter(resources).formatForUnitType(
            TripDistance.of(distance),
            UnitSettings2.getDistanceUnit().unitType()
        )
    }

    /**
     * Returns null when the argument is missing, in which case loadCategories starts nothing; an
     * unknown name makes valueOf throw.
     */
    private fun getCategoryType(): PoiCategoryType? {
        return arguments?.getString("arg_category_type")?.let { PoiCategoryType.valueOf(it) }
    }

    private fun getCurrentPosition(): GeoPosition? {
        return locationInfoRepository.positionLiveData.value
    }

    private fun getParentCategoryType(): PoiCategoryType? {
        return arguments?.getString("arg_parent_category_type")?.let { PoiCategoryType.valueOf(it) }
    }

    private fun getSearchItems(): CradlePoiSearchFragment.PoiSearchItems {
        return arguments?.getString("arg_search_type")?.let { CradlePoiSearchFragment.PoiSearchItems.valueOf(it) }
            ?: CradlePoiSearchFragment.PoiSearchItems.AT_CURRENT_LOCATION
    }

    override fun setupContent(onFinished: () -> Unit) {
        // The icon comes from the parent category, with the default POI icon used only when no
        // parent type can be read.
        binding.headerIcon.setImageDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                getParentCategoryType()?.let { PoiCategoryFragment.getCategoryIcon(it) } ?: DrawableRes.icPoiCategoryDefault
            )
        )
        with(binding.recyclerView) {
            layoutManager = LinearLayoutManager(requireContext())
        }

        // onFinished runs straight after the category load starts, without waiting for any search
        // results; the list fills in later through searchListener.
        loadCategories()
        onFinished()
    }

    private fun searchAlongRoute(category: PoiCategory) {
        // Needs a route captured at construction, because the !! throws NullPointerException when
        // there is none.
        val currentRoute = route!!
        // When poiSearch is null, no search runs and the listener is never called, so the list
        // stays as it is.
        NavigationManager.getInstance().poiSearch?.searchAlongRoute(
            currentRoute,
            category,
            NavigationManager.getInstance().guiding?.currentRouteId(),
            currentRoute.length.toLong(),
            DeveloperSettings.getExecutionMode(),
            DeveloperSettings.isOutsideOfMapSearchEnabled(),
            30,
            searchListener
        )
    }

    private fun searchAtPosition(category: PoiCategory, position: GeoPosition) {
        NavigationManager.getInstance().poiSearch?.searchPoi(
            position,
            category,
            DeveloperSettings.getExecutionMode(),
            DeveloperSettings.isOutsideOfMapSearchEnabled(),
            30,
            searchListener
        )
    }

    /**
     * Positions outside the filtered results are ignored.
     */
    override fun onItemSelected(position: Int) {
        searchResults.getOrNull(position)?.getPoi()?.let {
            CradleNavigationLauncher.startNavigationToPoi(it)
            navigateTo(CradleNavigationFragment::class.java.name)
        }
    }

    /**
     * Only the first resolved category is used; an empty list leaves the title and the list
     * unchanged.
     */
    private fun onCategoriesLoaded(categories: List<PoiCategory>) {
        categories.firstOrNull()?.let { category ->
            binding.headerTitle.text = category.name
            when (getSearchItems()) {
                CradlePoiSearchFragment.PoiSearchItems.ALONG_ROUTE -> {
                    searchAlongRoute(category)
                }
                CradlePoiSearchFragment.PoiSearchItems.AT_CURRENT_LOCATION -> {
                    // Without a known current position, the empty view is shown.
                    val currentPosition = getCurrentPosition()
                    if (currentPosition != null) {
                        searchAtPosition(category, currentPosition)
                    } else {
                        binding.emptyView.visibility = View.VISIBLE
                    }
                }
                CradlePoiSearchFragment.PoiSearchItems.AT_DESTINATION -> {
                    // Needs a route that has a destination, because the !! throws when there is
                    // none.
                    searchAtPosition(category, destination!!)
                }
                else -> {}
            }

        }
    }

    private fun loadCategories() {
        getCategoryType()?.let {
            // The results arrive through the resolver callback and go straight to
            // onCategoriesLoaded.
            PoiCategoryResolver.loadCategories(it) { categories: List<PoiCategory> ->
                onCategoriesLoaded(
                    categories
                )
            }
        }
    }
}

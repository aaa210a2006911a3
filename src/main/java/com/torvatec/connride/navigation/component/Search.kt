/*
 * Declares an abstract search component for navigation. Subclasses implement text, address,
 * filtered, similar-POI, along-route and phone searches, which report to a SearchListener, and
 * category lookups, which report to a CategoriesListener. Each search takes a SearchExecutionMode
 * that selects onboard data, online data or both. The one concrete method, searchCategories,
 * chains searchCategory calls and delivers the combined list once.
 */
package com.torvatec.connride.navigation.component

import com.torvatec.connride.navigation.model.GeoPosition
import com.torvatec.connride.navigation.model.PoiCategoryItem
import com.torvatec.connride.navigation.model.PoiCategoryType
import com.torvatec.connride.navigation.model.PoiDetail
import com.torvatec.connride.navigation.model.Route2

abstract class Search : NavigationComponent() {

    fun interface CategoriesListener {
        
        fun onCategories(categories: List<PoiCategoryItem>)
    }

    enum class SearchExecutionMode {
        
        ONBOARD_ONLY,

        
        ONLINE_ONLY,

        
        BOTH
    }

    
    abstract fun searchByText(
        location: GeoPosition,
        text: String,
        mode: SearchExecutionMode,
        useLockedLanguage: Boolean,
        maxResults: Int,
        listener: SearchListener
    )

    
    abstract fun searchByAddress(
        location: GeoPosition,
        address: PoiCategoryItem,
        mode: SearchExecutionMode,
        useLockedLanguage: Boolean,
        maxResults: Int,
        listener: SearchListener
    )

    
    abstract fun searchWithFilters(
        position: GeoPosition,
        radius: Int?,
        text: String,
        categories: List<PoiCategoryType>,
        mode: SearchExecutionMode,
        useLockedLanguage: Boolean,
        maxResults: Int,
        listener: SearchListener
    )

    
    abstract fun searchSimilarPoi(
        poi: PoiDetail,
        position: GeoPosition,
        listener: SearchListener
    )

    
    abstract fun searchAlongArea(
        route: Route2,
        category: PoiCategoryItem,
        startDistance: Long?,
        endDistance: Long?,
        mode: SearchExecutionMode,
        useLockedLanguage: Boolean,
        maxResults: Int,
        listener: SearchListener
    )

    
    abstract fun searchByPhone(
        location: GeoPosition,
        phoneNumber: String,
        phoneRegionCode: Int?,
        mode: SearchExecutionMode,
        useLockedLanguage: Boolean,
        searchResultAmount: Short,
        maxResults: Int,
        listener: SearchListener
    )

    
    abstract fun fetchCategories(listener: CategoriesListener)

    
    abstract fun searchCategory(type: PoiCategoryType, listener: CategoriesListener)

    
    /**
     * Results come in the same order as categoryTypes, and an empty input answers at once with an
     * empty list. If an implementation never calls back, the listener is never invoked. A type
     * listed twice adds its categories twice.
     */
    fun searchCategories(categoryTypes: List<PoiCategoryType>, listener: CategoriesListener) {
        val result = ArrayList<PoiCategoryItem>()

        // Resolves the category types one after another and reports all collected categories at the end.
        fun collectCategories(categoryTypes: List<PoiCategoryType>, result: ArrayList<PoiCategoryItem>) {
            if (categoryTypes.isEmpty()) {
                listener.onCategories(result)
            } else {
                // The list is copied before removing, so the caller's list is never changed; for
                // example, [A, B, C] yields type A, and [B, C] is left for the next round.
                val categoryTypesAccumulated = ArrayList(categoryTypes)
                val type = categoryTypesAccumulated.removeAt(0)

                searchCategory(type, object : CategoriesListener {
                    override fun onCategories(categories: List<PoiCategoryItem>) {
                        result.addAll(categories)
                        // The next call is made from inside the callback, so if searchCategory
                        // answers synchronously, the stack grows by one level per type.
                        collectCategories(categoryTypesAccumulated, result)
                    }
                })
            }
        }

        collectCategories(categoryTypes = categoryTypes, result = result)
    }
}

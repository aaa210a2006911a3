package com.torvatec.connride.ui.map.search

import com.torvatec.connride.domain.search.SearchCategory
import com.torvatec.connride.persistence.room.entity.Place

/**
 * This class is responsible to communicate selected events.
 */
interface SearchResultListener {

    /**
     * Selected category e.g. "Show more" category
     */
    fun onCategoryClicked(category: SearchCategory)

    /**
     * Selected place represented by a [MapSearchItem].
     */
    fun onPlaceClicked(place: Place)
}

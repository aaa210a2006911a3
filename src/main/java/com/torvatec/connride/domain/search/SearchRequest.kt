/*
 * Describes one search: the query text, an optional position and radius, and the categories to
 * search, which default to every SearchCategory value.
 */
package com.torvatec.connride.domain.search

import com.torvatec.connride.navigation.model.GeoPosition

data class SearchRequest(val searchString: String,
                         val searchAt: GeoPosition? = null,
                         val searchRadius: Int? = null,
                         val searchCategories: Set<SearchCategory> = SearchCategory.values().toSet())

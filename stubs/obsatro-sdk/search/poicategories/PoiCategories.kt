// Stand-in for the navigation SDK's POI category requests (com.obsatro.sdk.search.poicategories).
package com.obsatro.sdk.search.poicategories

import com.obsatro.sdk.location.poi.CategoryId
import com.obsatro.sdk.location.poi.PoiCategory
import com.obsatro.sdk.search.common.error.SearchFailure

data class PoiCategoryOptions(val categoryIds: Set<CategoryId> = emptySet())

data class PoiCategoryResponse(val poiCategories: List<PoiCategory>)

interface PoiCategoryCallback {
    fun onSuccess(result: PoiCategoryResponse)
    fun onFailure(failure: SearchFailure)
}

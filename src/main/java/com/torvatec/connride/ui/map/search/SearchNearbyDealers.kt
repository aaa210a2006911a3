/*
 * Runs a dealer search through the view model's dealer use case and reports a failed search or an
 * empty dealer list to the view on the main dispatcher. Whatever came back is returned, paired
 * with the general category.
 */
package com.torvatec.connride.ui.map.search

import com.torvatec.connride.DircFeatureLog
import com.torvatec.connride.coroutines.CoroutineDispatchers
import com.torvatec.connride.domain.search.SearchCategory
import com.torvatec.connride.domain.search.SearchRequest
import com.torvatec.connride.domain.search.SearchResult
import com.torvatec.connride.model.StringResource
import com.torvatec.connride.ui.map.search.categorysearch.AbstractSearchCategory
import kotlinx.coroutines.withContext

/**
 * Performs a search for nearby dealers.
 */
internal suspend fun SearchViewModel.searchNearbyDealers(searchRequest: SearchRequest): Pair<AbstractSearchCategory.GeneralCategory, SearchResult?> {
    val result = dealerServicesUseCase.search(searchRequest)
    if (result?.error != null) {
        logger.info("dealer search error " + result.error)

        // The listener updates the UI, so the call switches to the main dispatcher; with no
        // listener attached the message is dropped.
        withContext(CoroutineDispatchers.main()) {
            viewListener?.showError(StringResource(DircFeatureLog.dealerSearchFailed))
        }
    }
    // This check is independent of the error check, so a failed result that also carries an empty
    // dealer list shows two messages, and a null result shows none.
    if (result?.result?.get(SearchCategory.DEALERS)?.isEmpty() == true) {

        withContext(CoroutineDispatchers.main()) {
            viewListener?.showError(StringResource(DircFeatureLog.noDealersFound))
        }

    }
    // Returned even when null or failed, so callers must inspect the SearchResult themselves.
    return Pair(AbstractSearchCategory.GeneralCategory, result)
}

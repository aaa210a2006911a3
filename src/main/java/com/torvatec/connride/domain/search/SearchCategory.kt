/*
 * Names the search categories, each holding the string resource id for its title.
 */
package com.torvatec.connride.domain.search

import com.torvatec.connride.StringResources

enum class SearchCategory(val titleResId: Int) {
    HISTORY(StringResources.searchCategoryHistory),
    CONTACTS(StringResources.searchCategoryContacts),
    FAVORITES(StringResources.searchCategoryFavorites),
    POIS_AND_ADDRESSES(StringResources.searchCategoryPoisAndAddresses),
    DEALERS(StringResources.searchCategoryDealers),
    /**
     * Holds 0 rather than a StringResources entry, so readers of titleResId must handle that
     * value.
     */
    MY_DEALERS(0),
    LAST_DESTINATIONS(StringResources.searchCategoryLastDestinations);
}

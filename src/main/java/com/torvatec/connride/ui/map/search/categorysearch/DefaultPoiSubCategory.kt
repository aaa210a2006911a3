/*
 * Lists the point-of-interest sub-categories that a map search can target. Each entry carries a
 * title string resource, a numeric search id and an optional set of child categories. Most entries
 * are leaves with no children. PARK_AND_REST instead groups four other entries and has a search id
 * of 0.
 */
package com.torvatec.connride.ui.map.search.categorysearch

import androidx.annotation.StringRes
import com.torvatec.connride.StringResources

enum class DefaultPoiSubCategory(
    @StringRes override val titleResId: Int,
    override val searchId: Int,
    override val children: Set<SearchCategory2> = emptySet()
) : SearchCategory2 {
    PETROL_STATIONS(StringResources.petrol_stations, 7311),
    CAFE_AND_PUB(StringResources.cafe_and_pub, 9376),
    COFFEE_SHOP(StringResources.coffee_shop, 15206),
    FAST_FOOD(StringResources.fast_food, 15015),
    RESTAURANTS(StringResources.restaurants, 7315),
    HOTELS(StringResources.hotels, 7314),
    CAMPING(StringResources.camping, 7360),
    HOSPITAL(StringResources.hospital, 7321),
    PHARMACY(StringResources.pharmacy, 7326),
    OPEN_PARKING_AREA(StringResources.open_parking_area, 7369),
    PARKING_GARAGE(StringResources.parking_garage, 7313),
    PUBLIC_TOILET(StringResources.public_toilet, 32005),
    REST_AREA(StringResources.rest_area, 7395),
    BANK(StringResources.bank, 7328),
    CASH_DISPENSER(StringResources.cash_dispenser, 7397),
    POLICE_STATION(StringResources.police_station, 7322),
    SHOPPING_CENTER(StringResources.shopping_center, 7373),
    TOURIST_INFORMATION_OFFICE(StringResources.tourist_information_office, 7316),
    /**
     * Declared after the four entries it groups, because enum entries are constructed in
     * declaration order and its children must already exist when this constructor runs.
     */
    PARK_AND_REST(
        StringResources.park_and_rest,
        searchId = 0,
        children = setOf(OPEN_PARKING_AREA, PARKING_GARAGE, PUBLIC_TOILET, REST_AREA)
    );
}

/*
 * Defines the top-level point-of-interest groups offered in map search. Each group has a title, a
 * list icon, a search-bar icon and a set of sub-categories drawn from DefaultPoiSubCategory and
 * AbstractSearchCategory. nestedPoiSubCategories turns a group's children into an ordered map for
 * a two-level menu. It adds RecentCategory entries that stand for several children at once.
 */
package com.torvatec.connride.ui.map.search.categorysearch

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.torvatec.connride.DrawableResources
import com.torvatec.connride.StringResources

/**
 * children lists the group's sub-categories in the order nestedPoiSubCategories visits them. An
 * empty set, as for CHARGING_STATIONS and FAVORITES, makes that map empty.
 */
enum class PoiCategoryGroup(val children: Set<SearchCategory2>) {
    PETROL_STATIONS(
        children = setOf(DefaultPoiSubCategory.PETROL_STATIONS)
    ) {
        @StringRes
        override val titleResId: Int = StringResources.petrol_stations

        @DrawableRes
        override val iconResId: Int = DrawableResources.ic_petrol_stations

        @DrawableRes
        override val searchBarIconResId: Int = DrawableResources.ic_search_bar_petrol_stations
    },
    CHARGING_STATIONS(
        children = emptySet()
    ) {
        @StringRes
        override val titleResId: Int = StringResources.charging_stations

        @DrawableRes
        override val iconResId: Int = DrawableResources.ic_charging_stations

        @DrawableRes
        override val searchBarIconResId: Int = DrawableResources.ic_search_bar_charging_stations
    },
    EAT_AND_DRINK(
        children = setOf(
            DefaultPoiSubCategory.CAFE_AND_PUB,
            DefaultPoiSubCategory.COFFEE_SHOP,
            DefaultPoiSubCategory.FAST_FOOD,
            DefaultPoiSubCategory.RESTAURANTS
        )
    ) {
        @StringRes
        override val titleResId: Int = StringResources.eat_and_drink

        @DrawableRes
        override val iconResId: Int = DrawableResources.ic_eat_and_drink

        @DrawableRes
        override val searchBarIconResId: Int = DrawableResources.ic_search_bar_eat_and_drink
    },
    LODGING(
        children = setOf(
            DefaultPoiSubCategory.HOTELS,
            DefaultPoiSubCategory.CAMPING
        )
    ) {
        @StringRes
        override val titleResId: Int = StringResources.lodging

        @DrawableRes
        override val iconResId: Int = DrawableResources.ic_lodging

        @DrawableRes
        override val searchBarIconResId: Int = DrawableResources.ic_search_bar_lodging
    },
    HEALTH(
        children = setOf(DefaultPoiSubCategory.HOSPITAL, DefaultPoiSubCategory.PHARMACY)
    ) {
        @StringRes
        override val titleResId: Int = StringResources.health

        @DrawableRes
        override val iconResId: Int = DrawableResources.ic_health

        @DrawableRes
        override val searchBarIconResId: Int = DrawableResources.ic_search_bar_health
    },
    FAVORITES(
        children = emptySet()
    ) {
        @StringRes
        override val titleResId: Int = StringResources.favorites

        @DrawableRes
        override val iconResId: Int = DrawableResources.ic_favorites

        @DrawableRes
        override val searchBarIconResId: Int = DrawableResources.ic_search_bar_favorites
    },
    /**
     * Mixes the GeneralCategory with plain sub-categories. nestedPoiSubCategories gives this group
     * no all-children entry, even though it has seven children.
     */
    OTHER(
        children = setOf(
            AbstractSearchCategory.GeneralCategory,
            DefaultPoiSubCategory.PARK_AND_REST,
            DefaultPoiSubCategory.BANK,
            DefaultPoiSubCategory.CASH_DISPENSER,
            DefaultPoiSubCategory.POLICE_STATION,
            DefaultPoiSubCategory.SHOPPING_CENTER,
            DefaultPoiSubCategory.TOURIST_INFORMATION_OFFICE
        )
    ) {
        @StringRes
        override val titleResId: Int = StringResources.other

        @DrawableRes
        override val iconResId: Int = DrawableResources.ic_other

        @DrawableRes
        override val searchBarIconResId: Int = DrawableResources.ic_search_bar_other
    };

    @get:StringRes
    abstract val titleResId: Int

    @get:DrawableRes
    abstract val iconResId: Int

    @get:DrawableRes
    abstract val searchBarIconResId: Int
    /**
     * The icon is always the search-bar icon, no tint is ever applied, and the hint reuses the
     * title.
     */
    val icon: Int get() = searchBarIconResId
    val iconTint: Int? get() = null
    val searchHint: Int? get() = titleResId

    /**
     * Rebuilt on every read, and each read calls setChildren on RecentCategory again. Keys keep
     * insertion order because mutableMapOf gives a LinkedHashMap. For example, EAT_AND_DRINK has
     * four children, so the map starts with RecentCategory (children set to those four) mapped to
     * an empty set, followed by CAFE_AND_PUB, COFFEE_SHOP, FAST_FOOD and RESTAURANTS, each mapped
     * to an empty set. PETROL_STATIONS has one child, so it yields a single entry mapping
     * PETROL_STATIONS to an empty set.
     */
    val nestedPoiSubCategories: Map<SearchCategory2, Set<SearchCategory2>>
        get() {
            return mutableMapOf<SearchCategory2, Set<SearchCategory2>>().apply {
                // With more than one child, an extra entry covering all of them comes first
                if (children.size > 1 && this@PoiCategoryGroup != OTHER) {
                    // RecentCategory receives this group's children before it is stored as the
                    // first key, with no sub-entries of its own.
                    val searchCategory1 = AbstractSearchCategory.RecentCategory.apply {
                        setChildren(this@PoiCategoryGroup.children)
                    }
                    put(searchCategory1, emptySet())
                }
                children.forEach { category ->
                    val setOfChildrenCategories = mutableSetOf<SearchCategory2>()
                    // A child that has several children of its own gets a RecentCategory at the
                    // head of its value set, followed by those children. For OTHER, PARK_AND_REST
                    // maps to RecentCategory, OPEN_PARKING_AREA, PARKING_GARAGE, PUBLIC_TOILET and
                    // REST_AREA, in that order.
                    if (category.children.size > 1) {
                        val searchCategory = AbstractSearchCategory.RecentCategory.apply {
                            setChildren(category.children)
                        }
                        setOfChildrenCategories.add(searchCategory)
                    }
                    // A leaf child with no children is mapped to an empty set.
                    setOfChildrenCategories.addAll(category.children)
                    put(category, setOfChildrenCategories)
                }
            }
        }
}

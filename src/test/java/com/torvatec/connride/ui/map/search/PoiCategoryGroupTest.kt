/*
 * Checks the order and nesting of the entries that PoiCategoryGroup.nestedPoiSubCategories builds.
 * A group with several leaf sub-categories gets RecentCategory as a combined entry ahead of its
 * leaves, and that entry's children are those same leaves. A single-leaf group and the OTHER group
 * get no such entry at the top level. Because keys are compared as lists, their order is asserted,
 * not just their content.
 */
package com.torvatec.connride.ui.map.search

import com.torvatec.connride.ui.map.search.categorysearch.AbstractSearchCategory
import com.torvatec.connride.ui.map.search.categorysearch.DefaultPoiSubCategory
import com.torvatec.connride.ui.map.search.categorysearch.PoiCategoryGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PoiCategoryGroupTest {

    @Test
    fun groupWithSeveralLeavesOffersACombinedEntryFirst() {
        val nested = PoiCategoryGroup.EAT_AND_DRINK.nestedPoiSubCategories

        val leaves = listOf(
            DefaultPoiSubCategory.CAFE_AND_PUB, DefaultPoiSubCategory.COFFEE_SHOP,
            DefaultPoiSubCategory.FAST_FOOD, DefaultPoiSubCategory.RESTAURANTS
        )
        // Keys must come out as RecentCategory followed by the four leaves in this exact order, so
        // the map's iteration order matters.
        assertEquals(listOf(AbstractSearchCategory.RecentCategory) + leaves, nested.keys.toList())
        assertEquals(leaves, AbstractSearchCategory.RecentCategory.children.toList())
        // Each leaf maps to an empty list, so nothing nests below a leaf.
        leaves.forEach { assertTrue(nested.getValue(it).isEmpty()) }
    }

    @Test
    fun singleLeafGroupAndOtherGetNoCombinedEntry() {
        // A group with one leaf exposes just that leaf, and CHARGING_STATIONS yields no entries at
        // all.
        assertEquals(listOf(DefaultPoiSubCategory.PETROL_STATIONS), PoiCategoryGroup.PETROL_STATIONS.nestedPoiSubCategories.keys.toList())
        assertTrue(PoiCategoryGroup.CHARGING_STATIONS.nestedPoiSubCategories.isEmpty())

        val other = PoiCategoryGroup.OTHER.nestedPoiSubCategories
        assertEquals(AbstractSearchCategory.GeneralCategory, other.keys.first())
        // A child with sub-categories of its own lists a combined entry before them.
        val parkAndRest = other.getValue(DefaultPoiSubCategory.PARK_AND_REST)
        assertEquals(AbstractSearchCategory.RecentCategory, parkAndRest.first())
        // drop(1) skips the combined entry; the rest must match PARK_AND_REST.children one for
        // one, in order.
        assertEquals(DefaultPoiSubCategory.PARK_AND_REST.children.toList(), parkAndRest.drop(1))
    }
}

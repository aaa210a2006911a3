/*
 * Fuzzy-searches map regions for names close to the search text. The given regions, expanded with
 * sub-regions through recursiveFlatMap, are each scored with FuzzyMatcher.distance, kept when the
 * distance is at most 2, then sorted by distance and by collated name. selectRegions trims that
 * sorted order. The collator is object-level state replaced on every call with one for the
 * caller's locale, so the name ordering follows that locale.
 */
package com.torvatec.connride.ui.more.downloadmaps

import com.torvatec.connride.navigation.model.MapRegion
import com.torvatec.connride.utils.extensions.recursiveFlatMap
import java.text.Collator
import java.util.Locale
import kotlin.math.max

// Region with Distance
private typealias RegionWithDistance = Pair<MapRegion, Int>

object MapRegionSearcher {
    private var collator: Collator = Collator.getInstance()

    fun searchMostFitting(
        regions: List<MapRegion>?,
        searchText: String,
        locale: Locale
    ): List<MapRegion> {
        collator = Collator.getInstance(locale)

        return regions
            ?.toSequenceWithDistance(searchText, locale)
            ?.filter { (_, distance) -> distance <= 2 }
            ?.sortedIterator()
            ?.selectRegions()
            ?: emptyList()
    }

    private fun Sequence<RegionWithDistance>.sortedIterator() =
        this
            .sortedWith(Comparator { a, b -> compareByDistanceThenName(a, b) })
            .iterator()

    private fun compareByDistanceThenName(a: RegionWithDistance, b: RegionWithDistance): Int {
        val byDistance = a.second - b.second
        return if (byDistance == 0) {
            // Equal distances fall back to locale-aware name order.
            collator.compare(a.first.name, b.first.name)
        } else {
            byDistance
        }
    }

    private fun Iterator<RegionWithDistance>.selectRegions(): List<MapRegion> {
        var totalPriority = 0
        val regions = ArrayList<MapRegion>()

        while (this.hasNext()) {
            // Exact matches (distance 0) never stop the loop, so all of them are kept; example
            // with distances 1,2,2,2,2: totals 1,3,5,7 admit four regions and the fifth brings the
            // total to 9, so it is left out.
            val (region, priority) = this.next()

            // Stop if we reach irrelevant regions, and already have 5 regions.
            if (priority > 0 && regions.size > 4) break

            // Stop if we reach a maximum value as suggestion.
            totalPriority += max(priority, 0)
            if (totalPriority > 7) break

            regions += region
        }

        return regions
    }


    private fun List<MapRegion>.toSequenceWithDistance(
        searchText: String,
        locale: Locale
    ): Sequence<RegionWithDistance> =
        this.asSequence()
            .recursiveFlatMap { region -> region.subRegions.asSequence() }
            .map { region -> Pair(region, listOf(region.name)) }
            .map { (region, names) ->
                val distance = names
                    .filterNotNull()
                    .map { name -> FuzzyMatcher.distance(name, searchText, locale) }
                    .minOrNull()
                    ?: Int.MAX_VALUE
                RegionWithDistance(region, distance)
            }
}

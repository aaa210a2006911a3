/*
 * Sorts card types by a list of preferred orderings, each turned into a rank map; compare asks the
 * maps in the order given and falls back to enum declaration order when no map ranks both types.
 */
package com.torvatec.connride.ui.status.cards

import java.util.HashMap

class CardOrdering private constructor(private val orders: List<Map<CardType, Int>>) : Comparator<CardType> {

    constructor(vararg ordering: List<CardType>) : this(ordering.map { toRankMap(it) })

    override fun compare(x: CardType?, y: CardType?): Int {
        if (x == null && y == null) return 0
        // Null sorts before any type.
        if (x == null) return -1
        if (y == null) return 1

        // The first ordering that ranks both types decides; otherwise fall back to enum order
        orders.forEach { order ->
            val xrank = order[x]
            val yrank = order[y]
            if (xrank == null || yrank == null) return@forEach
            // Example: with the ordering [CARD_ITEM_TYPE_HEADER, CARD_ITEM_TYPE_MAINTENANCE],
            // header minus maintenance is 0 - 1 = -1, so the header comes first.
            return xrank - yrank
        }

        return x.ordinal - y.ordinal
    }

    companion object {
        fun toRankMap(defaultOrder: List<CardType>): Map<CardType, Int> {
            val rankMap = HashMap<CardType, Int>()
            for ((rank, type) in defaultOrder.withIndex()) {
                // A type listed twice keeps the rank of its last position.
                rankMap[type] = rank
            }
            return rankMap
        }
    }
}

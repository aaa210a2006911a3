package com.torvatec.connride.navigation.tomtom.go.util

import com.torvatec.connride.navigation.model.MapRegion

/** Helpers over trees of map regions. */
object RegionListUtils {

    /** All regions of the trees, each parent before its children. */
    fun flatten(regions: List<MapRegion>): List<MapRegion> = regions.flatMap { listOf(it) + flatten(it.children) }

    /** The trees with the region of [id] replaced by [replace] of it, wherever it stands (sub-region lists are updated in place). */
    fun replaceRegion(regions: List<MapRegion>, id: Int, replace: (MapRegion) -> MapRegion): List<MapRegion> {
        regions.forEach { region ->
            val children = region.children
            children.forEachIndexed { index, child -> if (child.id == id) children[index] = replace(child) }
            replaceRegion(children, id, replace)
        }
        return regions.map { if (it.id == id) replace(it) else it }
    }
}

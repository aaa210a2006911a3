package com.torvatec.connride.navigation.base

/**
 * Tag keys of map markers (MapObject.setTag) used by the navigation layer itself. Small numbers,
 * so they never clash with the app's R.id keys.
 */
object MarkerTags {
    /** The MarkerCluster a marker stands for. */
    const val CLUSTER = 1

    /** Whether a marker may be grouped into a cluster. */
    const val CLUSTERABLE = 2
}

package com.torvatec.connride.navigation.util

import com.torvatec.connride.navigation.view.Marker
import com.torvatec.connride.navigation.view.MarkerCluster

/**
 * Groups markers into clusters.
 */
abstract class MarkerClusterer {

    /**
     * @return True if the marker passed in as the first argument can belong to the same group as the
     * marker passed in as the second argument, false if they can be separated.
     */
    abstract fun areGroupable(groupMember: Marker, marker: Marker): Boolean

    abstract fun createGroupMarker(markers: Set<Marker>): Marker

    /**
     * @return True if clustering is disabled, false otherwise.
     */
    abstract fun isClusteringDisabled(): Boolean

    /**
     * Markers already in a cluster are expanded back to their members, so each call regroups from
     * individual markers. Empty input returns an empty set.
     */
    fun clusterMarkers(markers: Set<Marker>): Set<Marker> {

        if (markers.isEmpty()) {
            return emptySet()
        }

        // Obtain all the markers including all markers from clusters.
        val markersToProcess = mutableSetOf<Marker>()
        val clusters = mutableSetOf<MarkerCluster>()

        markers.forEach { marker ->
            if (MarkerCluster.isClusterable(marker)) {
                // A clusterable marker with no recorded cluster adds nothing to the markers to
                // process.
                MarkerCluster.getClusterOf(marker)?.apply {
                    clusters.add(this)
                    markersToProcess.addAll(this.markers)
                }
            } else {
                markersToProcess.add(marker)
            }
        }

        // Separate markers into groups of "same kind". For each group a new cluster marker/representative
        // is being created in order to replace the entire group, hence visually making it a single marker.
        val markerGroups = mutableSetOf<MutableSet<Marker>>()

        while (markersToProcess.isNotEmpty()) {
            // Take first marker to process, build the group and remove it from the set of markers to process.
            val marker = markersToProcess.first()
            // Ensure right-away removal from list to avoid a potential endless loop should afterwards
            // the marker group ever be empty or remove markers again.
            markersToProcess.remove(marker)
            val markerGroup = mutableSetOf(marker)
            markerGroups.add(markerGroup)

            // Find markers of the same kind.
            if (!isClusteringDisabled()) {
                do {
                var grew = false
                with(markersToProcess.iterator()) {
                    while (hasNext()) {
                        val candidate = next()
                        // Grouping is transitive. A candidate joins when it is groupable with any
                        // current member, so a chain A-B-C merges even if A and C are far apart.
                        if (markerGroup.any { areGroupable(it, candidate) }) {
                            markerGroup.add(candidate)
                            remove()
                            grew = true
                        }
                    }
                }
                } while (grew)
            }
        }

        // Represent each marker group as a single marker group.
        val singleMarkersAfterClustering = mutableSetOf<Marker>()

        markerGroups.forEach { markerGroup ->
            val cluster = if (markerGroup.size > 1) MarkerCluster(createGroupMarker(markerGroup)) else null
            markerGroup.forEach { groupMember ->
                MarkerCluster.setClusterOf(cluster, groupMember)

                cluster?.apply {
                    add(groupMember)
                }

                // Hide the marker once it belongs to some cluster.
                groupMember.isVisible = cluster == null
                // Hidden members are returned too, so callers receive every marker with its
                // visibility already set.
                singleMarkersAfterClustering.add(groupMember)
            }

            cluster?.apply {
                singleMarkersAfterClustering.add(marker)
            }
        }

        return singleMarkersAfterClustering
    }
}

package com.torvatec.connride.navigation.view;

import com.torvatec.connride.navigation.base.MarkerTags;
import com.torvatec.connride.navigation.model.GeoPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a cluster of markers.
 * A marker needs to be explicitly added to a cluster using {@link #add(Marker)} and
 * removed using {@link #remove(Marker)}.
 */
public class MarkerCluster {
  private final Marker marker;
  private final List<Marker> markers = new ArrayList<>();

  public MarkerCluster(final Marker marker) {
    this.marker = marker;
    // Tags the representative marker with this cluster and marks it clusterable, so getClusterOf
    // on it returns this cluster.
    marker.setTag(MarkerTags.CLUSTER, this);
    marker.setTag(MarkerTags.CLUSTERABLE, true);
  }

  public Marker getMarker() {
    return marker;
  }

  /**
   * Returns the cluster a marker is associated with or null if it is not associated
   * with any cluster.
   *
   * @param marker The marker
   * @return The cluster the marker is associated with or null if none
   */
  public static MarkerCluster getClusterOf(final Marker marker) {
    final Object tag = marker.getTag(MarkerTags.CLUSTER);
    // instanceof is already false for null; tags of any other type also yield null.
    if (tag != null && tag instanceof MarkerCluster) {
      return (MarkerCluster) tag;
    } else {
      return null;
    }
  }

  /**
   * Calculates the average position of several markers.
   *
   * @param markers The markers to calculate the average position of
   * @return The current average position
   */
  public static GeoPosition averagePosition(final List<Marker> markers) {
    double latitudeSum = 0d;
    double longitudeSum = 0d;
    for (final Marker marker : markers) {
      latitudeSum += marker.getPosition().getLatitude();
      longitudeSum += marker.getPosition().getLongitude();
    }
    // Plain mean of latitudes and longitudes: (10, 20) and (20, 40) give (15, 30). An empty list
    // gives NaN from 0/0; update() calls this only with a non-empty list.
    return new GeoPosition(latitudeSum / markers.size(), longitudeSum / markers.size());
  }

  /**
   * Checks whether a marker is clusterable.
   *
   * @param marker The marker to check
   * @return true if the marker is tagged as clusterable, false otherwise
   */
  public static boolean isClusterable(final Marker marker) {
    return Boolean.TRUE.equals(marker.getTag(MarkerTags.CLUSTERABLE));
  }

  /**
   * Associates a marker with a cluster.
   *
   * @param cluster The cluster to attach to the marker
   * @param marker The marker to attach the cluster to
   */
  public static void setClusterOf(final MarkerCluster cluster, final Marker marker) {
    marker.setTag(MarkerTags.CLUSTER, cluster);
  }

  /**
   * Adds a new marker to the cluster.
   * Removes the marker from a previous cluster association if necessary.
   * Calling this method will associate the marker with this cluster using
   * {@link MarkerCluster#setClusterOf(MarkerCluster, Marker)}.
   *
   * @param marker The marker to add
   * @see MarkerCluster#update()
   */
  public void add(final Marker marker) {
    final MarkerCluster cluster = getClusterOf(marker);
    // Detaches the marker from any other cluster first, so a marker belongs to at most one
    // cluster.
    if (cluster != null && cluster != this) {
      cluster.remove(marker);
    }
    // Repeated adds are ignored. Marker does not override equals, so this is an identity check.
    synchronized (this) {
      if (!markers.contains(marker)) {
        markers.add(marker);
        setClusterOf(this, marker);
      }
    }
  }

  /**
   * Updates the marker that represents this cluster.
   * Hides the marker if no sub-markers have been added.
   *
   * @return The cluster marker
   */
  public synchronized Marker update() {
    if (!markers.isEmpty()) {
      final GeoPosition newPosition = averagePosition(markers);
      // The position is written only when the average actually changes.
      if (marker.getPosition() == null || !newPosition.equals(marker.getPosition())) {
        // Update marker position.
        marker.setPosition(newPosition);
      }
      marker.setVisible(true);
    } else {
      // Hide.
      marker.setVisible(false);
    }
    return marker;
  }

  /**
   * Returns the sub-markers that are part of this cluster.
   *
   * @return The list of all markers that are part of this cluster
   */
  public List<Marker> getMarkers() {
    // Returns the live list. Edits made through it skip the cluster tag bookkeeping of add and
    // remove.
    return markers;
  }

  @Override
  public boolean equals(final Object object) {
    if (!(object instanceof MarkerCluster)) {
      return false;
    }
    final MarkerCluster cluster = (MarkerCluster) object;
    if (cluster == this) {
      return true;
    }
    // Comparing calls update() on both clusters, which may move or hide their representative
    // markers.
    final List<Marker> otherMarkers;
    synchronized (cluster) {
      otherMarkers = new ArrayList<>(cluster.markers);
    }
    final List<Marker> ownMarkers;
    synchronized (this) {
      ownMarkers = new ArrayList<>(markers);
    }
    return cluster.update().equals(update()) && otherMarkers.equals(ownMarkers);
  }

  /**
   * Removes a marker from the cluster.
   * Calling this method will remove a possible association using
   * {@link MarkerCluster#setClusterOf(MarkerCluster, Marker)}.
   *
   * @param marker The marker to remove
   * @see MarkerCluster#update()
   */
  public synchronized void remove(final Marker marker) {
    markers.remove(marker);
    final MarkerCluster cluster = getClusterOf(marker);
    // The tag is cleared only while it still points here, so a marker already moved to another
    // cluster keeps that association.
    if (cluster != null && cluster == this) {
      setClusterOf(null, marker);
    }
  }

  @Override
  public int hashCode() {
    // Hashes the representative marker returned by update(), which also repositions or hides it.
    return update().hashCode();
  }
}

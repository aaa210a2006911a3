package com.torvatec.connride.navigation.view;

import com.torvatec.connride.navigation.model.GeoBounds;
import com.torvatec.connride.navigation.model.GeoPosition;
import com.torvatec.connride.navigation.model.Poi;

import java.util.List;

/**
 * Adapter that implements all methods of {@link MapFragment.MapEventListener}.
 * Subclasses of the adapter should only override those methods for which custom behaviour is required.
 */
public class MapEventAdapter implements MapFragment.MapEventListener {

  /**
   * Every callback is empty. A subclass registered with addMapEventListener ignores any event it
   * does not override.
   */
  @Override
  public void onCameraMoveStarted() {
    // No default behaviour.
  }

  @Override
  public void onCameraMoveEnded() {
    // No default behaviour.
  }

  @Override
  public void onMarkerSelected(final Marker marker) {
    // No default behaviour.
  }

  @Override
  public void onTrackingChanged(final boolean position) {
    // No default behaviour.
  }

  @Override
  public void onMarkersChanged(final List<Marker> markers) {
    // No default behaviour.
  }

  @Override
  public void onVisibleBoundsChanged(final GeoBounds visibleBounds, final boolean animated) {
    // No default behaviour.
  }

  @Override
  public void onRouteChanged(final RouteView route) {
    // No default behaviour.
  }

  @Override
  public void onPositionChanged(final GeoPosition position) {
    // No default behaviour.
  }

  /**
   * Arguments arrive in the order fireZoomChanged passes them: zoom, zoomedIn, softChanged. The
   * names here differ from the interface.
   */
  @Override
  public void onZoomChanged(final double scale, final boolean animationRequested, final boolean userInitiated) {
    // No default behaviour.
  }

  @Override
  public void onMapClicked(final GeoPosition position) {
    // No default behaviour.
  }

  @Override
  public void onMapLongClicked(final GeoPosition position) {
    // No default behaviour.
  }

  @Override
  public void onOrientationChanged(final int newImageKey) {
    // No default behaviour.
  }

  @Override
  public void onPoiClicked(final Poi poiClicked) {
    // No default behaviour.
  }

  /**
   * The first argument is the duration given to fireCameraAnimated, delivered under the
   * cameraListId position.
   */
  @Override
  public void onCameraAnimated(final long cameraListId, final boolean animating, final boolean userInitiated) {
    // No default behaviour.
  }
}

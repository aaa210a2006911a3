package com.torvatec.connride.navigation.view;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.torvatec.connride.navigation.NavigationInitException;
import com.torvatec.connride.navigation.component.NavigationListener;
import com.torvatec.connride.navigation.model.GeoBounds;
import com.torvatec.connride.navigation.model.GeoPosition;
import com.torvatec.connride.navigation.model.Poi;
import com.torvatec.connride.navigation.model.Route;
import com.torvatec.connride.navigation.util.MarkerClusterer;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Abstract MapFragment
 */
public abstract class MapFragment extends Fragment {
  /**
   * All three sets are copy-on-write, so each loop iterates a snapshot. A callback may add or
   * remove listeners without a ConcurrentModificationException. Set semantics drop duplicate
   * registrations.
   */
  protected final Set<MapEventListener> mapEventListeners = new CopyOnWriteArraySet<>();
  protected final Set<SurfaceCallback> surfaceCallbacks = new CopyOnWriteArraySet<>();
  protected final Set<NavigationListener> components = new CopyOnWriteArraySet<>();

  /**
   * Bound to the main looper, so every fire* method runs its listeners on the UI thread, whatever
   * thread raised the event.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  private PositionTarget positionTarget;
  private boolean gpsTracking;
  private boolean mapLocked;
  private boolean autoZoom;
  private boolean showTraffic;
  private boolean showCompass;
  private boolean showReachableRange;
  private boolean myLocationVisible;
  private PositioningMode positioningMode;
  private MapScheme mapScheme;
  private InteractionMode interactionMode;
  private CameraMode cameraMode;
  private CameraOptions cameraOptions;

  /**
   * Set only through setLifecycleListener; no method shown here calls it.
   */
  protected MapFragment.MapLifecycleListener lifecycleListener;

  /**
   * Must be assigned before create or createWithOptions; while it is null both throw
   * NavigationInitException. A single class is shared by every caller in the process.
   */
  protected static Class<? extends MapFragment> fragmentClass;

  /**
   * Immutable pair fixed at creation. The base class only stores it and returns it from
   * getCameraOptions.
   */
  public static class CameraOptions {
    private final int zoom;
    private final double tilt;

    public CameraOptions(final int zoom, final double tilt) {
      this.zoom = zoom;
      this.tilt = tilt;
    }

    public int getZoom() {
      return zoom;
    }

    public double getTilt() {
      return tilt;
    }
  }

  public interface MapEventListener {
    /**
     * The map camera has started to move.
     */
    void onCameraMoveStarted();

    /**
     * The map camera has stopped moving.
     */
    void onCameraMoveEnded();

    /**
     * A marker on the map has been selected.
     *
     * @param marker The selected marker
     */
    void onMarkerSelected(Marker marker);

    /**
     * The map tracking mode has changed.
     *
     * @param enabled Whether the tracking mode is enabled or not
     */
    void onTrackingChanged(boolean enabled);

    /**
     * The markers on the map have changed.
     *
     * @param markers The markers
     */
    void onMarkersChanged(List<Marker> markers);

    /**
     * The visible section of the map has changed.
     *
     * @param visibleBounds The current visible bounds of the map
     * @param animated      Whether the change is animated or not
     */
    void onVisibleBoundsChanged(GeoBounds visibleBounds, boolean animated);

    /**
     * The visible route has changed.
     *
     * @param route The new route
     */
    void onRouteChanged(RouteView route);

    /**
     * The position has changed.
     *
     * @param position The new position
     */
    void onPositionChanged(GeoPosition position);

    /**
     * The map zoom has changed.
     *
     * @param zoom The new zoom
     */
    void onZoomChanged(double zoom, boolean zoomedIn, boolean softChanged);

    /**
     * The map has been clicked on.
     *
     * @param position The position on the map that was clicked on
     */
    void onMapClicked(GeoPosition position);

    /**
     * The map has been long-clicked on.
     *
     * @param position The position on the map that was clicked on
     */
    void onMapLongClicked(GeoPosition position);

    /**
     * The orientation has changed.
     *
     * @param newImageKey denotes the key of the new image to display
     */
    void onOrientationChanged(int newImageKey);

    /**
     * A POI on the map has been clicked on.
     *
     * @param poi which was clicked
     */
    void onPoiClicked(Poi poi);

    /**
     * Called when the camera is being animated.
     */
    void onCameraAnimated(long cameraListId, boolean animate, boolean userInitiated);
  }

  public interface SurfaceCallback {
    /**
     * Indicates that the map surface has been created or recreated.
     *
     * @param mapFragment which manages the surface
     * @param surface     itself
     */
    void onSurfaceCreated(MapFragment mapFragment, SurfaceView surface);

    /**
     * Indicates that the map surface has changed.
     *
     * @param mapFragment which manages the surface
     * @param surface     itself
     */
    void onSurfaceChanged(MapFragment mapFragment, SurfaceView surface);

    /**
     * Indicates that the map surface has been destroyed.
     *
     * @param mapFragment which manages the surface
     * @param surface     itself
     */
    void onSurfaceDestroyed(MapFragment mapFragment, SurfaceView surface);
  }

  public interface MapLifecycleListener {
    /**
     * Indicates that the MapFragment is created.
     *
     * @param mapFragment which was created
     */
    void onMapCreated(MapFragment mapFragment);

    /**
     * Indicates that the map is ready to be used.
     *
     * @param mapFragment which is ready
     */
    void onMapReady(MapFragment mapFragment);

    /**
     * Indicates that the MapFragment is destroyed.
     *
     * @param mapFragment which was destroyed
     */
    void onMapDestroyed(MapFragment mapFragment);
  }

  public enum CenterScale {
    /**
     * Do not change the scale of the map.
     */
    NO_CHANGE,

    /**
     * Default scale.
     */
    DEFAULT,

    /**
     * Overview of the map.
     */
    OVERVIEW,

    /**
     * Scale without showing any actual map.
     */
    NO_MAP,
  }

  public enum PositioningMode {
    /**
     * Disable any positioning support.
     */
    NONE,

    /**
     * Use the real position.
     */
    REAL,

    /**
     * Use a mocked position.
     */
    MOCK,
  }

  public enum InteractionMode {
    /**
     * The client is allowed to pan and zoom the map.
     */
    BROWSING,

    /**
     * Driving mode.
     */
    DRIVING,

    /**
     * Like {@link InteractionMode#DRIVING} with top-down perspective.
     */
    DRIVING_TOP_DOWN,
  }

  public enum CameraMode {
    /**
     * The camera is user-controlled.
     */
    MANUAL,

    /**
     * The camera is tracking the position, oriented in the direction of travel with a top-down view.
     */
    FOLLOW_POSITION_2D_HEADING_UP,

    /**
     * The camera is tracking the position, oriented to point north with a top-down view.
     */
    FOLLOW_POSITION_2D_NORTH_UP,

    /**
     * The camera is tracking the position in a 3D view.
     */
    FOLLOW_POSITION_3D,
  }

  public enum MapScheme {
    /**
     * Default scheme.
     */
    MAP_SCHEME_DEFAULT,

    /**
     * Day mode.
     */
    MAP_SCHEME_DAY,

    /**
     * Night mode.
     */
    MAP_SCHEME_NIGHT,
  }

  /**
   * Immutable; instances are made only by setPositionTarget.
   */
  public static final class PositionTarget {
    public final GeoPosition position;
    public final boolean animated;

    private PositionTarget(final GeoPosition position, final boolean animated) {
      this.position = position;
      this.animated = animated;
    }
  }

  /**
   * Same as createWithOptions with null camera options, so getCameraOptions returns null for such
   * a fragment.
   */
  public static MapFragment create(MapLifecycleListener listener) {
    return createWithOptions(listener, null);
  }

  /**
   * Builds fragmentClass reflectively, which needs an accessible no-argument constructor. Options
   * and listener are stored before the fragment is attached, so its own lifecycle callbacks can
   * already read them.
   */
  public static MapFragment createWithOptions(MapLifecycleListener listener, CameraOptions cameraOptions) {
    if (fragmentClass == null) {
      throw new NavigationInitException("MapFragment not initialized");
    }

    try {
      // Any failure here, including an exception thrown inside the subclass constructor, is
      // rethrown as a RuntimeException naming the class.
      MapFragment mapFragment = fragmentClass.newInstance();
      mapFragment.cameraOptions = cameraOptions;
      mapFragment.setLifecycleListener(listener);
      return mapFragment;
    } catch (Exception e) {
      throw new RuntimeException("Unable to create an instance of " + fragmentClass.getName(), e);
    }
  }

  /**
   * Defaults: manual camera, browsing, default scheme, auto zoom on, real positioning, compass and
   * traffic hidden. Tracking and map lock start false, and position target and camera options
   * start null.
   */
  public MapFragment() {
    cameraMode = CameraMode.MANUAL;
    interactionMode = InteractionMode.BROWSING;
    mapScheme = MapScheme.MAP_SCHEME_DEFAULT;
    autoZoom = true;
    positioningMode = PositioningMode.REAL;
    showCompass = false;
    showTraffic = false;
  }

  /**
   * Sets the camera state.
   */
  public final void setCameraState(final CameraMode mode, final boolean trackTarget, final GeoPosition target, final Long duration, final Double zoom, final Double tilt, final Double bearing, final boolean animateCamera) {
    // animateCamera becomes 250 ms or 0 ms. The separate duration is passed through unchanged and
    // may be null.
    applyCameraState(mode, trackTarget, target, duration, zoom, tilt, bearing, getAnimationDuration(animateCamera));
  }

  /**
   * Applies the defined map scheme for this application.
   *
   * @param desiredMapScheme which should be applied
   */
  public void setMapScheme(final MapScheme desiredMapScheme) {
    mapScheme = desiredMapScheme;
  }

  /**
   * Returns the current map scheme of this application.
   *
   * @return {@link MapScheme#MAP_SCHEME_DEFAULT} by default
   */
  public MapScheme getMapScheme() {
    return mapScheme;
  }

  /**
   * Returns the position target (if any) of this map.
   *
   * @return The position target. Null if none has been set.
   */
  public PositionTarget getPositionTarget() {
    return positionTarget;
  }

  /**
   * Updates the position target.
   *
   * @param position The new position target
   */
  public void setPositionTarget(final GeoPosition position, final boolean immediately) {
    // The inverse of the immediately flag is stored as PositionTarget.animated. Each call replaces
    // the previous target object.
    positionTarget = new PositionTarget(position, !immediately);
  }

  /**
   * Defines whether the map should follow the gps position.
   *
   * @param gpsTrackingRequested Whether the position should be tracked or not
   */
  public void setTrackingPosition(final Boolean gpsTrackingRequested) {
    // The parameter is boxed; passing null throws NullPointerException on unboxing.
    gpsTracking = gpsTrackingRequested;
  }

  /**
   * Informs whether the map is currently tracking the gps position.
   *
   * @return {@code true}, the map follows the gps position. {@code false}, otherwise.
   */
  public boolean isTrackingPosition() {
    return gpsTracking;
  }

  /**
   * Assigns one of the predefined strategies for position detection.
   *
   * @param desiredPositioningMode which should be used.
   */
  public void setPositioningMode(final PositioningMode desiredPositioningMode) {
    positioningMode = desiredPositioningMode;
  }

  /**
   * Returns the current positioning mode for this map application.
   *
   * @return which is defined
   */
  public PositioningMode getPositioningMode() {
    return positioningMode;
  }

  /**
   * Whether to show the traffic or not.
   *
   * @param show true if the traffic should be shown, false otherwise
   */
  public void setShowTraffic(final boolean show) {
    showTraffic = show;
  }

  /**
   * Returns whether the traffic is shown on the map.
   *
   * @return {@code true} if the traffic is shown, {@code false} otherwise.
   * @see MapFragment#setShowTraffic(boolean)
   */
  public boolean isShowTraffic() {
    return showTraffic;
  }

  /**
   * Defines whether the map should show the compass.
   *
   * @param show True if the compass should be shown, otherwise false.
   */
  public void setShowCompass(final boolean show) {
    showCompass = show;
  }

  /**
   * Returns whether the compass should be shown or not.
   *
   * @return {@code true} if the compass should be shown, {@code false} otherwise.
   * @see MapFragment#setShowCompass(boolean)
   */
  public boolean isShowCompass() {
    return showCompass;
  }

  /** Whether the map shows the range that the bike can still reach. */
  public void setShowReachableRange(final boolean show) {
    showReachableRange = show;
  }

  public boolean getShowReachableRange() {
    return showReachableRange;
  }

  /** Whether the map shows the rider's own position. */
  public void setMyLocationVisible(final boolean visible) {
    myLocationVisible = visible;
  }

  public boolean isMyLocationVisible() {
    return myLocationVisible;
  }

  /** Zooms in by one level, animated. */
  public void zoomIn() {
    setZoomLevel(getZoomLevel() + 1);
  }

  /** Zooms out by one level, animated. */
  public void zoomOut() {
    setZoomLevel(getZoomLevel() - 1);
  }

  /**
   * Centers the map on a position.
   *
   * @param position          of the map center.
   * @param animationDuration The duration of the animation. If it is 0 no animation is executed at all.
   * @param desiredScale      determines how much of the map should be shown.
   */
  public abstract void applyCenter(final GeoPosition position, final long animationDuration, final CenterScale desiredScale);

  public void centerOn(final GeoPosition position) {
    // Always animated (250 ms), and the current scale is kept.
    centerOnPosition(position, true);
  }

  public void centerOnPosition(final GeoPosition position, final boolean animated) {
    // NO_CHANGE keeps the scale; only centerOnWithScale lets the caller pick one.
    applyCenter(position, getAnimationDuration(animated), CenterScale.NO_CHANGE);
  }

  /**
   * Centers the map to a certain position.
   *
   * @param position   of the map center.
   * @param animated   whether it should animate the transition or not.
   * @param scaleToUse determines how much of the map should be shown.
   */
  public final void centerOnWithScale(final GeoPosition position, final boolean animated, final CenterScale scaleToUse) {
    applyCenter(position, getAnimationDuration(animated), scaleToUse);
  }

  /**
   * Sets the listener for the lifecycle of the map.
   */
  /** The map can be used once the fragment is added and its view is made. */
  public boolean isMapReady() {
    return isAdded() && getView() != null;
  }

  public void setLifecycleListener(MapLifecycleListener listener) {
    this.lifecycleListener = listener;
  }

  public abstract void pause();

  public CameraMode getCameraMode() {
    return cameraMode;
  }

  public void setCameraMode(CameraMode mode) {
    // Animated by default, and tilt and zoom follow the new mode.
    setCameraModeAnimated(mode, true);
  }

  public final void setCameraModeAnimated(final CameraMode mode, final boolean animated) {
    // followTiltAndZoom is always true on this path; use changeCameraMode to choose it.
    setCameraModeWithDuration(mode, getAnimationDuration(animated), true);
  }

  public final void changeCameraMode(final CameraMode mode, final boolean animated, final boolean followTiltAndZoom) {
    setCameraModeWithDuration(mode, getAnimationDuration(animated), followTiltAndZoom);
  }

  /**
   * Stores the camera mode; meant to be overridden.
   */
  public void setCameraModeWithDuration(CameraMode cameraMode, long animDuration, boolean followTiltAndZoom) {
    // The base version records only the mode. animDuration and followTiltAndZoom take effect only
    // in an override.
    this.cameraMode = cameraMode;
  }

  /**
   * Sets the interaction mode.
   *
   * @param mode used by the map
   */
  public void setInteractionMode(InteractionMode mode) {
    interactionMode = mode;
  }

  /**
   * Informs whether the map is locked.
   *
   * @return {@code true} if the map is locked, {@code false} otherwise.
   * @see MapFragment#setMapLocked(boolean)
   */
  public boolean isMapLocked() {
    return mapLocked;
  }

  /**
   * Defines whether the zoom level may be adjusted automatically.
   *
   * @param allowed Whether the zoom level can be adjusted by the map dynamically or not
   */
  public void setAutoZoom(boolean allowed) {
    autoZoom = allowed;
  }

  public InteractionMode getInteractionMode() {
    return interactionMode;
  }

  /**
   * Sets the map locking.
   *
   * @param locked if {@code true} the map is locked
   */
  public void setMapLocked(final boolean locked) {
    mapLocked = locked;
  }

  /**
   * Returns whether the zoom level can be adjusted by the map dynamically or not
   *
   * @return {@code true} if the zoom level can be adjusted dynamically, {@code false} otherwise.
   * @see MapFragment#setAutoZoom(boolean)
   */
  public boolean isAutoZoom() {
    return autoZoom;
  }

  public final void animateCamera(final long duration, final boolean clicking) {
    // duration goes to the first parameter of applyCameraAnimation (nextListId). The 250 ms or 0
    // ms derived from clicking goes to the second.
    applyCameraAnimation(duration, getAnimationDuration(clicking));
  }

  /**
   * Animates the map camera to the target position and zoom.
   *
   * @param targetPosition that shall be the center of the screen at the end of the animation.
   * @param zoom           which should be reached at the end of the animation.
   */
  public final void animateToPosition(final GeoPosition targetPosition, final long duration, final double zoom, final boolean clicking) {
    // Both durations reach the subclass: the caller's duration unchanged, and clicking turned into
    // 250 ms or 0 ms as animationDuration.
    animateToPositionAndZoom(targetPosition, duration, zoom, getAnimationDuration(clicking));
  }

  public abstract void animateToPositionAndZoom(final GeoPosition targetPosition, final long duration, final double zoom, final long animationDuration);

  /**
   * Retrieves the current camera options of the map
   *
   * @return the camera options of the map, or null if they are not set
   */
  public CameraOptions getCameraOptions() {
    return cameraOptions;
  }

  public void setZoomLevel(final double newZoom) {
    // Animated by default with 250 ms.
    setZoomLevelAnimated(newZoom, true);
  }

  public final void setZoomLevelAnimated(final double newZoom, final boolean animate) {
    applyZoomLevel(newZoom, getAnimationDuration(animate));
  }

  public void zoomToRoutesWithDuration(final long duration, final Route... routes) {
    // Starts from GeoBounds.empty() and unions each route's bounds. Routes whose getBounds()
    // returns null add nothing.
    final GeoBounds bounds = GeoBounds.empty();
    for (final Route route : routes) {
      final GeoBounds routeBounds = route.getBounds();
      if (routeBounds != null) {
        bounds.union(routeBounds);
      }
    }
    // With no routes, or none with bounds, isValid decides whether applyBounds runs; otherwise the
    // camera is left as it is.
    if (bounds.isValid()) {
      // No projection value is passed on this path.
      applyBounds(bounds, duration, null);
    }
  }

  public final void zoomToRoutes(final boolean animated, final Route... routes) {
    zoomToRoutesWithDuration(getAnimationDuration(animated), routes);
  }

  public void zoomToBounds(final GeoBounds bounds) {
    // Not animated (duration 0), unlike centerOn and setZoomLevel.
    zoomToBoundsAnimated(bounds, false);
  }

  public final void zoomToBoundsAnimated(final GeoBounds bounds, final boolean animated) {
    applyBounds(bounds, getAnimationDuration(animated), null);
  }

  public final void zoomToBoundsWithProjection(final GeoBounds bounds, final boolean animated, final Long projectAtMayBe) {
    applyBounds(bounds, getAnimationDuration(animated), projectAtMayBe);
  }

  public final void zoomToBoundsWithDuration(final GeoBounds bounds, final boolean animated, final long duration) {
    applyBounds(bounds, animated ? duration : 0, null);
  }

  public void zoomToRoute(final Route route) {
    // Not animated (duration 0).
    zoomToRouteAnimated(route, false);
  }

  public void zoomToRouteWithDuration(final Route route, final long duration) {
    zoomToRoutesWithDuration(duration, route);
  }

  public final void zoomToRouteAnimated(final Route route, final boolean animated) {
    zoomToRoutesWithDuration(getAnimationDuration(animated), route);
  }

  public void zoomToRouteView(final RouteView routeView) {
    // Not animated (duration 0).
    zoomToRouteViewAnimated(routeView, false);
  }

  public void fitRouteWithDuration(RouteView routeView, final long duration) {
    // routeView must be non-null; only its route is used.
    zoomToRouteWithDuration(routeView.getRoute(), duration);
  }

  public final void zoomToRouteViewAnimated(final RouteView routeView, final boolean animated) {
    fitRouteWithDuration(routeView, getAnimationDuration(animated));
  }

  /**
   * Zooms the map to the given bounds.
   *
   * @param bounds The bounds to zoom to.
   */
  public abstract void applyBounds(final GeoBounds bounds, final long ms, final Long projectAtMayBe);

  /**
   * Returns the view associated with a given route.
   *
   * @param route The route for which to return the view
   * @return null by default
   */
  public RouteView getRouteView(Route route) {
    // The base version returns null for every route, so callers must handle null.
    return null;
  }

  /**
   * Adds a polyline to the map.
   *
   * @param polyline The polyline to be added.
   */
  public abstract void addPolyline(Polyline polyline);

  /**
   * The base version ignores the list.
   */
  public void setRouteViews(List<RouteView> routes) {

  }

  public abstract void updateRouteView(RouteView routeView);

  /**
   * Creates a view for the given route.
   *
   * @param route The route
   * @return The corresponding view
   */
  public abstract RouteView createRouteView(Route route);

  /**
   * Sets a new locale.
   *
   * @param newLocale which needs to be used.
   */
  public abstract void setLocale(final Locale newLocale);

  /**
   * Removes a marker from the map.
   *
   * @param marker The marker to be removed
   */
  public abstract void removeMarker(Marker marker);

  /**
   * Adds a route to be displayed to the map.
   *
   * @param route The route to be shown
   */
  public abstract void addRouteView(RouteView route);

  /**
   * Defines whether tilt gestures are enabled or not.
   *
   * @param enabled Whether to enable tilt gestures or not
   */
  public abstract void setTiltEnabled(boolean enabled);

  /**
   * Whether to show the map scale bar or not.
   *
   * @param visible True if the map scale bar should be shown, false otherwise
   */
  public abstract void setScaleBarVisible(boolean visible);

  /**
   * Returns the zoom level of our map.
   *
   * @return The current zoom of the viewport.
   */
  public abstract double getZoomLevel();

  /**
   * Returns the geographical position at the center of the screen viewport.
   *
   * @return The current center of our viewport
   */
  public abstract GeoPosition getCenterPosition();

  /**
   * Returns the visible geographic bounds.
   *
   * @return Current visible bounds
   */
  public abstract GeoBounds getVisibleBounds();

  public abstract void resume();

  /**
   * Changes the zoom level with a specific animation time.
   *
   * @param zoom      : target level
   * @param animation : time to reach the target
   */
  public abstract void applyZoomLevel(final double zoom, final long animation);


  private long getAnimationDuration(final boolean animated) {
    // Fixed animation duration in milliseconds, 0 disables the animation.
    return animated ? 250L : 0L;
  }

  /**
   * Adds a component view on top of the map.
   *
   * @param componentLayer that is added to the viewport.
   */
  public abstract void addComponentView(final ViewOverlay<?> componentLayer);

  /**
   * Constructs a new {@link ViewOverlay} which can be added to the map.
   */
  public abstract <T extends View> ViewOverlay<T> createComponentView(final Context context, final T view);

  /**
   * Removes a given component view.
   *
   * @param componentLayer to be removed
   */
  public abstract void removeComponentView(final ViewOverlay<?> componentLayer);

// ------------------------------------------------------------------------------------------------
// Event listeners
// ------------------------------------------------------------------------------------------------

  /**
   * Adds a new map event listener.
   *
   * @param listener The listener to add
   */
  public void addMapEventListener(final MapEventListener listener) {
    // A listener added more than once is still called once per event.
    mapEventListeners.add(listener);
  }

  public synchronized void fireCameraMoveStarted() {
    // Posting makes delivery asynchronous: the call returns before any listener runs, and
    // runnables run in posting order. synchronized orders only the posting, not the delivery.
    handler.post(new Runnable() {
      @Override
      public void run() {
        // The set is read when the runnable runs, not when the event was fired. A listener added
        // in between still receives the event.
        for (final MapEventListener listener : mapEventListeners) {
          listener.onCameraMoveStarted();
        }
      }
    });
  }

  public synchronized void fireCameraMoveEnded() {
    handler.post(new Runnable() {
      @Override
      public void run() {
        for (final MapEventListener listener : mapEventListeners) {
          listener.onCameraMoveEnded();
        }
      }
    });
  }

  public synchronized void fireZoomChanged(final double zoom, final boolean zoomedIn, final boolean softChanged) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        for (final MapEventListener listener : mapEventListeners) {
          listener.onZoomChanged(zoom, zoomedIn, softChanged);
        }
      }
    });
  }

  public synchronized void firePositionChanged(final GeoPosition position) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        for (final MapEventListener listener : mapEventListeners) {
          listener.onPositionChanged(position);
        }
      }
    });
  }

  public synchronized void fireTrackingChanged(final boolean enabled) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        for (final MapEventListener listener : mapEventListeners) {
          listener.onTrackingChanged(enabled);
        }
      }
    });
  }

  public synchronized void fireMarkersChanged(final List<Marker> markers) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        for (final MapEventListener listener : mapEventListeners) {
          listener.onMarkersChanged(markers);
        }
      }
    });
  }

  public synchronized void fireBoundsChanged(final boolean animated) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        // Bounds are read on the main thread when the runnable runs, not when fireBoundsChanged
        // was called. Several queued calls may all report the same latest bounds object.
        final GeoBounds bounds = getVisibleBounds();
        for (final MapEventListener listener : mapEventListeners) {
          listener.onVisibleBoundsChanged(bounds, animated);
        }
      }
    });
  }

  public synchronized void fireRouteChanged(final RouteView route) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        for (final MapEventListener listener : mapEventListeners) {
          listener.onRouteChanged(route);
        }
      }
    });
  }

  public synchronized void fireMapClicked(final GeoPosition position) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        for (final MapEventListener listener : mapEventListeners) {
          listener.onMapClicked(position);
        }
      }
    });
  }

  public synchronized void fireMapLongClicked(final GeoPosition position) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        for (final MapEventListener listener : mapEventListeners) {
          listener.onMapLongClicked(position);
        }
      }
    });
  }

  public synchronized void firePoiClicked(final Poi poi) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        for (final MapEventListener listener : mapEventListeners) {
          listener.onPoiClicked(poi);
        }
      }
    });
  }

  public synchronized void fireOrientationChanged(final int key) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        for (final MapEventListener listener : mapEventListeners) {
          listener.onOrientationChanged(key);
        }
      }
    });
  }

  public synchronized void fireMarkerSelected(final Marker marker) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        for (final MapEventListener listener : mapEventListeners) {
          listener.onMarkerSelected(marker);
        }
      }
    });
  }

  public synchronized void fireCameraAnimated(final long duration, final boolean animated, final boolean userInitiated) {
    // The duration argument reaches listeners as their cameraListId parameter.
    handler.post(new Runnable() {
      @Override
      public void run() {
        for (final MapEventListener listener : mapEventListeners) {
          listener.onCameraAnimated(duration, animated, userInitiated);
        }
      }
    });
  }

  /**
   * Removes an already registered map event listener.
   *
   * @param listener The listener to be removed
   */
  public void removeMapEventListener(final MapEventListener listener) {
    // Takes effect for runnables not yet running. A loop already iterating its snapshot still
    // calls the removed listener.
    mapEventListeners.remove(listener);
  }

  /**
   * Adds a new component.
   *
   * @param component The component to add
   */
  public void addComponent(final NavigationListener component) {
    // Components are only collected here; no shown method in this class reads them.
    components.add(component);
  }

  /**
   * Creates a marker with no icon and a centered anchor.
   *
   * @param context for navigation
   * @return a new marker
   */
  public Marker createMarker(final Context context) {
    // Resource id 0, centered anchor and, through createMarkerWithAnchor, padding 0.
    return createMarkerWithAnchor(context, 0, Marker.Anchor.CENTER);
  }

  /**
   * Creates a marker with a given icon and anchor.
   *
   * @param context for navigation
   * @param resourceId of an image that should be displayed at the marker pos.
   * @return a new marker
   */
  public Marker createMarkerWithAnchor(final Context context, int resourceId, Marker.Anchor anchorIconNoLabel) {
    // Padding is always 0 on this path.
    return createMarkerView(context, resourceId, anchorIconNoLabel, 0);
  }

  /**
   * Add a marker of the map view.
   *
   * @param marker to be added
   */
  public abstract void addMarker(final Marker marker);

  public abstract void removeRouteView(final RouteView route);

  /**
   * Creates a new polyline.
   *
   * @param context of the creator
   * @param doublePos points of the polyline.
   * @return a new polyline.
   */
  public abstract Polyline createPolyline(final Context context, final List<GeoPosition> doublePos, int resourceId);



  public abstract Marker createMarkerView(final Context context, final int resourceId, final Marker.Anchor anchorPoint, final int padding);

  public abstract Point toScreenPoint(final GeoPosition position);

  public abstract void setPadding(final int left, final int top, final int right, final int bottom);

  public abstract void applyCameraAnimation(final long nextListId, final long animationSpeed);

  public abstract void clearRoutes();

  public abstract void clearMarkers();

  public abstract Collection<? extends RouteView> getRouteViews();

  public abstract boolean isPositionVisible(final GeoPosition position);

  public abstract Set<? extends Marker> getMarkers();

  /**
   * Sets the marker clusterer.
   *
   * @param markerCluster used for clustering.
   */
  public abstract void setGestureListener(final MarkerClusterer markerCluster);

  /**
   * Returns the transition duration used within animations.
   *
   * @return the animation time of this map type.
   */
  public abstract long getTransitionDuration();

  public abstract void setCompassEnabled(final boolean enable);

  public abstract void applyCameraState(CameraMode cameraMode, boolean trackTarget, GeoPosition target, Long duration, Double zoom, Double tilt, Double bearing, long animationDuration);

  public abstract void setTrafficVisible(final boolean showTraffic);

  public abstract void showMarkerCategories(final Marker.MarkerCategory... category);

  public abstract void hideMarkerCategories(final Marker.MarkerCategory... category);
  public abstract void setCameraTilt(final Double tilt);
}

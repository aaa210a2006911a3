/*
 * Wraps the map screen's root FrameLayout and resolves every child view it exposes once, when
 * inflate constructs it. The two side menus get their own nested bindings, built from their
 * container LinearLayouts, so each menu's children are looked up only within that menu. The
 * alternative-route menu and the lock screen are handed to their own binding classes' bind
 * methods. Nothing is refreshed after construction: callers read the public final fields directly.
 */
package com.torvatec.connride.feature.mona.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.torvatec.connride.feature.mona.R;
import com.torvatec.connride.mona.ui.map.RouteCalculationView;
import com.torvatec.connride.mona.ui.view.MapScaleView;
import com.torvatec.connride.mona.ui.view.VerticalIconMenu;
import com.torvatec.connride.mona.ui.view.VerticalProgressBar;

/**
 * The binding of the projected map (the mona_map_fragment layout), which MonaMapFragment inflates and
 * the map screens (AbstractMapMenu and its subclasses) read.
 */
public final class MonaMapFragmentBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as mapContainer.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final FrameLayout mapHost;

  @NonNull
  public final View leftMenuBackground;

  @NonNull
  public final View rightMenuBackground;

  @NonNull
  public final LeftMenuContainer leftMenuContainer;

  @NonNull
  public final RightMenuContainer rightMenuContainer;

  @NonNull
  public final TextView rightMenuCursor;

  @NonNull
  public final AlternativeRouteMenuBinding alternativeRouteMenu;

  @NonNull
  public final LockScreenBinding lockScreen;

  @NonNull
  public final ImageView previewModeSelectionIndicator;

  @NonNull
  public final MapScaleView mapScale;

  @NonNull
  public final RouteCalculationView regularRouteCalculationPopup;

  @NonNull
  public final RouteCalculationView splitRouteCalculationPopup;

  /**
   * Private, so inflate is the only entry point, and inflate has already cast the root to
   * FrameLayout.
   */
  private MonaMapFragmentBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    // The root element itself serves as mapContainer, so both fields name one view.
    this.mapContainer = rootView;
    // Each lookup searches the whole inflated tree, and the result is not checked for null. The
    // @NonNull fields rely on the layout containing every id.
    this.mapHost = rootView.findViewById(R.id.map_host);
    this.leftMenuBackground = rootView.findViewById(R.id.left_menu_background);
    this.rightMenuBackground = rootView.findViewById(R.id.right_menu_background);
    // The found view is passed as a LinearLayout, so left_menu_container must be one. Its children
    // are then resolved inside LeftMenuContainer.
    this.leftMenuContainer = new LeftMenuContainer(rootView.findViewById(R.id.left_menu_container));
    this.rightMenuContainer = new RightMenuContainer(rootView.findViewById(R.id.right_menu_container));
    this.rightMenuCursor = rootView.findViewById(R.id.right_menu_cursor);
    // The view with this id is handed to the menu's own binding, which resolves that view's
    // children.
    this.alternativeRouteMenu = AlternativeRouteMenuBinding.bind(rootView.findViewById(R.id.alternative_route_menu));
    this.lockScreen = LockScreenBinding.bind(rootView.findViewById(R.id.lock_screen));
    this.previewModeSelectionIndicator = rootView.findViewById(R.id.preview_mode_selection_indicator);
    this.mapScale = rootView.findViewById(R.id.map_scale);
    this.regularRouteCalculationPopup = rootView.findViewById(R.id.regular_route_calculation_popup);
    this.splitRouteCalculationPopup = rootView.findViewById(R.id.split_route_calculation_popup);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MonaMapFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so its layout params apply to the root; attaching is left to the
    // step below.
    View root = inflater.inflate(R.layout.mona_map_fragment, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    // The cast requires the layout's root element to be a FrameLayout.
    return new MonaMapFragmentBinding((FrameLayout) root);
  }

  /** The left menu: its icon menu with the zoom bar, and its idle icon. */
  public static final class LeftMenuContainer implements ViewBinding {
    /**
     * Returned by getRoot. It is the view the outer binding found under left_menu_container.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout iconMenuNormal;

    @NonNull
    public final ImageView iconMenuIdle;

    @NonNull
    public final ImageView modeIconLeft;

    @NonNull
    public final VerticalIconMenu iconMenu;

    @NonNull
    public final VerticalProgressBar zoomBar;

    @NonNull
    public final View marginRight;

    /**
     * Lookups run on this menu's own root, so ids the right menu also uses, such as
     * icon_menu_normal and icon_menu, resolve to the left menu's views.
     */
    LeftMenuContainer(@NonNull LinearLayout rootView) {
      this.rootView = rootView;
      this.iconMenuNormal = rootView.findViewById(R.id.icon_menu_normal);
      this.iconMenuIdle = rootView.findViewById(R.id.icon_menu_idle);
      this.modeIconLeft = rootView.findViewById(R.id.mode_icon_left);
      this.iconMenu = rootView.findViewById(R.id.icon_menu);
      this.zoomBar = rootView.findViewById(R.id.zoom_bar);
      this.marginRight = rootView.findViewById(R.id.margin_right);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
      return rootView;
    }
  }

  /** The right menu: its icon menu with the route bar, and its idle icon. */
  public static final class RightMenuContainer implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout iconMenuNormal;

    @NonNull
    public final ImageView iconMenuIdle;

    @NonNull
    public final ImageView modeIconRight;

    @NonNull
    public final VerticalIconMenu iconMenu;

    @NonNull
    public final VerticalProgressBar routeBar;

    @NonNull
    public final View marginLeft;

    /**
     * The ids match the left menu's, but they are searched only under right_menu_container, so
     * each menu gets its own children.
     */
    RightMenuContainer(@NonNull LinearLayout rootView) {
      this.rootView = rootView;
      this.iconMenuNormal = rootView.findViewById(R.id.icon_menu_normal);
      this.iconMenuIdle = rootView.findViewById(R.id.icon_menu_idle);
      this.modeIconRight = rootView.findViewById(R.id.mode_icon_right);
      this.iconMenu = rootView.findViewById(R.id.icon_menu);
      this.routeBar = rootView.findViewById(R.id.route_bar);
      this.marginLeft = rootView.findViewById(R.id.margin_left);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
      return rootView;
    }
  }
}

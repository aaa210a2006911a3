package com.torvatec.connride.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.torvatec.connride.R;

/**
 * The map tab's navigation buttons (the map_tab_fragment layout's navigation_buttons): their content container and the
 * buttons in it (route options, plan, add a waypoint, start the guidance, cancel the calculation).
 */
public final class MapNavigationButtonsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final Button routeOptionsButton;

  @NonNull
  public final Button planButton;

  @NonNull
  public final Button addButton;

  @NonNull
  public final Button startButton;

  @NonNull
  public final Button cancelButton;

  private MapNavigationButtonsBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.contentContainer = rootView.requireViewById(R.id.content_container);
    this.routeOptionsButton = rootView.requireViewById(R.id.route_options_button);
    this.planButton = rootView.requireViewById(R.id.plan_button);
    this.addButton = rootView.requireViewById(R.id.add_button);
    this.startButton = rootView.requireViewById(R.id.start_button);
    this.cancelButton = rootView.requireViewById(R.id.cancel_button);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** The binding of the views under [rootView]. */
  @NonNull
  public static MapNavigationButtonsBinding bind(@NonNull View rootView) {
    return new MapNavigationButtonsBinding(rootView);
  }
}

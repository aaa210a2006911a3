package com.torvatec.connride.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.torvatec.connride.R;

/**
 * The map tab's navigation buttons (the map_tab_fragment layout's navigation_buttons): their content container.
 */
public final class MapNavigationButtonsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout contentContainer;

  private MapNavigationButtonsBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.contentContainer = rootView.requireViewById(R.id.content_container);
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

package com.torvatec.connride.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.torvatec.connride.R;

/**
 * The map tab's controls overlay (the map_tab_fragment layout's map_buttons): the map buttons and the controls' layout
 * within them.
 */
public final class MapControlsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout mapControlsLayout;

  @NonNull
  public final LinearLayout mapButtons;

  private MapControlsBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.mapControlsLayout = rootView.requireViewById(R.id.map_controls_layout);
    this.mapButtons = rootView.requireViewById(R.id.map_buttons);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** The binding of the views under [rootView]. */
  @NonNull
  public static MapControlsBinding bind(@NonNull View rootView) {
    return new MapControlsBinding(rootView);
  }
}

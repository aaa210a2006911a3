package com.torvatec.connride.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.torvatec.connride.R;

/**
 * The map tab's centre marker (the map_tab_fragment layout's center).
 */
public final class MapCenterBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private MapCenterBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** The binding of the views under [rootView]. */
  @NonNull
  public static MapCenterBinding bind(@NonNull View rootView) {
    return new MapCenterBinding(rootView);
  }
}

package com.torvatec.connride.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.torvatec.connride.R;

/**
 * The map tab's map attribution (the map_tab_fragment layout's attribution_group).
 */
public final class MapAttributionBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private MapAttributionBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** The binding of the views under [rootView]. */
  @NonNull
  public static MapAttributionBinding bind(@NonNull View rootView) {
    return new MapAttributionBinding(rootView);
  }
}

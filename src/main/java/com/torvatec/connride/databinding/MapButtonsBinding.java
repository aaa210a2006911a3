package com.torvatec.connride.databinding;

import android.view.View;
import android.widget.ImageButton;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.torvatec.connride.R;

/**
 * The map tab's map buttons (the map_tab_fragment layout's map_buttons): the download maps button.
 */
public final class MapButtonsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton downloadMapsButton;

  private MapButtonsBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.downloadMapsButton = rootView.requireViewById(R.id.download_maps_button);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** The binding of the views under [rootView]. */
  @NonNull
  public static MapButtonsBinding bind(@NonNull View rootView) {
    return new MapButtonsBinding(rootView);
  }
}

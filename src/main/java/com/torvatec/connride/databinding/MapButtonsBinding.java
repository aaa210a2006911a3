package com.torvatec.connride.databinding;

import android.view.View;
import android.widget.ImageButton;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.torvatec.connride.R;

/**
 * The map tab's map buttons (the map_tab_fragment layout's map_buttons): centre on the rider, head north, repeat the
 * search in the shown area, and the download maps button.
 */
public final class MapButtonsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton centerMeButton;

  @NonNull
  public final ImageButton headNorthButton;

  @NonNull
  public final ImageButton repeatSearchButton;

  @NonNull
  public final ImageButton downloadMapsButton;

  private MapButtonsBinding(@NonNull View rootView) {
    this.rootView = rootView;
    this.centerMeButton = rootView.requireViewById(R.id.center_me_button);
    this.headNorthButton = rootView.requireViewById(R.id.head_north_button);
    this.repeatSearchButton = rootView.requireViewById(R.id.repeat_search_button);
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

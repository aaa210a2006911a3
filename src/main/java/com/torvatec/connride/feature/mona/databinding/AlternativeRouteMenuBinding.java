package com.torvatec.connride.feature.mona.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.torvatec.connride.feature.mona.R;

/**
 * The binding of the alternative routes' list (the alternative_route_menu layout) in the projected map.
 */
public final class AlternativeRouteMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView itemList;

  private AlternativeRouteMenuBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    this.itemList = rootView.findViewById(R.id.item_list);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlternativeRouteMenuBinding bind(@NonNull View rootView) {
    return new AlternativeRouteMenuBinding((FrameLayout) rootView);
  }
}

package com.torvatec.connride.feature.mona.databinding;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.torvatec.connride.feature.mona.R;

/**
 * The binding of the alternative routes' list (the alternative_route_menu layout) in the projected map, and of the
 * mock accessories' menu, which inflates it with a background and a title.
 */
public final class AlternativeRouteMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  private final TextView titleView;

  private AlternativeRouteMenuBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    this.itemList = rootView.findViewById(R.id.item_list);
    this.titleView = rootView.findViewById(R.id.title);
  }

  public Drawable getBackground() {
    return rootView.getBackground();
  }

  public void setBackground(Drawable background) {
    rootView.setBackground(background);
  }

  public String getTitle() {
    return titleView.getText().toString();
  }

  /** Shows the title over the list; the map's alternative routes have none. */
  public void setTitle(String title) {
    titleView.setText(title);
    titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlternativeRouteMenuBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.alternative_route_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlternativeRouteMenuBinding bind(@NonNull View rootView) {
    return new AlternativeRouteMenuBinding((FrameLayout) rootView);
  }
}

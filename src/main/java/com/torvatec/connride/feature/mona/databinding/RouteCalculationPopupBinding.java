/*
 * Holds the split popup's root and its four child views (icon, status text, progress bar and
 * route-option text), found once by id when inflate builds the binding. Unlike the regular popup's
 * binding, it has no cancel button.
 */
package com.torvatec.connride.feature.mona.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.torvatec.connride.feature.mona.R;

/**
 * The binding of the split map's route-calculation popup (the route_calculation_popup layout), which
 * SplitRouteCalculationPopup inflates into itself.
 */
public final class RouteCalculationPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView popupIcon;

  @NonNull
  public final TextView popupStatusText;

  @NonNull
  public final ProgressBar popupProgressbar;

  @NonNull
  public final TextView popupRouteOptionText;

  private RouteCalculationPopupBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // Lookups search only this popup's subtree, so ids shared with the other popup layout do not
    // collide.
    this.popupIcon = rootView.findViewById(R.id.popup_icon);
    this.popupStatusText = rootView.findViewById(R.id.popup_status_text);
    this.popupProgressbar = rootView.findViewById(R.id.popup_progressbar);
    this.popupRouteOptionText = rootView.findViewById(R.id.popup_route_option_text);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteCalculationPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only for layout params; attaching happens below, so the root is added
    // at most once.
    View root = inflater.inflate(R.layout.route_calculation_popup, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, since addView is called on it.
      parent.addView(root);
    }
    // Fails with ClassCastException unless the layout's root element is a LinearLayout.
    return new RouteCalculationPopupBinding((LinearLayout) root);
  }
}

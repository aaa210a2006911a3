/*
 * Wraps one heating_popup layout that serves two popups, so it exposes both pairs of views: icon
 * with label, and brightnessIcon with brightnessText. Every view is looked up when inflate builds
 * the binding; which pair a popup uses is decided by the popup code.
 */
package com.torvatec.connride.feature.mona.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.torvatec.connride.feature.mona.R;

/**
 * The binding of the bike display's ConHub popup for a level's icon and text: the jacket's heating, the HUD's brightness (the heating_popup layout), which
 * MonaJacketHeatingPopup and MonaHudBrightnessPopup inflates into itself.
 */
public final class HeatingPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  @NonNull
  public final ImageView brightnessIcon;

  @NonNull
  public final TextView brightnessText;

  private HeatingPopupBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // All four ids must be in the layout, even the pair that a given popup leaves unused, or that
    // field is null.
    this.icon = rootView.findViewById(R.id.icon);
    this.label = rootView.findViewById(R.id.label);
    this.brightnessIcon = rootView.findViewById(R.id.brightness_icon);
    this.brightnessText = rootView.findViewById(R.id.brightness_text);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeatingPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here; the root is added to it when attachToParent is
    // true, and in that case parent must be non-null.
    View root = inflater.inflate(R.layout.heating_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new HeatingPopupBinding((LinearLayout) root);
  }
}

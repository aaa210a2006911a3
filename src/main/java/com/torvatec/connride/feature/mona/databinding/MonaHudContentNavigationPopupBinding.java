/*
 * Wraps the inflated mona_hud_content_navigation_popup root and its two options, each a text
 * paired with an ok icon: min with minOkIcon and max with maxOkIcon. The views are looked up once
 * when inflate builds the binding; which icon marks the current choice is up to the popup code.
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
 * The binding of the bike display's ConHub popup for the HUD's navigation content, min or max (the mona_hud_content_navigation_popup layout), which
 * MonaHudContentNavigationPopup inflates into itself.
 */
public final class MonaHudContentNavigationPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView minOption;

  @NonNull
  public final ImageView minOkIcon;

  @NonNull
  public final TextView maxOption;

  @NonNull
  public final ImageView maxOkIcon;

  private MonaHudContentNavigationPopupBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // All four ids must be in the layout, or their fields are null.
    this.minOption = rootView.findViewById(R.id.min_option);
    this.minOkIcon = rootView.findViewById(R.id.min_ok_icon);
    this.maxOption = rootView.findViewById(R.id.max_option);
    this.maxOkIcon = rootView.findViewById(R.id.max_ok_icon);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MonaHudContentNavigationPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params; when attachToParent is true the root is added to it,
    // and parent must then be non-null.
    View root = inflater.inflate(R.layout.mona_hud_content_navigation_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new MonaHudContentNavigationPopupBinding((LinearLayout) root);
  }
}

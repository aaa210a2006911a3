/*
 * Wraps the inflated low_power_warning_popup root without holding any child view, so the popup
 * that inflates it gets only the root to add or show. The root must be a LinearLayout, or the cast
 * in inflate fails.
 */
package com.torvatec.connride.feature.mona.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.torvatec.connride.feature.mona.R;

/**
 * The binding of the bike display's ConHub popup for the jacket's low-power warning (the low_power_warning_popup layout), which
 * MonaJacketLowPowerWarningPopup inflates into itself.
 */
public final class LowPowerWarningPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LowPowerWarningPopupBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LowPowerWarningPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent lets it supply the root's layout params, but the root is attached only
    // when attachToParent is true, and in that case parent must be non-null.
    View root = inflater.inflate(R.layout.low_power_warning_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new LowPowerWarningPopupBinding((LinearLayout) root);
  }
}

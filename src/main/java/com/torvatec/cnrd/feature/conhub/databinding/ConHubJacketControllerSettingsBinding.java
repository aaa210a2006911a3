/*
 * Holds the views of the jacket switch settings page: the static inflate builds the layout with a
 * LinearLayout root, and the constructor looks up the toolbar, the close button and six included
 * rows, wrapping each row in its own LongPressItemBinding. Callers reach the views through the
 * public final fields, which cannot change after construction.
 */
package com.torvatec.cnrd.feature.conhub.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.torvatec.cnrd.feature.conhub.R;
import com.torvatec.connride.databinding.LongPressItemBinding;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

/**
 * The binding of ConHub's jacket switch page (the conhub_fragment_jacket_controller_settings
 * layout), which ConHubJacketControllerSettingsFragment inflates: one row a function of the
 * jacket's switch, and the close button.
 */
public final class ConHubJacketControllerSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CenteredToolbar toolbar;

  @NonNull
  public final LongPressItemBinding jacketLongPressNone;

  @NonNull
  public final LongPressItemBinding jacketLongPressLights;

  @NonNull
  public final LongPressItemBinding jacketLongPressBlinkLights;

  @NonNull
  public final LongPressItemBinding jacketLongPressHeating;

  @NonNull
  public final LongPressItemBinding jacketLongPressVenting;

  @NonNull
  public final LongPressItemBinding jacketLongPressNavigation;

  @NonNull
  public final Button closeButton;

  /**
   * Private, so inflate is the only way to build one; the root it receives must already be the
   * inflated layout.
   */
  private ConHubJacketControllerSettingsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.toolbar = rootView.findViewById(R.id.toolbar);
    // Each bind call gets the view found under that row's id inside this root, giving six rows,
    // one for each switch function.
    this.jacketLongPressNone = LongPressItemBinding.bind(rootView.findViewById(R.id.jacket_long_press_none));
    this.jacketLongPressLights = LongPressItemBinding.bind(rootView.findViewById(R.id.jacket_long_press_lights));
    this.jacketLongPressBlinkLights = LongPressItemBinding.bind(rootView.findViewById(R.id.jacket_long_press_blink_lights));
    this.jacketLongPressHeating = LongPressItemBinding.bind(rootView.findViewById(R.id.jacket_long_press_heating));
    this.jacketLongPressVenting = LongPressItemBinding.bind(rootView.findViewById(R.id.jacket_long_press_venting));
    this.jacketLongPressNavigation = LongPressItemBinding.bind(rootView.findViewById(R.id.jacket_long_press_navigation));
    this.closeButton = rootView.findViewById(R.id.jacket_controller_close);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConHubJacketControllerSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToRoot false returns the layout's root unattached, so no
    // container's layout parameters are applied; the caller must add the root to a parent itself.
    View root = inflater.inflate(R.layout.conhub_fragment_jacket_controller_settings, null, false);
    // The cast throws if the layout's root is not a LinearLayout.
    return new ConHubJacketControllerSettingsBinding((LinearLayout) root);
  }
}

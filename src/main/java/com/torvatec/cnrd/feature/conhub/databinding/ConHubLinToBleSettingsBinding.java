/*
 * Holds the LIN-to-BLE settings views: inflate builds the layout and can attach it to a parent,
 * and the constructor looks up the toolbar, the mode switch, the start and stop buttons and the
 * progress bar by id.
 */
package com.torvatec.cnrd.feature.conhub.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.torvatec.cnrd.feature.conhub.R;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

/**
 * The binding of ConHub's LIN-to-BLE settings page (the conhub_fragment_lin_to_ble_settings layout), which
 * ConHubLinToBleSettingsFragment inflates.
 */
public final class ConHubLinToBleSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CenteredToolbar toolbar;

  @NonNull
  public final Switch modeSwitch;

  @NonNull
  public final Button startButton;

  @NonNull
  public final Button stopButton;

  @NonNull
  public final ProgressBar progressBar;

  private ConHubLinToBleSettingsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.toolbar = rootView.findViewById(R.id.toolbar);
    this.modeSwitch = rootView.findViewById(R.id.lin_to_ble_mode_switch);
    this.startButton = rootView.findViewById(R.id.lin_to_ble_start_button);
    this.stopButton = rootView.findViewById(R.id.lin_to_ble_stop_button);
    this.progressBar = rootView.findViewById(R.id.lin_to_ble_progress_bar);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConHubLinToBleSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching lets the parent's layout parameters apply to the
    // root, while this method keeps control of the attach step.
    View root = inflater.inflate(R.layout.conhub_fragment_lin_to_ble_settings, parent, false);
    // parent must not be null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return new ConHubLinToBleSettingsBinding((LinearLayout) root);
  }
}

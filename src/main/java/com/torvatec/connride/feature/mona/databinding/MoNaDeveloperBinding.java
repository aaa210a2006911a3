/*
 * Wraps the inflated mo_na_developer screen, a ScrollView, and exposes 26 of its controls as typed
 * fields: five buttons, a seek bar with a text beside it, three spinners, fifteen switches and one
 * more text. The constructor looks every control up once, by id, when inflate builds the binding,
 * so the fragment reads and wires these fields and never searches the tree itself. Adding a
 * control to the layout means adding its field and its lookup here together.
 */
package com.torvatec.connride.feature.mona.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.torvatec.connride.feature.mona.R;

/**
 * The binding of the mona developer settings (the mo_na_developer layout), which MoNaDeveloperFragment
 * inflates.
 */
public final class MoNaDeveloperBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button openMapButton;

  /**
   * The binding keeps no link between this text and the seek bar below; any syncing between them
   * is up to the caller.
   */
  @NonNull
  public final TextView waypointZoomDelayText;

  @NonNull
  public final SeekBar waypointZoomDelaySeekBar;

  @NonNull
  public final Spinner skipWaypointZoomModeSpinner;

  /**
   * Each flag switch maps to one id of the form developer_flag_…_switch or mona_flag_…_switch; the
   * binding only holds the view, and reading or storing its checked state is up to the caller.
   */
  @NonNull
  public final Switch developerFlagASwitch;

  @NonNull
  public final Switch monaFlagMSwitch;

  @NonNull
  public final Switch developerFlagPSwitch;

  @NonNull
  public final Switch developerFlagISwitch;

  @NonNull
  public final Switch monaFlagASwitch;

  @NonNull
  public final Switch developerFlagRSwitch;

  @NonNull
  public final Switch developerFlagBSwitch;

  @NonNull
  public final Spinner bikeCategorySpinner;

  @NonNull
  public final Switch developerFlagGSwitch;

  @NonNull
  public final Switch developerFlagUSwitch;

  @NonNull
  public final Switch developerFlagOSwitch;

  @NonNull
  public final Switch developerFlagXSwitch;

  @NonNull
  public final Spinner mapSchemeSpinner;

  @NonNull
  public final Switch developerFlagFSwitch;

  @NonNull
  public final Switch developerFlagESwitch;

  @NonNull
  public final Switch developerFlagHSwitch;

  /**
   * A TextView that the caller fills; nothing in this binding computes the count.
   */
  @NonNull
  public final TextView moreMonaAppListCount;

  @NonNull
  public final Button updateAppListButton;

  @NonNull
  public final Button mySpinLauncherButton;

  @NonNull
  public final Switch mySpinLoggingSwitch;

  @NonNull
  public final Button wifiDisconnectButton;

  @NonNull
  public final Button resetSettingsButton;

  private MoNaDeveloperBinding(@NonNull ScrollView rootView) {
    this.rootView = rootView;
    // Every lookup searches the whole ScrollView subtree; an id missing from the layout leaves
    // that field null.
    this.openMapButton = rootView.findViewById(R.id.open_map_button);
    this.waypointZoomDelayText = rootView.findViewById(R.id.waypoint_zoom_delay_text);
    this.waypointZoomDelaySeekBar = rootView.findViewById(R.id.waypoint_zoom_delay_seek_bar);
    this.skipWaypointZoomModeSpinner = rootView.findViewById(R.id.skip_waypoint_zoom_mode_spinner);
    this.developerFlagASwitch = rootView.findViewById(R.id.developer_flag_a_switch);
    this.monaFlagMSwitch = rootView.findViewById(R.id.mona_flag_m_switch);
    this.developerFlagPSwitch = rootView.findViewById(R.id.developer_flag_p_switch);
    this.developerFlagISwitch = rootView.findViewById(R.id.developer_flag_i_switch);
    this.monaFlagASwitch = rootView.findViewById(R.id.mona_flag_a_switch);
    this.developerFlagRSwitch = rootView.findViewById(R.id.developer_flag_r_switch);
    this.developerFlagBSwitch = rootView.findViewById(R.id.developer_flag_b_switch);
    this.bikeCategorySpinner = rootView.findViewById(R.id.bike_category_spinner);
    this.developerFlagGSwitch = rootView.findViewById(R.id.developer_flag_g_switch);
    this.developerFlagUSwitch = rootView.findViewById(R.id.developer_flag_u_switch);
    this.developerFlagOSwitch = rootView.findViewById(R.id.developer_flag_o_switch);
    this.developerFlagXSwitch = rootView.findViewById(R.id.developer_flag_x_switch);
    this.mapSchemeSpinner = rootView.findViewById(R.id.map_scheme_spinner);
    this.developerFlagFSwitch = rootView.findViewById(R.id.developer_flag_f_switch);
    this.developerFlagESwitch = rootView.findViewById(R.id.developer_flag_e_switch);
    this.developerFlagHSwitch = rootView.findViewById(R.id.developer_flag_h_switch);
    this.moreMonaAppListCount = rootView.findViewById(R.id.more_mona_app_list_count);
    this.updateAppListButton = rootView.findViewById(R.id.update_app_list_button);
    this.mySpinLauncherButton = rootView.findViewById(R.id.my_spin_launcher_button);
    this.mySpinLoggingSwitch = rootView.findViewById(R.id.my_spin_logging_switch);
    this.wifiDisconnectButton = rootView.findViewById(R.id.wifi_disconnect_button);
    this.resetSettingsButton = rootView.findViewById(R.id.reset_settings_button);
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static MoNaDeveloperBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params during inflation; the root is added to it only when
    // attachToParent is true, which then needs a non-null parent, and the root must be a
    // ScrollView for the cast to hold.
    View root = inflater.inflate(R.layout.mo_na_developer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new MoNaDeveloperBinding((ScrollView) root);
  }
}

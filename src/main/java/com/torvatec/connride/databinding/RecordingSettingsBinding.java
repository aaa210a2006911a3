/*
 * Abstract binding of activity_settings_fragment for the trip recording settings: it holds the
 * toolbar, three switches and three sliding bars as public fields, plus the
 * RecordingSettingsViewModel variable. Subclasses supply setViewModel and the binding pass; the
 * constructor only stores the views it is handed. inflate goes through the library with the
 * default component.
 */
package com.torvatec.connride.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvatec.connride.R;
import com.torvatec.connride.ui.activity.settings.RecordingSettingsViewModel;
import com.torvatec.connride.ui.activity.settings.slidingbar.SlidingBar;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

/**
 * The recording settings of the trips tab: the toolbar, the switches for speed recording, background location and embedded pictures, and the sliding bars of the minimum distance, minimum duration and longest break.
 */
public abstract class RecordingSettingsBinding extends ViewDataBinding {
  @NonNull
  public final CenteredToolbar toolbar;

  /**
   * The switches are public so callers can reach them directly; this class writes nothing to them.
   */
  @NonNull
  public final SwitchCompat speedRecordingSwitch;

  @NonNull
  public final SwitchCompat backgroundLocationSwitch;

  @NonNull
  public final SwitchCompat autoEmbedPicturesSwitch;

  /**
   * The three sliding bars are likewise reached through these public fields; this class itself
   * sets no value on them.
   */
  @NonNull
  public final SlidingBar metricRecordingSlidingBar;

  @NonNull
  public final SlidingBar durationRecordingSlidingBar;

  @NonNull
  public final SlidingBar longDurationRecordingSlidingBar;

  /**
   * Written by a subclass's setViewModel and null until then.
   */
  @Nullable
  protected RecordingSettingsViewModel mViewModel;

  /**
   * The local field count comes from the subclass and gives how many observable slots the library
   * reserves; the seven views are stored as given.
   */
  protected RecordingSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount, CenteredToolbar toolbar, SwitchCompat speedRecordingSwitch, SwitchCompat backgroundLocationSwitch, SwitchCompat autoEmbedPicturesSwitch, SlidingBar metricRecordingSlidingBar, SlidingBar durationRecordingSlidingBar, SlidingBar longDurationRecordingSlidingBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.speedRecordingSwitch = speedRecordingSwitch;
    this.backgroundLocationSwitch = backgroundLocationSwitch;
    this.autoEmbedPicturesSwitch = autoEmbedPicturesSwitch;
    this.metricRecordingSlidingBar = metricRecordingSlidingBar;
    this.durationRecordingSlidingBar = durationRecordingSlidingBar;
    this.longDurationRecordingSlidingBar = longDurationRecordingSlidingBar;
  }

  /**
   * A subclass must store the view model and schedule a rebind.
   */
  public abstract void setViewModel(@Nullable RecordingSettingsViewModel viewModel);

  @Nullable
  public RecordingSettingsViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static RecordingSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and not attached, so the caller adds the root view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordingSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The layout's name differs from this class's name; the binding the library returns for it is
    // used as this class.
    return ViewDataBinding.<RecordingSettingsBinding>inflateInternal(inflater, R.layout.activity_settings_fragment, root, attachToRoot,
        DataBindingUtil.getDefaultComponent());
  }
}

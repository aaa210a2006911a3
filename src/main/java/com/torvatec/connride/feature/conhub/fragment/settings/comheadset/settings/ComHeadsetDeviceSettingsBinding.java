/*
 * Binds ConHubComHeadsetViewModel state to the headset's device settings page through the
 * data-binding framework. The slider and switch rows are built once in the constructor from
 * included rows, and each row's title or label is set there. executeBindings then reads nine
 * observed values from the view model into the rows' icons, texts and switches and into the
 * firmware line. setViewModel, invalidateAll and any change of an observed value through
 * onFieldChange each request a rebind, and every rebind rewrites all the views.
 */
package com.torvatec.connride.feature.conhub.fragment.settings.comheadset.settings;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.slider.Slider;
import com.torvatec.connride.R;
import com.torvatec.connride.lib.comheadset.constants.status.AudioEqualizerType;
import com.torvatec.connride.lib.comheadset.constants.status.SmartVolumeControl;
import com.torvatec.connride.model.comheadset.ConHubComHeadsetViewModel;

/**
 * Binding of the com_headset_device_settings layout (ComHeadsetDeviceSettingsFragment): the three audio sliders
 * (microphone sensitivity, microphone gain, audio ducking), each with its title and the headset's level as icon and
 * text, the smart volume and equalizer switches checked as the headset reports them, the firmware version (once
 * reported) and the
 * button to the headset's mesh intercom page. The sliders' positions are set by the fragment.
 */
public class ComHeadsetDeviceSettingsBinding extends ViewDataBinding {

  /** One slider row (com_headset_slider_item): its title, the level's icon and text, and the slider. */
  public static final class SliderItem {
    @NonNull public final TextView title;
    @NonNull public final ImageView icon;
    @NonNull public final TextView text;
    @NonNull public final Slider slider;

    /**
     * Looks up the four views by id inside the included row and sets the title once; titleRes must
     * be a string resource.
     */
    SliderItem(View row, int titleRes) {
      title = row.findViewById(R.id.com_headset_slider_title);
      icon = row.findViewById(R.id.com_headset_slider_icon);
      text = row.findViewById(R.id.com_headset_slider_text);
      slider = row.findViewById(R.id.com_headset_slider);
      title.setText(titleRes);
    }

    /**
     * Both values come straight from the view model; a null drawable clears the icon, and null
     * text empties the text view.
     */
    void show(@Nullable Drawable levelIcon, @Nullable String levelText) {
      icon.setImageDrawable(levelIcon);
      text.setText(levelText);
    }
  }

  /** One switch row (com_headset_switch_item): its label and the switch. */
  public static final class SwitchItem {
    @NonNull public final TextView label;
    @NonNull public final SwitchCompat switchCompat;

    SwitchItem(View row, int labelRes) {
      label = row.findViewById(R.id.com_headset_switch_label);
      switchCompat = row.findViewById(R.id.com_headset_switch);
      label.setText(labelRes);
    }
  }

  @NonNull public final SliderItem sensitivity;
  @NonNull public final SliderItem gain;
  @NonNull public final SliderItem ducking;
  @NonNull public final SwitchItem firstOption;
  @NonNull public final SwitchItem secondOption;
  @NonNull public final TextView firmwareVersion;
  @NonNull public final Button childSettingsButton;
  @Nullable protected ConHubComHeadsetViewModel mViewModel;

  /**
   * Pending-rebind flags: -1 until the constructor's invalidateAll sets them to 1, and 0 after
   * executeBindings runs; any non-zero value makes hasPendingBindings return true.
   */
  private long mDirtyFlags = -1L;

  private ComHeadsetDeviceSettingsBinding(@NonNull View root) {
    // 9 observed slots, one for each view-model value read in executeBindings under indexes 0 to
    // 8.
    super(null, root, 9);
    sensitivity = new SliderItem(root.findViewById(R.id.com_headset_sensitivity), R.string.com_headset_mic_sensitivity);
    gain = new SliderItem(root.findViewById(R.id.com_headset_gain), R.string.com_headset_mic_gain);
    ducking = new SliderItem(root.findViewById(R.id.com_headset_ducking), R.string.com_headset_ducking);
    firstOption = new SwitchItem(root.findViewById(R.id.com_headset_first_option), R.string.com_headset_smart_volume);
    secondOption = new SwitchItem(root.findViewById(R.id.com_headset_second_option), R.string.com_headset_equalizer);
    firmwareVersion = root.findViewById(R.id.com_headset_firmware_version);
    childSettingsButton = root.findViewById(R.id.com_headset_child_settings_button);
    invalidateAll();
  }

  @NonNull
  public static ComHeadsetDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflated with attachToRoot false so that inflate returns the layout's own root view, which
    // the constructor searches; when attachToRoot is true, that view is then added to root by
    // hand.
    View view = inflater.inflate(R.layout.com_headset_device_settings, root, false);
    if (attachToRoot) {
      root.addView(view);
    }
    return new ComHeadsetDeviceSettingsBinding(view);
  }

  public void setViewModel(@Nullable ConHubComHeadsetViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      // Bit 1 marks the view model as changed; the rebind it requests reads every value again.
      mDirtyFlags |= 1L;
    }
    requestRebind();
  }

  @Nullable
  public ConHubComHeadsetViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Returns false for every variable id, so the view model can only be set through setViewModel.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized (this) {
      // Bit 2 marks an observed value as changed; returning true makes the framework schedule a
      // rebind.
      mDirtyFlags |= 2L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Cleared before the reads, so a change reported afterwards marks the binding dirty again.
      mDirtyFlags = 0L;
    }
    final ConHubComHeadsetViewModel viewModel = mViewModel;
    // With no view model, the rows keep their previous contents.
    if (viewModel == null) {
      return;
    }
    // Each row takes its icon and its text from two neighbouring slots; for example, ducking uses
    // slots 4 and 5.
    sensitivity.show(observed(0, viewModel.getMicSensitivityIconLiveValue()), observed(1, viewModel.getMicSensitivityTextLive()));
    gain.show(observed(2, viewModel.getMicGainIconLive()), observed(3, viewModel.getMicGainTextLive()));
    ducking.show(observed(4, viewModel.getDuckingIconLive()), observed(5, viewModel.getDuckingTextLive()));
    SmartVolumeControl smartVolume = observed(6, viewModel.getSmartVolumeControl());
    // Checked for any reported mode other than DISABLE; null, before the headset has reported,
    // leaves the switch unchecked.
    firstOption.switchCompat.setChecked(smartVolume != null && smartVolume != SmartVolumeControl.DISABLE);
    AudioEqualizerType equalizer = observed(7, viewModel.getEqualizerType());
    // In the same way, checked for any equalizer type except OFF, and unchecked while the type is
    // unknown.
    secondOption.switchCompat.setChecked(equalizer != null && equalizer != AudioEqualizerType.OFF);
    String version = observed(8, viewModel.getFirmwareVersionLive());
    // Shown once the headset has reported its firmware version.
    boolean versionKnown = version != null && !version.isEmpty();
    firmwareVersion.setVisibility(versionKnown ? View.VISIBLE : View.GONE);
    // The version is formatted into the com_headset_firmware_version string; a hidden row gets
    // null text.
    firmwareVersion.setText(versionKnown ? getRoot().getContext().getString(R.string.com_headset_firmware_version, version) : null);
  }
}

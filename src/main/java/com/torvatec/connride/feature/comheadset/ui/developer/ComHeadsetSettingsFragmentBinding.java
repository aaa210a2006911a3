/*
 * Holds typed references to the views of the comheadset_settings_fragment layout and to the
 * ComSettingsViewModel bound to it, so fragment code can reach each widget without looking it up
 * by id. Callers get an instance only through the static inflate and bind factories. All of them
 * pass this layout's resource id and a null binding component to ViewDataBinding. The concrete
 * subclass that comes back fills every field once through the protected constructor and implements
 * setViewModel. The view model is the only mutable state here, and getViewModel just reads what
 * the subclass stored.
 */
package com.torvatec.connride.feature.comheadset.ui.developer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.databinding.CustomComButtonWithNumberBinding;
import com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds;
import com.torvatec.connride.feature.comheadset.databinding.CustomComButtonBinding;
import com.torvatec.connride.feature.comheadset.databinding.IntercomPairedDeviceViewBinding;
import com.torvatec.connride.feature.comheadset.ui.developer.views.MusicPlayerView;
import com.torvatec.connride.feature.comheadset.ui.developer.views.RadioView;
import com.torvatec.connride.ui.activity.settings.slidingbar.SlidingBar;
import com.google.android.material.button.MaterialButton;

/**
 * Abstract because setViewModel has no body here; the concrete binding class returned by the
 * factories supplies it.
 */
public abstract class ComHeadsetSettingsFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView bdAddress;

  @NonNull
  public final AppCompatImageButton buttonMeshPushToTalk;

  @NonNull
  public final TextView bytes;

  @NonNull
  public final TextView comheadsetBatteryStatus;

  @NonNull
  public final AppCompatEditText comheadsetDeviceName;

  @NonNull
  public final EditText comheadsetUserName;

  @NonNull
  public final TextView connectionStatus;

  @NonNull
  public final View dividerView;

  @NonNull
  public final View dividerView2;

  @NonNull
  public final Switch enableDisableAudioSwitch;

  @NonNull
  public final Switch enableDisableCallPrivacySwitch;

  @NonNull
  public final Switch enableQueueCommandsSwitch;

  @NonNull
  public final RadioButton group;

  /**
   * A binding of an included layout rather than a plain view, so the widgets inside it are reached
   * through its own fields; meshChannel, meshGrouping, meshMic and meshMusicSharing work the same
   * way.
   */
  @NonNull
  public final IntercomPairedDeviceViewBinding intercomView;

  @NonNull
  public final CardView meshCard;

  @NonNull
  public final CustomComButtonWithNumberBinding meshChannel;

  @NonNull
  public final CustomComButtonBinding meshGrouping;

  @NonNull
  public final ConstraintLayout meshLayout;

  @NonNull
  public final CustomComButtonBinding meshMic;

  @NonNull
  public final RadioGroup meshModeToggle;

  @NonNull
  public final CustomComButtonBinding meshMusicSharing;

  @NonNull
  public final ConstraintLayout meshOptions;

  @NonNull
  public final MaterialButton meshStartButton;

  @NonNull
  public final TextView meshStatus;

  @NonNull
  public final TextView meshTitle;

  @NonNull
  public final RadioButton open;

  @NonNull
  public final Button polledStatusCommandsButton;

  @NonNull
  public final TextView tPtt;

  @NonNull
  public final TextView time;

  @NonNull
  public final MusicPlayerView viewMusicPlayer;

  @NonNull
  public final RadioView viewRadio;

  @NonNull
  public final SlidingBar volumeAmbientSlider;

  @NonNull
  public final LinearLayout volumeAmbientSliderContainer;

  @NonNull
  public final SlidingBar volumeAuxSlider;

  @NonNull
  public final LinearLayout volumeAuxSliderContainer;

  @NonNull
  public final SlidingBar volumeFmradioSlider;

  @NonNull
  public final LinearLayout volumeFmradioSliderContainer;

  @NonNull
  public final SlidingBar volumeIntercomSlider;

  @NonNull
  public final LinearLayout volumeIntercomSliderContainer;

  @NonNull
  public final SlidingBar volumeMixSlider;

  @NonNull
  public final LinearLayout volumeMixSliderContainer;

  @NonNull
  public final SlidingBar volumeMusicSlider;

  @NonNull
  public final LinearLayout volumeMusicSliderContainer;

  @NonNull
  public final SlidingBar volumePhoneSlider;

  @NonNull
  public final LinearLayout volumePhoneSliderContainer;

  /**
   * Protected and with no initializer, so it is null until the subclass's setViewModel writes it;
   * getViewModel never changes it.
   */
  protected ComSettingsViewModel mViewModel;

  /**
   * Receives views the subclass has already located and stores each in its final field exactly
   * once, so the references cannot be swapped later. _bindingComponent, _root and _localFieldCount
   * go unchanged to ViewDataBinding.
   */
  protected ComHeadsetSettingsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView bdAddress, AppCompatImageButton buttonMeshPushToTalk, TextView bytes,
      TextView comheadsetBatteryStatus, AppCompatEditText comheadsetDeviceName,
      EditText comheadsetUserName, TextView connectionStatus, View dividerView,
      View dividerView2, Switch enableDisableAudioSwitch, Switch enableDisableCallPrivacySwitch,
      Switch enableQueueCommandsSwitch, RadioButton group, IntercomPairedDeviceViewBinding intercomView,
      CardView meshCard, CustomComButtonWithNumberBinding meshChannel,
      CustomComButtonBinding meshGrouping, ConstraintLayout meshLayout,
      CustomComButtonBinding meshMic, RadioGroup meshModeToggle,
      CustomComButtonBinding meshMusicSharing, ConstraintLayout meshOptions,
      MaterialButton meshStartButton, TextView meshStatus, TextView meshTitle, RadioButton open,
      Button polledStatusCommandsButton, TextView tPtt, TextView time, MusicPlayerView viewMusicPlayer,
      RadioView viewRadio, SlidingBar volumeAmbientSlider, LinearLayout volumeAmbientSliderContainer,
      SlidingBar volumeAuxSlider, LinearLayout volumeAuxSliderContainer,
      SlidingBar volumeFmradioSlider, LinearLayout volumeFmradioSliderContainer,
      SlidingBar volumeIntercomSlider, LinearLayout volumeIntercomSliderContainer,
      SlidingBar volumeMixSlider, LinearLayout volumeMixSliderContainer,
      SlidingBar volumeMusicSlider, LinearLayout volumeMusicSliderContainer,
      SlidingBar volumePhoneSlider, LinearLayout volumePhoneSliderContainer) {
    // Java requires the superclass constructor to run before any field assignment, so this call
    // has to stay first.
    super(_bindingComponent, _root, _localFieldCount);
    this.bdAddress = bdAddress;
    this.buttonMeshPushToTalk = buttonMeshPushToTalk;
    this.bytes = bytes;
    this.comheadsetBatteryStatus = comheadsetBatteryStatus;
    this.comheadsetDeviceName = comheadsetDeviceName;
    this.comheadsetUserName = comheadsetUserName;
    this.connectionStatus = connectionStatus;
    this.dividerView = dividerView;
    this.dividerView2 = dividerView2;
    this.enableDisableAudioSwitch = enableDisableAudioSwitch;
    this.enableDisableCallPrivacySwitch = enableDisableCallPrivacySwitch;
    this.enableQueueCommandsSwitch = enableQueueCommandsSwitch;
    this.group = group;
    this.intercomView = intercomView;
    this.meshCard = meshCard;
    this.meshChannel = meshChannel;
    this.meshGrouping = meshGrouping;
    this.meshLayout = meshLayout;
    this.meshMic = meshMic;
    this.meshModeToggle = meshModeToggle;
    this.meshMusicSharing = meshMusicSharing;
    this.meshOptions = meshOptions;
    this.meshStartButton = meshStartButton;
    this.meshStatus = meshStatus;
    this.meshTitle = meshTitle;
    this.open = open;
    this.polledStatusCommandsButton = polledStatusCommandsButton;
    this.tPtt = tPtt;
    this.time = time;
    this.viewMusicPlayer = viewMusicPlayer;
    this.viewRadio = viewRadio;
    this.volumeAmbientSlider = volumeAmbientSlider;
    this.volumeAmbientSliderContainer = volumeAmbientSliderContainer;
    this.volumeAuxSlider = volumeAuxSlider;
    this.volumeAuxSliderContainer = volumeAuxSliderContainer;
    this.volumeFmradioSlider = volumeFmradioSlider;
    this.volumeFmradioSliderContainer = volumeFmradioSliderContainer;
    this.volumeIntercomSlider = volumeIntercomSlider;
    this.volumeIntercomSliderContainer = volumeIntercomSliderContainer;
    this.volumeMixSlider = volumeMixSlider;
    this.volumeMixSliderContainer = volumeMixSliderContainer;
    this.volumeMusicSlider = volumeMusicSlider;
    this.volumeMusicSliderContainer = volumeMusicSliderContainer;
    this.volumePhoneSlider = volumePhoneSlider;
    this.volumePhoneSliderContainer = volumePhoneSliderContainer;
  }

  /**
   * Only declared here; the subclass decides how the model is stored in mViewModel and when bound
   * expressions refresh. The annotation allows null, for example to detach the model.
   */
  public abstract void setViewModel(@Nullable ComSettingsViewModel viewModel);

  @Nullable
  public ComSettingsViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ComHeadsetSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The delegate below receives the default component.
    // attachToRoot is passed through unchanged. With true the inflated tree is added to root; with
    // false root only supplies layout parameters, and the caller must add the returned root view
    // itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ComHeadsetSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates comheadset_settings_fragment through ViewDataBinding and returns its binding. The
    // declared return type relies on that layout id mapping to a subclass of this class.
    return ViewDataBinding.inflateInternal(inflater, ComHeadsetResourceIds.layout.comheadset_settings_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ComHeadsetSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // This resolves to inflate(LayoutInflater, Object), the only two-argument
    // overload, so root is null and attachToRoot is false. The returned root view has no parent
    // until the caller attaches it.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ComHeadsetSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, ComHeadsetResourceIds.layout.comheadset_settings_fragment, null, false, component);
  }

  /**
   * Unlike inflate, this wraps a view tree that already exists instead of creating one; view must
   * be the root of a comheadset_settings_fragment layout.
   */
  public static ComHeadsetSettingsFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ComHeadsetSettingsFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding's bind returns the base binding type, so the result is cast; the layout id
    // passed with the view selects which concrete binding is built.
    return (ComHeadsetSettingsFragmentBinding)bind(component, view, ComHeadsetResourceIds.layout.comheadset_settings_fragment);
  }
}

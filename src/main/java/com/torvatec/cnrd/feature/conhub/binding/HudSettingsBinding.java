/*
 * Abstract binding that declares the typed fields of a HUD settings screen. These are a sliding
 * bar, four included slider rows, six included switch rows, a preview binding, and save and reset
 * buttons inside a scroll view. The constructor only stores the views and included bindings a
 * subclass has already located. A subclass implements setHudFragment to receive the fragment, and
 * mHudFragment is a protected field for it.
 */
package com.torvatec.cnrd.feature.conhub.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.feature.conhub.fragment.settings.hud.ConHubHudSettingsFragment;
import com.torvatec.connride.databinding.BasemapItemBinding;
import com.torvatec.connride.databinding.SettingsItemSwitchBinding;
import com.torvatec.connride.ui.activity.settings.slidingbar.SlidingBar;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

public abstract class HudSettingsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final SlidingBar slidingBar;

  /**
   * Included BasemapItemBinding rows rather than plain views, four of them in order from
   * firstSlider to fourthSlider.
   */
  @NonNull
  public final BasemapItemBinding firstSlider;

  @NonNull
  public final BasemapItemBinding secondSlider;

  @NonNull
  public final BasemapItemBinding thirdSlider;

  @NonNull
  public final BasemapItemBinding fourthSlider;

  /**
   * The included binding that getHudSettingPosition returns.
   */
  @NonNull
  public final ConHubBaseBinding baseBinding;

  @NonNull
  public final LinearLayout scrollContent;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final SettingsItemSwitchBinding firstSwitch;

  @NonNull
  public final SettingsItemSwitchBinding secondSwitch;

  @NonNull
  public final SettingsItemSwitchBinding thirdSwitch;

  @NonNull
  public final SettingsItemSwitchBinding fourthSwitch;

  @NonNull
  public final SettingsItemSwitchBinding fifthSwitch;

  @NonNull
  public final SettingsItemSwitchBinding sixthSwitch;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final RelativeLayout buttonContainer;

  @NonNull
  public final Button resetButton;

  /**
   * Starts null, because no constructor here assigns it.
   */
  protected ConHubHudSettingsFragment mHudFragment;

  /**
   * The fields are final, so these references stay fixed for the binding's lifetime;
   * _localFieldCount goes straight to ViewDataBinding.
   */
  protected HudSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout contentContainer, SlidingBar slidingBar, TextView hintText2,
      BasemapItemBinding firstSlider, BasemapItemBinding secondSlider,
      BasemapItemBinding thirdSlider, BasemapItemBinding fourthSlider, TextView headingText,
      ConHubBaseBinding baseBinding, LinearLayout scrollContent, ScrollView scrollView,
      SettingsItemSwitchBinding firstSwitch, TextView hintText3, SettingsItemSwitchBinding secondSwitch,
      SettingsItemSwitchBinding thirdSwitch, SettingsItemSwitchBinding fourthSwitch,
      SettingsItemSwitchBinding fifthSwitch, SettingsItemSwitchBinding sixthSwitch, Button saveButton,
      RelativeLayout buttonContainer, Button resetButton, CenteredToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentContainer = contentContainer;
    this.slidingBar = slidingBar;
    this.firstSlider = firstSlider;
    this.secondSlider = secondSlider;
    this.thirdSlider = thirdSlider;
    this.fourthSlider = fourthSlider;
    this.baseBinding = baseBinding;
    this.scrollContent = scrollContent;
    this.scrollView = scrollView;
    this.firstSwitch = firstSwitch;
    this.secondSwitch = secondSwitch;
    this.thirdSwitch = thirdSwitch;
    this.fourthSwitch = fourthSwitch;
    this.fifthSwitch = fifthSwitch;
    this.sixthSwitch = sixthSwitch;
    this.saveButton = saveButton;
    this.buttonContainer = buttonContainer;
    this.resetButton = resetButton;
  }

  /**
   * The parameter is nullable, so an implementation must also accept clearing the fragment.
   */
  public abstract void setHudFragment(@Nullable ConHubHudSettingsFragment hudFragment);

  /** The HUD position preview, as HudPreviewPositioner names it. */
  public ConHubBaseBinding getHudSettingPosition() {
    // Returns the baseBinding field itself, so every call yields the same instance.
    return baseBinding;
  }
}

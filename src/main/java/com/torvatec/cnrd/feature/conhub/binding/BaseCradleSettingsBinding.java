/*
 * Declares the typed view fields of the cradle settings layout and the static inflate helpers that
 * create it. The constructor only stores what a subclass has already found in the inflated tree.
 * inflate goes through inflateInternal, and DataBinderMapperImpl then turns a root tagged
 * layout/conhub_fragment_cradle_settings_0 into a CradleSettingsBinding.
 */
package com.torvatec.cnrd.feature.conhub.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.cnrd.feature.conhub.R;
import com.torvatec.connride.databinding.SettingsItemSwitchBinding;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

public abstract class BaseCradleSettingsBinding extends ViewDataBinding {
  /**
   * This is the binding of an included switch row, not a view; secondSwitch below is the second
   * such row.
   */
  @NonNull
  public final SettingsItemSwitchBinding firstSwitch;

  @NonNull
  public final LinearLayout switchLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final Button tertiaryButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SettingsItemSwitchBinding secondSwitch;

  protected BaseCradleSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SettingsItemSwitchBinding firstSwitch, LinearLayout switchLayout, LinearLayout contentLayout,
      Button primaryButton, TextView subtitleText, TextView titleText, Button secondaryButton,
      Button tertiaryButton, CenteredToolbar toolbar, ProgressBar progressBar,
      SettingsItemSwitchBinding secondSwitch) {
    // _localFieldCount tells ViewDataBinding how many observed fields to track;
    // CradleSettingsBinding passes 2, one per included switch.
    super(_bindingComponent, _root, _localFieldCount);
    this.firstSwitch = firstSwitch;
    this.switchLayout = switchLayout;
    this.contentLayout = contentLayout;
    this.primaryButton = primaryButton;
    this.subtitleText = subtitleText;
    this.secondaryButton = secondaryButton;
    this.tertiaryButton = tertiaryButton;
    this.progressBar = progressBar;
    this.secondSwitch = secondSwitch;
  }

  @NonNull
  public static BaseCradleSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BaseCradleSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add getRoot to a
    // container. The cast throws if the mapper returns another binding type for this layout.
    return (BaseCradleSettingsBinding)inflateInternal(inflater, R.layout.conhub_fragment_cradle_settings, null, false, component);
  }
}

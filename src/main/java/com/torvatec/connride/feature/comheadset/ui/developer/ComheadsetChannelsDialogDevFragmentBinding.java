/*
 * Holds typed references to the comheadset_channels_dialog_dev_fragment layout: a ConstraintLayout
 * and nine included channel buttons, each exposed as its own binding, plus the bound
 * ComSettingsViewModel. As with the settings binding, instances come only from the static inflate
 * and bind factories. They pass this layout's id and a null component to ViewDataBinding. The
 * concrete subclass fills the fields through the protected constructor and implements
 * setViewModel.
 */
package com.torvatec.connride.feature.comheadset.ui.developer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.databinding.CustomComButtonWithNumberBinding;
import com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds;

public abstract class ComheadsetChannelsDialogDevFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout channelsAlertDialog;

  /**
   * meshChannel1 through meshChannel9 are separate fields rather than an array, so code that
   * treats the channels alike must name all nine; each is an included layout's binding whose inner
   * widgets are reached through its own fields.
   */
  @NonNull
  public final CustomComButtonWithNumberBinding meshChannel1;

  @NonNull
  public final CustomComButtonWithNumberBinding meshChannel2;

  @NonNull
  public final CustomComButtonWithNumberBinding meshChannel3;

  @NonNull
  public final CustomComButtonWithNumberBinding meshChannel4;

  @NonNull
  public final CustomComButtonWithNumberBinding meshChannel5;

  @NonNull
  public final CustomComButtonWithNumberBinding meshChannel6;

  @NonNull
  public final CustomComButtonWithNumberBinding meshChannel7;

  @NonNull
  public final CustomComButtonWithNumberBinding meshChannel8;

  @NonNull
  public final CustomComButtonWithNumberBinding meshChannel9;

  /**
   * Same type as the settings binding's model, so one ComSettingsViewModel instance can be set on
   * both layouts; it stays null until the subclass's setViewModel writes it.
   */
  protected ComSettingsViewModel mViewModel;

  protected ComheadsetChannelsDialogDevFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout channelsAlertDialog,
      CustomComButtonWithNumberBinding meshChannel1, CustomComButtonWithNumberBinding meshChannel2,
      CustomComButtonWithNumberBinding meshChannel3, CustomComButtonWithNumberBinding meshChannel4,
      CustomComButtonWithNumberBinding meshChannel5, CustomComButtonWithNumberBinding meshChannel6,
      CustomComButtonWithNumberBinding meshChannel7, CustomComButtonWithNumberBinding meshChannel8,
      CustomComButtonWithNumberBinding meshChannel9) {
    // Must run before the assignments below. The remaining arguments are stored once in final
    // fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.channelsAlertDialog = channelsAlertDialog;
    this.meshChannel1 = meshChannel1;
    this.meshChannel2 = meshChannel2;
    this.meshChannel3 = meshChannel3;
    this.meshChannel4 = meshChannel4;
    this.meshChannel5 = meshChannel5;
    this.meshChannel6 = meshChannel6;
    this.meshChannel7 = meshChannel7;
    this.meshChannel8 = meshChannel8;
    this.meshChannel9 = meshChannel9;
  }

  public abstract void setViewModel(@Nullable ComSettingsViewModel viewModel);

  @Nullable
  public ComSettingsViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ComheadsetChannelsDialogDevFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // The delegate receives the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ComheadsetChannelsDialogDevFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // root and attachToRoot keep their usual inflater meaning: with true the tree joins root, with
    // false root only supplies layout parameters.
    return ViewDataBinding.inflateInternal(inflater, ComHeadsetResourceIds.layout.comheadset_channels_dialog_dev_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ComheadsetChannelsDialogDevFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // This resolves to inflate(LayoutInflater, Object), so the dialog's root view
    // comes back with no parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ComheadsetChannelsDialogDevFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, ComHeadsetResourceIds.layout.comheadset_channels_dialog_dev_fragment, null, false, component);
  }

  /**
   * Binds to an existing view tree instead of inflating a new one; the view must be the root of a
   * comheadset_channels_dialog_dev_fragment layout.
   */
  public static ComheadsetChannelsDialogDevFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ComheadsetChannelsDialogDevFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is needed because ViewDataBinding's bind returns the base type; the layout id
    // decides which concrete binding is built.
    return (ComheadsetChannelsDialogDevFragmentBinding)bind(component, view, ComHeadsetResourceIds.layout.comheadset_channels_dialog_dev_fragment);
  }
}

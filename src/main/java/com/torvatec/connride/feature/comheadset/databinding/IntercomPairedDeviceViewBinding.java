/*
 * Declares the typed view handles and bindable variables for the intercom paired-device screen,
 * and the static entry points that inflate that layout or attach to an existing one. Callers reach
 * a concrete binding through inflate or bind, which pass the intercom_paired_device_view layout id
 * to the data binding library and cast the result to this type. The view fields are filled once by
 * the constructor and never reassigned. The five variables live in protected fields that only
 * subclass setters write, so each getter returns whatever was last stored.
 */
package com.torvatec.connride.feature.comheadset.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds;
import com.torvatec.connride.feature.comheadset.ui.developer.ComSettingsViewModel;

public abstract class IntercomPairedDeviceViewBinding extends ViewDataBinding {
  /**
   * These view references are final and non-null, so a binding always points at the views it was
   * created with, for its whole lifetime.
   */
  @NonNull
  public final Button disconnectAllButton;

  @NonNull
  public final Button fetchBtIntercomDevices;

  @NonNull
  public final ImageView generatedQrCode;

  @NonNull
  public final Button groupIntercom;

  @NonNull
  public final RecyclerView intercomDevicesRecyclerview;

  @NonNull
  public final TextView intercomTitle;

  @NonNull
  public final CardView meshCard;

  @NonNull
  public final ConstraintLayout meshLayout;

  @NonNull
  public final Button removeAllBtIntercomDevices;

  @NonNull
  public final Button scanButton;

  @NonNull
  public final Button scanQrcode;

  /**
   * These are the backing values for the bindable variables. Before any setter runs, mText, mTitle
   * and mViewModel are null and the two booleans are false.
   */
  protected boolean mIsVisible;

  protected boolean mPressed;

  protected Integer mText;

  protected String mTitle;

  protected ComSettingsViewModel mViewModel;

  /**
   * The subclass locates the views and passes them in this fixed order. _localFieldCount tells the
   * base class how many observable fields the subclass will register.
   */
  protected IntercomPairedDeviceViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button disconnectAllButton, Button fetchBtIntercomDevices, ImageView generatedQrCode, Button groupIntercom,
      RecyclerView intercomDevicesRecyclerview, TextView intercomTitle, CardView meshCard,
      ConstraintLayout meshLayout, Button removeAllBtIntercomDevices, Button scanButton, Button scanQrcode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.disconnectAllButton = disconnectAllButton;
    this.fetchBtIntercomDevices = fetchBtIntercomDevices;
    this.generatedQrCode = generatedQrCode;
    this.groupIntercom = groupIntercom;
    this.intercomDevicesRecyclerview = intercomDevicesRecyclerview;
    this.intercomTitle = intercomTitle;
    this.meshCard = meshCard;
    this.meshLayout = meshLayout;
    this.removeAllBtIntercomDevices = removeAllBtIntercomDevices;
    this.scanButton = scanButton;
    this.scanQrcode = scanQrcode;
  }

  /**
   * The abstract setters leave it to the subclass to decide whether storing a value also schedules
   * a rebind.
   */
  public abstract void setIsVisible(boolean isVisible);

  public boolean getIsVisible() {
    return mIsVisible;
  }

  public abstract void setPressed(boolean pressed);

  public boolean getPressed() {
    return mPressed;
  }

  public abstract void setText(Integer text);

  public Integer getText() {
    return mText;
  }

  public abstract void setTitle(String title);

  public String getTitle() {
    return mTitle;
  }

  public abstract void setViewModel(ComSettingsViewModel viewModel);

  public ComSettingsViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static IntercomPairedDeviceViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // the default component is queried and passed to the binding
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IntercomPairedDeviceViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated layout is added to root. With false, root only supplies
    // layout params, as with LayoutInflater.
    return ViewDataBinding.<IntercomPairedDeviceViewBinding>inflateInternal(inflater, ComHeadsetResourceIds.layout.intercom_paired_device_view, root, attachToRoot, component);
  }

  @NonNull
  public static IntercomPairedDeviceViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IntercomPairedDeviceViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // There is no parent here, so the inflated view is never attached and gets no parent layout
    // params.
    return ViewDataBinding.<IntercomPairedDeviceViewBinding>inflateInternal(inflater, ComHeadsetResourceIds.layout.intercom_paired_device_view, null, false, component);
  }

  /**
   * This wraps a view that already holds the inflated layout, without inflating anything.
   */
  public static IntercomPairedDeviceViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IntercomPairedDeviceViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view was inflated from intercom_paired_device_view, the id passed
    // along here.
    return (IntercomPairedDeviceViewBinding)bind(component, view, ComHeadsetResourceIds.layout.intercom_paired_device_view);
  }
}

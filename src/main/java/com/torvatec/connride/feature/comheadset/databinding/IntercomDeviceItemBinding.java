/*
 * The abstract data-binding class for the intercom_device_item layout: one card that shows an
 * intercom device's number, name and connection icon inside a swipe layout. It exposes six views
 * found in the layout and five bound values, including a click listener and a
 * ComSettingsViewModel. The static inflate and bind overloads all pass the fixed
 * intercom_device_item layout id to ViewDataBinding and cast the result. The setters are abstract
 * so that the subclass decides how each value triggers a rebind. The getters return the last
 * stored value.
 */
package com.torvatec.connride.feature.comheadset.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds;
import com.torvatec.connride.feature.comheadset.ui.developer.ComSettingsViewModel;
import com.torvatec.connride.feature.comheadset.ui.developer.views.SwipeLayoutButtonListener;

import ru.rambler.libs.swipe_layout.SwipeLayout;

@SuppressWarnings("unused")
public abstract class IntercomDeviceItemBinding extends ViewDataBinding {

  /**
   * The device name and number can be null. The subclass turns each into a string only when it is
   * non-null.
   */
  protected String mDeviceName;

  protected Integer mDeviceNumber;

  /**
   * Connection state is a primitive boolean, so it defaults to false until it is set.
   */
  protected boolean mIsConnected;

  /**
   * The subclass reads this listener at click time rather than during binding.
   */
  protected SwipeLayoutButtonListener mSwipeButtonListener;

  /**
   * The view model is stored and returned here, but none of the shown binding code reads it.
   */
  protected ComSettingsViewModel mViewModel;

  public final LinearLayout container;

  public final TextView intercomAddress;

  public final CardView intercomCardview;

  public final ImageView intercomIcon;

  public final TextView intercomNumber;

  public final SwipeLayout swipeLayout;

  public static IntercomDeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    // The default component is passed on as the component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IntercomDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given and nothing is attached, so the caller places the returned root itself.
    return (IntercomDeviceItemBinding) ViewDataBinding.inflateInternal(
      inflater,
        ComHeadsetResourceIds.layout.intercom_device_item,
      null,
      false,
      component
    );
  }

  public static IntercomDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IntercomDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (IntercomDeviceItemBinding) ViewDataBinding.inflateInternal(
      inflater,
        ComHeadsetResourceIds.layout.intercom_device_item,
      root,
      attachToRoot,
      component
    );
  }

  /**
   * The view must be the root of an intercom_device_item layout, because the layout id passed on
   * is fixed.
   */
  public static IntercomDeviceItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IntercomDeviceItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (IntercomDeviceItemBinding) ViewDataBinding.bind(component, view, ComHeadsetResourceIds.layout.intercom_device_item);
  }

  /**
   * All six views are required and already looked up. They are stored as final, so they never
   * change for this binding.
   */
  protected IntercomDeviceItemBinding(@Nullable Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull LinearLayout container, @NonNull TextView intercomAddress,
      @NonNull CardView intercomCardview, @NonNull ImageView intercomIcon,
      @NonNull TextView intercomNumber, @NonNull SwipeLayout swipeLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.intercomAddress = intercomAddress;
    this.intercomCardview = intercomCardview;
    this.intercomIcon = intercomIcon;
    this.intercomNumber = intercomNumber;
    this.swipeLayout = swipeLayout;
  }

  public abstract void setDeviceName(String deviceName);

  public abstract void setDeviceNumber(Integer deviceNumber);

  public abstract void setIsConnected(boolean isConnected);

  public abstract void setSwipeButtonListener(SwipeLayoutButtonListener swipeButtonListener);

  public abstract void setViewModel(ComSettingsViewModel viewModel);

  public String getDeviceName() {
    return mDeviceName;
  }

  public Integer getDeviceNumber() {
    return mDeviceNumber;
  }

  public boolean getIsConnected() {
    return mIsConnected;
  }

  public SwipeLayoutButtonListener getSwipeButtonListener() {
    return mSwipeButtonListener;
  }

  public ComSettingsViewModel getViewModel() {
    return mViewModel;
  }
}

/*
 * Declares the view handles and the two bindable strings for the radio card layout, including the
 * channel-frequency text views, plus the static entry points that inflate or attach it. inflate
 * and bind pass the radio_view layout id to the data binding library and cast the result to this
 * type. The concrete subclass supplies the constructor arguments and the setter bodies. left and
 * right are kept in protected fields, and the getters return them as stored.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.feature.comheadset.ComHeadsetResourceIds;

public abstract class RadioViewBinding extends ViewDataBinding {
  /**
   * These view references are final, so a binding keeps the views it was constructed with for its
   * whole lifetime.
   */
  @NonNull
  public final ImageView icFmChannelNext;

  @NonNull
  public final ImageView icFmChannelPrevious;

  @NonNull
  public final ImageView icFmPower;

  @NonNull
  public final LinearLayout layoutContentChannelDetails;

  @NonNull
  public final TextView tvChannelFrequency;

  @NonNull
  public final TextView tvChannelFrequencyTitle;

  /**
   * These are the backing fields for the left and right variables, and they stay null until a
   * setter stores a value.
   */
  protected String mLeft;

  protected String mRight;

  /**
   * _localFieldCount is the number of observable fields the subclass will register, and the six
   * views arrive in this fixed order.
   */
  protected RadioViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icFmChannelNext, ImageView icFmChannelPrevious, ImageView icFmPower,
      LinearLayout layoutContentChannelDetails, TextView tvChannelFrequency,
      TextView tvChannelFrequencyTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icFmChannelNext = icFmChannelNext;
    this.icFmChannelPrevious = icFmChannelPrevious;
    this.icFmPower = icFmPower;
    this.layoutContentChannelDetails = layoutContentChannelDetails;
    this.tvChannelFrequency = tvChannelFrequency;
    this.tvChannelFrequencyTitle = tvChannelFrequencyTitle;
  }

  public abstract void setLeft(String left);

  public String getLeft() {
    return mLeft;
  }

  public abstract void setRight(String right);

  public String getRight() {
    return mRight;
  }

  @NonNull
  public static RadioViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // the default component is queried and passed to the binding
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RadioViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated card is added to root. With false, root, if given, only
    // supplies layout params.
    return ViewDataBinding.<RadioViewBinding>inflateInternal(inflater, ComHeadsetResourceIds.layout.radio_view, root, attachToRoot, component);
  }

  @NonNull
  public static RadioViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RadioViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // There is no parent, so the inflated view is detached and gets no parent layout params.
    return ViewDataBinding.<RadioViewBinding>inflateInternal(inflater, ComHeadsetResourceIds.layout.radio_view, null, false, component);
  }

  public static RadioViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RadioViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view was inflated from radio_view.
    return (RadioViewBinding)bind(component, view, ComHeadsetResourceIds.layout.radio_view);
  }
}
